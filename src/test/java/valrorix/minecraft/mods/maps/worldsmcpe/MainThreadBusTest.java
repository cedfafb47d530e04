/*
 * Checks that postOnMainThread, called from a background thread, reaches an Otto subscriber on the
 * main looper's thread. The event arrives only once that looper runs.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainThreadBusTest {

    public static class Subscriber {
        final List<String> events = new ArrayList<>();
        Thread thread;

        @Subscribe
        public void onEvent(String event) {
            events.add(event);
            thread = Thread.currentThread();
        }
    }

    @Test
    public void postOnMainThreadFromAnotherThreadReachesTheSubscriberOnTheMainLooper() throws Exception {
        Subscriber subscriber = new Subscriber();
        MainThreadBus.getInstance().register(subscriber);
        try {
            Thread poster = new Thread(() -> MainThreadBus.getInstance().postOnMainThread("refresh"));
            poster.start();
            poster.join();
            // join guarantees the post happened, so idling the main looper runs the delivery it
            // queued.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(List.of("refresh"), subscriber.events);
            assertEquals(Looper.getMainLooper().getThread(), subscriber.thread);
        } finally {
            // The bus is a shared instance, so unregistering in finally keeps this subscriber from
            // receiving later tests' events.
            MainThreadBus.getInstance().unregister(subscriber);
        }
    }
}
