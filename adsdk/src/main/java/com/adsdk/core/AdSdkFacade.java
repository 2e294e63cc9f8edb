/*
 * Declares the SDK entry points an implementation must provide: initialization with a listener,
 * debug and mediation debugger, consent, mute, configuration access and the consent-dialog check.
 */
package com.adsdk.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;

public interface AdSdkFacade {


    void initialize(@NonNull Context context, OnSdkInitializationListener listener);

    boolean isSdkInitialed();

    default String getSdkVersion() {
        // This fixed string is returned unless an implementation overrides the method.
        return "OXSDK-Game-Android 1.1.4.1";
    }

    void enableDebug(boolean isDebug);

    void showMediationDebugger(Activity activity);

    void setHasUserConsent(boolean hasUserConsent, Context context);

    /**
     * The user id, game level and extra parameter defaults do nothing, so these calls have no
     * effect unless an implementation overrides them.
     */
    default void setUserId(@NonNull Context context, String id) {

    }

    default void setGameLevel(@NonNull Context context, int gameLevel) {

    }

    default void setExtraParameter(@NonNull Context context, String key, String value) {

    }

    void setMute(@NonNull Context context, boolean isMute);

    OxSdkConfigurationImpl getSdkConfiguration();

    boolean shouldShowConsentDialog();

}
