/*
 * Tracks whether the phone has a usable Wi-Fi or mobile data connection and tells a
 * NetiStateListener when a connection is set up, changes or is lost. The constructor reads the
 * active network at once, so isNetworkConnected answers before any broadcast arrives.
 * startReceiver registers a connectivity-change receiver whose onReceive re-reads the active
 * network and compares it with the previous transport flags and Wi-Fi SSID. It then picks one of
 * three callbacks and takes a timed wake lock. stopReceiver unregisters the receiver, and
 * startReceiver registers one only when none exists.
 */
package com.cymero.tlDev;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

public class NetInterface {
    private static final String TAG = "NETI";
    private Context mContext;

    private NetiStateListener stateListener = null;
    private NetworkConnectivity networkConnectivityListener = null;
    private boolean wifiConnected = false;
    private boolean mobileConnected = false;
    private String wifiSSID = null;
    /**
     * Stays true until the first broadcast after each startReceiver is handled, so that broadcast
     * reports initialized or broken even when the flags did not change.
     */
    private boolean firstStateReceived = true;

    /**
     * Timeout in milliseconds for the wake lock taken after every connectivity broadcast.
     */
    private static final int T_NetWorkChangeDelay = 12000;

    public NetInterface(Context ctx, NetiStateListener nsl) {
        this.mContext = ctx;
        this.stateListener = nsl;

        syncActiveNetworkInfo();
    }

    public void startReceiver() {
        if (networkConnectivityListener == null) {
            networkConnectivityListener = new NetworkConnectivity();

            firstStateReceived = true;
            mContext.registerReceiver(networkConnectivityListener,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public void stopReceiver() {
        if (networkConnectivityListener != null) {
            mContext.unregisterReceiver(networkConnectivityListener);
            networkConnectivityListener = null;
        }
    }

    /**
     * A network that is still connecting counts as connected. Any other active network type, such
     * as Ethernet, leaves both flags false and so counts as no connection.
     */
    private void syncActiveNetworkInfo() {
        ConnectivityManager mgr = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = mgr!=null ? mgr.getActiveNetworkInfo() : null;
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isAvailable() &&
                activeNetwork.isConnectedOrConnecting();

        if (isConnected) {
            wifiConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
            mobileConnected = activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
        }else{
            wifiConnected = false;
            mobileConnected = false;
        }
    }

    public boolean isNetworkConnected() {
        return wifiConnected || mobileConnected;
    }

    /**
     * The lock is acquired with a timeout and never released by hand, so it lapses on its own
     * after the given time; each broadcast creates a new lock.
     */
    private void acquireWakeLockWithin(int milliSeconds) {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AlgebraPOC:netinf");
        wakeLock.acquire(milliSeconds);
    }

    private class NetworkConnectivity extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean wasWifiConnected = wifiConnected;
            boolean wasMobileConnected = mobileConnected;
            String previousSsid = wifiSSID;

            syncActiveNetworkInfo();
            TLLogger.Log().i(TAG, "on receive network changed. first time: " + firstStateReceived + ", wifi: " + wasWifiConnected + " -> " + wifiConnected + ", mobile: " + wasMobileConnected + " -> " + mobileConnected);
            if (wifiConnected) {
                @SuppressLint("WifiManagerLeak") WifiManager wifiMgr = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                wifiSSID = wifiInfo.getSSID();

                TLLogger.Log().i(TAG, "get wifi ssid: " + wifiSSID + ", before was:" + previousSsid);
            } else {
                wifiSSID = null;
            }

            // Example: Wi-Fi drops and mobile comes up, so both flags change and
            // onNetiInitialized(true) fires. If Wi-Fi stays up but the SSID moves to another
            // network, the second branch fires onNetiInitialized(false). If nothing changed after
            // the first broadcast, onNetiChanged is sent.
            if (wasWifiConnected != wifiConnected || wasMobileConnected != mobileConnected) {
                if (!wifiConnected && !mobileConnected) {
                    notifyNetworkBroken();
                } else {
                    notifyInitNetwork();
                }
            } else if (wifiSSID != null && !wifiSSID.equals(previousSsid)) {
                notifyInitNetwork();
            } else if (firstStateReceived) {
                if (!wifiConnected && !mobileConnected) {
                    notifyNetworkBroken();
                } else {
                    notifyInitNetwork();
                }
            } else {
                notifyNetworkChange();
            }

            // Cleared only after the choice above, so the first-broadcast branch applies once per
            // registration.
            firstStateReceived = false;

            acquireWakeLockWithin(T_NetWorkChangeDelay);
        }

        private void notifyNetworkBroken() {
            if (stateListener != null) {
                stateListener.onNetiBroken();
            }
        }

        private void notifyNetworkChange() {
            if (stateListener != null) {
                stateListener.onNetiChanged(mobileConnected);
            }
        }

        private void notifyInitNetwork() {
            if (stateListener != null) {
                stateListener.onNetiInitialized(mobileConnected);
            }
        }
    }
}
