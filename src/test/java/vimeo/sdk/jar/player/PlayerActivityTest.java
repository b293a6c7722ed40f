/*
 * Starts PlayerActivity under Robolectric with a path or url extra and inspects the layout it
 * builds: the VideoView gets the given location, a playback error opens an alert with
 * yt_msg_error, and the ad panel's close button appears after a delay and hides the panel.
 */
package vimeo.sdk.jar.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vimeo.sdk.activity.R;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private static ViewGroup start(String extra, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra(extra, value);
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // The content view's first child is the layout root; its child 0 is the VideoView and
        // child 2 the ad panel.
        return (ViewGroup) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void playsAPathOrAUrlAndShowsTheErrorDialogOnAPlaybackError() {
        VideoView video = (VideoView) start("path", "/sdcard/Download/clip.mp4").getChildAt(0);
        // A path extra reaches the VideoView as given, with no file scheme added.
        assertEquals("/sdcard/Download/clip.mp4", shadowOf(video).getVideoURIString());

        video = (VideoView) start("url", "http://vimeo.com/stream/1001.mp4").getChildAt(0);
        assertEquals("http://vimeo.com/stream/1001.mp4", shadowOf(video).getVideoURIString());
        // The MediaPlayer argument is null here, so the error listener has to work without it.
        shadowOf(video).getOnErrorListener().onError(null, 1, 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.yt_msg_error),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void closeButtonShowsAfterADelayAndHidesTheAds() {
        ViewGroup ads = (ViewGroup) start("url", "http://vimeo.com/stream/1001.mp4").getChildAt(2);
        View close = ads.getChildAt(0);
        assertEquals(View.GONE, close.getVisibility());
        // Advances the paused main looper's clock by 5 s so the delayed task that shows the close
        // button runs; a delay longer than 5 s would fail this check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // Clicking close hides the whole ad panel, not just the button.
        assertEquals(View.GONE, ads.getVisibility());
    }
}
