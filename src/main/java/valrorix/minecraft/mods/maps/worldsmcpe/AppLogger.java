package valrorix.minecraft.mods.maps.worldsmcpe;

import android.util.Log;

import utils.Log2;

/**
 * The app's logger under its other name, with an info level.
 */
public class AppLogger extends Log2 {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }
}
