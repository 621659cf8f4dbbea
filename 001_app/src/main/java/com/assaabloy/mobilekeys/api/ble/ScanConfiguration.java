package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.util.InputValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.ScanConfigurationBase;
import app.crypto.ScanConfig;

/**
 * The ScanConfiguration is used to configure the reader scanning as well as what Opening Triggers
 * to use during scanning.
 *
 */
public class ScanConfiguration extends ScanConfigurationBase implements ScanConfig {

    @SuppressWarnings("unused")
    private static final Logger LOGGER = LoggerFactory.getLogger(ScanConfiguration.class);

    /**
     * The service code is ORed into the low bits of this base UUID to give each lock its own
     * service UUID.
     */
    private static final UUID LOCK_SERVICE_UUID_BASE = UUID
            .fromString("00009800-0000-1000-8000-00177A000000");
    private static final UUID LOCK_CHARACTERISTIC_UUID_BASE = UUID
            .fromString("0000AA00-0000-1000-8000-00177A000000");
    /**
     * Largest value that fits in three bytes; it bounds the service codes so the OR touches only
     * the low 24 bits.
     */
    private static final int THREE_BYTE_MAX_VALUE = 16777215;

    private final OpeningTriggerMediator rootOpeningTrigger;
    private final boolean allowBackgroundScanning;
    private ScanMode scanMode;
    private RssiSensitivity rssiSensitivity;
    private BluetoothMode bluetoothMode;
    private boolean connectToReaderStopsScanning;

    /**
     * Default [vendorId, vendorData] key-value pairs of the advertisement vendor data.
     */
    private SparseArray<byte[]> defaultAdvertisementData;

    private Map<Integer, UuidPair> serviceCodeUuids;

    /**
     * Configuration of how the reader connection and scanning work.
     */
    private ReaderConnectionParams readerConnectionParams;
    private ReaderScanningParams readerScanningParams;
    private AttemptBlePredicate attemptBlePredicate;

    /**
     * Throws IllegalArgumentException on null triggers, sensitivity or scan mode, and on bad
     * service codes.
     */
    ScanConfiguration(List<Integer> lockServiceCodes,
            RssiSensitivity rssiSensitivity,
            ScanMode scanMode,
            List<OpeningTrigger> supportedOpeningTriggers,
            ReaderConnectionParams readerConnectionParams,
            ReaderScanningParams readerScanningParams,
            BluetoothMode bluetoothMode,
            boolean allowBackgroundScanning,
            boolean connectToReaderStopsScanning) {
        super();

        InputValidator.validateNotNull(supportedOpeningTriggers, "supportedOpeningTriggers");
        InputValidator.validateNotNull(rssiSensitivity, "rssiSensitivity");
        InputValidator.validateNotNull(scanMode, "scanMode");

        setLockServiceCodes(lockServiceCodes);
        this.rssiSensitivity = rssiSensitivity;
        this.scanMode = scanMode;
        this.rootOpeningTrigger = new OpeningTriggerMediator();
        this.rootOpeningTrigger.addAll(supportedOpeningTriggers);

        this.readerConnectionParams = readerConnectionParams;
        this.readerScanningParams = readerScanningParams;

        this.bluetoothMode = bluetoothMode;
        this.allowBackgroundScanning = allowBackgroundScanning;
        this.connectToReaderStopsScanning = connectToReaderStopsScanning;
    }

    /**
     * Every code is checked before the map is replaced, so one bad code leaves the previous map
     * intact.
     */
    private void setLockServiceCodes(List<Integer> lockServiceCodes) {
        InputValidator.validateNotNull(lockServiceCodes, "lockServiceCodes");
        InputValidator.validateNotEmpty(lockServiceCodes, "lockServiceCodes");
        for (Integer code : lockServiceCodes) {
            // Zero, negative and values above 16777215 are rejected; a null element throws on
            // unboxing.
            if (code <= 0 || code > THREE_BYTE_MAX_VALUE) {
                throw new IllegalArgumentException("Invalid lock service code: " + code);
            }
        }

        // Duplicate codes collapse into one map entry.
        serviceCodeUuids = new HashMap<>();
        for (Integer code : lockServiceCodes) {
            UUID serviceUuid = constructServiceUuid(code);
            UUID characteristicUuid = constructCharacteristicUuid(code);
            UuidPair codeUuidPair = new UuidPair(serviceUuid, characteristicUuid);

            serviceCodeUuids.put(code, codeUuidPair);
        }
    }

    private UUID constructCharacteristicUuid(int serviceCode) {
        // Example: code 0x12 gives the characteristic base with its last byte set to 12.
        return new UUID(LOCK_CHARACTERISTIC_UUID_BASE.getMostSignificantBits(),
                LOCK_CHARACTERISTIC_UUID_BASE.getLeastSignificantBits() | serviceCode);
    }

    private UUID constructServiceUuid(int serviceCode) {
        return new UUID(LOCK_SERVICE_UUID_BASE.getMostSignificantBits(),
                LOCK_SERVICE_UUID_BASE.getLeastSignificantBits() | serviceCode);
    }

    private static BluetoothMode getSupportedBluetoothMode(BluetoothMode bluetoothMode) {
        // Peripheral mode is replaced by CENTRAL before API 21.
        if ((bluetoothMode.peripheral) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            return BluetoothMode.CENTRAL;
        }

        return bluetoothMode;
    }

    /**
     * Returns the ReaderConnectionParams set for this scan configuration.
     *
     * @return ReaderConnectionParams instance
     */
    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    /**
     * Returns the ReaderScanningParams set for this scan configuration.
     *
     * @return ReaderScanningParams instance
     */
    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    @Override
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // Returns a copy so callers cannot change the internal map.
        return new HashMap<>(serviceCodeUuids);
    }

    /**
     * Sets the lock service codes.
     *
     * @param serviceCode lock service codes, each in range 1-16777215.
     */
    public void setLockServiceCodes(int... serviceCode) {
        List<Integer> serviceCodes = new ArrayList<>();

        for (int code : serviceCode) {
            serviceCodes.add(code);
        }

        setLockServiceCodes(serviceCodes);
        // Listeners are notified only after validation succeeds.
        fireReset();
    }

    @Override
    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    /**
     * Sets the RssiSensitivity.
     *
     * @param rssiSensitivity The new RssiSensitivity.
     */
    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        InputValidator.validateNotNull(rssiSensitivity, "rssiSensitivity");
        // Unlike the other setters, this one does not call onConfigurationChanged.
        this.rssiSensitivity = rssiSensitivity;
    }

    /**
     * Returns the root OpeningTriggerMediator of the {@link OpeningTrigger} tree.
     * Use the OpeningTriggerMediator to change or add {@link OpeningTrigger}s.
     *
     * @return The root OpeningTriggerMediator of the {@link OpeningTrigger} tree
     */
    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    @Override
    public ScanMode scanMode() {
        return scanMode;
    }

    /**
     * Sets the ScanMode.
     *
     * @param scanMode The new ScanMode.
     */
    public void setScanMode(ScanMode scanMode) {
        InputValidator.validateNotNull(scanMode, "scanMode");
        this.scanMode = scanMode;
        fireReset();
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    public void setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
        InputValidator.validateNotNull(bluetoothMode, "bluetoothMode");
        BluetoothMode supportedBluetoothMode = getSupportedBluetoothMode(bluetoothMode);
        BluetoothMode previousBluetoothMode = this.bluetoothMode;
        // No change notification when the supported mode is unchanged, including when peripheral
        // falls back to the current CENTRAL.
        if (previousBluetoothMode == supportedBluetoothMode) {
            return;
        }
        this.bluetoothMode = supportedBluetoothMode;
        fireModeChanged(previousBluetoothMode, supportedBluetoothMode);
    }

    @Override
    public ScanFilter.Builder scanFilterBuilder() {
        // Throws NullPointerException if built with null ReaderScanningParams.
        return readerScanningParams.getScanFilterBuilder();
    }

    @Override
    public ScanSettings scanSettings() {
        return readerScanningParams.getScanSettings();
    }

    @Override
    public long scanTimeout() {
        return readerScanningParams.getScanTimeout();
    }

    @Override
    public long scanCleanupInterval() {
        return readerScanningParams.getScanCleanupInterval();
    }

    @Override
    public SparseArray<byte[]> defaultAdvertisementVendorData() {
        // Shares the builder's array; appends made through the builder after build are visible
        // here.
        return defaultAdvertisementData;
    }

    public boolean connectingToReaderStopsScanning() {
        return connectToReaderStopsScanning;
    }

    /**
     * @return Predicate for defining when BLE should be attempted
     */
    public AttemptBlePredicate attemptBlePredicate() {
        return attemptBlePredicate;
    }

    /**
     * Class for building the ScanConfiguration with a fluent API.
     */
    public static class Builder {
        private final List<Integer> lockServiceCodes = new ArrayList<>();
        /**
         * Defaults used when the setters are not called.
         */
        private RssiSensitivity rssiSensitivity = RssiSensitivity.NORMAL;
        private final List<OpeningTrigger> supportedOpeningTriggers = new ArrayList<>();
        private ScanMode scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;

        /**
         * Default reader connection and scanning params
         */
        private ReaderConnectionParams readerConnectionParams = new ReaderConnectionParams();
        private ReaderScanningParams readerScanningParams = new ReaderScanningParams();

        private final SparseArray<byte[]> defaultAdvertisementData = new SparseArray<>();

        private BluetoothMode bluetoothMode = BluetoothMode.CENTRAL;
        private boolean allowBackgroundScanning = false;
        private boolean connectStopsScanning = true;
        private AttemptBlePredicate attemptBlePredicate = (reader, type) -> true;

        /**
         * Class for building the ScanConfiguration with a fluent API.
         *
         * @param supportedOpeningTriggers Opening triggers that will be responsible for choosing when to open the door.
         * @param lockServiceCodes         Lock service codes for the locks we want to scan for. Range 1-16777215.
         */
        public Builder(List<OpeningTrigger> supportedOpeningTriggers,
                Integer... lockServiceCodes) {
            // A null list throws here; codes are validated later in build.
            this.supportedOpeningTriggers.addAll(supportedOpeningTriggers);
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        /**
         * Class for building the ScanConfiguration with a fluent API.
         *
         * @param supportedOpeningTriggers Opening triggers that will be responsible for choosing when to open the door.
         * @param lockServiceCodes         Lock service codes for the locks we want to scan for. Range 1-16777215.
         */
        public Builder(OpeningTrigger[] supportedOpeningTriggers,
                Integer... lockServiceCodes) {
            this.supportedOpeningTriggers.addAll(Arrays.asList(supportedOpeningTriggers));
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
        }

        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            // Not validated here; a null value fails in build.
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setConnectingToReaderStopsScanning(boolean connectingToReaderStopsScanning) {
            this.connectStopsScanning = connectingToReaderStopsScanning;
            return this;
        }

        /**
         * Set ReaderConnectionParams with fine-tuning configuration for reader connection.
         *
         * @param readerConnectionParams: ReaderConnectionParams
         * @return builder
         */
        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        /**
         * Set ReaderScanningParams with fine-tuning configuration for reader scanning.
         *
         * @param readerScanningParams: ReaderScanningParams
         * @return builder
         */
        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            this.readerScanningParams = readerScanningParams;
            return this;
        }

        /**
         * Adds default advertisement vendor data.
         *
         * @param vendorId   vendor id
         * @param vendorData vendor data
         * @return builder
         */
        public Builder setDefaultAdvertisementVendorData(int vendorId, byte[] vendorData) {
            // SparseArray.append keeps one value per id, so a repeated vendor id replaces the
            // earlier data.
            this.defaultAdvertisementData.append(vendorId, vendorData);
            return this;
        }

        /**
         * Sets whether or not background scanning should be enabled.
         *
         * @param allowBackgroundScanning: boolean
         * @return this instance for method calls chaining
         */
        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        /**
         * Set mobile key BLE mode to be used. A peripheral mode falls back to central when the
         * platform API is less than 21 (Lollipop).
         *
         * @param bluetoothMode bluetooth mode.
         * @return this instance for method calls chaining
         */
        public Builder setBluetoothModeIfSupported(BluetoothMode bluetoothMode) {
            // Mapped at once, so build receives an already supported mode.
            this.bluetoothMode = getSupportedBluetoothMode(bluetoothMode);
            return this;
        }

        /**
         * @param attemptBlePredicate Predicate which decides whether BLE will be attempted.
         * @return this instance for method calls chaining
         */
        public Builder setAttemptBlePredicate(AttemptBlePredicate attemptBlePredicate) {
            this.attemptBlePredicate = attemptBlePredicate;
            return this;
        }

        /**
         * Builds the ScanConfiguration instance.
         *
         * @return The built ScanConfiguration.
         */
        public ScanConfiguration build() {
            ScanConfiguration scanConfiguration = new ScanConfiguration(lockServiceCodes,
                    rssiSensitivity,
                    scanMode,
                    supportedOpeningTriggers,
                    readerConnectionParams,
                    readerScanningParams,
                    bluetoothMode,
                    allowBackgroundScanning,
                    connectStopsScanning);

            // Set after construction because the constructor does not take advertisement data.
            scanConfiguration.defaultAdvertisementData = defaultAdvertisementData;
            scanConfiguration.attemptBlePredicate = attemptBlePredicate;

            return scanConfiguration;
        }
    }
}
