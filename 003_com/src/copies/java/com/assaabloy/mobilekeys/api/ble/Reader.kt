/*
 * Models a scanned BLE reader. Its capabilities and range thresholds come from the data in its
 * advertisement package, while subclasses supply the live signal values: rssi, raw rssi, scan
 * timestamps, history and movement. Each range check compares rssi() with the threshold for one
 * opening type in the advertised RssiConfiguration. readerState(), isInRange() and toString() all
 * build on those checks. Equality and hashing use only address(), so two Reader objects with the
 * same address count as the same entry in sets and maps, whatever their names or signals.
 */
package com.assaabloy.mobilekeys.api.ble

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter
import com.assaabloy.mobilekeys.api.ble.base.BaseDevice
import com.assaabloy.mobilekeys.api.ble.internal.device.base.advertisement.AdvertisementPackage
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion
import com.assaabloy.mobilekeys.common.annotation.Experimental
import com.assaabloy.mobilekeys.common.util.CollectionFormatter
import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.util.Collections
import java.util.HashSet

/**
 * Base class for a Reader.
 */
abstract class Reader : BaseDevice {

    constructor(name: String?, address: String?, advertisementPackage: AdvertisementPackage) : super(
        name,
        address,
        advertisementPackage
    )

    constructor(
        name: String?,
        address: String?,
        advertisementPackage: AdvertisementPackage,
        filter: SignalFilter
    ) : super(name, address, advertisementPackage, filter)

    /**
     * Every isIn...Range method compares this value with an advertised threshold, so it must be on
     * the same scale as the RssiConfiguration values.
     */
    abstract fun rssi(): Int

    /**
     * In this class it is only reported by toString(); no range check uses it.
     */
    abstract fun rawRssi(): Int

    abstract fun lastScanTimeStamp(): Long

    abstract fun scanHistory(): Collection<Long>?

    abstract fun getMovement(): Movement

    override fun address(): String {
        return super.address()
    }

    override fun getName(): String {
        return super.getName()
    }

    /**
     * Reads straight from the advertisement data, and the type allows null.
     */
    fun getOptionalScanResponseData(): ByteArray? {
        return advertisementPackage.data.scanResponseData
    }

    override fun setName(name: String?) {
        super.setName(name)
    }

    /**
     * Checks proximity, then seamless, then motion, and returns the first supported type whose
     * threshold rssi meets. For example, with rssi -50, a proximity threshold of -60 and a
     * seamless threshold of -80, both checks pass but WITHIN_PROXIMITY_RANGE wins. A type the
     * reader does not support is skipped even when its threshold is met.
     */
    fun readerState(): ReaderState {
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
        return ReaderState.OUT_OF_RANGE
    }

    /**
     * @see .readerSupportedOpeningTypes
     * @deprecated Since 7.4.7.
     */
    @Deprecated("Since 7.4.7.")
    fun supportedOpeningTypes(): Set<OpeningType> {
        // The result is a fresh mutable copy, so adding APPLICATION_SPECIFIC here leaves the
        // advertisement data unchanged.
        val openingTypes: MutableSet<OpeningType> = readerSupportedOpeningTypes()
        openingTypes.add(OpeningType.APPLICATION_SPECIFIC)
        return openingTypes
    }

    /**
     * @see .readerSupportsOpeningType
     * @deprecated Since 7.4.7.
     */
    @Deprecated("Since 7.4.7.")
    fun supportsOpeningType(openingType: OpeningType): Boolean {
        return when (openingType) {
            // APPLICATION_SPECIFIC always counts as supported here, whether or not it was
            // advertised, which matches supportedOpeningTypes().
            OpeningType.APPLICATION_SPECIFIC -> true
            else -> readerSupportsOpeningType(openingType)
        }
    }

    /**
     * Get reader supported opening types.
     * @return opening types that the reader advertises as supported
     */
    fun readerSupportedOpeningTypes(): MutableSet<OpeningType> {
        // The set needs to be copied, as modifying unmodifiable set
        // causes UnsupportedOperationException
        return HashSet(Collections.unmodifiableSet(advertisementPackage.data.openingTypes))
    }

    /**
     * Check if reader supports a given opening type.
     * @param openingType {@link OpeningType} opening type to be checked
     * @return true if reader supports a given opening type, false otherwise
     */
    fun readerSupportsOpeningType(openingType: OpeningType): Boolean {
        // Unlike supportsOpeningType(), only the advertised types count, so APPLICATION_SPECIFIC
        // is true only if the reader advertised it.
        return advertisementPackage.data.openingTypes.contains(openingType)
    }

    /**
     * Check if reader is in range for a given opening type.
     * @param openingType {@link OpeningType} opening type to be checked
     * @return true if reader is in the range for the given opening type
     */
    fun isInRange(openingType: OpeningType): Boolean {
        // Any opening type not listed here counts as in range without any rssi check.
        return when (openingType) {
            OpeningType.PROXIMITY -> isInProximityRange()
            OpeningType.MOTION -> isInMotionRange()
            OpeningType.SEAMLESS -> isInSeamlessRange()
            OpeningType.APPLICATION_SPECIFIC -> isInApplicationSpecificRange()
            else -> true
        }
    }

    fun isInProximityRange(): Boolean {
        // The threshold is inclusive: with rssi -65 and a proximity threshold of -65, the reader
        // is in proximity range.
        return rssi() >= advertisementPackage.data.rssiConfiguration.proximity()
    }

    fun isInMotionRange(): Boolean {
        return rssi() >= advertisementPackage.data.rssiConfiguration.motion()
    }

    fun isInSeamlessRange(): Boolean {
        return rssi() >= advertisementPackage.data.rssiConfiguration.seamless()
    }

    fun isInApplicationSpecificRange(): Boolean {
        return rssi() >= advertisementPackage.data.rssiConfiguration.applicationSpecific()
    }

    fun isNfcTapPreferred(): Boolean {
        return advertisementPackage.data.nfcTapPreferred
    }

    /**
     * @return true if reader supports enhanced tap functionality, false otherwise
     */
    @Experimental
    fun isEnhancedTapSupported(): Boolean {
        return advertisementPackage.data.enhancedTapSupported
    }

    @Experimental
    fun isNetworkSupported(): Boolean {
        // Network support is inferred from whether a network address is present, not from a
        // separate flag.
        return networkAddress() != null
    }

    @Experimental
    fun networkAddress(): String? {
        return advertisementPackage.data.networkAddress
    }

    fun profileVersion(): CommunicationProfileVersion {
        val data = advertisementPackage.data
        // Maps the raw profile value: 0x01 gives V1, 0x00 gives V0, and any other value gives
        // V1NA.
        if (data.profileVersion == 0x01) {
            return CommunicationProfileVersion.V1
        } else if (data.profileVersion == 0x00) {
            return CommunicationProfileVersion.V0
        }
        return CommunicationProfileVersion.V1NA
    }

    fun getRssiConfiguration(): RssiConfiguration {
        return advertisementPackage.data.rssiConfiguration
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Reader) return false
        // Only the address is compared, which keeps equals() consistent with hashCode(); name,
        // rssi and advertisement data are ignored.
        return address() == other.address()
    }

    override fun hashCode(): Int {
        return address().hashCode()
    }

    override fun toString(): String {
        // Collects the opening types whose range check passes, in the fixed order proximity,
        // motion, seamless, application specific.
        val result =
            arrayOf(OpeningType.PROXIMITY, OpeningType.MOTION, OpeningType.SEAMLESS,
                OpeningType.APPLICATION_SPECIFIC).filter { isInRange(it) }.toList()
        // Both readerSupportedOpeningTypes and the deprecated supportedOpeningTypes are printed;
        // the second differs only in always including APPLICATION_SPECIFIC.
        return "Reader{" +
                "address='" + address() + '\'' +
                ", name='" + getName() + '\'' +
                ", rssi=" + rssi() +
                ", rawRssi=" + rawRssi() +
                ", optionalScanResponseData='" + HexUtils.toHex(getOptionalScanResponseData()) + '\'' +
                ", lastScanTimeStamp=" + lastScanTimeStamp() +
                ", readerSupportedOpeningTypes=[" + CollectionFormatter.join(", ", readerSupportedOpeningTypes()) + "]" +
                ", supportedOpeningTypes=[" + CollectionFormatter.join(", ", supportedOpeningTypes()) + "]" +
                ", openingTypesInRange=[" + CollectionFormatter.join(", ", result) + "]" +
                ", nfcTapPreferred=" + isNfcTapPreferred() +
                ", networkAddress=" + networkAddress() +
                ", profileVersion=" + profileVersion() +
                ", rssiConfiguration=" + getRssiConfiguration() +
                '}'
    }
}
