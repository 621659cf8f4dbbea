@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.ip.helper.sync

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation that re-enters [ItemRepository.fetchItemsFrom] for [repository]
 * after it suspended.
 */
internal class ResumeContinuation(
    private val repository: ItemRepository,
    completion: Continuation<Any?>
) : ContinuationImpl(completion) {

    var savedState: Any? = null
    var result: Result<Any?> = Result.success(null)
    var label: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells the repository that it is being resumed with this continuation.
        label = label or Int.MIN_VALUE
        return ItemRepository.fetchItemsFrom(repository, this)
    }
}
