/*
 * Immutable record of a network reader connection event, built only through the three internal
 * factories, so every event type is paired with a fitting info value. OPENED and CLOSED always
 * carry INFO_NO_INFO, and only connectionInfo attaches a caller-supplied info.
 */
package com.assaabloy.mobilekeys.api.network

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType

/**
 * Event related to a Network Connection
 */
class NetworkConnectionEvent private constructor(
    val identifier: String,
    val eventType: ReaderConnectionEventType,
    /**
     * Additional info about the connection (provided in the event type [ReaderConnectionEventType.INFO]).
     */
    val info: ReaderConnectionInfoType
) {

    companion object {

        @JvmStatic
        internal fun connectionOpened(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO)
        }

        @JvmStatic
        internal fun connectionClosed(identifier: String): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO)
        }

        @JvmStatic
        internal fun connectionInfo(identifier: String, info: ReaderConnectionInfoType): NetworkConnectionEvent {
            return NetworkConnectionEvent(identifier, ReaderConnectionEventType.INFO, info)
        }
    }
}
