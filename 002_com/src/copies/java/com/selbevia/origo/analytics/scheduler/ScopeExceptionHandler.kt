/*
 * Handles the uncaught exceptions of coroutines launched in the CoroutineScheduler scopes. It does
 * not rethrow or record them, so a failed task ends quietly while the scope stays usable.
 */
package com.selbevia.origo.analytics.scheduler

import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ScopeExceptionHandler(
    private val schedulerOwner: CoroutineScheduler
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Called by launch-started coroutines for exceptions that nothing else caught.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // The exception is swallowed; the results of these calls are discarded.
        ViewConfiguration.getJumpTapTimeout()
        SystemClock.elapsedRealtimeNanos()
        TextUtils.getOffsetAfter("", 0)
        ViewConfiguration.getDoubleTapTimeout()
        TextUtils.lastIndexOf("", '0', 0)
        TextUtils.lastIndexOf("", '0', 0, 0)
    }


    companion object {
        private const val encodedSeed: Long = -569124701973327548L
        private val encodedChars = charArrayOf(
            '\u9171', '\ud101', '\u1180', '\u507a', '\u9091', '\ud301', '\u139f', '\u5207', '\u929d',
            '\ud563', '\u15e9', '\u5467', '\u94b1', '\ubdd3', '\ufda7', '\u3d32', '\u7cb7', '\ubc25', '\uff9c',
            '\u3f09', '\u7e96', '\ube15', '\uf9a8', '\u3968', '\u78f9', '\ub87e', '\ufbcc', '\u3b4c', '\u7add',
            '\uba42', '\ufa68', '\u35a5', '\u7520', '\ub4b3', '\uf40d', '\u3790', '\u770c', '\ub699', '\uf667',
            '\u31ee'
        )
    }
}
