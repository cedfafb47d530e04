/*
 * Keeps one process-wide event map that setEvent replaces and every other method reads. The
 * availability and activity checks, the title getter and openEvent all use that map. openEvent
 * passes the title and url to HelpActivity as the WEBVIEW_TITLE and WEBVIEW_URL extras.
 */
package valrorix.minecraft.mods.maps.worldsmcpe.event;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.Map;

import valrorix.minecraft.mods.maps.worldsmcpe.HelpActivity;

/**
 * Holds the event that EventParser read. It is available when it has a title and a url, and
 * active while now lies between its start and end.
 */
public class EventManager {

    /**
     * Created lazily by the synchronized getInstance, so every caller shares whichever map was
     * passed to setEvent last.
     */
    private static EventManager instance;

    private Map<String, Object> event;

    public static synchronized EventManager getInstance() {
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    /**
     * Replaces the whole map; passing null makes the event unavailable and makes getEventTitle
     * return null.
     */
    public void setEvent(Map<String, Object> event) {
        this.event = event;
    }

    public boolean isEventAvailable() {
        return event != null && !TextUtils.isEmpty((String) event.get("title"))
                && !TextUtils.isEmpty((String) event.get("url"));
    }

    public boolean isEventActive() {
        long now = System.currentTimeMillis();
        // start and end are epoch milliseconds and must be stored as Long for the unboxing casts,
        // and both bounds are inclusive: with start 1000 and end 2000, now 2000 is active and now
        // 2001 is not.
        return isEventAvailable() && (long) event.get("start") <= now && now <= (long) event.get("end");
    }

    public String getEventTitle() {
        return event == null ? null : (String) event.get("title");
    }

    /**
     * Opens the event's page under its title; without an event it does nothing.
     */
    public void openEvent(Context context) {
        if (!isEventAvailable()) {
            return;
        }
        Intent intent = new Intent(context, HelpActivity.class);
        intent.putExtra("WEBVIEW_TITLE", getEventTitle());
        intent.putExtra("WEBVIEW_URL", (String) event.get("url"));
        context.startActivity(intent);
    }
}
