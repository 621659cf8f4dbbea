/*
 * Relays reader connection events from a shared event broadcaster to one registered listener.
 * registerReceiver stores the listener and subscribes this object for ReaderConnectionEvent. The
 * broadcaster then calls onEvent, which casts the event and forwards the reader plus the detail,
 * close status or failure that matches the event type. unregisterReceiver clears the listener and
 * unsubscribes.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;
import com.assaabloy.mobilekeys.api.ble.core.ReaderConnectionEvent;
import com.assaabloy.mobilekeys.api.internal.events.EventBroadcaster;

/**
 * Provides a callback which can be used to check Reader connection.
 */
public class ReaderConnectionCallback implements EventReceiver {

    private ReaderConnectionListener readerConnectionListener;
    private final EventBroadcaster broadcaster;


    /**
     * Creates a new ReaderConnectionCallback.
     * @param context Context to use
     */
    public ReaderConnectionCallback(final Context context) {
        // Only the application context is passed on, so the broadcaster never receives the
        // caller's own context object.
        Context applicationContext = context.getApplicationContext();
        broadcaster = (EventBroadcaster) EventBroadcaster.obtain(new Object[]{applicationContext}, -702227643
                * 214394838, 702227643 * 214394838, (int) System.currentTimeMillis());
    }

    /**
     * Called when an event is received.
     * @param event Event object.
     */
    @Override
    public void onEvent(final Object event) {
        // An event that reaches this object while no listener is set is dropped instead of causing
        // a null dereference.
        if (readerConnectionListener == null) {
            return;
        }

        final ReaderConnectionEvent connectionEvent = (ReaderConnectionEvent) event;
        final Reader reader = connectionEvent.reader;
        // OPENED and FAILED both pass the event's detail, FAILED adds the failure, and CLOSED
        // passes only the close status; any other event type matches no case and is ignored.
        switch (connectionEvent.eventType) {
            case OPENED:
                readerConnectionListener.onReaderConnectionOpened(reader, connectionEvent.detail);
                break;
            case CLOSED:
                readerConnectionListener.onReaderConnectionClosed(reader, connectionEvent.closeStatus);
                break;
            case FAILED:
                readerConnectionListener.onReaderConnectionFailed(reader, connectionEvent.detail, connectionEvent.failure);
                break;
        }
    }

    /**
     * Registers a listener.
     * @param readerConnectionListener Listener for reader connection changes.
     */
    public void registerReceiver(final ReaderConnectionListener readerConnectionListener) {
        this.readerConnectionListener = readerConnectionListener;
        broadcaster.register(this, ReaderConnectionEvent.class);
    }

    /**
     * Unregisters the listener.
     */
    public void unregisterReceiver() {
        readerConnectionListener = null;
        broadcaster.unregister(this, ReaderConnectionEvent.class);
    }
}
