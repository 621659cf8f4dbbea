/*
 * Resumes a suspended SdsPreferenceHelper.saveAsync call. On resumption it stores the outcome and
 * flags its label, then calls saveAsync again with itself as the continuation and null or zero for
 * every other argument.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SdsSendContinuation(
    private val helper: SdsPreferenceHelper,
    continuation: Continuation<Any?>?
) :
    ContinuationImpl(continuation) {
    var result: Any? = null
    var label = 0


    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Sets the sign bit and keeps the low bits, so label 1 becomes 0x80000001.
        label = label or Int.MIN_VALUE
        return helper.saveAsync(null, null, 0, null, this)
    }
}
