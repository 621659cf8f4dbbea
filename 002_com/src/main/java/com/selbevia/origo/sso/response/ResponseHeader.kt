/*
 * Holds three status strings as a serializable value and builds its text form from literal pieces
 * produced at runtime. toString calls decodeString four times, placing one piece before each field
 * and one after the last. decodeString shifts each source character, passes it through a char
 * transform looked up by reflection, then may rotate and reverse the result. callBridge0 and
 * invokeBridgeChar0 resolve their Method once per key, naming it through decodeName. They store it
 * in the shared ReflectiveBridge.cacheByKey and reuse it on later calls.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import java.io.Serializable
import java.lang.reflect.Method

data class ResponseHeader(
    val statusCode: String,
    val statusMessage: String,
    val subStatusCode: String
) : Serializable{

    // Literal parts of the text are decoded at runtime.
    override fun toString(): String {
        // 107 is only the initial capacity; the builder grows if the text is longer.
        val builder = StringBuilder(107)
        // decodeString returns through slot 0 of a one-element array, so each piece needs its own
        // array and a cast back to String.
        val part0 = arrayOfNulls<Any>(1)
        decodeString("", true, 246 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f), 26 - View.MeasureSpec.getSize(0), 9 - View.resolveSizeAndState(0, 0, 0), part0)
        // Pieces and fields alternate: part0, statusCode, part1, statusMessage, part2,
        // subStatusCode, part3.
        builder.append((part0[0] as String).intern()).append(statusCode)
        val part1 = arrayOfNulls<Any>(1)
        decodeString("", false, 242 - (ViewConfiguration.getWindowTouchSlop() shr 8), 16 - (ViewConfiguration.getPressedStateDuration() shr 16), 14 - ((Process.getThreadPriority(0) + 20) shr 6), part1)
        builder.append((part1[0] as String).intern()).append(statusMessage)
        val part2 = arrayOfNulls<Any>(1)
        decodeString("", true, 240 - Gravity.getAbsoluteGravity(0, 0), 16 - (ViewConfiguration.getWindowTouchSlop() shr 8), 16 + (ViewConfiguration.getLongPressTimeout() shr 16), part2)
        builder.append((part2[0] as String).intern()).append(subStatusCode)
        val part3 = arrayOfNulls<Any>(1)
        decodeString("", true, 188 - PointF.length(0.0f, 0.0f).compareTo(0.0f), 1 + TextUtils.getTrimmedLength(""), ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), part3)
        return builder.append((part3[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Byte table read by decodeName: each entry after the first emitted byte is added to the
         * previous byte.
         */
        private var doNotObfuscateThis: ByteArray? = byteArrayOf()

        private var tableTag: Int = 133

        // Second argument of the per-character transform.
        private var charSeed: Int = -1058166025

        @JvmStatic
        private fun decodeString(source: String?, p: Boolean, r: Int, charSequence: Int, rotation: Int, objArr: Array<Any?>) {
            val charArray: CharArray? = source?.toCharArray()
            val roundState = RoundState()
            // charSequence is the output length; a negative value throws
            // NegativeArraySizeException.
            var charArray1 = CharArray(charSequence)
            roundState.left = 0
            // Nothing in the loop body advances roundState.left itself, so termination depends on
            // the bridged call at the end of each pass.
            while (roundState.left < charSequence) {
                roundState.right = charArray!![roundState.left].toInt()
                // Shifts by r before the transform; for example 'a' (97) with r = 3 becomes 100.
                charArray1[roundState.left] = (roundState.right + r).toChar()
                charArray1[roundState.left] = invokeBridgeChar0(1448468136, charArray1[roundState.left].toInt(), charSeed)

                callBridge0(1200782592, roundState, roundState)
            }
            // Rotates left by rotation: "abcde" with rotation 2 becomes "cdeab". A rotation larger
            // than charSequence makes arraycopy throw.
            if (rotation > 0) {
                roundState.temp = rotation
                val charArray2 = charArray1
                val charArray3 = CharArray(charSequence)
                System.arraycopy(charArray2, 0, charArray3, 0, charSequence)
                System.arraycopy(charArray3, 0, charArray1, charSequence - roundState.temp, roundState.temp)
                System.arraycopy(charArray3, roundState.temp, charArray1, 0, charSequence - roundState.temp)
            }
            // Reverses the whole array, so "cdeab" becomes "baedc".
            if (p) {
                val charArray4 = CharArray(charSequence)
                roundState.left = 0

                while (roundState.left < charSequence) {
                    charArray4[roundState.left] = charArray1[(charSequence - roundState.left) - 1]
                    callBridge0(1200782592, roundState, roundState)
                }
                charArray1 = charArray4
            }
            objArr[0] = String(charArray1)
        }

        @Suppress("UNCHECKED_CAST")
        private fun callBridge0(key: Int, arg0: Any?, arg1: Any?): Any? = try {
            // A miss resolves the class, fetches a two-Object method and caches it. invoke with a
            // null receiver requires that method to be static.
            ReflectiveBridge.cacheByKey.get(key) ?: run {
                val engineClass = ReflectiveBridge.dispatchTriple(20 - ViewConfiguration.getScrollFriction().compareTo(0.0f), (8476 + KeyEvent.normalizeMetaState(0)).toChar(), 1023 - (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>
                val m = engineClass.getMethod(decodeName(0, 1, 0), Any::class.java, Any::class.java)
                ReflectiveBridge.cacheByKey[key] = m
                m
            }.let { it as Method }.invoke(null, arg0, arg1)
        } catch (t: Throwable) {
            // Unwraps InvocationTargetException so callers see the exception thrown inside the
            // invoked method.
            throw t.cause ?: t
        }

        private fun decodeName(arg0: Byte, arg1: Byte, arg2: Byte): String {
            val encoded = doNotObfuscateThis
            // Output length is 4 * arg2 + 1; with arg2 = 0 the first byte is returned before the
            // table is read.
            var index = 3 - 2 * arg0
            var offset = 108 - arg1
            val out = ByteArray(4 * arg2 + 1)
            var outIndex = 0
            var base = 0
            var step = 0
            var emitting: Boolean
            // With no table the first byte is offset plus the output length instead of offset
            // itself.
            if (encoded == null) {
                base = offset
                step = out.size
                emitting = false
            } else {
                emitting = true
            }
            while (true) {
                if (emitting) {
                    out[outIndex++] = offset.toByte()
                    // ISO_8859_1 maps each byte to exactly one char, so the name has out.size
                    // characters.
                    if (outIndex == out.size) return String(out, kotlin.text.Charsets.ISO_8859_1)
                    base = offset
                    index++
                    step = encoded!![index].toInt()
                    emitting = false
                    continue
                }
                // Running sum: each byte is the previous byte plus the next table entry, wrapping
                // when converted to Byte.
                offset = base + step
                emitting = true
            }
        }

        /**
         * Shares cacheByKey with callBridge0, so keys must differ or one bridge would invoke the
         * other's Method with the wrong argument types.
         */
        private fun invokeBridgeChar0(key: Int, arg0: Int, arg1: Int): Char = try {
            (ReflectiveBridge.cacheByKey.get(key) ?: run {
                val engineClass = ReflectiveBridge.dispatchTriple(28 - AudioTrack.getMaxVolume().compareTo(0.0f), (29743 - Color.argb(0, 0, 0, 0)).toChar(), 996 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f)) as Class<*>
                val m = engineClass.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                ReflectiveBridge.cacheByKey[key] = m
                m
            }).let { it as Method }.invoke(null, arg0, arg1) as Char
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }
}
