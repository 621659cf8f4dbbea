package com.selbevia.origo.analytics.event.dispatch

import android.content.Context
import com.selbevia.origo.analytics.batch.BatchSender
import com.selbevia.origo.analytics.condition.AnalyticsChecker
import com.selbevia.origo.analytics.condition.Flag
import com.selbevia.origo.analytics.coroutines.ScopeManager
import com.selbevia.origo.analytics.coroutines.TaskScheduler
import com.selbevia.origo.analytics.data.sds.common.JobLauncherLambda
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.login.RegistrationRepository
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selbevia.origo.analytics.sync.DeviceInfoCollector
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * The [Tracker] behind [com.selbevia.origo.analytics.presentation.MelAnalyticsApiImpl]: builds each
 * tracked event, hands it to the [BatchSender] that stores and uploads it, registers the app with
 * the backend and clears the stored data.
 */
internal class DataClearer(
    private val context: Context,
    private val builder: MelBuilder,
    private val onError: ((MelSdkError) -> Unit)?,
    private val dispatcher: CoroutineDispatcher
) : Tracker {

    private val scheduler: TaskScheduler = ScopeManager()
    private val reporter = BatchSender(context, builder, scheduler, onError)
    private val availability: Flag = AnalyticsChecker(context)
    private val superProperties = HashMap<String, Any?>()
    private var enabled = true
    private var registered = false

    /**
     * Launches the upload in a child coroutine of the given scope and suspends until it has finished.
     */
    private class UploadRunner(
        private val callback: ((Boolean, Exception?) -> Unit)?,
        private val sharedSettings: DataClearer
    ) {

        suspend operator fun invoke(scope: CoroutineScope) {
            var wasInactive = false
            val uploadCoroutine = scope.launch {
                try {
                    callback?.invoke(true, null)
                } finally {
                    if (!wasInactive) {
                        sharedSettings.schedule()
                    }
                }
            }
            uploadCoroutine.join()
        }
    }

    private fun schedule() {

    }

    override fun setUserProperties(properties: Map<String, *>) {
        superProperties.putAll(properties)
    }

    /** Called for [com.selbevia.origo.analytics.presentation.MelAnalyticsBaseApi.unregisterSuperProperty]. */
    override fun setUserId(userId: String) {
        superProperties.remove(userId)
    }

    override fun reset() {
        superProperties.clear()
    }

    /** Starts timing [screen]; the next event of that name carries the elapsed time. */
    override fun trackScreen(screen: String) {
        SecurePreferenceStore.timedEvents()[screen] = System.currentTimeMillis()
    }

    override fun trackEvent(event: String, parameters: Map<String, *>?, urgent: Boolean) {
        if (!enabled) return
        val now = System.currentTimeMillis()
        val attributes = HashMap<String, Any>()
        superProperties.forEach { (key, value) -> if (value != null) attributes[key] = value }
        parameters?.forEach { (key, value) -> if (value != null) attributes[key] = value }
        val payload = DeviceInfoCollector.collectDeviceInfo(context, event, attributes, now.toString(), now, urgent)
        reporter.submitEvent(event, payload, now)
    }

    override fun flush() {
        reporter.scheduleFlush()
    }

    /** Registers the app with the backend once; the result is handled by [ResultDispatchLambda]. */
    override fun startSession() {
        if (registered) return
        CoroutineScope(dispatcher).launch {
            RegistrationRepository(builder).register(builder.invitationCode)
                .onEach(ResultDispatchLambda(this@DataClearer))
                .collect()
        }
    }

    /** Sends what is stored, then clears all analytics data ([SuspendAction]). */
    override fun endSession() {
        CoroutineScope(dispatcher).launch { SuspendAction(this@DataClearer)(this) }
    }

    /** Deletes the events older than the builder's storage time limit. */
    override fun dispatch() {
        JobLauncherLambda(System.currentTimeMillis() - builder.dataStorageTimeLimit).launchJob(CoroutineScope(dispatcher))
    }

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /** Sends one batch of the stored events. */
    fun clearData() {
        reporter.sendBatch(builder.batchSize)
    }

    fun resetState() {
        superProperties.clear()
        SecurePreferenceStore.timedEvents().clear()
    }

    suspend fun clearWith(callback: (Boolean, Exception?) -> Unit) {
        coroutineScope {
            launch { DataClearerIC(callback, this@DataClearer, Ref.BooleanRef()).invoke(this) }
        }
    }

    companion object {
        fun getAvailability(owner: DataClearer): Flag = owner.availability

        fun getReporter(owner: DataClearer): BatchSender = owner.reporter

        fun getFailureListener(owner: DataClearer): ((MelSdkError) -> Unit)? = owner.onError

        fun storageBuilder(owner: DataClearer): MelBuilder = owner.builder

        fun onResultSuccess(owner: DataClearer) {
            owner.registered = true
        }

        /** After a clear the app registers again on the next session start. */
        fun completeClear(owner: DataClearer) {
            owner.registered = false
        }
    }
}
