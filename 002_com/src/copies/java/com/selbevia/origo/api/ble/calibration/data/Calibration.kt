/*
 * Holds one reader's calibration settings, with equality and hashing keyed on the reader address
 * alone. The four properties are serialized by Gson under fixed JSON names. `toString` builds its
 * text by joining labels produced by `decode` with the four properties. `decode` builds each label
 * from its input, a character table and a shift; the table and shift come from static methods
 * found by reflection. Those methods are looked up once and cached in
 * `ReflectiveBridge.methodCache`, and `methodName` supplies some of their names.
 */
package com.selbevia.origo.api.ble.calibration.data

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.selvarel.stream.Range
import com.google.gson.annotations.SerializedName
import com.selbevia.origo.api.ble.calibration.OrigoReaderCalibrationManager.ReadRange
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import java.util.Objects
import kotlin.math.sign

/**
 * Calibration for a reader.
 * @param readerAddress Address of the reader.
 * @param readRange [ReadRange] the calibration uses.
 * @param customRangeOffset Offset for the custom range.
 * @param isApplyToAllReaders Whether to apply the calibration to all readers or to the one reader
 * it was tuned for.
 * */
data class Calibration(
    @SerializedName(value = "readerAddress") val readerAddress: String,
    @SerializedName(value = "customRangeOffset") val customRangeOffset: Int,
    @SerializedName(value = "readRange") val readRange: ReadRange,
    @SerializedName(value = "isApplyToAllReader") val isApplyToAllReaders: Boolean
) {
    /**
     * Takes the read range before the offset and passes both on to the primary constructor in its
     * order.
     */
    constructor(
        readerAddress: String,
        readRange: ReadRange,
        customRange: Int,
        isApplyToAllReaders: Boolean
    ) : this(readerAddress, customRange, readRange, isApplyToAllReaders)

    /**
     * Sets `customRangeOffset` to 0 for calibrations made without a custom range.
     */
    constructor(
        readerAddress: String,
        readRange: ReadRange,
        isApplyToAllReaders: Boolean
    ) : this(
        readerAddress,
        0,
        readRange,
        isApplyToAllReaders
    )

    /**
     * Only the exact class and `readerAddress` are compared, so two calibrations for the same
     * reader count as equal even when their range, offset or apply-to-all flag differ; a set or
     * map key keeps at most one per address.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as Calibration
        return readerAddress == that.readerAddress
    }

    /**
     * Hashes only `readerAddress` so that it agrees with `equals`; if `equals` ever compares more
     * fields, this must change with it.
     */
    override fun hashCode(): Int {
        return Objects.hash(readerAddress)
    }

    /**
     * Appends, in order, a label, the address, a label, the offset, a label, the read range, a
     * label, the apply-to-all flag and a closing label; each label comes from `decode` through a
     * one-element array.
     */
    override fun toString(): String {
        // 129 is only the starting capacity; the builder grows if the text is longer.
        val builder = StringBuilder(129)
        val threadTime = SystemClock.currentThreadTimeMillis()
        val part0 = arrayOfNulls<Any>(1)
        // `decode` returns nothing and writes its result into `part0[0]`, which is then cast to
        // `String` and interned.
        decode(null, 126 + threadTime.sign, null, "", part0)
        builder.append((part0[0] as String).intern()).append(readerAddress)
        val part1 = arrayOfNulls<Any>(1)
        decode(null, 127 - TextUtils.getOffsetBefore("", 0), null, "", part1)
        builder.append((part1[0] as String).intern()).append(customRangeOffset)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val part2 = arrayOfNulls<Any>(1)
        decode(null, 127 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1), null, "", part2)
        builder.append((part2[0] as String).intern()).append(readRange)
        val part3 = arrayOfNulls<Any>(1)
        decode(null, 127 - Color.red(0), null, "", part3)
        builder.append((part3[0] as String).intern()).append(isApplyToAllReaders)
        val part4 = arrayOfNulls<Any>(1)
        decode(null, 128 + TextUtils.lastIndexOf("", '0', 0, 0), null, "", part4)
        return builder.append((part4[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Source table for `decode`; when it is non-null, each entry is mapped through a
         * reflective call before use.
         */
        private val alphabet: CharArray? = charArrayOf()
        /**
         * Argument passed to the reflective call that yields the `shift` value subtracted from
         * every output character.
         */
        private val shiftSeed = 1585975879
        private val useChars = true
        /**
         * Checked before `useChars`, so while both are true `decode` takes the `data` bytes path.
         */
        private val useBytes = true
        /**
         * Source of the differences `methodName` subtracts to produce each byte after the first.
         */
        private val nameData: ByteArray? = byteArrayOf()

        /** Decodes an obfuscated string and stores the result in out[0]. */
        private fun decode(key: String?, offset: Int, codes: IntArray?, data: String?, out: Array<Any?>) {
            // `data` and `key` are converted up front; the one the chosen path needs is later
            // asserted non-null with `!!`.
            val bytes = data?.toByteArray(charset(""))
            val chars = key?.toCharArray()
            // `state` holds the loop's length and index; the byte and char loops hand it to a
            // reflective call that is expected to advance the index.
            val state = Range()
            val source = alphabet
            var table = source
            if (source != null) {
                val mapped = CharArray(source.size)
                for (index in source.indices) {
                    mapped[index] = try {
                        // Each reflective method is resolved once, stored under a fixed integer
                        // key and reused on later calls.
                        var method = ReflectiveBridge.methodCache[-682636429]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val type = ReflectiveBridge.resolve(
                                19 - KeyEvent.keyCodeFromString(""),
                                (35113 + TextUtils.lastIndexOf("", '0')).toChar(),
                                1393 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            method = type.getMethod("", Integer.TYPE)
                            ReflectiveBridge.methodCache[-682636429] = method
                        }
                        (method as Method).invoke(null, source[index].code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the cause, for example the one held by an
                        // `InvocationTargetException`, so callers see the underlying exception.
                        throw e.cause ?: e
                    }
                }
                // From here on `table` is the mapped copy, not `alphabet` itself.
                table = mapped
            }

            // The same shift is applied to every character of the output.
            val shift = try {
                var method = ReflectiveBridge.methodCache[-1269009082]
                if (method == null) {
                    val type = ReflectiveBridge.resolve(
                        20 - Color.green(0),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                        1101 - (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>
                    method = type.getMethod(methodName(0, 0, 1), Integer.TYPE)
                    ReflectiveBridge.methodCache[-1269009082] = method
                }
                (method as Method).invoke(null, shiftSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Reads `input` from its end: with length 3, index 0 reads `input[2]` and index 2
            // reads `input[0]`, so the output reverses the input; each byte plus `offset` selects
            // a table entry, from which `shift` is subtracted.
            if (useBytes) {
                val input = bytes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = table!![input[state.length - 1 - state.index] + offset] - shift
                    // `state.index` is not incremented in this loop; the loop only ends if the
                    // reflective call on `state` advances it.
                    try {
                        var method = ReflectiveBridge.methodCache[1793570052]
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectiveBridge.resolve(
                                19 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                (2982 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                                1221 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                            ) as Class<*>
                            method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache[1793570052] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            if (useChars) {
                val input = chars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Unlike the byte path, this one subtracts `offset` from the character code to
                    // pick the table entry.
                    result[state.index] = table!![input[state.length - 1 - state.index].code - offset] - shift
                    try {
                        var method = ReflectiveBridge.methodCache[1793570052]
                        if (method == null) {
                            val type = ReflectiveBridge.resolve(
                                20 + TextUtils.lastIndexOf("", '0', 0),
                                (2982 - TextUtils.indexOf("", "", 0)).toChar(),
                                1221 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>
                            method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache[1793570052] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Fallback path over `codes`; here the loop increments `state.index` itself.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = table!![input[state.length - 1 - state.index] - offset] - shift
                state.index++
            }
            out[0] = String(result)
        }

        /** Builds a reflective method name from [nameData]. */
        private fun methodName(index: Int, halfLength: Byte, seed: Short): String {
            val source = nameData
            var value = 3 * seed + 112
            val length = 2 * halfLength + 1
            var position = 3 - 4 * index
            var written = 0
            val result = ByteArray(length)
            var minuend = 0
            var subtrahend = 0
            var write: Boolean
            // Without `nameData`, the loop starts with a subtraction step of `position` minus
            // `length` instead of writing the seed byte first.
            if (source == null) {
                minuend = position
                subtrahend = length
                write = false
            } else {
                write = true
            }
            while (true) {
                if (write) {
                    position++
                    result[written++] = value.toByte()
                    if (written == length) {
                        // Each byte is read as unsigned (0 to 255) and turned into the character
                        // with that code.
                        return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                    }
                    minuend = value
                    subtrahend = source!![position].toInt()
                    write = false
                    continue
                }
                value = minuend - subtrahend
                write = true
            }
        }
    }
}
