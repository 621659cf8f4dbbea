/*
 * Adapts the base analytics API onto a Tracker, built as a DataClearer that runs on the IO
 * dispatcher. Each public method forwards to a single tracker call, and a session starts as soon
 * as the object is built. Only track checks the builder's isEnabled flag first.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.event.dispatch.DataClearer
import com.selbevia.origo.analytics.event.dispatch.Tracker
import com.selbevia.origo.analytics.error.MelSdkError
import kotlinx.coroutines.Dispatchers

internal class MelAnalyticsApiImpl(
    context: Context,
    private val builder: MelBuilder,
    onError: ((MelSdkError) -> Unit)?
) : MelAnalyticsBaseApi() {
    private val dispatcher: Tracker = DataClearer(context, builder, onError, Dispatchers.IO)

    init {
        // This must stay below the dispatcher field, because Kotlin runs initializers in
        // declaration order and startSession needs that field already set.
        startDispatcher()
    }

    override fun registerSuperProperties(superProperties: Map<String, Any>) {
        dispatcher.setUserProperties(superProperties)
    }

    override fun unregisterSuperProperty(superProperty: String) {
        // The property name is handed to the tracker's setUserId.
        dispatcher.setUserId(superProperty)
    }

    override fun unregisterAllSuperProperties() {
        dispatcher.reset()
    }

    override fun timeEvent(event: String) {
        dispatcher.trackScreen(event)
    }

    override fun track(event: String, properties: Map<String, Any>?, isImmediate: Boolean) {
        // Events are only forwarded while analytics is enabled
        if (builder.isEnabled) {
            dispatcher.trackEvent(event, properties, isImmediate)
        }
    }

    override fun deleteExpiredData() {
        dispatcher.dispatch()
    }

    private fun startDispatcher() {
        dispatcher.startSession()
    }

    override fun clearAllData() {
        // This ends the tracker session, and startSession is called only from init.
        dispatcher.endSession()
    }


    override fun syncEvents() {
        dispatcher.flush()
    }

    override fun setEnabled(enable: Boolean) {
        dispatcher.setEnabled(enable)
    }
}
