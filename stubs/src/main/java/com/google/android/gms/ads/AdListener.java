// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

/**
 * Banner and native ad events; every method is a no-op.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}

    public void onAdImpression() {}

    public void onAdClicked() {}

    public void onAdOpened() {}

    public void onAdClosed() {}
}
