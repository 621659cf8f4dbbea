/*
 * Reports a failed endpoint setup in two steps. runSuspend first calls clearLastStoredEnvironment
 * on the mobile keys object. It then passes the given setup status, plus a PROVISIONING_FAILED
 * exception carrying the helper's error message, to the callback's onRedemptionFailure.
 */
package com.selbevia.origo.provisioning.endpoint

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

internal class SetupStatusFailureNotifier(
    private val mobileKeys: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val setupStatus: OrigoProvisioning.SetupStatus,
    private val provisioner: EndpointSetupHelper,
) {
    suspend fun runSuspend(scope: CoroutineScope) {

        // This runs even when the callback is null, so the clear happens whether or not anyone is
        // notified.
        mobileKeys.clearLastStoredEnvironment()

        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(setupStatus),
            OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                provisioner.errorMessage(),
            )
        )
    }
}
