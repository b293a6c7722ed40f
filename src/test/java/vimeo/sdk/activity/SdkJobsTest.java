/*
 * Drives the SDK end to end through MainActivity and YTSDK against the local server on vimeo.com:
 * search paging, MP4 and MP3 downloads, failures, the link dialog, preview and notifications.
 * setUp starts the server, clears its request log, points downloads at a fresh temporary folder
 * and records each listener callback as a string in events, so each test can check the exact
 * sequence of callbacks. Downloads end later, not within the call, so tests wait with await, which
 * idles the paused main looper until a complete or failed event or another condition appears.
 */
package vimeo.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import vimeo.sdk.access.InitializationException;
import vimeo.sdk.access.VideoItem;
import vimeo.sdk.access.YTListener;
import vimeo.sdk.access.YTSDK;
import vimeo.sdk.jar.player.PlayerActivity;
import vimeo.stub.VimeoServer;

/** The SDK's jobs through the sample app and YTSDK, against the vimeo.com stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SdkJobsTest {
    /**
     * Each test gets a new empty folder, so checks on the folder contents see only that test's
     * files.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final List<String> events = new ArrayList<>();
    private MainActivity activity;
    private YTSDK sdk;

    @Before
    public void setUp() throws Exception {
        VimeoServer.start();
        // start returns at once after its first call, so every test shares the server and its
        // request log; clearing the log keeps earlier tests' requests out of the checks.
        VimeoServer.requests.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
        sdk = YTSDK.getInstance(activity);
        // The folder is set after setupActivity because launching MainActivity sets it back to the
        // public Downloads directory, as the first test shows.
        sdk.setDownloadFolderPath(folder.getRoot().getAbsolutePath());
        sdk.setYTListener(new YTListener() {
            @Override
            public void downloadStart(String url, String videoId, String path, String title) {
                events.add("start " + videoId + " " + path + " " + title);
            }

            @Override
            public void downloadFailed(String url, String videoId, String error) {
                events.add("failed " + videoId + " " + error);
            }

            @Override
            public void downloadComplete(String url, String videoId, String path) {
                events.add("complete " + videoId + " " + path);
            }
        });
    }

    /**
     * Polls every 20 ms for up to 20 s. Each pass idles the main looper, since in Robolectric's
     * paused mode tasks posted to the main thread run only when it is idled; without this,
     * callbacks posted there would never arrive.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitEnd() throws InterruptedException {
        // Returns at the first complete or failed event. Tests then compare the whole events list,
        // so an extra event would still make them fail.
        await(() -> events.stream().anyMatch(e -> e.startsWith("complete") || e.startsWith("failed")));
    }

    private static byte[] served() throws Exception {
        // The server streams this same file for every video, so a downloaded MP4 must match it
        // byte for byte.
        return Files.readAllBytes(Paths.get("stubs", "sample.mp4"));
    }

    @Test
    public void sampleAppOpensWithTheDialogAndItsSearchReachesTheStandIn() throws Exception {
        // This is a second launch after the one in setUp. Its dialog is now the latest one, and
        // its folder setting replaces the temporary folder.
        MainActivity app = Robolectric.setupActivity(MainActivity.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(sdk.isVideoPreviewEnabled());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                sdk.getDownloadFolderPath());

        app.findViewById(R.id.btnSearch).performClick();
        // Only the request log shows that the search happened; the button searches for rihanna
        // through the server's /m/search page.
        await(() -> VimeoServer.requests.contains("/m/search?q=rihanna"));
    }

    @Test
    public void failedInitializationKeepsItsMessageAndLeavesTheSampleAppsSearchHarmless() throws Exception {
        // ytManagerInstance is a private static field, so it is cleared by reflection to make
        // getInstance fail. It is restored in finally so later tests still get a working SDK.
        Field manager = YTSDK.class.getDeclaredField("ytManagerInstance");
        manager.setAccessible(true);
        Object kept = manager.get(null);
        manager.set(null, null);
        try {
            assertEquals("Please Check the documentation & Initialize all the properties.",
                    assertThrows(InitializationException.class, () -> YTSDK.getInstance(activity)).getMessage());
            // AsyncTask work now runs at once on the calling thread, so the search's background
            // step finishes inside performClick; the test passes as long as that click throws
            // nothing.
            ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
            Robolectric.setupActivity(MainActivity.class).findViewById(R.id.btnSearch).performClick();
        } finally {
            manager.set(null, kept);
        }
    }

    @Test
    public void searchGivesOnePageOrGathersPagesUpToMaxResult() {
        // With no maximum, only the first page comes back: PAGE_SIZE items, in the server's
        // catalogue order.
        List<VideoItem> page = sdk.getVideosList(activity, "rihanna");
        assertEquals(VimeoServer.PAGE_SIZE, page.size());
        assertEquals("Rihanna - Diamonds", page.get(0).getTitle());
        assertEquals("1001", page.get(0).getVideoId());
        assertEquals("http://vimeo.com/thumb/1001.jpg", page.get(0).getIconURL());
        assertEquals("2 years ago", page.get(0).getUploadedDate());

        assertEquals(1, sdk.getVideosList(activity, "rihanna", 1).size());
        // Three catalogue titles contain rihanna in any case: 1001 and 1002 on page 1 and 1003 on
        // page 2. So asking for up to 10 gives 3 items from two pages.
        List<VideoItem> all = sdk.getVideosList(activity, "RIHANNA", 10);
        assertEquals(3, all.size());
        assertEquals("1003", all.get(2).getVideoId());
    }

    @Test
    public void mp4DownloadWritesTheServedBytesBetweenStartAndComplete() throws Exception {
        sdk.download(activity, "http://vimeo.com/1001");
        awaitEnd();
        // Each space and hyphen of the title becomes an underscore: Rihanna - Diamonds gives
        // Rihanna___Diamonds, with three underscores for space, hyphen and space.
        String path = new File(folder.getRoot(), "Rihanna___Diamonds.mp4").getAbsolutePath();
        // start comes before complete and both carry the same absolute path; start also carries
        // the title the name was made from.
        assertEquals(List.of("start 1001 " + path + " Rihanna___Diamonds", "complete 1001 " + path), events);
        assertArrayEquals(served(), Files.readAllBytes(Paths.get(path)));
    }

    @Test
    public void mp3DownloadLeavesOnlyAnMp3OfTheVideosAudio() throws Exception {
        sdk.download(activity, "http://vimeo.com/1003", YTSDK.DownloadFormat.downloadmp3);
        awaitEnd();
        String path = new File(folder.getRoot(), "Rihanna___Stay.mp3").getAbsolutePath();
        assertEquals(List.of("start 1003 " + path + " Rihanna___Stay", "complete 1003 " + path), events);
        // The folder holds the MP3 alone, with no MP4 beside it.
        assertArrayEquals(new String[] {"Rihanna___Stay.mp3"}, folder.getRoot().list());
        byte[] mp3 = Files.readAllBytes(Paths.get(path));
        // && binds tighter than ||, so the file passes if it opens with an MPEG audio frame sync
        // (0xFF, then a byte with its three high bits set) or with an ID3 tag.
        assertTrue((mp3[0] & 0xFF) == 0xFF && (mp3[1] & 0xE0) == 0xE0 || new String(mp3, 0, 3).equals("ID3"));
        // The MP3 also differs from the served MP4, so it is not a renamed copy of the video.
        assertFalse(Arrays.equals(served(), mp3));
    }

    @Test
    public void downloadFailsForAnUnknownVideoAndWithoutNetwork() throws Exception {
        // Video 999 is not in the server's catalogue, so its pages answer 404 and the download
        // reports yt_msg_error.
        sdk.download(activity, "http://vimeo.com/999", YTSDK.DownloadFormat.downloadmp4);
        awaitEnd();
        assertEquals(List.of("failed 999 " + activity.getString(R.string.yt_msg_error)), events);

        events.clear();
        VimeoServer.requests.clear();
        // With no active network, the SDK fails with yt_video_conn_msg before sending anything, as
        // the empty request log shows; neither failure leaves a file.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        sdk.download(activity, "http://vimeo.com/1001");
        awaitEnd();
        assertEquals(List.of("failed 1001 " + activity.getString(R.string.yt_video_conn_msg)), events);
        assertTrue(VimeoServer.requests.isEmpty());
        assertEquals(0, folder.getRoot().list().length);
    }

    @Test
    public void dialogRefusesAnEmptyLinkThenDownloadsMp4WithProgressAndNotification() throws Exception {
        sdk.showCustomDialog(activity, true, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = (EditText) find(dialog, v -> v instanceof EditText);
        // With the field empty, clicking MP4 sets an error on the field and keeps the dialog open.
        click(dialog, "MP4");
        assertEquals(activity.getString(R.string.yt_msg_link_err), field.getError().toString());
        assertTrue(dialog.isShowing());

        field.setText("http://vimeo.com/1002");
        click(dialog, "MP4");
        // Once a link is given, the click closes the dialog and starts the download.
        assertFalse(dialog.isShowing());
        awaitEnd();
        // Parentheses become underscores too: Rihanna - Umbrella (live) gives
        // Rihanna___Umbrella__live_.
        File file = new File(folder.getRoot(), "Rihanna___Umbrella__live_.mp4");
        // Index 0 holds the start event, so index 1 is the end of this download.
        assertEquals("complete 1002 " + file.getAbsolutePath(), events.get(1));
        assertArrayEquals(served(), Files.readAllBytes(file.toPath()));
        // The latest dialog is now the download's progress dialog, not the link dialog; it cannot
        // be cancelled and is gone once the download has ended.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(progress).isCancelable());
        assertFalse(progress.isShowing());

        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's content intent opens PlayerActivity with the saved file's path in the
        // path extra.
        Intent open = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(PlayerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(file.getAbsolutePath(), open.getStringExtra("path"));
    }

    @Test
    public void previewStartsThePlayerWithTheFirstStream() throws Exception {
        // downloadpopup shows a dialog with a Preview button, which is clicked here instead of
        // choosing a download format.
        sdk.download(activity, "http://vimeo.com/1003", YTSDK.DownloadFormat.downloadpopup);
        click(ShadowDialog.getLatestDialog(), "Preview");
        // The start is not immediate, so the test waits, idling the looper, until a started
        // activity is recorded.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        // The mobile URL is the first of the h264 entries the server's config lists, ahead of sd
        // and hd.
        assertEquals("http://vimeo.com/stream/1003.mp4?quality=mobile", started.getStringExtra("url"));
    }

    @Test
    public void titleWithASlashDownloadsToOneFileInTheFolder() throws Exception {
        sdk.download(activity, "http://vimeo.com/1004");
        awaitEnd();
        // The slash in AC/DC becomes an underscore, so the file lands in the folder itself as
        // AC_DC___Thunderstruck.mp4 and no AC subfolder is made.
        assertArrayEquals(new String[] {"AC_DC___Thunderstruck.mp4"}, folder.getRoot().list());
    }

    private static void click(Dialog dialog, String label) {
        // Matches the button text exactly; if no button matches, find throws an AssertionError.
        find(dialog, v -> v instanceof Button && label.equals(((Button) v).getText().toString())).performClick();
    }

    private static View find(Dialog dialog, Predicate<View> wanted) {
        // Searches breadth first: the list grows while it is walked, with each view's children
        // added after it, so the match closest to the root wins.
        List<View> views = new ArrayList<>(List.of(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (wanted.test(view)) {
                return view;
            }
            for (int c = 0; view instanceof ViewGroup && c < ((ViewGroup) view).getChildCount(); c++) {
                views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no such view");
    }
}
