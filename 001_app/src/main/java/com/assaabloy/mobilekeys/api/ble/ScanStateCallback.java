package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;

import app.crypto.EventBus;

/**
 * This EventReceiver receives scan state events about the scanner behavior, and is intended to
 * be used as a callback for the scanner.
 *
 */
public class ScanStateCallback implements EventReceiver {

    private final EventBus broadcaster;

    private ScanStateListener scanStateListener;

    public ScanStateCallback(Context context) {
        // The application context is used so the bus does not hold on to an activity or service
        // context.
        broadcaster = EventBus.getInstance(context.getApplicationContext());
    }

    @Override
    public void onEvent(Object eventObject) {
        // Events arriving after unregisterReceiver cleared the listener are dropped.
        if (scanStateListener != null) {
            // Cast without a check; relies on being registered only for ScanStateEvent.
            ScanStateEvent event = (ScanStateEvent) eventObject;
            switch (event.getEventType()) {
                case SCANNING_STARTED:
                    scanStateListener.onScanningStarted();
                    break;
                case SCANNING_STOPPED:
                    scanStateListener.onScanningStopped();
                    break;
            }
        }
    }

    /**
     * Registers a listener to receive {@link ScanStateEvent}s over this
     * callback.
     *
     * @param scanStateListener Listener to register
     */
    public void registerReceiver(ScanStateListener scanStateListener) {
        // Only one listener is held; a second call replaces the first.
        this.scanStateListener = scanStateListener;
        broadcaster.register(this, ScanStateEvent.class);
    }

    /**
     * Unregister a previously registered listener to stop it receiving new events.
     */
    public void unregisterReceiver() {
        scanStateListener = null;
        broadcaster.unregister(this, ScanStateEvent.class);
    }
}
