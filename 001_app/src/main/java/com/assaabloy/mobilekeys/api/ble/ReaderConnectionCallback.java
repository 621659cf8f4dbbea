package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;

import app.crypto.EventBus;
import app.ble.OpeningEvent;

/**
 * A callback you can use to listen reader connection events like opened and
 * closed connections, as well as failed connection attempts.
 */
public class ReaderConnectionCallback implements EventReceiver {

    /**
     * Initialize and return an instance with the given context.
     *
     * @param context a Context
     */
    public ReaderConnectionCallback(Context context) {
        // Uses the application context so the bus does not hold on to a shorter-lived context.
        this.broadcaster = EventBus.getInstance(context.getApplicationContext());
    }

    /**
     * Invoked with a reader connection event delivered by the event bus.
     *
     * @param event the event.
     */
    @Override
    public void onEvent(final Object event) {
        // Events arriving after unregisterReceiver cleared the listener are ignored.
        if (readerConnectionListener != null) {
            // Assumes the bus only delivers OpeningEvent, the single type this receiver
            // registers for.
            final OpeningEvent connectionEvent = (OpeningEvent) event;
            final Reader reader = connectionEvent.getReader();

            // Event types not listed fall through without notifying the listener.
            switch (connectionEvent.getState()) {
                case CONNECTION_OPENED:
                    readerConnectionListener.onReaderConnectionOpened(reader,
                            connectionEvent.getOpeningType());
                    break;
                case CONNECTION_CLOSED:
                    readerConnectionListener.onReaderConnectionClosed(reader,
                            connectionEvent.getResult());
                    break;
                case CONNECTION_FAILED:
                    readerConnectionListener.onReaderConnectionFailed(reader,
                            connectionEvent.getOpeningType(),
                            connectionEvent.getStatus());
                    break;
            }
        }
    }

    /**
     * Mark a listener as registered to this callback.
     *
     * @param readerConnectionListener a listener
     */
    public void registerReceiver(final ReaderConnectionListener readerConnectionListener) {
        // Only one listener is held; registering again replaces the previous one.
        this.readerConnectionListener = readerConnectionListener;
        broadcaster.register(this, OpeningEvent.class);
    }

    /**
     * Unmark a listener as registered to this callback.
     */
    public void unregisterReceiver() {
        readerConnectionListener = null;
        broadcaster.unregister(this, OpeningEvent.class);
    }

    private final EventBus broadcaster;
    private ReaderConnectionListener readerConnectionListener;

}
