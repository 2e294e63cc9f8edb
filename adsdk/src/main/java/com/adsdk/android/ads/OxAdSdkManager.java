/*
 * Holds the SDK's single instance and its state. initialize keeps the application context,
 * registers AdActivityHelper's lifecycle tracking and starts Google Mobile Ads. Only in that
 * start's completion callback are the configuration built from the manifest's mediation platform
 * and the initialized flag set, so until then getSdkConfiguration gives null and isSdkInitialed
 * false. Consent is stored in the app's private preferences. User id, level and extra parameters
 * become common parameters of every tracked event.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.core.AdActivityHelper;
import com.adsdk.core.AdEventTracker;
import com.adsdk.core.AdLogger;
import com.adsdk.core.AdSdkFacade;
import com.google.android.gms.ads.MobileAds;

/**
 * The app's entry point to the SDK.
 */
public class OxAdSdkManager implements AdSdkFacade {
    private static final String TAG = "OxAdSdkManager";
    private static final String MEDIATION_PLATFORM = "com.adsdk.mediation_platform";
    private static final String PREFERENCES = "com.adsdk.preferences";
    private static final String HAS_USER_CONSENT = "has_user_consent";
    private static final OxAdSdkManager INSTANCE = new OxAdSdkManager();

    /**
     * Volatile, so values written in the initialization callback are seen by readers on other
     * threads.
     */
    private volatile Context mContext;
    private volatile boolean mInitialized;
    private volatile OxSdkConfigurationImpl mConfiguration;

    private OxAdSdkManager() {
    }

    public static OxAdSdkManager getInstance() {
        return INSTANCE;
    }

    /**
     * The app's integer manifest meta-data com.adsdk.mediation_platform, 0 when absent. It decides
     * which helper each createAd returns.
     */
    public int getMediationPlatform(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing key, or one not stored as an integer, gives the default 0, as does an app
            // with no meta-data at all.
            return info.metaData == null ? 0 : info.metaData.getInt(MEDIATION_PLATFORM, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The application context that initialize kept, null before. */
    public Context getContext() {
        return mContext;
    }

    @Override
    public void initialize(@NonNull Context context, OnSdkInitializationListener listener) {
        // The application context is kept rather than the caller's, so the static instance holds
        // no activity; register's cast relies on it being the Application.
        Context appContext = context.getApplicationContext();
        mContext = appContext;
        AdActivityHelper.register((Application) appContext);
        // The configuration is written before the flag, so a reader that sees mInitialized true
        // also sees mConfiguration set.
        MobileAds.initialize(appContext, status -> {
            mConfiguration = new OxSdkConfigurationImpl(getMediationPlatform(appContext));
            mInitialized = true;
            AdLogger.log(TAG, "SDK initialized");
            if (listener != null) {
                listener.onSdkInitialized(mConfiguration);
            }
        });
    }

    @Override
    public boolean isSdkInitialed() {
        return mInitialized;
    }

    @Override
    public void enableDebug(boolean isDebug) {
        AdLogger.enableDebug(isDebug);
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        MobileAds.openAdInspector(activity, error -> AdLogger.log(TAG,
                "Ad inspector closed" + (error == null ? "" : ": " + error.getMessage())));
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        // Either answer counts as given, because shouldShowConsentDialog checks only whether the
        // key exists, not its value.
        preferences(context).edit().putBoolean(HAS_USER_CONSENT, hasUserConsent).apply();
    }

    /** True until the user's answer is stored. */
    @Override
    public boolean shouldShowConsentDialog() {
        Context context = mContext;
        // Before initialize there is no context, so this returns true even if an answer was
        // stored.
        return context == null || !preferences(context).contains(HAS_USER_CONSENT);
    }

    @Override
    public void setUserId(@NonNull Context context, String id) {
        // A null id removes user_id from later events instead of storing it.
        AdEventTracker.setCommonParameter("user_id", id);
    }

    @Override
    public void setGameLevel(@NonNull Context context, int gameLevel) {
        AdEventTracker.setCommonParameter("game_level", String.valueOf(gameLevel));
    }

    @Override
    public void setExtraParameter(@NonNull Context context, String key, String value) {
        AdEventTracker.setCommonParameter(key, value);
    }

    @Override
    public void setMute(@NonNull Context context, boolean isMute) {
        MobileAds.setAppMuted(isMute);
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return mConfiguration;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
