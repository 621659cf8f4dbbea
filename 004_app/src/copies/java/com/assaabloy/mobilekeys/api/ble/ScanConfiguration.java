package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.util.SparseArray;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;
import com.assaabloy.mobilekeys.api.util.InputValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import internal.BleScanConfiguration;
import app.ble.ListenerHolder;

/**
 * Configurations related to scanning for Readers.
 *
 * @see Builder
 */
public class ScanConfiguration extends ListenerHolder implements BleScanConfiguration {

    /**
     * Service and characteristic UUIDs come from OR-ing a service code into the low bits of these
     * bases.
     */
    private static final UUID LOCK_SERVICE_UUID_BASE = UUID.fromString("00009800-0000-1000-8000-00177A000000");
    private static final UUID LOCK_CHARACTERISTIC_UUID_BASE = UUID.fromString("0000AA00-0000-1000-8000-00177A000000");
    /**
     * Service codes must fit in three bytes so the OR only fills the low 24 bits, which are zero
     * in both bases.
     */
    private static final int THREE_BYTE_MAX_VALUE = 0xFFFFFF;
    private final OpeningTriggerMediator rootOpeningTrigger;
    private RssiSensitivity rssiSensitivity;
    private ScanMode scanMode;
    private Map<Integer, UuidPair> serviceCodeUuids;
    private ReaderConnectionParams readerConnectionParams;
    private ReaderScanningParams readerScanningParams;
    private SparseArray<byte[]> defaultAdvertisementData;
    private final boolean allowBackgroundScanning;

    ScanConfiguration(List<Integer> lockServiceCodes,
                      RssiSensitivity rssiSensitivity, ScanMode scanMode,
                      List<OpeningTrigger> supportedOpeningTriggers,
                      ReaderConnectionParams readerConnectionParams,
                      ReaderScanningParams readerScanningParams,
                      boolean allowBackgroundScanning) {
        // The message names rssiAdjustmentFactor although it checks rssiSensitivity.
        InputValidator.validateNotNull(supportedOpeningTriggers, "supportedOpeningTriggers");
        InputValidator.validateNotNull(rssiSensitivity, "rssiAdjustmentFactor");
        InputValidator.validateNotNull(scanMode, "scanMode");

        // Validates and converts the codes before anything else is set, so bad codes abort
        // construction.
        setLockServiceCodes(lockServiceCodes);
        this.rssiSensitivity = rssiSensitivity;
        this.scanMode = scanMode;

        rootOpeningTrigger = new OpeningTriggerMediator();
        rootOpeningTrigger.addAll(supportedOpeningTriggers);

        this.readerConnectionParams = readerConnectionParams;
        this.readerScanningParams = readerScanningParams;
        this.allowBackgroundScanning = allowBackgroundScanning;
    }

    public ReaderConnectionParams getReaderConnectionParams() {
        return readerConnectionParams;
    }

    public ReaderScanningParams getReaderScanningParams() {
        return readerScanningParams;
    }

    @Override
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        // Returns a copy, so callers cannot change the stored map.
        return new HashMap<>(serviceCodeUuids);
    }

    /**
     * Replaces the lock service codes used when scanning for readers.
     *
     * @param lockServiceCodes the new lock service codes
     */
    public void setLockServiceCodes(final Integer... lockServiceCodes) {
        // Listeners are notified only after the new map has been fully built; invalid codes throw
        // before any notification.
        setLockServiceCodes(Arrays.asList(lockServiceCodes));
        notifyListener();
    }

    @Override
    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    /**
     * Unlike setScanMode, this does not notify the listener.
     */
    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        InputValidator.validateNotNull(rssiSensitivity, "rssiSensitivity");
        this.rssiSensitivity = rssiSensitivity;
    }

    public OpeningTriggerMediator getRootOpeningTrigger() {
        return rootOpeningTrigger;
    }

    @Override
    public ScanMode scanMode() {
        return scanMode;
    }

    public void setScanMode(ScanMode scanMode) {
        InputValidator.validateNotNull(scanMode, "scanMode");

        this.scanMode = scanMode;
        notifyListener();
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }


    @Override
    public ScanFilter.Builder scanFilterBuilder() {
        // Delegates to readerScanningParams, which must not be null; the builder supplies one
        // unless it was set to null.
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
        // Returns the stored array itself, not a copy.
        return defaultAdvertisementData;
    }

    private void setLockServiceCodes(List<Integer> lockServiceCodes) {
        InputValidator.validateNotNull(lockServiceCodes, "lockServiceCodes");
        InputValidator.validateNotEmpty(lockServiceCodes, "lockServiceCodes");

        // Every code is checked before the map is replaced, so a bad code leaves the earlier map
        // intact.
        for (Integer serviceCode : lockServiceCodes) {
            // Accepts 1 through 0xFFFFFF; a null element throws NullPointerException on unboxing.
            if (serviceCode <= 0 || serviceCode > THREE_BYTE_MAX_VALUE) {
                throw new IllegalArgumentException("Invalid lock service code: " + serviceCode);
            }
        }
        // Duplicate codes collapse to a single entry.
        serviceCodeUuids = new HashMap<>();
        for (Integer serviceCode : lockServiceCodes) {
            UUID serviceUuid = constructServiceUuid(serviceCode);
            UUID characteristicUuid = constructCharacteristicUuid(serviceCode);
            UuidPair uuidPair = new UuidPair(serviceUuid, characteristicUuid);
            serviceCodeUuids.put(serviceCode, uuidPair);
        }
    }

    private UUID constructCharacteristicUuid(Integer serviceCode) {
        // Example: code 0x1 keeps the base's high bits and gives low bits ending ...00177A000001.
        return new UUID(LOCK_CHARACTERISTIC_UUID_BASE.getMostSignificantBits(),
                LOCK_CHARACTERISTIC_UUID_BASE.getLeastSignificantBits() | serviceCode);
    }

    private UUID constructServiceUuid(Integer serviceCode) {
        return new UUID(LOCK_SERVICE_UUID_BASE.getMostSignificantBits(),
                LOCK_SERVICE_UUID_BASE.getLeastSignificantBits() | serviceCode);
    }

    /**
     * Builder for a {@link ScanConfiguration}.
     *
     * <p>
     * Contains default values for RssiSensitivity and ScanMode but you can set which ones you want
     * to use at any time.
     *
     * Note that the default value for {@code ScanMode} is {@code OPTIMIZE_POWER_CONSUMPTION}
     *
     */
    public static class Builder {
        private final List<Integer> lockServiceCodes;
        private RssiSensitivity rssiSensitivity;
        private final List<OpeningTrigger> supportedOpeningTriggers;
        private ScanMode scanMode;
        private ReaderConnectionParams readerConnectionParams;
        private ReaderScanningParams readerScanningParams;
        private final SparseArray<byte[]> defaultAdvertisementData;
        private boolean allowBackgroundScanning;

        /**
         * Bluetooth lock service codes in decimal format used for scanning for readers,
         * should not be null or empty list.
         * Range is between 1 and 0xFFFFFF (inclusive).
         *
         * @param supportedOpeningTriggers initial list of supported OpeningTrigger(s)
         *
         * @param lockServiceCodes list of bluetooth lock service codes
         */
        public Builder(final List<OpeningTrigger> supportedOpeningTriggers, final Integer... lockServiceCodes) {
            // Both constructors set the same defaults; keep them in step.
            rssiSensitivity = RssiSensitivity.NORMAL;
            scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
            this.supportedOpeningTriggers = new ArrayList<>();
            this.supportedOpeningTriggers.addAll(supportedOpeningTriggers);

            this.lockServiceCodes = new ArrayList<>();
            // Codes are only copied here and are validated when build() runs.
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
            this.readerConnectionParams = new ReaderConnectionParams();
            this.readerScanningParams = new ReaderScanningParams();
            defaultAdvertisementData = new SparseArray<>();
        }

        public Builder(final OpeningTrigger[] supportedOpeningTriggers, final Integer... lockServiceCodes) {
            rssiSensitivity = RssiSensitivity.NORMAL;
            scanMode = ScanMode.OPTIMIZE_POWER_CONSUMPTION;
            this.supportedOpeningTriggers = new ArrayList<>();
            this.supportedOpeningTriggers.addAll(Arrays.asList(supportedOpeningTriggers));

            this.lockServiceCodes = new ArrayList<>();
            this.lockServiceCodes.addAll(Arrays.asList(lockServiceCodes));
            this.readerConnectionParams = new ReaderConnectionParams();
            this.readerScanningParams = new ReaderScanningParams();
            defaultAdvertisementData = new SparseArray<>();
        }

        /**
         * Sets the strength of the RSSI to be used when discovering readers to connect to.
         * Defaults to {@code RssiSensitivity.NORMAL}
         *
         * @param rssiSensitivity the strength of the RSSI to be used when discovering readers to connect to
         * @return the Builder instance
         */
        public Builder setRssiSensitivity(RssiSensitivity rssiSensitivity) {
            // Null is not rejected here; build() throws for it.
            this.rssiSensitivity = rssiSensitivity;
            return this;
        }

        /**
         * Sets the scan mode. Defaults to {@code ScanMode.OPTIMIZE_POWER_CONSUMPTION}
         *
         * @param scanMode the value used for scanning for readers
         * @return the Builder instance
         */
        public Builder setScanMode(ScanMode scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        public Builder setReaderConnectionParams(ReaderConnectionParams readerConnectionParams) {
            this.readerConnectionParams = readerConnectionParams;
            return this;
        }

        public Builder setReaderScanningParams(ReaderScanningParams readerScanningParams) {
            this.readerScanningParams = readerScanningParams;
            return this;
        }

        /**
         * Sets the vendor data to be used for advertisement for the given manufacturer code.
         * @param manufacturerCode an assigned custom manufacturer code
         * @param data actual advertisement data
         * @return the Builder instance
         */
        public Builder setDefaultAdvertisementVendorData(int manufacturerCode, byte[] data) {
            // append adds to the array; a repeated manufacturer code replaces the earlier data.
            defaultAdvertisementData.append(manufacturerCode, data);
            return this;
        }

        /**
         * Sets the value for background scanning permission. Defaults to false.
         *
         * @param allowBackgroundScanning value for background scanning permission.
         * @return builder instance
         */
        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        /**
         * Returns a scan configuration with provided parameters.
         *
         * @return the ScanConfiguration as created from the Builder
         */
        public ScanConfiguration build() {
            // Passes the builder's param objects themselves, so later changes through the
            // builder's references affect the built configuration.
            ScanConfiguration scanConfiguration = new ScanConfiguration(lockServiceCodes,
                    rssiSensitivity, scanMode, supportedOpeningTriggers, readerConnectionParams,
                    readerScanningParams, allowBackgroundScanning);
            // Set after construction because the constructor takes no advertisement data; the
            // array stays shared with the builder.
            scanConfiguration.defaultAdvertisementData = defaultAdvertisementData;
            return scanConfiguration;
        }
    }
}
