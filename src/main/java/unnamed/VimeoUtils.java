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
    static AnalyticsTracker tracker;
    static String videoTitle;
    String logTag;
    int logLevel;

    public static int getVersionCode(Activity activity) {
        int version;
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            version = 0;
        }
        return version;
    }

    public static int getResourceId(Activity activity, String str, String str2) {
        if (activity != null) {
            try {
                Class[] cls = Class.forName(activity.getPackageName() + ".R").getClasses();
                Class cls2 = null;
                for (int i = 0; i < cls.length; i++) {
                    if (cls[i].getName().split("\\$")[1].equals(str)) {
                        cls2 = cls[i];
                        break;
                    }
                }
                if (cls2 != null) {
                    return cls2.getField(str2).getInt(cls2);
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

    static String extractValue(Element element, String str) {
        String[] split = str.split("####");
        String value;
        Element first = element.select(split[0]).first();
        if (first != null) {
            if ("text".equalsIgnoreCase(split[1])) {
                value = first.text();
                return value;
            }
            value = first.attr(split[1]);
            return value;
        }
        value = "";
        return value;
    }

    public static List<VideoItem> searchVideos(Activity activity, String str, int i) {
        List<VideoItem> list = new ArrayList<>();
        try {
            String query = URLEncoder.encode(str, "UTF-8");
            String format = String.format("http://vimeo.com/m/search?q=%s", query);
            if (i > 1) {
                format = String.format("http://vimeo.com/search/page:%s/sort:relevant/format:thumbnail?q=%s", i, query);
            }
            Elements select = Jsoup.connect(format).userAgent("Mozilla/5.0 (iPhone; U; CPU iPhone OS 3_0 like Mac OS X; en-us) AppleWebKit/528.18 (KHTML, like Gecko) Version/4.0 Mobile/7A341 Safari/528.16").get().select(ConfigStore.getString(activity, "xpath_items", "ul[class=js-clip-list clip] > li"));
            if (select != null && select.size() != 0) {
                for (Element element : select) {
                    String title = extractValue(element, ConfigStore.getString(activity, "xpath_title", "li > a > h3####text"));
                    String icon = extractValue(element, ConfigStore.getString(activity, "xpath_icon", "li > a > img####src"));
                    String time = extractValue(element, ConfigStore.getString(activity, "xpath_time", "li > a[class=item_info] > time####text"));
                    String fileId = extractValue(element, ConfigStore.getString(activity, "xpath_file_id", "li > a####href"));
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
            return list;
        } catch (IOException e) {
            e.printStackTrace();
            return list;
        } catch (Exception e) {
            e.printStackTrace();
            return list;
        }
        return null;
    }

    public static void trackPage(Activity activity, int i) {
        if (tracker == null) {
            tracker = AnalyticsTracker.getInstance();
            tracker.startSession("UA-00000000-0", activity);
        }
        switch (i) {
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

    public static void downloadImage(Context context, String str, String str2) {
        try {
            File imageDir = getImageDir(context);
            File imageFile = new File(imageDir, toImageFileName(str));
            if (!imageFile.getCanonicalPath().startsWith(imageDir.getCanonicalPath() + File.separator)) {
                return;
            }
            HttpURLConnection openConnection = (HttpURLConnection) new URL(str2).openConnection();
            openConnection.setDoInput(true);
            openConnection.connect();
            InputStream inputStream = openConnection.getInputStream();
            Bitmap decodeStream = BitmapFactory.decodeStream(inputStream);
            FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            decodeStream.compress(Bitmap.CompressFormat.JPEG, 85, byteArrayOutputStream);
            fileOutputStream.write(byteArrayOutputStream.toByteArray());
            fileOutputStream.close();
            inputStream.close();
            openConnection.disconnect();
        } catch (Exception e) {
        }
    }

    public static void copyStream(InputStream inputStream, OutputStream outputStream) {
        try {
            byte[] bArr = new byte[1024];
            while (true) {
                int read = inputStream.read(bArr, 0, 1024);
                if (read != -1) {
                    outputStream.write(bArr, 0, read);
                } else {
                    return;
                }
            }
        } catch (Exception e) {
        }
    }

    public static boolean parseConfig(Activity activity, String str) {
        try {
            PromoStore promoStore = new PromoStore();
            JSONObject jSONObject = new JSONObject(str);
            JSONObject jSONObject2;
            String str2;
            if (jSONObject.has("config")) {
                jSONObject2 = jSONObject.getJSONObject("config");
                if (jSONObject2.has("auth")) {
                    str = jSONObject2.getString("auth");
                } else {
                    str = "Y";
                }
                SdkSettings.setAuth(str);
                int i;
                if (jSONObject2.has("numAdsMod")) {
                    i = jSONObject2.getInt("numAdsMod");
                } else {
                    i = AdConfig.numAdsMod;
                }
                AdConfig.numAdsMod = i;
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
                if (!isAppInstalled(activity, promoItem.url.split("id=")[1])) {
                    List<PromoItem> arrayList = new ArrayList<>();
                    arrayList.add(promoItem);
                    if (promoStore.exists(promoItem, promoItem.url)) {
                        promoStore.update(promoItem);
                    } else {
                        promoStore.insertAll(arrayList);
                    }
                    if (!isNullOrEmpty(promoItem.imageUrl)) {
                        if (!isImageCached(activity, promoItem.title)) {
                            downloadImage(activity, promoItem.title, promoItem.imageUrl);
                        }
                    }
                }
            }
            if (jSONObject.has("vimeo")) {
                jSONObject2 = jSONObject.getJSONObject("vimeo");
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
                if (!isAppInstalled(activity, autoInstallItem.packageName)) {
                    List<PromoItem> arrayList2 = new ArrayList<>();
                    arrayList2.add(autoInstallItem);
                    if (autoInstallStore.exists(autoInstallItem, autoInstallItem.url)) {
                        autoInstallStore.update(autoInstallItem);
                    } else {
                        autoInstallStore.insertAll(arrayList2);
                    }
                }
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

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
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

    public static boolean isAppInstalled(Context context, String str) {
        try {
            if (context.getPackageManager().getLaunchIntentForPackage(str) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNullOrEmpty(String str) {
        if (str != null && str.length() != 0) {
            return false;
        }
        return true;
    }

    public static String getDatabaseName(Activity activity) {
        try {
            return activity.getPackageName() + "_yt_sdk_mp3.db";
        } catch (Exception e) {
            return null;
        }
    }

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

    public static String getCacheImagesPath(Context context) {
        return "/Android/data/" + context.getPackageName() + "/cacheImages";
    }

    public static String fetchZippedText(String str) {
        String result = "";
        try {
            HttpParams basicHttpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(basicHttpParams, 5000);
            HttpEntity entity = new DefaultHttpClient(basicHttpParams).execute(new HttpGet(str)).getEntity();
            if (entity != null) {
                ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(entity.getContent()));
                ZipEntry nextEntry = zipInputStream.getNextEntry();
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (nextEntry != null) {
                    byte[] bArr = new byte[4096];
                    while (true) {
                        int read = zipInputStream.read(bArr);
                        if (read > 0) {
                            byteArrayOutputStream.write(bArr, 0, read);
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

    public static boolean isImageCached(Context context, String str) {
        return new File(getImageDir(context), toImageFileName(str)).exists();
    }

    static File getImageDir(Context context) {
        File externalFilesDir = null;
        if (Environment.getExternalStorageState().equals("mounted")) {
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

    static String toImageFileName(String str) {
        String fileName;
        try {
            fileName = str.replaceAll("\\s+", "").toLowerCase() + ".jpg";
            return fileName;
        } catch (Exception e) {
            fileName = null;
        }
        return fileName;
    }

    public static String getApkFileName(String str) {
        String substring;
        int lastIndexOf = str.lastIndexOf('?');
        if (lastIndexOf > 1) {
            substring = str.substring(str.lastIndexOf('/') + 1, lastIndexOf);
        } else {
            substring = str.substring(str.lastIndexOf('/') + 1);
        }
        if (substring == null || "".equals(substring.trim())) {
            return UUID.randomUUID() + ".apk";
        }
        return substring;
    }

    public static VideoDetails fetchVideoDetails(String str) {
        VideoDetails details = new VideoDetails();
        try {
            Matcher matcher = Pattern.compile("data-config-url=\"([^\"]+)\"").matcher(PageFetcher.fetch("http://vimeo.com/m/" + str));
            String group;
            if (matcher.find()) {
                group = matcher.group(1);
                if (group != null) {
                    JSONObject jSONObject = new JSONObject(PageFetcher.fetch(group.replace("&amp;", "&")));
                    JSONObject jSONObject2 = jSONObject.getJSONObject("video");
                    String string = jSONObject2.getString("title");
                    JSONObject jSONObject3 = jSONObject2.getJSONObject("thumbs");
                    if (jSONObject3.has("640")) {
                        group = jSONObject3.getString("640");
                    } else {
                        group = null;
                    }
                    if (!isNullOrEmpty(string)) {
                        videoTitle = string.replaceAll("\\s*-\\s*YouTube", "");
                        videoTitle = Html.fromHtml(videoTitle).toString();
                        videoTitle = videoTitle.replaceAll("\\W", "_");
                    }
                    List<VideoStream> arrayList = new ArrayList<>();
                    JSONObject jSONObject4 = jSONObject.getJSONObject("request").getJSONObject("files").getJSONObject("h264");
                    VideoStream videoStream;
                    if (jSONObject4.has("mobile")) {
                        videoStream = new VideoStream();
                        videoStream.url = jSONObject4.getJSONObject("mobile").getString("url");
                        videoStream.formatId = 78;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 360p";
                        videoStream.title = videoTitle;
                        arrayList.add(videoStream);
                    }
                    if (jSONObject4.has("hd")) {
                        videoStream = new VideoStream();
                        videoStream.url = jSONObject4.getJSONObject("hd").getString("url");
                        videoStream.formatId = 37;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 1080p";
                        videoStream.title = videoTitle;
                        arrayList.add(videoStream);
                    }
                    if (jSONObject4.has("sd")) {
                        videoStream = new VideoStream();
                        videoStream.url = jSONObject4.getJSONObject("sd").getString("url");
                        videoStream.formatId = 59;
                        videoStream.extension = "mp4";
                        videoStream.label = "MP4 - 480p";
                        videoStream.title = videoTitle;
                        arrayList.add(videoStream);
                    }
                    details.title = videoTitle;
                    details.thumbnailUrl = group;
                    details.streams = arrayList;
                }
            }
        } catch (Exception e) {
        }
        return details;
    }
}
