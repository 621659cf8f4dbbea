/*
 * Keeps the resume state for SdsListCache.fetchItemsSuspend. invokeSuspend stores the outcome,
 * marks the label, and re-enters fetchItemsSuspend with this object as its continuation.
 */
package com.selbevia.origo.ip.helper.sync

import kotlin.coroutines.Continuation

internal class SuspendContinuation(
    private val outer: SdsListCache,
    val completion: Continuation<*>,
) {
    var arg: Any? = null
    var result: Any? = null
    var label: Int = 0

    fun invokeSuspend(outcome: Any?): Any? {
        result = outcome
        // The high bit marks this continuation as being resumed.
        label = label or Int.MIN_VALUE
        return outer.fetchItemsSuspend(this)
    }
}
