/*
 * Adds nothing to GoogleBannerAd; it only gives mediation platform 0 its own banner type.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;

/**
 * The banner helper of mediation platform 0, on Google Mobile Ads.
 */
public class OxNativeBannerAd extends GoogleBannerAd {

    public OxNativeBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
