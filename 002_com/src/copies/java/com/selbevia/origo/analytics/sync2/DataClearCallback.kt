/*
 * Runs a child coroutine as a suspend function over a CoroutineScope. invoke launches
 * ConnectionCheckLambda in the given scope with the completion callback, the owner and a fresh
 * shared Boolean flag, then suspends until that child job finishes. The companion holds a string
 * decoder, which maps pairs of input characters through a key table, and a routine that builds the
 * names of the decoder's helper methods from a byte delta table. The decoder finds those helpers
 * by reflection and caches them in ReflectiveBridge.methodCache.
 */
package com.selbevia.origo.analytics.sync2

import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.selbevia.origo.analytics.presentation.MelAnalyticsRegistry

class DataClearCallback(private val owner: ConnectionMonitor) : (Boolean, Exception?) -> Unit {

    override fun invoke(success: Boolean, exception: Exception?) {
        postResult(success, exception)
    }

    companion object {
        private var emptyChars = charArrayOf()
        private var timeoutMs: Int = 1585976059
        private var success: Boolean = true
        private var ready = true

        @JvmStatic
        private fun performClear(success: Boolean, owner: ConnectionMonitor, exception: Exception?) {
            if (success) {
                MelAnalyticsRegistry.clearAll()
                owner.clearState()
                SecurePreferenceStore.clear()
                owner.storageBuilder.build().clearAllData()
                owner.onDataCleared()
                KeyEvent.normalizeMetaState(0)
                ViewConfiguration.getFadingEdgeLength()
            } else if (exception != null) {
                Color.green(0)
                Color.alpha(0)
                exception.message
            }
        }
    }

    private fun postResult(success: Boolean, exception: Exception?) {
        val owner = owner
        // Posting to the main looper runs performClear on the UI thread, whatever thread delivered
        // the result, and the delay defers it by 1000 ms.
        Handler(Looper.getMainLooper()).postDelayed(
                { performClear(success, owner, exception) },
                1000L
        )
    }

}
