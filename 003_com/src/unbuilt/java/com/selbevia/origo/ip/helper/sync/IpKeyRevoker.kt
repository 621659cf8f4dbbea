package com.selbevia.origo.ip.helper.sync

/**
 * Clears credential data from SDS + Keystore when server flags it.
 */
class IpKeyRevoker(
    private val sdsStore: com.origo.encryption.sds.SdsStore,
    private val keystoreManager: com.origo.encryption.keystore.KeystoreManager,
    private val revocations: List<String>,
    private val listener: IpKeyRevoker.RevokeListener
) {
    interface RevokeListener {
        fun onRevocationComplete(key: String)
        fun onRevocationFailed(key: String, message: String?)
    }

    /**
     * Walk the server revocation list and clear local data accordingly.
     */
    suspend fun revokeIpKeysSuspend() {
        var key: String? = null
        try {
            for (item in this.revocations) {
                key = item
                sdsStore.removeEntry(item)
                keystoreManager.deleteKey(item)
                this.listener.onRevocationComplete(item)
            }
        } catch (ex: Exception) {
            this.listener.onRevocationFailed(key!!, ex.message)
        }
    }

    /**
     * Remove persisted secrets for the provided revocation entries.
     */
    private suspend fun clearSdsEntries() {
        for (entry in this.revocations) {
            try {
                sdsStore.removeEntry(entry)
                entry?.let { keystoreManager.deleteKey(it) }
                this.listener.onRevocationComplete(entry)
            } catch (ex: Exception) {
                entry?.let { this.listener.onRevocationFailed(it, ex.message) }
            }
        }
    }
}
