// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

/**
 * The screen a full-screen ad shows in: a black page that reports a tap as a click, and its
 * finish as the ad's dismissal.
 */
public class AdActivity extends Activity {
    private FullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = FullScreenAd.sPending;
        FullScreenAd.sPending = null;
        View page = new View(this);
        // A plain black page with no ad content in this stub; Google Mobile Ads' AdActivity
        // renders the served ad's creative.
        page.setBackgroundColor(Color.BLACK);
        page.setOnClickListener(v -> {
            if (ad != null) {
                ad.onActivityTapped();
            }
        });
        setContentView(page);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (ad != null) {
            ad.onActivityStarted();
        }
    }

    @Override
    public void finish() {
        super.finish();
        FullScreenAd finished = ad;
        ad = null;
        if (finished != null) {
            finished.onActivityFinished();
        }
    }
}
