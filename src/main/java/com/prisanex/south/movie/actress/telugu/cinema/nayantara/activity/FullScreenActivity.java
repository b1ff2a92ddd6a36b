/*
 * Shows the wallpaper list shared with MainActivity in a swipeable full-screen pager, starting at
 * the position from the intent, and lets the user favorite, share, share to WhatsApp or set the
 * shown image as the device wallpaper. The three file actions pass a code ("1" share, "2"
 * WhatsApp, "3" set) to checkPermission; proceedAfterPermission then runs performUserAction at
 * once when the file already sits in the NayantaraWallpaper folder on external storage, or starts
 * DownloadTask, whose onPostExecute runs performUserAction with the same code. filename and
 * file_url name the current page's item and are reset on each page change, so the actions work on
 * what is shown. When a category is given and the user nears the end, loadWalls fetches the next
 * page of names from a server and appends them to the shared list. Interstitial ads load at set
 * points and are shown three seconds after loading, behind a loading overlay.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.BaseTransformer;
import com.eftimoff.viewpagertransformers.CubeInTransformer;
import com.eftimoff.viewpagertransformers.CubeOutTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.FlipVerticalTransformer;
import com.eftimoff.viewpagertransformers.ForegroundToBackgroundTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.StackTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutTranformer;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.AppController;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.R;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.adapter.MyPageAdapter;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.database.DatabaseProvider;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.model.Wallpaper;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.util.MarshMallowPermission;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.util.MySharedPreferences;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.util.NetworkUtils;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.util.SingleMediaScanner;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FullScreenActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key recording whether the guide overlay has been dismissed; while it reads false
     * the guide is shown on each start.
     */
    private final String PRE_GUIDE_SHOWN = "pre_guide_shown";
    /**
     * Held as a field and closed in setAsWall's finally block; it is only opened there.
     */
    InputStream wallpaperInputStream;
    ImageView imageView_back, imageView_favorite;
    /**
     * Name and URL of the item on the current page; every file action and the favorite check read
     * these, so they must change whenever the page changes.
     */
    String filename, file_url;
    private ViewPager mPager;
    private MyPageAdapter myPageAdapter;
    /**
     * Same list object as MainActivity.wallpaperList, not a copy, so walls appended by loadWalls
     * also land in that list.
     */
    private ArrayList<Wallpaper> allWallList;
    private int currentPage;
    private ImageView imageViewPre, imageViewNext, imageViewSet, imageViewShare, imageViewGuide, imageViewWhatsApp;
    private DatabaseProvider databaseProvider;
    private MarshMallowPermission marshMallowPermission;
    private ProgressBar progressBar;
    private Handler handler;
    /**
     * Row id of the current item in the favorites table, or 0 when it is not a favorite; onClick
     * uses it to choose between adding and deleting.
     */
    private int favId;
    /**
     * Category folder from the intent; when null or empty, loadWalls is never triggered and the
     * pager shows only the list it was given.
     */
    private String cat_dir;
    /**
     * Number of the last server page asked for; getParams pre-increments it and a failed request
     * steps it back.
     */
    private int pagination;
    private int loadTryCount;
    private int loadWallsTryCount;
    private BaseTransformer[] pagerAnimations;
    /**
     * Overlay shown between an interstitial loading and its display.
     */
    private View lay_loading;
    private AVLoadingIndicatorView avi_ad;
    private InterstitialAd mInterstitialAd;
    /**
     * Runs three seconds after an interstitial loads: hides the waiting overlay and then displays
     * the ad.
     */
    private Runnable runnableAdLoader = new Runnable() {
        @Override
        public void run() {
            hideAdLoading();
            mInterstitialAd.show();
        }
    };
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        handler = new Handler();
        marshMallowPermission = new MarshMallowPermission(this);
        databaseProvider = new DatabaseProvider(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        imageView_back = (ImageView) findViewById(R.id.imageView_back);
        imageView_back.setOnClickListener(this);
        imageView_favorite = (ImageView) findViewById(R.id.imageView_favorite);
        imageView_favorite.setOnClickListener(this);

        imageViewSet = (ImageView) findViewById(R.id.imageViewSet);
        imageViewPre = (ImageView) findViewById(R.id.imageViewPre);
        imageViewNext = (ImageView) findViewById(R.id.imageViewNext);
        imageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        imageViewWhatsApp = (ImageView) findViewById(R.id.imageViewWhatsApp);

        imageViewSet.setOnClickListener(this);
        imageViewPre.setOnClickListener(this);
        imageViewNext.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewWhatsApp.setOnClickListener(this);

        mAdView = (AdView) findViewById(R.id.adView);
        imageViewGuide = (ImageView) findViewById(R.id.imageViewGuide);
        // The guide shows until it is tapped once; the saved flag keeps it hidden on later visits.
        if (!MySharedPreferences.readBooleanFromPreference(this, PRE_GUIDE_SHOWN, false))
            imageViewGuide.setVisibility(View.VISIBLE);

        imageViewGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreferences.saveBooleanToPreference(FullScreenActivity.this, PRE_GUIDE_SHOWN, true);
                imageViewGuide.setVisibility(View.GONE);
            }
        });

        // pos is an index into the shared list; page seeds pagination, so the first loadWalls asks
        // for page plus one.
        currentPage = getIntent().getIntExtra("pos", 0);
        pagination = getIntent().getIntExtra("page", 0);
        cat_dir = getIntent().getStringExtra("cat_dir");

        allWallList = MainActivity.wallpaperList;
        // If the list is empty or pos lies outside it, get throws here and the pager and its
        // listener are left unset; the catch only logs.
        try {
            filename = allWallList.get(currentPage).getFilename();
            file_url = allWallList.get(currentPage).getFileUrl();
            mPager = (ViewPager) findViewById(R.id.pager);
            myPageAdapter = new MyPageAdapter(this, allWallList);
            mPager.setAdapter(myPageAdapter);

            // Fifteen transformers; one is picked at random on each creation, nextInt(15) giving
            // an index from 0 to 14.
            pagerAnimations = new BaseTransformer[]{new RotateUpTransformer(), new AccordionTransformer(), new BackgroundToForegroundTransformer(), new CubeInTransformer(), new CubeOutTransformer(),
                    new DepthPageTransformer(), new RotateDownTransformer(), new FlipHorizontalTransformer(), new FlipVerticalTransformer(), new ForegroundToBackgroundTransformer(), new StackTransformer(),
                    new TabletTransformer(), new ZoomInTransformer(), new ZoomOutSlideTransformer(), new ZoomOutTranformer()};
            mPager.setPageTransformer(true, pagerAnimations[new Random().nextInt(pagerAnimations.length)]);

            mPager.setCurrentItem(currentPage);
            mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    Log.v("devlog", "onPageSelected=" + position);
                    currentPage = position;
                    myPageAdapter.notifyDataSetChanged();
                    // Keeps filename and file_url in step with the page so the action buttons and
                    // the favorite icon refer to the item now shown.
                    filename = allWallList.get(currentPage).getFilename();
                    file_url = allWallList.get(currentPage).getFileUrl();
                    checkFavorite();

                    // Pages 0, 9, 18 and so on request an interstitial, which shows itself once
                    // loaded.
                    if (currentPage % 9 == 0) {
                        requestNewInterstitial();
                    }

                    // Loads more when exactly five items remain from this position, e.g. size 30
                    // and position 25, or when the list holds fewer than five; a category is
                    // required because it forms both the request and the image URLs.
                    if ((allWallList.size() - currentPage == 5 || allWallList.size() < 5) && cat_dir != null && cat_dir.length() > 0)
                        loadWalls();

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            // The listener is added after setCurrentItem, so it does not run for the starting
            // page; this call sets the icon for it.
            checkFavorite();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lay_loading = findViewById(R.id.lay_loading);
        avi_ad = (AVLoadingIndicatorView) findViewById(R.id.avi_ad);
        // Created once here and reused by every requestNewInterstitial call.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_fullscreen));

        showBannerAd();
    }

    /**
     * Loads the banner only when NetworkUtils reports a connection; the view is made visible only
     * after an ad arrives.
     */
    public void showBannerAd() {
        if (NetworkUtils.checkConnection(this)) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Sets the saved copy of the current item as the system wallpaper; the file must already be on
     * disk, which proceedAfterPermission and DownloadTask arrange before calling this. A missing
     * file or a refused name ends in the catch, with no toast.
     */
    public void setAsWall() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        try {
            File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "NayantaraWallpaper");
            File outPutFile = resolveInside(wallpaperDirectory, filename);
            wallpaperInputStream = new FileInputStream(outPutFile);
            wallpaperManager.setStream(wallpaperInputStream);
            Toast.makeText(this, "Set successfully!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (wallpaperInputStream != null)
                    wallpaperInputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Both paths are made canonical and the file's path must start with the folder path plus a
     * separator. For base /sdcard/NayantaraWallpaper, "a.jpg" passes, while "../a.jpg" resolves to
     * /sdcard/a.jpg and throws; the trailing separator also rejects a sibling such as
     * /sdcard/NayantaraWallpaperX.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!file.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner follows the activity life cycle: resumed here, paused in onPause.
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdView != null)
            mAdView.pause();
    }

    /**
     * Posts the category and the next page number; the JSON reply holds an error flag and a files
     * array of names, each turned into a Wallpaper whose URL lies under the category folder and
     * appended to the shared list.
     */
    public void loadWalls() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://www.wallsource.example/apps/officialquotes/walls.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.v("devlog", "onResponse " + response);
                        // Any reply, even one whose error flag is set, resets the retry count.
                        loadWallsTryCount = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            boolean error = jsonObject.getBoolean("error");
                            ArrayList<Wallpaper> tempWallList = new ArrayList<>();
                            if (!error) {
                                JSONArray jsonArray = jsonObject.getJSONArray("files");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String name = jsonArray.getString(i);
                                    String url = "http://www.wallsource.example/apps/officialquotes/assets/wall/" + cat_dir + "/" + name;
                                    // Ids continue from the list size, which stays fixed until
                                    // addAll: with 30 items and three names the new ids are 30, 31
                                    // and 32.
                                    tempWallList.add(new Wallpaper(allWallList.size() + i, name, url));
                                }
                                Log.v("devlog", "wall size=" + tempWallList.size());
                                allWallList.addAll(tempWallList);
                                // The adapter must be told so the pager can swipe into the new
                                // items.
                                myPageAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.v("devlog", "error:" + error);
                // Undoes the increment made in getParams so the retry asks for the same page: with
                // pagination 2 the failed call asked for 3, this sets it back to 2, and the retry
                // asks for 3 again.
                pagination = pagination - 1;
                // The same page is asked for again three times at most. The count then starts
                // over, so the next page selection that needs more walls tries again.
                if (loadWallsTryCount < 3) {
                    loadWallsTryCount++;
                    loadWalls();
                } else {
                    loadWallsTryCount = 0;
                }
            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("cat_name", cat_dir);
                // Pre-increment: the value sent is one above the last page asked for, and
                // pagination keeps it.
                params.put("page", "" + ++pagination);
                return params;
            }
        };
        AppController.getInstance().addToRequestQueue(stringRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Receives an action code. A file already in the folder is used as is; otherwise it is
     * downloaded first and DownloadTask runs the action afterwards.
     */
    @Override
    public void proceedAfterPermission(String code) {
        Log.v("devlog", "proceedAfterPermission code=" + code);
        if (!isDownloaded(filename)) {
            downloadWall(code);
        } else {
            performUserAction(code);
        }
    }

    @Override
    public void grantPermissionfailed() {
        Toast.makeText(FullScreenActivity.this, "Permission Required.", Toast.LENGTH_LONG).show();
    }

    /**
     * Task parameters are positional: action code, source URL, then the file name to save under.
     */
    public void downloadWall(String code) {
        DownloadTask task = new DownloadTask(FullScreenActivity.this);
        task.execute(code, file_url, filename);
    }

    /**
     * Loads the current item's URL through Glide; the drawable itself is not used, success only
     * requests an interstitial and failure retries. loadTryCount is never reset, so its retries
     * are shared by every call during this activity's life.
     */
    public void showPreview() {
        Glide.with(FullScreenActivity.this).load(file_url).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {

                requestNewInterstitial();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                } else {

                }

            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
                // The count rises after the retry starts; from a count of 0, five loads are tried
                // in all before the toast.
                if (loadTryCount < 4) {
                    showPreview();
                    loadTryCount++;
                } else {
                    Toast.makeText(FullScreenActivity.this, "Failed To load!", Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    /**
     * Shares the saved file with any app that takes images, with a text holding the app name and
     * its store link; Html.fromHtml turns the <br/> into a line break. A name outside the folder
     * ends the share without a message.
     */
    public void shareItem(String name) {
        Uri photoUri;
        try {
            photoUri = Uri.fromFile(resolveInside(new File(Environment.getExternalStorageDirectory() + "/NayantaraWallpaper"), name));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareBody = Html.fromHtml("Download " + getResources().getString(R.string.app_name) + "<br/>" + appLink).toString();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("image/*");
        startActivity(Intent.createChooser(sharingIntent, "Share Wallpaper"));
    }

    /**
     * Same share as shareItem, but setPackage limits the target to the WhatsApp package.
     */
    public void shareOnWhatsApp(String name) {
        Uri photoUri;
        try {
            photoUri = Uri.fromFile(resolveInside(new File(Environment.getExternalStorageDirectory() + "/NayantaraWallpaper"), name));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        String appLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
        String shareBody = Html.fromHtml("Download " + getResources().getString(R.string.app_name) + "<br/>" + appLink).toString();
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        sharingIntent.setType("image/*");
        sharingIntent.setPackage("com.whatsapp");
        startActivity(Intent.createChooser(sharingIntent, "Share Wallpaper"));
    }

    /**
     * A name that fails the folder check counts as not downloaded, which sends
     * proceedAfterPermission to downloadWall, where the same check fails.
     */
    public boolean isDownloaded(String name) {
        File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "NayantaraWallpaper");
        try {
            File file = resolveInside(wallpaperDirectory, name);
            return file.exists();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * isFavorite returns the favorites row id for the URL; 0 is taken as not a favorite.
     */
    public void checkFavorite() {
        favId = databaseProvider.isFavorite(file_url);
        if (favId != 0) {
            imageView_favorite.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else
            imageView_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);
    }

    public void showAdLoading() {
        lay_loading.setVisibility(View.VISIBLE);
        avi_ad.show();
    }

    public void hideAdLoading() {
        lay_loading.setVisibility(View.GONE);
        avi_ad.hide();
    }

    /**
     * Each call builds a fresh request and replaces the listener; on load the overlay appears and
     * runnableAdLoader shows the ad 3000 ms later, posted through a new Handler bound to the
     * thread running the callback.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                showAdLoading();
                new Handler().postDelayed(runnableAdLoader, 3000);
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_favorite:
                // favId, not the icon, decides the state; the stored id is what deleteFavorite
                // needs.
                if (favId != 0) { //already favorite
                    imageView_favorite.setImageResource(R.drawable.ic_favorite_border_white_24dp);
                    databaseProvider.deleteFavorite(favId);
                } else {
                    imageView_favorite.setImageResource(R.drawable.ic_favorite_white_24dp);
                    // Id 0 is passed for the new entry; addFavorite's return value becomes favId
                    // so a second tap can delete it.
                    Wallpaper currentWall = new Wallpaper(0, filename, file_url);
                    favId = (int) databaseProvider.addFavorite(currentWall);
                }
                break;
            case R.id.imageView_back:
                finish();
                break;
            case R.id.imageViewNext:
                // The field is left as it is. onPageSelected sets it to the page actually shown,
                // so a tap past either end moves nothing.
                mPager.setCurrentItem(currentPage + 1);
                break;
            case R.id.imageViewPre:
                mPager.setCurrentItem(currentPage - 1);
                break;
            // These codes come back through proceedAfterPermission to performUserAction: 3 sets
            // the wallpaper, 1 shares, 2 shares to WhatsApp.
            case R.id.imageViewSet:
                checkPermission("3");
                break;
            case R.id.imageViewShare:
                checkPermission("1");
                break;
            case R.id.imageViewWhatsApp:
                checkPermission("2");
                break;
            default:
                break;
        }
    }

    /**
     * Downloads one file into the wallpaper folder off the main thread, showing percent progress
     * and holding a partial wake lock meanwhile, then runs the pending action. doInBackground
     * returns null on success or an error text.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {

        private Context context;
        private PowerManager.WakeLock mWakeLock;
        private File outPutFile;
        /**
         * Action code stored in the background step so onPostExecute can run it.
         */
        private String code;

        public DownloadTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;
            try {
                code = sUrl[0];
                URL url = new URL(sUrl[1]);
                String path = sUrl[2];
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // expect HTTP 200 OK, so we don't mistakenly save error report
                // instead of the file
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // this will be useful to display download percentage
                // might be -1: server did not report the length
                int fileLength = connection.getContentLength();

                File wallpaperDirectory = new File(Environment.getExternalStorageDirectory(), "NayantaraWallpaper");
                // have the object build the directory structure, if needed.
                if (!wallpaperDirectory.exists()) {
                    wallpaperDirectory.mkdirs();
                }
                // download the file
                input = connection.getInputStream();
                // The name check runs before the output stream opens, so a refused name never
                // creates a file.
                this.outPutFile = resolveInside(wallpaperDirectory, path);
                output = new FileOutputStream(outPutFile);
                byte data[] = new byte[4096];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    // stop if the task was cancelled
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    // total is a long, so total * 100 cannot overflow on large files: 2048 of 8192
                    // bytes gives 25.
                    total += count;
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
            } catch (Exception e) {
                Log.v("devlog", "error while downlaoding file:" + e.toString());
                // A partly written file is removed, so that it does not count as downloaded later.
                if (outPutFile != null)
                    outPutFile.delete();
                return e.toString();
            } finally {
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                }

                if (connection != null)
                    connection.disconnect();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            // keep the CPU awake while downloading
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    getClass().getName());
            mWakeLock.acquire();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Releases the lock taken in onPreExecute; the two calls must stay paired.
            mWakeLock.release();
            Log.v("devlog", "onPostExecute code=" + code);
            // outPutFile is set as soon as the name check passes, so it is also non-null after a
            // failure in the write loop.
            if (outPutFile != null) {
                new SingleMediaScanner(FullScreenActivity.this, outPutFile);
            }

            progressBar.setVisibility(View.GONE);
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            }
            // Runs the action that started the download, with the code saved in doInBackground.
            performUserAction(code);
        }
    }

    /**
     * Hides the progress bar at once and requests an interstitial one second later through the
     * activity's handler.
     */
    public void saveImageLocally() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNewInterstitial();
            }
        }, 1000);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Writes the bitmap as PNG to NayantaraWallpaper/filename on external storage and returns that
     * path. The folder check runs first, so a refused name throws into the catch before any stream
     * opens; the path is returned either way. PNG is lossless, so the quality 100 has no effect.
     */
    public String saveImageFile(Bitmap bitmap) {
        String extr = Environment.getExternalStorageDirectory() + "/NayantaraWallpaper/" + filename;
        try {
            resolveInside(new File(Environment.getExternalStorageDirectory(), "NayantaraWallpaper"), filename);
            FileOutputStream fos = new FileOutputStream(extr);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return extr;
    }

    /**
     * Dispatches on the action code; any other code does nothing.
     */
    public void performUserAction(String code) {
        Log.v("devlog", "performUserAction code=" + code);
        switch (code) {
            case "1":
                shareItem(filename);
                break;
            case "2":
                shareOnWhatsApp(filename);
                break;
            case "3":
                setAsWall();
                break;
        }
    }
}
