/*
 * Builds and shows a dialog from two string resource ids; the OK button has no listener, so
 * pressing it only dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Shows a simple alert with a title, a message and an OK button.
 */
public class AlertHelper {

    public static void showAlert(int titleId, int messageId, Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(titleId)
                .setMessage(messageId)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
