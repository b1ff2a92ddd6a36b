/*
 * Builds the viewer the way the tests do, prints one line describing the screen, taps the guide,
 * Next and the heart, and prints again. The second line therefore shows the guide hidden, the
 * second wall current and its heart filled.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;

import org.junit.Test;

/**
 * The README's start: not a test. Robolectric, the host, launches MainActivity against the wall
 * server replacement, follows its intent into FullScreenActivity and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartExample
 */
public class StartExample extends WallTestBase {

    private static String shown(View view) {
        // Both GONE and INVISIBLE print as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void print(FullScreenActivity activity) throws Exception {
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        final int item = pager.getCurrentItem();
        // Waits until every page the pager has created has its image from Glide, so the printed
        // count of loaded pages is settled.
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++)
                if (((ImageView) pager.getChildAt(i)).getDrawable() == null)
                    return false;
            return true;
        });
        ImageView heart = (ImageView) activity.findViewById(R.id.imageView_favorite);
        // item is zero-based, so position 0 prints as wall 1 of 10. The heart reads as filled only
        // when its drawable came from ic_favorite_white_24dp.
        System.out.println("FullScreenActivity: wall " + (item + 1) + " of " + pager.getAdapter().getCount()
                + ": " + MainActivity.wallpaperList.get(item).getFilename()
                + ", " + pager.getChildCount() + " pages loaded, heart " + (shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_white_24dp ? "filled" : "empty")
                + ", guide " + shown(activity.findViewById(R.id.imageViewGuide))
                + ", banner " + shown(activity.findViewById(R.id.adView)));
    }

    @Test
    public void start() throws Exception {
        FullScreenActivity activity = openViewer();
        // Runs posted main-thread work so the banner and first pages are in place before printing.
        shadowOf(Looper.getMainLooper()).idle();
        print(activity);
        activity.findViewById(R.id.imageViewGuide).performClick();
        activity.findViewById(R.id.imageViewNext).performClick();
        activity.findViewById(R.id.imageView_favorite).performClick();
        System.out.println("Tapped the guide, Next and the heart:");
        print(activity);
    }
}
