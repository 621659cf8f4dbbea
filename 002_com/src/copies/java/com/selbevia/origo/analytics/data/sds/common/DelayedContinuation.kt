/*
 * Keeps the state of a suspended putTimeoutAsync call on the given helper. When the coroutine
 * resumes, invokeSuspend records the resumed value, sets the label flag and starts putTimeoutAsync
 * again with this object as its continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DelayedContinuation(
    private val launcher: SecurePreferenceStore.SdsPreferenceHelper,
    cont: Continuation<Any?>?
) : ContinuationImpl(cont) {
    var result: Any? = null
    private var label = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? = dispatchResume(
        arrayOf<Any?>(this, result.value),
        368201107 * -702635290,
        -368201107 * -702635290,
        System.identityHashCode(this)
    )

    companion object {
        // The three numbers do not change what is done.
        fun dispatchResume(args: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            val self = args[0] as DelayedContinuation
            self.result = args[1]
            // Sets the sign bit of label and keeps its lower bits unchanged.
            self.label = self.label or Integer.MIN_VALUE
            // re-enters the suspending call with this continuation
            val call: suspend Long.() -> Any? = self.launcher::putTimeoutAsync
            // startCoroutineUninterceptedOrReturn runs putTimeoutAsync at once with receiver 0L,
            // without a dispatcher, and returns either its value or COROUTINE_SUSPENDED, which
            // invokeSuspend then hands back.
            return call.startCoroutineUninterceptedOrReturn(0L, self)
        }
    }
}
