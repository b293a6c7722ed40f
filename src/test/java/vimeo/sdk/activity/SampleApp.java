/*
 * Walks the screen's view tree and then the dialog's view tree depth first, parents before
 * children, and prints each visible text view with its hint.
 */
package vimeo.sdk.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import vimeo.stub.VimeoServer;

/**
 * Starts the sample app as a host would: the vimeo.com stand-in, then MainActivity under
 * Robolectric, and prints what its screen and its dialog show. Run: mvn -q test -Dtest=SampleApp
 */
@RunWith(RobolectricTestRunner.class)
public class SampleApp {

    @Test
    public void launch() throws Exception {
        VimeoServer.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Screen of " + activity.getTitle() + ":");
        print(activity.getWindow().getDecorView());
        System.out.println("Dialog:");
        // getLatestDialog gives the dialog MainActivity showed during setupActivity; if no dialog
        // was shown, this line throws a NullPointerException.
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    private static void print(View view) {
        // Buttons and EditTexts are TextViews too, so labels and field hints are printed. isShown
        // skips a view that is hidden or under a hidden parent, yet its children are still
        // visited.
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + text.getText()
                    + (text.getHint() != null ? " (hint: " + text.getHint() + ")" : ""));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
