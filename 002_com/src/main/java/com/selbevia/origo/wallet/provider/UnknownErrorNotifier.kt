/*
 * Reports a redemption failure with the fixed UNKNOWN_ERROR status. Unlike the failure notifier,
 * it takes no status from the caller and leaves the stored environment alone; runInScope ignores
 * its scope.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

internal class UnknownErrorNotifier(
    private val callback: OrigoEndPointSetupCallback?,
    private val provider: OrigoWalletDataProvider
) {
    suspend fun runInScope(scope: CoroutineScope) {
        invokeSuspend()
    }

    private fun invokeSuspend() {
        // With a null callback nothing happens, and provider.errorMessage() is never called.
        if (callback != null) {
            callback.onRedemptionFailure(
                OrigoEndpointSetupErrorResponse(
                    OrigoProvisioning.SetupStatus.UNKNOWN_ERROR
                ),
                OrigoMobileKeysException(
                    OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                    provider.errorMessage()
                )
            )
        }
    }
}
