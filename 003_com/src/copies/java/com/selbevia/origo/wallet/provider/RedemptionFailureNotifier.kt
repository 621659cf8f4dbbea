/*
 * Reports a failed wallet provisioning to an optional callback, pairing an unknown-error setup
 * response with a provisioning-failed exception that carries the provider's lastFailure.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

/**
 * Notifies the caller when Origo Wallet provisioning fails.
 *
 * Encapsulates failure response and exception dispatch logic.
 */
internal class RedemptionFailureNotifier(
    private val callback: OrigoEndPointSetupCallback?,
    private val provider: OrigoWalletDataProvider
) {
    /**
     * Must be called from a coroutine; invoking it does nothing when no callback was supplied.
     */
    suspend operator fun invoke() {
        // lastFailure is read at call time, so it reflects the provider's latest value rather than
        // one captured at construction.
        callback?.onRedemptionFailure(
            OrigoEndpointSetupErrorResponse(
                OrigoProvisioning.SetupStatus.UNKNOWN_ERROR
            ),
            OrigoMobileKeysException(
                OrigoMobileKeysApiErrorCode.PROVISIONING_FAILED,
                provider.lastFailure
            )
        )
    }
}
