package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/**
 * The ReaderScanningParams provides configuration options for tuning the reader scanning.
 *
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class ReaderScanningParams {

    // Lower bound applied by setScanCleanupInterval; smaller requests are raised to this value.
    public static final int MINIMUM_SCAN_CLEANUP_INTERVAL = 500;
    public static final int DEFAULT_SCAN_CLEANUP_INTERVAL = 2000;
    public static final long DEFAULT_READER_SCAN_TIMEOUT = 10000L;

    private int mScanCleanupInterval = DEFAULT_SCAN_CLEANUP_INTERVAL;
    // Not clamped against the cleanup interval until setScanTimeout is called, so raising the
    // interval later can leave the timeout below it.
    private long mScanTimeout = DEFAULT_READER_SCAN_TIMEOUT;

    // Null until set; callers of the getters must handle null.
    private ScanSettings scanSettings = null;
    private ScanFilter.Builder scanFilterBuilder = null;

    private SignalFilterCreator signalFilterCreator = new SignalFilterCreator() {
        @Override
        public SignalFilter createFilter(String macAddress) {
            // A new filter is built for every MAC address, so each reader keeps its own filter
            // state; the address is not used.
            return new AmnesiacArmaSignalFilter(0.6, 2000L);
        }
    };

    /**
     * Sets the scan cleanup interval of the reader scanning. Values below
     * {@link #MINIMUM_SCAN_CLEANUP_INTERVAL} are raised to that minimum.
     *
     * @param scanCleanupInterval Interval in milliseconds
     */
    public void setScanCleanupInterval(int scanCleanupInterval) {
        // Example: 100 becomes 500, while 3000 stays 3000.
        mScanCleanupInterval = Math.max(scanCleanupInterval, MINIMUM_SCAN_CLEANUP_INTERVAL);
    }

    /**
     * Gets the scan cleanup interval that is configured in this instance.
     *
     * @return The scan cleanup interval.
     */
    public int getScanCleanupInterval() {
        return mScanCleanupInterval;
    }

    /**
     * Sets the scan timeout. It is never shorter than the scan cleanup interval.
     *
     * @param scanTimeout Scan timeout in milliseconds.
     */
    public void setScanTimeout(long scanTimeout) {
        // Compares against the interval at call time, so set the cleanup interval first. Example:
        // with an interval of 2000, a timeout of 1000 becomes 2000.
        mScanTimeout = Math.max(mScanCleanupInterval, scanTimeout);
    }

    /**
     * Gets the scan timeout.
     *
     * @return scan timeout in milliseconds.
     */
    public long getScanTimeout() {
        return mScanTimeout;
    }

    /**
     * Fine tune settings for the scanning.
     * @param scanSettings Settings that will be used for ble scan
     */
    public void setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
    }

    /**
     * Returns the ScanSettings that is currently configured in this instance.
     * @return The ScanSettings.
     */
    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    /**
     * Fine tune filters for the scanning.
     *
     * @param scanFilterBuilder ScanFilter.Builder that will configure the filters.
     */
    public void setScanFilterBuilder(ScanFilter.Builder scanFilterBuilder) {
        this.scanFilterBuilder = scanFilterBuilder;
    }

    /**
     * Returns the ScanFilter.Builder that is currently used in this instance.
     * @return The ScanFilter.Builder
     */
    public ScanFilter.Builder getScanFilterBuilder() {
        return scanFilterBuilder;
    }

    /**
     * Overrides the default SignalFilter creator. By default an AmnesiacArmaSignalFilter is used.
     *
     * @param signalFilterCreator creator providing SignalFilter instance.
     */
    public void setSignalFilterCreator(SignalFilterCreator signalFilterCreator) {
        // Stored as given; null is not rejected here.
        this.signalFilterCreator = signalFilterCreator;
    }

    /**
     * @return The SignalFilterCreator.
     */
    public SignalFilterCreator getSignalFilterCreator() {
        return signalFilterCreator;
    }
}
