/*
 * Gives each thread its own SimpleDateFormat whose pattern is not written as a literal but rebuilt
 * at runtime by decrypt from the companion's packed chars and key. initialValue calls
 * createFormat, which has decrypt fill a one-element result array and then builds the formatter
 * with Locale.ENGLISH. decrypt resolves helper methods by reflection through ClassLookup and
 * caches each Method in ClassLookup.methodCache under a fixed integer key, so each lookup runs at
 * most once while the cache keeps it. decodeName rebuilds the helper names it needs from the data
 * bytes. All companion fields are shared by every thread, and the counters are rewritten on each
 * call.
 */
package com.assaabloy.mobilekeys.api.internal.format

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ClassLookup
import com.cipher.state.CipherState
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * As a ThreadLocal, initialValue runs on a thread's first get, so threads never share one
 * SimpleDateFormat, whose parse and format calls keep mutable internal state.
 */
class DateFormatThreadLocal internal constructor() : ThreadLocal<SimpleDateFormat>() {

    /**
     * Returns the formatter from createFormat; the index and step writes around it only move
     * companion counters, which createFormat reads to choose its exit path.
     */
    public override fun initialValue(): SimpleDateFormat {
        index = (step + 51) % 128
        val format = createFormat()
        step = (index + 47) % 128
        return format
    }

    companion object {
        /**
         * Byte deltas read by decodeName when it rebuilds a reflected method name.
         */
        private var data = byteArrayOf()
        /**
         * decrypt passes dataOffset - 5 to decodeName as its marker, so the value 5 makes that
         * marker zero.
         */
        private var dataOffset: Int = 5
        private var sequenceA: Int = 0
        private var sequenceB: Int = 1
        private var index: Int = 0
        private var step: Int = 1
        /**
         * Source of the lookup table; decrypt maps every entry through a reflected transform
         * before indexing into it.
         */
        private var chars = charArrayOf()
        /**
         * Mapped through the same transform as chars; the resulting keyChar is the table's row
         * width, so a cell is row * keyChar.code + column.
         */
        private var key: Char = '\u52e4'

        @JvmStatic
        private fun createFormat(): SimpleDateFormat {
            // A one-element array serves as an out-parameter because decrypt returns nothing.
            val result = arrayOfNulls<Any>(1)
            // The date pattern is stored encoded and decoded at runtime.
            decrypt(
                (57 + Color.green(0)).toByte(),
                "",
                23 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                result,
            )
            // The decoded text is interned and used as the pattern; Locale.ENGLISH keeps month and
            // day names the same on any device locale.
            val format = SimpleDateFormat((result[0] as String).intern(), Locale.ENGLISH)
            // step starts at 1, so next is 44; initialValue then sets step to (44 + 47) % 128 =
            // 91, giving 134 next time. These updates keep step odd, so next stays even.
            val next = step + 43
            index = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return format
        }

        @JvmStatic
        private fun decrypt(offset: Byte, password: String?, nonce: Int, result: Array<Any?>) {
            // A null password only fails, with NullPointerException at input!!, when nonce is odd
            // or greater than 1.
            val input = password?.toCharArray()
            val state = CipherState()

            // Map the lookup table through the shared character transform.
            val table = CharArray(chars.size)
            // table has the same length as chars; each entry is the reflected transform, cached
            // under 162923692, applied to the matching char code.
            for (position in chars.indices) {
                table[position] = try {
                    val method = ClassLookup.methodCache.get(162923692) ?: run {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        // The sign of elapsedRealtimeNanos, -1, 0 or 1, is subtracted from 841;
                        // time since boot is positive on a running device, giving 840.
                        val created = (ClassLookup.loadClass(
                            (58211 + TextUtils.indexOf("", "")).toChar(),
                            841 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            16 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ClassLookup.methodCache.put(162923692, created)
                        created
                    }
                    (method as Method).invoke(null, chars[position].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the target's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the original error; other failures are
                    // rethrown unchanged.
                    throw e.cause ?: e
                }
            }

            val keyChar = try {
                val method = ClassLookup.methodCache.get(162923692) ?: run {
                    val created = (ClassLookup.loadClass(
                        (58211 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        840 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        16 + KeyEvent.getDeadChar(0, 0),
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ClassLookup.methodCache.put(162923692, created)
                    created
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // nonce is the output length, and size is how many leading chars go through pairing.
            var size = nonce
            val output = CharArray(size)
            // Pairing needs an even count, so an odd length decodes its last char on its own. For
            // example, nonce 23 sets size to 22 and output[22] = input[22] - offset.
            if (size % 2 != 0) {
                // sequenceB is never assigned in this file, so branch is 24, even, and the else
                // path runs.
                val branch = sequenceB + 23
                sequenceA = branch % 128
                if (branch % 2 != 0) {
                    size += 66
                    output[size] = (input!![size].code + offset).toChar()
                } else {
                    size--
                    output[size] = (input!![size].code - offset).toChar()
                }
            }

            // Characters are decoded in pairs against the lookup table.
            if (size > 1) {
                // Pairs start at 0, 2, 4 and so on; because size is even here, index + 1 never
                // reaches size.
                state.index = 0
                while (state.index < size) {
                    // With sequenceB fixed at 1, branch is 90, even, so the second char is the
                    // adjacent input[index + 1].
                    val branch = sequenceB + 89
                    sequenceA = branch % 128
                    if (branch % 2 != 0) {
                        state.first = input!![state.index]
                        state.second = input[state.index shl 0]
                    } else {
                        state.first = input!![state.index]
                        state.second = input[state.index + 1]
                    }
                    // An equal pair bypasses the table: each char just loses offset. With offset
                    // 57, a code of 100 becomes 43.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - offset).toChar()
                        output[state.index + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The reflected helper gets state and keyChar; the branches below then
                        // compare its result with state.secondColumn and read state's row and
                        // column fields.
                        val column = try {
                            val method = ClassLookup.methodCache.get(1649662992) ?: run {
                                val lookupClass = ClassLookup.loadClass(
                                    (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                    1286 + ExpandableListView.getPackedPositionType(0L),
                                    27 - Gravity.getAbsoluteGravity(0, 0),
                                ) as Class<*>
                                // With dataOffset at 5 the marker is zero, and decodeName receives
                                // it as count, start and base.
                                val marker = (dataOffset - 5).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeName(marker, marker.toInt(), marker, names)
                                val created = lookupClass.getMethod(
                                    names[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java,
                                )
                                ClassLookup.methodCache.put(1649662992, created)
                                created
                            }
                            (method as Method).invoke(
                                null,
                                state, state, keyChar.code,
                                state, state, keyChar.code,
                                state, state, keyChar.code,
                                state, state, keyChar.code,
                                state,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the helper's result equals secondColumn, a second reflected helper
                        // supplies the first cell, and the second char keeps its own row and
                        // column.
                        if (column == state.secondColumn) {
                            val firstCell = try {
                                val method = ClassLookup.methodCache.get(2123651890) ?: run {
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val lookupClass = ClassLookup.loadClass(
                                        KeyEvent.normalizeMetaState(0).toChar(),
                                        1006 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                                        14 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    ) as Class<*>
                                    val marker = (dataOffset - 5).toByte()
                                    val names = arrayOfNulls<Any>(1)
                                    decodeName(marker, marker.toInt(), (marker + 1).toByte(), names)
                                    val created = lookupClass.getMethod(
                                        names[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                    )
                                    ClassLookup.methodCache.put(2123651890, created)
                                    created
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, keyChar.code,
                                    keyChar.code, state, state,
                                    keyChar.code, keyChar.code, state,
                                    keyChar.code, state,
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondCell = state.secondRow * keyChar.code + state.secondColumn
                            output[state.index] = table[firstCell]
                            output[state.index + 1] = table[secondCell]
                        } else if (state.firstRow != state.secondRow) {
                            val firstCell = state.firstRow * keyChar.code + state.secondColumn
                            val secondCell = state.secondRow * keyChar.code + state.firstColumn
                            output[state.index] = table[firstCell]
                            output[state.index + 1] = table[secondCell]
                        } else {
                            // Same row: step both columns back by one.
                            state.firstColumn = (state.firstColumn + keyChar.code - 1) % keyChar.code
                            state.secondColumn = (state.secondColumn + keyChar.code - 1) % keyChar.code
                            val firstCell = state.firstRow * keyChar.code + state.firstColumn
                            val secondCell = state.secondRow * keyChar.code + state.secondColumn
                            output[state.index] = table[firstCell]
                            output[state.index + 1] = table[secondCell]
                            sequenceA = (sequenceB + 63) % 128
                        }
                    }
                    // Each pass consumes two chars; sequenceA is only written, never read, by this
                    // loop.
                    state.index += 2
                    sequenceA = (sequenceB + 21) % 128
                }
            }

            // Every output char, including an odd trailing one and equal pairs, is XORed with
            // 0x359a after the table step; applying the same XOR twice restores a char.
            for (position in output.indices) {
                output[position] = (output[position].code xor 0x359a).toChar()
            }
            result[0] = String(output)
        }

        @JvmStatic
        private fun decodeName(count: Byte, start: Int, base: Byte, result: Array<Any?>) {
            // Builds 1 - 4 * count bytes, so count 0 gives one byte and -1 gives five; a positive
            // count gives a negative size and NegativeArraySizeException. The first byte is 122 -
            // 57 * base, and each later byte adds the next data value starting at data[2 * start +
            // 4], truncating to a byte. With start 0 and count -1, it reads data[4] through
            // data[7].
            var position = 2 * start + 4
            var value = 122 - 57 * base
            var written = 0
            val bytes = ByteArray(1 - 4 * count)
            while (true) {
                bytes[written++] = value.toByte()
                if (written == bytes.size) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name keeps the
                    // computed length.
                    result[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += data[position]
                position++
            }
        }
    }
}
