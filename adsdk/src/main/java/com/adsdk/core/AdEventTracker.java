/*
 * Every public track method passes its event name and alternating parameter names and values to
 * track. track builds one line from them and the shared common parameters and writes it at info
 * level. Both track and setCommonParameter are synchronized on the class, so a line never sees the
 * common parameters half changed. trackAdClicked and trackUserRewarded share trackWithNetwork, the
 * field set that the displayed and closed events extend with network latency.
 */
package com.adsdk.core;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tracks the SDK's events: each is one line in the Android log under the tag AdEventTracker, its
 * name and then its parameters by name, whatever the debug setting. The app's user id, game level
 * and extra parameters go with every event.
 */
public final class AdEventTracker {
    private static final String TAG = "AdEventTracker";
    /**
     * Kept in insertion order, so common parameters trail the event's own in the order first set;
     * replacing a value keeps its place.
     */
    private static final Map<String, String> sCommonParameters = new LinkedHashMap<>();

    private AdEventTracker() {
    }

    /** Adds a parameter to every later event; a null value removes it. */
    public static synchronized void setCommonParameter(String key, String value) {
        // Removing a key that was never set does nothing.
        if (value == null) {
            sCommonParameters.remove(key);
        } else {
            sCommonParameters.put(key, value);
        }
    }

    public static void trackAdLoadRequest(String format, String adUnitId, String placement) {
        // With placement null, trackAdLoadRequest("banner", "u1", null) writes "ad_load_request
        // format=banner ad_unit_id=u1" followed by any common parameters.
        track("ad_load_request", "format", format, "ad_unit_id", adUnitId, "placement", placement);
    }

    public static void trackAdLoaded(String format, String adUnitId, String placement, long loadDuration,
                                     String networkType, String networkName, String networkAdUnitId,
                                     int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
        // Numeric values are boxed and so never dropped; a double prints in Java's form, so an
        // eCPM of 2 appears as ecpm=2.0.
        track("ad_loaded", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "load_duration", loadDuration, "network_type", networkType, "network_name", networkName,
                "network_ad_unit_id", networkAdUnitId, "waterfall_index", waterfallIndex,
                "network_latency", networkLatency, "creative_id", creativeId, "ecpm", eCPM);
    }

    public static void trackAdLoadFailed(String format, String adUnitId, String placement, String error,
                                         long loadDuration) {
        // A null error is left out of the line rather than written as null.
        track("ad_load_failed", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "error", error, "load_duration", loadDuration);
    }

    public static void trackShowInvoked(String format, String adUnitId, String placement, String error) {
        // When error is null the line carries only format, ad unit and placement.
        track("ad_show_invoked", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "error", error);
    }

    public static void trackAdShow(String format, String adUnitId, String placement, String networkName,
                                   String creativeId) {
        track("ad_show", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "network_name", networkName, "creative_id", creativeId);
    }

    public static void trackAdDisplayed(String format, String adUnitId, String placement, String networkType,
                                        String networkName, String networkAdUnitId, int waterfallIndex,
                                        long networkLatency, String creativeId, double eCPM) {
        // The same fields as ad_loaded without load_duration.
        track("ad_displayed", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "network_type", networkType, "network_name", networkName,
                "network_ad_unit_id", networkAdUnitId, "waterfall_index", waterfallIndex,
                "network_latency", networkLatency, "creative_id", creativeId, "ecpm", eCPM);
    }

    public static void trackAdDisplayFailed(String format, String adUnitId, String placement,
                                            String networkType, String networkName, String networkAdUnitId,
                                            int waterfallIndex, String creativeId, String error,
                                            long loadDuration) {
        // Unlike ad_displayed, this carries error and load_duration and no network latency or
        // eCPM.
        track("ad_display_failed", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "network_type", networkType, "network_name", networkName,
                "network_ad_unit_id", networkAdUnitId, "waterfall_index", waterfallIndex,
                "creative_id", creativeId, "error", error, "load_duration", loadDuration);
    }

    public static void trackAdClicked(String format, String adUnitId, String placement, String networkType,
                                      String networkName, String networkAdUnitId, int waterfallIndex,
                                      String creativeId, double eCPM) {
        trackWithNetwork("ad_clicked", format, adUnitId, placement, networkType, networkName, networkAdUnitId,
                waterfallIndex, creativeId, eCPM);
    }

    public static void trackAdClosed(String format, String adUnitId, String placement, String networkType,
                                     String networkName, String networkAdUnitId, int waterfallIndex,
                                     long networkLatency, String creativeId, double eCPM, long showDuration) {
        // show_duration comes last, after the fields ad_displayed carries.
        track("ad_closed", "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "network_type", networkType, "network_name", networkName,
                "network_ad_unit_id", networkAdUnitId, "waterfall_index", waterfallIndex,
                "network_latency", networkLatency, "creative_id", creativeId, "ecpm", eCPM,
                "show_duration", showDuration);
    }

    public static void trackMemoryLimitReached(String format, String adUnitId, String placement) {
        track("memory_limit_reached", "format", format, "ad_unit_id", adUnitId, "placement", placement);
    }

    public static void trackUserRewarded(String format, String adUnitId, String placement, String networkType,
                                         String networkName, String networkAdUnitId, int waterfallIndex,
                                         String creativeId, double eCPM) {
        trackWithNetwork("user_rewarded", format, adUnitId, placement, networkType, networkName, networkAdUnitId,
                waterfallIndex, creativeId, eCPM);
    }

    /**
     * Shared by clicks and rewards, which report no network latency.
     */
    private static void trackWithNetwork(String event, String format, String adUnitId, String placement,
                                         String networkType, String networkName, String networkAdUnitId,
                                         int waterfallIndex, String creativeId, double eCPM) {
        track(event, "format", format, "ad_unit_id", adUnitId, "placement", placement,
                "network_type", networkType, "network_name", networkName,
                "network_ad_unit_id", networkAdUnitId, "waterfall_index", waterfallIndex,
                "creative_id", creativeId, "ecpm", eCPM);
    }

    /**
     * Writes one event: its name, then each name and value pair of params that has a value, then
     * the common parameters.
     */
    static synchronized void track(String event, Object... params) {
        // Starts with the bare event name; each written pair adds a space, a name, an equals sign
        // and the value.
        StringBuilder line = new StringBuilder(event);
        // The bound i + 1 < length drops a trailing name without a value: for ("a", 1, "b", null,
        // "c") only a=1 is written, b having a null value and c no value at all.
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                line.append(' ').append(params[i]).append('=').append(params[i + 1]);
            }
        }
        // Common parameters go after the event's own even when a name repeats, so an extra
        // parameter named placement appears twice.
        for (Map.Entry<String, String> parameter : sCommonParameters.entrySet()) {
            line.append(' ').append(parameter.getKey()).append('=').append(parameter.getValue());
        }
        // Logged through Log.i directly, not AdLogger, so events are written whether debug is
        // enabled or not.
        Log.i(TAG, line.toString());
    }
}
