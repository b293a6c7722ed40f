/*
 * Holds the config's authorization flag, which starts as "Y" and counts as authorized only when it
 * is exactly "Y", and reads the host app's id and key from its string resources by name.
 */
package unnamed;

import android.app.Activity;

/**
 * The authorization flag from the config, and the host app's id and key.
 */
public class SdkSettings {
    private static String auth = "Y";

    public static void setAuth(String value) {
        auth = value;
    }

    public static boolean isAuthorized() {
        // Comparing from the literal means a null flag does not throw and counts as unauthorized.
        return "Y".equals(auth);
    }

    public static String getAppId(Activity activity) {
        return activity.getString(VimeoUtils.getResourceId(activity, "string", "yt_app_id"));
    }

    public static String getAppKey(Activity activity) {
        return activity.getString(VimeoUtils.getResourceId(activity, "string", "yt_app_key"));
    }
}
