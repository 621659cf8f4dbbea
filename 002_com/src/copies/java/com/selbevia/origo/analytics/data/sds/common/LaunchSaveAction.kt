/*
 * Deletes the held entry list from the store database in a coroutine launched on the caller's
 * scope.
 */
package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchSaveAction(private val entries: List<String>) {

    fun runLaunch(scope: CoroutineScope): Job = scope.launch {
        SecurePreferenceStore.getDatabase().removeEntities(entries)
    }
}
