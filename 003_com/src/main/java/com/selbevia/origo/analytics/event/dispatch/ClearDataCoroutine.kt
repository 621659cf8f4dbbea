/*
 * Exposes the asynchronous wipe of the secure preference store as one suspendable call.
 */
package com.selbevia.origo.analytics.event.dispatch

import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import kotlinx.coroutines.CoroutineScope

internal class ClearDataCoroutine {

    suspend operator fun invoke(scope: CoroutineScope) {
        SecurePreferenceStore.helper.clearAllAsync()
    }
}
