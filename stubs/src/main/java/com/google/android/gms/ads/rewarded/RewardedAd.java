// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInAdServer;

/**
 * The stand-in grants a rewarded ad's reward, 10 coins, when its screen is closed, if the ad was
 * displayed.
 */
public class RewardedAd extends FullScreenAd {
    /**
     * Fixed in this stub; Google Mobile Ads takes the reward's type and amount from the ad unit's
     * settings.
     */
    private final RewardItem rewardItem = new RewardItem("coins", 10);
    private OnUserEarnedRewardListener rewardListener;

    private RewardedAd(ResponseInfo responseInfo) {
        super(responseInfo);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        StandInAdServer.load(context, adUnitId, callback, RewardedAd::new);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        showIn(activity);
    }

    @Override
    protected void onActivityFinished() {
        if (rewardListener != null && displayed) {
            rewardListener.onUserEarnedReward(rewardItem);
        }
        super.onActivityFinished();
    }
}
