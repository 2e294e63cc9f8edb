/*
 * Extends the view-based helper operations with control over the banner's automatic refresh.
 */
package com.adsdk.android.ads.base;

import com.adsdk.core.AdHelperCallbacks;

/**
 * A banner, whose ad refreshes by itself until stopped.
 */
public interface IBannerAd extends AdHelperCallbacks {

    void stopAutoRefresh();

    void startAutoRefresh();
}
