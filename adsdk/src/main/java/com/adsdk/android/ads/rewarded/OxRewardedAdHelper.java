/*
 * Base class for rewarded ad implementations. It holds the state shared with subclasses, such as
 * the reload switch, the reload-suppression flags, the show placement and the timestamps, and an
 * internal listener that subclasses call with network events. That listener updates status and
 * network info, forwards events to the client's RewardedAdListener and sends each one to
 * AdEventTracker. createAd picks the implementation from the mediation platform. showAd opens a
 * helper activity and starts a 10-second check that forces the ad screen closed and reports a
 * display failure if no display callback arrives; the display, display-failure and close callbacks
 * finish the helper activity and cancel that check.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adsdk.core.AdActivityHelper;
import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdHelperBase;
import com.adsdk.core.FullScreenAdController;
import com.adsdk.core.AdInternalListener;
import com.adsdk.core.AdLogger;
import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.OxAdSdkManager;

public abstract class OxRewardedAdHelper extends AdHelperBase implements FullScreenAdController {
    private static final String TAG = "OxRewardedAd";
    /**
     * Client listener. It is null until setAdListener is called and again after destroyAd, so
     * every forward below is null-checked.
     */
    private RewardedAdListener mAdListener;

    /**
     * When true, subclasses retry failed loads and reload after a failed show. It is changed
     * through setReloadAfterFailed.
     */
    protected boolean mReload = true;
    /**
     * Subclasses set these flags while a reload follows a failure, which keeps repeat failures
     * from reaching the client listener. loadAd clears them.
     */
    protected boolean mIsReloadingInLoadFailed = false;
    protected boolean mIsReloadingInDisplayFailed = false;
    /**
     * Bound to the constructing thread's looper and used only for the display check, so clearing
     * all its messages affects no other task.
     */
    protected Handler mAdDisplayCallbackCheckHandler = new Handler();
    protected AdInternalListener mInternalAdListener;

    public static OxRewardedAdHelper createAd(Activity activity, String adUnitId) {
        int mediationPlatform = OxAdSdkManager.getInstance().getMediationPlatform(activity);
        // A value of 0 selects DefaultRewardedAd, and every other value selects the AdMob
        // implementation.
        if (mediationPlatform == 0) {
            return new DefaultRewardedAd(activity, adUnitId);
        } else {
            return new AdMobRewardedAd(activity, adUnitId);
        }
    }

    public OxRewardedAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        mInternalAdListener = new AdInternalListener() {
            @Override
            public void onAdLoaded(String adUnitId, String placement, long loadDuration, String networkType,
                                   String networkName, String networkAdUnitId, int waterfallIndex,
                                   long networkLatency, String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad loaded for " + adUnitId);

                // Stored so the next showAd can tag its tracking event with the network and
                // creative of the ad being shown.
                mNetworkName = networkName;
                mCreativeId = creativeId;
                mAdStatus = "Ad load success";

                if (mAdListener != null) {
                    mAdListener.onAdLoaded();
                }

                AdEventTracker.trackAdLoaded("rewarded", adUnitId, placement, loadDuration, networkType,
                        networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
            }

            @Override
            public void onAdLoadFailed(String adUnitId, String errorMsg, String placement, long loadDuration) {
                AdLogger.log(TAG, "Ad failed to load for " + adUnitId + ", error info: " + errorMsg);
                mAdStatus = "Ad load failed";

                // The client callback is suppressed while a retry cycle is running, but the
                // tracking event below is always sent.
                if (mAdListener != null && !mIsReloadingInLoadFailed) {
                    mAdListener.onAdLoadFailed(adUnitId, errorMsg);
                }

                AdEventTracker.trackAdLoadFailed("rewarded", mAdUnitId, placement, errorMsg, loadDuration);
            }

            @Override
            public void onAdDisplayed(String adUnitId, String showPlacement, String networkType,
                                      String networkName, String networkAdUnitId, int waterfallIndex,
                                      long networkLatency, String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad displayed for " + adUnitId);

                // Marks the display so the pending 10-second check does nothing. The timestamp set
                // below is the start of the close callback's show duration.
                mDisplayCalled = true;
                finishHelperActivityAndCancelTimer();
                mAdStatus = "Ad has already shown";
                mShowingTimestamp = System.currentTimeMillis();

                if (mAdListener != null) {
                    mAdListener.onAdDisplayed();
                }

                AdEventTracker.trackAdDisplayed("rewarded", mAdUnitId, showPlacement, networkType,
                        networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM);
            }

            @Override
            public void onAdDisplayFailed(String adUnitId, String errorMsg, String showPlacement,
                                          String networkType, String networkName, String networkAdUnitId,
                                          int waterfallIndex, String creativeId, long loadDuration) {
                AdLogger.log(TAG, "Ad display failed for " + adUnitId + ", error info: " + errorMsg);

                // Finishing the helper activity and cancelling the check here keeps the 10-second
                // check from reporting a second failure for the same show.
                finishHelperActivityAndCancelTimer();

                if (mAdListener != null && !mIsReloadingInDisplayFailed) {
                    mAdListener.onAdDisplayFailed(adUnitId, errorMsg);
                }

                AdEventTracker.trackAdDisplayFailed("rewarded", mAdUnitId, showPlacement, networkType,
                        networkName, networkAdUnitId, waterfallIndex, creativeId, errorMsg, loadDuration);
            }

            @Override
            public void onAdClicked(String adUnitId, String showPlacement, String networkType,
                                    String networkName, String networkAdUnitId, int waterfallIndex,
                                    String creativeId, double eCPM) {
                AdLogger.log(TAG, "Ad clicked for " + adUnitId);

                if (mAdListener != null) {
                    mAdListener.onAdClicked();
                }

                AdEventTracker.trackAdClicked("rewarded", mAdUnitId, showPlacement, networkType,
                        networkName, networkAdUnitId, waterfallIndex, creativeId, eCPM);
            }

            @Override
            public void onAdClosed(String adUnitId, String showPlacement, String networkType,
                                   String networkName, String networkAdUnitId, int waterfallIndex,
                                   long networkLatency, String creativeId, double eCPM, long showDuration) {
                AdLogger.log(TAG, "Ad closed for " + adUnitId);
                finishHelperActivityAndCancelTimer();

                if (mAdListener != null) {
                    mAdListener.onAdClosed();
                }
                AdEventTracker.trackAdClosed("rewarded", mAdUnitId, showPlacement, networkType,
                        networkName, networkAdUnitId, waterfallIndex, networkLatency, creativeId, eCPM,
                        showDuration);
            }

            @Override
            public void onRewardedVideoStarted() {
                super.onRewardedVideoStarted();

                AdLogger.log(TAG, "onRewardedVideoStarted: " + adUnitId);

                if (mAdListener != null) {
                    mAdListener.onRewardedVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                super.onRewardedVideoCompleted();

                AdLogger.log(TAG, "onRewardedVideoCompleted: " + adUnitId);

                if (mAdListener != null) {
                    mAdListener.onRewardedVideoCompleted();
                }
            }

            @Override
            public void onUserRewarded(AdReward reward, String adUnitId, String showPlacement,
                                       String networkName, String networkAdUnitId, int waterfallIndex,
                                       String creativeId, double eCPM) {
                AdLogger.log(TAG, "onUserRewarded: " + adUnitId);

                if (mAdListener != null) {
                    mAdListener.onUserRewarded(reward);
                }

                // The callback carries no network type, so null is tracked.
                AdEventTracker.trackUserRewarded("rewarded", adUnitId, showPlacement, null,
                        networkName, networkAdUnitId, waterfallIndex, creativeId, eCPM);
            }
        };
    }

    /**
     * 为了确保黑屏、白屏不展示超过 10s ，做的定时检查
     */
    private void checkAdDisplayCallback() {
        // Cancels any earlier check, so at most one is pending.
        cancelCheckTimer();
        long delay = 10000L;
        AdLogger.log(TAG, "Check if ads are black or white after " + delay + " ms");
        mAdDisplayCallbackCheckHandler.postDelayed(() -> {
            AdLogger.log(TAG, "mDisplayCalled: " + mDisplayCalled);
            // Acts only if no display callback set mDisplayCalled within 10 seconds and the
            // activity is still held.
            if (!mDisplayCalled && mActivity != null) {
                // 主动关闭 close 页面
                Intent intent = new Intent(mActivity, FullScreenAdHelperActivity.class);
                // With CLEAR_TOP, any activities above an existing helper activity in the task are
                // cleared, and the helper activity receives the is_finish extra.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_finish", true);
                mActivity.startActivity(intent);
                String errorInfo = "Ads black screen or white screen, forced to close.";
                AdLogger.log(TAG, "Ad display failed for " + mAdUnitId + ", error info: " + errorInfo);
                // Calls the client listener directly, bypassing the internal listener, so the
                // reload-suppression flags and the display-failure tracking do not apply to this
                // failure.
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
        // A null token removes every pending task on this instance's own handler.
        mAdDisplayCallbackCheckHandler.removeCallbacksAndMessages(null);
        AdLogger.log(TAG, "cancel ads display check timer.");
    }

    public void onClientShowingLimitation(@NonNull String rootCause) {
        onClientShowingLimitation(null, rootCause);
    }

    public void onClientShowingLimitation(@Nullable String placement, @NonNull String errorMsg) {
        // The reason is amended only while no ad is ready, and the result of appendLimitation is
        // the message that gets tracked.
        if (!isReady()) {
            errorMsg = appendLimitation(errorMsg);
        }

        AdEventTracker.trackShowInvoked("rewarded", mAdUnitId, placement, errorMsg);
    }

    @Override
    @CallSuper
    public void clientInvokingShowAd(@Nullable String placement, @Nullable String errorMsg) {
        // Only the exact not-ready message is amended. A null message, meaning the show goes
        // ahead, and other reasons are tracked as given.
        if ("Ad Not Ready".equals(errorMsg)) {
            errorMsg = appendLimitation(errorMsg);
        }
        AdEventTracker.trackShowInvoked("rewarded", mAdUnitId, placement, errorMsg);
        super.clientInvokingShowAd(placement, errorMsg);
    }

    @Override
    public void loadAd() {
        loadAd(null);
    }

    @Override
    public void loadAd(String placement) {
        // reset the info
        mIsReloadingInLoadFailed = false;
        // Clearing the suppression flags makes the first failure of the new cycle visible to the
        // client again. mDisplayCalled is cleared so that the next display check waits for a fresh
        // display callback.
        mIsReloadingInDisplayFailed = false;
        mDisplayCalled = false;
        super.loadAd(placement);
    }

    /**
     * Internal Ad Loading API, responsible for requesting Ad.
     *
     * @param placement Ad load placement.
     */
    @Override
    @CallSuper
    public void loadAdInternal(String placement) {
        AdLogger.log(TAG, "Loading ad for " + mAdUnitId);
        // The placement is kept for the reconnect reload, and the timestamp is the base of every
        // load and display-failure duration.
        mLoadPlacement = placement;
        mAdStatus = "Ad is loading";
        mRequestTimestamp = System.currentTimeMillis();

        AdEventTracker.trackAdLoadRequest("rewarded", mAdUnitId, placement);
    }

    public abstract void showAd();

    @CallSuper
    public void showAd(String placement) {
        AdLogger.log(TAG, "show ad for " + mAdUnitId);
        // The helper activity and the check start before the subclass shows the ad, so the
        // 10-second window also covers the subclass's own delay before showing.
        startHelperActivity();
        checkAdDisplayCallback();
        // The subclass's display, click, close and reward callbacks read this value, so they
        // report the show placement rather than the load placement.
        mShowPlacement = placement;
        AdEventTracker.trackAdShow("rewarded", mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    public void setAdListener(RewardedAdListener adListener) {
        this.mAdListener = adListener;
    }

    @CallSuper
    public void destroyAd() {
        AdLogger.log(TAG, "destroy ad for " + mAdUnitId);
        // With the client listener dropped, callbacks that still arrive after destroy are only
        // logged and tracked.
        mAdListener = null;
        mAdStatus = "Ad is idle";
        cancelCheckTimer();
    }

    public void setReloadAfterFailed(boolean reload) {
        // Subclasses read this value when a load or show fails, so it applies to failures after
        // this call.
        this.mReload = reload;
    }

    public void startHelperActivity() {
        startHelperActivity(mActivity, TAG);
    }

    public void finishHelperActivity() {
        finishHelperActivity(mActivity, TAG);
    }
}
