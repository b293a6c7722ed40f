package vimeo.sdk.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import unnamed.VideoDetails;

import vimeo.sdk.access.YTListener;
import vimeo.sdk.access.YTSDK;

public class MainActivity extends Activity {
	private YTSDK sdk;

	public MainActivity() {
		String[] copy = {
				"Umqb9KENgmk",
				"W1tzURKYFNs",
				"OqhxWyQujEA",
				"",
				"",
				"",
				"",
				""
				};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// If getInstance throws, sdk stays null and every setup call below is skipped; the trace
		// is printed, onCreate continues and the search button does nothing.
		try {
			//Get the SDK instance
			//Activity Instance to be passed.
			sdk = YTSDK.getInstance(this);

			//Video preview enable/disable.
			sdk.setVideoPreview(true);
			
			//Set the download folder path of app details.
			sdk.setDownloadFolderPath(null);
			sdk.getDownloadFolderPath();

			//Custom dialog.
			sdk.showCustomDialog(this,true,true);
		  
			//set the listener for callbacks
			sdk.setYTListener(new YTListener() {

			@Override
     		public void downloadStart(String video_url, String videoId,
			String video_file_path, String title) {
			}

			@Override
			public void downloadFailed(String video_url, String videoId,
			String error) {
			}

			@Override
			public void downloadComplete(String video_url,
				String videoId, String video_file_path) {
			}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		findViewById(R.id.btnSearch)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Each click starts a new AsyncTask, so the search runs off the UI thread.
						new VideoSearchTask(MainActivity.this).execute();
					}
				});

	}


	public final class VideoSearchTask extends
			AsyncTask<String, Void, VideoDetails> {

		private VideoSearchTask(Activity activity) {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VideoDetails doInBackground(String... params) {
            // Runs on the AsyncTask worker thread and holds the SDK lock for the whole search.
            if (sdk != null) {
                sdk.getVideosList(MainActivity.this,"rihanna");
            }
			return null;
		}

		@Override
		protected void onPostExecute(VideoDetails result) {

		}
	}
}
