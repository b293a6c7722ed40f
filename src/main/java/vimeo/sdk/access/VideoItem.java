/*
 * Holds one video's icon URL, local path, title, upload date and id as plain strings with matching
 * getters and setters. There is no validation or conversion, so each field stays null until its
 * setter is called.
 */
package vimeo.sdk.access;

public class VideoItem {
	private String iconURL;
    private String localPath;
	private String title;
    private String uploadedDate;
    private String videoId;

	
	public String getIconURL() {
		return iconURL;
	}
	
	public String getLocalPath() {
        return localPath;
    }
	public String getTitle() {
        return title;
    }
    public String getUploadedDate() {
        return uploadedDate;
    }
	public String getVideoId() {
        return videoId;
    }

	
	/**
	 * Each setter stores the string as given, including null or empty values.
	 */
	public void setIconURL(String iconURLString) {
		iconURL = iconURLString;
	}

    public void setLocalPath(String mediaPathString) {
        localPath = mediaPathString;
    }
    public void setTitle(String titleString) {
        title = titleString;
    }
    public void setUploadedDate(String uploadedDateString) {
        uploadedDate = uploadedDateString;
    }
    public void setVideoId(String videoIdString) {
        videoId = videoIdString;
    }
}
