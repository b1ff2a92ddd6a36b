/*
 * Tests the viewer's own controls: paging by buttons and by swipe, Back, the one-time guide and
 * the favourite heart. The heart is read through the resource id its drawable was created from.
 * Favourites are read through a DatabaseProvider on the same application, so the test sees the
 * rows the activity writes.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.database.DatabaseProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ViewerTest extends WallTestBase {

    private static int heart(FullScreenActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.imageView_favorite)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void pagerShowsLoadedWallsAndMovesWithButtonsAndSwipe() throws Exception {
        FullScreenActivity activity = openViewer();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Waits for Glide to fill the first page before moving.
        waitFor(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        activity.findViewById(R.id.imageViewNext).performClick();
        assertEquals(1, pager.getCurrentItem());
        activity.findViewById(R.id.imageViewPre).performClick();
        assertEquals(0, pager.getCurrentItem());
        pager.beginFakeDrag();
        // Dragging left by 60% of the width passes the halfway point, so the pager settles on the
        // next page.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());

        activity.findViewById(R.id.imageView_back).performClick();
        // Back finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void guideShowsUntilTappedOnceThenStaysHidden() throws Exception {
        View guide = openViewer().findViewById(R.id.imageViewGuide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // A second viewer still hides the guide, so the tap is remembered beyond the first
        // activity.
        assertEquals(View.GONE, openViewer().findViewById(R.id.imageViewGuide).getVisibility());
    }

    @Test
    public void heartTogglesFavoriteAndFollowsEachWall() throws Exception {
        FullScreenActivity activity = openViewer();
        String url = "http://www.wallsource.example/apps/officialquotes/assets/wall/nayantara/wall01.png";
        DatabaseProvider db = new DatabaseProvider(RuntimeEnvironment.getApplication());
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(activity));

        activity.findViewById(R.id.imageView_favorite).performClick();
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(activity));
        // Tapping the heart adds a row keyed by the wall's URL.
        assertTrue(db.isFavorite(url) != 0);
        activity.findViewById(R.id.imageViewNext).performClick();
        // The heart is re-read for each wall: it empties on the second wall and fills again on
        // return to the first.
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(activity));
        activity.findViewById(R.id.imageViewPre).performClick();
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(activity));
        // A new viewer on the same database also shows wall01 as a favourite.
        assertEquals(R.drawable.ic_favorite_white_24dp, heart(openViewer()));

        activity.findViewById(R.id.imageView_favorite).performClick();
        assertEquals(R.drawable.ic_favorite_border_white_24dp, heart(activity));
        // A second tap deletes the row, so isFavorite returns 0 again.
        assertEquals(0, db.isFavorite(url));
    }
}
