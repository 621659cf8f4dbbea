/*
 * Holds three Gson-mapped timing values and builds its toString by putting the field values
 * between text segments made at run time by decodeString. decodeString gets a char buffer from
 * CharPermuter.transform and rewrites each char after the first four through a static method found
 * by reflection. A second reflected method then gets the shared CharPermuter state. Both methods
 * are resolved once, named through decodeName, and kept in ReflectionBridge.methodCache.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import com.stream.cipher.CharPermuter
import java.lang.reflect.Method
import kotlin.math.sign

data class OrigoPositioningSync(
    @SerializedName("interval") var interval: Long,
    @SerializedName("retryAttempt") var retryAttempt: Int,
    @SerializedName("retryInterval") var retryInterval: Long
) {

    /**
     * Each decoded segment is followed by one field value, and each seed comes from a platform
     * call, so the text depends on what those calls return on the device.
     */
    override fun toString(): String {
        val retryAttempt = retryAttempt
        val interval = interval
        val retryInterval = retryInterval
        return StringBuilder(113).apply {
            append(decodeString("", -TextUtils.lastIndexOf("", '0', 0, 0)).intern())
            append(interval)
            append(decodeString("", 1 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern())
            append(retryAttempt)
            append(decodeString("", 1 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern())
            append(retryInterval)
            append(decodeString("", ViewConfiguration.getGlobalActionKeyTimeout().sign).intern())
        }.toString()
    }

    companion object {
        /**
         * Passed unchanged as the third argument of every per-char call, and XORed with a second
         * constant to form the transform key.
         */
        private const val CIPHER_KEY = -2742704897120286526L
        private val nameBytes = byteArrayOf()

        // Decodes an obfuscated string, one character at a time, through reflectively loaded helper methods.
        private fun decodeString(encoded: String?, seed: Int): String {
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            val buffer = CharPermuter.transform(CIPHER_KEY xor 0xb9d060c227666355uL.toLong(), chars, seed)
            state.index = 4
            while (state.index < buffer.size) {
                // offset counts from zero over the chars that are kept, so at index 6 the second
                // argument is 2.
                state.offset = state.index - 4
                val position = state.index
                val decoded = try {
                    val args = arrayOf<Any?>(
                        (buffer[state.index].code xor buffer[state.index % 4].code).toLong(),
                        state.offset.toLong(),
                        CIPHER_KEY
                    )
                    // On a cache miss the class and method are resolved and stored under the same
                    // key, so later chars and later calls skip the lookup.
                    val method = (ReflectionBridge.methodCache[1150684939] ?: run {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectionBridge.loadClass(
                            1127 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1),
                            View.MeasureSpec.getMode(0).toChar(),
                            16777235 + Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val found = cls.getMethod(
                            decodeName(0, 1, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1150684939] = found
                        found
                    }) as Method
                    method.invoke(null, *args) as Char
                } catch (t: Throwable) {
                    // Method.invoke wraps errors from the target in InvocationTargetException, so
                    // the underlying cause is rethrown when present.
                    throw t.cause ?: t
                }
                buffer[position] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    val method = (ReflectionBridge.methodCache[-578328797] ?: run {
                        val scale = TypedValue.complexToFloat(0)
                        val cls = ReflectionBridge.loadClass(
                            1205 - (if (scale > 0.0f) 1 else if (scale == 0.0f) 0 else -1),
                            (21252 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            20 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>
                        val found = cls.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[-578328797] = found
                        found
                    }) as Method
                    // The loop body never changes state.index itself, so the loop only moves
                    // forward through this call, which gets the same state object twice; its
                    // return value is ignored.
                    method.invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            return String(buffer, 4, buffer.size - 4)
        }

        /**
         * With count 0 the length is 1, so the single starting byte is returned before nameBytes
         * is read. A larger count reads nameBytes and adds each entry to the running value.
         */
        private fun decodeName(count: Int, base: Short, shift: Int): String {
            var index = 4 - 3 * shift
            var value = 109 - 5 * base
            val length = 2 * count + 1
            val bytes = ByteArray(length)
            var written = 0
            while (true) {
                bytes[written++] = value.toByte()
                if (written == length) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += nameBytes[index]
                index++
            }
        }
    }

}
