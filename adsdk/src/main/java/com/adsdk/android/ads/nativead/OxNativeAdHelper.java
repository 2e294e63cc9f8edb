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
    private static final String TAG = "OxNativeAd";

    // listener
    private NativeAdListener mAdListener;

    /**
     * Each callback updates state first. Then it notifies the app listener, which is skipped when
     * null, as after destroyAd. Then it tracks the event.
     */
    protected AdInternalListener mInternalAdListener = new AdInternalListener() {
        @Override
        public void onAdLoaded(String adUnitId, String adId, long duration, String waterfallId, String networkName, String channelId, int l_type, long l_id, String requestId, double l_value) {
            AdLogger.log(TAG, "Ad loaded for " + adUnitId);
            // Kept so showAd can attach the network name and creative id to the show event. The
            // creative id holds the request id.
            mNetworkName = networkName;
            mCreativeId = requestId;
            mAdStatus = "Ad load success";
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
            AdEventTracker.trackAdLoaded("native", adUnitId, adId, duration, waterfallId, networkName, channelId, l_type, l_id, requestId, l_value);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, String error, String adId, long duration) {
            AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + error);
            mAdStatus = "Ad load failed";
            // load failed
            if (mAdListener != null) {
                mAdListener.onAdLoadFailed(adUnitId, error);
            }
            AdEventTracker.trackAdLoadFailed("native", mAdUnitId, adId, error, duration);
        }

        @Override
        public void onAdDisplayed(String adUnitId, String adId, String waterfallId, String networkName, String channelId, int l_type, long l_id, String requestId, double l_value) {
            AdLogger.log(TAG, "Ad displayed for " + adUnitId);
            mAdStatus = "Ad has already shown";
            // 更新展示时间
            mShowingTimestamp = System.currentTimeMillis();
            if (mAdListener != null) {
                mAdListener.onAdDisplayed();
            }
            AdEventTracker.trackAdDisplayed("native", mAdUnitId, adId, waterfallId, networkName, channelId, l_type, l_id, requestId, l_value);
        }

        @Override
        public void onAdClicked(String adUnitId, String adId, String waterfallId, String networkName, String channelId, int l_type, String requestId, double l_value) {
            AdLogger.log(TAG, "Ad clicked for " + adUnitId);
            if (mAdListener != null) {
                mAdListener.onAdClicked();
            }
            AdEventTracker.trackAdClicked("native", mAdUnitId, adId, waterfallId, networkName, channelId, l_type, requestId, l_value);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            if (mAdListener != null) {
                mAdListener.onAdOpened();
            }
        }

        @Override
        public void onAdClosed(String adUnitId, String adId, String waterfallId, String networkName, String bidding_type, int ad_source, long ad_type, String channelId, double revenue, long showTime) {
            // close
            if (mAdListener != null) {
                mAdListener.onAdClosed();
            }
            AdEventTracker.trackAdClosed("native", mAdUnitId, adId, waterfallId, networkName, bidding_type, ad_source, ad_type, channelId, revenue, showTime);
        }
    };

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

    public void onClientShowingLimitation(@NonNull String message) {
        onClientShowingLimitation(null, message);
    }

    public void onClientShowingLimitation(@Nullable String adEntryId, @NonNull String message) {
        // The message is extended by appendLimitation only while no ad is ready. adEntryId may be
        // null.
        if (!isReady()) {
            message = appendLimitation(message);
        }
        AdEventTracker.trackShowInvoked("native",mAdUnitId, adEntryId, message);
    }

    @CallSuper
    @Override
    public void clientInvokingShowAd(@Nullable String adEntryId, @Nullable String message) {
        // Only the exact "Ad Not Ready" message is extended. Other messages and null pass through
        // unchanged.
        if ("Ad Not Ready".equals(message)) {
            message = appendLimitation(message);
        }
        AdEventTracker.trackShowInvoked("native", mAdUnitId, adEntryId, message);
        super.clientInvokingShowAd(adEntryId, message);
    }

    @CallSuper
    @Override
    public void loadAdInternal(String adId) {
        AdLogger.log(TAG, "Loading ad for " + mAdUnitId);
        mAdStatus = "Ad is loading";
        mRequestTimestamp = System.currentTimeMillis();
        AdEventTracker.trackAdLoadRequest("native", mAdUnitId, adId);
    }

    @CallSuper
    public void showAd(ViewGroup adContainer, String entry) {
        AdLogger.log(TAG, "show ad for " + mAdUnitId);
        this.mShowPlacement = entry;
        AdEventTracker.trackAdShow("native", mAdUnitId, entry, mNetworkName, mCreativeId);
    }

    public void setAdListener(NativeAdListener listener) {
        mAdListener = listener;
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + mAdUnitId);
        mAdListener = null;
        mAdStatus = "Ad is idle";
    }
}
