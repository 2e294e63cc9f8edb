package com.adsdk.android.ads.rewarded;

import com.adsdk.core.BaseAdListener;

/**
 * Every callback is a no-op by default, so apps override only what they need. onUserRewarded
 * carries the reward.
 */
public abstract class RewardedAdListener extends BaseAdListener {

    /**
     * Notify any objects acting as an listener that the {@code RewardedVideoAd} has started
     * playing.
     */
    public void onRewardedVideoStarted() {}

    /**
     * Notify any objects acting as an listener that the {@code RewardedVideoAd} has completed.
     */
    public void onRewardedVideoCompleted() {}

    /**
     * Notify any objects acting as an listener that the
     * {@code RewardedVideoAd} has rewarded the user.
     */
    public void onUserRewarded(AdReward reward) { }
}
