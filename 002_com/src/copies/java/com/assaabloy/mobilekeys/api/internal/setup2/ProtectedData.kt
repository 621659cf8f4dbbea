/*
 * Holds a byte array and its protection level, returning both as given through the KeyStorage
 * interface.
 */
package com.assaabloy.mobilekeys.api.internal.setup2

import com.secure.storage.KeyStorage

internal open class ProtectedData(private val data: ByteArray, private val protection: KeyStorage.Protection): KeyStorage {
    override fun data(): ByteArray = data

    override fun protectionType(): KeyStorage.Protection = protection
}
