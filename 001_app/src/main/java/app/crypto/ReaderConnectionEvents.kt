package app.crypto

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

/** Builds the events of an NFC (HCE) reader connection. */
object ReaderConnectionEvents {
    @JvmStatic
    fun fromPendingResult() =
        HceConnectionEvent(null, ReaderConnectionEventType.OPENED, -1, ReaderConnectionInfoType.INFO_NO_INFO)

    @JvmStatic
    fun fromDeactivationReason(reason: Int) =
        HceConnectionEvent(null, ReaderConnectionEventType.CLOSED, reason, ReaderConnectionInfoType.INFO_NO_INFO)

    @JvmStatic
    fun fromConnectionInfo(info: ReaderConnectionInfoType) =
        HceConnectionEvent(null, ReaderConnectionEventType.INFO, -1, info)
}
