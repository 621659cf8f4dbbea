package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import com.assaabloy.mobilekeys.api.EventReceiver;
import com.assaabloy.mobilekeys.api.internal.events.EventBroadcaster;

/**
 * Provides a callback which informs when BLE scanning has started or stopped.
 */
public class ScanStateCallback implements EventReceiver {

    private ScanStateListener scanStateListener;
    private final  EventBroadcaster broadcaster;

    /**
     * Creates a new ScanState callback.
     * @param context Context to use
     */
    public ScanStateCallback(final Context context) {
        Context applicationContext = context.getApplicationContext();
        broadcaster = (EventBroadcaster) EventBroadcaster.obtain(new Object[]{applicationContext}, -702227643
                * 214394838, 702227643 * 214394838, (int) System.currentTimeMillis());
    }

    @Override
    public void onEvent(final Object event) {
        if (scanStateListener == null) {
            return;
        }

        final ScanStateEvent scanStateEvent = (ScanStateEvent) event;
        if (scanStateEvent.getEventType() == ScanStateEvent.ScanStateEventType.SCANNING_STARTED) {
            scanStateListener.onScanningStarted();
        } else {
            scanStateListener.onScanningStopped();
        }
    }

    /**
     * Registers a listener
     * @param scanStateListener Listener for scanning changes.
     */
    public void registerReceiver(final ScanStateListener scanStateListener) {
        this.scanStateListener = scanStateListener;
        broadcaster.register(this, ScanStateEvent.class);
    }

    /**
     * Unregisters the listener.
     */
    public void unregisterReceiver() {
        scanStateListener = null;
        broadcaster.unregister(this, ScanStateEvent.class);
    }
}
