package com.selbevia.origo.analytics.event.dispatch

import com.selbevia.origo.analytics.data.sds.common.SdsPreferences
import kotlinx.coroutines.CoroutineScope

internal class ClearDataCoroutine {

    suspend operator fun invoke(scope: CoroutineScope) {
        SdsPreferences.facade.clearAllAsync()
    }
}
