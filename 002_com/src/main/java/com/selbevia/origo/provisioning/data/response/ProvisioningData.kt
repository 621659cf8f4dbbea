/*
 * Holds the three provisioning sections that Gson reads from JSON under the keys googleWallet,
 * positioning and seosTsm, and turns them into text. toString asks the companion's decode routine
 * for four label strings and appends a label before each field, with the fourth label closing the
 * text. decode looks up helper methods by reflection, caches them in ReflectionCache.methodCache
 * under fixed int keys, works out a length, and then builds a string one character at a time into
 * out[0]. decodeName builds those reflective method names from nameBytes.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.annotations.SerializedName
import com.guard.runtime.DecodeState
import com.guard.runtime.loader.ReflectionCache

import java.io.Serializable
import java.lang.reflect.Method

import kotlin.math.sign

/**
 * Provisioning data made of [GoogleWallet], [OrigoPositioningResponse] and [SeosTsmResponse].
 */
data class ProvisioningData(
    @SerializedName("googleWallet") var googleWallet: GoogleWallet,
    @SerializedName("positioning") var origoPositioningResponse: OrigoPositioningResponse,
    @SerializedName("seosTsm") var seosTsm: SeosTsmResponse
) : Serializable {

    /**
     * Builds label, wallet, label, positioning, label, seosTsm and closing label in that order, so
     * changing the order here changes the output text.
     */
    override fun toString(): String {
        // 116 is only the starting capacity, and the builder grows if the labels and field texts
        // are longer.
        val builder = StringBuilder(116)
        // A one-slot array acts as the out-parameter, because decode returns nothing and writes
        // its string into slot 0.
        val walletLabel = arrayOfNulls<Any>(1)
        decode(
            1851340952 + MotionEvent.axisFromString(""),
            874004329 - Color.argb(0, 0, 0, 0),
            -18 - KeyEvent.keyCodeFromString(""),
            (-117 + (ViewConfiguration.getTouchSlop() shr 8)).toShort(),
            (108 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
            walletLabel
        )
        // The cast is safe because decode writes a String to out[0] whenever it returns normally,
        // and intern hands back the pooled copy of that label.
        val withWallet = builder.append((walletLabel[0] as String).intern()).append(googleWallet)

        val positioningLabel = arrayOfNulls<Any>(1)
        decode(
            1851340980 + (Process.myTid() shr 22),
            874004294 + ExpandableListView.getPackedPositionChild(0L),
            -21 + (ViewConfiguration.getTapTimeout() shr 16),
            (-73 + MotionEvent.axisFromString("")).toShort(),
            (-3 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
            positioningLabel
        )
        val withPositioning = withWallet.append((positioningLabel[0] as String).intern())
            .append(origoPositioningResponse)

        val seosLabel = arrayOfNulls<Any>(1)
        decode(
            1851341006 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            874004292 + Process.getElapsedCpuTime().sign,
            -37 + ExpandableListView.getPackedPositionForChild(0, 0).sign,
            (16 - Color.blue(0)).toShort(),
            (-1 - (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
            seosLabel
        )
        val withSeos = withPositioning.append((seosLabel[0] as String).intern()).append(seosTsm)

        val scrollFriction = ViewConfiguration.getScrollFriction()
        // Works out the sign of the scroll friction by hand, so a friction of 0.015 gives 1 and
        // the short argument below becomes 83 - 1 = 82.
        val frictionSign = if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1
        val closingLabel = arrayOfNulls<Any>(1)
        decode(
            1851341015 - (ViewConfiguration.getTapTimeout() shr 16),
            874004290 - (ViewConfiguration.getScrollBarSize() shr 8),
            1 - AndroidCharacter.getMirror('0').code,
            (83 - frictionSign).toShort(),
            (110 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte(),
            closingLabel
        )
        return withSeos.append((closingLabel[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Each value is XORed with this key and then narrowed with toInt and toByte or toShort, so
         * only the key's low 32, 16 or 8 bits take effect.
         */
        private const val XOR_KEY = 0xbb1dfb05619b404L

        private val offsetKey = -943754387
        private val lengthKey = 1444525108
        private val charKey = -1644268317
        /**
         * Whether this table is null decides whether decode reads bytes or encodedShorts.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed = 245

        /**
         * Decodes one encoded string into out[0]; reflective failures are rethrown as their cause.
         */
        private fun decode(
            offset: Int,
            seed: Int,
            lengthIndex: Int,
            shift: Short,
            mask: Byte,
            out: Array<Any?>
        ) {
            // state carries the read position, loop index and current and previous characters, and
            // it is shared with the reflectively invoked method further down.
            val state = DecodeState()
            val builder = StringBuilder()

            var length = try {
                // The cache means the reflective lookup runs only once per key, and the lookup at
                // 168 uses the same key, so whichever call runs first fills it for both.
                val cached = ReflectionCache.methodCache[-89496303]
                val method = if (cached != null) {
                    cached
                } else {
                    val cls = ReflectionCache.resolveClass(
                        19 + TextUtils.getOffsetBefore("", 0),
                        (7648 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                        573 + KeyEvent.getModifierMetaStateMask().toByte()
                    ) as Class<*>
                    val nameStart = (nameSeed and 3).toByte()
                    val nameOffset = (-nameStart).toByte()
                    val found = cls.getMethod(
                        decodeName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-89496303] = found
                    found
                }
                (method as Method).invoke(null, lengthIndex, lengthKey) as Int
            } catch (t: Throwable) {
                // Method.invoke wraps any thrown exception in InvocationTargetException, so
                // rethrowing the cause lets callers see the original exception.
                throw t.cause ?: t
            }

            // A result of -1 means the length is not returned directly and must be read from the
            // encoded tables.
            val fromTable = length == -1
            if (fromTable) {
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each byte goes through the one-argument method cached under 64917061 into a
                    // new array of the same size, and encodedBytes itself is left unchanged.
                    for (index in table.indices) {
                        val encoded = table[index]
                        decoded[index] = try {
                            val cached = ReflectionCache.methodCache[64917061]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val cls = ReflectionCache.resolveClass(
                                    27 + KeyEvent.getDeadChar(0, 0),
                                    (29692 + TextUtils.getOffsetAfter("", 0)).toChar(),
                                    373 + ViewConfiguration.getZoomControlsTimeout().sign
                                ) as Class<*>
                                val nameStart = 0.toByte()
                                val nameOffset = (nameStart - 1).toByte()
                                val found = cls.getMethod(
                                    decodeName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methodCache[64917061] = found
                                found
                            }
                            (method as Method).invoke(null, encoded.toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = encodedBytes
                    val position = try {
                        val cached = ReflectionCache.methodCache[-89496303]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val cls = ReflectionCache.resolveClass(
                                20 - ViewConfiguration.getZoomControlsTimeout().sign,
                                (7648 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                572 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val nameStart = (nameSeed and 3).toByte()
                            val nameOffset = (-nameStart).toByte()
                            val found = cls.getMethod(
                                decodeName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[-89496303] = found
                            found
                        }
                        (method as Method).invoke(null, offset, offsetKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // Truncating to a byte keeps the length between -128 and 127, so a sum that
                    // overflows wraps round and may land at zero or below.
                    length = ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((encodedShorts!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips all character building, and out[0] then receives an
            // empty string.
            if (length > 0) {
                // This is where reading starts, and it moves backwards from here. For example,
                // offset 10 and length 5 from the table give 10 + 5 - 2 + 1 = 14, plus the key
                // term.
                state.position = offset + length - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + if (fromTable) 1 else 0

                val result = try {
                    val cached = ReflectionCache.methodCache[1964651894]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val cls = ReflectionCache.resolveClass(
                            20 - ExpandableListView.getPackedPositionGroup(0L),
                            (-1 + ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                            1201 + (Process.myTid() shr 22)
                        ) as Class<*>
                        val nameStart = 3.toByte()
                        val nameOffset = (nameStart - 4).toByte()
                        val found = cls.getMethod(
                            decodeName(nameStart.toInt(), nameOffset.toShort(), (nameOffset + 1).toByte().toShort()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[1964651894] = found
                        found
                    }
                    (method as Method).invoke(null, state, seed, charKey, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(state.currentChar)
                // Each later character is built from the one before, so previousChar has to be set
                // before the loop starts.
                state.previousChar = state.currentChar

                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                // The XORed copy only decides which branch runs, because the loop reads
                // encodedBytes or encodedShorts directly.
                val useBytes = table != null

                // Index 0 is the character already appended, so the loop adds length - 1 more
                // characters.
                state.index = 1
                while (state.index < length) {
                    if (useBytes) {
                        val value = (encodedBytes!![state.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character equals the previous code plus ((value + shift) as a byte
                        // XOR mask). For example, a previous code of 65 with value 3, shift 2 and
                        // mask 0 gives 65 + 5 = 70.
                        state.currentChar = (state.previousChar.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![state.position--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.index++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Builds a reflective method name from [nameBytes].
         */
        private fun decodeName(start: Int, offset: Short, size: Short): String {
            // offset plus 4 is the starting point, and the pre-increment in the loop makes offset
            // + 5 the first nameBytes entry that is read.
            var index = offset.toInt()
            val source = nameBytes
            index += 4
            // The first byte of every name is start + 103, and each later byte is the previous
            // byte minus the next entry of nameBytes.
            var value = start + 103
            var position = 0
            // The name is 1 - 3 * size bytes long, so size -2 gives 7 bytes, and last then becomes
            // 6, the final index.
            var last = 1 - 3 * size
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = index
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    result[position] = value.toByte()
                    // The return happens right after the final byte is written, so nameBytes is
                    // not read past the last entry that is needed.
                    if (position == last) {
                        // Each byte becomes the char with the same low byte and a zero high byte
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                // Subtracts the delta read from nameBytes, so an entry of -1 after a byte of 103
                // gives 104.
                value = previous + -delta
                emit = true
            }
        }
    }
}
