/*
 * Resumes a suspended SdsPreferenceHelper.saveAsync call: it stores the resumed value, sets the
 * sign bit of label, and calls saveAsync again with this continuation, passing null and zero for
 * the other arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class PayloadSuspendContinuation(
    private val outer: SecurePreferenceStore.SdsPreferenceHelper,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {

    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(returnedResult: Result<Any?>): Any? {
        // Keeps the value the suspended call resumed with, so it can be read after re-entry.
        result = returnedResult.value
        label = label or Int.MIN_VALUE
        return outer.saveAsync(null, null, 0L, null, this)
    }
}
