/*
 * Loads and shows interstitial ads through the Google Mobile Ads SDK and passes load, display,
 * close and click outcomes to the base class's internal listener. loadAdInternal issues a request
 * whose LoadCallback stores the ad and attaches the full-screen and paid-event callbacks. On a
 * failed load, the callback schedules a backoff retry on the shared HandlerHolder handler, using
 * this helper as the token. A NetworkMonitor cancels those retries when connectivity drops and
 * starts a fresh load when it returns after a failure. showAd checks network, readiness and the
 * memory limit, lets the base showAd start the helper activity and watchdog, then shows the ad 100
 * ms later.
 */
package com.adsdk.android.ads.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdRevenueReporter;
import com.adsdk.core.HandlerHolder;
import com.adsdk.core.NetworkMonitor;
import com.adsdk.core.NetworkUtils;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class GoogleInterstitialAdHelper extends OxInterstitialAdHelper {

    /**
     * Holds the loaded ad from onAdLoaded until a display failure, dismissal, later load failure
     * or destroyAd sets it to null; isReady and the delayed show in showAd read it.
     */
    public InterstitialAd interstitialAd;

    /**
     * Counts consecutive failed loads since the last success or reconnect reset; onAdFailedToLoad
     * uses it to pick the backoff delay and to stop after six retries, and a non-zero value tells
     * the network listener that a reload is owed.
     */
    public int retryCount;

    public final NetworkMonitor networkMonitor;

    public GoogleInterstitialAdHelper(@NonNull Activity activity, @NonNull String adUnit) {
        super(activity, adUnit);

        networkMonitor = new NetworkMonitor(activity);
        // On reconnect it reloads only when a failure left retryCount non-zero and mReload allows
        // it. Pending backoff posts are dropped first, so no stale retry follows the reconnect
        // load. The load reuses mLoadPlacement, the placement of the last loadAdInternal call.
        networkMonitor.setListener(isConnected -> {
            if (!isConnected) {
                // Drops this helper's pending retries only; the handler is shared.
                HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
            } else if (retryCount != 0) { //当前retryCount为0，说明没有广告加载失败，retryCount不为零的时候说明之前有失败的广告
                HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
                if (mReload) { //有失败的广告加载，当网络恢复重新加载
                    // Reset so that, if this load fails too, the backoff starts again at 2 s.
                    retryCount = 0;
                    loadAdInternal(mLoadPlacement);
                }
            }
        });
    }

    /**
     * Binds one load request to its placement, so its results and any retries it schedules keep
     * the placement given to loadAdInternal even if a later load changes mLoadPlacement.
     */
    public static class LoadCallback extends InterstitialAdLoadCallback {
        public final GoogleInterstitialAdHelper adHelper;
        public final String loadPlacement;


        public LoadCallback(GoogleInterstitialAdHelper helper, String loadPlacement) {
            this.adHelper = helper;
            this.loadPlacement = loadPlacement;

        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd ad) {
            super.onAdLoaded(ad);
            // A success ends the failure streak, so the next failure waits 2 s again.
            adHelper.retryCount = 0;
            adHelper.interstitialAd = ad;
            adHelper.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // The ad can't be shown again; cleared so isReady reports false.
                    adHelper.interstitialAd = null;
                    if (adHelper.mInternalAdListener != null) {
                        String network = ad.getResponseInfo().getMediationAdapterClassName();
                        // The duration is measured from mRequestTimestamp, the start of the load
                        // that produced this ad, not from the show call.
                        adHelper.mInternalAdListener.onAdDisplayFailed(adHelper.mAdUnitId, adError.getMessage(), adHelper.mShowPlacement, null, network, null, 0, null, adHelper.getDuration(adHelper.mRequestTimestamp));
                    }
                    if (adHelper.mReload) {
                        // Set after the failure is reported, so the app hears this display failure
                        // but the base listener hides later ones until loadAd clears the flag.
                        adHelper.mIsReloadingInDisplayFailed = true;
                        adHelper.loadAdInternal(loadPlacement);
                    }
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    adHelper.interstitialAd = null;
                    if (adHelper.mInternalAdListener != null) {
                        String network = ad.getResponseInfo().getMediationAdapterClassName();
                        // Show duration runs from mShowingTimestamp, which the base onAdDisplayed
                        // sets.
                        adHelper.mInternalAdListener.onAdClosed(adHelper.mAdUnitId,  adHelper.mShowPlacement, null, network, null, 0, 0, null, 0, adHelper.getDuration(adHelper.mShowingTimestamp));
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    if (adHelper.mInternalAdListener != null) {
                        String network = ad.getResponseInfo().getMediationAdapterClassName();
                        adHelper.mInternalAdListener.onAdDisplayed(adHelper.mAdUnitId, adHelper.mShowPlacement, null, network, null, 0, 0, null, 0);
                    }
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    if (adHelper.mInternalAdListener != null) {
                        // Read null-safely from the field rather than from the captured ad, so the
                        // network stays null if the field has been cleared.
                        String network = null;
                        if (adHelper.interstitialAd != null) {
                            ResponseInfo responseInfo = adHelper.interstitialAd.getResponseInfo();
                            if (responseInfo != null) {
                                network = responseInfo.getMediationAdapterClassName();
                            }
                        }

                        adHelper.mInternalAdListener.onAdClicked(adHelper.mAdUnitId, adHelper.mShowPlacement, null, network, null, 0, null, 0);
                    }
                }

            });

            // Revenue is attributed to the placement current when the paid event fires, and to the
            // network of this ad, even when the field was cleared or replaced since.
            adHelper.interstitialAd.setOnPaidEventListener(adValue -> {
                String network = "unknown";
                if (ad.getResponseInfo() != null) {
                    network = ad.getResponseInfo().getMediationAdapterClassName();
                }
                AdRevenueReporter.reportPaidEvent(adHelper.mAdUnitId, "interstitial", network, adValue, adHelper.mShowPlacement);
            });

            if (adHelper.mInternalAdListener != null) {
                String network = ad.getResponseInfo().getMediationAdapterClassName();
                adHelper.mInternalAdListener.onAdLoaded(adHelper.mAdUnitId, loadPlacement, adHelper.getDuration(adHelper.mRequestTimestamp), null, network, null, 0, 0, null, 0);
            }

        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError adError) {
            super.onAdFailedToLoad(adError);
            adHelper.interstitialAd = null;
            if (adHelper.mInternalAdListener != null) {
                // Reported before mIsReloadingInLoadFailed is set, so the app listener hears the
                // first failure after loadAd but not the failures of automatic retries.
                adHelper.mInternalAdListener.onAdLoadFailed(adHelper.mAdUnitId, adError.getMessage(), loadPlacement, adHelper.getDuration(adHelper.mRequestTimestamp));
            }
            if (adHelper.mReload) {
                adHelper.mIsReloadingInLoadFailed = true;
                adHelper.retryCount++;

                // Exponential backoff: 2^retryCount seconds, at most 6 retries
                if (adHelper.retryCount <= 6) {
                    // Worked numbers: retryCount 1 waits 2 s, 3 waits 8 s and 6 waits 64 s; from
                    // the seventh consecutive failure on, this callback schedules nothing more.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, adHelper.retryCount));
                    // Posting with adHelper as the token is what lets the network listener and
                    // destroyAd remove exactly these retries from the shared handler.
                    HandlerHolder.getInstance().getHandler().postAtTime(() -> adHelper.loadAdInternal(loadPlacement), adHelper, SystemClock.uptimeMillis() + delayMillis);

                }

            }

        }

    }

    @Override
    public void loadAdInternal(String loadPlacement) {
        // Without an activity neither the UI thread nor the load call is reachable, so the request
        // is dropped silently.
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            // Base bookkeeping runs first, so mRequestTimestamp and mLoadPlacement are set before
            // the SDK can call back.
            super.loadAdInternal(loadPlacement);

            AdRequest adRequest = new AdRequest.Builder().build();
            // A new callback per request; the SDK delivers its result later through onAdLoaded or
            // onAdFailedToLoad.
            InterstitialAd.load(mActivity, mAdUnitId, adRequest, new LoadCallback(this, loadPlacement));
        });
    }

    @Override
    public void showAd() {
        showAd(null);
    }

    @Override
    public void showAd(String showPlacement) {
        if (mActivity == null) {
            return;
        }
        mActivity.runOnUiThread(() -> {
            // A missing network is tracked both as a show invocation with that error and as a
            // display failure; "Ad Not Ready" below is only tracked as an invocation.
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                clientInvokingShowAd(showPlacement, "Network unavailable");
                reportError(showPlacement, "Network unavailable");
                return;
            }

            if (!isReady()) {
                clientInvokingShowAd(showPlacement, "Ad Not Ready");
                return;
            }

            // When the memory limit is reached the ad stays loaded, no invocation is tracked and
            // only a display failure is reported.
            if (OxRemoteConfigHelper.isMemoryLimitReached("interstitial")) {
                AdEventTracker.trackMemoryLimitReached("interstitial", mAdUnitId, showPlacement);
                reportError(showPlacement, "Memory limit reached");
            } else {
                clientInvokingShowAd(showPlacement, null);
                // Starts the helper activity and the 10 s watchdog and records mShowPlacement,
                // which the full-screen callbacks report.
                super.showAd(showPlacement);
                // The ad is shown 100 ms after the helper activity is started; if the field was
                // cleared in between, nothing is shown here.
                new Handler().postDelayed(() -> {
                    if (interstitialAd != null) {
                        interstitialAd.show(mActivity);
                    }
                }, 100);
            }
        });
    }

    @Override
    public void destroyAd() {
        interstitialAd = null;
        // Clears only this helper's pending retries on the shared handler.
        HandlerHolder.getInstance().getHandler().removeCallbacksAndMessages(this);
        // Stops reconnect-triggered reloads; super.destroyAd then drops the app listener and
        // cancels the display watchdog.
        networkMonitor.release();
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // A loaded ad alone is not enough: with no network this returns false, which also affects
        // the base onClientShowingLimitation.
        return interstitialAd != null && NetworkUtils.isNetworkAvailable(mActivity);
    }

    public final void reportError(String showPlacement, String error) {
        if (mInternalAdListener != null) {
            // Null when no ad is held or the ad has no response info.
            String network = interstitialAd == null ? null : interstitialAd.getResponseInfo() == null ? null : interstitialAd.getResponseInfo().getMediationAdapterClassName();
            mInternalAdListener.onAdDisplayFailed(mAdUnitId, error, showPlacement, null, network, null, 0, null, getDuration(mRequestTimestamp));
        }
    }

}
