/*
 * Holds the mediation platform that OxAdSdkManager read from the manifest when initialization
 * completed; the value cannot change afterwards.
 */
package com.adsdk.android.ads.config;

/**
 * The SDK's configuration once initialised.
 */
public class OxSdkConfigurationImpl {
    private final int mMediationPlatform;

    public OxSdkConfigurationImpl(int mediationPlatform) {
        mMediationPlatform = mediationPlatform;
    }

    /** The mediation platform in force: 0 for the default helpers. */
    public int getMediationPlatform() {
        return mMediationPlatform;
    }
}
