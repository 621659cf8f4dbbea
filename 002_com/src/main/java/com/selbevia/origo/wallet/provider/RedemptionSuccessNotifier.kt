/*
 * Tells the setup callback, when one was given, that redemption succeeded with Google Wallet as
 * target; runInScope ignores its scope, and a null callback means nothing happens.
 */
package com.selbevia.origo.wallet.provider

import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope

internal class RedemptionSuccessNotifier(
    private val callback: OrigoEndPointSetupCallback?
) {
    suspend fun runInScope(scope: CoroutineScope) {
        invokeSuspend()
    }

    private fun invokeSuspend() {
        if (callback != null) {
            callback.onRedemptionSuccess(OrigoMobileKeys.Target.GOOGLE_WALLET)
        }
    }
}
