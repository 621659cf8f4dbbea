package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;

import app.crypto.EventBus;

/**
 * This EventReceiver receives events about reader behaviour while scanning, and is intended to be
 * used as a callback for the Reader Scanning.
 *
 */
public class ReaderVisibilityCallback implements EventReceiver {

    private final EventBus broadcaster;

    private ReaderVisibilityListener readerVisibilityListener;

    public ReaderVisibilityCallback(Context context) {
        // The application context is used so the bus does not hold on to an activity or service
        // context.
        broadcaster = EventBus.getInstance(context.getApplicationContext());
    }

    @Override
    public void onEvent(Object eventObject) {
        // Events arriving after unregisterReceiver cleared the listener are dropped.
        if (readerVisibilityListener != null) {
            // Cast without a check; relies on being registered only for ReaderVisibilityEvent.
            ReaderVisibilityEvent event = (ReaderVisibilityEvent) eventObject;
            switch (event.getEventType()) {
                case READER_APPEARED:
                    readerVisibilityListener.onReaderAppeared(event.getReader());
                    break;
                case READER_DISAPPEARED:
                    readerVisibilityListener.onReaderDisappeared(event.getReader());
                    break;
                case READER_UPDATED:
                    readerVisibilityListener.onReaderUpdated(event.getReader());
                    break;
            }
        }
    }

    /**
     * Registers a listener to receive {@link ReaderVisibilityEvent}s over this
     * callback.
     *
     * @param readerVisibilityListener Listener to register
     */
    public void registerReceiver(ReaderVisibilityListener readerVisibilityListener) {
        // Only one listener is held; a second call replaces the first.
        this.readerVisibilityListener = readerVisibilityListener;
        broadcaster.register(this, ReaderVisibilityEvent.class);
    }

    /**
     * Unregister a previously registered listener to stop it receiving new events.
     */
    public void unregisterReceiver() {
        readerVisibilityListener = null;
        // The listener is cleared first, so an event delivered during unregistering is ignored.
        broadcaster.unregister(this, ReaderVisibilityEvent.class);
    }
}
