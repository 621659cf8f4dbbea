/*
 * StatisticsRecord builds a BasicEvent of category STATISTICS_RECORD that stores the given tag
 * list under a key string produced by the companion's decoder. The companion's init block fills a
 * char table and a byte table and sets several counters. decodeKey then runs decodeString, which
 * maps each table char through a method found by reflection and transforms a slice of the result
 * char by char. It may then rotate, reverse and shift that slice. decodeMethodName builds the
 * reflected method names from the byte table, and each Method found is stored in
 * LookupTables.methodCache under a fixed integer key so later calls reuse it.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.decoder.runtime.IndexHolder
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

/**
 * The one-element array is spread into BasicEvent's vararg, so exactly one key-to-tags pair is
 * passed, and decodeKey runs again for every record constructed because its result is not kept.
 */
class StatisticsRecord(tags: List<String>) :
    BasicEvent(StatisticsEvent2.Category.STATISTICS_RECORD, *arrayOf(decodeKey() to tags)) {
    companion object {

        /**
         * Source characters for decodeString; while it is null, the per-char mapping pass is
         * skipped and the slice is copied from null.
         */
        private var charTable: CharArray? = null
        private var initState = 0
        private var initSeed = 0
        /**
         * decodeState and decodeSeed persist across decodeString calls; the parity of decodeState
         * + 19 chooses which branch handles a char whose flag byte is 1.
         */
        private var decodeState = 0
        private var decodeSeed = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * nameBytes is filled before charTable, and initState ends as (1 + 65) % 128 = 66.
         */
        init {
            initNameBytes()
            decodeState = 0
            decodeSeed = 1
            initState = 0
            initSeed = 1
            initCharTable()
            val next = initSeed + 65
            initState = next % 128
        }

        private fun initCharTable() {
            charTable = charArrayOf()
        }

        /**
         * Fills the byte table that decodeMethodName reads deltas from.
         */
        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 33
        }

        /**
         * The result comes back through a one-element array, and intern() returns the canonical
         * instance, so every record shares one key String.
         */
        private fun decodeKey(): String {
            val records = arrayOfNulls<Any>(1)
            decodeString(false, "", intArrayOf(), records)
            return (records[0] as String).intern()
        }

        // Decodes an obfuscated string; the per-character transforms are resolved by reflection and cached.
        private fun decodeString(reverse: Boolean, encoded: String?, params: IntArray, decoded: Array<Any?>) {
            // ISO_8859_1 turns each char into exactly one byte, so strBytes[i] lines up with char
            // i of encoded; a null encoded skips the per-char pass.
            val strBytes = if (encoded != null) encoded.toByteArray(StandardCharsets.ISO_8859_1) else null
            val holder = IndexHolder()
            // params holds four values: the start offset into the table, the slice length, the
            // amount subtracted from each char, and the left rotation count.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var keyCharArr = charTable

            if (keyCharArr != null) {
                val sourceChars = keyCharArr
                // The mapped chars go into a new array, so charTable itself stays unchanged
                // between calls.
                val keyCharArr2 = CharArray(sourceChars.size)
                var i = 0
                while (i < sourceChars.size) {
                    val index = i
                    val keyChar = sourceChars[i]
                    try {
                        var method = LookupTables.methodCache.get(1519987867)
                        if (method == null) {
                            val cls = LookupTables.invokeMixed(
                                1033 - KeyEvent.keyCodeFromString(""),
                                (64889 - TextUtils.indexOf("", '0')).toChar(),
                                19 + ExpandableListView.getPackedPositionGroup(0L)
                            ) as Class<*>
                            // The table length is narrowed to a byte before it is passed on, so
                            // lengths above 127 wrap.
                            val size = nameBytes!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, size.toInt(), (size - 4).toByte().toInt(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(1519987867, method)
                        }
                        keyCharArr2[index] = (method as Method).invoke(null, keyChar.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the invoked method, so the cause is
                        // rethrown to surface the original exception.
                        throw e.cause ?: e
                    }
                    i++
                }
                keyCharArr = keyCharArr2
            }
            var prev = CharArray(length)
            // Takes chars start until start + length; arraycopy throws if that range runs past the
            // table.
            System.arraycopy(keyCharArr, start, prev, 0, length)
            if (strBytes != null) {
                var prevAsc = '\u0000'
                val arrAscii = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    // A flag byte of 1 selects the method cached under -435445048, and any other
                    // byte selects the one under 1545440793; both take the current char and the
                    // previous output char.
                    if (strBytes[holder.index].toInt() == 1) {
                        val step = decodeState + 19
                        decodeSeed = step % 128
                        if (step % 2 == 0) {
                            val index = holder.index
                            val c = prev[holder.index]
                            try {
                                var asciiMethod = LookupTables.methodCache.get(-435445048)
                                if (asciiMethod == null) {
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val cls = LookupTables.invokeMixed(
                                        1557 - zoomControlsTimeout.compareTo(0L),
                                        TextUtils.getOffsetAfter("", 0).toChar(),
                                        19 + Color.argb(0, 0, 0, 0)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 0, name)
                                    asciiMethod = cls.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    LookupTables.methodCache.put(-435445048, asciiMethod)
                                }
                                arrAscii[index] =
                                    (asciiMethod as Method).invoke(null, c.code, prevAsc.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Opaque branch: throws ArithmeticException if ever taken
                            val trap = 13 / 0
                        } else {
                            val index = holder.index
                            val c = prev[holder.index]
                            try {
                                var asciiMethod = LookupTables.methodCache.get(-435445048)
                                if (asciiMethod == null) {
                                    val base = 1557 + MotionEvent.axisFromString("")
                                    val key = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val cls = LookupTables.invokeMixed(
                                        base,
                                        key,
                                        19 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 0, name)
                                    asciiMethod = cls.getMethod(
                                        name[0] as String,
                                        Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType
                                    )
                                    LookupTables.methodCache.put(-435445048, asciiMethod)
                                }
                                arrAscii[index] =
                                    (asciiMethod as Method).invoke(null, c.code, prevAsc.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    } else {
                        val index = holder.index
                        val c = prev[holder.index]
                        try {
                            var asciiMethod = LookupTables.methodCache.get(1545440793)
                            if (asciiMethod == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val cls = LookupTables.invokeMixed(
                                    1931 + elapsedRealtime.compareTo(0L),
                                    (62015 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                    19 + (ViewConfiguration.getTapTimeout() shr 16)
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 1, 0, name)
                                asciiMethod = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                LookupTables.methodCache.put(1545440793, asciiMethod)
                            }
                            arrAscii[index] =
                                (asciiMethod as Method).invoke(null, c.code, prevAsc.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodeSeed = (decodeState + 61) % 128
                    }
                    // Carries this output char forward as the second argument for the next
                    // position.
                    prevAsc = arrAscii[holder.index]
                    // Advances holder.index
                    try {
                        // The loop counter is advanced only by this reflected call on holder, so
                        // the while loop ends only if that call moves holder.index toward length.
                        var advanceMethod = LookupTables.methodCache.get(-2132424596)
                        if (advanceMethod == null) {
                            val cls = LookupTables.invokeMixed(
                                1107 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                18 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 5, 0, name)
                            advanceMethod = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(-2132424596, advanceMethod)
                        }
                        (advanceMethod as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // From here on, rotation, reversal and shift work on the transformed chars.
                prev = arrAscii
            }
            // Rotates left by rotation places, which must not exceed length; with length 5 and
            // rotation 2, "abcde" becomes "cdeab" because the first two chars are copied to the
            // end and the remaining three to the front.
            if (rotation > 0) {
                val arrCharCpy = CharArray(length)
                System.arraycopy(prev, 0, arrCharCpy, 0, length)
                System.arraycopy(arrCharCpy, 0, prev, length - rotation, rotation)
                System.arraycopy(arrCharCpy, rotation, prev, 0, length - rotation)
            }
            if (reverse) {
                // Fills the new array back to front, so "cdeab" becomes "baedc".
                val reversedChars = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversedChars[holder.index] = prev[length - holder.index - 1]
                    holder.index++
                    decodeSeed = (decodeState + 47) % 128
                }
                prev = reversedChars
            }
            // Lowers each char code by params[2]; with a shift of 3, 'd' (100) becomes 'a' (97).
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    decodeState = (decodeSeed + 67) % 128
                    prev[holder.index] = (prev[holder.index].code - params[2]).toChar()
                    holder.index++
                    decodeState = (decodeSeed + 123) % 128
                }
            }
            // Builds a java.lang.String directly from the final char array.
            decoded[0] = java.lang.String(prev)
        }

        // Builds a reflected method name from the byte table.
        private fun decodeMethodName(lengthSeed: Int, valueSeed: Int, offsetSeed: Int, out: Array<Any?>) {
            val table = nameBytes
            var index = 0
            var last = 1 - 3 * lengthSeed
            var pos = 3 - 3 * offsetSeed
            var value = valueSeed + 102
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, emit starts false, so the first byte comes from the subtraction below
            // and equals pos minus (valueSeed + 102) instead of the seed value.
            if (table == null) {
                previous = pos
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    pos++
                    if (index == last) {
                        // The hibyte constructor gives each char a high byte of 0 and the byte's
                        // value as its low 8 bits.
                        out[0] = java.lang.String(bytes, 0)
                        return
                    }
                    previous = value
                    index++
                    delta = table!![pos].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }
    }
}
