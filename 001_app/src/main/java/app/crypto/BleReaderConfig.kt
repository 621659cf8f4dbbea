/*
 * Supplies BLE advertising and connection settings through the AdvertisementConfig and
 * ConnectionParams getters, each returning a constant, and exposes the codes list given to the
 * constructor as channels. createConfig packs version 1, the timestamp, flags, advertise mode, TX
 * power and opening types into an AdvertisementProfile. It then wraps that profile in a
 * ProfileInfo with a new random UUID, an empty string and 0, so every call yields a profile with a
 * different UUID.
 */
package app.crypto

import app.ble.AdvertisementConfig
import app.ble.ConnectionParams
import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

/**
 * Configurations for the reader details.
 */
internal class BleReaderConfig(private val codes: List<Int>) : AdvertisementConfig, ConnectionParams {

    /**
     * getTimestamp is narrowed with toInt(); its value -39 fits in an Int, so nothing is lost.
     */
    fun createConfig(): ProfileInfo {
        val connection: AdvertisementProfile = AdvertisementProfile(
            1, getTimestamp().toInt(), getFlags(), getAdvertiseMode(), getTxPowerLevel(),
            false, false, false,
            null, null,
            getOpeningTypes()
        )
        return ProfileInfo(
            UUID.randomUUID(),
            connection,
            "",
            0,
        )
    }

    override fun getRetryDelay(): Int {
        return 1000
    }

    override fun getDeviceName(): String {
        return ObfuscatedStrings.decodeWithKey("", '\u009e', '\u00fe', '\u0003')
    }
    override fun getServiceUuid(): String {
        return ObfuscatedStrings.decodeWithKey("", '\u00f5', '\u0097', '\u0003')
    }

    override fun getIdentifier(): String {
        return ObfuscatedStrings.decodeString("", 'p', '\u0004')
    }

    override fun getServiceId(): Int {
        return 0
    }

    override fun getPayloadVersion(): Int {
        return 0
    }

    override fun getConnectionPriority(): Int {
        return 0
    }

    override fun getManufacturerId(): Int {
        return 0x12e
    }

    // Library config items

    override fun getMajorVersion(): Int {
        return 2
    }

    override fun getProtocolVersion(): Int {
        return 2
    }

    override fun shouldNegotiateMtu(): Boolean {
        return true
    }

    override fun getConnectionTimeout(): Int {
        return 2000
    }

    override fun getDisconnectionTimeout(): Int {
        // 0x1388 is 5000.
        return 0x1388
    }

    override fun autoConnect(): Boolean {
        return false
    }

    override fun getApduTimeout(): Int {
        // 0x1f4 is 500, and the fragment timeout below, 0x64, is 100.
        return 0x1f4
    }

    override fun getApduFragmentTimeout(): Int {
        return 0x64
    }

    /**
     * A new empty array is returned on every call.
     */
    override fun getEotPayload(): ByteArray {
        return byteArrayOf()
    }

    override fun transportFlags(): Int {
        return 0
    }

    override fun physicalFlags(): Int {
        return 0
    }

    override fun isSecure(): Boolean {
        return true
    }

    override fun isBeaconMode(): Boolean {
        return false
    }

    override fun isTxPowerIncluded(): Boolean {
        return false
    }

    override fun isEncrypted(): Boolean {
        return true
    }

    /**
     * Returns the constructor's list itself, not a copy.
     */
    val channels: List<Int>
        get() = codes

    /**
     * Flags and advertise mode both return -65.
     */
    override fun getFlags(): Int {
        return -65
    }

    override fun getAdvertiseMode(): Int {
        return -65
    }

    override fun getTxPowerLevel(): Int {
        return -75
    }

    /**
     * 0xffffffd9 is a Long literal, 4294967257; toInt() wraps it to -39, and toLong() keeps -39.
     */
    override fun getTimestamp(): Long {
        return 0xffffffd9.toInt().toLong()
    }

    /**
     * Holds only PROXIMITY, which createConfig passes into the profile.
     */
    override fun getOpeningTypes(): Set<OpeningType> {
        return setOf(OpeningType.PROXIMITY)
    }

    override fun isRollingCode(): Boolean {
        return false
    }

    /**
     * Key, secret and token getters all return null.
     */
    override fun getKeyHex(): String? {
        return null
    }
    override fun getSecretHex(): String? {
        return null
    }
    override fun getToken(): String? {
        return null
    }
}
