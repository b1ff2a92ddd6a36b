/*
 * Posts cat_name and page to walls.php through the shared Volley queue. It turns the returned file
 * names into Wallpaper entries whose URLs sit under the category's folder, stores them in the
 * static wallpaperList, and hands off to FullScreenActivity with position, page and category as
 * extras. The static list is how the two activities share data: the intent carries no walls, and
 * the viewer works from this list.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.AppController;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.model.Wallpaper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: fetches the first page of walls of its category, then opens the viewer at the
 * first wall.
 */
public class MainActivity extends BaseActivity {
    /**
     * Public and static so that the viewer and the tests read and extend the same list. onResponse
     * replaces it with a new list and does not clear the old one.
     */
    public static ArrayList<Wallpaper> wallpaperList = new ArrayList<>();
    private final String CAT_DIR = "nayantara";
    private final int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // POST with form parameters from getParams. The reply is a JSON object holding a boolean
        // error and a files array of names.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.wallsource.example/apps/officialquotes/walls.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("devlog", "onResponse " + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A server-side error stops here quietly: the list is unchanged, no
                            // viewer opens, and this activity stays open.
                            if (jsonObject.getBoolean("error"))
                                return;
                            JSONArray jsonArray = jsonObject.getJSONArray("files");
                            // A fresh list, so a second response never appends to the first.
                            wallpaperList = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String name = jsonArray.getString(i);
                                // For example, the name wall01.png becomes
                                // .../assets/wall/nayantara/wall01.png, and the index i in the
                                // array becomes the wall's id.
                                String url = "http://www.wallsource.example/apps/officialquotes/assets/wall/" + CAT_DIR + "/" + name;
                                wallpaperList.add(new Wallpaper(i, name, url));
                            }
                            Intent intent = new Intent(MainActivity.this, FullScreenActivity.class);
                            intent.putExtra("pos", 0);
                            intent.putExtra("page", page);
                            intent.putExtra("cat_dir", CAT_DIR);
                            startActivity(intent);
                            // Finishing removes the launcher from the back stack, so Back from the
                            // viewer does not return to this blank screen.
                            finish();
                        } catch (JSONException e) {
                            // Malformed JSON is only printed; no viewer opens.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, under devlog with an "error:" prefix, and
                // nothing is retried here.
                Log.v("devlog", "error:" + error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_name", CAT_DIR);
                // The page goes as a decimal string, "1".
                params.put("page", "" + page);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }
}
