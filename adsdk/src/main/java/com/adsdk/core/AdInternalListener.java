/*
 * Carries an ad's events from the network side with full detail, whereas BaseAdListener gives the
 * app bare callbacks. Most callbacks take the same fields as the matching AdEventTracker method,
 * in the same order but without format; the exceptions are noted on them.
 */
package com.adsdk.core;

import com.adsdk.android.ads.rewarded.AdReward;

/**
 * What an ad network's callbacks tell a helper. Every callback is a no-op, so each helper
 * overrides only those of its format.
 */
public abstract class AdInternalListener {

    public void onAdLoaded(String adUnitId, String placement, long loadDuration, String networkType,
                           String networkName, String networkAdUnitId, int waterfallIndex,
                           long networkLatency, String creativeId, double eCPM) {}

    /**
     * errorMsg comes before placement here, whereas trackAdLoadFailed takes placement before
     * error.
     */
    public void onAdLoadFailed(String adUnitId, String errorMsg, String placement, long loadDuration) {}

    public void onAdDisplayed(String adUnitId, String showPlacement, String networkType,
                              String networkName, String networkAdUnitId, int waterfallIndex,
                              long networkLatency, String creativeId, double eCPM) {}

    /**
     * errorMsg is second here, whereas trackAdDisplayFailed takes error just before loadDuration.
     */
    public void onAdDisplayFailed(String adUnitId, String errorMsg, String showPlacement,
                                  String networkType, String networkName, String networkAdUnitId,
                                  int waterfallIndex, String creativeId, long loadDuration) {}

    public void onAdClicked(String adUnitId, String showPlacement, String networkType,
                            String networkName, String networkAdUnitId, int waterfallIndex,
                            String creativeId, double eCPM) {}

    public void onAdClosed(String adUnitId, String showPlacement, String networkType,
                           String networkName, String networkAdUnitId, int waterfallIndex,
                           long networkLatency, String creativeId, double eCPM, long showDuration) {}

    /**
     * These five callbacks carry no details, only the fact of the event.
     */
    public void onAdOpened() {}

    public void onAdExpanded() {}

    public void onAdCollapsed() {}

    public void onRewardedVideoStarted() {}

    public void onRewardedVideoCompleted() {}

    /**
     * Takes no networkType, unlike trackUserRewarded, and carries the reward itself.
     */
    public void onUserRewarded(AdReward reward, String adUnitId, String showPlacement,
                               String networkName, String networkAdUnitId, int waterfallIndex,
                               String creativeId, double eCPM) {}
}
