/*
 * Supplies one shared DefaultAnalyticsTracker as the EventFactory, built on first request.
 */
package com.assaabloy.mobilekeys.api.analytics.registry

import com.assaabloy.mobilekeys.api.analytics.tracking.DefaultAnalyticsTracker
import com.assaabloy.mobilekeys.api.analytics.tracking.EventFactory

internal object AnalyticsRegistry {
    /**
     * Synchronized lazy initialization builds only one tracker, even under concurrent first calls.
     */
    private val implementationLazy = lazy { DefaultAnalyticsTracker() }

    @JvmStatic
    fun getImplementation(): EventFactory = implementationLazy.value
}
