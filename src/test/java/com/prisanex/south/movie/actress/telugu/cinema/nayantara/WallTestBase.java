package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import wallserver.WallServer;

/**
 * Runs the app as the host does: the wall server replacement answers the app's URLs, MainActivity
 * starts, and the intent that it starts opens FullScreenActivity.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WallTestBase {

    @BeforeClass
    public static void startWallServer() throws Exception {
        WallServer.start(new File("stubs/server/wall"));
    }

    /**
     * Glide is a process-wide singleton whose finished loads are posted to the main looper, which
     * Robolectric clears between tests: a load left running by one test would hold the same URL
     * forever in the next. Each test starts with a new Glide.
     */
    @Before
    public void newGlide() throws Exception {
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** Idles the main looper until the condition holds, for ten seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    public static Intent startMain() throws Exception {
        final Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    public static FullScreenActivity openViewer() throws Exception {
        return Robolectric.buildActivity(FullScreenActivity.class, startMain()).setup().get();
    }
}
