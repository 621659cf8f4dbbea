/*
 * Keeps the suspended state of a removal routed through dispatchRemove; on resumption it records
 * the outcome and re-enters dispatchRemove, packing the owner, a zero and itself into one argument
 * array.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state for the suspend call resumed through
 * [SecurePreferenceStore.SdsPreferenceHelper.dispatchRemove].
 */
internal class SyncResumeSecond(
    private val owner: SecurePreferenceStore.SdsPreferenceHelper,
    continuation: Continuation<Any?>?,
) : ContinuationImpl(continuation) {
    internal var `$result`: Any? = null
    internal var `$label`: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        `$result` = result
        // Setting the sign bit marks this as a resumed call rather than a fresh one.
        `$label` = `$label` or Int.MIN_VALUE
        return SecurePreferenceStore.SdsPreferenceHelper.dispatchRemove(
            arrayOf<Any?>(owner, Integer.valueOf(0), this),
            499946611 * 850457206,
            -499946611 * -439172677,
            0,
        )
    }
}
