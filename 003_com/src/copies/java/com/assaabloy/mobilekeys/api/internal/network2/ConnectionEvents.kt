/*
 * Supplies the session callbacks for one network reader connection: each opened, closed or info
 * event becomes a NetworkConnectionEvent tagged with the session id given at construction, for the
 * EventBus passed in. Each instance gets its logger once, at construction, through a reflective
 * static call.
 */
package com.assaabloy.mobilekeys.api.internal.network2

import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.SessionCallbacks
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticRecord
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticSource
import com.assaabloy.mobilekeys.api.internal.util.CloseReport
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import java.lang.reflect.Method

class ConnectionEvents (private val sessionId: String, override val eventBroadcaster: EventBus): SessionCallbacks {

    // The logger factory method is resolved reflectively and cached in the lookup table.
    override val logger: Log4KeysLogger = try {
        // A cache hit skips resolution; on a miss, the resolved value is cast to Class, its static
        // method "c" taking a Class is looked up and stored, then invoked with this class.
        val method = LookupTables.cache[1441232149] ?: (LookupTables.resolve(
            762 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            (20128 - ExpandableListView.getPackedPositionType(0L)).toChar(),
            43 + View.resolveSizeAndState(0, 0, 0)
        ) as Class<*>).getMethod("c", Class::class.java).also { LookupTables.cache[1441232149] = it }
        (method as Method).invoke(null, ConnectionEvents::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // A failure inside the invoked method arrives wrapped, so its cause is rethrown; any other
        // error is rethrown as is.
        throw e.cause ?: e
    }

    override fun reportOnClosed(closeReport: CloseReport) {
        // Whatever the close report holds, the sink gets one record with the DEFAULT source, zero
        // numbers and empty strings.
        closeReport.eventSink.submit(StatisticRecord(StatisticSource.DEFAULT, 0, 0, "", 0, 0, 0, ""))
    }

    override fun onSessionOpenedEvent(): Any = NetworkConnectionEvent.connectionOpened(sessionId)

    override fun onSessionClosedEvent(): Any = NetworkConnectionEvent.connectionClosed(sessionId)

    /**
     * The StatusWord is mapped by ReaderConnectionInfoType.fromStatusWord before it is wrapped
     * with the session id.
     */
    override fun onSessionInfoEvent(type: StatusWord): Any =
        NetworkConnectionEvent.connectionInfo(sessionId, ReaderConnectionInfoType.fromStatusWord(type))
}
