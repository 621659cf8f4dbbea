/*
 * Turns HCE connection events into calls on a registered HceConnectionListener. The constructor
 * gives EventBinding the HceConnectionEvent class and a callback that picks the listener method
 * from the event type.
 */
package com.assaabloy.mobilekeys.api.hce;

import android.content.Context;

import app.crypto.EventBinding;

/**
 * Class for registering and receiving HCE events.
 */
public class HceConnectionCallback extends EventBinding<HceConnectionListener> {

    /**
     * The constructor.
     *
     * @param context The context.
     */
    public HceConnectionCallback(Context context) {
        super(context, HceConnectionEvent.class, new EventBinding.EventCallback<HceConnectionListener>() {
            @Override
            public void eventReceived(HceConnectionListener listener, Object event) {
                // Assumes every event reaching this callback is an HceConnectionEvent; any other
                // type throws ClassCastException here.
                HceConnectionEvent hceConnectionEvent = (HceConnectionEvent) event;
                // Only CLOSED passes a status and only INFO passes info; any other event type
                // calls no listener method.
                switch (hceConnectionEvent.getEventType()) {
                    case OPENED:
                        listener.onHceSessionOpened();
                        break;
                    case CLOSED:
                        listener.onHceSessionClosed(hceConnectionEvent.getStatus());
                        break;
                    case INFO:
                        listener.onHceSessionInfo(hceConnectionEvent.getInfo());
                        break;
                }
            }
        });
    }

    /**
     * These overrides add no behaviour and just delegate to EventBinding unchanged.
     */
    @Override
    public void onEvent(Object event) {
        super.onEvent(event);
    }

    @Override
    public void registerReceiver(HceConnectionListener listener) {
        super.registerReceiver(listener);
    }

    @Override
    public void unregisterReceiver() {
        super.unregisterReceiver();
    }
}
