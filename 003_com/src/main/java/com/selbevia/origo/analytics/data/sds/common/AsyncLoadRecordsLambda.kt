/*
 * Defines a suspend lambda that takes a CoroutineScope and starts, within that scope, an async
 * task running LoadRecordsAsyncBlock for the same pageIndex. It returns the resulting Deferred
 * without awaiting it. Invoking it first makes a fresh instance bound to the scope through create,
 * then runs invokeSuspend once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.analytics.data.SdsEntityBatch
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal class AsyncLoadRecordsLambda(
    private val pageIndex: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Deferred<SdsEntityBatch?>>, Any?> {

    private var sequence: Int = 0
    private var scope: Any? = null

    /**
     * Starts a single async child that loads the page and returns its Deferred at once, so the
     * caller decides when to await the batch.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows the failure if the lambda was resumed with one, before any task is started.
        result.getOrThrow()
        return (scope as CoroutineScope).async(
            block = LoadRecordsAsyncBlock(pageIndex, null) as suspend CoroutineScope.() -> SdsEntityBatch?
        )
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val block = AsyncLoadRecordsLambda(pageIndex, completion as Continuation<Any?>)
        // The scope must be stored here, before invokeSuspend runs, because invokeSuspend casts it
        // to CoroutineScope.
        block.scope = value
        return block
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Deferred<SdsEntityBatch?>>): Any? {
        return (create(p1, p2) as AsyncLoadRecordsLambda).invokeSuspend(Result.success(Unit))
    }
}
