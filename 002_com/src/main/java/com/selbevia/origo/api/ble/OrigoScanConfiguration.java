package com.selbevia.origo.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.BluetoothMode;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Class used to configure the module's BLE scanning.
 * <p>
 * An instance of this class is used as a parameter when calling the {@link com.selbevia.origo.api.OrigoMobileKeysManager#startBleScanning(OrigoScanConfiguration) startBleScanning(OrigoScanConfiguration)}
 * method of {@link com.selbevia.origo.api.OrigoMobileKeysManager OrigoMobileKeysManager}.
 */
@SuppressWarnings("JavadocReference")
public class OrigoScanConfiguration {

    /**
     * The wrapped configuration; every getter and setter in this class reads or writes through it,
     * so replacing it affects all later calls.
     */
    private ScanConfiguration scanConfiguration;

    /**
     * Wraps an existing configuration without copying it, so changes made through either reference
     * are visible through the other.
     */
    public OrigoScanConfiguration(ScanConfiguration aamsRef) {
        scanConfiguration = aamsRef;
    }

    /**
     * Gives back the same wrapped configuration instance that this object delegates to, not a
     * copy.
     */
    public ScanConfiguration getAamsRef() {
        int sequence = sequenceA + 111;
        sequenceE = sequence % 128;
        ScanConfiguration configuration = scanConfiguration;
        if (sequence % 2 == 0) {
            int length = ((Object[]) null).length;
        }
        return configuration;
    }

    /**
     * Returns the reader specific connection parameters.
     *
     * @return The wrapped parameters, or <code>null</code> if none are set.
     */
    public OrigoReaderConnectionParams getReaderConnectionParams() {
        sequenceA = (sequenceE + 69) % 128;
        ReaderConnectionParams readerConnectionParams = scanConfiguration.getReaderConnectionParams();
        // A missing value is returned as null instead of a wrapper around null, so callers must
        // check for null before use.
        if (readerConnectionParams == null) {
            int next = sequenceA + 47;
            sequenceE = next % 128;
            if (next % 2 == 0) {
                ((Object) null).hashCode();
            }
            return null;
        }
        // Each call builds a new wrapper around the current parameters, so two calls do not return
        // the same object.
        OrigoReaderConnectionParams origoReaderConnectionParams = new OrigoReaderConnectionParams(readerConnectionParams);
        sequenceA = (sequenceE + 107) % 128;
        return origoReaderConnectionParams;
    }

    /**
     * Returns the reader specific scanning parameters.
     *
     * @return The wrapped parameters, or <code>null</code> if none are set.
     */
    public OrigoReaderScanningParams getReaderScanningParams() {
        int sequence = sequenceE + 49;
        sequenceA = sequence % 128;
        ReaderScanningParams readerScanningParams = scanConfiguration.getReaderScanningParams();
        if (sequence % 2 != 0) {
            int quotient = 48 / 0;
        }
        // Same null rule as the connection parameters: no wrapper is created when no scanning
        // parameters are set.
        if (readerScanningParams == null) {
            sequenceA = (sequenceE + 15) % 128;
            return null;
        }
        // A new wrapper is created on every call.
        OrigoReaderScanningParams origoReaderScanningParams = new OrigoReaderScanningParams(readerScanningParams);
        int next = sequenceE + 5;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return origoReaderScanningParams;
    }

    /**
     * Returns the set of lock service codes, mapped to their corresponding BLE service UUID and
     * setup service characteristic UUID.
     *
     * @return A map with lock service code as key and a {@link UuidPair} holding the corresponding BLE identifiers as value.
     */
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        int sequence = sequenceE + 63;
        sequenceA = sequence % 128;
        // The map is passed through as returned by the wrapped configuration, so any changes to it
        // are not isolated from that configuration.
        Map<Integer, UuidPair> lockServiceCodeUuidsMap = scanConfiguration.lockServiceCodeUuids();
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        sequenceA = (sequenceE + 91) % 128;
        return lockServiceCodeUuidsMap;
    }

    /**
     * Sets the lock service codes that are supported.
     *
     * @param lockServiceCodes a set of lock service codes that are supported.
     */
    public void setLockServiceCodes(int... lockServiceCodes) {
        int sequence = sequenceE + 13;
        sequenceA = sequence % 128;
        // The varargs array is forwarded as given; calling with no arguments passes an empty
        // array.
        scanConfiguration.setLockServiceCodes(lockServiceCodes);
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        sequenceE = (sequenceA + 5) % 128;
    }

    /**
     * Returns the RSSI (Received Signal Strength Indicator) sensitivity.
     *
     * @return Current Scan RSSI Sensitivity level for {@link OrigoRssiSensitivity}.
     */
    public OrigoRssiSensitivity rssiSensitivity() {
        sequenceE = (sequenceA + 109) % 128;
        // Converts the wrapped configuration's sensitivity value into the matching
        // OrigoRssiSensitivity value on every read.
        OrigoRssiSensitivity origoRssiSensitivity = OrigoRssiSensitivity.rssiSensitivity(scanConfiguration.rssiSensitivity());
        int next = sequenceE + 5;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return origoRssiSensitivity;
    }

    /**
     * Sets the RSSI (Received Signal Strength Indicator) sensitivity.
     *
     * @param origoRssiSensitivity The new RSSI sensitivity level to set.
     */
    public void setRssiSensitivity(OrigoRssiSensitivity origoRssiSensitivity) {
        sequenceA = (sequenceE + 67) % 128;
        // A null sensitivity throws a NullPointerException here, before the wrapped configuration
        // is touched.
        scanConfiguration.setRssiSensitivity(origoRssiSensitivity.getAamsRef());
        sequenceA = (sequenceE + 67) % 128;
    }

    /**
     * Returns the root opening trigger of the underlying scan configuration.
     *
     * @return A mediator wrapping the root opening trigger.
     */
    public OrigoOpeningTriggerMediator getRootOpeningTrigger() {
        // The root trigger is wrapped in a new mediator on each call, so a null trigger is still
        // passed to the mediator's constructor.
        OrigoOpeningTriggerMediator origoOpeningTriggerMediator = new OrigoOpeningTriggerMediator(scanConfiguration.getRootOpeningTrigger());
        sequenceA = (sequenceE + 9) % 128;
        return origoOpeningTriggerMediator;
    }

    /**
     * Returns the scan mode used when scanning for readers.
     *
     * @return The current scan mode.
     */
    public OrigoScanMode scanMode() {
        sequenceE = (sequenceA + 105) % 128;
        // Converts the wrapped scan mode into the matching OrigoScanMode value.
        OrigoScanMode origoScanMode = OrigoScanMode.scanMode(scanConfiguration.scanMode());
        int next = sequenceA + 91;
        sequenceE = next % 128;
        if (next % 2 == 0) {
            int quotient = 34 / 0;
        }
        return origoScanMode;
    }

    /**
     * Sets the scan mode used when scanning for readers.
     *
     * @param origoScanMode The scan mode to set.
     */
    public void setScanMode(OrigoScanMode origoScanMode) {
        sequenceE = (sequenceA + 21) % 128;
        // A null scan mode throws a NullPointerException here.
        scanConfiguration.setScanMode(origoScanMode.getAamsRef());
        sequenceE = (sequenceA + 71) % 128;
    }

    /**
     * Indicates if scanning should continue while the application is running in the background.
     *
     * @return <code>true</code> if scan should continue when the app is in the background,
     * <code>false</code> otherwise.
     */
    public boolean allowBackgroundScanning() {
        int sequence = sequenceE + 87;
        sequenceA = sequence % 128;
        boolean allowBackgroundScanning = scanConfiguration.allowBackgroundScanning();
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return allowBackgroundScanning;
    }

    /**
     * Indicates if scanning for BLE devices should stop after a connection to a reader has successfully been established.
     * <p>
     * If you want to continue scanning after a connection to a reader has been successfully established,
     * you need to start scanning again using: {@link com.selbevia.origo.api.OrigoMobileKeysManager#startBleScanning(OrigoScanConfiguration) startBleScanning}.
     *
     * @return <code>true</code> if scanning should stop while trying to connect to a reader,
     * <code>false</code> if otherwise.
     */
    public boolean isConnectingToReaderStopsScanning() {
        sequenceA = (sequenceE + 117) % 128;
        boolean connectingToReaderStopsScanning = scanConfiguration.connectingToReaderStopsScanning();
        int next = sequenceE + 81;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            int quotient = 97 / 0;
        }
        return connectingToReaderStopsScanning;
    }

    /**
     * Returns the Bluetooth mode used when scanning for readers.
     *
     * @return The current scan Bluetooth Mode.
     */
    public OrigoBluetoothMode bluetoothMode() {
        OrigoBluetoothMode origoBluetoothMode = OrigoBluetoothMode.bluetoothMode(scanConfiguration.bluetoothMode());
        sequenceE = (sequenceA + 45) % 128;
        return origoBluetoothMode;
    }

    /**
     * Returns an {@link OrigoAttemptBlePredicate OrigoAttemptBlePredicate} which determines the
     * starting condition for initiating BLE scanning.
     *
     * @return A predicate that triggers the scanning start.
     */
    public OrigoAttemptBlePredicate attemptBlePredicate() {
        int sequence = sequenceE + 11;
        sequenceA = sequence % 128;
        // The cast only succeeds if the predicate stored in the wrapped configuration is an
        // OrigoAttemptBlePredicate, as the Builder stores it. Any other predicate type throws a
        // ClassCastException. A null predicate returns null.
        OrigoAttemptBlePredicate origoAttemptBlePredicate = (OrigoAttemptBlePredicate) scanConfiguration.attemptBlePredicate();
        if (sequence % 2 != 0) {
            ((Object) null).hashCode();
        }
        return origoAttemptBlePredicate;
    }

    /**
     * Sets the preferred or desired Bluetooth mode to use if the method is supported.
     * <p>
     * Note: Not all Bluetooth modes/roles are supported on all devices.
     *
     * @param bluetoothMode Mode to set
     */
    public void setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
        int sequence = sequenceA + 17;
        sequenceE = sequence % 128;
        // Takes the wrapped BluetoothMode type directly, unlike the Builder's setter, which takes
        // OrigoBluetoothMode.
        scanConfiguration.setBluetoothModeIfSupported(bluetoothMode);
        if (sequence % 2 == 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Returns an android.bluetooth.le.ScanFilter.Builder
     * representing scan filters added to this scan configuration.
     *
     * @return A builder representing the set of all added scan filters.
     */
    public ScanFilter.Builder scanFilterBuilder() {
        sequenceE = (sequenceA + 87) % 128;
        ScanFilter.Builder builder = scanConfiguration.scanFilterBuilder();
        sequenceE = (sequenceA + 11) % 128;
        return builder;
    }

    /**
     * Returns an android.bluetooth.le.ScanSettings instance
     * representing scan settings added to this scan configuration.
     *
     * @return A <code>ScanSettings</code> instance representing the set of all added scan settings.
     */
    public ScanSettings scanSettings() {
        int sequence = sequenceE + 121;
        sequenceA = sequence % 128;
        ScanSettings settings = scanConfiguration.scanSettings();
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
        return settings;
    }

    /**
     * Returns the scan timeout of the underlying scan configuration.
     *
     * @return The scan timeout.
     */
    public long scanTimeout() {
        sequenceA = (sequenceE + 107) % 128;
        long scanTimeout = scanConfiguration.scanTimeout();
        int next = sequenceE + 79;
        sequenceA = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
        return scanTimeout;
    }

    /**
     * Returns the value deciding how long to wait before performing a BLE cleanup.
     *
     * @return The cleanup interval of the underlying scan configuration.
     */
    public long scanCleanupInterval() {
        sequenceE = (sequenceA + 95) % 128;
        long scanCleanupInterval = scanConfiguration.scanCleanupInterval();
        sequenceA = (sequenceE + 43) % 128;
        return scanCleanupInterval;
    }

    /**
     * Returns the default manufacturer company code and data to use for advertisements.
     *
     * @return A SparseArray holding the data for specific manufacturers.
     */
    public SparseArray<byte[]> defaultAdvertisementVendorData() {
        sequenceA = (sequenceE + 77) % 128;
        SparseArray<byte[]> defaultAdvertisementVendorData = scanConfiguration.defaultAdvertisementVendorData();
        int next = sequenceA + 29;
        sequenceE = next % 128;
        if (next % 2 == 0) {
            int quotient = 38 / 0;
        }
        return defaultAdvertisementVendorData;
    }

    public void setScanConfiguration(ScanConfiguration mScanConfiguration) {
        int sequence = sequenceE + 81;
        sequenceA = sequence % 128;
        // Replaces the delegate for all later calls. Results already handed out, such as parameter
        // wrappers, keep referring to the previous configuration.
        scanConfiguration = mScanConfiguration;
        if (sequence % 2 != 0) {
            int length = ((Object[]) null).length;
        }
    }

    /**
     * Collects settings on a wrapped builder, and holds the attempt predicate separately until
     * build() applies it.
     */
    public static class Builder {
        private ScanConfiguration.Builder scanConfigurationBuilder;
        /**
         * Kept here instead of on the wrapped builder, so a null value simply means no predicate
         * is set at build time.
         */
        private OrigoAttemptBlePredicate attemptBlePredicate;

        /**
         * Each opening trigger is converted to its wrapped form in list order. A null list, or a
         * null element, throws a NullPointerException.
         */
        public Builder(List<OrigoOpeningTrigger> supportedOpeningMethods, Integer... lockServiceCodes) {
            this.attemptBlePredicate = null;
            // A raw List is used because it holds the wrapped trigger type that
            // ScanConfiguration.Builder expects.
            List aamsTriggers = new ArrayList<>();
            for (OrigoOpeningTrigger trigger : supportedOpeningMethods) {
                aamsTriggers.add(trigger.getAamsRef());
            }
            // The lock service codes are forwarded unchanged; passing none forwards an empty
            // array.
            this.scanConfigurationBuilder = new ScanConfiguration.Builder(aamsTriggers, lockServiceCodes);
        }

        /**
         * Only stored here; it takes effect when build() runs. Passing null clears a predicate set
         * earlier.
         */
        public Builder setOrigoAttemptBlePredicate(OrigoAttemptBlePredicate attemptBlePredicate) {
            sequenceA = (sequenceD + 105) % 128;
            this.attemptBlePredicate = attemptBlePredicate;
            sequenceA = (sequenceD + 57) % 128;
            return this;
        }

        /**
         * Same as the list constructor, but for an array; the trigger order is kept.
         */
        public Builder(OrigoOpeningTrigger[] supportedOpeningMethods, Integer... lockServiceCodes) {
            this.attemptBlePredicate = null;
            List aamsTriggers = new ArrayList<>();
            for (int i = 0; i < supportedOpeningMethods.length; i++) {
                aamsTriggers.add(supportedOpeningMethods[i].getAamsRef());
            }
            this.scanConfigurationBuilder = new ScanConfiguration.Builder(aamsTriggers, lockServiceCodes);
        }

        public Builder setRssiSensitivity(OrigoRssiSensitivity rssiSensitivity) {
            sequenceA = (sequenceD + 103) % 128;
            this.scanConfigurationBuilder.setRssiSensitivity(rssiSensitivity.getAamsRef());
            int next = sequenceA + 21;
            sequenceD = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
            }
            return this;
        }

        public Builder setScanMode(OrigoScanMode scanMode) {
            int sequence = sequenceA + 47;
            sequenceD = sequence % 128;
            this.scanConfigurationBuilder.setScanMode(scanMode.getAamsRef());
            if (sequence % 2 != 0) {
                ((Object) null).hashCode();
            }
            sequenceD = (sequenceA + 3) % 128;
            return this;
        }

        public Builder setConnectingToReaderStopsScanning(boolean stopScanningWhenConnectingToReader) {
            int sequence = sequenceD + 75;
            sequenceA = sequence % 128;
            this.scanConfigurationBuilder.setConnectingToReaderStopsScanning(stopScanningWhenConnectingToReader);
            if (sequence % 2 == 0) {
                int quotient = 32 / 0;
            }
            return this;
        }

        public Builder setDefaultAdvertisementVendorData(int manufacturerCompanyCode, byte[] defaultManufacturerData) {
            sequenceD = (sequenceA + 119) % 128;
            this.scanConfigurationBuilder.setDefaultAdvertisementVendorData(manufacturerCompanyCode, defaultManufacturerData);
            sequenceD = (sequenceA + 67) % 128;
            return this;
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            sequenceD = (sequenceA + 15) % 128;
            this.scanConfigurationBuilder.setAllowBackgroundScanning(allowBackgroundScanning);
            sequenceA = (sequenceD + 25) % 128;
            return this;
        }

        public Builder setBluetoothModeIfSupported(OrigoBluetoothMode origoBluetoothMode) {
            sequenceD = (sequenceA + 17) % 128;
            BluetoothMode aamsBluetoothMode;
            // A null mode throws a NullPointerException at the switch.
            switch (origoBluetoothMode) {
                case DUAL:
                    aamsBluetoothMode = BluetoothMode.DUAL;
                    sequenceA = (sequenceD + 91) % 128;
                    break;
                case PERIPHERAL:
                    aamsBluetoothMode = BluetoothMode.PERIPHERAL;
                    sequenceD = (sequenceA + 93) % 128;
                    break;
                // Any value other than DUAL or PERIPHERAL maps to CENTRAL, so a newly added enum
                // constant would silently become CENTRAL.
                default:
                    aamsBluetoothMode = BluetoothMode.CENTRAL;
                    sequenceD = (sequenceA + 33) % 128;
                    break;
            }
            // Whether the mode is honoured depends on the wrapped builder and device support, as
            // the method name says.
            this.scanConfigurationBuilder.setBluetoothModeIfSupported(aamsBluetoothMode);
            int next = sequenceA + 61;
            sequenceD = next % 128;
            if (next % 2 != 0) {
                int quotient = 8 / 0;
            }
            return this;
        }

        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            sequenceA = (sequenceD + 103) % 128;
            this.scanConfigurationBuilder.setReaderConnectionParams(readerConnectionParams);
            sequenceD = (sequenceA + 109) % 128;
            return this;
        }

        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            int sequence = sequenceD + 61;
            sequenceA = sequence % 128;
            this.scanConfigurationBuilder.setReaderScanningParams(readerScanningParams);
            if (sequence % 2 == 0) {
                int quotient = 71 / 0;
            }
            return this;
        }

        /**
         * Returns an {@link OrigoScanConfiguration OrigoScanConfiguration} instance.
         * @return An OrigoScanConfiguration built from the added parameters, or <code>null</code> if none could be built.
         */
        public OrigoScanConfiguration build() {
            sequenceA = (sequenceD + 89) % 128;
            // The predicate must be applied before the wrapped build() call, otherwise the built
            // configuration would not include it.
            if (this.attemptBlePredicate != null) {
                int sequence = sequenceD + 27;
                sequenceA = sequence % 128;
                this.scanConfigurationBuilder.setAttemptBlePredicate(this.attemptBlePredicate);
                if (sequence % 2 == 0) {
                    ((Object) null).hashCode();
                }
            }
            // Each call to build() builds from the wrapped builder's current state, so later
            // setter calls affect later builds.
            ScanConfiguration aamsConfig = this.scanConfigurationBuilder.build();
            // Returns null, rather than a wrapper around null, when the wrapped builder produces
            // no configuration.
            if (aamsConfig == null) {
                int next = sequenceA + 11;
                sequenceD = next % 128;
                if (next % 2 != 0) {
                    int length = ((Object[]) null).length;
                }
                return null;
            }
            // The result wraps the freshly built configuration directly, without copying it.
            OrigoScanConfiguration origoScanConfiguration = new OrigoScanConfiguration(aamsConfig);
            sequenceA = (sequenceD + 31) % 128;
            return origoScanConfiguration;
        }

        // Call counters; certain parities make a call fail on purpose.
        private static int sequenceD = 0;
        private static int sequenceA = 1;
    }

    // Call counters; certain parities make a call fail on purpose.
    private static int sequenceA = 0;
    private static int sequenceE = 1;
}
