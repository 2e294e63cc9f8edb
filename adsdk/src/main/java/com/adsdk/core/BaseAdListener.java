/*
 * The app-facing callbacks, with no network detail; only the failure callbacks pass the ad unit id
 * and an error text.
 */
package com.adsdk.core;

/**
 * The callbacks every ad format gives the app; each is a no-op, so an app overrides what it needs.
 */
public abstract class BaseAdListener {

    public void onAdLoaded() {}

    public void onAdLoadFailed(String adUnitId, String error) {}

    public void onAdDisplayed() {}

    public void onAdDisplayFailed(String adUnitId, String error) {}

    public void onAdClicked() {}

    public void onAdClosed() {}

    public void onAdOpened() {}
}
