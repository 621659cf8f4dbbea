package com.assaabloy.mobilekeys.api.internal.crypto2

import android.content.Context
import java.security.SecureRandom

/**
 * Source of the 16-byte key that encrypts the SDK's stored data; a subclass decides where the key
 * is kept.
 */
abstract class DataStorageKeys(protected val context: Context) {
    abstract fun loadKey(): ByteArray

    protected fun randomBytes(): ByteArray = ByteArray(16).also { SecureRandom().nextBytes(it) }
}
