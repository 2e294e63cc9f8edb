/*
 * Gives the helpers one shared Handler bound to the main looper.
 */
package com.adsdk.core;

import android.os.Handler;
import android.os.Looper;

/**
 * The one main-looper handler the helpers share for their retries.
 */
public final class HandlerHolder {
    private static final HandlerHolder INSTANCE = new HandlerHolder();

    /**
     * Built at class load on the main looper, so anything posted runs on the main thread whichever
     * thread posts it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private HandlerHolder() {
    }

    public static HandlerHolder getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return mHandler;
    }
}
