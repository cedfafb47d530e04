/*
 * Tests the More tab: its version text, the help, tutorial and notifications options, and the
 * event row fed from Remote Config. It also covers options hidden by config or set up from a
 * stored login. Each test fills config first, and openMore sets it as defaults before starting the
 * app, so the tab is built from those values. click clears earlier starts, so the intent it
 * returns is the one this click started.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static valrorix.minecraft.mods.maps.worldsmcpe.MainScreenTest.text;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MoreScreenTest {

    /**
     * The help url used when no info_url is set.
     */
    private static final String DEFAULT_HELP = "https://storage.bhs.cloud.ovh.net/v1/AUTH_PROJECT_ID/minecraft/help.html";

    private final HashMap<String, Object> config = new HashMap<>();
    private MainActivity main;

    private View openMore() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        main = MainScreenTest.startApp();
        main.findViewById(R.id.tab_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.more_container);
    }

    private Intent click(View more, int id) {
        shadowOf(main).clearNextStartedActivities();
        more.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Builds the event JSON with start and end as millisecond offsets from now. For example,
     * event(-60000, 60000) runs from a minute ago to a minute ahead, so it is active.
     */
    private static String event(long startOffset, long endOffset) {
        long now = System.currentTimeMillis();
        return "{\"title\": \"Build Week\", \"url\": \"https://example.com/event\", \"start\": " + (now + startOffset)
                + ", \"end\": " + (now + endOffset) + "}";
    }

    @Test
    public void showsTheVersionAndOpensHelpTutorialAndNotifications() {
        config.put("tutorial_url", "https://example.com/tutorial");
        View more = openMore();
        assertEquals("1.0", text(more, R.id.version_string));

        Intent help = click(more, R.id.option_help);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        // With no info_url, help opens DEFAULT_HELP as WEBVIEW_URL, and HelpActivity's WebView
        // loads it.
        assertEquals(DEFAULT_HELP, help.getStringExtra("WEBVIEW_URL"));
        HelpActivity page = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        assertEquals("Help", text(page.getWindow().getDecorView(), R.id.txt_title));
        assertEquals(DEFAULT_HELP, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        Intent tutorial = click(more, R.id.option_tutorial);
        assertEquals("Tutorial", tutorial.getStringExtra("WEBVIEW_TITLE"));
        assertEquals("https://example.com/tutorial", tutorial.getStringExtra("WEBVIEW_URL"));

        Intent notifications = click(more, R.id.option_notifications);
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, notifications).setup().get();
        assertEquals("Notifications", text(screen.getWindow().getDecorView(), R.id.txt_title));
        screen.findViewById(R.id.btn_close).performClick();
        assertEquals(true, screen.isFinishing());
    }

    @Test
    public void theEventRowFollowsRemoteConfigOnEachPull() {
        config.put("info_url", "https://example.com/help");
        config.put("event_infomation", event(-60000, 60000));
        View more = openMore();
        View eventRow = more.findViewById(R.id.option_event);
        assertEquals(View.VISIBLE, eventRow.getVisibility());
        assertEquals("Build Week", text(more, R.id.option_event_title));
        Intent event = click(more, R.id.option_event);
        assertEquals("Build Week", event.getStringExtra("WEBVIEW_TITLE"));
        assertEquals("https://example.com/event", event.getStringExtra("WEBVIEW_URL"));
        // info_url replaces the default help url.
        assertEquals("https://example.com/help", click(more, R.id.option_help).getStringExtra("WEBVIEW_URL"));

        SwipeRefreshLayout refresh = more.findViewById(R.id.refresh);
        // Takes the pull listener by reflection to run a refresh without a swipe gesture.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(refresh, "mListener");
        // Event JSON that does not parse leaves the row as it was, still visible, and the refresh
        // spinner still stops.
        config.put("event_infomation", "{not json");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, eventRow.getVisibility());
        assertEquals(false, refresh.isRefreshing());

        // An event that ended a minute ago is no longer active, so the next pull hides the row.
        config.put("event_infomation", event(-120000, -60000));
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        pull.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, eventRow.getVisibility());
    }

    @Test
    public void addonRequestHiddenAtOneHidesTheRequestRow() {
        config.put("addon_request_hidden", 1);
        assertEquals(View.GONE, openMore().findViewById(R.id.option_addon_request).getVisibility());
    }

    @Test
    public void aStoredGoogleLoginSetsUpSignInWhoseFailureShowsAToast() {
        // commit() writes synchronously, so the login type is stored before the tab reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREF_MCPE_ADDONS", Context.MODE_PRIVATE)
                .edit().putString("LOGIN_TYPE", "google").commit();
        openMore();
        // The sign-in set up for the stored google login fails under Robolectric, and the failure
        // shows as a toast.
        assertEquals("Google Play services are not available on this device", ShadowToast.getTextOfLatestToast());
    }
}
