package com.selbevia.origo.wallet

import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class WalletController {

    private lateinit var mOrigoMobileKeys: OrigoMobileKeysImpl

    private class CardStatusLoader(private val mController: WalletController) {

        // Reads the card status from the wallet data provider, then hands it over on the main dispatcher.
        suspend fun runSuspend(coroutineScope: CoroutineScope) {
            val origoWalletDataProvider: OrigoWalletDataProvider =
                mController.mOrigoMobileKeys.origoWalletDataProvider

            val cardStatus: OrigoProvisioning.CardStatus? =
                origoWalletDataProvider.getCardStatus()
            withContext(Dispatchers.Main) {
                ProvisionResultCoroutine(cardStatus, mController).runInScope(this)
            }
        }
    }
}
