package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.session.ReaderScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.config.ScanConfiguration2;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The ScanConfiguration provides scanning configurations.
 * It essentially configures how BLE scanning will be made in order to trigger {@link Reader}s to create
 * a new sessions.
 *
 */
public interface ScanConfiguration extends ScanConfiguration2 {

    Boolean DEFAULT_ATTEMPT_BLE = Boolean.TRUE;

    /**
     * Return different connection parameters for opening BLE connection. Can be used in order to increase idle
     * timeouts and such.
     *
     * @return current BLE connection parameters
     */
    ReaderConnectionParams getReaderConnectionParams();

    /**
     * Return BLE scanning parameters in use.
     *
     * @return scanning parameters in use
     */
    ReaderScanningParams getReaderScanningParams();

    /**
     * @return UUID pairs by lock service code
     */
    @Override
    Map<Integer, UuidPair> lockServiceCodeUuids();

    /**
     * Changes the lock service codes.
     *
     * @param lockServiceCodes service codes
     */
    void setLockServiceCodes(int... lockServiceCodes);

    /**
     * @return RSSI sensitivity for scanning
     */
    @Override
    RssiSensitivity rssiSensitivity();

    /**
     * Changes RSSI sensitivity for scanning.
     *
     * @param rssiSensitivity new RSSI sensitivity
     */
    void setRssiSensitivity(RssiSensitivity rssiSensitivity);

    /**
     * @return root opening trigger
     */
    OpeningTriggerMediator getRootOpeningTrigger();

    /**
     * @return mode in which scanning is done
     */
    @Override
    ScanMode scanMode();

    /**
     * Changes scanning mode.
     *
     * @param scanMode mode in which scanning will be done
     */
    void setScanMode(ScanMode scanMode);

    /**
     * @return true if background scanning is allowed
     */
    boolean allowBackgroundScanning();

    /**
     * @return Supported mode for Bluetooth
     */
    @Override
    BluetoothMode bluetoothMode();

    /**
     * @return Predicate for defining when BLE should be attempted
     */
    AttemptBlePredicate attemptBlePredicate();

    /**
     * Changes BLE mode to specified if supported by phone. Default is CENTRAL.
     *
     * @param bluetoothMode requested BLE mode
     */
    void setBluetoothModeIfSupported(final BluetoothMode bluetoothMode);

    /**
     * @return Builder for Android specific ScanFilter filters.
     */
    @Override
    ScanFilter.Builder scanFilterBuilder();

    /**
     * @return Settings used by BLE scan.
     */
    @Override
    ScanSettings scanSettings();

    /** {@inheritDoc} */
    @Override
    long scanTimeout();

    /** {@inheritDoc} */
    @Override
    long scanCleanupInterval();

    /** {@inheritDoc} */
    @Override
    SparseArray<byte[]> defaultAdvertisementVendorData();

    /**
     * Setting this attribute to true will stop BLE scanning when a connection to a reader is made.
     *
     * @return true if scanning should be stopped when connecting to reader.
     */
    boolean connectingToReaderStopsScanning();

    /**
     * Builder which can be used to create a ScanConfiguration
     */
    class Builder {

        private final List<Integer> lockServiceCodes = new ArrayList<>();
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
        private final List<OpeningTrigger> supportedOpeningTriggers = new ArrayList<>();
        private ScanMode scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
        private ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();
        private ReaderScanningParams readerScanningParams = new ReaderScanningParams();
        private final SparseArray<byte[]> defaultAdvertisementData = new SparseArray<>();
        private BluetoothMode bluetoothMode = BluetoothMode.CENTRAL;
        private boolean allowBackgroundScanning = false;
        private boolean connectStopsScanning = true;
        private AttemptBlePredicate attemptBlePredicate = (reader, type) -> DEFAULT_ATTEMPT_BLE;

        /**
         * Creates a builder.
         *
         * @param openingTriggers list of opening triggers to be used
         * @param lockServiceCodes service codes
         */
        public Builder(final List<OpeningTrigger> openingTriggers, final Integer... lockServiceCodes) {
            supportedOpeningTriggers.addAll(openingTriggers);
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        /**
         * Creates a builder.
         *
         * @param openingTriggers array of opening triggers to be used
         * @param lockServiceCodes service codes
         */
        public Builder(final OpeningTrigger[] openingTriggers, final Integer... lockServiceCodes) {
            supportedOpeningTriggers.addAll(Arrays.asList(openingTriggers));
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        /**
         * Changes RSSI sensitivity for scanning.
         */
        public Builder setRssiSensitivity(final RssiSensitivity rssiSensitivity) {
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        /**
         * Changes scanning mode
         *
         * @param scanMode mode in which scanning will be done
         */
        public Builder setScanMode(final ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        /**
         * Sets whether connecting to a reader should stop scanning.
         */
        @SuppressWarnings("WeakerAccess")
        public Builder setConnectingToReaderStopsScanning(final boolean connectStopsScanning) {
            this.connectStopsScanning = connectStopsScanning;
            return this;
        }

        /**
         * Sets connection parameters.
         *
         * @param readerConnectionParams reader connection parameters.
         */
        public Builder setReaderConnectionParams(final ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        public Builder setReaderScanningParams(final ReaderScanningParams rsp) {
            this.readerScanningParams = rsp;
            return this;
        }

        public Builder setDefaultAdvertisementVendorData(final int lockServiceCode, final byte[] data) {
            this.defaultAdvertisementData.append(lockServiceCode, data);
            return this;
        }

        /**
         * Sets whether background scanning is allowed.
         */
        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        /**
         * Requests a specific Bluetooth mode. By default central is used.
         *
         * @param bluetoothMode BLE mode that should be used
         * @return the builder with new BLE mode if supported.
         */
        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            this.bluetoothMode = bluetoothMode;
            return this;
        }

        /**
         * Sets a predicate which can be used to allow or disallow BLE opening to be attempted.
         *
         * @param attemptBlePredicate Predicate which decides whether BLE will be attempted.
         * @return the builder with BLE attempt predicate.
         */
        public Builder setAttemptBlePredicate(final AttemptBlePredicate attemptBlePredicate) {
            this.attemptBlePredicate = attemptBlePredicate;
            return this;
        }

        /**
         * Build a {@link ScanConfiguration}.
         */
        public ScanConfiguration build() {
            return new ReaderScanConfiguration(
                    lockServiceCodes,
                    rssiSensitivity,
                    scanMode,
                    supportedOpeningTriggers,
                    readerConnectionParams,
                    readerScanningParams,
                    bluetoothMode,
                    allowBackgroundScanning,
                    connectStopsScanning,
                    attemptBlePredicate,
                    defaultAdvertisementData);
        }
    }
}
