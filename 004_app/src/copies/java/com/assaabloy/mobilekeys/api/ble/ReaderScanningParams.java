package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

public class ReaderScanningParams {
    public static final int DEFAULT_SCAN_CLEANUP_INTERVAL = 2000;
    public static final int MINIMUM_SCAN_CLEANUP_INTERVAL = 500;
    public static final long DEFAULT_READER_SCAN_TIMEOUT = 10000;
    /**
     * Gives each reader address a new AmnesiacArmaSignalFilter(0.6, 2000L), so no filter state is
     * shared between readers.
     */
    public static final SignalFilterCreator DEFAULT_SIGNAL_CREATOR = new SignalFilterCreator() {
        @Override
        public SignalFilter createFilter(String address) {
            return new AmnesiacArmaSignalFilter(0.6, 2000L);
        }
    };
    private int mScanCleanupInterval = DEFAULT_SCAN_CLEANUP_INTERVAL;
    private long mScanTimeout = DEFAULT_READER_SCAN_TIMEOUT;
    /**
     * Scan settings and filter builder stay null unless set.
     */
    private ScanSettings scanSettings = null;
    private ScanFilter.Builder scanFilterBuilder = null;
    private SignalFilterCreator signalFilterCreator = DEFAULT_SIGNAL_CREATOR;

    public int getScanCleanupInterval() {
        return mScanCleanupInterval;
    }

    /** Sets the interval (in milliseconds) for how often scan result cleanup should happen.
     * May not be less than {@link #MINIMUM_SCAN_CLEANUP_INTERVAL}. */
    public void setScanCleanupInterval(int mScanCleanupInterval) {
        // Values below the minimum are raised, e.g. 200 becomes 500.
        this.mScanCleanupInterval = Math.max(mScanCleanupInterval, MINIMUM_SCAN_CLEANUP_INTERVAL);
    }

    public long getScanTimeout() {
        return mScanTimeout;
    }

    /** Sets the timeout period (in milliseconds) for how long the scanner should run. May not be less than scan cleanup
     * interval. */
    public void setScanTimeout(long mScanTimeout) {
        // Clamped against the current cleanup interval, so set the cleanup interval first; timeout
        // 1000 with interval 2000 is stored as 2000.
        this.mScanTimeout = Math.max(mScanCleanupInterval, mScanTimeout);
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    /** Sets the android ScanSettings to be used when starting a scanning.
     * See {@link ScanSettings}.
     */
    public void setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
    }

    public ScanFilter.Builder getScanFilterBuilder() {
        return scanFilterBuilder;
    }

    public void setScanFilterBuilder(ScanFilter.Builder scanFilterBuilder) {
        this.scanFilterBuilder = scanFilterBuilder;
    }

    public void setSignalFilterCreator(SignalFilterCreator signalFilterCreator) {
        this.signalFilterCreator = signalFilterCreator;
    }

    public SignalFilterCreator getSignalFilterCreator() {
        return signalFilterCreator;
    }
}
