/*
 * Pins, under Robolectric, how SafeCast converts JSON values, how TagHelper.formatCount shortens
 * counts, and when EventManager treats an event as available or active.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import utils.SafeCast;
import valrorix.minecraft.mods.maps.worldsmcpe.event.EventManager;

/**
 * The rules that the lists and the More screen rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void safeCastConvertsJsonNumbersAndFallsBackOnOtherTypes() {
        // 12.7 expects 12, so the fraction is dropped rather than rounded up to 13.
        assertEquals(Integer.valueOf(12), SafeCast.castOrDefault(12.7, Integer.class, 0));
        assertEquals(Float.valueOf(4.5f), SafeCast.cast(4.5, Float.class));
        assertEquals("Sky Castle", SafeCast.castOrDefault("Sky Castle", String.class, ""));
        // A numeric string is not parsed: "12" yields the default 7.
        assertEquals(Integer.valueOf(7), SafeCast.castOrDefault("12", Integer.class, 7));
        assertNull(SafeCast.cast(null, Double.class));
    }

    @Test
    public void countsShortenToThousandsAndMillions() {
        assertEquals("999", TagHelper.formatCount(999, true));
        // 1234 expects 1.2K and 1234567 expects 1.2M, with one decimal each; with false, 1234
        // keeps all its digits.
        assertEquals("1.2K", TagHelper.formatCount(1234, true));
        assertEquals("1.2M", TagHelper.formatCount(1234567, true));
        assertEquals("1234", TagHelper.formatCount(1234, false));
    }

    @Test
    public void anEventNeedsTitleAndUrlAndIsActiveOnlyInItsTime() throws Exception {
        // getInstance is shared, so the second setEvent replaces the first, and the event left
        // here can carry into other tests.
        EventManager events = EventManager.getInstance();
        long now = System.currentTimeMillis();
        events.setEvent(EventParser.parse(new JSONObject("{\"title\": \"Build Week\"}")));
        // A title without a url is not available, and opening such an event starts no activity.
        assertFalse(events.isEventAvailable());
        events.openEvent(RuntimeEnvironment.getApplication());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The event starts one minute from now and ends two minutes from now, so it is available
        // but not yet active.
        events.setEvent(EventParser.parse(new JSONObject().put("title", "Build Week").put("url", "https://example.com")
                .put("start", now + 60000).put("end", now + 120000)));
        assertTrue(events.isEventAvailable());
        assertFalse(events.isEventActive());
    }
}
