/*
 * Activity that, on creation, takes the shared mobile keys object from the API singleton and
 * copies its wallet provider's provision response. It then reads the card status on the IO
 * dispatcher and passes it to ProvisionResultCoroutine on the main dispatcher.
 */
package com.selbevia.origo.wallet

import android.app.Activity
import android.os.Bundle
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.wallet.provider.OrigoWalletDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

public class WalletController : Activity() {

    private lateinit var mOrigoMobileKeys: OrigoMobileKeysImpl
    /**
     * Set only when the provider has a response, so reading it before assignment throws, as for
     * any unset lateinit.
     */
    private lateinit var provisionResponse: OrigoProvisionResponse

    // Takes the redeemed provision response and reports its card status off the main thread.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mOrigoMobileKeys = OrigoMobileKeysApi.getInstance().origoMobileKeysImpl
        mOrigoMobileKeys.origoWalletDataProvider.provisionResponse?.let { provisionResponse = it }
        // runSuspend relies on mOrigoMobileKeys, which is assigned above, before this launch.
        CoroutineScope(Dispatchers.IO).launch { CardStatusLoader(this@WalletController).runSuspend(this) }
    }

    /**
     * Lets other code in this module read the private fields of a given controller.
     */
    internal companion object {
        fun resolveMobileKeys(controller: WalletController): OrigoMobileKeysImpl? = controller.mOrigoMobileKeys
        fun getProvisionResponse(controller: WalletController): OrigoProvisionResponse? = controller.provisionResponse
    }

    private class CardStatusLoader(private val mController: WalletController) {

        // Reads the card status from the wallet data provider, then hands it over on the main dispatcher.
        suspend fun runSuspend(coroutineScope: CoroutineScope) {
            val origoWalletDataProvider: OrigoWalletDataProvider =
                mController.mOrigoMobileKeys.origoWalletDataProvider

            val cardStatus: OrigoProvisioning.CardStatus? =
                origoWalletDataProvider.getCardStatus()
            // Any null card status is passed through unchanged.
            withContext(Dispatchers.Main) {
                ProvisionResultCoroutine(cardStatus, mController).runInScope(this)
            }
        }
    }
}
