/*
 * Reads and writes string settings in one private SharedPreferences file; parseConfig writes
 * scraping selectors and encoded keys there, and searchVideos reads the selectors back with
 * built-in defaults.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The SDK's settings, kept in the host app's SharedPreferences.
 */
public class ConfigStore {
    private static final String PREFS_NAME = "yt_sdk_config";

    public static String getString(Activity activity, String key, String defaultValue) {
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Activity activity, String key, String value) {
        // apply() writes to disk in the background, but a getString right after it already sees
        // the new value.
        activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** Stores a key as given; parseConfig has already encoded it with xorWithKey. */
    public static void putAppKey(Activity activity, String key, String value) {
        putString(activity, key, value);
    }
}
