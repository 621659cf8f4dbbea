package com.selbevia.origo.ip

import android.app.Notification
import android.content.Context
import android.net.ConnectivityManager
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.HelperStates
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.helper.sync.DataSyncTask
import com.selbevia.origo.ip.helper.sync.DeregistrationHelper
import com.selbevia.origo.ip.helper.sync.NetworkStateMonitor
import com.selbevia.origo.network.provider.OrigoDataProvider

/**
 * The identity positioning handle of the keys object: the positioning service state, the sync of
 * the stored positioning events with the IP backend ([DataSyncTask]) and the deregistration
 * ([DeregistrationHelper]). The sync parts are made on first use.
 */
internal class OrigoLocationHandleImpl(private val context: Context) : OrigoLocationHandle {
    private val serviceHelper = OrigoServiceHelper()
    private var listener: OrigoLocationListener? = null

    private val networkMonitor by lazy {
        NetworkStateMonitor(context.getSystemService(ConnectivityManager::class.java)!!).also { it.registerCallback() }
    }
    private val sdsClient by lazy { SdsEntityStore(OrigoSdsDatabase.getInstance(context).origoSdsDao()) }
    private val dataSyncTask by lazy {
        DataSyncTask(sdsClient, serviceHelper, networkMonitor, HelperStates.DEFAULT, SYNC_BATCH, SYNC_BATCH, HelperStates.DEFAULT.state)
    }
    private val deregistrationHelper by lazy {
        DeregistrationHelper(serviceHelper, dataSyncTask, sdsClient, OrigoDataProvider(), networkMonitor, HelperStates.DEFAULT)
    }

    override fun start() {
        serviceHelper.start()
        dataSyncTask.checkSchedule()
    }

    override fun startForeground(notification: Notification) = start()

    override fun stop() = serviceHelper.stop()

    override fun track() = dataSyncTask.loadStoredEvents()

    override fun addListener(listener: OrigoLocationListener) {
        this.listener = listener
    }

    override fun removeListener() {
        listener = null
    }

    override fun hasStarted(): Boolean = serviceHelper.isStarted

    override fun checkIPStatus() = dataSyncTask.checkSchedule()

    override fun syncSiteInfo() = dataSyncTask.requestSync()

    override fun deregisterIdentityPositioning() = deregistrationHelper.deregister()

    private companion object {
        /** Events a sync sends at most; they leave the store once the backend took them. */
        const val SYNC_BATCH = 100
    }
}
