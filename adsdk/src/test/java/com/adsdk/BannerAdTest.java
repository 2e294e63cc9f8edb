/*
 * Drives one banner helper per test through load, show, click, refresh, hide and destroy. It
 * checks the listener callbacks gathered in calls and the tracked event lines returned by events.
 * createBanner wires each banner to the shared listener. idle advances time so loads and refreshes
 * can fire. The screen qualifier fixes the width the adaptive banner is sized to.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.adsdk.android.ads.banner.OxBannerAdHelper;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Banner ads from the app's side, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-mdpi")
public class BannerAdTest extends AdTestBase {

    private OxBannerAdHelper createBanner(String adUnitId) {
        OxBannerAdHelper banner = OxBannerAdHelper.createAd(activity, adUnitId);
        banner.setAdListener(bannerListener());
        return banner;
    }

    @Test
    public void loadsShowsAloneIsClickedRefreshesHidesAndStopsAfterDestroy() {
        OxBannerAdHelper banner = createBanner("unit");
        banner.loadAd();
        idle(0);
        // A stray view goes in first, so a single child after showAd shows that the show clears
        // the container before adding the ad.
        container.addView(new View(activity));
        banner.showAd(container, "home");
        assertEquals(1, container.getChildCount());
        idle(0);
        View adView = container.getChildAt(0);
        adView.performClick();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), calls);
        assertTrue(events("ad_displayed").get(0).startsWith("ad_displayed format=banner ad_unit_id=unit placement=home "));
        assertTrue(events("ad_revenue").get(0).startsWith("ad_revenue format=banner ad_unit_id=unit"));

        // a shown banner loads a new ad each minute, until auto refresh stops
        idle(60_000);
        // The three callbacks so far plus two from one refreshed ad make five. The stopped minutes
        // add none, and the restarted minute brings two more, for seven.
        assertEquals(5, calls.size());
        banner.stopAutoRefresh();
        idle(120_000);
        assertEquals(5, calls.size());
        banner.startAutoRefresh();
        idle(60_000);
        assertEquals(7, calls.size());

        // Hiding also halts refresh: two more minutes leave the count at seven.
        banner.hidAd();
        assertEquals(View.GONE, adView.getVisibility());
        idle(120_000);
        assertEquals(7, calls.size());

        // a new load takes the earlier view out of its container
        banner.loadAd();
        assertEquals(0, container.getChildCount());
        // destroyAd right after the new load keeps that load's callbacks from the listener, so
        // idle(0) leaves seven.
        banner.destroyAd();
        idle(0);
        assertEquals(7, calls.size());
    }

    @Test
    public void adaptiveBannerSpansTheScreenUntilTurnedOff() {
        OxBannerAdHelper banner = createBanner("unit");
        banner.loadAd();
        banner.showAd(container, "home");
        // The qualifier gives a 411dp-wide screen at mdpi, where one dp is one pixel, so the
        // adaptive banner's minimum width is 411.
        assertEquals(411, container.getChildAt(0).getMinimumWidth());
        banner.setAdaptive(false);
        banner.loadAd();
        banner.showAd(container, "home");
        assertEquals(320, container.getChildAt(0).getMinimumWidth());
    }

    @Test
    public void bannerIsPutInPlaceBeforeItIsReadyButNotOnLowMemory() {
        OxBannerAdHelper banner = createBanner("unit");
        banner.loadAd();
        banner.showAd(container, "home");
        assertTrue(container.getChildAt(0) instanceof AdView);
        // A show before the load finishes still places the AdView and records the show call with
        // the loading error. The displayed callback follows once idle lets the load complete.
        assertTrue(events("ad_show_invoked").get(0).endsWith("error=Ad Not Ready: Ad is loading"));
        idle(0);
        assertEquals(Arrays.asList("loaded", "displayed"), calls);

        container.removeAllViews();
        // Low memory is switched on before the second banner is created; its load and show
        // together leave two memory_limit_reached events and no view.
        setLowMemory(true);
        OxBannerAdHelper lowMemory = createBanner("unit");
        lowMemory.loadAd();
        idle(0);
        lowMemory.showAd(container, "home");
        assertEquals(0, container.getChildCount());
        assertEquals(2, events("memory_limit_reached").size());
    }

    @Test
    public void failedLoadReachesTheApp() {
        createBanner("").loadAd();
        idle(0);
        assertEquals(Arrays.asList("load failed"), calls);
    }
}
