/*
 * Keeps a blank activity under a full-screen ad and offers two ways to end it: an intent whose
 * boolean extra is_finish is true, checked on creation and on every new intent, or the static
 * finishRunning, which finishes the last instance created.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A blank translucent activity that stays under a full-screen ad while it shows. Started with the
 * extra is_finish set to true, it finishes.
 */
public class FullScreenAdHelperActivity extends Activity {
    private static FullScreenAdHelperActivity sRunning;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sRunning = this;
        finishIfAsked(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        finishIfAsked(intent);
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only when it still points here, so an older instance ending
        // late does not forget a newer one.
        if (sRunning == this) {
            sRunning = null;
        }
        super.onDestroy();
    }

    /** Finishes the running helper activity, if any, and nothing else. */
    public static void finishRunning() {
        if (sRunning != null) {
            sRunning.finish();
            sRunning = null;
        }
    }

    private void finishIfAsked(Intent intent) {
        if (intent.getBooleanExtra("is_finish", false)) {
            finish();
        }
    }
}
