/*
 * One stream URL with its file extension, display label, format number and file-safe title.
 */
package unnamed;

/**
 * One downloadable stream of a video.
 */
public class VideoStream {
    public String url;
    public int formatId;
    public String extension;
    public String label;
    public String title;
}
