/*
 * Static app-wide flags; adsEnabled, true by default, gates the detail screen's interstitials.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

public class AppConfig
{
    public static boolean adsEnabled = true; // global ads switch
    public static String buildTag;
    public static boolean debugMode;

}
