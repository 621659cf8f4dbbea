/*
 * Listens for connectivity-change broadcasts and tells a listener when the network is usable. A
 * network counts as usable when there is an active network that is both available and connected.
 * The same checks back the Channel view: isOpen is the availability test, setListener registers a
 * listener whose start method runs on each such broadcast, and closeChannel unregisters. register
 * must come before unregister, because Android's unregisterReceiver throws
 * IllegalArgumentException for a receiver that is not registered.
 */
package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.crypto.Channel;
import app.crypto.Startable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkMonitor extends BroadcastReceiver implements ConnectivityListener, Channel {

    private final static Logger log = LoggerFactory.getLogger(NetworkMonitor.class);

    private final Context context;
    private NetworkAvailableListener listener;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which gives false
        // here.
        return networkInfo != null && networkInfo.isAvailable()
                && networkInfo.isConnected();
    }

    @Override
    public void register(NetworkAvailableListener listener) {
        // A null listener throws NullPointerException here, before any receiver is registered.
        log.debug("register: {}", listener.getClass().getSimpleName());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
        this.listener = listener;
    }

    @Override
    public void unregister() {
        log.debug("unregister");
        context.unregisterReceiver(this);
        // Clearing the listener makes onReceive ignore any broadcast still queued.
        listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This runs for every connectivity broadcast, but a change to a disconnected state does
        // not notify the listener.
        if (listener != null && isNetworkAvailable()) {
            log.debug("Network became available");
            listener.onNetworkAvailable();
        }
    }

    @Override
    public boolean isOpen() {
        return isNetworkAvailable();
    }

    @Override
    public void setListener(Startable listener) {
        // The method reference adapts the Startable to NetworkAvailableListener.
        register(listener::start);
    }

    @Override
    public void closeChannel() {
        unregister();
    }
}
