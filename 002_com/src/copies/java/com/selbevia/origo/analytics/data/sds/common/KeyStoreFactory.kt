package com.selbevia.origo.analytics.data.sds.common

import java.security.KeyStore

/**
 * Usable as a plain function, so callers take a key-store supplier; every invocation goes through
 * KeyStoreHolder.loadKeyStore.
 */
internal object KeyStoreFactory : () -> KeyStore {
    override fun invoke(): KeyStore {
        return createKeyStore()
    }

    private fun createKeyStore(): KeyStore {
        return getSystemKeyStore()
    }

    // Delegates to the owning holder's companion to obtain the key store.
    private fun getSystemKeyStore(): KeyStore {
        return KeyStoreHolder.loadKeyStore()
    }
}
