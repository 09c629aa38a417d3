package com.tencent.qphone.base.kernel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * network status change receiver
 *
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * no network
     */
    public static final int NO_NETWORK = -1;

    /**
     * network status, wifi or mobile
     */
    private int networkState = NO_NETWORK;

    ConnectivityManager connectivityManager = null;

    /**
     * Callbacks fire only on a change. The last seen type is kept in networkState, so repeated
     * broadcasts for the same state notify NetStateCenter once.
     */
    public void updateNetworkState(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo) {
            if (networkInfo.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
                // Only wifi and mobile raise a connect callback. Other connected types are only
                // recorded below; a network still connecting is not recorded, so its connected
                // broadcast is seen as the change.
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    if (networkState != ConnectivityManager.TYPE_WIFI) {
                        networkState = ConnectivityManager.TYPE_WIFI;
                        onWifiConnected(context);
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (networkState != ConnectivityManager.TYPE_MOBILE) {
                        networkState = ConnectivityManager.TYPE_MOBILE;
                        onMobileConnected(context);
                    }
                }
                networkState = networkInfo.getType();
            }
        } else if (networkState != NO_NETWORK) {
            // Loss is reported once. Later broadcasts with no active network leave NO_NETWORK as
            // it is.
            networkState = NO_NETWORK;
            onNetworkLost(context);
        }
    }

    @Override
    public void onReceive(Context context, Intent i) {
        // Exceptions are caught and printed so they never leave the broadcast callback.
        try {
            updateNetworkState(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * wifi connected, notify connect
     *
     * @param context
     */
    private void onWifiConnected(Context context) {
        NetStateCenter.onNetStatusChanged(ConnectivityManager.TYPE_WIFI);
    }

    /**
     * mobile connected, notify connect
     *
     * @param context
     */
    private void onMobileConnected(Context context) {
        NetStateCenter.onNetStatusChanged(ConnectivityManager.TYPE_MOBILE);
    }

    /**
     * network lost, notify connect
     *
     * @param context
     */
    private void onNetworkLost(Context context) {
        NetStateCenter.onNetStatusChanged(NetworkChangeReceiver.NO_NETWORK);
    }
}
