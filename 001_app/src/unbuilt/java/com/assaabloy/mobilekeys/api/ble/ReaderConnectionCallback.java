package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;

import app.crypto.EventBus;
import core.ReaderConnectionEvent;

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
            // Assumes the bus only delivers ReaderConnectionEvent, the single type this receiver
            // registers for.
            final ReaderConnectionEvent connectionEvent = (ReaderConnectionEvent) event;
            final Reader reader = connectionEvent.getReader();

            // Event types not listed fall through without notifying the listener.
            switch (connectionEvent.getEventType()) {
                case OPENED:
                    readerConnectionListener.onReaderConnectionOpened(reader,
                            connectionEvent.getConnection());
                    break;
                case CLOSED:
                    readerConnectionListener.onReaderConnectionClosed(reader,
                            connectionEvent.getCloseReason());
                    break;
                case FAILED:
                    readerConnectionListener.onReaderConnectionFailed(reader,
                            connectionEvent.getConnection(),
                            connectionEvent.getFailureReason());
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
        broadcaster.register(this, ReaderConnectionEvent.class);
    }

    /**
     * Unmark a listener as registered to this callback.
     */
    public void unregisterReceiver() {
        readerConnectionListener = null;
        broadcaster.unregister(this, ReaderConnectionEvent.class);
    }

    private final EventBus broadcaster;
    private ReaderConnectionListener readerConnectionListener;

}
