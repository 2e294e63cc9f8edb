/*
 * Wraps a Google Mobile Ads AdView as a banner, building a new view on every load and passing its
 * callbacks to the inherited internal listener, which updates status, notifies the app listener
 * and records events. loadAdInternal must run before showAd can attach anything, because showAd
 * returns early while adView is null. The ready flag is set only by the view's load callbacks and
 * is read by isReady. The autoRefresh flag decides whether showAd resumes the view, while hidAd
 * and stopAutoRefresh pause it. destroyAd releases the view, and the next load builds a fresh one.
 */
package com.adsdk.android.ads.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdRevenueReporter;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;

/**
 * The Google Mobile Ads banner ad, used when the mediation platform is not 0.
 */
public class GoogleBannerAd extends OxBannerAdHelper {

    /**
     * Replaced on each load and set to null by destroyAd; the callbacks check it for null before
     * reading its response info.
     */
    public AdView adView;
    /**
     * False at the start of each load and on failure, true after a successful load; volatile so a
     * write made on one thread is visible to isReady on another.
     */
    public volatile boolean ready;
    /**
     * When false, showAd leaves the view paused; startAutoRefresh and stopAutoRefresh change it.
     */
    public boolean autoRefresh = true;


    public GoogleBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void loadAdInternal(String pos) {
        // The base call sets the status and stamps mRequestTimestamp, which the callbacks below
        // use to compute load duration.
        super.loadAdInternal(pos);
        ready = false;
        // The earlier view is destroyed and taken out of its container before it is replaced.
        if (adView != null) {
            adView.destroy();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
        }
        adView = new AdView(mActivity);
        // The new view starts paused and stays paused until showAd (with autoRefresh on) or
        // startAutoRefresh resumes it.
        pauseAdView();
        // The size depends on mAdaptive at this moment, so setAdaptive only affects views built by
        // later loads.
        adView.setAdSize(createAdSize(mActivity));
        adView.setAdUnitId(mAdUnitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                ready = false;

                // A failure is forwarded only while the view still exists; after destroyAd nulls
                // it, nothing is reported.
                if (mInternalAdListener != null && adView != null) {
                    mInternalAdListener.onAdLoadFailed(mAdUnitId, loadAdError.getMessage(), pos, getDuration(mRequestTimestamp));
                }
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();
                if (mInternalAdListener != null) {
                    mInternalAdListener.onAdOpened();
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ready = true;

                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    // The mediation adapter class name is passed as the network name, which the
                    // base listener saves for the later trackAdShow call; the remaining network
                    // fields are sent as null or 0.
                    String responseAdSourceName = info != null ? info.getMediationAdapterClassName() : null;
                    mInternalAdListener.onAdLoaded(mAdUnitId, pos, getDuration(mRequestTimestamp), null, responseAdSourceName,
                            null, 0, 0, null, 0);

                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    String responseAdSourceName = info != null ? info.getMediationAdapterClassName() : null;
                    // Clicks and impressions report mShowPlacement, the pos from the last showAd,
                    // not the pos given to this load.
                    mInternalAdListener.onAdClicked(mAdUnitId, mShowPlacement, null, responseAdSourceName, null,
                            0, null, 0);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                if (mInternalAdListener != null && adView != null) {
                    ResponseInfo info = adView.getResponseInfo();
                    String responseAdSourceName = info != null ? info.getMediationAdapterClassName() : null;
                    mInternalAdListener.onAdDisplayed(mAdUnitId, mShowPlacement, null, responseAdSourceName,  "",
                            0, 0, null, 0);
                }
            }
        });
        adView.setOnPaidEventListener(adValue ->{
            // Revenue is still reported, with "unknown" as the adapter, when the view or its
            // response info is missing.
            String mediationAdapter = "unknown";
            if (adView != null && adView.getResponseInfo() != null) {
                mediationAdapter = adView.getResponseInfo().getMediationAdapterClassName();
            }
            AdRevenueReporter.reportPaidEvent(mAdUnitId,"banner",mediationAdapter,adValue, mShowPlacement);
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showAd(ViewGroup adContainer) {
        showAd(adContainer, null);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void showAd(ViewGroup adContainer, String pos) {
        // A missing view or container is recorded as a show invocation with this reason, and
        // nothing is attached.
        if (adView == null || adContainer == null) {
            clientInvokingShowAd(pos, "AdView is null or AdContainer is null");
            return;
        }

        String reason = null;
        if (!isReady()) {
            reason = "Ad Not Ready";
        }
        // The invocation is recorded even when the ad is not ready, and the view is still
        // attached, so it can appear once loading finishes.
        clientInvokingShowAd(pos, reason);

        // When the memory limit is reached, the view is neither resumed nor attached.
        if (OxRemoteConfigHelper.isMemoryLimitReached("banner")) {
            AdEventTracker.trackMemoryLimitReached("banner", mAdUnitId, pos);
            return;
        }

        if (autoRefresh) {
            adView.resume();
        }
        adView.setVisibility(View.VISIBLE);
        // The view is detached from any previous parent first, because adding a view that already
        // has a parent throws IllegalStateException.
        ViewParent viewParent = adView.getParent();
        if (viewParent instanceof ViewGroup) {
            ((ViewGroup) viewParent).removeView(adView);
        }
        adContainer.removeAllViews();
        adContainer.addView(adView);
        // The base call stores pos as mShowPlacement and tracks the show.
        super.showAd(adContainer, pos);

    }


    @Override
    public void hidAd() {
        if (adView == null) {
            return;
        }
        // The view is hidden and paused but stays in its container, so a later showAd can display
        // it again.
        adView.setVisibility(View.GONE);
        pauseAdView();
    }

    @Override
    public void destroyAd() {
        if (adView != null) {
            adView.destroy();
        }
        // With the field null, later callbacks skip forwarding and showAd rejects calls until the
        // next load.
        adView = null;
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public void stopAutoRefresh() {
        autoRefresh = false;
        // Pausing happens right away, and showAd will not resume the view while autoRefresh stays
        // false.
        pauseAdView();
    }

    @Override
    public void startAutoRefresh() {
        autoRefresh = true;
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * An adaptive size needs an Activity; the width in dp is the pixel width divided by density,
     * for example 1080 px at density 2.75 gives 392.7, truncated to 392. Otherwise the fixed
     * standard banner size is used.
     */
    public final AdSize createAdSize(Context context) {
        if (context instanceof Activity && mAdaptive) {
            Activity activity = (Activity) context;
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float density = outMetrics.density;
            int adWidth = (int) (widthPixels / density);
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
        }

        return AdSize.BANNER;
    }

    public final void pauseAdView() {
        if (adView != null) {
            adView.pause();
        }
    }


}
