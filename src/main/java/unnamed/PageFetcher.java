/*
 * Downloads a URL with a mobile browser user agent and returns the body decoded as UTF-8;
 * fetchVideoDetails uses it for both the video page and its JSON config.
 */
package unnamed;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Fetches a page's body as text. LoggingHttpClient refuses the main thread, so call it off it.
 */
public class PageFetcher {
    private static final String USER_AGENT = "Mozilla/5.0 (Linux; Android) AppleWebKit/537.36 (KHTML, like Gecko) Mobile Safari/537.36";

    public static String fetch(String url) throws IOException {
        LoggingHttpClient client = LoggingHttpClient.create(USER_AGENT);
        try {
            return EntityUtils.toString(client.execute(new HttpGet(url)).getEntity(), "UTF-8");
        } finally {
            // The client is closed even when execute or reading throws, so each fetch creates and
            // releases its own client.
            client.close();
        }
    }
}
