// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A banner. A loaded banner reports its impression and paid event on a main-looper turn after it
 * is attached to a window (not inside addView), and a click when tapped; while resumed it loads a
 * new ad every minute.
 */
public class AdView extends FrameLayout {
    /**
     * Fixed at one minute in this stub; Google Mobile Ads takes a banner's refresh rate from the
     * ad unit's settings.
     */
    static final long REFRESH_MILLIS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable refresh = () -> loadAd(new AdRequest.Builder().build());
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean impressionReported;
    private boolean paused;
    private boolean destroyed;
    private final Runnable impression = () -> {
        if (!impressionReported && !destroyed) {
            reportImpression();
        }
    };

    public AdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (responseInfo != null && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public void setAdSize(AdSize adSize) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (adSize.getWidth() * density));
        setMinimumHeight((int) (adSize.getHeight() * density));
    }

    public void setAdUnitId(String adUnitId) {
        // Can be set again in this stub; Google Mobile Ads throws IllegalStateException when an
        // AdView's ad unit id is set a second time.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The request is ignored in this stub, unlike Google Mobile Ads, which sends its targeting
     * with the load.
     */
    public void loadAd(AdRequest adRequest) {
        handler.removeCallbacks(refresh);
        StandInAdServer.request(getContext(), adUnitId, (info, error) -> {
            if (destroyed) {
                return;
            }
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            responseInfo = info;
            impressionReported = false;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            if (isAttachedToWindow()) {
                handler.post(impression);
            }
            scheduleRefresh();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (responseInfo != null && !impressionReported) {
            handler.post(impression);
        }
    }

    private void reportImpression() {
        impressionReported = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StandInAdServer.IMPRESSION_VALUE);
        }
    }

    private void scheduleRefresh() {
        handler.removeCallbacks(refresh);
        if (!paused && !destroyed && responseInfo != null) {
            handler.postDelayed(refresh, REFRESH_MILLIS);
        }
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(refresh);
    }

    public void resume() {
        paused = false;
        scheduleRefresh();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacks(refresh);
    }
}
