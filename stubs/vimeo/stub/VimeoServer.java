/*
 * Stand-in for vimeo.com, which cannot be reached here: a small HTTP server on 127.0.0.1:80 that
 * serves search pages, video pages, video configs, streams and thumbnails from a small catalogue
 * it holds. stubs/hosts points vimeo.com at it (-Djdk.net.hosts.file). Streams are the bytes of
 * stubs/sample.mp4 and thumbnails those of stubs/sample.jpg.
 */
package vimeo.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class VimeoServer {
    /**
     * vimeo.com shows far more results per search page; two here lets a three-match query such as
     * rihanna span two pages.
     */
    public static final int PAGE_SIZE = 2;
    /** The request URIs received, oldest first. */
    public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private static final String[][] CATALOGUE = {
            {"1001", "Rihanna - Diamonds", "2 years ago"},
            {"1002", "Rihanna - Umbrella (live)", "3 years ago"},
            {"1003", "Rihanna - Stay", "1 year ago"},
            {"1004", "AC/DC - Thunderstruck", "5 years ago"},
            {"1005", "Ocean waves at dawn", "4 months ago"},
    };
    private static final Pattern PAGE = Pattern.compile("^/search/page:(\\d+)/");
    private static final Pattern FILE = Pattern.compile("^/(?:m|config|stream|thumb)/(\\d+)(?:\\.\\w+)?$");
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", VimeoServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().toString());
        try {
            Matcher page = PAGE.matcher(path);
            if (path.equals("/m/search")) {
                send(exchange, 200, "text/html", searchPage(param(query, "q"), 1).getBytes(StandardCharsets.UTF_8));
            } else if (page.find()) {
                send(exchange, 200, "text/html", searchPage(param(query, "q"), Integer.parseInt(page.group(1))).getBytes(StandardCharsets.UTF_8));
            } else {
                Matcher file = FILE.matcher(path);
                String[] video = file.matches() ? find(file.group(1)) : null;
                if (video == null) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/m/")) {
                    String html = "<html><body><div class=\"player\" data-config-url=\"http://vimeo.com/config/" + video[0]
                            + "?s=1&amp;t=2\"></div></body></html>";
                    send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/config/")) {
                    send(exchange, 200, "application/json", config(video[0], video[1]).getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/stream/")) {
                    // Every video and every quality gets the same bytes because the quality
                    // parameter is ignored, whereas vimeo.com serves a separate encoding for each
                    // quality.
                    send(exchange, 200, "video/mp4", Files.readAllBytes(Paths.get("stubs", "sample.mp4")));
                } else {
                    send(exchange, 200, "image/jpeg", Files.readAllBytes(Paths.get("stubs", "sample.jpg")));
                }
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String searchPage(String q, int pageNumber) {
        List<String[]> found = new ArrayList<>();
        for (String[] video : CATALOGUE) {
            if (video[1].toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))) {
                found.add(video);
            }
        }
        StringBuilder html = new StringBuilder("<html><body><ul class=\"js-clip-list clip\">");
        int from = (pageNumber - 1) * PAGE_SIZE;
        for (int i = Math.max(from, 0); i < Math.min(from + PAGE_SIZE, found.size()); i++) {
            String[] video = found.get(i);
            html.append("<li><a href=\"/").append(video[0]).append("\"><img src=\"http://vimeo.com/thumb/")
                    .append(video[0]).append(".jpg\"><h3>").append(escape(video[1])).append("</h3></a>")
                    .append("<a class=\"item_info\" href=\"/").append(video[0]).append("\"><time>")
                    .append(video[2]).append("</time></a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String config(String id, String title) throws JSONException {
        JSONObject h264 = new JSONObject();
        for (String quality : new String[] {"mobile", "sd", "hd"}) {
            h264.put(quality, new JSONObject().put("url", "http://vimeo.com/stream/" + id + ".mp4?quality=" + quality));
        }
        JSONObject video = new JSONObject().put("title", title)
                .put("thumbs", new JSONObject().put("640", "http://vimeo.com/thumb/" + id + ".jpg"));
        return new JSONObject().put("video", video)
                .put("request", new JSONObject().put("files", new JSONObject().put("h264", h264))).toString();
    }

    private static String[] find(String id) {
        for (String[] video : CATALOGUE) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
