package com.selbevia.origo.wallet.provider

import android.content.Context
import android.content.Intent
import com.google.gson.Gson
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.tsm.OrigoEnvironment
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.provider.OrigoDataProvider
import com.selbevia.origo.provisioning.OrigoProvisioning
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.provisioning.endpoint.EndpointSetupRedemption
import com.selbevia.origo.wallet.WalletController
import com.selbevia.origo.wallet.health.WalletHealthChecker
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The wallet side of the keys object (the provisioning files call it EndpointSetupHelper): checks
 * the wallet, redeems an issuance token at the backend for a wallet credential and runs the
 * outcome on the main thread (RedemptionSuccessNotifier, EndpointSetupRedemption,
 * RedemptionFailureNotifier, UnknownErrorNotifier). It keeps the provision response that the
 * wallet controller reads the card status from, and the last error text the notifiers report.
 */
class OrigoWalletDataProvider(private val mobileKeys: OrigoMobileKeysImpl) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var context: Context? = null
    private var lastError = ""

    @Volatile
    var isBusy = false
        private set

    var provisionResponse: OrigoProvisionResponse? = null
        private set

    fun setBusy(busy: Boolean) {
        isBusy = busy
    }

    /** The text of the last failure: the backend's message, or the exception that stopped the redemption. */
    fun errorMessage(): String = lastError

    fun getCardStatus(): OrigoProvisioning.CardStatus? = provisionResponse?.cardStatus

    /**
     * Redeems [issuanceToken] for a Google Wallet credential once the wallet is ready (or only
     * lacks an active wallet); any other wallet state is reported as the redemption's failure.
     */
    fun redeemIssuanceToken(context: Context, issuanceToken: String, callback: OrigoEndPointSetupCallback?) {
        this.context = context.applicationContext
        WalletHealthChecker.checkWalletHealth(context) { health, _ ->
            when (val status = health.getStatus()) {
                OrigoProvisioning.SetupStatus.WALLET_READY_TO_USE,
                OrigoProvisioning.SetupStatus.TAP_AND_PAY_NO_ACTIVE_WALLET -> redeem(context, issuanceToken, callback)
                else -> scope.launch { RedemptionFailureNotifier(mobileKeys, callback, status, this@OrigoWalletDataProvider).runInScope(this) }
            }
        }
    }

    private fun redeem(context: Context, issuanceToken: String, callback: OrigoEndPointSetupCallback?) {
        scope.launch {
            try {
                EnvironmentRefresher(this@OrigoWalletDataProvider).runInScope(this)
                OrigoDataProvider().provisionDevice(context, OrigoMobileKeysApi.getInstance().applicationId, issuanceToken,
                    object : OrigoDataProvider.ResultCallback {
                        override fun onResponse(result: OrigoMobileKeysApiErrorCode, data: Any?, error: String) {
                            scope.launch { onRedeemed(data, error, callback) }
                        }
                    })
            } catch (e: Exception) {
                lastError = e.toString()
                UnknownErrorNotifier(callback, this@OrigoWalletDataProvider).runInScope(this)
            }
        }
    }

    private suspend fun onRedeemed(data: Any?, error: String, callback: OrigoEndPointSetupCallback?) {
        lastError = error
        if (data is OrigoProvisionResponse) {
            provisionResponse = data
            RedemptionSuccessNotifier(callback).runInScope(scope)
            mobileKeys.initProvision()
        } else {
            // The backend names the cause by the sub status of the error body's header.
            val header = Ref.ObjectRef<ResponseHeader>()
            header.element = runCatching { Gson().fromJson(error, OrigoProvisionErrorResponse::class.java)?.responseHeader }.getOrNull()
            EndpointSetupRedemption(header, mobileKeys, callback, this).runSuspend(scope)
        }
    }

    /** Opens the wallet controller, which reports the card status of the provision response. */
    fun startWalletSetup() {
        val context = context ?: return
        context.startActivity(Intent(context, WalletController::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    companion object {
        /** Points the backend client at the environment the last endpoint setup saved; args[0] is the provider. */
        @JvmStatic
        fun refreshEnvironment(args: Array<Any?>, first: Int, second: Int, third: Int) {
            NetworkClient.getInstance().configure(OrigoEnvironment.getLastSavedEnvironmentCode())
        }
    }
}
