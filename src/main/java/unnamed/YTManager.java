/*
 * Singleton that carries out the SDK's user-facing work: it searches by paging
 * VimeoUtils.searchVideos, downloads a video's first stream on a background thread, optionally
 * converts it to MP3, and previews streams in PlayerActivity. A download posts its start,
 * completion or failure to the UI thread, where started and ended drive an optional blocking
 * progress dialog and a single notification, and the YTListener is told. showDialog offers the
 * same actions from a link field. The dialog and notification choices come from the last
 * showCustomDialog call and apply to every download.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.jcodec.codecs.aac.AACDecoder;
import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.AudioBuffer;
import org.jcodec.common.model.Packet;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import de.sciss.jump3r.lowlevel.LameEncoder;

import vimeo.sdk.access.VideoItem;
import vimeo.sdk.access.YTListener;
import vimeo.sdk.access.YTSDK.DownloadFormat;
import vimeo.sdk.jar.player.PlayerActivity;

/**
 * The SDK core behind every YTSDK call: search, download, preview and the download dialog.
 */
public class YTManager {
    private static final String CHANNEL_ID = "yt_downloads";
    /** The one notification a download shows, replaced when it ends. */
    private static final int NOTIFICATION_ID = 1;
    private static YTManager instance;
    private static String downloadFolderPath;
    private boolean videoPreview;
    private YTListener listener;
    /**
     * This and isProgressBlock are set only by showCustomDialog and start false, so downloads
     * started before that call show neither a progress dialog nor a notification.
     */
    private boolean showDefaultNotification;
    private boolean isProgressBlock;
    /**
     * Non-null only between started and ended, and only while isProgressBlock is set.
     */
    private ProgressDialog progressDialog;

    /**
     * Returns null for a null activity instead of creating the instance; the init event is tracked
     * only when the instance is first created.
     */
    public static synchronized YTManager getInstance(Activity activity) {
        if (activity == null) {
            return null;
        }
        if (instance == null) {
            instance = new YTManager();
            VimeoUtils.trackPage(activity, 0);
        }
        return instance;
    }

    /**
     * Returns page 1 only, which is null when nothing matched.
     */
    public List<VideoItem> getVideosList(Activity activity, String query) {
        return VimeoUtils.searchVideos(activity, query, 1);
    }

    /**
     * Requests pages 1, 2, ... until maxResult videos are gathered or a page comes back null or
     * empty, trimming the last page: with maxResult 25 and 10 results per page, page 3 adds only
     * 5. A maxResult of 0 or less returns an empty list without any request.
     */
    public List<VideoItem> getVideosList(Activity activity, String query, int maxResult) {
        List<VideoItem> videos = new ArrayList<>();
        for (int page = 1; videos.size() < maxResult; page++) {
            List<VideoItem> found = VimeoUtils.searchVideos(activity, query, page);
            if (found == null || found.isEmpty()) {
                break;
            }
            videos.addAll(found.subList(0, Math.min(found.size(), maxResult - videos.size())));
        }
        return videos;
    }

    /**
     * The path is not checked here; runDownload creates the folder with mkdirs before writing.
     */
    public void setDownloadFolderPath(String path) {
        downloadFolderPath = path;
    }

    /** The folder that downloads go to; without one set, the public Downloads folder. */
    public static String getDownloadFolderPath() {
        if (downloadFolderPath != null) {
            return downloadFolderPath;
        }
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    public void setVideoPreview(boolean enablePreview) {
        videoPreview = enablePreview;
    }

    public Boolean isVideoPreviewEnabled() {
        return videoPreview;
    }

    public void setYTListener(YTListener listener) {
        this.listener = listener;
    }

    /**
     * Saves the dialog and notification choices used by every later download, then opens the
     * dialog with an empty link field.
     */
    public void showCustomDialog(Activity activity, boolean showDefaultNotification, boolean isProgressBlock) {
        this.showDefaultNotification = showDefaultNotification;
        this.isProgressBlock = isProgressBlock;
        showDialog(activity, "");
    }

    public void download(Activity activity, String url) {
        download(activity, url, DownloadFormat.downloadmp4);
    }

    /** Returns at once; the download runs on a background thread and reports to the listener. */
    public void download(final Activity activity, final String url, final DownloadFormat format) {
        // downloadpopup downloads nothing itself: it opens the dialog prefilled with url, and the
        // chosen button calls this method again with mp3 or mp4.
        if (format == DownloadFormat.downloadpopup) {
            showDialog(activity, url);
            return;
        }
        new Thread(() -> runDownload(activity, url, format)).start();
    }

    /**
     * Runs on the worker thread. The video id is the last path segment of url (".../12345" gives
     * "12345"), and the first stream is written to the download folder under the stream's title.
     * For MP3, the video is first saved as "<title>.<ext>.part" and then converted, and the
     * finally block deletes the part file whether or not the conversion succeeded.
     */
    private void runDownload(final Activity activity, final String url, DownloadFormat format) {
        final String videoId = Uri.parse(url).getLastPathSegment();
        if (!VimeoUtils.isNetworkAvailable(activity)) {
            failed(activity, url, videoId, "yt_video_conn_msg");
            return;
        }
        final VideoDetails details = VimeoUtils.fetchVideoDetails(videoId);
        // The video_details event is tracked whether or not any streams were found.
        VimeoUtils.trackPage(activity, 6);
        if (details.streams == null || details.streams.isEmpty()) {
            failed(activity, url, videoId, "yt_msg_error");
            return;
        }
        VideoStream stream = details.streams.get(0);
        File folder = new File(getDownloadFolderPath());
        folder.mkdirs();
        boolean mp3 = format == DownloadFormat.downloadmp3;
        final File file = new File(folder, stream.title + "." + (mp3 ? "mp3" : stream.extension));
        final String path = file.getAbsolutePath();
        // The start callback is posted before the copy begins, so downloadStart reaches the
        // listener while the file is still being written.
        activity.runOnUiThread(() -> {
            if (listener != null) {
                listener.downloadStart(url, videoId, path, details.title);
            }
            started(activity, details.title);
        });
        File video = mp3 ? new File(folder, stream.title + "." + stream.extension + ".part") : file;
        try {
            try (InputStream in = new URL(stream.url).openStream(); OutputStream out = new FileOutputStream(video)) {
                VimeoUtils.copyStream(in, out);
            }
            if (mp3) {
                convertToMp3(video, file);
            }
        } catch (Exception e) {
            AppLogger.log(YTManager.class, "Download failed: " + e);
            // The target file is deleted on failure so no partial output stays behind; the finally
            // block still removes the .part file after this return.
            file.delete();
            failed(activity, url, videoId, "yt_msg_error");
            return;
        } finally {
            if (mp3) {
                video.delete();
            }
        }
        // The download event, ended and downloadComplete happen only after the copy and any
        // conversion have returned without throwing.
        VimeoUtils.trackPage(activity, 2);
        activity.runOnUiThread(() -> {
            ended(activity, details.title, path);
            if (listener != null) {
                listener.downloadComplete(url, videoId, path);
            }
        });
    }

    /** Decodes the video's first audio track (AAC) to 16-bit PCM and encodes that as MP3. */
    private static void convertToMp3(File video, File mp3) throws IOException {
        // All decoded audio is buffered in memory before encoding, so memory grows with the
        // video's length: at 44.1 kHz stereo 16-bit, one minute is about 10.6 MB.
        ByteArrayOutputStream pcm = new ByteArrayOutputStream();
        org.jcodec.common.AudioFormat format = null;
        MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(video));
        try {
            List<DemuxerTrack> tracks = demuxer.getAudioTracks();
            if (tracks.isEmpty()) {
                throw new IOException("No audio track");
            }
            DemuxerTrack track = tracks.get(0);
            AACDecoder decoder = new AACDecoder(track.getMeta().getCodecPrivate());
            // One 64 KiB buffer is reused for every frame; clear resets its position so each frame
            // is decoded from the start.
            ByteBuffer samples = ByteBuffer.allocate(1 << 16);
            for (Packet packet = track.nextFrame(); packet != null; packet = track.nextFrame()) {
                samples.clear();
                AudioBuffer decoded = decoder.decodeFrame(packet.getData(), samples);
                // The format of the last decoded frame is used for the whole stream; it stays null
                // when the track has no frames.
                format = decoded.getFormat();
                byte[] data = new byte[decoded.getData().remaining()];
                decoded.getData().get(data);
                pcm.write(data);
            }
        } finally {
            // The demuxer is closed before encoding starts, and also when decoding throws.
            demuxer.close();
        }
        if (format == null) {
            throw new IOException("No audio frames");
        }
        byte[] input = pcm.toByteArray();
        // The decoder's PCM format is passed to LAME as signed samples, encoded at a constant 128
        // kbps because VBR is off.
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(format.getSampleRate(), format.getSampleSizeInBits(),
                format.getChannels(), true, format.isBigEndian()), 128, LameEncoder.CHANNEL_MODE_AUTO,
                LameEncoder.QUALITY_MIDDLE, false);
        byte[] output = new byte[encoder.getMP3BufferSize()];
        try (OutputStream out = new FileOutputStream(mp3)) {
            // Input is fed in chunks of getPCMBufferSize bytes, the last one shorter; each call
            // returns how many MP3 bytes it put into output, and encodeFinish flushes what the
            // encoder still holds.
            for (int offset = 0; offset < input.length; offset += encoder.getPCMBufferSize()) {
                out.write(output, 0, encoder.encodeBuffer(input, offset,
                        Math.min(encoder.getPCMBufferSize(), input.length - offset), output));
            }
            out.write(output, 0, encoder.encodeFinish(output));
        } finally {
            encoder.close();
        }
    }

    /**
     * Resolves the message by resource name on the calling thread. Then, on the UI thread, it
     * dismisses the progress dialog and cancels the notification (path is null) before calling
     * downloadFailed.
     */
    private void failed(final Activity activity, final String url, final String videoId, String messageName) {
        final String message = activity.getString(VimeoUtils.getResourceId(activity, "string", messageName));
        activity.runOnUiThread(() -> {
            ended(activity, null, null);
            if (listener != null) {
                listener.downloadFailed(url, videoId, message);
            }
        });
    }

    private void started(Activity activity, String title) {
        // Runs on the UI thread; the dialog is indeterminate and not cancelable, so it stays until
        // ended dismisses it.
        if (isProgressBlock) {
            progressDialog = ProgressDialog.show(activity, title, "Downloading…", true, false);
        }
        if (showDefaultNotification) {
            // The ongoing notification uses NOTIFICATION_ID, so ended's completion notice replaces
            // it and its cancel removes it.
            notify(activity, new Notification.Builder(activity, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(title)
                    .setContentText("Downloading…")
                    .setOngoing(true));
        }
    }

    /** Ends the progress dialog and the running notification; with a path, notifies the finished file. */
    private void ended(Activity activity, String title, String path) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Without the notification option, closing the dialog is all there is to do.
        if (!showDefaultNotification) {
            return;
        }
        if (path == null) {
            ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            return;
        }
        // Tapping the completion notice opens PlayerActivity with the saved file's path;
        // FLAG_UPDATE_CURRENT makes the newest path replace the one held by an earlier pending
        // intent with request code 0.
        Intent play = new Intent(activity, PlayerActivity.class).putExtra("path", path);
        notify(activity, new Notification.Builder(activity, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(title)
                .setContentText("Download complete")
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(activity, 0, play,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT)));
    }

    private static void notify(Activity activity, Notification.Builder builder) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists is allowed and only updates it, so this runs
        // before every notify.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Downloads", NotificationManager.IMPORTANCE_LOW));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** The one dialog behind downloadpopup and showCustomDialog: a link field and a button per choice. */
    private void showDialog(Activity activity, String url) {
        EditText field = new EditText(activity);
        field.setHint("Video URL");
        field.setText(url);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(field);
        // The dialog is created before the buttons so each button's listener can dismiss it.
        Dialog dialog = new AlertDialog.Builder(activity).setView(layout).create();
        layout.addView(dialogButton(activity, dialog, field, "MP3", DownloadFormat.downloadmp3));
        layout.addView(dialogButton(activity, dialog, field, "MP4", DownloadFormat.downloadmp4));
        // Preview is offered only after setVideoPreview(true); its button passes a null format.
        if (videoPreview) {
            layout.addView(dialogButton(activity, dialog, field, "Preview", null));
        }
        dialog.show();
    }

    /** A dialog button that downloads the field's link in the format, or previews it when format is null. */
    private Button dialogButton(final Activity activity, final Dialog dialog, final EditText field, String label,
            final DownloadFormat format) {
        Button button = new Button(activity);
        button.setText(label);
        // An empty or whitespace-only link keeps the dialog open and shows the yt_msg_link_err
        // string on the field.
        button.setOnClickListener(v -> {
            String link = field.getText().toString().trim();
            if (link.isEmpty()) {
                field.setError(activity.getString(VimeoUtils.getResourceId(activity, "string", "yt_msg_link_err")));
                return;
            }
            dialog.dismiss();
            if (format == null) {
                preview(activity, link);
            } else {
                // Only mp3 or mp4 reach here, so download starts the background thread rather than
                // reopening the dialog.
                download(activity, link, format);
            }
        });
        return button;
    }

    /**
     * Takes the id from the last path segment, as runDownload does, fetches details on a new
     * thread, and opens PlayerActivity with the first stream's URL on the UI thread. With no
     * streams it only logs; no listener call or message follows.
     */
    private void preview(final Activity activity, String url) {
        final String videoId = Uri.parse(url).getLastPathSegment();
        new Thread(() -> {
            final VideoDetails details = VimeoUtils.fetchVideoDetails(videoId);
            if (details.streams == null || details.streams.isEmpty()) {
                AppLogger.log(YTManager.class, "No stream to preview for " + videoId);
                return;
            }
            // The preview event is tracked only when a stream was found.
            VimeoUtils.trackPage(activity, 1);
            activity.runOnUiThread(() -> activity.startActivity(
                    new Intent(activity, PlayerActivity.class).putExtra("url", details.streams.get(0).url)));
        }).start();
    }
}
