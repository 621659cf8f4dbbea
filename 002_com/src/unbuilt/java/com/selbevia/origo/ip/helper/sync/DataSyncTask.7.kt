package com.selbevia.origo.ip.helper.sync

import android.os.Handler
import android.view.ViewConfiguration
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.util.TimeProvider
import com.selbevia.origo.network.event.EventPayload
import com.selbevia.origo.network.event.SessionPayload
import com.selbevia.origo.network.provider.IpApiRequestSender
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger

// This excerpt shows part of the class DataSyncTask. It covers starting a sync run
// when the network is up, submitting the fetched devices, and the shared state they use.
// Members of the class used here and declared in other parts:
//   val mutex: Mutex
//   suspend fun fetchDevices(): List<EventPayload>
//   fun onNothingToSync()
//   fun decodeString(..., length: Int, ..., data: String, out: Array<Any?>)
//   override val coroutineContext: CoroutineContext
internal class DataSyncTask(
) : OrigoServiceHelper.HelperCallback,
    NetworkStateMonitor.DeregistrationHelper,
    IpApiRequestSender.IpApiCallback,
    CoroutineScope {

    private lateinit var sdsClient: SdsEntityStore
    private lateinit var listener: NetworkStateMonitor
    private lateinit var config: HelperState
    private lateinit var logger: Logger
    private lateinit var job: CompletableJob

    private var running = false

    private var errorCount = 0

    private lateinit var handler: Handler

    private lateinit var syncTask: SyncTask

    // Starts one sync run when the monitor reports ready and no run is in progress.
    private fun startSync2() {
        if (!listener.isConnected) return
        if (running) return
        running = true
        val now = TimeProvider.currentTimeMillis()
        val out = arrayOfNulls<Any>(1)
        decodeString(null, 127 + (ViewConfiguration.getScrollBarSize() shr 8), null, "", out)
        logger.info((out[0] as String).intern() + now)

        launch {
            val devices: List<EventPayload>
            mutex.withLock {
                devices = fetchDevices()
            }
            if (devices.isNotEmpty()) {
                submitRecords(devices)
            } else {
                onNothingToSync()
            }
        }
    }

    private fun submitRecords(data: List<EventPayload>) {
        errorCount = data.size
        val of = SessionPayload(clientToken = config.token, deviceId = config.deviceId, eventBatch = data)
        // An instance is created and discarded; the request goes through the static entry point.
        IpApiRequestSender()
        IpApiRequestSender.sendRequest(
            callId = config.sessionId,
            request = of,
            callback = this,
        )
    }
}
