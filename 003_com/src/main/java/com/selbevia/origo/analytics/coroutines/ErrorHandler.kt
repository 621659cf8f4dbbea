package com.selbevia.origo.analytics.coroutines

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

/**
 * Local error handler to catch all coroutine exceptions.
 */
class ErrorHandler(
    key: CoroutineExceptionHandler.Key,
    private val owner: ScopeManager,
) : AbstractCoroutineContextElement(key),
    CoroutineExceptionHandler {
    /**
     * Installed under the CoroutineExceptionHandler key, so uncaught failures in all three scopes
     * end here and are swallowed without logging or rethrowing.
     */
    override fun handleException(
        context: CoroutineContext,
        exception: Throwable,
    ) {
        // Exceptions are ignored.
    }
}
