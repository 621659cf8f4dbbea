/*
 * Holds an issued SSO token and gives it a toString that takes its label text from decode rather
 * than from literals. Each label is written into slot 0 of a one-element array, cast to String,
 * interned and followed by a field value. decode moves characters through two static methods found
 * by reflection, which are cached in ReflectionBridge.registry and share one IntPair whose low
 * half starts as the key and whose high half is the loop index. methodName builds the names of
 * those methods.
 */
package com.selbevia.origo.sso.response

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntPair
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * A token issued in an SSO response.
 */
public data class IssuanceToken(
    /**
     * The application ids of the issued token.
     */
    val applicationIds: List<Any>,

    /**
     * Identifier of the issued token.
     */
    val id: String,

    /**
     * Issued token.
     */
    val token: String,

    /**
     * The validity period of the issued token.
     */
    val validity: Validity
){

    override fun toString(): String {
        // 118 only sets the builder's starting capacity; longer output still grows the buffer.
        val stringBuilder = StringBuilder(118)
        val part1 = arrayOfNulls<Any>(1)
        decode("", 54133 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), part1)
        stringBuilder.append((part1[0] as String).intern()).append(applicationIds)
        val part2 = arrayOfNulls<Any>(1)
        decode("", 6134 + TextUtils.indexOf("", '0', 0), part2)
        stringBuilder.append((part2[0] as String).intern()).append(id)
        val part3 = arrayOfNulls<Any>(1)
        decode("", 6791 + View.combineMeasuredStates(0, 0), part3)
        stringBuilder.append((part3[0] as String).intern()).append(token)
        val complexToFloat = TypedValue.complexToFloat(0)
        // This is a sign function: -1, 0 or 1 by whether complexToFloat(0) is negative, zero or
        // positive, added to the key below.
        val sign = if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
        val part4 = arrayOfNulls<Any>(1)
        decode("", 62459 + sign, part4)
        stringBuilder.append((part4[0] as String).intern()).append(validity)
        val part5 = arrayOfNulls<Any>(1)
        // The fifth part has no field after it and ends the text.
        decode("", 56401 + View.resolveSizeAndState(0, 0, 0), part5)
        stringBuilder.append((part5[0] as String).intern())
        return stringBuilder.toString()
    }

    companion object {
        /**
         * Every decoded character is XORed with a mask derived from this value, so changing it
         * changes every label.
         */
        private var maskValue = 1405407873649237939L
        /**
         * methodName reads this array only after writing its first byte.
         */
        private var encodedBytes = byteArrayOf()

        // Decodes an encoded string with the given key and stores the result in objArray[0]
        private fun decode(encoded: String, key: Int, objArray: Array<Any?>) {
            val c = encoded.toCharArray()
            val ptr = IntPair()
            ptr.low = key
            val a = LongArray(c.size)
            ptr.high = 0
            while (ptr.high < c.size) {
                val b = ptr.high
                val x = c[ptr.high]
                val g = try {
                    // The Method is looked up once per registry key and reused on later calls and
                    // characters.
                    var e: Any? = ReflectionBridge.registry.get(1332932529)
                    if (e == null) {
                        val clazz = ReflectionBridge.invokeWithArgs(
                            1126 + TextUtils.indexOf("", "", 0, 0),
                            KeyEvent.normalizeMetaState(0).toChar(),
                            19 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        // The looked-up method is static, since it is invoked with a null
                        // receiver, and takes the character code plus the shared IntPair twice.
                        e = clazz.getMethod(methodName(0, 0, 0), Int::class.java, Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(1332932529, e)
                    }
                    (e as Method).invoke(null, x.code, ptr, ptr) as Long
                } catch (t: Throwable) {
                    // Reflection wraps a thrown exception in InvocationTargetException; rethrowing
                    // its cause lets the invoked method's own exception reach the caller.
                    throw t.cause ?: t
                }
                // Slot b was saved before the calls, so the result goes to this character's slot
                // even if ptr.high changed.
                a[b] = g xor (maskValue xor 0x5fd4e14bc4571419L)
                try {
                    var f: Any? = ReflectionBridge.registry.get(-1928835434)
                    if (f == null) {
                        val clazz = ReflectionBridge.invokeWithArgs(
                            1245 + KeyEvent.getDeadChar(0, 0),
                            (22828 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                            18 + View.getDefaultSize(0, 0)
                        ) as Class<*>
                        f = clazz.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(-1928835434, f)
                    }
                    (f as Method).invoke(null, ptr, ptr)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val lArray = CharArray(a.size)
            // The second pass restarts the shared index at zero and again relies on the same
            // method to advance it.
            ptr.high = 0
            while (ptr.high < c.size) {
                // toInt().toChar() keeps only the low 16 bits of each long.
                lArray[ptr.high] = a[ptr.high].toInt().toChar()
                try {
                    var f: Any? = ReflectionBridge.registry.get(-1928835434)
                    if (f == null) {
                        val clazz = ReflectionBridge.invokeWithArgs(
                            1245 + KeyEvent.getDeadChar(0, 0),
                            (22828 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                            17 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        f = clazz.getMethod(methodName(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(-1928835434, f)
                    }
                    (f as Method).invoke(null, ptr, ptr)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val str2 = String(lArray)
            // The result goes back through the array slot, since decode returns nothing.
            objArray[0] = str2
        }

        // Builds the name of a reflectively looked-up method from encodedBytes
        private fun methodName(byte1: Byte, int: Int, byte2: Byte): String {
            // The length is 1 - 3 * int, so int = 0 yields one byte and int = 1 would yield -2,
            // which ByteArray rejects.
            val length = 1 - 3 * int
            var value = 3 * byte2 + 99
            val lArray = encodedBytes
            // The table index begins at 4 * byte1 + 4, so byte1 = 0 starts reading at index 4.
            var h = 4 * byte1 + 4
            val bArray = ByteArray(length)
            val idx = length - 1
            var pos = 0
            while (true) {
                bArray[pos] = value.toByte()
                // With one byte, pos 0 equals idx 0, so the method returns before reading
                // encodedBytes.
                if (pos++ == idx) {
                    // Each byte becomes the char with the same low byte and a zero high byte
                    return String(CharArray(bArray.size) { (bArray[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the running sum of the previous value and the next table
                // entry, truncated to a byte.
                value += lArray[h]
                h++
            }
        }
    }
}
