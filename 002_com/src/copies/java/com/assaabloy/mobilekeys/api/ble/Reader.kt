package com.assaabloy.mobilekeys.api.ble

import com.assaabloy.mobilekeys.api.ble.config.ScannedDevice
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo
import com.assaabloy.mobilekeys.common.annotation.Experimental
import com.assaabloy.mobilekeys.common.reflect.CollectionJoiner
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.util.Collections

abstract class Reader : ScannedDevice {
    constructor(address: String, name: String, advertisementPackage: BleDeviceInfo) : super(
        address,
        name,
        advertisementPackage
    )

    constructor(
        address: String,
        name: String, advertisementPackage: BleDeviceInfo, lastSeen: SignalFilter
    ) : super(address, name, advertisementPackage, lastSeen)

    /**
     * Get the filtered RSSI (Received Signal Strength Indicator) value of this Reader.
     *
     * @return filtered RSSI value for this Reader.
     */
    abstract fun rssi(): Int

    /**
     * Get the raw RSSI (Received Signal Strength Indicator) value of this Reader.
     *
     * @return raw RSSI value of this Device.
     */
    abstract fun rawRssi(): Int

    /**
     * Get timestamp of the last BLE scanning result received for this Device.
     *
     * @return timestamp of the last scan result.
     */
    abstract fun lastScanTimeStamp(): Long

    /**
     * Get latest scanning timestamps for the current Device.
     *
     * @return collection of the scanning timestamps.
     */
    abstract fun scanHistory(): MutableCollection<Long>?

    override fun address(): String {
        return super.address()
    }

    override var name: String
        get() = super.name
        protected set(name) {
            super.name = name
        }

    /**
     * Optional Scan Response Data from the Bluetooth Device
     */
    fun getOptionalScanResponseData(): ByteArray? {
        return getAdvertisementPackage().scanResponseData()
    }

    /**
     * Returns the opening range of the Reader in which a Device now resides.
     *
     * @return One of [ReaderState] depending on the supported opening types and the current RSSI
     */
    fun readerState(): ReaderState {
        // Checks run from the closest range to the farthest, so the first supported range the RSSI
        // reaches wins; reordering would report a wider range for a Reader that is actually in
        // proximity.
        if (supportsOpeningType(OpeningType.PROXIMITY)) {
            if (isInProximityRange()) {
                return ReaderState.WITHIN_PROXIMITY_RANGE
            }
        }

        if (supportsOpeningType(OpeningType.SEAMLESS)) {
            if (isInSeamlessRange()) {
                return ReaderState.WITHIN_SEAMLESS_RANGE
            }
        }

        if (supportsOpeningType(OpeningType.MOTION)) {
            if (isInMotionRange()) {
                return ReaderState.WITHIN_MOTION_RANGE
            }
        }

        // Reached when no supported type is in range, including when the Reader supports none of
        // the three.
        return ReaderState.OUT_OF_RANGE
    }

    /**
     * Returns the opening types that the Reader supports.
     *
     * @return Collection containing all the types of
     * [OpeningType] supported by the Reader, plus [OpeningType.APPLICATION_SPECIFIC].
     */
    @java.lang.Deprecated(since = "7.4.7")
    fun supportedOpeningTypes(): MutableSet<OpeningType> {
        val types = readerSupportedOpeningTypes()

        // Mutates only the fresh copy from readerSupportedOpeningTypes, so the advertised
        // configuration never gains APPLICATION_SPECIFIC.
        types.add(OpeningType.APPLICATION_SPECIFIC)
        return types
    }

    /**
     * Check if Reader supports specific opening type.
     *
     * @param type opening type to be checked.
     * @return true if the opening type is supported by this Reader or is [OpeningType.APPLICATION_SPECIFIC].
     */
    @java.lang.Deprecated(since = "7.4.7")
    fun supportsOpeningType(type: OpeningType): Boolean {
        // APPLICATION_SPECIFIC is always reported as supported, whatever the advertisement says.
        return OpeningType.APPLICATION_SPECIFIC === type || readerSupportsOpeningType(type)
    }

    /**
     * Returns the opening type that the Reader supports.
     *
     * @return Collection containing all the types of
     * [OpeningType] supported by the Reader.
     */
    fun readerSupportedOpeningTypes(): MutableSet<OpeningType> {
        // Returns a new HashSet each call, so callers may modify it freely without touching the
        // profile configuration.
        return HashSet(Collections.unmodifiableSet(getAdvertisementPackage().profileConfiguration().openingTypes))
    }

    /**
     * Check if Reader supports specific opening type.
     *
     * @param type opening type to be checked.
     * @return true if the opening type is supported by this Reader.
     */
    fun readerSupportsOpeningType(type: OpeningType): Boolean {
        return getAdvertisementPackage().profileConfiguration().openingTypes.contains(type)
    }

    /**
     * Check if Reader is in range of specific type.
     *
     * @param type opening type to be checked.
     * @return true if the Reader in range, false otherwise.
     */
    fun isInRange(type: OpeningType): Boolean {
        // Any other opening type counts as in range.
        return when (type) {
            OpeningType.PROXIMITY -> isInProximityRange()
            OpeningType.MOTION -> isInMotionRange()
            OpeningType.SEAMLESS -> isInSeamlessRange()
            OpeningType.APPLICATION_SPECIFIC -> isInApplicationSpecificRange()
            else -> true
        }
    }

    /**
     * Check if the current proximity value of the Device is in proximity range.
     *
     * @return true if the Reader in proximity range, false otherwise.
     */
    fun isInProximityRange(): Boolean {
        // RSSI values are negative dBm, so a higher threshold means a closer Reader; e.g. rssi -55
        // passes a proximity threshold of -60 but rssi -65 does not.
        return rssi() >= getAdvertisementPackage().rssiConfiguration().proximity()
    }

    /**
     * Check if the current proximity value of the Device is in motion range.
     *
     * @return true if the Reader in motion range, false otherwise.
     */
    fun isInMotionRange(): Boolean {
        return rssi() >= getAdvertisementPackage().rssiConfiguration().motion()
    }


    /**
     * Check if the current proximity value of the Device is in seamless range.
     *
     * @return true if the Reader in seamless range, false otherwise.
     */
    fun isInSeamlessRange(): Boolean {
        return rssi() >= getAdvertisementPackage().rssiConfiguration().seamless()
    }

    /**
     * Check if the current proximity value of the Device is in application specific range.
     *
     * @return true if the Reader in application specific range, false otherwise.
     */
    fun isInApplicationSpecificRange(): Boolean {
        return rssi() >= getAdvertisementPackage().rssiConfiguration().applicationSpecific()
    }

    /**
     * Check if the Reader prefers NFC tap.
     *
     * @return true if the Reader is configured to prefer NFC tap
     */
    fun isNfcTapPreferred(): Boolean {
        // Derived from the profile configuration's isCompact flag.
        return getAdvertisementPackage().profileConfiguration().isCompact
    }

    /**
     * Check if the Reader supports enhanced tap.
     *
     * @return true if the Reader reports enhanced tap support
     */
    @Experimental
    fun isEnhancedTapSupported(): Boolean {
        // Derived from the profile configuration's isPinRequired flag.
        return getAdvertisementPackage().profileConfiguration().isPinRequired
    }

    /**
     * Check if the Reader exposes a network address.
     *
     * @return true if [networkAddress] is not null
     */
    @Experimental
    fun isNetworkSupported(): Boolean {
        return networkAddress() != null
    }

    /**
     * Network address exposed by the Reader, or null if there is none.
     */
    @Experimental
    fun networkAddress(): String? {
        // Taken from the profile configuration's lockGroupId.
        return getAdvertisementPackage().profileConfiguration().lockGroupId
    }

    /**
     * Detect the version of the communication protocol configured on the reader.
     *
     * @return One of [CommunicationProfileVersion] depending on the Reader protocol configuration.
     */
    fun profileVersion(): CommunicationProfileVersion {
        val profileConfiguration = getAdvertisementPackage().profileConfiguration()

        // Only the byte values 1 and 0 map to known versions; every other value yields V1NA.
        return if (profileConfiguration.protocolVersion == 1.toByte()) {
            CommunicationProfileVersion.V1
        } else if (profileConfiguration.protocolVersion == 0.toByte()) {
            CommunicationProfileVersion.V0
        } else {
            CommunicationProfileVersion.V1NA
        }
    }

    /**
     * Return the rssi configuration for the ranges from the advertisement package
     */
    val rssiConfiguration: RssiConfiguration
        get() {
            return getAdvertisementPackage().rssiConfiguration()
        }

    /**
     * Identity is the address alone, so two Readers with different names or RSSI but the same
     * address are equal.
     */
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is Reader) return false

        return address() == o.address()
    }

    /**
     * Kept consistent with equals by hashing the address only.
     */
    override fun hashCode(): Int {
        return address().hashCode()
    }

    override fun toString(): String {
        // Evaluates every range against the current RSSI, so the string reflects the signal at the
        // time of the call.
        val openingTypesInRange = listOf(
            OpeningType.PROXIMITY, OpeningType.MOTION, OpeningType.SEAMLESS, OpeningType.APPLICATION_SPECIFIC
        ).filter { isInRange(it) }

        return "Reader{" +
                "address='" + address() + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", rssi=" + rssi() +
                ", rawRssi=" + rawRssi() +
                ", optionalScanResponseData='" + HexUtils.toHex(getOptionalScanResponseData()) + '\''.toString() +
                ", lastScanTimeStamp=" + lastScanTimeStamp() +
                ", readerSupportedOpeningTypes=[" + CollectionJoiner.join(
            ", ",
            readerSupportedOpeningTypes()
        ) + ']'.toString() +
                ", supportedOpeningTypes=[" + CollectionJoiner.join(
            ", ",
            supportedOpeningTypes()
        ) + ']'.toString() +
                ", openingTypesInRange=[" + CollectionJoiner.join(
            ", ",
            openingTypesInRange
        ) + ']'.toString() +
                ", nfcTapPreferred=" + isNfcTapPreferred() +
                ", networkAddress=" + networkAddress() +
                ", profileVersion=" + profileVersion() +
                ", rssiConfiguration=" + rssiConfiguration +
                '}'.toString()
    }

    abstract val movement: Movement?
}
