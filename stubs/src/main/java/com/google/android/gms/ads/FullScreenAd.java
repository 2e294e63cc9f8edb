// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Intent;

/**
 * What the stand-in's interstitial and rewarded ads share: each shows once, in {@link AdActivity},
 * whose start, taps and finish report through the ad's callbacks. It is not part of Google's API.
 */
public abstract class FullScreenAd {
    /** The ad that the next {@link AdActivity} shows. */
    static FullScreenAd sPending;

    private final ResponseInfo responseInfo;
    private FullScreenContentCallback callback;
    private OnPaidEventListener onPaidEventListener;
    private boolean showCalled;
    protected boolean displayed;

    protected FullScreenAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    protected final void showIn(Activity activity) {
        if (showCalled) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError("The ad has already been shown."));
            }
            return;
        }
        showCalled = true;
        sPending = this;
        activity.startActivity(new Intent(activity, AdActivity.class));
    }

    void onActivityStarted() {
        if (displayed) {
            return;
        }
        displayed = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StandInAdServer.IMPRESSION_VALUE);
        }
    }

    void onActivityTapped() {
        if (callback != null) {
            callback.onAdClicked();
        }
    }

    protected void onActivityFinished() {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
