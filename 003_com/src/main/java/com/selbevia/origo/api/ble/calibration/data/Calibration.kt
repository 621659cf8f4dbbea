package com.selbevia.origo.api.ble.calibration.data

import com.google.gson.annotations.SerializedName
import com.selbevia.origo.api.ble.calibration.OrigoReaderCalibrationManager
import java.util.Objects

/**
 * Represents the calibration configuration for a specific reader.
 * This data class holds the read range calibration and whether the settings
 * should be applied to all readers.
 *
 * @property readerAddress The address of the reader this calibration is for
 * @property customRangeOffset The custom range offset
 * @property readRange The selected read range
 * @property isApplyToAllReaders Flag indicating if these settings should be applied to all readers
 */
data class Calibration(
    @SerializedName("readerAddress")
    val readerAddress: String,
    @SerializedName("customRangeOffset")
    val customRangeOffset: Int,
    @SerializedName("readRange")
    val readRange: OrigoReaderCalibrationManager.ReadRange,
    @SerializedName("isApplyToAllReader")
    val isApplyToAllReaders: Boolean
) {

    /**
     * Alternative constructor taking the read range before the custom range offset.
     *
     * @param readerAddress The address of the reader
     * @param readRange The selected read range
     * @param customRange The custom range offset
     * @param isApplyToAllReaders Flag for applying settings to all readers
     */
    constructor(
        readerAddress: String,
        readRange: OrigoReaderCalibrationManager.ReadRange,
        customRange: Int,
        isApplyToAllReaders: Boolean
    ) : this(
        readerAddress = readerAddress,
        readRange = readRange,
        customRangeOffset = customRange,
        isApplyToAllReaders = isApplyToAllReaders
    )

    /**
     * Alternative constructor for creating Calibration without a custom range offset,
     * which defaults to 0.
     *
     * @param readerAddress The address of the reader
     * @param readRange The selected read range
     * @param isApplyToAllReaders Flag for applying settings to all readers
     */
    constructor(
        readerAddress: String,
        readRange: OrigoReaderCalibrationManager.ReadRange,
        isApplyToAllReaders: Boolean
    ) : this(
        readerAddress = readerAddress,
        readRange = readRange,
        customRangeOffset = 0,
        isApplyToAllReaders = isApplyToAllReaders
    )

    /**
     * Checks if this calibration is equal to another calibration.
     * Two calibrations are considered equal if they have the same reader address.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        other as Calibration
        return readerAddress == other.readerAddress
    }

    /**
     * Generates a hash code for this calibration.
     * Based only on the reader address for consistent hashing.
     */
    override fun hashCode(): Int {
        return Objects.hash(readerAddress)
    }
}
