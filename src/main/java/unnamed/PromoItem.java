/*
 * Plain holder for one promoted or auto-install app; parseConfig turns absent JSON keys into empty
 * strings, and the promo section never sets apkName, packageName, sdkVersion or liveInGooglePlay.
 */
package unnamed;

/**
 * A promoted or auto-installed app, as parseConfig reads it.
 */
public class PromoItem {
    public String url;
    public String title;
    public String imageUrl;
    public String description;
    public String apkName;
    public String packageName;
    public String sdkVersion;
    public String liveInGooglePlay;
}
