package vimeo.sdk.access;

import android.app.Activity;

import java.util.List;

import unnamed.AlertHelper;
import unnamed.VimeoUtils;
import unnamed.YTManager;

public class YTSDK {

	/**
	 * Passed to the three-argument download; the two-argument download takes no format.
	 */
	public enum DownloadFormat{
		downloadmp3,  //mp3 format
		downloadmp4,  //mp4 format
		downloadpopup //user choice of mp3 or mp4 format.
	}

	private static YTSDK instance = null;

	/**
	 * Static and set only in the constructor, which runs once. Activities passed to later
	 * getInstance calls are not used to create the manager.
	 */
	private static YTManager ytManagerInstance = null;

	/**
	 * Instantiates a new YTSDK
	 * 
	 * @param context
	 */
	private YTSDK(Activity context) {
		ytManagerInstance = YTManager.getInstance(context);
	}
	/**
	 * Initialize the SDK and return the singleton instance of object.
	 * @param mActivity
	 * @return Singleton YTSDK instance.
	 * @throws InitializationException
	 */
	public static YTSDK getInstance(Activity mActivity)
			throws InitializationException {
		// Locking on the class lets only one thread create the singleton.
		synchronized (YTSDK.class) {
			if (instance == null) {
				instance = new YTSDK(mActivity);
			}

			// Checked on every call, so if the manager came back null, every later call throws
			// again even though instance is set.
			if (ytManagerInstance == null) {
				throw new InitializationException(
						"Please Check the documentation & Initialize all the properties.");
			}

			return instance;
		}
	}

	/**
	 * Shows an alert on the given activity and returns false. Callers then skip the manager call.
	 */
	private boolean isInitilized(Activity mActivity) {
		if (ytManagerInstance != null) {
			return true;
		} else {
			AlertHelper.showAlert(VimeoUtils.getResourceId(
							mActivity, "string", "yt_initialize_failed_title"),
					VimeoUtils.getResourceId(
									mActivity, "string",
									"yt_initilization_activity_err"), mActivity);
			return false;
		}
	}

	/**
	 * Initiate the youtube video content to downloaded.This is non blocking operation.
	 * @see <b>YTSDK.setDownloadFolderPath</b>
	 * @see <b>YTSDK.setYTListener</b>
	 * @param mActivity
	 * @param  videoUrl: youtube video url
	 */
	public void download(Activity mActivity, String videoUrl){
		// Locking on the singleton serializes all SDK calls. A search running on a background
		// thread holds this lock until it returns.
		synchronized(this){
			if(isInitilized(mActivity)){
				ytManagerInstance.download(mActivity, videoUrl);
			}
		}
	}
	
	/**
	 * Initiate the youtube video content to downloaded.This is non blocking operation.
	 * @see <b>YTSDK.setDownloadFolderPath</b>
	 * @see <b>YTSDK.setYTListener</b>
	 * @param mActivity
	 * @param  videoUrl: youtube video url
	 * @param  format  : mp3, mp4 or popup
	 */
	public void download(Activity mActivity, String videoUrl,DownloadFormat format){
		synchronized(this){
			if(isInitilized(mActivity)){
				ytManagerInstance.download(mActivity, videoUrl,format);
			}
		}
	}
	
	/**
	 * Get the download folder path.
	 * @return download folder path 
	 */
	public String getDownloadFolderPath(){
		synchronized(this){
			// Static manager call that does not need the instance; the lock only orders it with
			// other calls.
			return YTManager.getDownloadFolderPath();		
		}
	}

	/**
	 * Provide the list of all the videos matching the search query.
	 * @param mActivity
	 * @param searchQuery
	 * @return list of Video items.
	 */
	public List<VideoItem> getVideosList(Activity mActivity, String searchQuery) {
		synchronized(this){
			if(isInitilized(mActivity)){
				return ytManagerInstance.getVideosList(mActivity,searchQuery);
			}else{
				// Returns null, not an empty list, when the manager is missing.
				return null;
			}
		}
	}
	/**
	 * Provide the list of default set/specified videos matching the search query.
	 * @param mActivity
	 * @param searchQuery
	 * @param maxResult: set the max result need to return.
	 * @return list of Video items.
	 */
	public List<VideoItem> getVideosList(Activity mActivity,
			String searchQuery, int maxResult) {
		synchronized(this){
			if(isInitilized(mActivity)){
				return ytManagerInstance.getVideosList(mActivity,searchQuery,maxResult);
			}else{
				return null;
			}
		}
	}

	/**
	 * Check if video preview is enabled.
	 * @return
	 */
	public Boolean isVideoPreviewEnabled() {
		// No isInitilized check here. An instance is only handed out after getInstance found the
		// manager non-null.
		synchronized(this){
			return ytManagerInstance.isVideoPreviewEnabled();
		}
	}
	
	/**
	 * Set the download folder path.
	 * @param downloadFolderPath
	 */
	public void setDownloadFolderPath(String downloadFolderPath) {
		synchronized(this){
			 ytManagerInstance.setDownloadFolderPath(downloadFolderPath);
		}
	}

	/**
	 * Enable the video preview.
	 * @param enablePreview
	 */
	public void setVideoPreview(boolean enablePreview) {
		synchronized(this){
			ytManagerInstance.setVideoPreview(enablePreview);
		}
	}
	
	/**
	 * Register the call back to get callbacks for various download events.
	 * @param listener
	 */
    public void setYTListener(YTListener listener){
        synchronized(this){
        	ytManagerInstance.setYTListener(listener);
        }
    }
    /**
	 * Prompts the user with a custom dialog and downloads the content as per user choice.
	 * @param mActivity
	 * @param showDefaultNotification
	 * @param isProgressBlock
	 */
    public void showCustomDialog(Activity mActivity, boolean showDefaultNotification, boolean isProgressBlock)
    {
        synchronized(this){
        	ytManagerInstance.showCustomDialog(mActivity,showDefaultNotification, isProgressBlock);
        }
    }
}
