/*
 * Plays one video full-screen in landscape inside a layout built entirely in code, with a loading
 * spinner, a media controller and an ad strip across the top. onCreate builds the views, reads the
 * "url" and "path" intent extras, and hands one of them to playVideo, which wires the VideoView
 * listeners. Setup or playback errors end in showErrorDialog, whose button finishes the activity.
 * After the ads are shown, CloseButtonHandler reveals a close button inside the ad strip and
 * shakes the strip after a delay. The lifecycle callbacks resume, pause and finally stop the same
 * VideoView.
 */
package vimeo.sdk.jar.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ironsource.mobilcore.MobileCore;

import unnamed.AdConfig;
import unnamed.AppLogger;
import unnamed.VimeoUtils;

public class PlayerActivity extends Activity implements OnClickListener {

	/**
	 * Created in onCreate and set to null in onDestroy, which is why onResume and onStop check it
	 * before use.
	 */
	private VideoView videoView;
	private String videoPath;
	/**
	 * Played first whenever it is non-null. It keeps this initial value only when the intent has
	 * no extras at all, because an extras bundle without a "url" key yields null and lets
	 * videoPath be played instead.
	 */
	private String defaultUrl = "rtsp://203.0.113.10:554/playlists/hotshots_hvga.hpl.3gp";
	private ImageButton closeButton;
	private Animation shakeAnimation;
	private RelativeLayout adContainer;
	private MediaController mediaController;
	private LinearLayout loadingLayout;
	private TextView statusText;
	
	/**
	 * Handles the delayed message from onCreate by posting a runnable back onto its own queue. It
	 * is created in the activity constructor, so it uses the main thread's looper, and the null
	 * checks skip the work if the views were never built.
	 */
	final class CloseButtonHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			this.post(new Runnable() {
				@Override
				public void run() {
					if (closeButton != null) {
						closeButton.setVisibility(View.VISIBLE);

						if (adContainer != null && shakeAnimation != null) {
							adContainer.startAnimation(shakeAnimation);
						}
					}
				}
			});
		}
	}

	private final CloseButtonHandler closeButtonHandler;

	public PlayerActivity() {
		closeButtonHandler = new CloseButtonHandler();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// The video fills the parent, and the loading layout and ad strip are drawn over it in the
		// order they are added.
		RelativeLayout mInternalLayout = new RelativeLayout(this);
		this.setContentView(mInternalLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		// Video View
		videoView = new VideoView(this);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		mInternalLayout.addView(videoView, params);

		LinearLayout.LayoutParams pLayoutParams = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pLayoutParams.gravity = Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL;

		loadingLayout = new LinearLayout(this);
		loadingLayout.setGravity(Gravity.CENTER);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		ProgressBar spinnerInfinite = new ProgressBar(this);
		loadingLayout.addView(spinnerInfinite, pLayoutParams);

		statusText = new TextView(this);
		// Text and colour are looked up by resource name through VimeoUtils.getResourceId rather
		// than through generated R constants.
		statusText.setText(this.getString(VimeoUtils.getResourceId(this,
				"string", "yt_video_conn_msg")));
		statusText.setTextColor(this.getResources().getColor(
				VimeoUtils.getResourceId(this, "color",
						"yt_progress_bar_text_color")));
		loadingLayout.addView(statusText, pLayoutParams);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mInternalLayout.addView(loadingLayout, layoutParams);

		// Custom Ads View
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float density = metrics.density;
		// Converts the 360 by 53 dp ad strip to pixels, rounded to nearest: at density 2.0 the
		// width is (int) 720.5 = 720 and the height is (int) 106.5 = 106.
		int maxWidth = (int) (360 * density + 0.5f);
		int maxHeight = (int) (53 * density + 0.5f);
		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
				maxWidth, maxHeight);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		adContainer = new RelativeLayout(this);
		mInternalLayout.addView(adContainer, adLayoutParams);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Each extra is read in its own try, so a failure reading one still lets the other be
			// read.
			try {
				defaultUrl = extras.getString("url");
			} catch (Exception e) {
			}
			try {
				videoPath = extras.getString("path");
			} catch (Exception e) {
			}
		}

		// The url takes priority over the path. The local path is played only when the url is
		// null, and then with the flag that enables the empty-path message.
		if (defaultUrl != null) {
			playVideo(defaultUrl, false);
		} else if (videoPath != null) {
			playVideo(videoPath, true);
		} else {
			AppLogger.log(PlayerActivity.class,
					"Both url & path is empty!");
		}

		// The close button starts hidden and sits inside the ad strip, so hiding the strip on
		// click hides the button with it.
		this.closeButton = new ImageButton(this);
		this.closeButton
				.setImageResource(VimeoUtils.getResourceId(this, "drawable",
						"yt_ad_close"));
		this.closeButton.setBackgroundColor(Color.TRANSPARENT);
		this.closeButton.setVisibility(View.GONE);
		shakeAnimation = AnimationUtils.loadAnimation(this,VimeoUtils.getResourceId(this, "anim", "yt_shake"));
		this.closeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PlayerActivity.this.adContainer.setVisibility(View.GONE);
			}
		});
		RelativeLayout.LayoutParams closeButtonLayoutParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		closeButtonLayoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		closeButtonLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
		adContainer.addView(closeButton, closeButtonLayoutParam);
		// Ads are requested after the strip and button exist, so the delayed message below finds
		// both.
		AdConfig.getInstance(this).showAds(this);
		MobileCore.showStickee(this);
		// Shows the close button and shakes the ads a few seconds after they appear.
		closeButtonHandler.sendEmptyMessageDelayed(0, 5000);
	}

	private void playVideo(String URL, boolean filePath) {
		try {
			// The empty check applies only to local paths; an empty url goes straight to parsing.
			if (filePath && (URL == null || URL.length() == 0)) {
				String linkError = this.getString(VimeoUtils.getResourceId(
						this, "string", "yt_msg_link_err"));
				// Show the link error, then still try to play below
				try {
					statusText.setText(linkError);
					loadingLayout.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
			Uri video = Uri.parse(URL);
			videoView.setVideoURI(video);
			videoView
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						public void onCompletion(MediaPlayer mp) {}
					});
			// Playback starts only once the media is prepared. Then the spinner is hidden and the
			// controller is shown for 10000 ms.
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					videoView.start();
					loadingLayout.setVisibility(View.GONE);
					mediaController.show(10000);
				}
			});
			// Returning true marks the error as handled, so VideoView skips its own default error
			// handling and this dialog is the only response.
			videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						public boolean onError(MediaPlayer mp, int what,
								int extra) {
							showErrorDialog(PlayerActivity.this.getString(VimeoUtils.getResourceId(PlayerActivity.this,
											"string", "yt_msg_error")));
							return true;
						}
					});
			// The controller is attached only after the listeners are set. onPrepared shows it
			// again once playback actually starts.
			mediaController = new MediaController(this);
			mediaController.show(10000);
			videoView.setMediaController(mediaController);
			videoView.requestFocus();
		} catch (Exception e) {
			showErrorDialog(this.getString(VimeoUtils.getResourceId(this,
					"string", "yt_msg_error")));
		}
	}

	/**
	 * Builds a cancelable dialog whose Back button finishes the activity; cancelling it with the
	 * device back key only dismisses it. A failure to show it is logged, not thrown.
	 */
	private void showErrorDialog(String message) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setCancelable(true);
			builder.setIcon(null);
			builder.setTitle(null);
			builder.setMessage(message);
			builder.setInverseBackgroundForced(true);
			builder.setPositiveButton("Back",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							PlayerActivity.this.finish();
							dialog.dismiss();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
			AppLogger.log(PlayerActivity.class,
					"Problem showing error dialog: " + e.toString());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts the same view when the activity returns to the foreground, after onStop has
		// paused it.
		if (videoView != null) {
			this.videoView.start();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (videoView != null) {
			this.videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {  
		// Stops playback and drops the view reference, so any later lifecycle call skips it.
		if (videoView != null) {
			this.videoView.stopPlayback();
			videoView = null;
		}
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

	}
}
