// Stand-in for Google Mobile Ads, whose SDK is not served here and whose ad servers cannot be reached:
// only the members this project calls, written from its calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.function.Function;

/**
 * The stand-in's ad server: it answers every load on the main looper, with an error when the
 * device has no connected network or the unit id is empty, and with an AdMob-served ad otherwise.
 * It is not part of Google's API.
 */
public final class StandInAdServer {
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";
    /** What every impression earns: 2,500 micros of a US dollar. */
    public static final AdValue IMPRESSION_VALUE = new AdValue(2_500, "USD");

    public interface Answer {
        void onAnswer(ResponseInfo responseInfo, LoadAdError error);
    }

    private StandInAdServer() {
    }

    public static void request(Context context, String adUnitId, Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
            if (network == null || !network.isConnected()) {
                answer.onAnswer(null, new LoadAdError("Network error: no connected network."));
            } else if (adUnitId == null || adUnitId.isEmpty()) {
                answer.onAnswer(null, new LoadAdError("Invalid request: the ad unit id is empty."));
            } else {
                answer.onAnswer(new ResponseInfo(ADMOB_ADAPTER), null);
            }
        });
    }

    /** Loads a full-screen ad: the callback gets the ad made from the answer, or the error. */
    public static <AdT> void load(Context context, String adUnitId, AdLoadCallback<AdT> callback, Function<ResponseInfo, AdT> newAd) {
        request(context, adUnitId, (responseInfo, error) -> {
            if (error != null) {
                callback.onAdFailedToLoad(error);
            } else {
                callback.onAdLoaded(newAd.apply(responseInfo));
            }
        });
    }
}
