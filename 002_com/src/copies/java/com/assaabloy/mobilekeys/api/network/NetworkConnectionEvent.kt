/*
 * Immutable record of one network reader connection event, holding the connection key, the event
 * type and extra info. The private constructor leaves the three companion factories as the only
 * way to build one. Each factory fixes the event type to OPENED, CLOSED or INFO. Only INFO events
 * take caller-supplied info; the other two always carry INFO_NO_INFO.
 */
package com.assaabloy.mobilekeys.api.network

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType

/**
 * Class representing a network connection event. Contains the information related
 * to a network connection.
 */
class NetworkConnectionEvent private constructor(key: String, eventType: ReaderConnectionEventType, info: ReaderConnectionInfoType) {
	val identifier: String
	val eventType: ReaderConnectionEventType
	val info: ReaderConnectionInfoType
	 init {
		this.identifier = key
		this.eventType = eventType
		this.info = info
	}

	companion object {
		@JvmStatic
		internal fun connectionOpened(key: String): NetworkConnectionEvent {
			return NetworkConnectionEvent(key, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO)

		}

		@JvmStatic
		internal fun connectionClosed(key: String): NetworkConnectionEvent {
			return NetworkConnectionEvent(key, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO)
		}

		@JvmStatic
		internal fun connectionInfo(key: String, info: ReaderConnectionInfoType): NetworkConnectionEvent {
			return NetworkConnectionEvent(key, ReaderConnectionEventType.INFO, info)
		}
	}
}
