/*
 * Keeps one SimpleDateFormat per thread, always in English, so callers never share a formatter
 * across threads. The format's pattern is not held as a literal: createFormat rebuilds it through
 * decodeChars. decodeChars first maps every entry of alphabet through a static char method found
 * by reflection, then takes a shift from a reflected int method applied to seed. It then walks its
 * input from last element to first, using each element plus or minus offset as an index into that
 * mapped table. The companion counters are plain shared fields that every call reads and rewrites,
 * and their parity picks which branches run.
 */
package com.assaabloy.mobilekeys.api.internal.logging

import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.runtime.DecodeState
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

class LocaleDateFormatHolder internal constructor() : ThreadLocal<Any>() {

    public override fun initialValue(): Any {
        // The counter arithmetic is kept modulo 128, so branchState stays in 0..127; the parity of
        // i1 decides the branch below.
        val i1 = branchCounter + 67
        branchState = i1 % 128
        val format = createFormat()
        if (i1 % 2 == 0) {
            66 / 0
        }
        return format
    }

    companion object {
        // Byte table read by decodeName()
        private lateinit var nameBytes: ByteArray
        /**
         * Set only by initNameTable and not read by any code here.
         */
        private var nameSeed = 0

        init {
            // Companion properties initialise in textual order, so this runs before the counters
            // below get their starting values; it touches only the two fields declared above it.
            initNameTable()
        }

        // Counters that pick the branches taken while decoding
        private var loopCounter = 0
        private var loopState = 1
        private var branchCounter = 0
        private var branchState = 1
        private var alphabet = charArrayOf()
        private var seed = 76837869
        private var useChars = true
        private var useBytes = true

        private fun createFormat(): SimpleDateFormat {
            val out = arrayOfNulls<Any>(1)
            // MeasureSpec.getSize(0) masks off the mode bits of 0 and yields 0, so offset is 127;
            // with charText null and byteText supplied, the useBytes branch is the one that
            // produces out[0].
            decodeChars(null, 127 + View.MeasureSpec.getSize(0), null, "", out)
            // Locale.ENGLISH keeps month and day names identical on every device regardless of its
            // locale; intern() makes equal patterns share one String instance.
            val format = SimpleDateFormat((out[0] as String).intern(), Locale.ENGLISH)
            val i1 = branchCounter + 39
            branchState = i1 % 128
            if (i1 % 2 == 0) {
                6 / 0
            }
            return format
        }

        @JvmStatic
        internal fun initNameTable() {
            // decodeName reads nameBytes only when count is above 0, so calls with count 0 work
            // even with this empty table.
            nameBytes = byteArrayOf()
            nameSeed = 43
        }

        /**
         * Writes the decoded text into out[0] rather than returning it. The source is chosen by
         * the flags: bytes when useBytes is set, otherwise chars when useChars is set, otherwise
         * the codes array.
         */
        private fun decodeChars(codes: IntArray?, offset: Int, charText: String?, byteText: String?, out: Array<Any?>) {
            val i2 = loopState + 13
            loopCounter = i2 % 128
            var bytes: ByteArray? = null
            if (byteText != null) {
                val i3 = loopState + 89
                loopCounter = i3 % 128
                // ISO_8859_1 maps each char to exactly one byte, so bytes.size equals
                // byteText.length.
                bytes = byteText.toByteArray(Charsets.ISO_8859_1)
            }
            val chars = charText?.toCharArray()
            val state = DecodeState()

            // Map every alphabet entry through a char method looked up at runtime
            val i4 = loopCounter + 45
            loopState = i4 % 128
            val source = alphabet
            val table = CharArray(source.size)
            // With an even i4 the walk starts at 1, so table[0] keeps its default char.
            var index = if (i4 % 2 == 0) 1 else 0
            while (index < source.size) {
                val i6 = loopState + 15
                loopCounter = i6 % 128
                val charValue = try {
                    // The resolved Method is cached under a fixed key, so the class lookup and
                    // name decoding happen once and later calls reuse it.
                    var method: Any? = LookupTables.methodCache.get(1285825441)
                    if (method == null) {
                        val type = if (i6 % 2 != 0) {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            LookupTables.resolveClass(
                                1518 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                (-1 - TextUtils.indexOf("", '0')).toChar(),
                                19 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            ) as Class<*>
                        } else {
                            LookupTables.resolveClass(
                                1518 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                19 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                        }
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, nameBytes.size.toByte(), name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        LookupTables.methodCache.put(1285825441, method)
                    }
                    (method as Method).invoke(null, source[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException; rethrowing the
                    // cause lets callers see the original exception.
                    throw e.cause ?: e
                }
                table[index] = charValue
                if (i6 % 2 != 0) {
                    // Shifting by 0 leaves index unchanged; only the even branch advances it.
                    index = index shl 0
                } else {
                    index++
                }
            }

            val shift = try {
                var method: Any? = LookupTables.methodCache.get(363323509)
                if (method == null) {
                    val i5 = 1971 + (ViewConfiguration.getTouchSlop() shr 8)
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = LookupTables.resolveClass(
                        i5,
                        (22889 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                        19 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 7, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.methodCache.put(363323509, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useBytes) {
                val input = bytes!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    val i6 = loopState + 79
                    loopCounter = i6 % 128
                    // The input is read back to front: for length 3, result[0] comes from
                    // input[2]. Byte is signed, so the table index is a value in -128..127 plus
                    // offset.
                    result[state.index] = (table[input[state.length - 1 - state.index] + offset].code - shift).toChar()
                    // This loop has no increment of its own, and state is passed only to this
                    // reflected call, so any advance of state.index has to come from it.
                    try {
                        var method: Any? = LookupTables.methodCache.get(1608018732)
                        if (method == null) {
                            val type = LookupTables.resolveClass(
                                1775 + ImageFormat.getBitsPerPixel(0),
                                (29454 + Drawable.resolveOpacity(0, 0)).toChar(),
                                19 - ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, method)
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
                val i5 = loopState + 21
                loopCounter = i5 % 128
                val input = chars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Unlike the byte path, offset is subtracted from the char code here before
                    // indexing the table.
                    result[state.index] = (table[input[state.length - 1 - state.index].code - offset].code - shift).toChar()
                    try {
                        var method: Any? = LookupTables.methodCache.get(1608018732)
                        if (method == null) {
                            val i6 = 1775 + android.os.Process.getGidForName("")
                            val c1 = (29453 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = LookupTables.resolveClass(
                                i6,
                                c1,
                                21 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // Reached only when both flags are false; this is the one loop that advances
            // state.index itself.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (table[input[state.length - 1 - state.index] - offset].code - shift).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a method name by stepping backwards through nameBytes
        private fun decodeName(start: Byte, count: Int, base: Byte, out: Array<Any?>) {
            val bytes = nameBytes
            var position = -1
            var tableIndex = 3 - 2 * start
            val last = 4 * count
            var value = 120 - base
            val result = ByteArray(last + 1)
            while (true) {
                position++
                result[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 turns each byte into exactly one char, so the name has last + 1
                    // chars.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                tableIndex++
                value -= bytes[tableIndex]
            }
        }
    }
}
