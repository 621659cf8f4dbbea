// ContinuationImpl is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.selbevia.origo.ip.helper.sync

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class DeregistrationHelper {
    private class SyncContinuation(
        private val helper: DeregistrationHelper,
        completion: Continuation<Any?>?
    ) : ContinuationImpl(completion) {
        var savedValue: Any? = null
        var data: kotlin.Result<Any?> = kotlin.Result.success(null)
        var label = 0
        /**
         * Stores the incoming result, then re-enters deregisterAsync with this same continuation
         * object.
         */
        override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
            data = result
            // Sets the sign bit while keeping the lower bits, so deregisterAsync can still read
            // the step stored in label.
            label = label or Integer.MIN_VALUE
            return helper.deregisterAsync(this)
        }
    }
}
