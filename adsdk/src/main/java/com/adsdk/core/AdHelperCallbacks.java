/*
 * The operations of helpers that place their ad inside a container the app passes in.
 */
package com.adsdk.core;

import android.view.ViewGroup;

/**
 * What the helpers of ads shown in the app's own views offer.
 */
public interface AdHelperCallbacks {

    void showAd(ViewGroup adContainer);

    void showAd(ViewGroup adContainer, String placement);

    void hidAd();
}
