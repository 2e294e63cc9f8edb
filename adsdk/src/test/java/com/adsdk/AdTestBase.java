/*
 * Before each test, builds and resumes a plain activity with a FrameLayout as content, initializes
 * the SDK with no listener and runs the main-looper tasks that are due. Tests then drive time with
 * idle and read tracked events back from the log under AdEventTracker. They also replay the
 * activity starts the SDK asked for, change the network and memory the SDK reads, and compare the
 * strings the listeners add to calls in arrival order.
 */
package com.adsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.banner.BannerAdListener;
import com.adsdk.android.ads.interstitial.InterstitialAdListener;
import com.adsdk.android.ads.nativead.NativeAdListener;
import com.adsdk.android.ads.rewarded.AdReward;
import com.adsdk.android.ads.rewarded.RewardedAdListener;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * An app's activity with the SDK initialised, the app callbacks it received, and the host's part:
 * the network, memory and the activities the app asks for.
 */
public abstract class AdTestBase {
    /**
     * Each app callback adds one string in arrival order, such as "display failed: " with its
     * error, or "reward coins 10" for a reward labelled coins with amount 10.
     */
    protected final List<String> calls = new ArrayList<>();
    protected Activity activity;
    protected FrameLayout container;

    @Before
    public void initializeSdk() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        OxAdSdkManager.getInstance().initialize(activity, null);
        // A zero duration runs only the tasks already due, without advancing time.
        idle(0);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then, so a delayed
        // retry runs only once a test idles past it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The tracked events of that name, one log line each. */
    protected static List<String> events(String name) {
        List<String> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdEventTracker")) {
            // The name must be followed by a space, so events("ad_load") matches neither ad_loaded
            // nor ad_load_request lines; a line with nothing after its name is not found.
            if (item.msg.startsWith(name + " ")) {
                found.add(item.msg);
            }
        }
        return found;
    }

    /** Starts the activities the app asked for, oldest first; created only, when start is false. */
    @SuppressWarnings("unchecked")
    protected List<Activity> startRequestedActivities(boolean start) throws Exception {
        List<Intent> requested = new ArrayList<>();
        Intent intent;
        // Each intent is put at the front, reversing the order in which getNextStartedActivity
        // hands them out; the queue is drained, so a second call sees only newer requests.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            requested.add(0, intent);
        }
        List<Activity> started = new ArrayList<>();
        for (Intent next : requested) {
            // Each intent must name its component class explicitly.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // Built with the requested intent, so onCreate sees its extras;
            // FullScreenAdHelperActivity thus records itself and honours is_finish here.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).create();
            // Started activities are also resumed and made visible, so their views can take a tap;
            // otherwise only onCreate has run.
            started.add((start ? controller.start().resume().visible() : controller).get());
        }
        idle(0);
        return started;
    }

    /** A tap on a full-screen ad's page. */
    protected static void tapAd(Activity adActivity) {
        ((ViewGroup) adActivity.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /** Connects or disconnects the device, telling the registered network callbacks when asked. */
    protected void setNetwork(boolean connected, boolean tellCallbacks) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        // Disconnected means no active network info, which NetworkUtils.isNetworkAvailable reads
        // as false; connected installs a connected Wi-Fi network info.
        shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        if (tellCallbacks) {
            // A copy is walked because a listener reacting to the change may unregister its
            // callback, as NetworkMonitor.release does; NetworkMonitor never reads the null
            // network. Passing tellCallbacks false changes only what isNetworkAvailable sees.
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(manager).getNetworkCallbacks())) {
                if (connected) {
                    callback.onAvailable(null);
                } else {
                    callback.onLost(null);
                }
            }
        }
    }

    protected void setLowMemory(boolean lowMemory) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // lowMemory is the field OxRemoteConfigHelper.isMemoryLimitReached returns.
        info.lowMemory = lowMemory;
        shadowOf(activity.getSystemService(ActivityManager.class)).setMemoryInfo(info);
    }

    protected InterstitialAdListener interstitialListener() {
        return new InterstitialAdListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdLoadFailed(String adUnitId, String error) { calls.add("load failed"); }
            @Override public void onAdDisplayed() { calls.add("displayed"); }
            @Override public void onAdDisplayFailed(String adUnitId, String error) { calls.add("display failed: " + error); }
            @Override public void onAdClicked() { calls.add("clicked"); }
            @Override public void onAdClosed() { calls.add("closed"); }
        };
    }

    protected RewardedAdListener rewardedListener() {
        return new RewardedAdListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdLoadFailed(String adUnitId, String error) { calls.add("load failed"); }
            @Override public void onAdDisplayed() { calls.add("displayed"); }
            @Override public void onAdDisplayFailed(String adUnitId, String error) { calls.add("display failed: " + error); }
            @Override public void onAdClicked() { calls.add("clicked"); }
            @Override public void onUserRewarded(AdReward reward) { calls.add("reward " + reward.getLabel() + " " + reward.getAmount()); }
            @Override public void onAdClosed() { calls.add("closed"); }
        };
    }

    /**
     * The interstitial and rewarded listeners also record display failures and closes; the banner
     * and native ones record only loading, display and clicks.
     */
    protected BannerAdListener bannerListener() {
        return new BannerAdListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdLoadFailed(String adUnitId, String error) { calls.add("load failed"); }
            @Override public void onAdDisplayed() { calls.add("displayed"); }
            @Override public void onAdClicked() { calls.add("clicked"); }
        };
    }

    protected NativeAdListener nativeListener() {
        return new NativeAdListener() {
            @Override public void onAdLoaded() { calls.add("loaded"); }
            @Override public void onAdLoadFailed(String adUnitId, String error) { calls.add("load failed"); }
            @Override public void onAdDisplayed() { calls.add("displayed"); }
            @Override public void onAdClicked() { calls.add("clicked"); }
        };
    }
}
