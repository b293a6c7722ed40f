package vimeo.sdk.access;

/**
 * Callbacks for the download-start, download-complete 
 * and download-failure events.
 * 
 * @see <b>YTSDK.setYTListener</b>
 */
public interface YTListener {

	/**
	 * Callback when video is completed successfully.
	 * @param videoUrl  : youtube video url
	 * @param videoId   : youtube video id
	 * @param videoPath : stored video path of file.
	 */
	public void downloadComplete(String videoUrl,String videoId, String videoPath);

	/**
	 * Callback when video download fails.
	 * @param videoUrl  : youtube video url
	 * @param videoId   : youtube video id
	 * @param error     : error message.
	 */
	public void downloadFailed(String videoUrl,String videoId, String error);

	/**
	 * Callback when video is started for download.
	 * @param videoUrl  : youtube video url
	 * @param videoId   : youtube video id
	 * @param videoPath : stored video path of file.
	 * @param title     : youtube video title of file.
	 */
	public void downloadStart(String videoUrl,String videoId, String videoPath, String title);
}
