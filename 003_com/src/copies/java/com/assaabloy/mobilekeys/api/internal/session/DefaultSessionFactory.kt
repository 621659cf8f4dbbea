/*
 * Builds the EventReporter for a session. Each call pairs two Event handlers with the shared
 * statistics sink and the caller's callback. The handlers are an EndpointChecker over the device
 * info passed in, and a PreferenceResultStore bound to the Android context, the connection context
 * and the application properties.
 */
package com.assaabloy.mobilekeys.api.internal.session

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.command.ConnectionContext
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import com.assaabloy.mobilekeys.api.internal.device.PreferenceResultStore
import com.assaabloy.mobilekeys.api.internal.model.EndpointChecker
import com.assaabloy.mobilekeys.api.internal.model.LookupKey
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.reporting.EventReporter
import com.assaabloy.mobilekeys.api.internal.reporting.SessionFactory
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import java.util.Queue

/**
 * Implementation of [SessionFactory].
 */
class DefaultSessionFactory(val context: Context, val statistics: EventSink, val factory: DeviceInfo) : SessionFactory {

    /**
     * A new reporter and new handler instances are made on every call, with the handlers listed as
     * checker first, then store. The deviceInfo argument goes to both the EndpointChecker and the
     * reporter.
     */
    override fun create(callback: MobileKeysCallback, requestFactory: RequestFactory, connectionContext: ConnectionContext, deviceInfo: DeviceInfo, knownEndpoints: Queue<LookupKey>, appProperties: List<ApplicationProperty>): EventReporter =
        EventReporter(
            eventHandlers = listOf<Event>(
                EndpointChecker(deviceInfo),
                PreferenceResultStore(context, connectionContext, appProperties),
                ),
            statistics = statistics,
            callback = callback,
            deviceInfo = deviceInfo
        )
}
