package com.assaabloy.mobilekeys.api.internal.network

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.HceCallbacks
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsRecord
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsType
import com.assaabloy.mobilekeys.api.internal.util.SessionReport
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord

internal class SessionEventReporter(
    private val sessionId: String,
    override val eventBroadcaster: EventBus
) : HceCallbacks {

    override val logger: Log4KeysLogger = getLogger(SessionEventReporter::class.java)

    private fun connectionOpenedEvent(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionOpened(sessionId)
    }

    private fun connectionClosedEvent(): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionClosed(sessionId)
    }

    private fun infoEvent(statusWord: StatusWord): NetworkConnectionEvent {
        return NetworkConnectionEvent.connectionInfo(
            sessionId,
            ReaderConnectionInfoType.fromStatusWord(statusWord)
        )
    }

    // Records a close statistics entry carrying only default values.
    override fun reportOnClosed(sessionReport: SessionReport) {
        sessionReport.statisticsCollector.report(
            StatisticsRecord(StatisticsType.CLOSE, 0, 0L, "", 0L, 0L, 0L, "") as StatisticsEvent2
        )
    }

    override fun onSessionOpenedEvent(): Any {
        return connectionOpenedEvent()
    }

    override fun onSessionClosedEvent(): Any {
        return connectionClosedEvent()
    }

    override fun onSessionInfoEvent(statusWord: StatusWord): Any {
        return infoEvent(statusWord)
    }


}
