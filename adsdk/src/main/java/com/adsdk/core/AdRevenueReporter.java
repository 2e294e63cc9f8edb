/*
 * Turns a Google Mobile Ads paid-event value into an ad_revenue event line.
 */
package com.adsdk.core;

import com.google.android.gms.ads.AdValue;

public final class AdRevenueReporter {

    private AdRevenueReporter() {
    }

    /** Tracks what an impression earned, in units of its currency. */
    public static void reportPaidEvent(String adUnitId, String format, String network, AdValue adValue,
                                       String placement) {
        // Dividing by a double keeps the fraction: 1,250,000 micros gives 1.25, where integer
        // division would give 1.
        double revenue = adValue.getValueMicros() / 1_000_000.0;
        AdEventTracker.track("ad_revenue", "format", format, "ad_unit_id", adUnitId,
                "network_name", network, "placement", placement, "revenue", revenue,
                "currency", adValue.getCurrencyCode());
    }
}
