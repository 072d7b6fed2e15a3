package com.selveno.baiduvoice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.voice.NetworkStateListener;

/**
 * Receives connectivity broadcasts and tells its listener the current network state: -1 with no
 * connected network, otherwise the ConnectivityManager type of the active network (TYPE_WIFI,
 * TYPE_MOBILE, ...).
 */
public class NetworkReceiver extends BroadcastReceiver {

    private NetworkStateListener listener;

    public void setListener(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetworkChanged(getNetworkState(context));
        }
    }

    /**
     * -1 when no network is connected, else the type of the active network (needs
     * ACCESS_NETWORK_STATE).
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType();
    }
}
