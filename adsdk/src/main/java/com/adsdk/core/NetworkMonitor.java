/*
 * Registers for default-network changes as soon as it is built, and forwards each onAvailable as
 * true and each onLost as false to the current listener. Callbacks run through a main-looper
 * handler. release clears the listener and unregisters, and must be called only once, since
 * ConnectivityManager throws on a callback that is not registered.
 */
package com.adsdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * Tells its listener, on the main looper, when the default network comes or goes.
 */
public class NetworkMonitor {

    public interface Listener {
        void onNetworkChanged(boolean connected);
    }

    private final ConnectivityManager mConnectivityManager;
    private volatile Listener mListener;
    private final ConnectivityManager.NetworkCallback mCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            notifyListener(true);
        }

        @Override
        public void onLost(Network network) {
            notifyListener(false);
        }
    };

    public NetworkMonitor(Context context) {
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        mConnectivityManager.registerDefaultNetworkCallback(mCallback, new Handler(Looper.getMainLooper()));
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /** Stops watching; the listener is told nothing more. */
    public void release() {
        mListener = null;
        mConnectivityManager.unregisterNetworkCallback(mCallback);
    }

    private void notifyListener(boolean connected) {
        // Read once into a local, so a release on another thread between the check and the call
        // cannot null it.
        Listener listener = mListener;
        if (listener != null) {
            listener.onNetworkChanged(connected);
        }
    }
}
