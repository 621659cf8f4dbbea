/*
 * Carries the paused state of SdsPreferenceHelper.removeAsync between suspensions: each resume
 * stores the incoming result in input, marks label as resumed, and re-enters removeAsync with this
 * object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class ResumeContinuation(
    private val owner: SdsPreferenceHelper,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    var input: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.input = result
        // Sign bit tells the callee it is being resumed rather than started.
        this.label = this.label or Int.MIN_VALUE

        // Whatever removeAsync returns, a final value or a suspension marker, becomes the outcome
        // of this resume step.
        return owner.removeAsync(null, this)
    }
}
