/*
 * Keeps one English-locale SimpleDateFormat per thread. Its pattern comes from decodeText, which
 * first runs CharCipher.transform over the input with a key derived from cipherKey. It then
 * rewrites every char from index 4 on. Each such char is xored with one of the first four chars,
 * and that value, its position and cipherKey go to a static method found by reflection, whose char
 * result replaces the original. A second reflected call takes the CharCipher state each round. The
 * first four chars are dropped from the result, and the counters in the companion are shared
 * fields rewritten on each call.
 */
package com.assaabloy.mobilekeys.api.internal.logging

import android.graphics.ImageFormat
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.runtime.CharCipher
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Locale

class PatternDateFormatHolder internal constructor() : ThreadLocal<Any>() {

    public override fun initialValue(): Any {
        val i2 = branchState + 75
        // The counter is kept modulo 128, and the parity of i2 picks the branch below.
        branchCounter = i2 % 128
        val format = createFormat()
        if (i2 % 2 != 0) {
            19 / 0
        }
        return format
    }

    companion object {
        private var cipherKey = 6366618445261057191L

        // Counters that pick the branches taken while decoding
        private var branchCounter = 0
        private var branchState = 1
        private var loopCounter = 0
        private var loopState = 1

        private fun createFormat(): SimpleDateFormat {
            val out = arrayOfNulls<Any>(1)
            // KeyEvent.getMaxKeyCode() is far below 65536, so shifting it right 16 bits passes a
            // shift of 0.
            decodeText("", KeyEvent.getMaxKeyCode() shr 16, out)
            val format = SimpleDateFormat((out[0] as String).intern(), Locale.ENGLISH)
            val i2 = branchCounter + 69
            branchState = i2 % 128
            return format
        }

        private fun decodeText(text: String?, shift: Int, out: Array<Any?>) {
            val i3 = loopState + 89
            loopCounter = i3 % 128
            if (i3 % 2 != 0) {
                13 / 0
            }
            val chars = text?.toCharArray()
            val cipher = CharCipher()
            // The stored key is xored with a fixed mask before use, so cipherKey itself is never
            // handed to the transform directly.
            val decoded = CharCipher.transform(cipherKey xor 0x1e7e0df8036e4a0bL, chars, shift)
            // The first four chars only serve as the xor key
            cipher.index = 4
            while (cipher.index < decoded.size) {
                val i6 = loopState + 37
                loopCounter = i6 % 128
                // offset is the position counted from the first char after the four-char key, so
                // index 4 gives offset 0.
                cipher.offset = cipher.index - 4
                val position = cipher.index
                // Positions cycle through the four key chars: index 4 uses decoded[0] and index 9
                // uses decoded[1].
                val l = (decoded[cipher.index].code xor decoded[cipher.index % 4].code).toLong()
                val l1 = cipher.offset.toLong()
                val key = cipherKey
                val charValue = try {
                    var method: Any? = LookupTables.methodCache.get(1268264778)
                    if (method == null) {
                        method = (LookupTables.resolveClass(
                            947 + (ViewConfiguration.getScrollBarSize() shr 8),
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            16 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>).getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        // Cached under a fixed key, so reflection resolves the method only on the
                        // first char of the first call.
                        LookupTables.methodCache.put(1268264778, method)
                    }
                    (method as Method).invoke(null, l, l1, key) as Char
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so the original failure reaches the
                    // caller.
                    throw e.cause ?: e
                }
                decoded[position] = charValue
                try {
                    var method: Any? = LookupTables.methodCache.get(1116383139)
                    if (method == null) {
                        method = (LookupTables.resolveClass(
                            2029 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                            20 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1116383139, method)
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This expects decoded to hold at least four chars; a shorter array gives a negative
            // length, which String rejects.
            val result = String(decoded, 4, decoded.size - 4)
            val i6 = loopCounter + 103
            loopState = i6 % 128
            if (i6 % 2 == 0) {
                throw NullPointerException()
            }
            out[0] = result
        }
    }
}
