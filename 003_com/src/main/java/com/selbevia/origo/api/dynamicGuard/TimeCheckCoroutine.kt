/*
 * Started by dispatch, it returns early if the guard is inactive, records the time, then reports
 * any detected hook framework.
 */
package com.selbevia.origo.api.dynamicGuard

import kotlinx.coroutines.CoroutineScope

internal class TimeCheckCoroutine(private val g: DynamicGuardImpl) {
    suspend fun runCheck(scope: CoroutineScope){
        if (!DynamicGuardImpl.isGuardActive(g)) return
        DynamicGuardImpl.setLastCheckTime(g, System.currentTimeMillis())
        if(DynamicGuards.DetectionChecks.isHookFrameworkPresent(DynamicGuardImpl.getContext(g))){
            DynamicGuardImpl.reportViolation()
        }
    }
}
