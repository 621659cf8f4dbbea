/*
 * Handles a failed endpoint setup by resetting stored environment state and reporting the failure
 * to an optional listener, with the message taken from the owning helper.
 */
package com.selbevia.origo.provisioning.endpoint

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

/**
 * Clears the last stored environment and reports a failed endpoint setup to the callback, if any.
 */
internal class SetupFailureNotifier(
    private val mobileKeys: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val setupStatus: OrigoProvisioning.SetupStatus,
    private val owner: ProvisioningHelper,
) {
    suspend fun notifyFailure() {
        // Runs before the callback check, so the stored environment is cleared even when no
        // callback was supplied.
        mobileKeys.clearLastStoredEnvironment()
        // A null callback means nothing is reported; otherwise it receives the setup status and a
        // PROVISIONING_FAILED exception.
        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(setupStatus),
            OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                ProvisioningHelper.describeFailure(owner),
            ),
        )
    }

}
