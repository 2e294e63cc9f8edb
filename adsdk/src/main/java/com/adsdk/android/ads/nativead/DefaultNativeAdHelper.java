/*
 * Adds nothing to GoogleNativeAdHelper; it only gives mediation platform 0 its own native type.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;

/**
 * The native helper of mediation platform 0, on Google Mobile Ads.
 */
public class DefaultNativeAdHelper extends GoogleNativeAdHelper {

    public DefaultNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
