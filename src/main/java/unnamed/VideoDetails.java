/*
 * Result holder that fetchVideoDetails returns; its fields stay null when fetching or parsing
 * fails.
 */
package unnamed;

import java.util.List;

/**
 * A video's title, thumbnail and streams, as VimeoUtils.fetchVideoDetails fills them.
 */
public class VideoDetails {
    public String title;
    public String thumbnailUrl;
    public List<VideoStream> streams;
}
