/*
 * Lets the app hear when OxAdSdkManager.initialize has finished and receive the configuration it
 * built.
 */
package com.adsdk.android.ads;

import com.adsdk.android.ads.config.OxSdkConfigurationImpl;

public interface OnSdkInitializationListener {

    /** Called on the main thread once the SDK is ready. */
    void onSdkInitialized(OxSdkConfigurationImpl configuration);
}
