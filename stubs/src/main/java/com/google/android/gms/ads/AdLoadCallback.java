// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

/**
 * The answer to a full-screen ad's load; both methods are no-ops.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {}

    public void onAdFailedToLoad(LoadAdError loadAdError) {}
}
