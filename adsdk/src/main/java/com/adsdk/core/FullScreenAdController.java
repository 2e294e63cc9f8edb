/*
 * Load, show, readiness and destroy for ads that cover the whole screen.
 */
package com.adsdk.core;

/**
 * What the interstitial and rewarded helpers offer the app.
 */
public interface FullScreenAdController {

    void loadAd();

    void loadAd(String placement);

    void showAd();

    void showAd(String placement);

    boolean isReady();

    void destroyAd();
}
