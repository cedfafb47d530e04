/*
 * Process-wide Otto bus singleton, created lazily under a class lock. postOnMainThread queues a
 * Runnable on a Handler tied to the main Looper, and that Runnable posts the event through the
 * singleton, so subscribers get it on the UI thread whatever thread called.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public class MainThreadBus extends Bus
{
    private static MainThreadBus instance;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized MainThreadBus getInstance()
    {
        if (instance == null)
        {
            instance = new MainThreadBus();
        }
        return instance;
    }

    public void postOnMainThread(final Object event)
    {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MainThreadBus.getInstance().post(event);
            }
        });
    }
}
