/*
 * ApiStatus holds an identifier and a status, read and written by Gson under the "identifier" and
 * "status" keys, and compares by value on both fields. Its toString interleaves the two fields
 * with three text fragments that init_DF builds at runtime. init_DF calls three helpers that
 * indexMethod, byteMethod and appendMethod look up by reflection. Their names are rebuilt by
 * methodName from nameBytes, and each Method is cached in ReflectionCache under a fixed integer
 * key. The companion's arrays and key integers are shared mutable state that every decode reads.
 */
package com.selbevia.origo.network.config

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.DecoderState
import com.guard.runtime.reflect.ReflectionCache
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/** Status value returned in API responses */
class ApiStatus(
    @SerializedName("identifier") private var identifier: String,
    @SerializedName("status") private var status: String
) {

    /**
     * The builder is presized to 72 characters. Each init_DF argument is a literal offset by a
     * platform call on empty or zero input, and each decoded fragment is interned before it is
     * appended.
     */
    override fun toString(): String = StringBuilder(72)
        .append(init_DF(-58 - View.getDefaultSize(0, 0),
            -1875684374 - AudioTrack.getMinVolume().compareTo(0.0f),
            -135381174 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            (-11 + TextUtils.indexOf("", "")).toByte(),
            (-81 - AudioTrack.getMaxVolume().compareTo(0.0f)).toShort()).intern())
        .append(identifier)
        .append(init_DF(-79 - Color.green(0),
            -1875684409 - ExpandableListView.getPackedPositionType(0L),
            -135381145 + View.combineMeasuredStates(0, 0),
            (123 + MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
            (121 + TextUtils.indexOf("", "", 0, 0)).toShort()).intern())
        .append(status)
        .append(init_DF(-88 - MotionEvent.axisFromString(""),
            -1875684411 - AudioTrack.getMaxVolume().compareTo(0.0f),
            -135381137 - ((Process.getThreadPriority(0) + 20) shr 6),
            (-108 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toByte(),
            (99 + Process.getGidForName("")).toShort()).intern())
        .toString()

    /**
     * Uses the same two fields as equals, so equal instances always produce equal hash codes; the
     * multiplier 31 spreads identifier against status.
     */
    override fun hashCode(): Int = identifier.hashCode() * 31 + status.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // ApiStatus is not open, so this check admits only exact instances and equality stays
        // symmetric.
        if (other !is ApiStatus) return false
        return identifier == other.identifier && status == other.status
    }

    companion object {
        /**
         * Every element read from textBuffer and dsArray, and every key integer, is xored with
         * this Long and then truncated to Int, Byte or Short before use.
         */
        private const val XOR_KEY: Long = -0x0D855EB34F2C8EB4L

        /**
         * textBuffer starts as an empty, non-null array, so the null checks in init_DF pick the
         * byte path while dsArray stays null.
         */
        private var textBuffer: ByteArray? = ByteArray(0)
        private var dsArray: ShortArray? = null
        private var nameBytes: ByteArray? = ByteArray(0)
        /**
         * keyA and keyB are stored xored and recovered with XOR_KEY inside init_DF, while keyC is
         * passed unchanged to the append helper.
         */
        private var keyA = -1195200006
        private var keyB = -1328320236
        private var keyC = -551559895

        // Decodes an encoded text fragment; helper methods are resolved reflectively and cached.
        private fun init_DF(valueA: Int, valueB: Int, valueC: Int, valueD: Byte, valueE: Short): String {
            // The DecoderState carries index, current, previous and count through the loop and
            // into the append helper.
            val data_string = DecoderState()
            val data_new = StringBuilder()
            try {
                // A result of -1 means the length must be read from textBuffer or dsArray, and
                // adjust then moves the start index up by one.
                var length = indexMethod().invoke(null, valueA, keyB) as Int
                val adjust = if (length == -1) 1 else 0
                if (length == -1) {
                    var bytes = textBuffer
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        for (k in bytes.indices) {
                            decoded[k] = byteMethod().invoke(null, bytes[k].toInt()) as Byte
                        }
                        bytes = decoded
                    }
                    // Which source supplies the length depends only on whether bytes is null.
                    length = if (bytes == null) {
                        ((dsArray!![valueC + (keyA.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY).toInt().toShort() +
                            (keyB.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                    } else {
                        val source = textBuffer
                        val position = indexMethod().invoke(null, valueC, keyA) as Int
                        ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                            (keyB.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                    }
                }
                // A length of zero or less skips decoding and returns an empty string.
                if (length > 0) {
                    // Reads start here and walk downward, because the loop reads with index-- at
                    // each step.
                    data_string.index = valueC + length - 2 + (keyA.toLong() xor XOR_KEY).toInt() + adjust
                    // The helper receives the state, valueB, keyC and the output builder and
                    // returns a StringBuilder; the character it leaves in current becomes the
                    // first output character and the seed for previous.
                    val prefix = appendMethod().invoke(null, data_string, valueB, keyC, data_new)
                    (prefix as StringBuilder).append(data_string.current)
                    data_string.previous = data_string.current
                    var bytes = textBuffer
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        for (k in bytes.indices) {
                            decoded[k] = (bytes[k].toLong() xor XOR_KEY).toInt().toByte()
                        }
                        bytes = decoded
                    }
                    val useBytes = bytes != null
                    // count starts at 1 because the first character already came from the helper,
                    // so the loop adds length - 1 more.
                    data_string.count = 1
                    while (data_string.count < length) {
                        if (useBytes) {
                            val encoded = (textBuffer!![data_string.index--].toLong() xor XOR_KEY).toInt().toByte()
                            // Each character is previous plus ((encoded + valueE), truncated, xor
                            // valueD), so it depends on the one before it; for example, previous
                            // 65 with a truncated sum of 3 and valueD 0 gives 68.
                            data_string.current = (data_string.previous.code +
                                ((encoded + valueE).toByte().toInt() xor valueD.toInt())).toChar()
                        } else {
                            val encoded = (dsArray!![data_string.index--].toLong() xor XOR_KEY).toInt().toShort()
                            data_string.current = (data_string.previous.code +
                                ((encoded + valueE).toShort().toInt() xor valueD.toInt())).toChar()
                        }
                        data_new.append(data_string.current)
                        data_string.previous = data_string.current
                        data_string.count++
                    }
                }
                return data_new.toString()
            } catch (e: Throwable) {
                // Method.invoke wraps helper failures, so the cause is rethrown to surface the
                // helper's own exception.
                throw e.cause ?: e
            }
        }

        private fun indexMethod(): Method {
            // After the first successful lookup the Method is served from the cache, and class
            // loading and getMethod are skipped.
            val cached = ReflectionCache.methods.get(-1648501622)
            if (cached != null) return cached as Method
            val type = ReflectionCache.loadClass(432 - Color.blue(0),
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                27 - ExpandableListView.getPackedPositionType(0L)) as Class<*>
            val method = type.getMethod(methodName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            ReflectionCache.methods.put(-1648501622, method)
            return method
        }

        private fun byteMethod(): Method {
            val cached = ReflectionCache.methods.get(-244027224)
            if (cached != null) return cached as Method
            val type = ReflectionCache.loadClass(525 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                19 - Process.getElapsedCpuTime().compareTo(0L)) as Class<*>
            // The name length and offsets passed to methodName come from the current size of
            // nameBytes.
            val size = nameBytes!!.size.toByte()
            val end = (size - 4).toByte()
            val method = type.getMethod(methodName(size.toShort(), end, end), Int::class.javaPrimitiveType)
            ReflectionCache.methods.put(-244027224, method)
            return method
        }

        private fun appendMethod(): Method {
            val cached = ReflectionCache.methods.get(1736819831)
            if (cached != null) return cached as Method
            val type = ReflectionCache.loadClass(979 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (48438 + Process.getGidForName("")).toChar(),
                20 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
            // The start value and offsets come from the byte at index 3 of nameBytes.
            val first = nameBytes!![3]
            val end = (first - 3).toByte()
            val method = type.getMethod(methodName(first.toShort(), end, end), Any::class.java,
                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
            ReflectionCache.methods.put(1736819831, method)
            return method
        }

        // Rebuilds a reflective method name from the encoded name bytes.
        private fun methodName(start: Short, half: Byte, offset: Byte): String {
            val source = nameBytes
            // out holds 2 * half + 1 bytes, and the first byte is 2 * start + 112; for example,
            // with half 0 the loop stores one byte and returns before reading source.
            var position = 3 * offset + 4
            val end = 2 * half
            val out = ByteArray(end + 1)
            var value = 2 * start + 112
            var count = 0
            // Without a source the read position and starting value are shifted.
            if (source == null) {
                position++
                value -= end
            }
            while (true) {
                out[count] = value.toByte()
                if (count++ == end) {
                    // This String constructor treats every byte as a char with a zero high byte,
                    // so the output characters lie in 0 to 255.
                    return java.lang.String(out, 0).toString()
                }
                // Each following byte is the previous value minus the source byte at the next
                // position.
                value -= source!![position]
                position++
            }
        }
    }
}
