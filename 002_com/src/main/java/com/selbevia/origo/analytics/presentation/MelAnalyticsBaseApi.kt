package com.selbevia.origo.analytics.presentation

import com.selbevia.origo.analytics.error.MelEventTrackException

abstract class MelAnalyticsBaseApi {
    /**
     * @param superProperties Map containing super properties to register
     */
    @Throws(MelEventTrackException::class)
    abstract fun registerSuperProperties(superProperties: Map<String, Any>)

    /**
     * @param superPropertyName String name of the SuperProperty to unregister
     */
    @Throws(MelEventTrackException::class)
    abstract fun unregisterSuperProperty(superPropertyName: String)

    /**
     * Remove all Super Properties
     */
    abstract fun unregisterAllSuperProperties()

    /**
     * Begin timing of an event.
     *
     * @param event the name of the event to track with timing.
     */
    @Throws(MelEventTrackException::class)
    abstract fun timeEvent(event: String)

    @JvmOverloads
    @Throws(MelEventTrackException::class)
    open fun track(
        eventName: String,
        properties: Map<String, Any>?,
        includeDeviceProperties: Boolean = true
    ) {
    }

    /**
     * Delete expired events data
     */
    abstract fun deleteExpiredData()

    /**
     * Clear all data
     */
    abstract fun clearAllData()

    /**
     * Sync events
     */
    abstract fun syncEvents()

    abstract fun setEnabled(enable: Boolean)
}
