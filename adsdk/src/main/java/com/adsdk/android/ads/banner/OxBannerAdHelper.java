/*
 * Common base for banners: createAd picks the concrete banner from the mediation platform, and
 * subclasses call the @CallSuper hooks to log, set mAdStatus and send tracking events. Platform
 * callbacks come in through mInternalAdListener, which saves the network name and creative id on
 * load, updates the status text, forwards to the app's BannerAdListener when one is set, and
 * tracks the event. showAd then stores the placement and tracks the show using the saved load
 * data. destroyAd drops the app listener and marks the status idle.
 */
package com.adsdk.android.ads.banner;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdHelperBase;
import com.adsdk.core.AdLogger;
import com.adsdk.core.AdInternalListener;
import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.base.IBannerAd;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;

/**
 * The base class for {@link OxNativeBannerAd} & {@link GoogleBannerAd}
 */
public abstract class OxBannerAdHelper extends AdHelperBase implements IBannerAd {

    private static final String TAG = "OxBannerAd";

    /**
     * Set by setAdListener and cleared by destroyAd; every forward checks it for null.
     */
    private BannerAdListener mAdListener;

    /**
     * GoogleBannerAd.createAdSize reads this when it builds each AdView, so a change takes effect
     * from the next load.
     */
    protected boolean mAdaptive = true;

    public OxBannerAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    /**
     * Create a banner ad
     * @param activity activity
     * @param adUnitId ad unit id
     * @return {@link OxNativeBannerAd} or {@link GoogleBannerAd}
     */
    public static OxBannerAdHelper createAd(Activity activity, String adUnitId) {
        // A platform value of 0 selects OxNativeBannerAd, and any other value selects
        // GoogleBannerAd.
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new OxNativeBannerAd(activity, adUnitId);
        } else {
            return new GoogleBannerAd(activity, adUnitId);
        }
    }

    /**
     * Whether to support adaptive for {@link GoogleBannerAd}, the default is true.
     * @param adaptive adaptive
     */
    public void setAdaptive(boolean adaptive) {
        mAdaptive = adaptive;
    }

    /**
     * Trigger event
     * @param reason show failed reason
     */
    public void onClientShowingLimitation(@NonNull String reason) {
        onClientShowingLimitation(null, reason);
    }

    public void onClientShowingLimitation(@Nullable String pos, @NonNull String reason) {
        // The limitation text is appended only while the ad is not ready; otherwise the reason is
        // tracked unchanged.
        if (!isReady()) {
            reason = appendLimitation(reason);
        }
        AdEventTracker.trackShowInvoked("banner", mAdUnitId, pos, reason);
    }

    /**
     * Trigger event
     * @param pos pos
     * @param reason reason
     */
    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String pos, @Nullable String reason) {
        // Only the exact "Ad Not Ready" reason gets the limitation appended; null and other
        // reasons pass through unchanged to tracking and the base class.
        if ("Ad Not Ready".equals(reason)) {
            reason = appendLimitation(reason);
        }
        AdEventTracker.trackShowInvoked("banner", mAdUnitId, pos, reason);
        super.clientInvokingShowAd(pos, reason);
    }

    /**
     * Load ad
     * @param pos pos
     */
    @Override
    @CallSuper
    public void loadAdInternal(String pos) {
        AdLogger.log(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        // getDuration measures load success and failure times from this timestamp.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventTracker.trackAdLoadRequest("banner", mAdUnitId, pos);
    }

    /**
     * Subclasses share this listener, and its callbacks can arrive after destroyAd; then
     * mAdListener is null and only logging and tracking happen.
     */
    protected AdInternalListener mInternalAdListener = new AdInternalListener() {
        @Override
        public void onAdLoaded(String adUnitId, String pos, long duration, String networkType, String networkName,
                      String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Kept for the later trackAdShow call in showAd.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdEventTracker.trackAdLoaded("banner", adUnitId, pos, duration, networkType, networkName,
                    networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
            // Hide the banner again when the memory limit has been reached
            if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
                // The load has already been tracked at this point, so a banner hidden for the
                // memory limit still counts as loaded.
                hidAd();
                AdEventTracker.trackMemoryLimitReached("banner", adUnitId, pos);
            }
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String message, String pos, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + message);
            mAdStatus = "Ad load failed";
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, message);
            }
            AdEventTracker.trackAdLoadFailed("banner", mAdUnitId, pos, message, duration);
        }


        @Override
        public void onAdDisplayed(String adUnitId, String pos, String networkType, String networkName, String networkAdUnitId, int waterfallIndex,
                      long networkLatency, String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            // Load and failure overwrite this status on the next load.
            mAdStatus = "Ad has already shown";
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdEventTracker.trackAdDisplayed("banner", mAdUnitId, pos, networkType, networkName,
                    networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
        }

        @Override
        public void onAdClicked(String adUnitId, String pos, String networkType, String networkName, String networkAdUnitId, int waterfallIndex,
                      String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            // A click changes no status; it is only forwarded and tracked.
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventTracker.trackAdClicked("banner", mAdUnitId, pos, networkType, networkName,
                    networkAdUnitId, waterfallIndex, creativeId, eCPM);
        }

        @Override
        public void onAdOpened() {
            // Opened, expanded and collapsed are forwarded only, with no logging or tracking.
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdExpanded() {
            if (mAdListener != null) {
                mAdListener.onAdExpanded();
            }
        }

        @Override
        public void onAdCollapsed() {
            if (mAdListener != null) {
                mAdListener.onAdCollapsed();
            }
        }
    };

    /**
     * show ad
     * @param adContainer the container
     * @param pos pos
     */
    @Override
    @CallSuper
    public void showAd(ViewGroup adContainer, String pos) {
        AdLogger.log(TAG, "show ad for " + mAdUnitId);
        // Saved so the click, impression and revenue callbacks report the placement where the
        // banner was shown.
        mShowPlacement = pos;
        // mNetworkName and mCreativeId are the values saved by the most recent onAdLoaded.
        AdEventTracker.trackAdShow("banner", mAdUnitId, pos, mNetworkName, mCreativeId);
    }

    /**
     * set the ad ad listener
     * @param bannerAdListener bannerAdListener
     */
    public void setAdListener(BannerAdListener bannerAdListener) {
        // Replaces any earlier listener; passing null stops forwarding to the app.
        mAdListener = bannerAdListener;
    }

    /**
     * reset properties
     */
    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + mAdUnitId);
        // Only the listener and status are reset here; subclasses release their own views before
        // calling this.
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }

}
