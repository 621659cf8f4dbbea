/*
 * Reads the wallet card status once and turns it into a single success or failure report to the
 * activity's setup callback, then finishes the activity. The status is read in the caller's
 * coroutine context, and only the reporting and finishing run on the main dispatcher.
 */
package com.selbevia.origo.wallet

import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class WalletSetupCoroutine(private val activity: WalletSetupActivity) {

    // Reports the wallet card status to the setup callback on the main thread, then closes the activity.
    suspend fun run() {
        val mobileKeys = activity.mobileKeys
        // Read before the context switch, so this call runs on whatever dispatcher invoked run.
        val cardStatus = mobileKeys.origoWalletDataProvider.readCardStatus()

        withContext(Dispatchers.Main) {
            when (cardStatus) {
                // Provision-initiated and suspended cards count as success, not only active ones.
                CardStatus.ACTIVE, CardStatus.PROVISION_INITIATED, CardStatus.SUSPENDED -> {
                    // With no listener set, nothing is reported, but the activity still finishes.
                    activity.mobileKeys.origoWalletSetupCallbackListener?.onWalletProvisionSuccess(
                        activity.provisionResponse
                    )
                    activity.finish()
                }

                CardStatus.REVOKED -> {
                    activity.mobileKeys.origoWalletSetupCallbackListener?.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(SetupStatus.ADD_CARD_TO_WALLET_REVOKED)
                    )
                    activity.finish()
                }

                CardStatus.PROVISION_NOT_INITIATED -> {
                    activity.mobileKeys.origoWalletSetupCallbackListener?.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(SetupStatus.ADD_CARD_TO_WALLET_CANCELLED)
                    )
                    activity.finish()
                }

                else -> {
                    activity.mobileKeys.origoWalletSetupCallbackListener?.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(SetupStatus.ADD_CARD_TO_WALLET_FAILED)
                    )
                    activity.finish()
                }
            }
        }
    }
}
