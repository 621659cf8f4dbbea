package com.selbevia.origo.api.ble;

/**
 * Interface for listening to scan state changes.
 *
 */
public interface OrigoScanStateListener
{
    /**
     * Notify about the start of scanning.
     */
    void onScanningStarted();

    /**
     * Notify about the stop of scanning.
     */
    void onScanningStopped();
}
