/*
 * Stand-in for the analytics service's tracker, which is not available here: it queues page
 * views and, on dispatch, logs them and clears the queue instead of sending them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsTracker {
    private static AnalyticsTracker instance;
    private final List<String> pending = new ArrayList<>();
    private String account;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    public synchronized void startSession(String account, Context context) {
        this.account = account;
    }

    public synchronized void trackPageView(String path) {
        pending.add(path);
    }

    public synchronized void dispatch() {
        for (String path : pending) {
            Log.i("AnalyticsTracker", account + " " + path);
        }
        pending.clear();
    }
}
