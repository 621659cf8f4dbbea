/*
 * Supplies a KeyStore as a Function0, where each invoke calls
 * KeyStoreHolder.KeyStoreLoader.loadKeyStore through a getter that has no backing field.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import java.security.KeyStore

internal object KeyStoreSupplier : Function0<KeyStore> {
  private val keyStore: KeyStore
    get() = KeyStoreHolder.KeyStoreLoader.loadKeyStore()
  override fun invoke(): KeyStore = keyStore
}
