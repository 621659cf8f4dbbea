package com.selbevia.origo.analytics.data.sds.common

import java.security.KeyStore

/** Loads the Android key store that holds the key of [SdsCipher]. */
internal object KeyStoreProvider {

    private const val ANDROID_KEY_STORE = "AndroidKeyStore"

    fun load(): KeyStore = KeyStore.getInstance(ANDROID_KEY_STORE).apply { load(null) }
}
