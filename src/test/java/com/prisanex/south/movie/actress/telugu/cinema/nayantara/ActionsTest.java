/*
 * Tests the viewer's Set, Share and WhatsApp buttons and their storage-permission gate, against
 * the wall server that WallTestBase starts. Each test mounts external storage, opens the viewer on
 * the first page of walls, taps a button, then idles the main looper until a toast or a started
 * activity appears, because downloads finish asynchronously. Files are checked in the
 * NayantaraWallpaper folder. The failure test swaps entries of the shared static wall list before
 * the viewer is built from it.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.model.Wallpaper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class ActionsTest extends WallTestBase {
    /**
     * Downloads are expected in this folder; the tests check both what appears in it and that
     * nothing is written one level above it.
     */
    private final File wallDir = new File(Environment.getExternalStorageDirectory(), "NayantaraWallpaper");

    @Before
    public void mountStorage() {
        // The viewer writes to external storage, so each test needs that storage reported as
        // mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static void grantStorage() {
        // Granting on the application makes checkSelfPermission pass, so BaseActivity runs the
        // action at once with no prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void waitForToast(final String prefix) throws Exception {
        // Matches by prefix because error toasts continue with detail. The null check covers the
        // time before any toast has been shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith(prefix));
    }

    private static Intent sharedIntent(FullScreenActivity activity) {
        // getNextStartedActivity consumes the intent, so each call checks the next activity
        // started.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        return send;
    }

    @Test
    public void setDownloadsWallAndMakesItTheWallpaper() throws Exception {
        grantStorage();
        FullScreenActivity activity = openViewer();
        activity.findViewById(R.id.imageViewSet).performClick();
        waitForToast("Set successfully!");
        // The saved file keeps the wall's own name.
        assertTrue(new File(wallDir, "wall01.png").isFile());
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(activity);
        // A system wallpaper bitmap of width 60 shows the downloaded image was decoded and set,
        // not only saved.
        assertEquals(60, shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
    }

    @Test
    public void shareDownloadsOnceThenWhatsAppSharesTheSameFile() throws Exception {
        grantStorage();
        final FullScreenActivity activity = openViewer();
        activity.findViewById(R.id.imageViewShare).performClick();
        // Share downloads first, so the chooser appears only after the file is on disk.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Uri file = Uri.fromFile(new File(wallDir, "wall01.png"));
        assertEquals(file, sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));

        // The file is on disk now: the chooser opens at once, with no second download.
        activity.findViewById(R.id.imageViewWhatsApp).performClick();
        Intent send = sharedIntent(activity);
        // The WhatsApp intent is pinned to that app's package.
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals(file, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void refusedPermissionDownloadsNothingAndGrantedRequestProceeds() throws Exception {
        final FullScreenActivity activity = openViewer();
        activity.findViewById(R.id.imageViewSet).performClick();
        // Tapping Set with no grant makes BaseActivity request the permission; the request code is
        // read back from the shadow rather than assumed.
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Calls the callback directly with a refusal, as the system would after the user declines.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Required.", ShadowToast.getTextOfLatestToast());
        // Nothing is downloaded, so the folder is never created.
        assertFalse(wallDir.exists());

        // Share while still ungranted makes Share's code the pending action, replacing Set's.
        activity.findViewById(R.id.imageViewShare).performClick();
        // Drops anything started so far, so the next started activity can only come from the grant
        // below.
        shadowOf(activity).clearNextStartedActivities();
        grantStorage();
        // The grant runs the pending action, which is Share, the later of the two, and not Set.
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Uri.fromFile(new File(wallDir, "wall01.png")), sharedIntent(activity).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void downloadErrorsAreShownAndSaveNothing() throws Exception {
        grantStorage();
        // startMain fills the static list. The three entries below are swapped before the viewer
        // is built from the same intent, so the viewer pages over them.
        Intent intent = startMain();
        String folder = "http://www.wallsource.example/apps/officialquotes/assets/wall/nayantara/";
        // The URL is well formed but names a file the server lacks, so HTTP 404 is expected.
        MainActivity.wallpaperList.set(0, new Wallpaper(0, "missing.png", folder + "missing.png"));
        // A good URL but a file name that climbs out of the folder; the download must be refused
        // rather than written one level up.
        MainActivity.wallpaperList.set(1, new Wallpaper(1, "../wall02.png", folder + "wall02.png"));
        // This server sends part of a wall and then drops the connection.
        final ServerSocket dropping = new ServerSocket(0);
        MainActivity.wallpaperList.set(2, new Wallpaper(2, "wall03.png", "http://127.0.0.1:" + dropping.getLocalPort() + "/wall03.png"));
        // Answers every connection the same way until close makes accept throw, which ends the
        // thread.
        new Thread(() -> {
            while (true) {
                try (Socket socket = dropping.accept()) {
                    socket.getInputStream().read(new byte[4096]);
                    // The chunk header announces more bytes than the seven of "partial". Closing
                    // the socket then cuts the body short, so the reader hits an early end of
                    // stream.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npartial".getBytes());
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        FullScreenActivity activity = Robolectric.buildActivity(FullScreenActivity.class, intent).setup().get();

        activity.findViewById(R.id.imageViewSet).performClick();
        waitForToast("Download error: Server returned HTTP 404");
        // The failed download leaves no file behind.
        assertFalse(new File(wallDir, "missing.png").exists());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        activity.findViewById(R.id.imageViewSet).performClick();
        waitForToast("Download error: java.io.IOException: Invalid file name: ../wall02.png");
        // Checked one level above the folder, where the "../" name would have put the file.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "wall02.png").exists());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        activity.findViewById(R.id.imageViewSet).performClick();
        waitForToast("Download error: java.io.IOException: Premature EOF");
        dropping.close();
        // The cut-off download leaves no partial file, and none of the three failures set any
        // wallpaper.
        assertFalse(new File(wallDir, "wall03.png").exists());
        assertNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }
}
