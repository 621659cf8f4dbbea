package com.selbevia.origo.analytics.presentation

import android.content.Context
import com.selbevia.origo.analytics.bridge.DeviceUtils
import com.selbevia.origo.analytics.error.MelSdkError

/**
 * Factory and registry for managing MelAnalyticsImpl instances.
 * Ensures only one instance is created per builder identifier and provides clear-all functionality.
 */
internal class MelAnalyticsRegistry {

    companion object Factory {
        private val registry = mutableMapOf<String, MelAnalyticsApiImpl>()

        /**
         * Returns an existing instance for the given builder if one exists,
         * otherwise creates and registers a new instance.
         *
         */
        @JvmStatic
        fun getOrCreate(
            context: Context,
            builder: MelBuilder,
            errorCallback: ((MelSdkError) -> Unit)?
        ): MelAnalyticsBaseApi {
            val identifier = DeviceUtils.appIdHash(builder)
            return registry.getOrPut(identifier) {
                MelAnalyticsApiImpl(context,builder, errorCallback)
            }
        }

        /**
         * Clears all instances in the registry.
         */
        fun clearAll() {
            registry.clear()
        }
    }
}
