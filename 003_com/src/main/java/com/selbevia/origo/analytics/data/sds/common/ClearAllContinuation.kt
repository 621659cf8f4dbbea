@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the state of a suspended clearAllAsync call and resumes it on the owning facade
internal class ClearAllContinuation(
    private val owner: SecurePreferenceStore.SdsPreferenceHelper,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)

    @JvmField
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The high bit tells the owner that this is a resumption
        label = label or Int.MIN_VALUE
        return owner::clearAllAsync.startCoroutineUninterceptedOrReturn(this)
    }
}
