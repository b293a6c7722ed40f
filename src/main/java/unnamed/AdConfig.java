/*
 * Counts showAds calls in one shared AdConfig and reports every numAdsMod-th call to
 * VimeoUtils.trackPage as a showAd event; parseConfig may change numAdsMod at any time.
 */
package unnamed;

import android.app.Activity;

/**
 * Decides when an ad is shown: every numAdsMod-th call of showAds records one.
 */
public class AdConfig {
    public static int numAdsMod = 1;
    public static String adNetwork = "mobilecore";
    private static AdConfig instance;
    private int calls;

    public static synchronized AdConfig getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public synchronized void showAds(Activity activity) {
        calls++;
        // With numAdsMod 3, calls 3, 6 and 9 are tracked; zero or a negative value stops tracking,
        // and the check keeps the modulo from dividing by zero.
        if (numAdsMod > 0 && calls % numAdsMod == 0) {
            VimeoUtils.trackPage(activity, 5);
        }
    }
}
