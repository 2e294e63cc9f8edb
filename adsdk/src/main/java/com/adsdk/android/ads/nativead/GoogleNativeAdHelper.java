/*
 * Loads a Google native ad for one ad unit, wraps it in a NativeAdView built from the caller's
 * ViewBinder layout, and places that view in a container on request. loadAdInternal registers one
 * callback that stores the ad and its view, hooks paid-event revenue reporting, and forwards load,
 * failure, click, impression, close and open events to mInternalAdListener. showAd works only
 * after a load has stored nativeAdView. hidAd hides that view in place, and destroyAd releases the
 * ad. The static accessors read the helper's current fields from inside the anonymous AdListener.
 */
package com.adsdk.android.ads.nativead;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.adsdk.core.AdRevenueReporter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

public class GoogleNativeAdHelper extends OxNativeAdHelper {
    /**
     * Set by the load callback. It is null before any successful load and after destroyAd, and
     * showAd reports "Ad Not Ready" while it is null.
     */
    public NativeAdView nativeAdView;
    /**
     * The ad from the latest successful load. isReady tests only this field.
     */
    public NativeAd nativeAd;

    public GoogleNativeAdHelper(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    @Override
    public void loadAdInternal(final String placement) {
        super.loadAdInternal(placement);
        // 加载
        AdLoader.Builder builder = new AdLoader.Builder(mActivity.getApplicationContext(), mAdUnitId)
                .forNativeAd(ad -> {
                    // Each successful load replaces the stored ad and view without calling destroy
                    // on the previous ad.
                    nativeAd = ad;
                    nativeAdView = buildNativeAdView(mActivity.getApplicationContext(), nativeAd);
                    // add callback
                    nativeAd.setOnPaidEventListener(adValue -> {
                        // Reads the ad that earned it, so a newer load does not take its revenue.
                        // The placement is whatever the last showAd stored.
                        String networkName = "unknown";
                        // With no response info, the network name stays "unknown".
                        if (ad.getResponseInfo() != null) {
                            networkName = ad.getResponseInfo().getMediationAdapterClassName();
                        }
                        AdRevenueReporter.reportPaidEvent(mAdUnitId,"native", networkName, adValue,mShowPlacement);
                    });

                    if (mInternalAdListener != null) {
                        String adapterClassName = null;
                        ResponseInfo responseInfo = ad.getResponseInfo();
                        if (responseInfo != null) {
                            adapterClassName = responseInfo.getMediationAdapterClassName();
                        }
                        // The load duration is measured from mRequestTimestamp, and every
                        // remaining argument is passed as null or zero.
                        mInternalAdListener.onAdLoaded(mAdUnitId, placement, getDuration(mRequestTimestamp), null, adapterClassName, null, 0, 0, null, 0);

                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves nativeAd and nativeAdView untouched, so an ad from
                        // an earlier load can still be shown.
                        if (mInternalAdListener != null) {
                            mInternalAdListener.onAdLoadFailed(
                                    getAdUnitId(GoogleNativeAdHelper.this),
                                    loadAdError.getMessage(),
                                    placement,
                                    getElapsedDuration(GoogleNativeAdHelper.this, getRequestTimestamp(GoogleNativeAdHelper.this))
                            );
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mInternalAdListener != null) {
                            String adapterClassName = null;
                            // This reads the helper's current nativeAd field, not the ad this
                            // listener loaded. After a newer load it reports the newer ad's
                            // adapter, and after destroyAd it reports null.
                            ResponseInfo responseInfo = getNativeAd(GoogleNativeAdHelper.this) != null ?
                                    getNativeAd(GoogleNativeAdHelper.this).getResponseInfo() : null;
                            if (responseInfo != null) {
                                adapterClassName = responseInfo.getMediationAdapterClassName();
                            }
                            mInternalAdListener.onAdClicked(getAdUnitIdForClick(GoogleNativeAdHelper.this), placement, null, adapterClassName, null, 0, null, 0);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (mInternalAdListener != null) {
                            String adapterClassName = null;
                            ResponseInfo responseInfo = getNativeAd(GoogleNativeAdHelper.this) != null ?
                                    getNativeAd(GoogleNativeAdHelper.this).getResponseInfo() : null;
                            if (responseInfo != null) {
                                adapterClassName = responseInfo.getMediationAdapterClassName();
                            }
                            mInternalAdListener.onAdDisplayed(getAdUnitIdForImpression(GoogleNativeAdHelper.this), placement, null, adapterClassName, null, 0, 0, null, 0);
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // for show time calculate
                        if (mInternalAdListener != null) {
                            String adapterClassName = null;
                            ResponseInfo responseInfo = getNativeAd(GoogleNativeAdHelper.this) != null ?
                                    getNativeAd(GoogleNativeAdHelper.this).getResponseInfo() : null;
                            if (responseInfo != null) {
                                adapterClassName = responseInfo.getMediationAdapterClassName();
                            }
                            // Besides the adapter name, the close event carries the time elapsed
                            // since mShowingTimestamp.
                            mInternalAdListener.onAdClosed(getAdUnitIdForClose(GoogleNativeAdHelper.this), placement, null, adapterClassName, null, 0, 0, null, 0,
                                    getDurationSinceShow(GoogleNativeAdHelper.this, getShowingTimestamp(GoogleNativeAdHelper.this)));
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        if (mInternalAdListener != null) {
                            mInternalAdListener.onAdOpened();
                        }
                    }
                });

        // No custom options are set, so the SDK's default native options apply.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);
        // load
        AdLoader adLoader = builder.build();
        // loadAd returns at once. The result arrives later through the forNativeAd callback or
        // onAdFailedToLoad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        showAd(adContainer, null);
    }

    @Override
    public void showAd(ViewGroup adContainer, String adPlacement) {
        if (nativeAdView == null) {
            clientInvokingShowAd(adPlacement, "Ad Not Ready");
            return;
        }

        if (adContainer == null) {
            clientInvokingShowAd(adPlacement, "Ad Container Not Found");
            return;
        }
        // The show is reported before the attachment check, so a repeated show of an already
        // attached view is reported again.
        clientInvokingShowAd(adPlacement, null);
        // An attached view stays in its current parent, and the container passed in is ignored.
        // This is how a view hidden by hidAd comes back; it returns before super.showAd.
        if (nativeAdView.getParent() != null) {
            if (nativeAdView.getVisibility() == View.GONE) {
                nativeAdView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Clears the container's other children so the ad is the only one, then attaches it.
        adContainer.removeAllViews();
        adContainer.addView(nativeAdView);
        // 需要手动添加展示
        nativeAdView.setVisibility(View.VISIBLE);
        // The base show step runs only on first attachment, never on the visibility-only path
        // above.
        super.showAd(adContainer, adPlacement);
    }

    @Override
    public void hidAd() {
        // Only an attached view is hidden. It stays in its parent, so the next showAd just turns
        // it visible again.
        if (nativeAdView != null && nativeAdView.getParent() != null) {
            nativeAdView.setVisibility(View.GONE);
        }
    }

    @Override
    public void destroyAd() {
        if (nativeAd != null) nativeAd.destroy();
        // With the ad and its view cleared, isReady is false and a later showAd reports "Ad Not
        // Ready" until a new load builds them again.
        nativeAd = null;
        nativeAdView = null;
        super.destroyAd();
    }

    @Override
    public boolean isReady() {
        // This tests only the ad. With no binder set, the view is null, so showAd can report "Ad
        // Not Ready" even while this returns true.
        return nativeAd != null;
    }

    /**
     * 构建 view
     */
    public final NativeAdView buildNativeAdView(Context context, NativeAd nativeAd) {
        // Without a binder, no view is built and the load callback stores null in nativeAdView.
        if (mViewBinder == null) {
            return null;
        }

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The layout is inflated with no root, so its root view gets its layout params only when
        // the NativeAdView adds it.
        View adView = inflater.inflate(mViewBinder.getLayoutId(), null);
        // The NativeAdView wraps the inflated layout, and the asset views are registered on it
        // below.
        NativeAdView view = new NativeAdView(context);
        view.addView(adView);

        // Build and assign native trackers.

        TextView tv = view.findViewById(mViewBinder.getTitleId());
        // Every asset view is optional. An id that is not found in the layout leaves that asset
        // unset and unregistered.
        if (tv != null) {
            tv.setText(nativeAd.getHeadline());
            view.setHeadlineView(tv);
        }


        tv = view.findViewById(mViewBinder.getBodyId());
        if (tv != null) {
            tv.setText(nativeAd.getBody());
            view.setBodyView(tv);
        }

        tv = view.findViewById(mViewBinder.getActionId());
        if (tv != null) {
            tv.setText(nativeAd.getCallToAction());
            view.setCallToActionView(tv);
        }

        ImageView imageView = view.findViewById(mViewBinder.getIconId());
        if (imageView != null) {
            // The icon view is registered even when the ad has no icon; it then keeps whatever
            // image the layout gave it.
            if (nativeAd.getIcon() != null) {
                imageView.setImageDrawable(nativeAd.getIcon().getDrawable());
            }
            view.setIconView(imageView);
        }

        View mediaPlaceholder = view.findViewById(mViewBinder.getMediaId());
        // The media id may name a real MediaView or any placeholder view, which toMediaView turns
        // into one.
        MediaView mediaView = toMediaView(mediaPlaceholder);
        if (mediaView != null) {
            view.setMediaView(mediaView);
        }

        // setNativeAd comes after the asset views are registered, so the SDK can associate them
        // with this ad.
        view.setNativeAd(nativeAd);
        return view;
    }

    /**
     * view to mediaview
     */
    public static MediaView toMediaView(View view) {
        // A MediaView in the layout is used as-is. Any other view is expected to sit in a parent
        // ViewGroup: a new MediaView goes right after it with the same layout params, and the
        // placeholder becomes INVISIBLE, which keeps its space. For example, a placeholder at
        // index 2 puts the MediaView at index 3.
        if (view == null) return null;
        if (view instanceof MediaView) {
            return (MediaView) view;
        }
        Context context = view.getContext();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        MediaView media = new MediaView(context.getApplicationContext());
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        view.setVisibility(View.INVISIBLE);
        parent.addView(media, index + 1, layoutParams);
        return media;
    }

    /**
     * inner proxy
     */
    public static NativeAd getNativeAd(GoogleNativeAdHelper helper) {
        // These accessors read the field at call time, so callbacks see the latest load's values.
        return helper.nativeAd;
    }

    public static String getAdUnitIdForClick(GoogleNativeAdHelper helper) {
        return helper.mAdUnitId;
    }

    public static String getAdUnitIdForImpression(GoogleNativeAdHelper helper) {
        return helper.mAdUnitId;
    }

    public static String getAdUnitIdForClose(GoogleNativeAdHelper helper) {
        return helper.mAdUnitId;
    }

    public static String getAdUnitId(GoogleNativeAdHelper helper) {
        return helper.mAdUnitId;
    }

    public static long getElapsedDuration(GoogleNativeAdHelper helper, long timestamp) {
        // Passes the given timestamp to the helper's getDuration. getDurationSinceShow below does
        // the same for the show timestamp.
        return helper.getDuration(timestamp);
    }

    public static long getRequestTimestamp(GoogleNativeAdHelper helper) {
        return helper.mRequestTimestamp;
    }

    public static long getShowingTimestamp(GoogleNativeAdHelper helper) {
        return helper.mShowingTimestamp;
    }

    public static long getDurationSinceShow(GoogleNativeAdHelper helper, long timestamp) {
        return helper.getDuration(timestamp);
    }
}
