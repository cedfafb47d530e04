/*
 * Thin static wrappers over android.util.Log at four levels, plus a tag derived from the caller's
 * class name.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.util.Log;

/**
 * The app's logger over android.util.Log.
 */
public class AppLogger {

    /**
     * The simple name of the class that calls this, without any inner class part.
     */
    public static String getTag() {
        // Index 1 of the stack is the method that called getTag, so a caller in
        // "a.b.MainActivity$1" yields "MainActivity". A simple name that begins with '$' is kept
        // whole.
        String className = new Throwable().getStackTrace()[1].getClassName();
        String simpleName = className.substring(className.lastIndexOf('.') + 1);
        int inner = simpleName.indexOf('$');
        return inner > 0 ? simpleName.substring(0, inner) : simpleName;
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String tag, String message) {
        Log.v(tag, message);
    }
}
