/*
 * Runs as a coroutine started by dispatch and reports a violation if a debugger is attached.
 */
package com.selbevia.origo.api.dynamicGuard

import kotlinx.coroutines.CoroutineScope

internal class HookCheckCoroutine(private val g: DynamicGuardImpl) {
    suspend fun runCheck(scope: CoroutineScope){
        if(DynamicGuards.DetectionChecks.isDebuggerAttached()){
            DynamicGuardImpl.reportViolation()
        }
    }
}
