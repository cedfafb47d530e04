/*
 * A lazily created singleton that turns each custom event into one verbose log line, tagged with
 * this class's name.
 */
package utils;

import valrorix.minecraft.mods.maps.worldsmcpe.AppLogger;

import java.util.Map;

/**
 * Records the app's custom events. No analytics service is part of the project, so each event is
 * written to the log with its parameters.
 */
public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * The params map is printed with its own toString, so a null map reads "null".
     */
    public void trackCustomEvent(String name, Map<String, ?> params) {
        AppLogger.log(AppLogger.getTag(), "Event " + name + " " + params);
    }
}
