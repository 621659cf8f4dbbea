/*
 * Represents a provisioning error reply made of a single ResponseHeader. It is serializable, and
 * its equality and hash depend only on that header. toString wraps the header between two strings
 * that decode builds at run time. decode shifts each char and passes it through a static method
 * found by reflection, then steps a RoundState through advance, and may rotate and reverse the
 * result. Both reflective lookups get their method names from decodeMethodName and are stored in
 * ReflectiveBridge.methodCache under fixed keys, so each lookup runs only on a cache miss.
 */
package com.selbevia.origo.provisioning.data.response

import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import java.io.Serializable
import java.lang.reflect.Method

data class OrigoProvisionErrorResponse (
    val responseHeader: ResponseHeader): Serializable {

    /**
     * The hash comes only from responseHeader, matching equals, so equal responses always hash
     * alike.
     */
    override fun hashCode(): Int {
        return responseHeader.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Null and any other type are unequal, so the cast below is safe.
        if (other !is OrigoProvisionErrorResponse) return false
        return responseHeader == other.responseHeader
    }

    override fun toString(): String {
        val header = responseHeader
        // The capacity of 60 is only a starting size, and the builder grows as needed.
        val builder = StringBuilder(60)
        // Both surrounding texts come from decode and are interned, so repeated toString calls
        // share one String per distinct text.
        builder.append(
            decode("", true, 256 + TextUtils.indexOf("", '0', 0, 0), 44 + MotionEvent.axisFromString(""),
                23 + TextUtils.indexOf("", "")).intern()
        ).append(header)
        builder.append(
            decode("", false, 194 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                1 + (ViewConfiguration.getLongPressTimeout() shr 16),
                1 - ExpandableListView.getPackedPositionType(0L)).intern()
        )
        return builder.toString()
    }

    companion object{
        /**
         * Passed as the second int to the char transform for every char. Nothing shown here
         * changes it.
         */
        private var messageKey = -1058166019

        /**
         * Byte table read by decodeMethodName. When it is null, that method starts from a
         * different branch.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()

        // Rebuilds an obfuscated string: shifts each char, passes it through a reflectively
        // loaded transform, then optionally rotates and reverses the result.
        private fun decode(encoded: String, reverse: Boolean, offset: Int, length: Int, rotation: Int): String {
            val chars = encoded.toCharArray()
            val state = RoundState()
            var result = CharArray(length)
            // The loop only ends if the reflective call in advance moves state.index forward,
            // since no other line in the loop changes it.
            state.index = 0
            while (state.index < length) {
                state.current = chars[state.index]
                // Adds offset to the char code before the transform, so an offset of 10 turns code
                // 65 into 75.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = result[position]
                val transformed: Char
                try {
                    val args = arrayOf<Any?>(current.code, messageKey)
                    // On a miss the method is looked up once and stored under this key, and every
                    // later char reuses it.
                    val cached = ReflectiveBridge.methodCache[1448468136]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val loaded = ReflectiveBridge.loadClass(
                            27 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (29743 + (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)).toChar(),
                            997 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val seed: Byte = 1
                        val lengthSeed = (seed - 1).toByte()
                        val found = loaded.getMethod(
                            decodeMethodName(seed.toShort(), lengthSeed, lengthSeed.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache[1448468136] = found
                        method = found
                    }
                    // A null receiver means the found method must be static, and its result must
                    // be a boxed Char.
                    transformed = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Unwraps the cause, such as the target of an InvocationTargetException, so
                    // callers see the original error. A throwable without a cause is rethrown as
                    // it is.
                    throw e.cause ?: e
                }
                result[position] = transformed
                advance(state, (TextUtils.indexOf("", "", 0)).toLong(), 19 - ((Process.getThreadPriority(0) + 20) shr 6),
                    (8476 - TextUtils.indexOf("", "", 0)).toChar(), 1023 - KeyEvent.getDeadChar(0, 0))
            }
            // Rotates left by rotation places. For length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, result, 0, length - state.rotation)
            }
            // Reversal runs after rotation, and swapping the two would give different text.
            if (reverse) {
                val reversed = CharArray(length)
                // Index is reset because the first loop left it at length.
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    advance(state, 0L, 19 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                        (8476 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                        1023 - ((Process.getThreadPriority(0) + 20) shr 6))
                }
                result = reversed
            }
            return String(result)
        }

        // Steps the decoding state through the reflectively loaded advance method.
        @Suppress("UNUSED_PARAMETER")
        private fun advance(state: RoundState, unused: Long, first: Int, second: Char, third: Int) {
            try {
                // The same state object is passed as both arguments.
                val args = arrayOf<Any?>(state, state)
                val cached = ReflectiveBridge.methodCache[1200782592]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    // first, second and third only matter on a cache miss. After that the cached
                    // method is used whatever they are.
                    val loaded = ReflectiveBridge.loadClass(first, second, third) as Class<*>
                    val seed: Byte = 0
                    val lengthSeed = seed
                    val found = loaded.getMethod(
                        decodeMethodName(seed.toShort(), lengthSeed, lengthSeed.toInt()),
                        Any::class.java, Any::class.java
                    )
                    ReflectiveBridge.methodCache[1200782592] = found
                    method = found
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Derives a reflective method name from the seeds and the name byte table.
        private fun decodeMethodName(seed: Short, lengthSeed: Byte, offsetSeed: Int): String {
            var value = seed + 107
            // The output size is 1 - 2 * lengthSeed. Both callers pass 0, which gives one byte, so
            // the loop returns right after its first write.
            var lastIndex = 1 - 2 * lengthSeed
            val source = methodNameBytes
            var position = 0
            var sourceIndex = 4 - 4 * offsetSeed
            val out = ByteArray(lastIndex)
            lastIndex--
            var base = 0
            var step = 0
            var emit: Boolean
            // With no table, the loop starts by computing a value instead of emitting one, taking
            // base from sourceIndex and step from lastIndex.
            if (source == null) {
                base = sourceIndex
                step = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[position] = value.toByte()
                    if (position++ == lastIndex) {
                        // This constructor takes 0 as the high byte, so each byte becomes one
                        // char.
                        return java.lang.String(out, 0).toString()
                    }
                    base = value
                    // Each later byte equals the previous value minus the next table byte.
                    step = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                value = base + -step
                sourceIndex++
                emit = true
            }
        }
    }
}
