/*
 * Keeps a static reference to the running Application, set first in onCreate so that code without
 * a context can reach it, then initializes Fresco and starts AdManager. getInstance returns null
 * until onCreate has run.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.app.Application;
import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

import valrorix.minecraft.mods.maps.worldsmcpe.addonlist.AddonListAdapter;

public class MyApplication extends Application {

    private static MyApplication instance;

    /**
     * The running application, for code that has no context of its own.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // SimpleDraweeView can't inflate before Fresco is initialized.
        Fresco.initialize(this);
        AdManager.getInstance().start(this);
    }

    public static boolean isTablet(Context context) {
        return AddonListAdapter.isTablet(context);
    }
}
