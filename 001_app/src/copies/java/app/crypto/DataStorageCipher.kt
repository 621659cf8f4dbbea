/*
 * Packs an array of byte arrays into one encrypted payload and unpacks it again. Each array is
 * Base64-encoded, the strings are joined with a separator, and the UTF-8 bytes of the result go to
 * encryptBytes. Decryption reverses this: decryptBytes, a split on a delimiter, then Base64
 * decoding. On failure, an event goes to the current MobileKeys listener through dispatchEvent
 * before an ApiException is thrown.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException

abstract class DataStorageCipher() : CryptoOperations {

    private val log: Logger = LoggerFactory.getLogger(DataStorageCipher::class.java)

    override fun encryptAndWrap(data: Array<ByteArray>, transportCipherSuite: String?): EncryptedPayload {
        return try {
            // Example: arrays [1] and [2,3] encode to "AQ==" and "AgM=". They are joined into one
            // string whose UTF-8 bytes are encrypted.
            encryptBytes(data.encodeBase64Array().joinWithSeparator().toByteArray(), transportCipherSuite)
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(StorageCipherFailure(StorageCipherFailure.Operation.ENCRYPTION))

            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            dispatchEvent(StorageCipherFailure(StorageCipherFailure.Operation.ENCRYPTION))

            throw e
        }
    }

    override fun decryptAndSplit(encryptedData: EncryptedPayload): Array<ByteArray> {
        return try {
            // Decodes as UTF-8, matching toByteArray in encryptAndWrap.
            val unencryptedStringData = String(decryptBytes(encryptedData))

            unencryptedStringData.splitKeepingContent().decodeBase64Array()
        } catch (e: UnsupportedEncodingException) {
            dispatchEvent(StorageCipherFailure(StorageCipherFailure.Operation.DECRYPTION))

            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            dispatchEvent(StorageCipherFailure(StorageCipherFailure.Operation.DECRYPTION))

            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            dispatchEvent(StorageCipherFailure(StorageCipherFailure.Operation.DECRYPTION))

            throw e
        }
    }

    override fun decryptData(encryptedData: EncryptedPayload): ByteArray {
        try {
            return decryptBytes(encryptedData)
        } catch (e: ApiException) {
            // Only an ApiException caused by InvalidKeyException sends the BasicProfile event.
            // Every other ApiException passes through with no event.
            if (e.cause is InvalidKeyException) {
                dispatchEvent(BasicProfile())
            }

            throw e
        }
    }

    /**
     * Passes the event to the listener of the current MobileKeys instance, if there is one.
     */
    private fun dispatchEvent(settings: AttributeConfig) {
        // Returns silently when the instance is not a ResponseSource or has no listener.
        MobileKeysApi.getInstance().mobileKeys.let { keys ->
            if (keys !is ResponseSource) {
                return
            }

            keys.result?.let { listener ->
                listener.onProfileReady(settings)
            }
        }
    }

    companion object {
        private fun List<String>.joinWithSeparator(): String {
            return this.joinToString(ObfuscatedStrings.decodeWithKey("", '\u00a5', '\u00df', '\u0001'))
        }

        /**
         * Example: "a<d>b<d>" splits to ["a","b",""] and leaves as ["a","b"]. An empty string
         * gives an empty list, so an empty trailing byte array is not restored.
         */
        private fun String.splitKeepingContent(): List<String> {
            val delimiters = (ObfuscatedStrings.decodeWithKey("", '\u009c', '\u0003', '\u0000'))

            // Split the string by the delimiter
            val parts = this.split(delimiters)

            // Remove trailing empty strings
            return parts.dropLastWhile { it.isEmpty() }
        }

        private fun Array<ByteArray>.encodeBase64Array(): List<String> {
            return map { Base64.toBase64String(it) }
        }

        private fun List<String>.decodeBase64Array(): Array<ByteArray> {
            // Any malformed part aborts the whole decode with DecoderException.
            val pipeline = map { Base64.decode(it) }
            return pipeline.toTypedArray()
        }

    }
}
