/*
 * Keeps one Tracker per config key, so callers whose configs map to the same ConfigKeys.key share
 * a single EventTracker engine. The Factory builds a tracker on the first request for a key and
 * returns the stored one after that.
 */
package com.assaabloy.mobilekeys.api.analytics

import android.content.Context

import com.assaabloy.mobilekeys.api.analytics.device.EventTracker
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys

class Tracker {
    @JvmField
    val engine: EventTracker

    private constructor(context: Context, config: TrackerConfig) {
        engine = EventTracker(context, config)
    }

    companion object Factory {
        private val instances = mutableMapOf<String, Tracker>()

        @JvmStatic
        fun getOrCreate(context: Context, config: TrackerConfig): Tracker {
            // On a miss, a tracker is built and stored. Later calls with an equal key return the
            // stored tracker and ignore their own context and config.
            var tracker = instances[ConfigKeys.key(config)]
            if (tracker == null) {
                tracker = Tracker(context, config)
                instances[ConfigKeys.key(config)] = tracker
            }
            return tracker
        }
    }
}
