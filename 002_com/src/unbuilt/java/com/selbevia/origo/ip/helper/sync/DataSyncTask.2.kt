package com.selbevia.origo.ip.helper.sync

import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.OrigoServiceHelper

internal class DataSyncTask {
    private class PassSyncAction(
        private val error: OrigoInternalIPApiErrorCodes,
        private val task: DataSyncTask
    ) {
        /**
         * Maps the error code to a follow-up step; any code not listed here falls through to
         * handleDeregisterSuccess.
         */
        suspend fun run() {
            when(error){
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED -> {
                    task.serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.REVOKED)
                }
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED -> {
                    task.serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                    // The location sync is requested before polling is rescheduled, and UPDATED is
                    // reported only after both.
                    task.pollDelayed()
                    task.serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.UPDATED)
                }
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME ->{
                    task.pollDelayed()
                    task.isLocationReady()
                }
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_NOT_REACHED_TEMPORARILY -> {
                    // The pending retry is cancelled before the delayed request is scheduled, so
                    // only one of the two stays queued.
                    task.retryHandler.removeCallbacks(task.retryTask)
                    task.delayedRequestIfFailed.schedule()
                }
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR ->{
                    task.serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                    task.pollDelayed()
                }
                else -> {
                   task.handleDeregisterSuccess()
                }
            }
        }
    }
}
