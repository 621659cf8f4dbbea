package app.crypto

import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.util.UUID

/**
 * Configurations for the reader details.
 */
internal class BleReaderConfig(private val codes: List<Int>) : ConnectionSettings, ConnectionConfig {

    fun createConfig(): ProfileInfo {
        val connection: ConnectionParams = ConnectionParams(
            1, priority, activationThreshold, holdThreshold, releaseThreshold,
            false, false, false,
            null, null,
            openingTypes
        )
        return ProfileInfo(
            UUID.randomUUID(),
            connection,
            "",
            0,
        )
    }

    override val connectTimeout: Long
        get() = 1000

    override val mainIdentifier: String
        get() = ObfuscatedStrings.decodeWithKey("", '\u009e', '\u00fe', '\u0003')
    override val auxIdentifier: String
        get() = ObfuscatedStrings.decodeWithKey("", '\u00f5', '\u0097', '\u0003')

    override val identifier: String
        get() = ObfuscatedStrings.decodeString("", 'p', '\u0004')

    override val scanMode: Int
        get() = 0

    override val advertisingInterval: Int
        get() = 0

    override fun getConnectionPriority(): Int {
        return 0
    }

    override val retryCount: Int
        get() = 0x12e

    // Library config items

    override val transportType: Int
        get() = 2

    override val physicalType: Int
        get() = 2

    override fun shouldNegotiateMtu(): Boolean {
        return true
    }

    override fun getConnectionTimeout(): Int {
        return 2000
    }

    override fun getDisconnectionTimeout(): Int {
        return 0x1388
    }

    override fun autoConnect(): Boolean {
        return false
    }

    override fun getApduTimeout(): Int {
        return 0x1f4
    }

    override fun getApduFragmentTimeout(): Int {
        return 0x64
    }

    override fun getEotPayload(): ByteArray {
        return byteArrayOf()
    }

    override fun transportFlags(): Int {
        return 0
    }

    override fun physicalFlags(): Int {
        return 0
    }

    override val isSecure: Boolean
        get() = true

    override val isLegacyMode: Boolean
        get() = false

    override val isExclusive: Boolean
        get() = false

    override val isActive: Boolean
        get() = true

    override val channels: List<Int>
        get() = codes

    override val activationThreshold: Int
        get() = -65

    override val holdThreshold: Int
        get() = -65

    override val releaseThreshold: Int
        get() = -75

    override val priority: Int
        get() = 0xffffffd9.toInt()

    override val openingTypes: Set<OpeningType>
        get() = setOf(OpeningType.PROXIMITY)

    override val isBackgroundMode: Boolean
        get() = false

    override val label: String?
        get() = null
    override val keyAlias: String?
        get() = null
    override val token: String?
        get() = null
}
