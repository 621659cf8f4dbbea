/*
 * Adapts the generic event registry to NetworkConnectionListener. The superclass hands each
 * NetworkConnectionEvent to the lambda, and the lambda calls the listener method that matches the
 * event type. The three overrides only forward to the superclass.
 */
package com.assaabloy.mobilekeys.api.network;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.EventListenerRegistry;

import org.jetbrains.annotations.NotNull;

public class NetworkConnectionCallback extends EventListenerRegistry<NetworkConnectionListener> {

    public NetworkConnectionCallback(Context context) {
        // An event type outside the switch reaches no listener method. INFO is the only case that
        // also passes the event's info along with its identifier.
        super(context, NetworkConnectionEvent.class, (listener, intent) -> {
            NetworkConnectionEvent event = (NetworkConnectionEvent) intent;
            switch (event.getEventType()) {
                case OPENED:
                    listener.onNetworkSessionOpened(event.getIdentifier());
                    break;
                case CLOSED:
                    listener.onNetworkSessionClosed(event.getIdentifier());
                    break;
                case INFO:
                    listener.onNetworkSessionInfo(event.getIdentifier(), event.getInfo());
                    break;
            }
        });
    }


    @Override
    public void onEvent(@NotNull Object obj) {
        super.onEvent(obj);
    }

    @Override
    public void registerReceiver(NetworkConnectionListener listener) {
        super.registerReceiver(listener);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }

}
