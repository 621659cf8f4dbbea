/*
 * Reports a setup failure to the callback through onRedemptionFailure, always with status
 * UNKNOWN_ERROR and a PROVISIONING_FAILED exception whose message comes from the helper; unlike
 * SetupStatusFailureNotifier, it clears no stored environment.
 */
package com.selbevia.origo.provisioning.endpoint

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

internal class UnknownErrorNotifier(
    private val callback: OrigoEndPointSetupCallback?,
    private val provisioner: EndpointSetupHelper,
) {
    suspend fun runSuspend(scope: CoroutineScope) {
        // With a null callback nothing happens, and errorMessage is not called either.
        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(
                OrigoProvisioning.SetupStatus.UNKNOWN_ERROR
            ),
            OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                provisioner.errorMessage(),
            )
        )
    }
}
