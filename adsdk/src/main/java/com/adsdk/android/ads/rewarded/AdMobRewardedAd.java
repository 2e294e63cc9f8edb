/*
 * Loads and shows a rewarded ad through the Google Mobile Ads RewardedAd API, and reports each
 * load, show, click, close, reward and paid event to the base class's internal listener. A load
 * runs on the UI thread and stores the returned ad in rewardedAd. On failure it retries with
 * exponential backoff on the shared HandlerHolder handler, tagging each task with this object so
 * the tasks can be cleared. A NetworkMonitor cancels or restarts those retries as connectivity
 * changes. showAd checks the network, readiness and a remote memory limit before it shows the
 * stored ad, and destroyAd clears the ad, the retries and the monitor.
 */
package com.adsdk.android.ads.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.adsdk.core.AdRevenueReporter;
import com.adsdk.core.HandlerHolder;
import com.adsdk.core.NetworkMonitor;
import com.adsdk.core.NetworkUtils;
import com.adsdk.core.AdEventTracker;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AdMobRewardedAd extends OxRewardedAdHelper {
    /**
     * Holds the last loaded ad, and isReady tests this field. It is null before the first load,
     * after a load or show failure, after dismissal and after destroy.
     */
    public RewardedAd rewardedAd;
    /**
     * Counts consecutive failed loads in the current retry cycle and serves as the backoff
     * exponent. A successful load or a reconnect reload resets it to zero.
     */
    public int reloadAttempts;
    public final NetworkMonitor connectivityMonitor;

    public AdMobRewardedAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
        connectivityMonitor = new NetworkMonitor(activity);
        // Going offline drops pending retries. Coming back during a retry cycle reloads at once
        // with a fresh attempt count. Both clear only this ad's tasks on the shared HandlerHolder
        // handler.
        connectivityMonitor.setListener(connected -> {
            if (!connected) {
                HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
            } else if (reloadAttempts != 0) {
                HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
                if (mReload) {
                    reloadAttempts = 0;
                    loadAdInternal(mLoadPlacement);
                }
            }
        });
    }

    /**
     * Reports a show that never reached the SDK's show call. The network name comes from the
     * stored ad if one exists and is null otherwise. The duration is measured from the last load
     * request.
     */
    public final void reportShowFailure(String showPlacement, String errorMsg) {
        if (mInternalAdListener != null) {
            ResponseInfo responseInfo = rewardedAd == null ? null : rewardedAd.getResponseInfo();
            String networkName = responseInfo == null ? null : responseInfo.getMediationAdapterClassName();
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, errorMsg, showPlacement, null,
                    networkName, null, 0, null,
                    getDuration(mRequestTimestamp));
        }
    }

    @Override
    public void loadAdInternal(String placement) {
        if (mActivity == null) {
            return;
        }

        // Both the base bookkeeping and the SDK load run on the UI thread, so a retry fired from
        // the HandlerHolder handler still loads on the UI thread.
        mActivity.runOnUiThread(() -> {
            // Records the placement and request timestamp before the request, so the load
            // callbacks' durations measure this attempt.
            super.loadAdInternal(placement);

            AdRequest adRequest = new AdRequest.Builder().build();
            RewardedAd.load(mActivity, mAdUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                    rewardedAd = null;

                    if (mInternalAdListener != null) {
                        mInternalAdListener.onAdLoadFailed(mAdUnitId, adError.getMessage(), placement,
                                getDuration(mRequestTimestamp));
                    }

                    // The flag is set only after the listener call above. Within one loadAd cycle
                    // the first failure therefore reaches the client listener, and later retry
                    // failures are only logged and tracked until loadAd clears the flag.
                    if (mReload) {
                        mIsReloadingInLoadFailed = true;
                        reloadAttempts++;
                        // Backoff: attempts 1 to 6 wait 2, 4, 8, 16, 32 and 64 seconds. The
                        // seventh consecutive failure schedules nothing, so only a reconnect or a
                        // new load restarts loading.
                        if (reloadAttempts <= 6) {
                            long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, reloadAttempts));
                            // Using this object as the token lets the connectivity listener and
                            // destroyAd cancel exactly these retries.
                            HandlerHolder.getInstance().getHandler().postAtTime(() -> loadAdInternal(placement), AdMobRewardedAd.this, SystemClock.uptimeMillis() + delay);
                        }
                    }
                }

                @Override
                public void onAdLoaded(@NonNull RewardedAd ad) {
                    rewardedAd = ad;
                    // A success ends the retry cycle, so the next failure starts backoff at 2
                    // seconds again.
                    reloadAttempts = 0;
                    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdShowedFullScreenContent() {
                            if (mInternalAdListener != null) {
                                String networkName = ad.getResponseInfo().getMediationAdapterClassName();
                                // mShowPlacement is the placement that the base showAd set, not
                                // the load placement.
                                mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null,
                                        networkName, null, 0, 0, null, 0);
                            }
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                            // The ad can't be shown again; cleared so isReady reports false.
                            rewardedAd = null;
                            if (mInternalAdListener != null) {
                                String networkName = ad.getResponseInfo().getMediationAdapterClassName();
                                mInternalAdListener.onAdDisplayFailed(mAdUnitId, adError.getMessage(), mShowPlacement,
                                        null, networkName, null, 0, null, getDuration(mRequestTimestamp));
                            }

                            // Reloads at once with no backoff. The flag is set after the report,
                            // so the client sees this failure, but later display failures,
                            // including those from reportShowFailure, stay hidden from it until
                            // loadAd clears the flag.
                            if (mReload) {
                                mIsReloadingInDisplayFailed = true;
                                loadAdInternal(placement);
                            }
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            rewardedAd = null;
                            if (mInternalAdListener != null) {
                                String networkName = ad.getResponseInfo().getMediationAdapterClassName();
                                // The show duration runs from the timestamp that the base listener
                                // stored when the display callback arrived.
                                mInternalAdListener.onAdClosed(mAdUnitId, mShowPlacement, null,
                                        networkName, null, 0, 0, null, 0, getDuration(mShowingTimestamp));
                            }
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();
                            if (mInternalAdListener != null) {
                                String networkName = ad.getResponseInfo().getMediationAdapterClassName();
                                mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null,
                                        networkName, null, 0, null, 0);
                            }
                        }
                    });
                    // Reads the captured ad, so a dismissed or replaced ad reports its own network.
                    ad.setOnPaidEventListener(adValue -> {
                        // Fallback name used when the SDK returns no response info.
                        String networkName = "unknown";
                        if (ad.getResponseInfo() != null) {
                            networkName = ad.getResponseInfo().getMediationAdapterClassName();
                        }
                        AdRevenueReporter.reportPaidEvent(mAdUnitId, "rewarded", networkName,
                                adValue, mShowPlacement);
                    });

                    // The callbacks are attached before the client hears of the load, so a show
                    // started from onAdLoaded already has them.
                    if (mInternalAdListener != null) {
                        String networkName = ad.getResponseInfo().getMediationAdapterClassName();
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement,
                                getDuration(mRequestTimestamp), null, networkName,
                                null, 0, 0, null, 0);
                    }
                }
            });
        });
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String placement) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            // The checks run in order. No network tracks a show request and reports a display
            // failure. Not ready tracks only the show request. A memory limit tracks a limit event
            // and reports a display failure, with no show request tracked.
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                clientInvokingShowAd(placement, "Network unavailable");
                reportShowFailure(placement, "Network unavailable");
            } else if (!isReady()) {
                clientInvokingShowAd(placement, "Ad Not Ready");
            } else if (OxRemoteConfigHelper.isMemoryLimitReached("rewarded")) {
                AdEventTracker.trackMemoryLimitReached("rewarded", mAdUnitId, placement);
                reportShowFailure(placement, "Memory limit reached");
            } else {
                clientInvokingShowAd(placement, null);
                // The base showAd starts the helper activity and the 10-second display check and
                // stores the show placement before the SDK show is posted.
                super.showAd(placement);

                // Shows 100 ms later through a handler bound to the UI thread, since this code
                // runs inside runOnUiThread. If the ad was cleared in the meantime, nothing is
                // shown.
                new Handler().postDelayed(() -> {
                    if (rewardedAd != null) {
                        rewardedAd.show(mActivity, rewardItem -> {
                            if (mInternalAdListener != null) {
                                // Copies the SDK reward item's amount, and its type as the label,
                                // into an AdReward for the client.
                                AdReward admobReward = new AdReward();
                                admobReward.setAmount(rewardItem.getAmount());
                                admobReward.setLabel(rewardItem.getType());

                                ResponseInfo responseInfo =
                                        rewardedAd != null ? rewardedAd.getResponseInfo() : null;
                                String networkName =
                                        responseInfo != null ? responseInfo.getMediationAdapterClassName() : null;
                                mInternalAdListener.onUserRewarded(admobReward, mAdUnitId, mShowPlacement,
                                        networkName, null, 0, null, 0);
                            }
                        });
                    }
                }, 100L);
            }
        });
    }

    @Override
    public void destroyAd() {
        rewardedAd = null;
        // Clears only this ad's tasks on the shared HandlerHolder handler. Stopping the monitor
        // prevents a reconnect reload after destroy.
        HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
        connectivityMonitor.release();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // Requires both a stored ad and a live network, so a loaded ad counts as not ready while
        // offline.
        return rewardedAd != null && NetworkUtils.isNetworkAvailable(mActivity);
    }
}
