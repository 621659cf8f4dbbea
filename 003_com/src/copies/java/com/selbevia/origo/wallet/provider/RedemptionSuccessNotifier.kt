package com.selbevia.origo.wallet.provider

import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback

/**
 * Notifies the caller of successful completion of Origo Wallet provisioning.
 */
internal class RedemptionSuccessNotifier(
    private val callback: OrigoEndPointSetupCallback?
) {
    /**
     * A null callback makes this a no-op. The target is always GOOGLE_WALLET.
     */
    suspend operator fun invoke() {
        callback?.onRedemptionSuccess(OrigoMobileKeys.Target.GOOGLE_WALLET)
    }
}
