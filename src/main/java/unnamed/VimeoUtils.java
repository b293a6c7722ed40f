/*
 * Static helpers behind the SDK. searchVideos scrapes search results with Jsoup, using selectors
 * that parseConfig may replace in ConfigStore; fetchVideoDetails reads a video page's config JSON
 * into streams; trackPage reports events through one lazily started AnalyticsTracker. parseConfig
 * applies a remote JSON config: the auth flag, the ad interval, encoded keys, and promo and
 * auto-install entries. The images for those entries are cached by downloadImage under a name that
 * toImageFileName derives from the title, and isImageCached checks that same path.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Html;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import vimeo.sdk.access.VideoItem;

public class VimeoUtils {
    /**
     * Created and started on the first trackPage call, then reused by every later call.
     */
    static AnalyticsTracker tracker;
    /**
     * fetchVideoDetails writes this and copies it into the same call's streams; because it keeps
     * the last cleaned title, a video with an empty title gets the previous video's title.
     */
    static String videoTitle;
    String logTag;
    int logLevel;

    /**
     * Returns the host app's versionCode, or 0 if the package lookup throws.
     */
    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Finds a resource id by reflection rather than through Resources: it loads the host app's
     * generated R class, picks the nested class for the type (R$string for "string"), and reads
     * the static int field named name. Returns 0 when activity is null or when the class or field
     * is missing or can't be accessed.
     */
    public static int getResourceId(Activity activity, String type, String name) {
        if (activity != null) {
            try {
                Class[] classes = Class.forName(activity.getPackageName() + ".R").getClasses();
                Class typeClass = null;
                for (int i = 0; i < classes.length; i++) {
                    // Nested class names look like pkg.R$string, so the part after '$' is the
                    // resource type.
                    if (classes[i].getName().split("\\$")[1].equals(type)) {
                        typeClass = classes[i];
                        break;
                    }
                }
                if (typeClass != null) {
                    // getInt on a static field ignores its argument.
                    return typeClass.getField(name).getInt(typeClass);
                }
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e2) {
                e2.printStackTrace();
            } catch (SecurityException e3) {
                e3.printStackTrace();
            } catch (IllegalAccessException e4) {
                e4.printStackTrace();
            } catch (NoSuchFieldException e5) {
                e5.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * A rule is a CSS selector and an attribute name joined by "####". For example, "li >
     * a####href" gives the href of the first matching link under element, and "text" in the
     * attribute slot gives the element's text. Returns "" when nothing matches; a rule without the
     * separator throws, and searchVideos' catch then returns the items gathered so far.
     */
    static String extractValue(Element element, String rule) {
        String[] split = rule.split("####");
        Element first = element.select(split[0]).first();
        if (first != null) {
            if ("text".equalsIgnoreCase(split[1])) {
                return first.text();
            }
            return first.attr(split[1]);
        }
        return "";
    }

    /**
     * Page 1 uses the mobile search URL and later pages use the paged desktop URL, both with the
     * query URL-encoded. Each matched element becomes a VideoItem with title, id, icon and upload
     * time. Returns the list when at least one element matched, null when none did, and whatever
     * was collected so far when anything throws, including a timeout.
     */
    public static List<VideoItem> searchVideos(Activity activity, String searchQuery, int page) {
        List<VideoItem> list = new ArrayList<>();
        try {
            String query = URLEncoder.encode(searchQuery, "UTF-8");
            String url = String.format("http://vimeo.com/m/search?q=%s", query);
            if (page > 1) {
                url = String.format("http://vimeo.com/search/page:%s/sort:relevant/format:thumbnail?q=%s", page, query);
            }
            // The item selector and the field rules below come from ConfigStore, so the vimeo
            // section of a config can replace them; the defaults hold until then.
            Elements items = Jsoup.connect(url).userAgent("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16").get().select(ConfigStore.getString(activity, "xpath_items", "ul[class=js-clip-list clip] > li"));
            if (items != null && items.size() != 0) {
                for (Element element : items) {
                    String title = extractValue(element, ConfigStore.getString(activity, "xpath_title", "li > a > h3####text"));
                    String icon = extractValue(element, ConfigStore.getString(activity, "xpath_icon", "li > a > img####src"));
                    String time = extractValue(element, ConfigStore.getString(activity, "xpath_time", "li > a[class=item_info] > time####text"));
                    String fileId = extractValue(element, ConfigStore.getString(activity, "xpath_file_id", "li > a####href"));
                    // The id is one segment of the href split on '/': href "/12345" with index 1
                    // splits into ["", "12345"] and gives "12345". A non-numeric or out-of-range
                    // index throws, and the catch returns the items gathered so far.
                    String fieldIndex = ConfigStore.getString(activity, "xpath_file_field_index", "1");
                    String videoId = fileId.split("/")[Integer.parseInt(fieldIndex)];
                    VideoItem videoItem = new VideoItem();
                    videoItem.setTitle(title);
                    videoItem.setVideoId(videoId);
                    videoItem.setIconURL(icon);
                    videoItem.setUploadedDate(time);
                    list.add(videoItem);
                }
                return list;
            }
        } catch (SocketTimeoutException e) {
            // A timeout returns the partial list without logging.
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        // Reached only when no item element matched; getVideosList with maxResult treats null like
        // an empty page and stops.
        return null;
    }

    /**
     * Page codes are 0 init, 1 preview, 2 download, 3 promo ad, 4 promo ad click, 5 shown ad (with
     * AdConfig.adNetwork in the path) and 6 video details. Each becomes a page-view path with the
     * app id and key appended. Any other code adds no page view, but dispatch is still called.
     */
    public static void trackPage(Activity activity, int page) {
        // The tracker is started only once, with whichever activity comes first, and shared
        // afterwards.
        if (tracker == null) {
            tracker = AnalyticsTracker.getInstance();
            tracker.startSession("UA-00000000-0", activity);
        }
        switch (page) {
            case 0:
                tracker.trackPageView("1.0/init/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 1:
                tracker.trackPageView("1.0/preview/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 2:
                tracker.trackPageView("1.0/download/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 3:
                tracker.trackPageView("1.0/promoad/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 4:
                tracker.trackPageView("1.0/promoad_click/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 5:
                tracker.trackPageView("1.0/showAd/" + AdConfig.adNetwork + "/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            case 6:
                tracker.trackPageView("1.0/video_details/" + SdkSettings.getAppId(activity) + "/" + SdkSettings.getAppKey(activity));
                break;
            default:
                break;
        }
        tracker.dispatch();
    }

    /**
     * Fetches imageUrl, decodes it as a bitmap and saves it as JPEG at quality 85 in the image
     * cache directory under toImageFileName(title). Any failure is silently ignored, including a
     * body that is not an image, where decodeStream gives null and compress then throws.
     */
    public static void downloadImage(Context context, String title, String imageUrl) {
        try {
            File imageDir = getImageDir(context);
            File imageFile = new File(imageDir, toImageFileName(title));
            // Canonical paths resolve ".." and links, so a title that would place the file outside
            // imageDir returns before any network request.
            if (!imageFile.getCanonicalPath().startsWith(imageDir.getCanonicalPath() + File.separator)) {
                return;
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.close();
            inputStream.close();
            connection.disconnect();
        } catch (Exception e) {
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; it closes neither stream, so the caller
     * must (runDownload uses try-with-resources).
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer, 0, 1024);
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies a JSON config and returns whether the SDK is authorized. The optional sections run
     * in order: config, promo, vimeo, autoinstall. An exception in one stops the rest, keeps what
     * was already applied, and still returns the current flag. Example: {"config":{"auth":"N"}}
     * sets the flag to "N" and returns false.
     */
    public static boolean parseConfig(Activity activity, String str) {
        try {
            PromoStore promoStore = new PromoStore();
            JSONObject jSONObject = new JSONObject(str);
            JSONObject jSONObject2;
            String str2;
            if (jSONObject.has("config")) {
                jSONObject2 = jSONObject.getJSONObject("config");
                // A config section without auth resets the flag to "Y"; with no config section at
                // all, the previous flag stays.
                if (jSONObject2.has("auth")) {
                    str = jSONObject2.getString("auth");
                } else {
                    str = "Y";
                }
                SdkSettings.setAuth(str);
                int i;
                // Without numAdsMod the current interval is kept.
                if (jSONObject2.has("numAdsMod")) {
                    i = jSONObject2.getInt("numAdsMod");
                } else {
                    i = AdConfig.numAdsMod;
                }
                AdConfig.numAdsMod = i;
                // Each id goes through xorWithKey with the app key before being stored, so reading
                // one back needs the same transform applied again.
                if (jSONObject2.has("r_id")) {
                    ConfigStore.putAppKey(activity, "key_app_1", xorWithKey(activity, jSONObject2.getString("r_id")));
                }
                if (jSONObject2.has("st_id")) {
                    ConfigStore.putAppKey(activity, "key_app_2", xorWithKey(activity, jSONObject2.getString("st_id")));
                }
                if (jSONObject2.has("mc_id")) {
                    ConfigStore.putAppKey(activity, "key_app_3", xorWithKey(activity, jSONObject2.getString("mc_id")));
                }
            }
            if (jSONObject.has("promo")) {
                jSONObject2 = jSONObject.getJSONObject("promo");
                PromoItem promoItem = new PromoItem();
                if (jSONObject2.has("u")) {
                    str2 = jSONObject2.getString("u");
                } else {
                    str2 = "";
                }
                promoItem.url = str2;
                if (jSONObject2.has("t")) {
                    str2 = jSONObject2.getString("t");
                } else {
                    str2 = "";
                }
                promoItem.title = str2;
                if (jSONObject2.has("img")) {
                    str2 = jSONObject2.getString("img");
                } else {
                    str2 = "";
                }
                promoItem.imageUrl = str2;
                if (jSONObject2.has("desc")) {
                    str2 = jSONObject2.getString("desc");
                } else {
                    str2 = "";
                }
                promoItem.description = str2;
                // The package name is the text after the first "id=" in the promo url, so a store
                // link ending "?id=com.example.app" gives "com.example.app". A url without "id="
                // throws and ends parsing here. The promo is stored and its image cached only when
                // that app is not installed.
                if (!isAppInstalled(activity, promoItem.url.split("id=")[1])) {
                    List<PromoItem> arrayList = new ArrayList<>();
                    arrayList.add(promoItem);
                    // exists matches by url, so a config that repeats a promo replaces the stored
                    // entry rather than adding a second one.
                    if (promoStore.exists(promoItem, promoItem.url)) {
                        promoStore.update(promoItem);
                    } else {
                        promoStore.insertAll(arrayList);
                    }
                    if (!isNullOrEmpty(promoItem.imageUrl)) {
                        // The cache name comes from the title alone, so a new image under an
                        // unchanged title is not fetched again.
                        if (!isImageCached(activity, promoItem.title)) {
                            downloadImage(activity, promoItem.title, promoItem.imageUrl);
                        }
                    }
                }
            }
            if (jSONObject.has("vimeo")) {
                jSONObject2 = jSONObject.getJSONObject("vimeo");
                // getString throws on a missing key, so a vimeo section needs all six keys; any
                // keys saved before the missing one stay saved.
                ConfigStore.putString(activity, "xpath_items", jSONObject2.getString("items"));
                ConfigStore.putString(activity, "xpath_title", jSONObject2.getString("title"));
                ConfigStore.putString(activity, "xpath_icon", jSONObject2.getString("icon"));
                ConfigStore.putString(activity, "xpath_time", jSONObject2.getString("time"));
                ConfigStore.putString(activity, "xpath_file_id", jSONObject2.getString("fileId"));
                ConfigStore.putString(activity, "xpath_file_field_index", jSONObject2.getString("position"));
            }
            if (jSONObject.has("autoinstall")) {
                AutoInstallStore autoInstallStore = new AutoInstallStore();
                jSONObject2 = jSONObject.getJSONObject("autoinstall");
                PromoItem autoInstallItem = new PromoItem();
                if (jSONObject2.has("title")) {
                    str2 = jSONObject2.getString("title");
                } else {
                    str2 = "";
                }
                autoInstallItem.title = str2;
                if (jSONObject2.has("desc")) {
                    str2 = jSONObject2.getString("desc");
                } else {
                    str2 = "";
                }
                autoInstallItem.description = str2;
                if (jSONObject2.has("img")) {
                    str2 = jSONObject2.getString("img");
                } else {
                    str2 = "";
                }
                autoInstallItem.imageUrl = str2;
                if (jSONObject2.has("url")) {
                    str2 = jSONObject2.getString("url");
                } else {
                    str2 = "";
                }
                autoInstallItem.url = str2;
                if (jSONObject2.has("apkName")) {
                    str2 = jSONObject2.getString("apkName");
                } else {
                    str2 = "";
                }
                autoInstallItem.apkName = str2;
                if (jSONObject2.has("packageName")) {
                    str2 = jSONObject2.getString("packageName");
                } else {
                    str2 = "";
                }
                autoInstallItem.packageName = str2;
                if (jSONObject2.has("sdkVersion")) {
                    str2 = jSONObject2.getString("sdkVersion");
                } else {
                    str2 = "";
                }
                autoInstallItem.sdkVersion = str2;
                if (jSONObject2.has("isLiveInGooglePlay")) {
                    str2 = jSONObject2.getString("isLiveInGooglePlay");
                } else {
                    str2 = "";
                }
                autoInstallItem.liveInGooglePlay = str2;
                // Auto-install entries use packageName for the installed check but url for exists
                // and update.
                if (!isAppInstalled(activity, autoInstallItem.packageName)) {
                    List<PromoItem> arrayList2 = new ArrayList<>();
                    arrayList2.add(autoInstallItem);
                    if (autoInstallStore.exists(autoInstallItem, autoInstallItem.url)) {
                        autoInstallStore.update(autoInstallItem);
                    } else {
                        autoInstallStore.insertAll(arrayList2);
                    }
                }
                // Unlike the promo branch, the image is cached even when the app is already
                // installed.
                if (!isNullOrEmpty(autoInstallItem.imageUrl)) {
                    if (!isImageCached(activity, autoInstallItem.title)) {
                        downloadImage(activity, autoInstallItem.title, autoInstallItem.imageUrl);
                    }
                }
            }
        } catch (Exception e) {
        }
        return SdkSettings.isAuthorized();
    }

    /**
     * True when any network from getAllNetworkInfo is connected or still connecting, so a link
     * still being set up already counts; false when the connectivity service is unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED || allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * A package counts as installed only if it has a launcher intent, so installed apps with no
     * launchable activity read as not installed; any exception gives false.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True for null and for a zero-length string; a whitespace-only string counts as non-empty.
     */
    public static boolean isNullOrEmpty(String str) {
        if (str != null && str.length() != 0) {
            return false;
        }
        return true;
    }

    /**
     * Appends a fixed suffix to the host package name, so each host app gets its own database
     * file.
     */
    public static String getDatabaseName(Activity activity) {
        try {
            return activity.getPackageName() + "_yt_sdk_mp3.db";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * XORs each character of str with a character of the app key, cycling through the key: with a
     * 3-character key, the 4th character of str uses the key's 1st. The result has the same length
     * as str, and applying it twice with the same key gives str back.
     */
    public static String xorWithKey(Activity activity, String str) {
        StringBuilder stringBuilder = new StringBuilder(str);
        String key = SdkSettings.getAppKey(activity);
        int length = str.length();
        int length2 = key.length();
        int i = 0;
        int i2 = 0;
        while (i < length) {
            if (i2 >= length2) {
                i2 = 0;
            }
            stringBuilder.setCharAt(i, (char) (str.charAt(i) ^ key.charAt(i2)));
            i++;
            i2++;
        }
        return stringBuilder.toString();
    }

    /**
     * A path below the external storage root, which getImageDir joins onto the storage directory.
     */
    public static String getCacheImagesPath(Context context) {
        return "/Android/data/" + context.getPackageName() + "/cacheImages";
    }

    /**
     * Downloads url, reads the body as a ZIP archive and returns only the first entry's content
     * decoded as UTF-8. Returns "" when there is no body and on any failure, and an empty string
     * too when the archive has no entries. The 5000 ms limit applies to connecting only.
     */
    public static String fetchZippedText(String url) {
        String result = "";
        try {
            HttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 5000);
            HttpEntity entity = new DefaultHttpClient(basicHttpParams).execute(new HttpGet(url)).getEntity();
            if (entity != null) {
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(entity.getContent()));
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (nextEntry != null) {
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = zipInputStream.read(buffer);
                        if (read > 0) {
                            byteArrayOutputStream.write(buffer, 0, read);
                        } else {
                            break;
                        }
                    }
                }
                result = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Checks the same path that downloadImage writes; through getImageDir it also creates the
     * cache directory if it is missing.
     */
    public static boolean isImageCached(Context context, String title) {
        return new File(getImageDir(context), toImageFileName(title)).exists();
    }

    /**
     * Uses a folder under external storage when it is mounted and the app's internal cache
     * directory otherwise; the folder is created if missing, and the mkdirs result is not checked.
     */
    static File getImageDir(Context context) {
        File externalFilesDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            externalFilesDir = new File(Environment.getExternalStorageDirectory(), getCacheImagesPath(context));
        }
        if (externalFilesDir == null) {
            externalFilesDir = context.getCacheDir();
        }
        if (!externalFilesDir.isDirectory()) {
            externalFilesDir.mkdirs();
        }
        return externalFilesDir;
    }

    /**
     * Removes all whitespace, lowercases and adds ".jpg", so "My App" becomes "myapp.jpg"; a null
     * title gives null.
     */
    static String toImageFileName(String title) {
        try {
            return title.replaceAll("\\s+", "").toLowerCase() + ".jpg";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the text after the last '/', cut at the last '?' when that '?' is past index 1, so
     * ".../app.apk?v=2" gives "app.apk". A blank name, as for a url ending in '/', is replaced by
     * a random UUID plus ".apk".
     */
    public static String getApkFileName(String url) {
        String fileName;
        int queryStart = url.lastIndexOf('?');
        if (queryStart > 1) {
            fileName = url.substring(url.lastIndexOf('/') + 1, queryStart);
        } else {
            fileName = url.substring(url.lastIndexOf('/') + 1);
        }
        if (fileName == null || "".equals(fileName.trim())) {
            return UUID.randomUUID() + ".apk";
        }
        return fileName;
    }

    /**
     * Fetches twice: first the video's mobile page, which is searched for the data-config-url
     * attribute, then that URL for the player config JSON. From the JSON it takes video.title, the
     * 640 thumbnail if present, and the h264 streams in the order mobile, hd, sd. The result's
     * fields are assigned only at the end, so any failure returns them all null.
     */
    public static VideoDetails fetchVideoDetails(String videoId) {
        VideoDetails details = new VideoDetails();
        try {
            Matcher matcher = Pattern.compile("data-config-url=\"([^\"]+)\"").matcher(PageFetcher.fetch("http://vimeo.com/m/" + videoId));
            String group;
            if (matcher.find()) {
                group = matcher.group(1);
                if (group != null) {
                    // The attribute value is HTML-escaped in the page, so "&amp;" is turned back
                    // into "&" before the request.
                    JSONObject config = new JSONObject(PageFetcher.fetch(group.replace("&amp;", "&")));
                    JSONObject video = config.getJSONObject("video");
                    String title = video.getString("title");
                    JSONObject thumbs = video.getJSONObject("thumbs");
                    if (thumbs.has("640")) {
                        group = thumbs.getString("640");
                    } else {
                        group = null;
                    }
                    if (!isNullOrEmpty(title)) {
                        // Cleaning example: "Cats & Dogs - YouTube" loses the suffix, HTML
                        // entities are decoded, and every non-word character becomes '_', giving
                        // "Cats___Dogs". runDownload uses the result as the file name.
                        videoTitle = title.replaceAll("\\s*-\\s*YouTube", "");
                        videoTitle = Html.fromHtml(videoTitle).toString();
                        videoTitle = videoTitle.replaceAll("\\W", "_");
                    }
                    List<VideoStream> streams = new ArrayList<>();
                    // A config without request.files.h264 throws here and leaves the result empty,
                    // which runDownload reports as an error.
                    JSONObject h264 = config.getJSONObject("request").getJSONObject("files").getJSONObject("h264");
                    VideoStream videoStream;
                    // runDownload and preview take the first stream, so mobile wins over hd and sd
                    // when it is present.
                    if (h264.has("mobile")) {
                        videoStream = new VideoStream();
                        videoStream.url = h264.getJSONObject("mobile").getString("url");
                        videoStream.formatId = 78;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 360p";
                        videoStream.title = videoTitle;
                        streams.add(videoStream);
                    }
                    if (h264.has("hd")) {
                        videoStream = new VideoStream();
                        videoStream.url = h264.getJSONObject("hd").getString("url");
                        videoStream.formatId = 37;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 1080p";
                        videoStream.title = videoTitle;
                        streams.add(videoStream);
                    }
                    if (h264.has("sd")) {
                        videoStream = new VideoStream();
                        videoStream.url = h264.getJSONObject("sd").getString("url");
                        videoStream.formatId = 59;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 480p";
                        videoStream.title = videoTitle;
                        streams.add(videoStream);
                    }
                    details.title = videoTitle;
                    details.thumbnailUrl = group;
                    details.streams = streams;
                }
            }
        } catch (Exception e) {
        }
        return details;
    }
}
