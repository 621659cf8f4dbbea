package com.selbevia.origo.wallet.provider

import kotlinx.coroutines.CoroutineScope

internal class EnvironmentRefresher(
    private val provider: OrigoWalletDataProvider
) {
    /**
     * Marks the provider busy for the whole refresh. The flag is cleared only after the refresh
     * call returns normally.
     */
    suspend fun runInScope(scope: CoroutineScope) {
        provider.setBusy(true)
        // The provider goes in an argument array, followed by the dispatch key values
        OrigoWalletDataProvider.refreshEnvironment(
            arrayOf<Any?>(provider),
            -1632484339 * -1956727311,
            1632484339 * 1234395239,
            System.currentTimeMillis().toInt()
        )
        provider.setBusy(false)
    }
}
