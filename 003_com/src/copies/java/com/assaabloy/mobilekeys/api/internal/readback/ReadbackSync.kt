/*
 * Runs a readback for every mobile key listed on a secure element session whose readback URL is
 * non-empty, and logs a warning instead of failing when listing or a single readback throws.
 * Shared state lives in the companion and is set up once in its init block: a logger obtained by
 * invoking a reflectively resolved static method, plus the byte and character tables that
 * decodeBytes and decryptString read. Reflected Method objects are cached in
 * LookupTables.methodCache under fixed integer keys, so later calls reuse them. The counters
 * stateIndex, counter, savedIndex and nextIndex are stepped modulo 128 along the way and only pick
 * branches.
 */
package com.assaabloy.mobilekeys.api.internal.readback

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.cipher.support.CipherState
import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.endpoint.AdminKeyLister
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession
import java.lang.reflect.Method

/**
 * Holds only the session, which it passes to AdminKeyLister and to each ReadbackClient; every
 * cipher field and counter sits in the companion and is shared by all instances.
 */
open class ReadbackSync(private val context: SecureElementSession) {
    companion object {
        /**
         * Assigned once in init; if resolving or invoking the factory throws, companion
         * initialisation fails and the logger is never set.
         */
        private lateinit var logger: Log4KeysLogger
        /**
         * Substitution table that decryptString maps character by character; it starts empty, so
         * that pass does no work.
         */
        private var cipherChars: CharArray? = null
        /**
         * Passed through a reflective char(int) method to produce the table width used by
         * decryptString.
         */
        private var cipherKey: Char = '\u0000'
        private var stateIndex: Int = 0
        private var counter: Int = 0
        private var savedIndex: Int = 0
        private var nextIndex: Int = 0
        /**
         * Byte source for decodeBytes; it is set to an empty, non-null array, so decodeBytes
         * starts on its emitting branch.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherOffset: Int = 0

        /**
         * The cipher fields are filled before the logger is resolved, and the counters start at
         * savedIndex 0, nextIndex 1, stateIndex 0, counter 1.
         */
        init {
            initializeCipherBytes()
            savedIndex = 0
            nextIndex = 1
            stateIndex = 0
            counter = 1
            initializeCipherChars()
            // The logger factory is resolved reflectively and cached
            logger = try {
                val loggerArgs = arrayOf<Any?>(ReadbackSync::class.java)
                // On a cache miss the class comes from LookupTables.resolveClass with arguments
                // that reduce to constants: complexToFloat(0) is 0.0f, giving 762;
                // makeMeasureSpec(0, 0) is 0, giving 20128; and TextUtils.indexOf on an empty
                // string returns -1, giving 43.
                val cached = LookupTables.methodCache.get(1441232149)
                val factory = if (cached != null) {
                    cached
                } else {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val found = (LookupTables.resolveClass(
                        762 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        (20128 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                        42 - TextUtils.indexOf("", '0', 0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache.put(1441232149, found)
                    found
                }
                (factory as Method).invoke(null, *loggerArgs) as Log4KeysLogger
            } catch (t: Throwable) {
                // Method.invoke wraps a failure in InvocationTargetException, so the cause is
                // rethrown to surface the original exception, or the throwable itself when there
                // is no cause.
                throw t.cause ?: t
            }
            // With counter at 1 the sum is 66, so stateIndex becomes 66 and the even value skips
            // the following branch.
            val next = counter + 65
            stateIndex = next % 128
            if (next % 2 != 0) {
                14 / 0
            }
        }

        private fun initializeCipherBytes() {
            cipherBytes = byteArrayOf()
            cipherOffset = 70
        }

        private fun initializeCipherChars() {
            cipherChars = charArrayOf()
            cipherKey = '\u7625'
        }

        /**
         * Decodes an obfuscated string with a two-character table cipher followed by an XOR pass,
         * storing the result in out[0].
         */
        private fun decryptString(seed: Byte, length: Int, text: String?, out: Array<Any?>) {
            // A null text leaves encoded null; it is only dereferenced when length is odd or
            // greater than one.
            val encoded: CharArray? = text?.toCharArray()
            val state = CipherState()
            // The mapped copy replaces table for this call only, and cipherChars itself is never
            // changed.
            var table = cipherChars
            if (table != null) {
                val step = nextIndex + 111
                savedIndex = step % 128
                val source: CharArray = table
                val size = source.size
                val decoded = CharArray(size)
                var position = if (step % 2 != 0) 1 else 0
                while (position < size) {
                    decoded[position] = try {
                        // This uses the same cache key as the key-character lookup below, so the
                        // two share one Method.
                        val cached = LookupTables.methodCache.get(-319639783)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (LookupTables.resolveClass(
                                964 + Color.red(0),
                                (26499 + TextUtils.indexOf("", "", 0, 0)).toChar(),
                                17 + Color.alpha(0)
                            ) as Class<*>).getMethod("", Int::class.java)
                            LookupTables.methodCache.put(-319639783, found)
                            found
                        }
                        (method as Method).invoke(null, source[position].code) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    position++
                }
                table = decoded
            }

            // The resolve arguments match those in the table loop: Color.rgb(0, 0, 0) is
            // -16777216, so the first is 964; getMode(0) is 0, giving 26499; and the maximum fling
            // velocity shifted right by 16 is 0 for any value under 65536, giving 17.
            val keyChar: Char = try {
                val cached = LookupTables.methodCache.get(-319639783)
                val method = if (cached != null) {
                    cached
                } else {
                    val found = (LookupTables.resolveClass(
                        -16776252 - Color.rgb(0, 0, 0),
                        (26499 + View.MeasureSpec.getMode(0)).toChar(),
                        17 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>).getMethod("", Int::class.java)
                    LookupTables.methodCache.put(-319639783, found)
                    found
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // The width is the row length of the table and the modulus for column arithmetic, so
            // slot = row * width + column.
            val width = keyChar.code
            var count = length
            val output = CharArray(count)
            // An odd trailing character is only shifted by the seed
            if (count % 2 != 0) {
                count--
                output[count] = (encoded!![count].code - seed).toChar()
            }
            // Characters are handled in pairs from index 0; with an odd length the last one has
            // already been written above.
            if (count > 1) {
                state.index = 0
                while (state.index < count) {
                    val step = savedIndex + 105
                    nextIndex = step % 128
                    state.first = encoded!![state.index]
                    state.second = encoded[state.index + 1]
                    // Two equal characters are only shifted down by the seed and skip the table
                    // entirely.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - seed).toChar()
                        output[state.index + 1] = (state.second.code - seed).toChar()
                    } else {
                        // The returned column is compared with state.secondColumn, and the row and
                        // column fields read below are those held in state after this call.
                        val column: Int = try {
                            val cached = LookupTables.methodCache.get(302016967)
                            val method = if (cached != null) {
                                cached
                            } else {
                                // getMirror('0') returns '0' (48), so the first argument is 1990;
                                // adding -16777216 from Color.rgb gives 51825 for the character;
                                // the method name is built by decodeBytes.
                                val holder = LookupTables.resolveClass(
                                    2038 - AndroidCharacter.getMirror('0').code,
                                    (16829041 + Color.rgb(0, 0, 0)).toChar(),
                                    20 - Color.alpha(0)
                                ) as Class<*>
                                val start: Byte = -1
                                val seedByte = (start + 1).toByte()
                                val nameHolder = arrayOfNulls<Any>(1)
                                decodeBytes(start.toInt(), seedByte.toShort(), seedByte, nameHolder)
                                val found = holder.getMethod(
                                    nameHolder[0] as String,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java,
                                    Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java
                                )
                                LookupTables.methodCache.put(302016967, found)
                                found
                            }
                            (method as Method).invoke(
                                null,
                                state, state, width, state, state, width, state, state, width, state,
                                state, width, state
                            ) as Int
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        // Same row: both columns move one left and wrap, so with width 5 column 0
                        // becomes 4 and column 3 becomes 2. Different rows: each character takes
                        // the other's column in its own row.
                        if (column != state.secondColumn) {
                            if (state.firstRow == state.secondRow) {
                                state.firstColumn = (state.firstColumn + width - 1) % width
                                state.secondColumn = (state.secondColumn + width - 1) % width
                                val firstSlot = state.firstRow * width + state.firstColumn
                                val secondSlot = state.secondRow * width + state.secondColumn
                                output[state.index] = table!![firstSlot]
                                output[state.index + 1] = table[secondSlot]
                            } else {
                                val firstSlot = state.firstRow * width + state.secondColumn
                                val secondSlot = state.secondRow * width + state.firstColumn
                                output[state.index] = table!![firstSlot]
                                output[state.index + 1] = table[secondSlot]
                            }
                        } else {
                            // When the columns match, the first slot comes from another reflective
                            // method, while the second uses the plain row * width + column
                            // formula.
                            val firstSlot: Int = try {
                                val cached = LookupTables.methodCache.get(-1885041685)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val classId = 913 + View.combineMeasuredStates(0, 0)
                                    val classKey = (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                                    val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val found = (LookupTables.resolveClass(
                                        classId,
                                        classKey,
                                        16 + (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1)
                                    ) as Class<*>).getMethod(
                                        "",
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java
                                    )
                                    LookupTables.methodCache.put(-1885041685, found)
                                    found
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, width, width, state, state, width, width, state, width, state
                                ) as Int
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            val secondSlot = state.secondRow * width + state.secondColumn
                            output[state.index] = table!![firstSlot]
                            output[state.index + 1] = table[secondSlot]
                            // savedIndex is stepped only on this branch, and its parity later
                            // decides the XOR pattern.
                            val next = nextIndex + 39
                            savedIndex = next % 128
                        }
                    }
                    // The pair index always advances by two, whichever branch ran.
                    state.index += 2
                }
            }
            // savedIndex does not change inside this loop, so every iteration takes the same
            // branch: either every character is XORed with 0x359a, or only positions 0, 5, 10 and
            // so on are XORed with 0x7cc5; with 7 characters that means positions 0 and 5.
            var position = 0
            while (position < output.size) {
                val step = savedIndex + 83
                nextIndex = step % 128
                if (step % 2 == 0) {
                    output[position] = (output[position].code xor 0x7cc5).toChar()
                    position += 5
                    continue
                }
                output[position] = (output[position].code xor 0x359a).toChar()
                position++
            }
            // The result goes into out[0], the caller's one-element array, since the method
            // returns nothing.
            out[0] = String(output)
        }

        // Builds a string from the cipher bytes; used to resolve a reflective method name
        private fun decodeBytes(start: Int, sizeSeed: Short, valueSeed: Byte, out: Array<Any?>) {
            // The output length is 1 - 2 * sizeSeed, so the call above, with sizeSeed 0, makes one
            // character and returns before source is indexed.
            var position = start
            var written = -1
            val source = cipherBytes
            var size = 1 - 2 * sizeSeed
            var value = 4 * valueSeed
            value += 117
            position += 4
            val bytes = ByteArray(size)
            size--
            var base = 0
            var addend = 0
            var emit: Boolean
            // A null source starts on the summing branch, whereas a non-null one writes value
            // first.
            if (source == null) {
                base = position
                addend = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    written++
                    position++
                    bytes[written] = value.toByte()
                    if (written == size) {
                        // The single-byte-per-character String constructor takes 0 as the high
                        // byte, so each byte gives a character with a code from 0 to 255.
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    base = value
                    addend = source!![position].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous value plus the next source byte, read at the
                // position after the one just written.
                value = base + addend
                emit = true
            }
        }
    }

    /**
     * The lock is this instance, so it serialises calls on one ReadbackSync only; the companion
     * counters are still shared across instances.
     */
    fun syncReadbacks() {
        synchronized(this) {
            try {
                // A failure while listing keys is logged and ends the sync, while failures for
                // single keys are caught inside processReadbacks.
                processReadbacks(AdminKeyLister(context).listAllKeys())
            } catch (error: Exception) {
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val message = arrayOfNulls<Any>(1)
                // The seed and length come from platform calls on zero or empty input, and the
                // text argument is an empty string.
                decryptString(
                    (107 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)).toByte(),
                    16 + TextUtils.lastIndexOf("", '0'),
                    "",
                    message
                )
                // The decoded string is interned before being passed to the logger together with
                // the exception.
                logger.warn((message[0] as String).intern(), error)
                return
            }
            // This counter step runs only after processReadbacks returns normally, because the
            // catch block returns first.
            val next = counter + 105
            stateIndex = next % 128
            if (next % 2 != 0) {
                61 / 0
            }
        }
    }

    /**
     * Keys are processed in list order. An exception from one key is logged with that key's
     * identifier, and the loop goes on to the next key.
     */
    private fun processReadbacks(keys: List<MobileKey>) {
        val iterator = keys.iterator()
        while (iterator.hasNext()) {
            val next = counter + 7
            stateIndex = next % 128
            val key = iterator.next()
            try {
                val readbackURL = key.readbackURL
                // Keys whose readback URL is null or empty are skipped silently.
                if (readbackURL != null) {
                    val step = counter + 35
                    stateIndex = step % 128
                    if (readbackURL.length > 0) {
                        // Each key gets a new client built from the shared session, its external
                        // id and its identifier value.
                        ReadbackClient(context, key.externalId, key.identifier.value())
                            .runReadback(readbackURL)
                    }
                }
            } catch (e: Exception) {
                val message = arrayOfNulls<Any>(1)
                decryptString(
                    (43 - Color.green(0)).toByte(),
                    27 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    "",
                    message
                )
                // The warning carries the key's identifier value as well as the exception, so a
                // failure can be traced to one key.
                logger.warn((message[0] as String).intern(), key.identifier.value(), e)
            }
        }
    }
}
