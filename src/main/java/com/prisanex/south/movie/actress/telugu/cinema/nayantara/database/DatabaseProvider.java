/*
 * Stores favourites in wallpaper.db at schema version 1. onCreate makes the table the first time
 * the database is opened, and the three methods look up, insert and delete rows. Lookups go by
 * file URL and deletes by row id, so a caller first asks isFavorite and keeps the id it returns in
 * order to remove that favourite.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prisanex.south.movie.actress.telugu.cinema.nayantara.model.Wallpaper;

/**
 * The favourite walls, one row each: an autoincrement id, the file name and the file URL.
 */
public class DatabaseProvider extends SQLiteOpenHelper {
    private static final String TABLE_FAVORITE = "favorite";

    public DatabaseProvider(Context context) {
        super(context, "wallpaper.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file is first created; the version-1 schema has no upgrade
        // steps.
        db.execSQL("CREATE TABLE " + TABLE_FAVORITE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, filename TEXT, file_url TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The row id stored for this URL, or 0 when the wall is not a favorite.
     */
    public int isFavorite(String fileUrl) {
        // The URL is bound as an argument, so quotes or other characters in it need no escaping.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id FROM " + TABLE_FAVORITE + " WHERE file_url = ?", new String[]{fileUrl});
        try {
            // AUTOINCREMENT ids start at 1, so 0 can safely mean "not a favourite". If several
            // rows share the URL, one of their ids is returned.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Does no duplicate check, so adding one URL twice stores two rows. Returns the new row id, or
     * -1 when SQLiteDatabase.insert fails.
     */
    public long addFavorite(Wallpaper wallpaper) {
        ContentValues values = new ContentValues();
        values.put("filename", wallpaper.getFilename());
        values.put("file_url", wallpaper.getFileUrl());
        return getWritableDatabase().insert(TABLE_FAVORITE, null, values);
    }

    public void deleteFavorite(int id) {
        // An id with no matching row deletes nothing and raises no error.
        getWritableDatabase().delete(TABLE_FAVORITE, "id = ?", new String[]{String.valueOf(id)});
    }
}
