/*
 * Runs each test twice, once for interstitial and once for rewarded, through the
 * FullScreenAdController both helpers share. createAd builds the chosen helper, attaches the
 * matching listener and keeps that helper's setReloadAfterFailed in reloadAfterFailed. loadedAd
 * adds a load and one idle step. Tests advance time with idle and start the activities an ad asked
 * for with startRequestedActivities. They then compare the callbacks in calls and the tracked
 * event lines.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.interstitial.OxInterstitialAdHelper;
import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;
import com.adsdk.core.FullScreenAdController;
import com.google.android.gms.ads.AdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** Interstitial and rewarded ads from the app's side, and the rules both rest on. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class FullScreenAdTest extends AdTestBase {
    private final String format;
    /**
     * Holds the setter of the most recently created ad only, so it acts on whichever createAd ran
     * last.
     */
    private Consumer<Boolean> reloadAfterFailed;

    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> formats() {
        // Each array is one set of constructor arguments, and the name pattern labels each run by
        // its format.
        return Arrays.asList(new Object[]{"interstitial"}, new Object[]{"rewarded"});
    }

    public FullScreenAdTest(String format) {
        this.format = format;
    }

    private FullScreenAdController createAd(String adUnitId) {
        if (format.equals("interstitial")) {
            OxInterstitialAdHelper ad = OxInterstitialAdHelper.createAd(activity, adUnitId);
            ad.setAdListener(interstitialListener());
            reloadAfterFailed = ad::setReloadAfterFailed;
            return ad;
        }
        OxRewardedAdHelper ad = OxRewardedAdHelper.createAd(activity, adUnitId);
        ad.setAdListener(rewardedListener());
        reloadAfterFailed = ad::setReloadAfterFailed;
        return ad;
    }

    private FullScreenAdController loadedAd() {
        FullScreenAdController ad = createAd("unit");
        ad.loadAd("level");
        idle(0);
        return ad;
    }

    @Test
    public void loadsShowsIsClickedClosesAndStopsAfterDestroy() throws Exception {
        FullScreenAdController ad = loadedAd();
        assertTrue(ad.isReady());
        ad.showAd("menu");
        // After the 100 ms step the show has asked for two activities: the helper first, then the
        // ad's own AdActivity.
        idle(100);
        List<Activity> started = startRequestedActivities(true);
        assertEquals(FullScreenAdHelperActivity.class, started.get(0).getClass());
        Activity adActivity = started.get(1);
        assertEquals(AdActivity.class, adActivity.getClass());
        // the display ended the helper activity and left the ad's own open
        assertTrue(started.get(0).isFinishing());
        assertFalse(adActivity.isFinishing());
        tapAd(adActivity);
        assertTrue(events("ad_clicked").get(0).startsWith("ad_clicked format=" + format + " ad_unit_id=unit placement=menu "));
        // Finishing the ad activity stands for the user closing the ad. Rewarded runs also grant
        // the reward before closed.
        adActivity.finish();
        List<String> expected = format.equals("rewarded")
                ? Arrays.asList("loaded", "displayed", "clicked", "reward coins 10", "closed")
                : Arrays.asList("loaded", "displayed", "clicked", "closed");
        assertEquals(expected, calls);
        assertFalse(ad.isReady());

        // destroyAd right after a fresh load keeps that load's callbacks away, so the list stays
        // as it was.
        ad.loadAd();
        ad.destroyAd();
        idle(0);
        assertEquals(expected, calls);
    }

    @Test
    public void failedLoadReachesTheAppOnceThenRetriesSilentlyWithBackoffUnlessTurnedOff() {
        FullScreenAdController other = createAd("unit");
        FullScreenAdController ad = createAd("");
        ad.loadAd();
        idle(0);
        // another ad's destroy leaves this ad's pending retries in place
        other.destroyAd();
        // Retry delays double from 2 s. Each pass checks that no request comes one millisecond
        // early and that exactly one comes at the full delay. For example, at 4 s there are 3999
        // silent ms, then one request.
        for (long seconds : new long[]{2, 4, 8, 16, 32, 64}) {
            int requests = events("ad_load_request").size();
            idle(seconds * 1000 - 1);
            assertEquals(requests, events("ad_load_request").size());
            idle(1);
            assertEquals(requests + 1, events("ad_load_request").size());
        }
        // The first try plus six retries make seven failures. Ten more minutes add none, so
        // retries end after the 64 s one, and only the first failure reached the app.
        idle(600_000);
        assertEquals(7, events("ad_load_failed").size());
        assertEquals(Arrays.asList("load failed"), calls);

        FullScreenAdController once = createAd("");
        // reloadAfterFailed now points at once, the latest ad created. With retries off, its
        // single failure adds one request, eight in all, and is passed to the app.
        reloadAfterFailed.accept(false);
        once.loadAd();
        idle(600_000);
        assertEquals(8, events("ad_load_request").size());
        assertEquals(Arrays.asList("load failed", "load failed"), calls);
    }

    @Test
    public void losingTheNetworkDropsPendingRetriesAndItsReturnReloads() {
        FullScreenAdController ad = createAd("unit");
        // With both flags false the load fails. Turning on only the second flag brings no retry in
        // 200 seconds. Turning on the first reloads at once, and the ad loads.
        setNetwork(false, false);
        ad.loadAd();
        idle(0);
        setNetwork(false, true);
        idle(200_000);
        assertEquals(1, events("ad_load_request").size());
        setNetwork(true, true);
        idle(0);
        assertEquals(Arrays.asList("load failed", "loaded"), calls);
    }

    @Test
    public void showIsRefusedWhenNotReadyOfflineOrLowOnMemory() {
        FullScreenAdController ad = createAd("unit");
        ad.showAd("menu");
        assertTrue(calls.isEmpty());
        // A show before any load is refused without a callback and only tracked with the idle
        // state.
        assertTrue(events("ad_show_invoked").get(0).endsWith("error=Ad Not Ready: Ad is idle"));

        ad.loadAd();
        idle(0);
        setNetwork(false, false);
        ad.showAd("menu");
        // With the first flag true the network check passes, so the low-memory check refuses the
        // show and records one memory_limit_reached event. Neither refusal starts an activity.
        setNetwork(true, false);
        setLowMemory(true);
        ad.showAd("menu");
        idle(200);
        assertEquals(Arrays.asList("loaded", "display failed: Network unavailable",
                "display failed: Memory limit reached"), calls);
        assertEquals(1, events("memory_limit_reached").size());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void adThatDisplaysNothingFor10SecondsIsForcedClosed() throws Exception {
        FullScreenAdController ad = loadedAd();
        ad.showAd("menu");
        idle(100);
        Activity blackScreen = startRequestedActivities(false).get(1);
        // 100 plus 9899 ms is one millisecond short of 10 seconds, so nothing has closed yet; the
        // next millisecond reaches the limit.
        idle(9_899);
        assertEquals(Arrays.asList("loaded"), calls);
        idle(1);
        // The forced close goes through the helper activity again: built from that intent it
        // finishes during create, and the blank ad activity is finished as well.
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenAdHelperActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(FullScreenAdHelperActivity.class, finish).create().get().isFinishing());
        assertEquals("display failed: Ads black screen or white screen, forced to close.", calls.get(1));
        assertTrue(blackScreen.isFinishing());
    }

    @Test
    public void failureToShowReloadsAtOnceAndLaterFailuresStaySilent() {
        FullScreenAdController ad = loadedAd();
        // a second show of one ad fails
        ad.showAd("menu");
        ad.showAd("menu");
        // The failed show triggers a load at once, so two load requests and a second loaded follow
        // the two idle steps.
        idle(100);
        idle(0);
        assertEquals(2, events("ad_load_request").size());
        assertEquals(Arrays.asList("loaded", "display failed: The ad has already been shown.", "loaded"), calls);

        ad.showAd("menu");
        ad.showAd("menu");
        idle(100);
        idle(0);
        // The second round's failure is tracked, two ad_display_failed events in all, yet no
        // second display failed callback reaches the app. Its reload still adds loaded.
        assertEquals(2, events("ad_display_failed").size());
        assertEquals(Arrays.asList("loaded", "display failed: The ad has already been shown.", "loaded", "loaded"), calls);
    }
}
