/*
 * Reports a failed redemption: the last stored environment on impl is cleared, then the callback,
 * if any, gets an error response built from the caller's setup status plus a PROVISIONING_FAILED
 * exception carrying the provider's error message. runInScope ignores its scope and does this
 * synchronously.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

internal class RedemptionFailureNotifier(
    private val impl: OrigoMobileKeysImpl,
    private val callback: OrigoEndPointSetupCallback?,
    private val status: OrigoProvisioning.SetupStatus,
    private val provider: OrigoWalletDataProvider
) {
    suspend fun runInScope(scope: CoroutineScope) {
        invokeSuspend()
    }

    private fun invokeSuspend() {
        // This runs even with a null callback, so the stored environment is cleared even when no
        // one is notified.
        impl.clearLastStoredEnvironment()
        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(
                status
            ),
            OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                provider.errorMessage()
            )
        )
    }
}
