package com.assaabloy.mobilekeys.api.analytics.config

import android.content.Context

/** Upload settings of the analytics client: events per upload and the wait before queued events go out. */
class MetaDataConfig private constructor(
    @JvmField val uploadLimit: Int,
    @JvmField val flushIntervalMillis: Int
) {
    companion object {
        private val defaults = MetaDataConfig(50, 60_000)

        @JvmStatic
        fun getInstance(context: Context): MetaDataConfig = defaults
    }
}
