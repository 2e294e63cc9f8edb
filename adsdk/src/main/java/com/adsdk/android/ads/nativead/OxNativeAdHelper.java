/*
 * Base for native ad helpers. A subclass starts each load through loadAdInternal here, then
 * reports the outcome through mInternalAdListener, which updates the shared status, network name,
 * creative id and showing timestamp before notifying the app. createAd chooses the subclass from
 * the mediation platform. For the Google helper, setViewBinder must come before loading, showAd
 * here runs only once the ad view is attached, and destroyAd detaches the app listener while the
 * internal listener keeps tracking.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.core.AdHelperBase;
import com.adsdk.core.AdHelperCallbacks;
import com.adsdk.core.AdLogger;
import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdInternalListener;
import com.adsdk.android.ads.OxAdSdkManager;

/**
 * Base for native ad helpers. It keeps status text and timestamps, and forwards each internal
 * event to the app listener before sending it to AdEventTracker.
 */
public abstract class OxNativeAdHelper extends AdHelperBase implements AdHelperCallbacks {
    /**
     * Prefix for every AdLogger line written by this class and its internal listener.
     */
    private static final String TAG = "OxNativeAd";

    // listener
    private NativeAdListener mAdListener;

    /**
     * Each callback updates state first. Then it notifies the app listener, which is skipped when
     * null, as after destroyAd. Then it tracks the event.
     */
    protected AdInternalListener mInternalAdListener = new AdInternalListener() {
        @Override
        public void onAdLoaded(String adUnitId, String placement, long duration, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Kept so showAd can attach the network name and creative id to the show event.
            mNetworkName = networkName;
            mCreativeId = creativeId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdEventTracker.trackAdLoaded("native", adUnitId, placement, duration, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error, String placement, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);
            mAdStatus = "Ad load failed";
            // load failed
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, error);
            }
            // Tracks with mAdUnitId, not the adUnitId argument; the Google helper passes that same
            // field, so both match there.
            AdEventTracker.trackAdLoadFailed("native", mAdUnitId, placement, error, duration);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String placement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            // 更新展示时间
            mShowingTimestamp = System.currentTimeMillis();
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdEventTracker.trackAdDisplayed("native", mAdUnitId, placement, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
        }

        @Override
        public void onAdClicked(String adUnitId, String placement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, String creativeId, double eCPM) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventTracker.trackAdClicked("native", mAdUnitId, placement, networkType, networkName, networkAdUnitId, waterfallIndex, creativeId, eCPM);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }

        // Unlike the other events, closing leaves mAdStatus as it was.
        @Override
        public void onAdClosed(String adUnitId, String placement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM, long showTime) {
            // close
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
            AdEventTracker.trackAdClosed("native", mAdUnitId, placement, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM, showTime);
        }
    };

    /**
     * Layout and view ids used to build the ad view; while null, the Google helper builds no view
     * and its showAd reports "Ad Not Ready".
     */
    protected ViewBinder mViewBinder;

    public static OxNativeAdHelper createAd(Activity activity, String adUnitId) {
        // Mediation value 0 selects the default helper. Any other value selects the Google helper.
        int mediation = OxAdSdkManager.getInstance().getMediationPlatform(activity);
        if (mediation == 0) {
            return new DefaultNativeAdHelper(activity, adUnitId);
        } else {
            return new GoogleNativeAdHelper(activity, adUnitId);
        }
    }

    public OxNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    // 设置 binding view
    public void setViewBinder(ViewBinder viewBinder) {
        mViewBinder = viewBinder;
    }

    /**
     * Tracks with a null placement.
     */
    public void onClientShowingLimitation(@NonNull String message) {
        onClientShowingLimitation(null, message);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String message) {
        // The message is extended by appendLimitation only while no ad is ready. placement may be
        // null.
        if (!isReady()) {
            message = appendLimitation(message);
        }
        // Only tracks the attempt, and unlike clientInvokingShowAd it does not pass the message on
        // to the base class.
        AdEventTracker.trackShowInvoked("native",mAdUnitId, placement, message);
    }

    @CallSuper
    @Override
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String message) {
        // Only the exact "Ad Not Ready" message is extended. Other messages and null pass through
        // unchanged.
        if ("Ad Not Ready".equals(message)) {
            message = appendLimitation(message);
        }
        AdEventTracker.trackShowInvoked("native", mAdUnitId, placement, message);
        // Tracks the possibly extended message first, then hands the same values to AdHelperBase.
        super.clientInvokingShowAd(placement, message);
    }

    @CallSuper
    @Override
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        // Load durations reported on success or failure are measured from this, so starting a
        // second load before the first returns restarts the clock for both.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventTracker.trackAdLoadRequest("native", mAdUnitId, placement);
    }

    @CallSuper
    public void showAd(ViewGroup adContainer, String placement) {
        AdLogger.log(TAG, "show ad for " + mAdUnitId);
        // Stored so the Google helper's paid-event listener, which runs later, reports revenue
        // under the placement of the most recent show.
        this.mShowPlacement = placement;
        // Uses the network name and creative id saved by the last onAdLoaded; the Google helper
        // always passes a null creative id, so that value is null there.
        AdEventTracker.trackAdShow("native", mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    public void setAdListener(NativeAdListener listener) {
        mAdListener = listener;
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + mAdUnitId);
        // After this, events are still tracked, but the app hears nothing until setAdListener is
        // called again.
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }
}
