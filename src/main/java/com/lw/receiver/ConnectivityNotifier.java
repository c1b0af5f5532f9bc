/*
 * A lazily created singleton that passes connectivity changes and refresh requests on to one
 * registered listener. The receivers call the notify methods, and setListener replaces any earlier
 * listener. When no listener is set, notifications are dropped.
 */
package com.lw.receiver;

import java.util.HashMap;

public class ConnectivityNotifier {
    private static ConnectivityNotifier instance;
    private ConnectivityListener listener;
    private HashMap<String, ConnectivityListener> listeners = new HashMap<String, ConnectivityListener>();

    private ConnectivityNotifier() {
    }

    public static ConnectivityNotifier getInstance() {
        if (instance == null)
            instance = new ConnectivityNotifier();
        return instance;
    }

    public void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }

    /**
     * type is passed through unchanged; ConnectivityReceiver sends -1 when there is no network.
     */
    public void notifyConnectionChanged(int type, boolean connectState) {
        if (listener != null) {
            listener.onConnectionChanged(type, connectState);
        }

    }
    public void notifyRefresh(){
        if(listener!=null){
            listener.onRefresh();
        }
    }

    public static interface ConnectivityListener {

        public void onConnectionChanged(int type, boolean connect);

        public void onRefresh();

    }

}
