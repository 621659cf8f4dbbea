/*
 * Moves credentials from a legacy shared-preferences layout into an encrypted current layout, run
 * as a MigrationStep through migrate(). migrate() checks a stored count, then migrateCredentials
 * runs a fixed sequence. It picks a cipher, decrypts the legacy blob trying several aliases,
 * splits it into fixed-size blocks, re-encrypts and saves them with an Adler-32 checksum, and
 * finally deletes the legacy entries. Every step works on the same preferences file and cipher,
 * and a failing step returns ERROR before later steps run.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2

import android.content.Context
import android.content.SharedPreferences
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep.ConnectionStatus
import com.assaabloy.mobilekeys.api.internal.crypto2.ConnectionFactory
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.util.zip.Adler32

/**
 * Migrates the credentials kept in the old shared preferences store to the current format
 */
class CredentialStore(private val context: Context) : MigrationStep {
    private val logger: Log4KeysLogger = Log4KeysLogger.getLogger(CredentialStore::class.java)

    @Throws(ApiException::class)
    override fun migrate(): ConnectionStatus {
        val sharedPreferences = getPreferences(context)
        // nothing stored in the old format, nothing to migrate
        if (sharedPreferences.getInt(countKey, 0) <= 0) return ConnectionStatus.DISCONNECTED
        return migrateCredentials(sharedPreferences)
    }

    /**
     * Splits the decrypted legacy blob into a 512-byte block holding its first 134 bytes,
     * zero-padded, then one 0x7FFF-byte block per consecutive element tagged 97 read from offset
     * 135 on. Reading stops at the first element with another tag or at the end; any exception
     * empties the result, which migrateCredentials treats as failure.
     */
    private fun deserialize(bytes: ByteArray): Array<ByteArray> {
        val result = mutableListOf<ByteArray>()

        try {
            // copy the header into the first fixed-size block
            val originalFirst = bytes.copyOfRange(0, headerLength.toInt())
            val firstBlock = ByteArray(blockSize)
            System.arraycopy(originalFirst, 0, firstBlock, 0, originalFirst.size)
            result.add(firstBlock)

            // parse the remaining elements
            val remaining = bytes.copyOfRange(headerLength + 1, bytes.size)
            val blockReader = ConnectionFactory(remaining)
            try {
                var blockResponse = blockReader.readNext()
                while (blockResponse != null && blockResponse.getTag() == 97) {
                    val certificateBytes = blockResponse.getData()
                    // repack into a message and add zero padding
                    val certificateBlock = ByteArray(maxSize)
                    val os = FluentOutputStream()
                    os.write(97.toByte())
                    os.writeLength(certificateBytes.size, 2)
                    os.write(certificateBytes)
                    val len = os.toByteArray()
                    System.arraycopy(len, 0, certificateBlock, 0, len.size)
                    result.add(certificateBlock)
                    blockResponse = blockReader.readNext()
                }
            } catch (e: IOException) {
                // A read error discards the blocks already collected, so a partial credential set
                // is never returned.
                logger.error("", result.size, remaining.size)
                result.clear()
            }
        } catch (e: Exception) {
            logger.error("", e)
            result.clear()
        }
        return result.toTypedArray()
    }

    private fun createKeystoreCipher(): CredentialStoreCipher {
        val cryptoSource = CryptoSource(context)
        return CipherBase(cryptoSource)
    }

    // a store that already holds an alias uses the local key state store
    private fun selectCipher(prefs: SharedPreferences): CredentialStoreCipher {
        return when {
            prefs.getString(deviceKey, null) != null -> createLocalCipher(prefs)
            else -> createKeystoreCipher()
        }
    }

    private fun migrateCredentials(prefs: SharedPreferences): ConnectionStatus {
        val keystoreCipher = selectCipher(prefs)
        logger.warn("")
        val originalBytes = decryptOldStore(prefs, keystoreCipher)
        if (originalBytes == null) {
            logger.error("")
            return ConnectionStatus.ERROR
        }

        val credentials = deserialize(originalBytes)
        // contentEquals against an empty array is true only when deserialize produced no blocks.
        if (credentials.contentEquals(arrayOf<ByteArray>())) {
            logger.error("")
            return ConnectionStatus.ERROR
        }

        // Old entries are removed only after the new ones commit, so a failure here leaves the
        // legacy data in place for a later attempt.
        if (!storeCredentials(credentials, prefs, keystoreCipher)) {
            logger.error("")
            return ConnectionStatus.ERROR
        }
        return if (!clearOldKeys(prefs)) ConnectionStatus.ERROR else ConnectionStatus.CONNECTED
    }

    /**
     * Removing the count entry makes the next migrate() return DISCONNECTED at once, so a
     * successful migration runs only once.
     */
    private fun clearOldKeys(prefs: SharedPreferences): Boolean {
        val editor = prefs.edit()
        editor.remove(byteKey)
        editor.remove(tagKey)
        editor.remove(countKey)
        return editor.commit()
    }

    private fun storeCredentials(credentials: Array<ByteArray>, prefs: SharedPreferences, keystoreCipher: CredentialStoreCipher): Boolean {
        // Adler-32 runs over every block in order, padding included, so the stored value depends
        // on the padded block sizes too.
        val crc = checksum(credentials)
        val dek = prefs.getString(deviceKey, null)

        var encrKek: ByteArray? = null
        // When a group key is stored, it is decrypted here with the legacy alias so that it can be
        // re-encrypted under the new alias further down.
        val encGek = prefs.getString(groupKey, null)
        if (encGek != null) {
            val gek = prefs.getString(dekKey, null)
            encrKek = keystoreCipher.decrypt(EncryptedBlob(encGek, EncryptedBlob.Mode.LEGACY, gek, EncryptedBlob.Mode.LEGACY, dek))
        }

        // The alias read from deviceKey, which may be null, is resolved by the cipher into the
        // alias written back under deviceKey.
        val gek = keystoreCipher.resolveAlias(dek)
        val encrCreds = keystoreCipher.encryptCredentials(credentials, gek)

        // All new values go into one editor and a single commit, whose result is returned.
        val editor = prefs.edit()
        editor.putString(encryptedKey, encrCreds.data(EncryptedBlob.Mode.CURRENT))
        editor.putString(nonceKey, encrCreds.nonce(EncryptedBlob.Mode.CURRENT))
        editor.putString(deviceKey, gek)
        editor.putLong(crcKey, crc)
        if (encrKek != null) {
            val encisEncrKek = keystoreCipher.encryptKey(encrKek, gek)
            editor.putString(groupKey, encisEncrKek.dataString())
            editor.putString(dekKey, encisEncrKek.nonceString())
        }
        return editor.commit()
    }

    private fun decryptOldStore(prefs: SharedPreferences, cipher: CredentialStoreCipher) : ByteArray? {
        val iv = prefs.getString(byteKey, null)
        val dek = prefs.getString(tagKey, null)

        // The alias stored under deviceKey is tried first, then each fallback alias in order until
        // one decrypts; null means every attempt failed.
        var decrypted = tryDecrypt(iv, cipher, dek, prefs.getString(deviceKey, null))
        if (decrypted != null) return decrypted

        for (alias in fallbackKeys) {
            decrypted = tryDecrypt(iv, cipher, dek, alias)
            if (decrypted != null) break
        }
        return decrypted
    }

    /**
     * Only ApiException is turned into null; any other exception propagates to the caller of
     * migrate.
     */
    private fun tryDecrypt(iv: String?, cipher: CredentialStoreCipher, algName: String?, alias: String?): ByteArray? {
        return try {
            cipher.decrypt(EncryptedBlob(iv, EncryptedBlob.Mode.LEGACY, algName, EncryptedBlob.Mode.LEGACY, alias))
        } catch (e: ApiException) {
            logger.error("", e)
            null
        }

    }

    companion object {
        @JvmStatic
        private fun getPreferences(context: Context): SharedPreferences {
            return context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE)
        }

        @JvmStatic
        private fun createLocalCipher(prefs: SharedPreferences): CredentialStoreCipher {
            return LocalKeyStateStore(prefs)
        }

        private fun checksum(blocks: Array<ByteArray>): Long {
            val checksum = Adler32()
            checksum.reset()
            for (bytes in blocks)
                checksum.update(bytes, 0, bytes.size)
            return checksum.value
        }

        private val prefsFileName = String()
        private val encryptedKey = String()
        private val nonceKey = String()
        private val dekKey = String()
        private val deviceKey = String()
        private val groupKey = String()
        private val crcKey = String()
        private val byteKey = String()
        private val tagKey = String()
        private val countKey = String()

        private val fallbackKeys = arrayOf(String(), String(), String())

        /**
         * Size of the header block; only headerLength bytes of it come from the blob and the rest
         * stay zero.
         */
        private const val blockSize = 512
        /**
         * Size of each certificate block, 32767 bytes.
         */
        private const val maxSize = 0x7FFF
        private const val headerLength: Short = 134
    }
}
