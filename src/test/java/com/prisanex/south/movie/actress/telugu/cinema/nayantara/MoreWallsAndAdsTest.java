package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.ServerSocket;
import java.time.Duration;

public class MoreWallsAndAdsTest extends WallTestBase {

    private static void assertSecondPageAppended(ViewPager pager) throws Exception {
        waitFor(() -> MainActivity.wallpaperList.size() == 12);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals("wall11.png", MainActivity.wallpaperList.get(10).getFilename());
        assertEquals("wall12.png", MainActivity.wallpaperList.get(11).getFilename());
    }

    @Test
    public void fiveFromTheEndFetchesNextPage() throws Exception {
        ViewPager pager = (ViewPager) openViewer().findViewById(R.id.pager);
        pager.setCurrentItem(5);
        assertSecondPageAppended(pager);
    }

    @Test
    public void failedFetchAsksForTheSamePageAgain() throws Exception {
        ViewPager pager = (ViewPager) openViewer().findViewById(R.id.pager);
        String serverPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        }
        try {
            pager.setCurrentItem(5);
            waitFor(() -> ShadowLog.getLogsForTag("devlog").stream().anyMatch(log -> log.msg.startsWith("error:")));
        } finally {
            System.setProperty("http.proxyPort", serverPort);
        }
        // A retry that asked for page 3 would get {"error":true} and add nothing.
        assertSecondPageAppended(pager);
    }

    @Test
    public void bannerShowsAndEveryNinthPageShowsInterstitialAfterLoading() throws Exception {
        FullScreenActivity activity = openViewer();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        View loading = activity.findViewById(R.id.lay_loading);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(9);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi_ad).getVisibility());
        // The host's clock moves on by an unknown amount while the pager scrolls during idle(),
        // so only the whole 3 s is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.GONE, loading.getVisibility());
    }
}
