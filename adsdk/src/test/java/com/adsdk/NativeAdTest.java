/*
 * Loads native ads through loadedAd, with or without a ViewBinder built on the platform's two-line
 * list item. It shows them into the shared container and checks the callbacks in calls and the
 * tracked event lines. The first test follows one ad from bind to destroy. The second shows that a
 * show with no bound view, or no container, adds nothing and only records why.
 */
package com.adsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.adsdk.android.ads.nativead.OxNativeAdHelper;
import com.adsdk.android.ads.nativead.ViewBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Native ads from the app's side, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NativeAdTest extends AdTestBase {

    private OxNativeAdHelper loadedAd(boolean withViewBinder) {
        OxNativeAdHelper ad = OxNativeAdHelper.createAd(activity, "unit");
        ad.setAdListener(nativeListener());
        if (withViewBinder) {
            // text1 takes the title and text2 the call to action, so clicks on text2 count as ad
            // clicks.
            ad.setViewBinder(new ViewBinder.Builder()
                    .setLayoutId(android.R.layout.simple_list_item_2)
                    .setTitleId(android.R.id.text1)
                    .setActionId(android.R.id.text2)
                    .build());
        }
        ad.loadAd("feed");
        idle(0);
        return ad;
    }

    @Test
    public void bindsShowsIsClickedHidesShowsAgainAndStopsAfterDestroy() {
        OxNativeAdHelper ad = loadedAd(true);
        container.addView(new View(activity));
        ad.showAd(container, "feed");
        assertEquals(1, container.getChildCount());
        idle(0);
        View adView = container.getChildAt(0);
        assertEquals("Ad for unit", ((TextView) adView.findViewById(android.R.id.text1)).getText().toString());
        // Clicking the bound action view reports the click. The revenue event then carries the
        // feed placement.
        adView.findViewById(android.R.id.text2).performClick();
        assertEquals(Arrays.asList("loaded", "displayed", "clicked"), calls);
        assertTrue(events("ad_revenue").get(0).startsWith("ad_revenue format=native ad_unit_id=unit"));
        assertTrue(events("ad_revenue").get(0).contains(" placement=feed revenue="));

        ad.hidAd();
        assertEquals(View.GONE, adView.getVisibility());
        // Showing after hiding makes the same view visible again without a second ad_show event.
        ad.showAd(container, "feed");
        assertEquals(View.VISIBLE, adView.getVisibility());
        assertEquals(1, events("ad_show").size());

        ad.destroyAd();
        assertFalse(ad.isReady());
        // After destroyAd, a click on the still-attached view brings no callback, so the count
        // stays at three.
        adView.findViewById(android.R.id.text2).performClick();
        assertEquals(3, calls.size());
    }

    @Test
    public void showWithoutABuiltViewOrAContainerIsOnlyTracked() {
        // Without a binder the loaded ad has no view to place, and a null container has nowhere to
        // put one. Each case is tracked with its own error, and neither calls back.
        loadedAd(false).showAd(container, "feed");
        loadedAd(true).showAd(null, "feed");
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "loaded"), calls);
        assertTrue(events("ad_show_invoked").get(0).endsWith("error=Ad Not Ready: Ad load success"));
        assertTrue(events("ad_show_invoked").get(1).endsWith("error=Ad Container Not Found"));
    }
}
