/*
 * Decides whether device memory is too low for an ad, reading the system's memory state through
 * the context OxAdSdkManager kept at initialization.
 */
package com.adsdk.android.ads.util;

import android.app.ActivityManager;
import android.content.Context;

import com.adsdk.android.ads.OxAdSdkManager;

public final class OxRemoteConfigHelper {

    private OxRemoteConfigHelper() {
    }

    /**
     * Whether an ad of the format should not show for want of memory: true while the device
     * reports low memory, false before the SDK is initialised.
     */
    public static boolean isMemoryLimitReached(String format) {
        Context context = OxAdSdkManager.getInstance().getContext();
        // Without that context nothing is checked, and no ad is held back.
        if (context == null) {
            return false;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // lowMemory is the system's own flag, set when available memory falls to its threshold.
        return memoryInfo.lowMemory;
    }
}
