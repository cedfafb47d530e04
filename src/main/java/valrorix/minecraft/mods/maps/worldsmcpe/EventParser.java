/*
 * Copies the four event fields from a JSON object into a map; optString and optLong turn missing
 * fields into "" and 0 rather than throwing.
 */
package valrorix.minecraft.mods.maps.worldsmcpe;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Reads an event from remote config's "event_infomation": {"title", "url", "start", "end"}, the
 * times in milliseconds since the epoch.
 */
public class EventParser {

    public static HashMap<String, Object> parse(JSONObject json) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("title", json.optString("title"));
        event.put("url", json.optString("url"));
        event.put("start", json.optLong("start"));
        event.put("end", json.optLong("end"));
        return event;
    }
}
