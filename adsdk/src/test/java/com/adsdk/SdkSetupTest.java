/*
 * Exercises OxAdSdkManager. It covers initialisation and its configuration callback, debug logging
 * of the mediation debugger, and muting. It also covers the user and game parameters that ride
 * along on load requests, the stored consent answer, and the manifest setting that picks which
 * helper class each createAd returns. Checks read Robolectric's log, the MobileAds mute flag and
 * the tracked event lines.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.banner.GoogleBannerAd;
import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.adsdk.android.ads.banner.OxNativeBannerAd;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.interstitial.DefaultInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.GoogleInterstitialAdHelper;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.nativead.DefaultNativeAdHelper;
import com.adsdk.android.ads.nativead.GoogleNativeAdHelper;
import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.rewarded.AdMobRewardedAd;
import com.adsdk.android.ads.rewarded.DefaultRewardedAd;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Initialising and setting up the SDK, and the manifest's choice of helpers. */
@RunWith(RobolectricTestRunner.class)
public class SdkSetupTest extends AdTestBase {
    private final OxAdSdkManager sdk = OxAdSdkManager.getInstance();

    @Test
    public void initializesAndAppliesEachSetting() {
        List<OxSdkConfigurationImpl> configurations = new ArrayList<>();
        // The callback keeps each configuration it is given. The one passed is the same object
        // getSdkConfiguration returns afterwards, and with no manifest setting its mediation
        // platform is 0.
        sdk.initialize(activity, configurations::add);
        idle(0);
        assertTrue(sdk.isSdkInitialed());
        assertSame(configurations.get(0), sdk.getSdkConfiguration());
        assertEquals(0, configurations.get(0).getMediationPlatform());
        assertEquals("OXSDK-Game-Android 1.1.4.1", sdk.getSdkVersion());

        sdk.enableDebug(true);
        sdk.showMediationDebugger(activity);
        idle(0);
        // With debug on, the debugger's outcome is logged under the OxAdSdkManager tag; with debug
        // off the same call logs nothing there. The log is cleared in between to tell the two
        // apart.
        assertEquals("Ad inspector closed", ShadowLog.getLogsForTag("OxAdSdkManager").get(0).msg);
        sdk.enableDebug(false);
        ShadowLog.clear();
        sdk.showMediationDebugger(activity);
        idle(0);
        assertTrue(ShadowLog.getLogsForTag("OxAdSdkManager").isEmpty());

        sdk.setMute(activity, true);
        assertTrue(MobileAds.isAppMuted());
        sdk.setMute(activity, false);
        assertFalse(MobileAds.isAppMuted());

        // The user id, game level and extra parameter are appended in that order to the load
        // request's event line. That line is recorded as soon as loadAd is called, with no idle
        // step.
        sdk.setUserId(activity, "player-7");
        sdk.setGameLevel(activity, 12);
        sdk.setExtraParameter(activity, "mode", "arcade");
        OxInterstitialAdHelper.createAd(activity, "unit").loadAd();
        assertTrue(events("ad_load_request").get(0).endsWith(" user_id=player-7 game_level=12 mode=arcade"));
    }

    @Test
    public void consentDialogIsDueUntilAnAnswerIsStored() {
        assertTrue(sdk.shouldShowConsentDialog());
        // Any stored answer ends the need for the dialog, even a refusal.
        sdk.setHasUserConsent(false, activity);
        assertFalse(sdk.shouldShowConsentDialog());
    }

    @Test
    public void manifestMediationPlatformChoosesTheHelpers() {
        assertEquals(DefaultInterstitialAdHelper.class, OxInterstitialAdHelper.createAd(activity, "unit").getClass());
        assertEquals(DefaultRewardedAd.class, OxRewardedAdHelper.createAd(activity, "unit").getClass());
        assertEquals(OxNativeBannerAd.class, OxBannerAdHelper.createAd(activity, "unit").getClass());
        assertEquals(DefaultNativeAdHelper.class, OxNativeAdHelper.createAd(activity, "unit").getClass());

        // The metadata is replaced after the first createAd calls, yet the next calls already pick
        // other helpers, so the platform is read on each createAd. A value of 1 selects the Google
        // and AdMob helpers, where the default gives the Default ones and OxNativeBannerAd.
        Bundle metaData = new Bundle();
        metaData.putInt("com.adsdk.mediation_platform", 1);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        assertEquals(GoogleInterstitialAdHelper.class, OxInterstitialAdHelper.createAd(activity, "unit").getClass());
        assertEquals(AdMobRewardedAd.class, OxRewardedAdHelper.createAd(activity, "unit").getClass());
        assertEquals(GoogleBannerAd.class, OxBannerAdHelper.createAd(activity, "unit").getClass());
        assertEquals(GoogleNativeAdHelper.class, OxNativeAdHelper.createAd(activity, "unit").getClass());
    }
}
