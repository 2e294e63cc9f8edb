/*
 * Writes debug lines only while the flag set by enableDebug is true; the flag starts false.
 */
package com.adsdk.core;

import android.util.Log;

/**
 * The SDK's debug log: silent until debug is enabled.
 */
public final class AdLogger {
    /**
     * Volatile, so a change takes effect for logging on every thread.
     */
    private static volatile boolean sDebug;

    private AdLogger() {
    }

    public static void enableDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
