/*
 * Holds the fields each ad helper shares and the steps that loading and showing have in common.
 * Both loadAd overloads end in the subclass's loadAdInternal, the plain one with a null placement.
 * The helper activity is started with a plain intent and ended through
 * FullScreenAdHelperActivity's static finishRunning.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;

/**
 * The state every ad helper reads and writes, and what loading and showing share.
 */
public abstract class AdHelperBase {
    private static final String TAG = "AdHelperBase";

    protected Activity mActivity;
    protected String mAdUnitId;
    /** Network and creative of the last loaded ad, tracked with the show request. */
    protected String mNetworkName;
    protected String mCreativeId;
    /** Where the ad is in its life; appended to a tracked "Ad Not Ready" to tell why. */
    protected String mAdStatus = "Ad is idle";
    protected boolean mDisplayCalled;
    protected long mRequestTimestamp;
    protected long mShowingTimestamp;
    protected String mLoadPlacement;
    protected String mShowPlacement;

    public AdHelperBase(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(String placement) {
        loadAdInternal(placement);
    }

    public abstract void loadAdInternal(String placement);

    public abstract boolean isReady();

    /** Milliseconds from since to now. */
    public long getDuration(long since) {
        // Wall-clock milliseconds: a request stamped at 1000 and read at 1500 gives 500.
        return System.currentTimeMillis() - since;
    }

    public String appendLimitation(String message) {
        return message + ": " + mAdStatus;
    }

    public void clientInvokingShowAd(String placement, String error) {
        // Only a debug log through AdLogger, silent unless debug is on; it tracks no event.
        AdLogger.log(TAG, "showAd called for " + mAdUnitId + " at " + placement
                + (error == null ? "" : ", not shown: " + error));
    }

    /** Starts the blank activity that stays under the full-screen ad. */
    public void startHelperActivity(Activity activity, String tag) {
        AdLogger.log(tag, "start helper activity for " + mAdUnitId);
        // The intent has no is_finish extra, so the new activity stays open; it is started from
        // the given activity, not mActivity.
        activity.startActivity(new Intent(activity, FullScreenAdHelperActivity.class));
    }

    /** Ends the running helper activity; the ad's own activity above it stays. */
    public void finishHelperActivity(Activity activity, String tag) {
        AdLogger.log(tag, "finish helper activity for " + mAdUnitId);
        // Ends whichever helper instance was created last, whatever activity is passed.
        FullScreenAdHelperActivity.finishRunning();
    }
}
