/*
 * Turns the card status reached after a wallet provisioning attempt into one callback on the
 * wallet setup listener held by the mobile keys, then finishes the WalletController. ACTIVE,
 * PROVISION_INITIATED and SUSPENDED count as success and pass on the stored provision response.
 * PROVISION_NOT_INITIATED, REVOKED and every other status, null included, report a failure
 * carrying a matching SetupStatus. If no listener is set, nothing is reported, but the controller
 * is still finished.
 */
package com.selbevia.origo.wallet

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning.CardStatus
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.wallet.listener.OrigoWalletSetupCallback

import kotlinx.coroutines.CoroutineScope

/**
 * cardStatus is nullable, and a null value falls through to the generic failure branch; activity
 * is both where keys and response are looked up and the screen that gets finished.
 */
internal class ProvisionResultCoroutine(private val cardStatus: CardStatus?,
                                                              private val activity: WalletController)  {

    // Mobile keys and provision response are lateinit on the controller; a missing value throws.
    suspend fun runInScope(coScope: CoroutineScope) {

        // The provision response is read only in this branch, and only after a listener is found,
        // so a missing response throws only when there is a listener to notify.
        if (cardStatus == CardStatus.ACTIVE || cardStatus == CardStatus.PROVISION_INITIATED || cardStatus == CardStatus.SUSPENDED) {

             (WalletController.resolveMobileKeys(activity) ?: throw UninitializedPropertyAccessException()).also { origoMobileKeys: OrigoMobileKeysImpl ->
                origoMobileKeys.origoWalletSetupCallbackListener?.also { origoWalletSetupCallbackListener: OrigoWalletSetupCallback ->
                    (WalletController.getProvisionResponse(activity) ?: throw UninitializedPropertyAccessException()).also { provisionResponse: OrigoProvisionResponse ->
                        origoWalletSetupCallbackListener.onWalletProvisionSuccess(
                            provisionResponse
                        )
                    }
                }
             }
             // finish comes after the callback, so a lookup that throws skips it and leaves the
             // controller open.
             activity.finish()

        } else if (cardStatus == CardStatus.PROVISION_NOT_INITIATED){

            (WalletController.resolveMobileKeys(activity) ?: throw UninitializedPropertyAccessException()).also { origoMobileKeys: OrigoMobileKeysImpl ->
                origoMobileKeys.origoWalletSetupCallbackListener?.also { origoWalletSetupCallbackListener: OrigoWalletSetupCallback ->
                    origoWalletSetupCallbackListener.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(
                            SetupStatus.ADD_CARD_TO_WALLET_CANCELLED
                        )
                    )
                }
            }
            // A card whose provisioning never started is reported as a user cancellation, not a
            // failure.
            activity.finish()

        } else if (cardStatus == CardStatus.REVOKED) {

            (WalletController.resolveMobileKeys(activity) ?: throw UninitializedPropertyAccessException()).also { origoMobileKeys: OrigoMobileKeysImpl ->
                origoMobileKeys.origoWalletSetupCallbackListener?.also { origoWalletSetupCallbackListener: OrigoWalletSetupCallback ->
                    origoWalletSetupCallbackListener.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(
                            SetupStatus.ADD_CARD_TO_WALLET_REVOKED
                        )
                    )
                }
            }
            // REVOKED gets its own status so listeners can tell it apart from a generic failure.
            activity.finish()

        } else {

            (WalletController.resolveMobileKeys(activity) ?: throw UninitializedPropertyAccessException()).also { origoMobileKeys: OrigoMobileKeysImpl ->
                origoMobileKeys.origoWalletSetupCallbackListener?.also { origoWalletSetupCallbackListener: OrigoWalletSetupCallback ->
                    origoWalletSetupCallbackListener.onWalletProvisionFailed(
                        OrigoEndpointSetupErrorResponse(
                            SetupStatus.ADD_CARD_TO_WALLET_FAILED
                        )
                    )
                }
            }
            // Catch-all for null and any status not matched above, for example one added to
            // CardStatus later.
            activity.finish()
        }
    }
}
