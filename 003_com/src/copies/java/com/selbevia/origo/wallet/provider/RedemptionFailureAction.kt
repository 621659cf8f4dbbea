/*
 * Handles a failed redemption by wiping the keys object's last stored environment and then, if a
 * callback was given, passing it an error response built from the setup status and a
 * PROVISIONING_FAILED exception that carries the provider's error message.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

/**
 * Clears the last stored environment and reports a failed redemption to the callback, if any.
 */
internal class RedemptionFailureAction(
    private val mobileKeys: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val setupStatus: OrigoProvisioning.SetupStatus,
    private val provider: OrigoWalletDataProvider
) {
    suspend fun runInScope(scope: CoroutineScope) {
        mobileKeys.clearLastStoredEnvironment()
        // With a null callback, nothing is reported, but the environment has already been cleared.
        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(setupStatus),
            OrigoMobileKeysException(OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED, provider.errorMessage)
        )
    }
}
