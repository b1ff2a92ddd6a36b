/*
 * Checks the launcher's hand-off. After MainActivity fetches page 1, the intent it starts targets
 * FullScreenActivity with position 0, page 1 and category nayantara. The shared list then holds
 * the ten served walls, with URLs built from the category folder.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.FullScreenActivity;
import com.prisanex.south.movie.actress.telugu.cinema.nayantara.activity.MainActivity;

import org.junit.Test;

public class StartTest extends WallTestBase {

    @Test
    public void startFetchesFirstPageAndOpensViewerAtFirstWall() throws Exception {
        Intent intent = startMain();
        assertEquals(FullScreenActivity.class.getName(), intent.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of passing as 0.
        assertEquals(0, intent.getIntExtra("pos", -1));
        assertEquals(1, intent.getIntExtra("page", -1));
        assertEquals("nayantara", intent.getStringExtra("cat_dir"));
        assertEquals(10, MainActivity.wallpaperList.size());
        assertEquals("wall10.png", MainActivity.wallpaperList.get(9).getFilename());
        assertEquals("http://www.wallsource.example/apps/officialquotes/assets/wall/nayantara/wall01.png",
                MainActivity.wallpaperList.get(0).getFileUrl());
    }
}
