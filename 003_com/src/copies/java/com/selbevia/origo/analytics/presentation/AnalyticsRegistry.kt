/*
 * Caches one MelAnalyticsApiImpl per app-ID string built from the builder. The first request for
 * an ID creates the instance and later requests return the cached one. clearInstances empties the
 * cache, so the next request builds a new instance.
 */
package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.utils.buildAppIdString

class AnalyticsRegistry {
    companion object {
        private val instances: MutableMap<String, MelAnalyticsApiImpl> = mutableMapOf()

        @JvmStatic
        fun getInstance(
            context: Context,
            builder: MelBuilder,
            returnErrorFn: ((MelSdkError) -> Unit)?
        ): MelAnalyticsBaseApi {
            val appIDString = buildAppIdString(builder)
            // On a cache hit the context and error callback passed in are ignored.
            return instances.getOrElse(appIDString) {
                MelAnalyticsApiImpl(context, builder, returnErrorFn).also {
                    instances[appIDString] = it
                }
            }
        }

        fun clearInstances() = instances.clear()
    }
}
