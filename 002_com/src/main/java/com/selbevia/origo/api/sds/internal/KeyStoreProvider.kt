/*
 * Supplies java.security.KeyStore objects in two ways. keyStore reflectively finds a static
 * no-argument method, calls it to get a Lazy, and returns that Lazy's value. keyStoreInstance
 * builds and loads a new store on every read and reports any failure as an SDS encryption error.
 * The names used for the reflective lookups and the KeyStore type come from private decoders,
 * which read this object's mutable byte and char fields, so their results depend on those fields'
 * current contents. Each Method that is found is stored in a cache under a fixed integer key, so
 * later calls skip the class resolution and name decoding.
 */
package com.selbevia.origo.api.sds.internal

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.StreamPosition
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.bridge.ReflectiveInvoker
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysException
import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode
import java.lang.reflect.Method
import java.security.KeyStore

/**
 * Internal helper that provides the [KeyStore] used by the Secured Data Storage module.
 */
internal object KeyStoreProvider {
    /**
     * Returns the shared KeyStore, obtained from a lazily initialized holder
     * that is looked up reflectively.
     */
    private fun loadSharedKeyStore(): KeyStore {
        // The value is assigned only inside the try block, and the catch always throws, so lazy is
        // set whenever control reaches the return.
        val lazy: Lazy<*>
        try {
            // On the first call there is no cache entry, so the method is resolved and stored
            // under this key. Later calls, including calls from other code sharing
            // ReflectiveInvoker.methodCache, reuse the stored entry.
            var method = ReflectiveInvoker.methodCache.get(397344917)
            if (method == null) {
                val type = ReflectiveInvoker.resolveClass(
                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                    38 - (ViewConfiguration.getEdgeSlop() shr 16),
                    65 - Color.blue(0),
                ) as Class<*>
                // With offsetSeed at its initial 5, the seed is 0, and it is passed as all three
                // decodeConstant arguments.
                val seed = (offsetSeed - 5).toByte()
                val found = type.getMethod(decodeConstant(seed.toShort(), seed.toShort(), seed.toInt()))
                ReflectiveInvoker.methodCache.put(397344917, found)
                method = found
            }
            // Invoking with a null receiver and no arguments needs a static method with no
            // parameters.
            lazy = (method as Method).invoke(null) as Lazy<*>
        } catch (e: Throwable) {
            // If the call fails inside the target, the exception carries the real error as its
            // cause, and that cause is rethrown. If there is no cause, the caught throwable itself
            // is rethrown.
            throw e.cause ?: e
        }
        // Reading value runs the Lazy initializer on the first access only. If the result is not a
        // KeyStore, the cast throws.
        return lazy.value as KeyStore
    }

    /**
     * Creates and loads a new KeyStore instance.
     * Any failure is reported as an SDS encryption error.
     */
    private fun createKeyStore(): KeyStore {
        try {
            // The store type comes from decodeText, and intern returns the canonical String
            // instance for that text.
            val keyStore: KeyStore = KeyStore.getInstance(decodeText("", false, intArrayOf()).intern())
            // A KeyStore must be loaded before it is used, otherwise its operations throw
            // KeyStoreException. Loading with null initializes it without reading a stream.
            keyStore.load(null)
            return keyStore
        } catch (e: Exception) {
            // Only Exception is caught here, so Errors propagate unchanged. The message passed on
            // may be null.
            throw OrigoMobileKeysException(OrigoSecuredStorageErrorCode.ORIGO_SDS_ENCRYPTION_ERROR, e.message)
        }
    }

    /**
     * The shared KeyStore.
     */
    @JvmStatic
    val keyStore: KeyStore
        get() = loadSharedKeyStore()

    /**
     * A newly created and loaded KeyStore.
     */
    @JvmStatic
    val keyStoreInstance: KeyStore
        get() = createKeyStore()

    /**
     * Holds the per-step deltas that decodeName reads. Its contents decide which names are looked
     * up.
     */
    private var maskBytes: ByteArray? = byteArrayOf()

    /**
     * Masked with 0xbe to seed one decodeName call, so 120 & 0xbe gives 56.
     */
    private var maskSeed = 120

    /**
     * Holds the per-step deltas that decodeConstant reads.
     */
    private var dataBytes: ByteArray? = byteArrayOf()

    /**
     * Reduced by 5 to form the seed in loadSharedKeyStore.
     */
    private var offsetSeed = 5

    /**
     * The character table that decodeText maps and then slices.
     */
    private var charBuffer: CharArray? = charArrayOf()

    // Builds a string whose bytes are running sums over maskBytes.
    private fun decodeName(
        maskBase: Byte,
        maskStart: Byte,
        maskEnd: Int,
    ): String {
        // The first byte is maskBase + 66. The length is 1 - 2*maskEnd and the start index is 4 -
        // 4*maskStart. For example, maskEnd -1 gives three bytes: v, v+s[i], v+s[i]+s[i+1].
        var value = maskBase.toInt()
        value += 66
        val length = 1 - 2 * maskEnd
        val source = maskBytes
        var index = 4 - 4 * maskStart
        var position = 0
        val out = ByteArray(length)
        var previous = 0
        var delta = 0
        var write = true
        // With no source, the loop starts in the summing state, so the first byte written is
        // length + index.
        if (source == null) {
            previous = length
            delta = index
            write = false
        }
        while (true) {
            if (write) {
                out[position] = value.toByte()
                if (++position == length) {
                    // ISO_8859_1 maps each byte to exactly one char, so the String has exactly
                    // length characters.
                    return String(out, Charsets.ISO_8859_1)
                }
                previous = value
                // The delta is read at the current index, and the index advances before the next
                // sum, so consecutive bytes use consecutive source entries.
                delta = source!![index].toInt()
                write = false
            } else {
                index++
                value = previous + delta
                write = true
            }
        }
    }

    // Builds a string whose bytes are running sums over dataBytes.
    private fun decodeConstant(
        valueBase: Short,
        valueFactor: Short,
        maskFlag: Int,
    ): String {
        val source = dataBytes
        var position = 0
        // Only the low 8 bits of each running sum are kept when it is stored.
        var value = 101 - 4 * valueFactor
        // The length is 1 - 3*valueBase, so only a base of zero or below gives a positive size.
        // For example, valueBase -1 gives 4 bytes.
        val length = 1 - 3 * valueBase
        var index = 4 - 3 * maskFlag
        val out = ByteArray(length)
        val last = length - 1
        var previous = 0
        var delta = 0
        var write = true
        if (source == null) {
            previous = index
            delta = value
            write = false
        }
        while (true) {
            if (write) {
                out[position] = value.toByte()
                // Unlike decodeName, the position is compared with the last index before it is
                // incremented.
                if (position == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                previous = value
                delta = source!![index].toInt()
                position++
                write = false
            } else {
                index++
                value = previous + delta
                write = true
            }
        }
    }

    /**
     * Sets a static boolean field of OrigoMobileKeysApi to true through reflection. The null
     * receiver works only for a static field, and lookup or access failures surface as the
     * declared exceptions.
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchFieldException::class)
    fun enableSdsFlag(debugInfo: Long, reserved: Long) {
        OrigoMobileKeysApi::class.java.getDeclaredField("").setBoolean(null, true)
    }

    // values holds: start offset, length, character shift, rotation.
    private fun decodeText(text: String?, decrypt: Boolean, values: IntArray): String {
        // These bytes act as per-position flags in the chaining step. A null text skips chaining
        // entirely.
        val bytes = text?.let { (it as java.lang.String).getBytes("") }
        val counter = StreamPosition()
        // values needs at least four entries: offset, length, shift and rotation.
        val offset = values[0]
        val length = values[1]
        val shift = values[2]
        val rotation = values[3]

        // Map every character of the table through the reflective transform
        var table = charBuffer
        // Each table char is passed as an int to a reflectively found static method, which returns
        // the replacement Char.
        if (table != null) {
            val mapped = CharArray(table.size)
            var k = 0
            while (k < table.size) {
                val current = table[k]
                val converted: Char
                try {
                    var method = ReflectiveBridge.methodCache.get(-1588967562)
                    if (method == null) {
                        val found = (ReflectiveBridge.resolveClass(
                            18 + TextUtils.indexOf("", '0', 0, 0),
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            67 - ((Process.getThreadPriority(0) + 20) shr 6),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectiveBridge.methodCache.put(-1588967562, found)
                        method = found
                    }
                    converted = (method as Method).invoke(null, current.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[k] = converted
                k++
            }
            table = mapped
        }

        // Extract relevant portion of the table
        var chars = CharArray(length)
        // offset + length must lie within the table, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(table, offset, chars, 0, length)

        // Chain each character with the previous decoded one
        if (bytes != null) {
            val decoded = CharArray(length)
            var previous = '\u0000'
            counter.position = 0
            while (counter.position < length) {
                val index = counter.position
                val current = chars[counter.position]
                val converted: Char
                // A flag byte of exactly 1 selects one two-argument transform, and any other value
                // selects the other. Both receive the current code and the previous decoded code.
                if (bytes[counter.position].toInt() == 1) {
                    try {
                        var method = ReflectiveBridge.methodCache.get(-557880600)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectiveBridge.resolveClass(
                                19 - View.resolveSizeAndState(0, 0, 0),
                                TextUtils.getOffsetBefore("", 0).toChar(),
                                608 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            ) as Class<*>
                            val nameSeed = (maskSeed and 0xbe).toByte()
                            val nameStart = 0.toByte()
                            val found = type.getMethod(
                                decodeName(nameSeed, nameStart, nameStart.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-557880600, found)
                            method = found
                        }
                        converted = (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    try {
                        var method = ReflectiveBridge.methodCache.get(-912190710)
                        if (method == null) {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val type = ReflectiveBridge.resolveClass(
                                19 + View.combineMeasuredStates(0, 0),
                                (-1 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                741 + View.resolveSize(0, 0),
                            ) as Class<*>
                            val nameSeed = 0.toByte()
                            val found = type.getMethod(
                                decodeName(nameSeed, nameSeed, nameSeed.toInt()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectiveBridge.methodCache.put(-912190710, found)
                            method = found
                        }
                        converted = (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded[index] = converted
                // The next step chains on the decoded output, not on the raw input character.
                previous = decoded[counter.position]
                // Advances the counter
                try {
                    // Nothing else in this loop writes counter.position, so the loop ends only if
                    // this call moves it forward. The counter is passed as both arguments.
                    var method = ReflectiveBridge.methodCache.get(-1872756627)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectiveBridge.resolveClass(
                            19 - TextUtils.getTrimmedLength(""),
                            (30757 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            685 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                        ) as Class<*>
                        val nameSeed = 1.toByte()
                        val nameStart = (nameSeed - 1).toByte()
                        val found = type.getMethod(
                            decodeName(nameSeed, nameStart, nameStart.toInt()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectiveBridge.methodCache.put(-1872756627, found)
                        method = found
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }

        // Apply rotation if needed
        if (rotation > 0) {
            // Rotates left by rotation, so "abcde" with rotation 2 becomes "cdeab". Rotation must
            // not exceed length.
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            // This copies the first rotation characters to the end.
            System.arraycopy(copy, 0, chars, length - rotation, rotation)
            // This moves the remaining characters to the front.
            System.arraycopy(copy, rotation, chars, 0, length - rotation)
        }

        // Reverse the characters if requested
        if (decrypt) {
            // Reversal runs after rotation, so the two steps are not interchangeable.
            val reversed = CharArray(length)
            counter.position = 0
            while (counter.position < length) {
                reversed[counter.position] = chars[length - counter.position - 1]
                counter.position++
            }
            chars = reversed
        }

        // Apply final character shift if needed
        if (shift > 0) {
            counter.position = 0
            while (counter.position < length) {
                // Subtracts the same values[2] from every code, so a shift of 3 turns 'd' into
                // 'a'.
                chars[counter.position] = (chars[counter.position].code - values[2]).toChar()
                counter.position++
            }
        }

        // Builds the result from whichever array the enabled steps last produced.
        return String(chars)
    }
}
