package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.ble.EventBroadcaster;

/**
 * Callback used to receive information about ongoing and finished HCE connections.
 */
public class HceConnectionCallback implements EventBroadcaster.Listener {

    private final EventBroadcaster broadcaster;
    private HceConnectionListener hceConnectionListener;

    public HceConnectionCallback(Context context) {
        this.broadcaster = EventBroadcaster.getInstance(context.getApplicationContext());
    }

    @Override
    public void onEvent(Object event) {
        // Events arriving after unregisterReceiver are dropped because the listener is null.
        if (hceConnectionListener != null) {
            // The cast holds because registration is only for HceConnectionEvent.
            HceConnectionEvent connectionEvent = (HceConnectionEvent) event;
            switch (connectionEvent.getEventType()) {
                case CONNECTION_OPENED:
                    hceConnectionListener.onHceSessionOpened();
                    break;

                case CONNECTION_CLOSED:
                    hceConnectionListener.onHceSessionClosed(connectionEvent.getStatus());
                    break;

                case CONNECTION_INFO:
                    hceConnectionListener.onHceSessionInfo(connectionEvent.getInfo());
                    break;
            }
        }
    }

    /**
     * Register {@link HceConnectionListener} interface to receive all info about the ongoing HCE connections.
     *
     * @param hceConnectionListener callback used to receive info about HCE connections
     */
    public void registerReceiver(HceConnectionListener hceConnectionListener) {
        // Only one listener is held; registering again replaces the previous one.
        this.hceConnectionListener = hceConnectionListener;
        broadcaster.register(this, HceConnectionEvent.class);
    }

    /**
     * Unregister {@link HceConnectionListener} interface from receiving info about the HCE connections.
     */
    public void unregisterReceiver() {
        this.hceConnectionListener = null;
        broadcaster.unregister(this, HceConnectionEvent.class);
    }
}
