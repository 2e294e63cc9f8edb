/*
 * Adds nothing to GoogleInterstitialAdHelper; it only gives mediation platform 0 its own
 * interstitial type, built from an activity and an ad unit id.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The interstitial helper of mediation platform 0, on Google Mobile Ads.
 */
public class DefaultInterstitialAdHelper extends GoogleInterstitialAdHelper {

    public DefaultInterstitialAdHelper(@NonNull Activity activity, @NonNull String adUnit) {
        super(activity, adUnit);
    }
}
