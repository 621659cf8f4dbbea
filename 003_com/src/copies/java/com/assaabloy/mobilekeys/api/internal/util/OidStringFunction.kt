/*
 * Converts a SeosObject to its string form. invoke passes the object to oidToString, which hands
 * Oid instances to OidStrings.oidToString; for any other type it logs a warning and returns null.
 * The warning is built from a decoded message prefix and the object's simple class name. Decoded
 * text comes from decryptString, which runs 16-round Feistel blocks over packed chars with round
 * keys taken from keyTable through a reflected int-to-int method, and from decodeName, which
 * rebuilds method names from nameBytes. The init block must run initNameBytes and initKeyTable
 * before any decoding, and reflected methods are resolved once per integer key and then kept in
 * ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.internal.util

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.common.util.ObjectUtils
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosObject
import com.strings.cipher.FeistelState
import java.lang.reflect.Method

internal object OidStringFunction : (SeosObject) -> String? {
    /**
     * Raw round-key table; decryptString passes each entry through a reflected int-to-int method
     * before use, and the 16 rounds plus the two final steps read indices 0 to 17, so the table
     * needs at least 18 entries.
     */
    private var keyTable: IntArray? = null
    /**
     * selector and toggle are counters that each call advances modulo 128; the parity of each sum
     * decides whether the guarded division runs, so they steer control flow rather than hold data.
     */
    private var selector = 0
    private var toggle = 0
    /**
     * Same role as selector and toggle, but updated only inside decryptString's loops.
     */
    private var loopSelector = 0
    private var loopToggle = 0
    /**
     * Byte source for decodeName; when it is null, decodeName starts from a different first value.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0

    init {
        initNameBytes()
        loopSelector = 0
        loopToggle = 1
        selector = 0
        toggle = 1
        initKeyTable()
        // toggle is 1 here, so branch is 104 and selector starts at 104.
        val branch = toggle + 103
        selector = branch % 128
    }

    override fun invoke(input: SeosObject): String? {
        // Worked trace from the starting state: 104 + 105 = 209, so toggle becomes 81 and the odd
        // sum skips the division below.
        val branch = selector + 105
        toggle = branch % 128
        val result = oidToString(input)
        if (branch % 2 == 0) {
            // always throws ArithmeticException
            73 / 0
        }
        return result
    }

    private fun oidToString(oid: SeosObject): String? {
        // Continuing that trace, 104 + 77 = 181 is odd, toggle becomes 53, and the division is
        // skipped.
        val branch = selector + 77
        toggle = branch % 128
        val isOid = oid is Oid
        if (branch % 2 == 0) {
            // always throws ArithmeticException
            9 / 0
        }
        if (!isOid) {
            // The logger comes from OidStrings.lookup, called with an empty argument array, a
            // constant product and its negation, and the truncated current time; the cast throws
            // ClassCastException if the lookup returns another type.
            val logger = OidStrings.lookup(
                arrayOf<Any?>(),
                -432453549 * 1473763130,
                432453549 * 1473763130,
                System.currentTimeMillis().toInt()
            ) as Log4KeysLogger
            val decoded = arrayOfNulls<Any>(1)
            // decryptString writes its text into decoded[0], which is then interned and placed
            // before the class name.
            decryptString(intArrayOf(), 27 + KeyEvent.keyCodeFromString(""), decoded)
            logger.warn(
                StringBuilder()
                    .append((decoded[0] as String).intern())
                    .append(ObjectUtils.getSimpleClassName(oid))
                    .toString()
            )
            // Non-Oid input yields null instead of an exception, so callers must handle a null
            // result.
            return null
        }
        // On the Oid path 53 + 19 = 72 becomes the next selector, and a second invoke then gives
        // 72 + 105 = 177, which is again odd.
        val next = toggle + 19
        selector = next % 128
        return OidStrings.oidToString(oid as Oid)
    }

    private fun initKeyTable() {
        keyTable = intArrayOf()
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 35
    }

    /**
     * NaN fails both comparisons and so maps to -1; these results feed the arguments of the
     * reflected class lookups.
     */
    private fun sign(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

    private fun sign(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    /** Returns the method cached under [key], resolving and caching it first if absent. */
    private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
        // A cache hit skips lookup entirely, so the side effects of lookup, including its
        // decodeName calls, happen only the first time a key is seen.
        val cached = ReflectionCache.cache[key]
        val method: Any
        if (cached != null) {
            method = cached
        } else {
            val found = lookup()
            ReflectionCache.cache.put(key, found)
            method = found
        }
        return method as Method
    }

    /** Runs [block], rethrowing the cause of any failure if it has one. */
    private inline fun <T> rethrowingCause(block: () -> T): T =
        try {
            block()
        } catch (e: Throwable) {
            // Reflective invoke wraps the target's exception in InvocationTargetException, so
            // rethrowing the cause brings back the original exception; a throwable without a cause
            // is rethrown as is.
            throw e.cause ?: e
        }

    /**
     * Decrypts encoded, where each int packs two 16-bit chars, and stores the first length chars
     * as a String in out[0]. The ints are read in pairs, so the size of encoded must be even.
     */
    private fun decryptString(encoded: IntArray, length: Int, out: Array<Any?>) {
        val state = FeistelState()
        val block = CharArray(4)
        val chars = CharArray(encoded.size * 2)
        // First pass makes a translated copy of keyTable, and only its size is used afterwards, to
        // size roundKeys.
        var keys = keyTable
        if (keys != null) {
            val source: IntArray = keys
            val translated = IntArray(source.size)
            var index = 0
            while (index < source.size) {
                val branch = loopSelector + 13
                loopToggle = branch % 128
                if (branch % 2 == 0) {
                    translated[index] = rethrowingCause {
                        cachedMethod(528568524) {
                            val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            (ReflectionCache.resolveClass(
                                947 - sign(fraction),
                                sign(degrees).toChar(),
                                17 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        }.invoke(null, source[index]) as Int
                    }
                    // always throws ArithmeticException
                    index /= 0
                } else {
                    translated[index] = rethrowingCause {
                        cachedMethod(528568524) {
                            val elapsed = SystemClock.elapsedRealtime()
                            (ReflectionCache.resolveClass(
                                947 - Color.green(0),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                18 - elapsed.compareTo(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        }.invoke(null, source[index]) as Int
                    }
                    index++
                }
            }
            keys = translated
        }

        // keys is non-null only if keyTable was; a null keyTable fails here with
        // NullPointerException.
        val roundKeys = IntArray(keys!!.size)
        var tableKeys = keyTable
        if (tableKeys != null) {
            val branch = loopToggle + 67
            loopSelector = branch % 128
            val source: IntArray = tableKeys
            val translated = IntArray(source.size)
            // Second pass translates keyTable again through the same cached method, and these
            // values are the ones copied into roundKeys.
            for (index in source.indices) {
                translated[index] = rethrowingCause {
                    cachedMethod(528568524) {
                        val pointLength = PointF.length(0f, 0f)
                        val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                        (ReflectionCache.resolveClass(
                            947 - sign(pointLength),
                            (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                            17 + sign(fraction)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    }.invoke(null, source[index]) as Int
                }
            }
            tableKeys = translated
        }
        // Both translated arrays have keyTable's length, so this copy fills roundKeys exactly.
        System.arraycopy(tableKeys!!, 0, roundKeys, 0, roundKeys.size)

        state.index = 0
        // Nothing in this loop body assigns state.index, and only the reflected calls receive
        // state, so the loop relies on them to move the index forward.
        while (state.index < encoded.size) {
            val branch = loopToggle + 37
            loopSelector = branch % 128
            // Example: the value 0x00410042 splits into the chars 0x0041 and 0x0042, because
            // toChar keeps the low 16 bits; the line for left then rejoins them into 0x00410042.
            block[0] = (encoded[state.index] shr 16).toChar()
            block[1] = encoded[state.index].toChar()
            block[2] = (encoded[state.index + 1] shr 16).toChar()
            block[3] = encoded[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            // roundKeys is permuted before the rounds and again after each block, so each block
            // sees the keys in the state the previous block left them.
            FeistelState.permuteKeys(roundKeys)
            var round = 0
            while (round < 16) {
                // Each round mixes left with one round key and runs the feistel function on it.
                // The result is combined through the reflected four-argument method stored under
                // key 183925360, then the halves shift so that right receives the new value.
                state.left = state.left xor roundKeys[round]
                val mixed = FeistelState.feistel(state.left)
                val next = rethrowingCause {
                    cachedMethod(183925360) {
                        val owner = ReflectionCache.resolveClass(
                            1735 + View.MeasureSpec.getMode(0),
                            (53800 + Color.green(0)).toChar(),
                            20 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        // The arguments zero, -1 and 1 make decodeName return a one-byte name
                        // whose code is 105 - 8 * 1 = 97 when nameBytes is set.
                        decodeName(zero, minusOne.toInt(), (-minusOne).toByte(), names)
                        owner.getMethod(
                            names[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    }.invoke(null, state, mixed, state, state) as Int
                }
                state.left = state.right
                state.right = next
                round++
            }
            // After the 16 rounds the halves are swapped back, then keys 16 and 17 are applied to
            // right and left.
            val left = state.left
            state.left = state.right
            state.right = left
            state.right = state.right xor roundKeys[16]
            state.left = state.left xor roundKeys[17]
            @Suppress("UNUSED_VARIABLE")
            val halves = intArrayOf(state.left, state.right)
            // ushr keeps the high half unsigned, and toChar alone takes the low 16 bits.
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            FeistelState.permuteKeys(roundKeys)
            // The four chars land at twice state.index, matching the two chars packed into each
            // int.
            chars[state.index * 2] = block[0]
            chars[state.index * 2 + 1] = block[1]
            chars[state.index * 2 + 2] = block[2]
            chars[state.index * 2 + 3] = block[3]
            rethrowingCause {
                cachedMethod(1907337408) {
                    val elapsed = SystemClock.elapsedRealtime()
                    val fraction = TypedValue.complexToFraction(0, 0f, 0f)
                    val owner = ReflectionCache.resolveClass(
                        1422 + elapsed.compareTo(0L),
                        sign(fraction).toChar(),
                        19 + Color.argb(0, 0, 0, 0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    // Here base is 0, so the single name byte has code 105.
                    decodeName(zero, minusOne.toInt(), (minusOne + 1).toByte(), names)
                    owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                }.invoke(null, state, state)
            }
        }
        // Only the first length chars are kept; the rest of chars, which holds two per encoded
        // int, is dropped.
        out[0] = String(chars, 0, length)
    }

    /**
     * Builds a name of 4 * length + 1 bytes. The first byte is 105 - 8 * base, and each later byte
     * is the previous one minus the nameBytes entry at offset + 5, then offset + 6, and so on.
     * With length 0, as in both calls here, only the first byte is written.
     */
    private fun decodeName(length: Byte, offset: Int, base: Byte, out: Array<Any?>) {
        var position = offset + 4
        var written = 0
        val size = 4 * length + 1
        val source = nameBytes
        var value = 105 - 8 * base
        val result = ByteArray(size)
        var previous = 0
        var delta = 0
        var emit: Boolean
        // When nameBytes is null, the first byte is offset + 4 minus the base value instead; for
        // example, offset -1 and base 1 give 3 - 97 = -94.
        if (source == null) {
            previous = position
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                position++
                result[written] = value.toByte()
                if (++written == size) {
                    // each byte maps to the char with the same low eight bits
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                previous = value
                // With a null nameBytes this line throws only when more than one byte is
                // requested, because for size 1 the return above comes first.
                delta = source!![position].toInt()
                emit = false
                continue
            }
            value = previous + -delta
            emit = true
        }
    }
}
