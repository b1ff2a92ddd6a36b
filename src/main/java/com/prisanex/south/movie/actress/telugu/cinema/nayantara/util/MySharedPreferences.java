/*
 * Reads and writes booleans in the app's default shared preferences. apply updates memory at once
 * and writes to disk in the background.
 */
package com.prisanex.south.movie.actress.telugu.cinema.nayantara.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class MySharedPreferences {

    public static boolean readBooleanFromPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void saveBooleanToPreference(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
