/*
 * Relays reader visibility events from the shared event broadcaster to one registered listener.
 * registerReceiver stores the listener, then subscribes for ReaderVisibilityEvent. onEvent casts
 * each delivered event and calls the appeared, updated or disappeared method with the event's
 * reader. unregisterReceiver clears the listener before unsubscribing.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;
import com.assaabloy.mobilekeys.api.internal.events.EventBroadcaster;

/**
 * Provides a callback which informs when readers appear, are updated or disappear.
 */
public class ReaderVisibilityCallback implements EventReceiver {

    private ReaderVisibilityListener readerVisibilityListener;
    private final  EventBroadcaster broadcaster;

    /**
     * Creates a new ReaderVisibility callback.
     * @param context Context to use
     */
    public ReaderVisibilityCallback(final Context context) {
        // Only the application context reaches the broadcaster, as in the connection callback.
        Context applicationContext = context.getApplicationContext();
        broadcaster = (EventBroadcaster) EventBroadcaster.obtain(new Object[]{applicationContext}, -702227643
                * 214394838, 702227643 * 214394838, (int) System.currentTimeMillis());
    }

    @Override
    public void onEvent(final Object event) {
        // A null listener means none is registered, so the event is discarded.
        if (readerVisibilityListener == null) {
            return;
        }

        final ReaderVisibilityEvent readerVisibilityEvent = (ReaderVisibilityEvent) event;
        switch (readerVisibilityEvent.getEventType()) {
            case READER_APPEARED:
                readerVisibilityListener.onReaderAppeared(readerVisibilityEvent.getReader());
                break;
            case READER_UPDATED:
                readerVisibilityListener.onReaderUpdated(readerVisibilityEvent.getReader());
                break;
            case READER_DISAPPEARED:
                readerVisibilityListener.onReaderDisappeared(readerVisibilityEvent.getReader());
                break;
        }
    }

    /**
     * Registers a listener
     * @param readerVisibilityListener Listener for reader visibility changes.
     */
    public void registerReceiver(final ReaderVisibilityListener readerVisibilityListener) {
        // The listener is stored before subscribing, so an event delivered as soon as registration
        // completes finds it set; calling this again replaces the previous listener.
        this.readerVisibilityListener = readerVisibilityListener;
        broadcaster.register(this, ReaderVisibilityEvent.class);
    }

    /**
     * Unregisters the listener.
     */
    public void unregisterReceiver() {
        readerVisibilityListener = null;
        broadcaster.unregister(this, ReaderVisibilityEvent.class);
    }
}
