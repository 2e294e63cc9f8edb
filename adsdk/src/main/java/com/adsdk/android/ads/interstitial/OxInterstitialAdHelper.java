/*
 * Shared base for interstitial helpers: createAd picks the implementation, and an internal
 * listener turns each event the subclass reports into logging, status text, app callbacks and
 * event tracking. loadAd clears the reload and display flags before delegating, and subclasses
 * call loadAdInternal and showAd here first to record placements and timestamps. showAd starts a
 * helper activity and a 10 s watchdog. A display, display-failure or close event cancels the
 * watchdog and finishes the helper activity; if none arrives, the watchdog forces the helper
 * activity closed and reports a display failure. Reload flags decide whether repeated failures
 * reach the app listener.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdLogger;
import com.adsdk.core.AdHelperBase;
import com.adsdk.core.AdActivityHelper;
import com.adsdk.core.FullScreenAdController;
import com.adsdk.core.AdInternalListener;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.OxAdSdkManager;

public abstract class OxInterstitialAdHelper extends AdHelperBase implements FullScreenAdController {

    private final static String TAG = "OxInterstitialAd";
    /**
     * Defaults to true; setReloadAfterFailed changes it, and subclasses read it before retrying
     * after load or display failures.
     */
    protected boolean mReload = true;
    /**
     * A subclass sets this when it retries after a load failure; while it is true, load failures
     * still reach the tracker but not the app listener, and only loadAd clears it.
     */
    protected boolean mIsReloadingInLoadFailed = false;
    /**
     * Plays the same role for display failures: while it is true, onAdDisplayFailed tells the app
     * listener nothing.
     */
    protected boolean mIsReloadingInDisplayFailed = false;
    private InterstitialAdListener mAdListener;
    /**
     * Subclasses report every SDK outcome here rather than to mAdListener, so tracking continues
     * even after destroyAd clears the app listener.
     */
    protected AdInternalListener mInternalAdListener;
    /**
     * A per-instance handler, so cancelling all its callbacks touches only this helper's watchdog.
     */
    protected Handler mAdDisplayCallbackCheckHandler = new Handler();

    public OxInterstitialAdHelper(@NonNull Activity activity, @NonNull String adUnit) {
        super(activity, adUnit);
        mInternalAdListener = new AdInternalListener() {
            @Override
            public void onAdLoaded(String adUnitId, String placement, long loadDuration, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad loaded for " + adUnitId);
                // Kept so that showAd can attach the network name and creative ID to its tracking
                // event.
                mNetworkName = networkName;
                mCreativeId = creativeId;
                mAdStatus = "Ad load success";
                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }
                AdEventTracker.trackAdLoaded("interstitial", adUnitId, placement, loadDuration, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String errorDetail, String placement, long costTime) {
                AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorDetail);
                mAdStatus = "Ad load failed";
                // The tracker records every failure; the app hears only those not caused by an
                // automatic retry.
                if (mAdListener != null && !mIsReloadingInLoadFailed) {
                    mAdListener.onAdLoadFailed(adUnitId, errorDetail);
                }
                AdEventTracker.trackAdLoadFailed("interstitial", mAdUnitId, placement, errorDetail, costTime);
            }

            @Override
            public void onAdDisplayed(String adUnitId, String showPlacement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad displayed for " + adUnitId);
                // Tells the watchdog the ad appeared, so it will not force the helper activity
                // closed.
                mDisplayCalled = true;
                finishHelperActivityAndCancelTimer();
                mAdStatus = "Ad has already shown";
                // Start of the show duration the subclass reports on close.
                mShowingTimestamp = System.currentTimeMillis();
                if (mAdListener != null) {
                    mAdListener.onAdDisplayed();
                }
                AdEventTracker.trackAdDisplayed("interstitial", mAdUnitId, showPlacement, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String errorDetail, String showPlacement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, String creativeId, long costTime) {
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + errorDetail);

                // Cancelling here means a failure already reported is not reported a second time
                // by the watchdog.
                finishHelperActivityAndCancelTimer();
                if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                    mAdListener.onAdDisplayFailed(adUnitId, errorDetail);
                }
                AdEventTracker.trackAdDisplayFailed("interstitial", mAdUnitId, showPlacement, networkType, networkName, networkAdUnitId, waterfallIndex, creativeId, errorDetail, costTime);
            }

            @Override
            public void onAdClosed(String adUnitId, String showPlacement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, long networkLatency, String creativeId, double eCPM, long showDuration) {
                AdLogger.log(TAG, "Ad closed for " + adUnitId);
                finishHelperActivityAndCancelTimer();
                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
                AdEventTracker.trackAdClosed("interstitial", mAdUnitId, showPlacement, networkType, networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM, showDuration);
            }

            @Override
            public void onAdClicked(String adUnitId, String showPlacement, String networkType, String networkName, String networkAdUnitId, int waterfallIndex, String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad clicked for " + adUnitId);
                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }
                AdEventTracker.trackAdClicked("interstitial", mAdUnitId, showPlacement, networkType, networkName, networkAdUnitId, waterfallIndex, creativeId, eCPM);
            }
        };
    }

    public static OxInterstitialAdHelper createAd(@NonNull Activity activity, @NonNull String adUnitId) {
        // Platform value 0 selects the default helper; any other value selects the Google one.
        if (OxAdSdkManager.getInstance().getMediationPlatform(activity) == 0) {
            return new DefaultInterstitialAdHelper(activity, adUnitId);
        } else {
            return new GoogleInterstitialAdHelper(activity, adUnitId);
        }
    }

    /**
     * Check whether ads are black or white after 10s.
     */
    private void checkAdDisplayCallback() {
        // Only one watchdog is pending at a time; a second showAd restarts the 10 s window.
        cancelCheckTimer();

        long delay = 10 * 1000;

        AdLogger.log(TAG, "Check if ads are black or white after " + delay + " ms");

        mAdDisplayCallbackCheckHandler.postDelayed(() -> {
            AdLogger.log(TAG, "mDisplayCalled: " + mDisplayCalled);

            // No onDisplayed within the delay: close the helper activity, report a display failure
            // to the app and hand off to AdActivityHelper. This report ignores
            // mIsReloadingInDisplayFailed.
            if (!mDisplayCalled && mActivity != null) {

                Intent intent = new Intent(mActivity, FullScreenAdHelperActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_finish", true);
                mActivity.startActivity(intent);

                String errorInfo = "Ads black screen or white screen, forced to close.";
                AdLogger.log(TAG, "Ad display failed for " + mAdUnitId + ", error info: " + errorInfo);

                if (mAdListener != null) {
                    mAdListener.onAdDisplayFailed(mAdUnitId, errorInfo);
                }

                AdActivityHelper.closeAdActivity(mActivity);
            }
        }, delay);
    }

    private void finishHelperActivityAndCancelTimer() {
        finishHelperActivity();
        cancelCheckTimer();
    }

    private void cancelCheckTimer() {
        // The null token removes every pending callback on this handler, which in this code means
        // the watchdog.
        mAdDisplayCallbackCheckHandler.removeCallbacksAndMessages(null);
        AdLogger.log(TAG, "cancel ads display check timer.");
    }

    public void onClientShowingLimitation(@NonNull String error) {
        onClientShowingLimitation(null, error);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String error) {
        // The limitation text is appended only when no ad is ready; with a ready ad the error is
        // tracked as given.
        if (!isReady()) {
            error = appendLimitation(error);
        }
        AdEventTracker.trackShowInvoked("interstitial", mAdUnitId, placement, error);
    }

    @CallSuper
    @Override
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String error) {
        // Only the exact "Ad Not Ready" error gets the limitation appended; a null error marks a
        // show that went ahead.
        if ("Ad Not Ready".equals(error)) {
            error = appendLimitation(error);
        }
        AdEventTracker.trackShowInvoked("interstitial", mAdUnitId, placement, error);
        super.clientInvokingShowAd(placement, error);
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    @Override
    public void loadAd(String loadPlacement) {
        // An app call starts a fresh cycle: its first load or display failure reaches the app
        // listener again, and the watchdog again waits for a new onAdDisplayed.
        mIsReloadingInLoadFailed = false;
        mIsReloadingInDisplayFailed = false;
        mDisplayCalled = false;

        super.loadAd(loadPlacement);
    }

    @Override
    @CallSuper
    public void loadAdInternal(String loadPlacement) {
        AdLogger.log(TAG, "Loading ad for " + mAdUnitId);
        // Saved so that reloads triggered without an argument, such as on reconnect, reuse this
        // placement.
        mLoadPlacement = loadPlacement;
        mAdStatus = "Ad is loading";
        // Start time for the load-duration and display-failure durations the subclass reports.
        mRequestTimestamp = System.currentTimeMillis();
        AdEventTracker.trackAdLoadRequest("interstitial", mAdUnitId, loadPlacement);
    }

    @CallSuper
    public void showAd(String showPlacement) {
        AdLogger.log(TAG, "show ad for " + mAdUnitId);
        // The helper activity and the watchdog both start before the subclass shows the ad; the
        // first display, display-failure or close event tears both down.
        startHelperActivity();
        checkAdDisplayCallback();
        // Set before the subclass shows the ad, so the full-screen callbacks report this
        // placement.
        mShowPlacement = showPlacement;
        AdEventTracker.trackAdShow("interstitial", mAdUnitId, showPlacement, mNetworkName, mCreativeId);
    }

    public void setAdListener(InterstitialAdListener adListener) {
        mAdListener = adListener;
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + mAdUnitId);

        // Clearing the app listener stops further app callbacks, while tracking through
        // mInternalAdListener goes on.
        mAdListener = null;
        mAdStatus = "Ad is idle";

        cancelCheckTimer();
    }

    /**
     * Whether ad reloading is automatically triggered after an ad loading failure
     * @param reload True - Ad reloading is automatically triggered after an ad loading failure
     */
    public void setReloadAfterFailed(boolean reload) {
        mReload = reload;
    }

    public void startHelperActivity() {
        startHelperActivity(mActivity, TAG);
    }

    public void finishHelperActivity() {
        finishHelperActivity(mActivity, TAG);
    }

    /**
     * Shows without a placement; the subclass decides how this maps onto showAd(String).
     */
    public abstract void showAd();

}
