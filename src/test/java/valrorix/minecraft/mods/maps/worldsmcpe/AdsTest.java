/*
 * Robolectric tests of where ads appear: native ad rows between the entries of the add-on and
 * server lists, the native ad and large banner on a server's detail screen, and the interstitial
 * shown through AdManager. The tests find a native ad by comparing its headline text with
 * NATIVE_AD. A missing ad is shown by row counts or by a dismiss callback that never ran.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static valrorix.minecraft.mods.maps.worldsmcpe.MainScreenTest.row;
import static valrorix.minecraft.mods.maps.worldsmcpe.MainScreenTest.text;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private static final String NATIVE_AD = "Ad placeholder: a native ad shows here";

    @Before
    public void nativeAdAfterEveryRow() {
        HashMap<String, Object> config = new HashMap<>();
        // A ratio of 1 puts an ad row after each of the three list entries, which is why the lists
        // below count 6 rows instead of 3.
        config.put("ad_native_ratio_count", 1);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
    }

    @After
    public void adsBackOn() {
        // adsEnabled is a static field, so a test that turns it off would leave ads off for every
        // later test without this reset.
        AppConfig.adsEnabled = true;
    }

    /**
     * Opens ServerDetailActivity with a server map in EXTRA_INFO and drains the main looper. This
     * lets the ad views set up during launch be in place before the caller inspects them.
     */
    private static ServerDetailActivity showServer() {
        HashMap<String, Object> server = new HashMap<>();
        server.put("name", "Block Party");
        server.put("address", "play.blockparty.example");
        server.put("port", "19132");
        server.put("version", "1.21");
        Intent intent = new Intent().putExtra("EXTRA_INFO", server);
        ServerDetailActivity detail = Robolectric.buildActivity(ServerDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    private static int count(MainActivity main, int listId) {
        return ((RecyclerView) main.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void withRatioOneEveryListRowIsFollowedByAnAdRow() {
        MainActivity main = MainScreenTest.startApp();
        // Three add-ons plus one ad row each gives 6, and position 1 is the first ad row.
        assertEquals(6, count(main, R.id.list_addons));
        assertEquals(NATIVE_AD, text(row(main, R.id.list_addons, 1), R.id.ad_headline));

        main.findViewById(R.id.tab_servers).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, count(main, R.id.list_servers));
        assertEquals(NATIVE_AD, text(row(main, R.id.list_servers, 1), R.id.ad_headline));
    }

    @Test
    public void anAdRowStillWaitingForItsAdStopsWaitingWhenTheScreenCloses() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The loaded ads are dropped and new ones are on their way: an ad row bound now waits.
        AdManager.getInstance().start(screen.get());
        List<ViewGroup> containers = new ArrayList<>();
        for (int listId : new int[] {R.id.list_addons, R.id.list_servers}) {
            RecyclerView list = screen.get().findViewById(listId);
            RecyclerView.Adapter adapter = list.getAdapter();
            // Creates and binds a holder for position 1, the ad row, by hand, so its container is
            // left waiting for an ad when the screen closes.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(1));
            adapter.bindViewHolder(holder, 1);
            containers.add(holder.itemView.findViewById(R.id.ads_container));
        }
        // Idling two seconds of main-looper time gives any delayed ad delivery the chance to run.
        // If closing the screen did not cancel the waiting rows, a container would then hold a
        // child.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (ViewGroup container : containers) {
            assertEquals(0, container.getChildCount());
        }
    }

    @Test
    public void serverDetailShowsItsNativeAdAndALargeBanner() {
        ServerDetailActivity detail = showServer();
        assertEquals(NATIVE_AD, text(detail.findViewById(R.id.serverNativeAdView), R.id.ad_headline));
        ViewGroup banner = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.largeBannerAdView)).getChildAt(0);
        assertEquals("Ad placeholder 320x100", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    @Test
    public void theLoadedInterstitialShowsByItsRatioAndReportsItsClose() {
        ServerDetailActivity detail = showServer();
        boolean[] dismissed = {false};
        // With 0 as the second argument no interstitial shows and the callback stays unset. With 1
        // the loaded interstitial shows and closing it runs the callback.
        AdManager.getInstance().showInterstitialAd(detail, 0, () -> dismissed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dismissed[0]);
        AdManager.getInstance().showInterstitialAd(detail, 1, () -> dismissed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dismissed[0]);
    }

    @Test
    public void withAdsOffNoInterstitialShowsAndTheListsGetNoAdRows() {
        // Ads off: each list keeps only its three entries, and even a ratio of 1 shows no
        // interstitial, so the callback never runs.
        AppConfig.adsEnabled = false;
        MainActivity main = MainScreenTest.startApp();
        assertEquals(3, count(main, R.id.list_addons));
        assertEquals(3, count(main, R.id.list_servers));

        ServerDetailActivity detail = showServer();
        boolean[] dismissed = {false};
        AdManager.getInstance().showInterstitialAd(detail, 1, () -> dismissed[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dismissed[0]);
    }
}
