/*
 * Declares the read-only values that a GATT connection reads: timeouts, retry limits, scan and
 * advertising settings, transport and physical flags, MTU, priority, opening types, credentials,
 * and the service and characteristic UUID strings. Implementations must supply every value.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.ble.OpeningType

interface ConnectionSettings {

    val connectTimeout: Long
    val isAutoConnect: Boolean
    val label: String?
    val identifier: String
    val channels: List<Int>
    val retryCount: Int
    fun shouldNegotiateMtu2() : Boolean
    val isLegacyMode : Boolean
    val isBackgroundMode : Boolean
    val isSecure : Boolean
    val transportFlags : Int
    val physicalFlags : Int
    val maxRetries : Int
    val priority : Int
    val scanMode : Int
    val advertisingInterval : Int
    val openingTypes : Set<OpeningType>
    val connectionPriority2 : Int
    val mtu : Int
    val keyAlias : String?
    val token : String?
    val serviceUuid : String
    val characteristicUuid : String

}
