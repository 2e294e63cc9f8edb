/*
 * Adds nothing to AdMobRewardedAd; it only gives mediation platform 0 its own rewarded type.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;

/**
 * The rewarded helper of mediation platform 0, on Google Mobile Ads.
 */
public class DefaultRewardedAd extends AdMobRewardedAd {

    public DefaultRewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }
}
