package com.adsdk.android.ads.banner;

import com.adsdk.core.BaseAdListener;

/**
 * The ad listeners
 */
public abstract class BannerAdListener extends BaseAdListener {

    /**
     * Called when the view expands.
     */
    public void onAdExpanded() {}

    /**
     * Called when the view is collapsed.
     */
    public void onAdCollapsed() {}
}
