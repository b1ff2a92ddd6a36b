/*
 * Tests paging and ads in the viewer. Moving near the end of the loaded walls fetches the next
 * page from walls.php and appends it to the shared list, and failed fetches are retried for the
 * same page a bounded number of times. The banner and the interstitial loading screen are also
 * checked. Failures are made by routing walls.php through a proxy on a closed port, using the JVM
 * default ProxySelector, which is restored after each test. Failures are counted from the "error:"
 * lines logged under devlog.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MoreWallsAndAdsTest extends WallTestBase {

    private static void assertSecondPageAppended(ViewPager pager) throws Exception {
        // The first page holds 10 walls and the second 2 more, so a size of 12 means the second
        // page was appended exactly once. The adapter must count that same list.
        waitFor(() -> MainActivity.wallpaperList.size() == 12);
        assertEquals(12, pager.getAdapter().getCount());
        assertEquals("wall11.png", MainActivity.wallpaperList.get(10).getFilename());
        assertEquals("wall12.png", MainActivity.wallpaperList.get(11).getFilename());
    }

    @Test
    public void fiveFromTheEndFetchesNextPage() throws Exception {
        ViewPager pager = (ViewPager) openViewer().findViewById(R.id.pager);
        // Position 5 of 10 walls is five from the end, where the next page is fetched.
        pager.setCurrentItem(5);
        assertSecondPageAppended(pager);
    }

    private final ProxySelector proxySelector = ProxySelector.getDefault();

    @After
    public void restoreProxySelector() {
        ProxySelector.setDefault(proxySelector);
    }

    /** Sends the first fetches of walls.php to a closed port; every other request goes as before. */
    private void failFetches(final int count) throws IOException {
        final InetSocketAddress closed;
        // Binds a free port and closes it at once, leaving a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = new InetSocketAddress("127.0.0.1", socket.getLocalPort());
        }
        final AtomicInteger fetches = new AtomicInteger();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // getAndIncrement counts every walls.php request, so only the first count of them
                // fail. Later ones, and all other URLs, go through the saved selector.
                if (uri.getPath().endsWith("walls.php") && fetches.getAndIncrement() < count)
                    return Collections.singletonList(new Proxy(Proxy.Type.HTTP, closed));
                return proxySelector.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    private static long errorCount() {
        return ShadowLog.getLogsForTag("devlog").stream().filter(log -> log.msg.startsWith("error:")).count();
    }

    @Test
    public void failedFetchAsksForTheSamePageAgain() throws Exception {
        ViewPager pager = (ViewPager) openViewer().findViewById(R.id.pager);
        // Installed after the viewer has opened, so only the page-2 fetch and its retries can
        // fail.
        failFetches(1);
        pager.setCurrentItem(5);
        // A retry that asked for page 3 would get {"error":true} and add nothing.
        assertSecondPageAppended(pager);
        assertEquals(1, errorCount());
    }

    @Test
    public void serverDownIsAskedThreeTimesMoreAtMost() throws Exception {
        ViewPager pager = (ViewPager) openViewer().findViewById(R.id.pager);
        failFetches(Integer.MAX_VALUE);
        pager.setCurrentItem(5);
        // One failed fetch plus three retries makes 4 errors. The extra 25 rounds of 20 ms idling
        // give a fifth attempt time to show up before the count is checked.
        waitFor(() -> errorCount() >= 4);
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, errorCount());
    }

    @Test
    public void bannerShowsAndEveryNinthPageShowsInterstitialAfterLoading() throws Exception {
        FullScreenActivity activity = openViewer();
        // Runs posted main-thread work before the banner's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adView).getVisibility());

        View loading = activity.findViewById(R.id.lay_loading);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Reaching position 9 shows the loading layout with the ad indicator while the
        // interstitial loads.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.avi_ad).getVisibility());
        // The host's clock moves on by an unknown amount while the pager scrolls during idle(),
        // so only the whole 3 s is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the 3 s the loading layout is hidden again.
        assertEquals(View.GONE, loading.getVisibility());
    }
}
