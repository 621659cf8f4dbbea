package com.selbevia.origo.analytics.data.sds.common

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

/**
 * Encrypts the stored event payloads with an AES/GCM key kept in the key store that
 * [KeyStoreLoader] supplies; the stored form is Base64 of IV followed by the ciphertext.
 */
internal class SdsCipher(private val keyStore: () -> KeyStore = KeyStoreLoader) {

    fun encrypt(plain: String): String {
        try {
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey())
            val sealed = cipher.iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(sealed, Base64.NO_WRAP)
        } catch (e: GeneralSecurityException) {
            throw MelMobileKeysException(OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR, e.message)
        }
    }

    fun decrypt(encoded: String): String? {
        try {
            val sealed = Base64.decode(encoded, Base64.NO_WRAP)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey(), GCMParameterSpec(TAG_BITS, sealed, 0, IV_BYTES))
            return String(cipher.doFinal(sealed, IV_BYTES, sealed.size - IV_BYTES), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            throw MelMobileKeysException(OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR, e.message)
        } catch (e: IllegalArgumentException) {
            throw MelMobileKeysException(OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR, e.message)
        }
    }

    private fun secretKey(): SecretKey {
        val store = keyStore()
        (store.getKey(KEY_ALIAS, null) as? SecretKey)?.let { return it }
        val generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, store.provider)
        generator.init(
            KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .build()
        )
        return generator.generateKey()
    }

    private companion object {
        const val KEY_ALIAS = "mel_sds_key"
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val TAG_BITS = 128
        const val IV_BYTES = 12
    }
}
