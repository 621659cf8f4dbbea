/*
 * Binds a NetworkConnectionListener to NetworkConnectionEvent deliveries through EventBinding,
 * turning each event's type into the matching listener call with the event's identifier. The
 * listener must be attached with registerReceiver before events reach it, and unregisterReceiver
 * detaches it.
 */
package com.assaabloy.mobilekeys.api.network;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import app.crypto.EventBinding;

public class NetworkConnectionCallback extends EventBinding<NetworkConnectionListener> {

    public NetworkConnectionCallback(Context context) {
        super(context, NetworkConnectionEvent.class, new EventBinding.EventCallback<NetworkConnectionListener>() {
            @Override
            public void eventReceived(NetworkConnectionListener networkConnectionListener, Object event) {
                // The cast relies on EventBinding delivering only the NetworkConnectionEvent class
                // passed to super; any other type would throw ClassCastException.
                NetworkConnectionEvent connectionEvent = (NetworkConnectionEvent) event;

                // Event types without a case are silently ignored.
                switch (connectionEvent.getEventType()) {
                    case OPENED:
                        networkConnectionListener.onNetworkSessionOpened(connectionEvent.getIdentifier());
                        break;
                    case CLOSED:
                        networkConnectionListener.onNetworkSessionClosed(connectionEvent.getIdentifier());
                        break;
                    case INFO:
                        networkConnectionListener.onNetworkSessionInfo(connectionEvent.getIdentifier(), connectionEvent.getInfo());
                        break;
                }
            }
        });
    }

    /**
     * These three overrides only delegate to EventBinding.
     */
    @Override
    public void onEvent(@NotNull Object event) {
        super.onEvent(event);
    }

    @Override
    public void registerReceiver(NetworkConnectionListener networkConnectionListener) {
        super.registerReceiver(networkConnectionListener);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }
}
