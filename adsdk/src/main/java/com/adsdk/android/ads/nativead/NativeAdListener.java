/*
 * Listener type for native ads; it adds nothing to BaseAdListener.
 */
package com.adsdk.android.ads.nativead;

import com.adsdk.core.BaseAdListener;

public abstract class NativeAdListener extends BaseAdListener {
}
