/*
 * A broadcast receiver for connectivity changes that turns the intent extras into a (type,
 * connected) call on the ConnectivityNotifier singleton. Losing all connectivity is reported as
 * type -1 with false. Otherwise only a connected NetworkInfo produces a call, with its own type
 * and true.
 */
package com.lw.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        boolean status = false;
        int type;
        if (noConnectivity) {
            // -1: no network type
            ConnectivityNotifier.getInstance().notifyConnectionChanged(-1, status);
        } else {
            NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            System.out.println("noConnectivity=" + noConnectivity);
            // A network that is present but not connected, or a missing extra, sends no
            // notification at all.
            if (info != null && info.isConnected()) {
                System.out.println(info.getTypeName() + ":" + info.isConnected());
                type = info.getType();
                status = true;
                ConnectivityNotifier.getInstance().notifyConnectionChanged(type, status);
            }
        }

    }
}
