/*
 * Writes a debug log line tagged with the reporting class's simple name.
 */
package unnamed;

import android.util.Log;

/**
 * Logs SDK messages under the simple name of the class that reports them.
 */
public class AppLogger {

    public static void log(Class<?> cls, String message) {
        Log.d(cls.getSimpleName(), message);
    }
}
