/*
 * Implements a three-argument predicate that rebuilds two reference strings on each call and
 * checks the first argument against one and the third against the other, ignoring the second. The
 * strings come from decode, which shifts each character by an offset, passes it through a helper
 * method found by reflection, then may rotate and reverse the buffer. Each helper is resolved
 * once, stored in LookupTables.cache under a fixed integer key and reused afterwards. decodeName
 * builds a helper's method name from nameTable, and the init block sets nameTable and key before
 * any decode runs.
 */
package com.assaabloy.mobilekeys.api.ble.compat

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.support.text.DecoderState
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

/**
 * Single shared instance whose only state, key and nameTable, is written once in init and only
 * read afterwards.
 */
internal object StringTripleMatcher : Function3<String, String, String, Boolean> {
    /**
     * Passed with every character to the per-character helper in decode.
     */
    private var key = 0
    /**
     * Holds the byte deltas that decodeName adds together to form a name.
     */
    private var nameTable: ByteArray? = null

    init {
        initTables()
        initKey()
    }

    private fun initKey() {
        key = -139776933
    }

    private fun initTables() {
        nameTable = byteArrayOf()
    }

    // Decodes an encoded string: offsets each char, maps it through a resolved helper,
    // rotates the result and optionally reverses it.
    private fun decode(reverse: Boolean, length: Int, rotation: Int, offset: Int, str: String?, out: Array<Any?>) {
        // str must hold at least length characters, and source!! throws when str is null and
        // length is positive.
        val source = str?.toCharArray()
        // state carries index, current and shift between this method and the reflected helpers.
        val state = DecoderState()
        var result = CharArray(length)
        state.index = 0
        // The loop ends only because the helper invoked at the second try block advances
        // state.index.
        while (state.index < length) {
            state.current = source!![state.index]
            // With offset 3, the character 'a' (code 97) becomes code 100, 'd'.
            result[state.index] = (offset + state.current.code).toChar()
            val index = state.index
            val encoded = result[index]
            val transformed = try {
                val args = arrayOf<Any?>(encoded.code, key)
                // On the first call the method is resolved, cached and reused; the sign test on
                // elapsedRealtimeNanos adds -1, 0 or 1 to resolveClass's first argument.
                var cached = LookupTables.cache.get(168107799)
                if (cached == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val method = (LookupTables.resolveClass(
                        881 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        16 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    LookupTables.cache.put(168107799, method)
                    cached = method
                }
                (cached as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Rethrows the cause that reflection wraps, so callers see the helper's own
                // exception.
                throw e.cause ?: e
            }
            result[index] = transformed
            // The resolved helper advances state.index
            try {
                val args = arrayOf<Any?>(state, state)
                var cached = LookupTables.cache.get(1388390062)
                if (cached == null) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val owner = LookupTables.resolveClass(
                        1227 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        19 + Color.green(0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    // Fills nameOut[0] with the helper's method name, built from nameTable.
                    decodeName(0, 0, 0, nameOut)
                    val method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    LookupTables.cache.put(1388390062, method)
                    cached = method
                }
                (cached as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation: length 5 "abcde" with rotation 2 gives "cdeab"; a rotation
        // above length makes arraycopy throw.
        if (rotation > 0) {
            state.shift = rotation
            // A copy is needed because source and destination ranges would overlap within result.
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        if (reverse) {
            // Reverses into a new array, so "cdeab" becomes "baedc".
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                try {
                    val args = arrayOf<Any?>(state, state)
                    // Uses the same cache key as the forward loop, so whichever path resolves the
                    // method first fills the entry for both.
                    var cached = LookupTables.cache.get(1388390062)
                    if (cached == null) {
                        val owner = LookupTables.resolveClass(
                            1227 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                            19 + Color.green(0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        val method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        LookupTables.cache.put(1388390062, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    // Builds a name from a start value and the deltas stored in nameTable.
    private fun decodeName(offsetFactor: Int, lengthFactor: Short, valueFactor: Int, out: Array<Any?>) {
        // Each byte after the first equals the previous byte plus the next table entry, read from
        // tableIndex onward; the array holds 1 - 3 * lengthFactor bytes.
        val table = nameTable
        var last = 1 - 3 * lengthFactor
        var tableIndex = 4 - 3 * offsetFactor
        var pos = 0
        var value = 65 - 3 * valueFactor
        val bytes = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // With a null table the loop starts with the add step, so the first byte becomes last plus
        // the start value.
        if (table == null) {
            previous = last
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // ISO_8859_1 maps each byte to the character with the same unsigned value.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                pos++
                previous = value
                delta = table!![tableIndex].toInt()
                emit = false
                continue
            }
            value = previous + delta
            tableIndex++
            emit = true
        }
    }

    /**
     * Returns false at the first mismatch; Kotlin's != compares content, so intern does not change
     * the outcome.
     */
    override operator fun invoke(first: String, second: String, third: String): Boolean {
        val out = arrayOfNulls<Any>(1)
        // The first reference string is decoded with reversal on.
        decode(true, 6 - KeyEvent.normalizeMetaState(0), -44 + AndroidCharacter.getMirror('0').code, 278 + Color.blue(0), "", out)
        var obj = out[0] as String?
        if (first != obj!!.intern()) {
            return false
        }

        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val out2 = arrayOfNulls<Any>(1)
        // The second reference string is decoded without reversal and compared only with third.
        decode(false,
            7 + (ViewConfiguration.getEdgeSlop() shr 16),
            -TextUtils.indexOf("", '0', 0),
            252 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            "",
            out2)
        obj = out2[0] as String?
        return third == obj!!.intern()
    }
}
