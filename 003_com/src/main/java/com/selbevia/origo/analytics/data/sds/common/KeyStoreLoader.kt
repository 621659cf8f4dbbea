/*
 * Supplies the KeyStore from KeyStoreProvider as a no-argument function, so KeyStoreLoader can be
 * passed wherever a () -> KeyStore is expected.
 */
package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.api.sds.internal.KeyStoreProvider
import java.security.KeyStore

/**
 * Loads the key store through [KeyStoreProvider].
 *
 */
internal object KeyStoreLoader : Function0<KeyStore> {

    private fun createKeyStore(): KeyStore {
        return KeyStoreProvider.keyStoreInstance
    }

    /**
     * Each call reads keyStoreInstance again through createKeyStore, since this object caches
     * nothing itself.
     */
    override fun invoke(): KeyStore {
        return createKeyStore()
    }

}
