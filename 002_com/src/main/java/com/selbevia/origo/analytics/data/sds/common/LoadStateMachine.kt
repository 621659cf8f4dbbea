/*
 * Resumes a suspended awaitCount call: each resume stores the outcome in result, flags label and
 * passes this same object back to the helper, so state persists between suspensions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore.SdsPreferenceHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [SdsPreferenceHelper.awaitCount]: keeps the resumed result, flags the
 * label and re-enters the helper.
 */
internal class LoadStateMachine(
    private val helper: SdsPreferenceHelper,
    completion: Continuation<LoadStateMachine>?,
) : ContinuationImpl(completion as Continuation<Any?>?) {
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // OR with Int.MIN_VALUE sets only the sign bit, so label 1 becomes 0x80000001 and its low
        // bits survive.
        this.label = this.label or Int.MIN_VALUE
        return helper.awaitCount(this)
    }
}
