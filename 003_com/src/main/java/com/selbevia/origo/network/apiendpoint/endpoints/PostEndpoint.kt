/*
 * Builds a POST endpoint whose base-class format string and fourth argument are produced at
 * construction time by decodeString instead of being stored as plain literals. decodeString turns
 * a char array into text in three stages: an optional single trailing char, a pairwise
 * substitution against a table, and a final XOR over every char. The table, the grid width and two
 * of the pair calculations come from static methods found through ReflectionBridge and cached in
 * its shared methodRegistry under fixed integer keys. All instances share the companion's counters
 * and key fields, and every decode call rewrites those counters.
 */
package com.selbevia.origo.network.apiendpoint.endpoints

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import java.lang.reflect.Method

/**
 * The first base argument is a decoded format string with priKey filled in; both decoded strings
 * are interned, so equal results share one String instance.
 */
class PostEndpoint(
    priKey: String,
    endpoint: String,
    headers: List<Pair<String, String>>,
) : OrigoApiEndpoint(
        String.format(
            decodeString("", (24 + Color.red(0)).toByte(), 40 - KeyEvent.keyCodeFromString("")).intern(),
            priKey,
        ),
        OrigoApiEndpoint.HttpMethod.POST,
        endpoint,
        decodeString("", (59 + TextUtils.indexOf("", '0')).toByte(), 62 + Process.getGidForName("")).intern(),
        headers,
    ) {

    /**
     * Companion initializers run in textual order, so initKeys runs after keyBytes and keyOffset
     * get their defaults and before stateSlot, stateCounter, keyChars and keyChar are assigned.
     */
    companion object {
        /**
         * Byte source for decodeName; each emitted name byte after the first is the previous byte
         * minus the entry read here.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset: Int = 0

        init {
            initKeys()
        }

        /**
         * stateSlot and stateCounter feed each other: every step adds a constant to one, stores it
         * modulo 128 in the other, and the step's parity picks a branch. With stateCounter = 1 and
         * a non-null raw, step = 100 and stateSlot = 100.
         */
        private var stateSlot: Int = 0
        private var stateCounter: Int = 1
        private var keyChars: CharArray? = charArrayOf()
        /**
         * Passed through the cached reflective method to give keyCode, which serves as both the
         * grid row width and the modulus in the pair arithmetic.
         */
        private var keyChar: Char = '\u8e4e'

        private fun initKeys() {
            keyBytes = byteArrayOf()
            keyOffset = 112
        }

        // Failures inside reflective calls surface as their underlying cause when there is one
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps errors in InvocationTargetException, so rethrowing the cause
                // exposes the real exception; an exception without a cause is rethrown unchanged.
                throw e.cause ?: e
            }

        /**
         * Runs lookup only when methodRegistry has no entry for the key, then stores the result,
         * so later calls with the same key skip resolveClass and getMethod entirely.
         */
        private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ReflectionBridge.methodRegistry[key]
            if (cached != null) {
                // Entries under these keys are stored as Method by this helper, which makes the
                // cast hold for values it put there.
                return cached as Method
            }
            val method = lookup()
            ReflectionBridge.methodRegistry[key] = method
            return method
        }

        // Pairwise table substitution keyed by a looked-up char, followed by an XOR pass
        private fun decodeString(
            raw: String?,
            offset: Byte,
            length: Int,
        ): String {
            // A null raw leaves input null, so the input!! reads below throw NullPointerException
            // as soon as the odd-length step or the pair loop runs.
            var input: CharArray? = null
            if (raw != null) {
                val step = stateCounter + 99
                stateSlot = step % 128
                input = raw.toCharArray()
            }
            // Scratch object: kind is the pair cursor, tagA and tagC hold the pair's char codes,
            // and its width, height, depth and extent fields are read after the reflective calls
            // that receive it.
            val fieldSet = FieldSet()

            // Every keyChars entry is mapped through the method cached under 1619980513; because
            // both branches share that key, after the first lookup the branch only affects which
            // lookup would have run on a miss.
            var table = keyChars
            if (table != null) {
                val source = table
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    // Example: stateSlot 100 gives step 181, so stateCounter becomes 53 and the
                    // odd branch is taken.
                    val step = stateSlot + 81
                    stateCounter = step % 128
                    mapped[i] =
                        if (step % 2 == 0) {
                            unwrapped {
                                cachedMethod(1619980513) {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    (
                                        ReflectionBridge.resolveClass(
                                            66 - TextUtils.indexOf("", ""),
                                            (39378 - uptimeMillis.compareTo(0L)).toChar(),
                                            17 + TextUtils.indexOf("", "", 0),
                                        ) as Class<*>
                                    ).getMethod("", Int::class.javaPrimitiveType)
                                }.invoke(null, source[i].code) as Char
                            }
                        } else {
                            unwrapped {
                                cachedMethod(1619980513) {
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    (
                                        ReflectionBridge.resolveClass(
                                            67 - zoomControlsTimeout.compareTo(0L),
                                            (39377 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                            17 - TextUtils.getCapsMode("", 0, 0),
                                        ) as Class<*>
                                    ).getMethod("", Int::class.javaPrimitiveType)
                                }.invoke(null, source[i].code) as Char
                            }
                        }
                }
                table = mapped
            }

            // The same cached method also maps keyChar, and the resulting code is used as the grid
            // width.
            val keyCode =
                unwrapped {
                    cachedMethod(1619980513) {
                        (
                            ReflectionBridge.resolveClass(
                                66 + View.combineMeasuredStates(0, 0),
                                (39377 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                                18 + KeyEvent.getModifierMetaStateMask().toByte(),
                            ) as Class<*>
                        ).getMethod("", Int::class.javaPrimitiveType)
                    }.invoke(null, keyChar.code) as Char
                }.code

            // An odd length handles one char up front so the pair loop sees an even count. In the
            // even-step branch, length 5 becomes size 4, output[4] = input[4] - offset, and the
            // loop then handles pairs 0–1 and 2–3.
            var size = length
            val output = CharArray(size)
            if (size % 2 != 0) {
                val step = stateCounter + 111
                stateSlot = step % 128
                if (step % 2 != 0) {
                    size += 13
                    output[size] = (input!![size].code / offset).toChar()
                } else {
                    size--
                    output[size] = (input!![size].code - offset).toChar()
                }
            }

            // The loop needs at least two chars and advances kind by 2, so each round writes
            // exactly output[kind] and output[kind + 1].
            if (size > 1) {
                val step = stateSlot + 23
                stateCounter = step % 128
                fieldSet.kind = 0
                while (fieldSet.kind < size) {
                    val round = stateCounter + 85
                    stateSlot = round % 128
                    val chars = input!!
                    // kind ushr 0 equals kind, so in odd rounds tagC equals tagA and the pair
                    // takes the subtract-offset path below.
                    if (round % 2 != 0) {
                        fieldSet.tagA = chars[fieldSet.kind].code
                        fieldSet.tagC = chars[fieldSet.kind ushr 0].code
                    } else {
                        fieldSet.tagA = chars[fieldSet.kind].code
                        fieldSet.tagC = chars[fieldSet.kind + 1].code
                    }
                    // Equal chars skip the table: each is shifted down by offset, so codes 100 and
                    // 100 with offset 3 both become 97.
                    if (fieldSet.tagA == fieldSet.tagC) {
                        output[fieldSet.kind] = (fieldSet.tagA - offset).toChar()
                        output[fieldSet.kind + 1] = (fieldSet.tagC - offset).toChar()
                    } else {
                        // The column value comes from the method cached under -266014346, whose
                        // name decodeName builds; it receives fieldSet and keyCode in a fixed
                        // interleaved order.
                        val column =
                            unwrapped {
                                cachedMethod(-266014346) {
                                    (
                                        ReflectionBridge.resolveClass(
                                            860 - ExpandableListView.getPackedPositionType(0L),
                                            (10719 + Color.green(0)).toChar(),
                                            19 + (ViewConfiguration.getTouchSlop() shr 8),
                                        ) as Class<*>
                                    ).getMethod(
                                        decodeName(0, 0, 0),
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                        Any::class.java,
                                        Int::class.javaPrimitiveType,
                                        Any::class.java,
                                    )
                                }.invoke(
                                    null,
                                    fieldSet,
                                    fieldSet,
                                    keyCode,
                                    fieldSet,
                                    fieldSet,
                                    keyCode,
                                    fieldSet,
                                    fieldSet,
                                    keyCode,
                                    fieldSet,
                                    fieldSet,
                                    keyCode,
                                    fieldSet,
                                ) as Int
                            }
                        // First case: the column result matches extent, so a second reflective
                        // call gives the first table index, while the second index is row-major,
                        // height * keyCode + extent.
                        if (column == fieldSet.extent) {
                            val height =
                                unwrapped {
                                    cachedMethod(1447667381) {
                                        (
                                            ReflectionBridge.resolveClass(
                                                802 - (ViewConfiguration.getScrollBarSize() shr 8),
                                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                                19 - TextUtils.indexOf("", "", 0, 0),
                                            ) as Class<*>
                                        ).getMethod(
                                            decodeName(0, 0, 1),
                                            Any::class.java,
                                            Any::class.java,
                                            Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType,
                                            Any::class.java,
                                            Any::class.java,
                                            Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType,
                                            Any::class.java,
                                            Int::class.javaPrimitiveType,
                                            Any::class.java,
                                        )
                                    }.invoke(
                                        null,
                                        fieldSet,
                                        fieldSet,
                                        keyCode,
                                        keyCode,
                                        fieldSet,
                                        fieldSet,
                                        keyCode,
                                        keyCode,
                                        fieldSet,
                                        keyCode,
                                        fieldSet,
                                    ) as Int
                                }
                            val height2 = fieldSet.height * keyCode + fieldSet.extent
                            output[fieldSet.kind] = table!![height]
                            output[fieldSet.kind + 1] = table[height2]
                        } else if (fieldSet.width == fieldSet.height) {
                            fieldSet.depth = (fieldSet.depth + keyCode - 1) % keyCode
                            fieldSet.extent = (fieldSet.extent + keyCode - 1) % keyCode
                            // Row-major index: with width 2, keyCode 5 and depth 4, the index is 2
                            // * 5 + 4 = 14.
                            val height = fieldSet.width * keyCode + fieldSet.depth
                            val height2 = fieldSet.height * keyCode + fieldSet.extent
                            output[fieldSet.kind] = table!![height]
                            output[fieldSet.kind + 1] = table[height2]
                        } else {
                            // Remaining case swaps columns: width's row takes extent's column and
                            // height's row takes depth's column.
                            val height = fieldSet.width * keyCode + fieldSet.extent
                            val height2 = fieldSet.height * keyCode + fieldSet.depth
                            output[fieldSet.kind] = table!![height]
                            output[fieldSet.kind + 1] = table[height2]
                        }
                    }
                    fieldSet.kind += 2
                }
            }

            // Final pass XORs every output char, including any char set by the odd-length step,
            // with 0x359a; it also keeps advancing stateSlot.
            for (i in output.indices) {
                val step = stateCounter + 103
                stateSlot = step % 128
                output[i] = (output[i].code xor 0x359a).toChar()
            }
            // The result always has exactly length chars, because output was sized from length
            // before any size adjustment.
            return String(output)
        }

        // Builds a reflective method name from keyBytes
        private fun decodeName(
            first: Int,
            second: Byte,
            third: Short,
        ): String {
            // Output size is 1 - 3 * second, so second = -1 yields 4 bytes with last = 3; value
            // starts at 2 * third + 70, and position starts at 3 - 2 * first.
            val source = keyBytes
            var last = 1 - 3 * second
            var index = 0
            var position = 3 - 2 * first
            var value = 2 * third
            value += 70
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no keyBytes, the first pass subtracts last from value before emitting. With
            // keyBytes present, value is emitted unchanged as the first byte.
            if (source == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            // Alternates between emitting value and subtracting delta. After each emit, position
            // is incremented before the read, so with first = 0 the first delta comes from
            // keyBytes[4], then keyBytes[5], and so on.
            while (true) {
                if (emit) {
                    out[index] = value.toByte()
                    position++
                    if (index == last) {
                        // Returns once the byte at index last is written; ISO_8859_1 maps each
                        // byte to exactly one char.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    index++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                value = previous - delta
                emit = true
            }
        }
    }
}
