package com.selbevia.origo.ip.helper.sync

import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper.ServiceStateListener
import com.selbevia.origo.network.provider.IpApiRequestSender.IpApiCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.slf4j.Logger

class DataSyncTask(
    private val logger: Logger,
    private val listener: NetworkStateMonitor,
    private val context: HelperState,
    private val sdsClient: SdsEntityStore,
    private val scheduler: RetryTimer
) : ServiceStateListener, NetworkStateMonitor.DeregistrationHelper, IpApiCallback,
    CoroutineScope {

    private var active: Boolean = false

    // Syncs right away when the network is up and the helper is not active; otherwise falls back to dispatch().
    override fun cancel() {
        if (listener.isConnected) {
            if (!context.isActive) {
                // The sync runs in this class's own coroutine scope, so cancel() returns before
                // the sync finishes. notifyAttempt() only runs after syncData() returns.
                launch {
                    syncData()
                    notifyAttempt()
                }
                // Returning here keeps dispatch() from also running once a sync has been launched.
                return
            }
        }
        dispatch()
    }

    override fun deregister() {
        // Deregistering resets the retry timer.
        scheduler.reset()
    }
}
