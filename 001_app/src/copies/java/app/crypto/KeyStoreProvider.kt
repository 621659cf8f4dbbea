package app.crypto

import java.security.KeyStore

/**
 * Supplies the KeyStore loaded by [SharedPrefsSource].
 */
object KeyStoreProvider : () -> KeyStore {
    override fun invoke(): KeyStore {
        return SharedPrefsSource.loadKeyStore()
    }
}
