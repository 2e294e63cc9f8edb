/*
 * Follows a rewarded ad from load through a tap to close and checks what the tracker reports. It
 * checks the single revenue event's fields and the order of event names logged under the
 * AdEventTracker tag.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.adsdk.android.ads.rewarded.OxRewardedAdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Revenue reporting and event tracking, through a rewarded ad's life. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends AdTestBase {

    /**
     * The tap and the finish of the ad activity produce the click, reward and closed events both
     * tests rely on.
     */
    private void showAndCloseRewardedAd() throws Exception {
        OxRewardedAdHelper ad = OxRewardedAdHelper.createAd(activity, "unit");
        ad.setAdListener(rewardedListener());
        ad.loadAd("level");
        idle(0);
        ad.showAd("menu");
        idle(100);
        Activity adActivity = startRequestedActivities(true).get(1);
        tapAd(adActivity);
        adActivity.finish();
    }

    @Test
    public void paidEventIsReportedWithValueCurrencyNetworkAndPlacement() throws Exception {
        showAndCloseRewardedAd();
        List<String> revenue = events("ad_revenue");
        assertEquals(1, revenue.size());
        assertTrue(revenue.get(0).startsWith("ad_revenue format=rewarded ad_unit_id=unit"
                + " network_name=com.google.ads.mediation.admob.AdMobAdapter placement=menu revenue=0.0025 currency=USD"));
    }

    @Test
    public void eachStepOfAnAdsLifeIsTrackedOnce() throws Exception {
        // The empty unit id fails once. Only 100 ms pass before the rewarded ad's events, far
        // short of the 2 s retry, so exactly one failed load comes first.
        OxRewardedAdHelper.createAd(activity, "").loadAd();
        idle(0);
        showAndCloseRewardedAd();
        List<String> names = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEventTracker")) {
            // Each log message starts with the event name and a space, so the first piece of the
            // split is the name.
            names.add(item.msg.split(" ")[0]);
        }
        assertEquals(Arrays.asList("ad_load_request", "ad_load_failed", "ad_load_request", "ad_loaded",
                "ad_show_invoked", "ad_show", "ad_displayed", "ad_revenue", "ad_clicked", "user_rewarded", "ad_closed"), names);
    }
}
