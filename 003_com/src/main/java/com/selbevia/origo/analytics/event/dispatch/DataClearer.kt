package com.selbevia.origo.analytics.event.dispatch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class DataClearer {

    /**
     * Launches the upload in a child coroutine of the given scope and suspends until it has finished.
     */
    private class UploadRunner(
        private val callback: ((Boolean, Exception?) -> Unit)?,
        private val sharedSettings: DataClearer
    ) {

        suspend operator fun invoke(scope: CoroutineScope) {
            var wasInactive = false
            val uploadCoroutine = scope.launch {
                try {
                    callback?.invoke(true, null)
                } finally {
                    if (!wasInactive) {
                        sharedSettings.schedule()
                    }
                }
            }
            uploadCoroutine.join()
        }
    }

    private fun schedule() {

    }
}
