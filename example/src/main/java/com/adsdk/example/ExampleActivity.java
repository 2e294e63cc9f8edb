/*
 * Builds a scrolling screen in code with four buttons, a banner container, a native container and
 * a text view, and turns each press into the next step of one ad's life. The first press of a
 * button creates the helper, attaches a listener that writes every callback through note, and
 * starts a load. Later presses show the ad; interstitial and rewarded presses reload it instead
 * when it is not ready. onDestroy destroys every helper that was created.
 */
package com.adsdk.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.interstitial.InterstitialAdListener;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.nativead.NativeAdListener;
import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.nativead.ViewBinder;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.android.ads.rewarded.RewardedAdListener;

/**
 * One button per ad format: the first press creates and loads the ad, the next ones show it. The
 * text below lists every callback the SDK gives.
 */
public class ExampleActivity extends Activity {
    /**
     * Receives one line per callback; it is added last, so it sits below both ad containers.
     */
    private TextView mCallbacks;
    private FrameLayout mBannerContainer;
    private FrameLayout mNativeContainer;
    private OxInterstitialAdHelper mInterstitial;
    private OxRewardedAdHelper mRewarded;
    private OxBannerAdHelper mBanner;
    private OxNativeAdHelper mNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any button can create an ad, and the callback only notes
        // the mediation platform the configuration reports.
        OxAdSdkManager.getInstance().initialize(this, configuration ->
                note("SDK", "initialized, mediation platform " + configuration.getMediationPlatform()));

        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(button("Interstitial", this::onInterstitial));
        screen.addView(button("Rewarded", this::onRewarded));
        screen.addView(button("Banner", this::onBanner));
        screen.addView(button("Native", this::onNative));
        // Banner and native ads are shown into their own containers, which sit between the buttons
        // and the callback text.
        mBannerContainer = new FrameLayout(this);
        screen.addView(mBannerContainer);
        mNativeContainer = new FrameLayout(this);
        screen.addView(mNativeContainer);
        mCallbacks = new TextView(this);
        screen.addView(mCallbacks);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(screen);
        setContentView(scroll);
    }

    private void onInterstitial() {
        // Each helper is created lazily on the first press, so every later use checks it for null
        // first.
        if (mInterstitial == null) {
            mInterstitial = OxInterstitialAdHelper.createAd(this, "example-interstitial");
            mInterstitial.setAdListener(new InterstitialAdListener() {
                @Override public void onAdLoaded() { note("interstitial", "loaded"); }
                @Override public void onAdLoadFailed(String adUnitId, String error) { note("interstitial", "load failed: " + error); }
                @Override public void onAdDisplayed() { note("interstitial", "displayed"); }
                @Override public void onAdDisplayFailed(String adUnitId, String error) { note("interstitial", "display failed: " + error); }
                @Override public void onAdClicked() { note("interstitial", "clicked"); }
                @Override public void onAdClosed() { note("interstitial", "closed"); }
            });
            mInterstitial.loadAd();
        } else if (mInterstitial.isReady()) {
            mInterstitial.showAd("example");
        } else {
            mInterstitial.loadAd();
        }
    }

    private void onRewarded() {
        if (mRewarded == null) {
            mRewarded = OxRewardedAdHelper.createAd(this, "example-rewarded");
            mRewarded.setAdListener(new RewardedAdListener() {
                @Override public void onAdLoaded() { note("rewarded", "loaded"); }
                @Override public void onAdLoadFailed(String adUnitId, String error) { note("rewarded", "load failed: " + error); }
                @Override public void onAdDisplayed() { note("rewarded", "displayed"); }
                @Override public void onAdDisplayFailed(String adUnitId, String error) { note("rewarded", "display failed: " + error); }
                @Override public void onAdClicked() { note("rewarded", "clicked"); }
                // The reward line carries the amount and label the ad reports.
                @Override public void onUserRewarded(AdReward reward) { note("rewarded", "reward " + reward.getAmount() + " " + reward.getLabel()); }
                @Override public void onAdClosed() { note("rewarded", "closed"); }
            });
            mRewarded.loadAd();
        } else if (mRewarded.isReady()) {
            mRewarded.showAd("example");
        } else {
            mRewarded.loadAd();
        }
    }

    private void onBanner() {
        if (mBanner == null) {
            mBanner = OxBannerAdHelper.createAd(this, "example-banner");
            mBanner.setAdListener(new BannerAdListener() {
                @Override public void onAdLoaded() { note("banner", "loaded"); }
                @Override public void onAdLoadFailed(String adUnitId, String error) { note("banner", "load failed: " + error); }
                @Override public void onAdDisplayed() { note("banner", "displayed"); }
                @Override public void onAdClicked() { note("banner", "clicked"); }
            });
            mBanner.loadAd();
        } else {
            // A banner can be shown before its load finishes: the view is put in place and the
            // displayed callback arrives once the load completes.
            mBanner.showAd(mBannerContainer, "example");
        }
    }

    private void onNative() {
        if (mNative == null) {
            mNative = OxNativeAdHelper.createAd(this, "example-native");
            // The binder is set before the load and maps the layout's title, body, action, icon
            // and media views. Without a binder, a loaded native ad has no view to show.
            mNative.setViewBinder(new ViewBinder.Builder()
                    .setLayoutId(R.layout.native_ad)
                    .setTitleId(R.id.ad_title)
                    .setBodyId(R.id.ad_body)
                    .setActionId(R.id.ad_action)
                    .setIconId(R.id.ad_icon)
                    .setMediaId(R.id.ad_media)
                    .build());
            mNative.setAdListener(new NativeAdListener() {
                @Override public void onAdLoaded() { note("native", "loaded"); }
                @Override public void onAdLoadFailed(String adUnitId, String error) { note("native", "load failed: " + error); }
                @Override public void onAdDisplayed() { note("native", "displayed"); }
                @Override public void onAdClicked() { note("native", "clicked"); }
            });
            mNative.loadAd();
        } else {
            mNative.showAd(mNativeContainer, "example");
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper exists only if its button was pressed, hence the null checks. Destroying
        // them before super.onDestroy keeps pending loads from calling back afterwards.
        if (mInterstitial != null) {
            mInterstitial.destroyAd();
        }
        if (mRewarded != null) {
            mRewarded.destroyAd();
        }
        if (mBanner != null) {
            mBanner.destroyAd();
        }
        if (mNative != null) {
            mNative.destroyAd();
        }
        super.onDestroy();
    }

    private Button button(String text, Runnable onPress) {
        Button button = new Button(this);
        button.setText(text);
        // The clicked view is ignored, so handlers can be plain method references.
        button.setOnClickListener(v -> onPress.run());
        return button;
    }

    private void note(String format, String callback) {
        // Each callback becomes one line of the form "format: callback", which the launcher test
        // searches for by substring.
        mCallbacks.append(format + ": " + callback + "\n");
    }
}
