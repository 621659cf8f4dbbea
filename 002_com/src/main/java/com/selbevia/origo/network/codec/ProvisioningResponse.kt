/*
 * Holds a provisioning id and a status code that Gson fills from the JSON keys provisioning_id and
 * statusCode, with equality and hashing over both fields. Its toString text joins the two values
 * with three literal pieces that decodeString rebuilds on each call from the companion's encoded
 * tables. decodeString relies on three helpers, and each one calls a static method found by
 * reflection through ReflectiveBridge. The Method is cached under a fixed integer key, so only the
 * first call does the lookup, and decryptName builds the looked-up method names from stringPool.
 */
package com.selbevia.origo.network.codec

import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ProvisioningResponse {

    /**
     * These initial values stay in place when the JSON lacks the key, because Gson can build the
     * object through its no-argument constructor.
     */
    @SerializedName("provisioning_id")
    private var provisioningId: String = ""

    @SerializedName("statusCode")
    private var statusCode: Int = 0

    fun getStatusCode(): Int {
        return statusCode
    }

    override fun toString(): String {
        return decodeString(1052454124, -1605151338, -53, 0.toShort(), 0.toByte()).intern() + provisioningId + decodeString(1052454160, -1605151373, -53, 0.toShort(), 0.toByte()).intern() + statusCode +
                decodeString(1052454173, -1605151376, -53, 0.toShort(), 0.toByte()).intern()
    }

    /**
     * Uses the same two fields as equals, so equal objects hash alike; for example, an empty id
     * (hash 0) with statusCode 200 gives 31 * 0 + 200 = 200.
     */
    override fun hashCode(): Int {
        var result = provisioningId.hashCode()
        result = 31 * result + statusCode.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProvisioningResponse) return false
        if (provisioningId != other.provisioningId) return false
        return statusCode == other.statusCode
    }

    companion object {
        private const val XOR_MASK = 0xbb1dfb05619b404L
        private var offsetKey = -1755486448
        private var addKey: Int = 1444525104
        private var seedKey: Int = 162864829
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null
        private var stringPool: ByteArray? = byteArrayOf()
        private var poolSeed: Int = 245

        /**
         * XORs with XOR_MASK and keeps only the low 32 bits of the result.
         */
        private fun unmask(value: Long): Int = (value xor XOR_MASK).toInt()
    }

    // Rebuilds a string from the encoded tables; each character is a delta on the previous one,
    // read backwards starting at pair.end.
    private fun decodeString(indexBase: Int, streamSeed: Int, lengthSeed: Int, charShift: Short, charXor: Byte): String {
        val res = StringBuilder()
        val pair = IndexSymbolPair()
        var byteNumber: Int = getByteNumber(lengthSeed, addKey)
        // A length of -1 from the helper means the real length must be read from encodedBytes or
        // encodedShorts, and that case also shifts pair.end one slot further.
        val fromTable = byteNumber == -1
        if (fromTable) {
            var bytes = encodedBytes
            if (bytes != null) {
                val transformed = ByteArray(bytes.size)
                for (i in bytes.indices) {
                    transformed[i] = transformByte(bytes[i].toInt())
                }
                bytes = transformed
            }
            byteNumber = if (bytes != null) {
                val index = getByteNumber(indexBase, offsetKey)
                (unmask(encodedBytes!![index].toLong()).toByte() + unmask(addKey.toLong())).toByte().toInt()
            } else {
                (unmask(encodedShorts!![indexBase + unmask(offsetKey.toLong())].toLong()).toShort() + unmask(addKey.toLong())).toShort().toInt()
            }
        }
        // A length of zero or below skips decoding and returns an empty string.
        if (byteNumber > 0) {
            // pair.end is the index of the last encoded character, and the loop moves backwards
            // from it by one slot per character.
            pair.end = byteNumber - 2 + indexBase + unmask(offsetKey.toLong()) + (if (fromTable) 1 else 0)
            (seedPair(pair, streamSeed, seedKey, res) as StringBuilder).append(pair.first)
            pair.second = pair.first
            var maskedBytes = encodedBytes
            if (maskedBytes != null) {
                val source: ByteArray = maskedBytes
                maskedBytes = ByteArray(source.size) { unmask(source[it].toLong()).toByte() }
            }
            // When encodedBytes is null, the characters come from encodedShorts instead.
            val useBytes = maskedBytes != null
            pair.start = 1
            while (pair.start < byteNumber) {
                if (useBytes) {
                    val value = unmask(encodedBytes!![pair.end--].toLong()).toByte()
                    // Each character code is the previous code plus the shifted value, truncated
                    // to a byte and XORed with charXor; for example, a previous 'A' (65) with
                    // value 2, shift 0 and xor 0 gives 67, 'C'.
                    pair.first = (pair.second.code + ((value + charShift).toByte().toInt() xor charXor.toInt())).toChar()
                } else {
                    val value = unmask(encodedShorts!![pair.end--].toLong()).toShort()
                    pair.first = (pair.second.code + ((value + charShift).toShort().toInt() xor charXor.toInt())).toChar()
                }
                res.append(pair.first)
                pair.second = pair.first
                pair.start++
            }
        }
        return res.toString()
    }

    // Looks the method up once through the bridge's cache and rethrows the cause of a failed call.
    private fun invokeBridge(key: Int, resolve: () -> Method, vararg args: Any?): Any? {
        // The lookup runs only on a cache miss, and the null receiver means only static methods
        // can be invoked.
        try {
            var method = ReflectiveBridge.methodCache.get(key)
            if (method == null) {
                method = resolve()
                ReflectiveBridge.methodCache.put(key, method)
            }
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Rethrows the wrapped cause, so callers see the target method's own exception rather
            // than the reflection wrapper.
            throw e.cause ?: e
        }
    }

    private fun getByteNumber(value: Int, key: Int): Int {
        return invokeBridge(-89496303, {
            // The name's first-character seed comes from the low two bits of poolSeed, and the
            // length argument is one less than it.
            val nameStart = (poolSeed and 3).toByte()
            val nameEnd = (nameStart - 1).toByte()
            (ReflectiveBridge.resolveClass(19, 7648.toChar(), 572) as Class<*>)
                .getMethod(decryptName(nameStart.toShort(), nameEnd.toInt(), nameEnd.toInt()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        }, value, key) as Int
    }

    private fun transformByte(value: Int): Byte {
        return invokeBridge(64917061, {
            val nameStart = 0.toByte()
            (ReflectiveBridge.resolveClass(27, 29692.toChar(), 374) as Class<*>)
                .getMethod(decryptName(nameStart.toShort(), nameStart.toInt(), nameStart.toInt()), Int::class.javaPrimitiveType)
        }, value) as Byte
    }

    private fun seedPair(pair: IndexSymbolPair, seed: Int, key: Int, builder: StringBuilder): Any? {
        return invokeBridge(1964651894, {
            val nameStart = (stringPool!![0] - 1).toByte()
            val nameEnd = (nameStart - 3).toByte()
            (ReflectiveBridge.resolveClass(20, 0.toChar(), 1201) as Class<*>)
                .getMethod(decryptName(nameStart.toShort(), nameEnd.toInt(), nameEnd.toInt()), Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
        }, pair, seed, key, builder)
    }

    // Builds a method name of 2 * index + 1 characters by subtracting successive pool bytes.
    private fun decryptName(length: Short, index: Int, offset2: Int): String {
        var current = length.toInt()
        var written = 0
        var cursor = 3 - 2 * offset2
        val pool = stringPool
        // The first output character is length + 103, and each later one is the previous character
        // minus the next pool byte.
        current += 103
        val size = 2 * index + 1
        val outbuffer = ByteArray(size)
        var base = 0
        var delta = 0
        var emit: Boolean
        if (pool == null) {
            base = size
            delta = current
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                // The cursor is advanced before each pool read, so the first pool byte used sits
                // at index 4 - 2 * offset2.
                cursor++
                outbuffer[written++] = current.toByte()
                if (written == size) {
                    // Masking with 0xff turns each byte into a character in the range 0 to 255.
                    return String(CharArray(size) { (outbuffer[it].toInt() and 0xff).toChar() })
                }
                base = current
                delta = pool!![cursor].toInt()
                emit = false
                continue
            }
            current = base - delta
            emit = true
        }
    }
}
