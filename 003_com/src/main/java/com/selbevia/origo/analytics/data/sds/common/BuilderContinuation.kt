// ContinuationImpl and Result.value are internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.analytics.data.sds.common

/**
 * Resumes a suspended removeAllAsync call on the held SdsPreferenceHelper. invokeSuspend passes
 * this continuation and the unwrapped result to dispatch. dispatch stores the result, flags
 * resumeLabel and calls removeAllAsync again with itself as the continuation.
 */
final class BuilderContinuation(private final val fetchWorker : com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore.SdsPreferenceHelper, completion : kotlin.coroutines.Continuation<kotlin.Any?>?) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    
    /**
     * Value delivered on the latest resume, written by dispatch before removeAllAsync is
     * re-entered.
     */
    internal var result : kotlin.Any? = null
    
    /**
     * OR-ing in Int.MIN_VALUE makes this negative while keeping its lower bits.
     */
    internal var resumeLabel : kotlin.Int = 0
    
    override fun invokeSuspend(result : kotlin.Result<kotlin.Any?>) : kotlin.Any? {
        return dispatch(arrayOf(this, result.value), 1998099391 * -1182829350, -1998099391 * -1182829350, System.identityHashCode(this))
    }
    
    companion object {
        /**
         * Expects os[0] to be a BuilderContinuation and os[1] the resumed value; the three Int
         * arguments are never read, and removeAllAsync's return value is passed straight back.
         */
        fun dispatch(os : kotlin.Array<kotlin.Any?>, i1 : kotlin.Int, i2 : kotlin.Int, i3 : kotlin.Int) : kotlin.Any? {
            (os.get(0 + 0) as com.selbevia.origo.analytics.data.sds.common.BuilderContinuation).result = os.get(1 + 0)
            // the sign bit marks the call as resumed
            (os.get(0 + 0) as com.selbevia.origo.analytics.data.sds.common.BuilderContinuation).resumeLabel = (os.get(0 + 0) as com.selbevia.origo.analytics.data.sds.common.BuilderContinuation).resumeLabel or Int.MIN_VALUE
            return (os.get(0 + 0) as com.selbevia.origo.analytics.data.sds.common.BuilderContinuation).fetchWorker.removeAllAsync(null, (os.get(0 + 0) as com.selbevia.origo.analytics.data.sds.common.BuilderContinuation))
        }
    }
}
