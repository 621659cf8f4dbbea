/*
 * Turns network connection events into calls on a registered NetworkConnectionListener. The
 * constructor gives the base adapter the NetworkConnectionEvent class and a lambda that reads each
 * event's type and identifier and calls the matching listener method. The three overrides only
 * forward to the base class, so registering, unregistering and delivery all follow its rules.
 */
package com.assaabloy.mobilekeys.api.network;

import android.content.Context;

import com.assaabloy.mobilekeys.api.internal.EventReceiverAdapter;

import org.jetbrains.annotations.NotNull;

public class NetworkConnectionCallback extends EventReceiverAdapter<NetworkConnectionListener> {

    public NetworkConnectionCallback(Context context) {
        // The cast is unchecked, so this relies on the base delivering only events of the class
        // passed here. Types other than OPENED, CLOSED and INFO fall to default and reach no
        // listener method.
        super(context, NetworkConnectionEvent.class, (networkConnectionListener, event) -> {
            NetworkConnectionEvent callback = (NetworkConnectionEvent) event;
            switch (callback.getEventType()) {
                case OPENED:
                    networkConnectionListener.onNetworkSessionOpened(callback.getIdentifier());
                    break;
                case CLOSED:
                    networkConnectionListener.onNetworkSessionClosed(callback.getIdentifier());
                    break;
                case INFO:
                    networkConnectionListener.onNetworkSessionInfo(callback.getIdentifier(), callback.getInfo());
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public void onEvent(@NotNull Object event) {
        super.onEvent(event);
    }

    @Override
    public void registerReceiver(NetworkConnectionListener receiver) {
        super.registerReceiver(receiver);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }
}
