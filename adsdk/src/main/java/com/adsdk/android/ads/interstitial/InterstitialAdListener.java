/*
 * Base type that apps extend to receive interstitial callbacks from the helpers.
 */
package com.adsdk.android.ads.interstitial;

import com.adsdk.core.BaseAdListener;

public abstract class InterstitialAdListener extends BaseAdListener {

}
