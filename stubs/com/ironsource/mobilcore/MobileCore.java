/*
 * Stand-in for the ad network's SDK, which is not available here: it shows no ad and only logs
 * that one was asked for.
 */
package com.ironsource.mobilcore;

import android.app.Activity;
import android.util.Log;

public class MobileCore {

    public static void showStickee(Activity activity) {
        Log.i("MobileCore", "showStickee asked by " + activity.getClass().getSimpleName());
    }
}
