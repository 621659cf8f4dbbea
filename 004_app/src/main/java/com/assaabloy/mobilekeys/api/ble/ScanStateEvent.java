/*
 * Immutable marker that scanning started or stopped, made through the two factories because the
 * constructor is package-private; unlike ReaderVisibilityEvent, its enum and getter are public.
 */
package com.assaabloy.mobilekeys.api.ble;

public class ScanStateEvent {

    public enum ScanStateEventType {
        SCANNING_STARTED,
        SCANNING_STOPPED
    }

    public static ScanStateEvent scanningStarted() {
        return new ScanStateEvent(ScanStateEventType.SCANNING_STARTED);
    }

    public static ScanStateEvent scanningStopped() {
        return new ScanStateEvent(ScanStateEventType.SCANNING_STOPPED);
    }

    private final ScanStateEventType scanStateEventType;

    ScanStateEvent(final ScanStateEventType eventType) {
        scanStateEventType = eventType;
    }

    public ScanStateEventType getEventType() {
        return scanStateEventType;
    }
}
