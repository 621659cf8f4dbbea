/*
 * Maps an internal IP API result code to a suspend block that reacts to it when invoked in a
 * coroutine scope. A separate block calls resetState and then startSync, in that order.
 */
package com.selbevia.origo.ip.helper.sync

import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import kotlinx.coroutines.CoroutineScope

class CacheSyncer {

    private val syncTask: suspend CoroutineScope.() -> Unit = {
        resetState()
        startSync()
    }

    // Reacts to the result code of the last internal IP API call
    private fun errorCodeHandler(
        errorCode: OrigoInternalIPApiErrorCodes
    ): suspend CoroutineScope.() -> Unit = {
        when (errorCode) {
            // Nothing here runs until the returned block is invoked, so the reaction happens in
            // the caller's scope.
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR -> {
                serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                retryLater()
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED -> {
                serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                retryLater()
                // The pass status is set to UPDATED only after the sync action and retryLater have
                // been called.
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.UPDATED)
            }
            // A revoked pass triggers no sync and no retry.
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED -> {
                serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.REVOKED)
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME -> {
                retryLater()
                stopTracking()
            }
            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_NOT_REACHED_TEMPORARILY -> {
                // Pending callbacks for runnable are removed before the store is reset.
                handler.removeCallbacks(runnable)
                store.reset()
            }
            else -> {
                // Every code not matched above goes here.
                handleFailure()
            }
        }
    }
}
