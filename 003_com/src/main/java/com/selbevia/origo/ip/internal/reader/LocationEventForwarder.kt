/*
 * Wraps a one-argument function reference that sends a String and its bound receiver to
 * OrigoReaderLocationHandler.dispatch. The name and signature strings for the superclass come from
 * decodeString, run once when the class initializes. decodeString shifts each character by i1 and
 * passes it with xorKey to a reflected static helper. It can then rotate the result left and
 * reverse it. Reflected methods are cached in the ReflectionBridge registry under fixed keys, and
 * their names come from decryptName. Companion counters shared by all instances advance on every
 * call.
 */
package com.selbevia.origo.ip.internal.reader

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The superclass receives arity 1, the bound receiver, the owner class and two decoded strings.
 * Implementing Function1 lets an instance serve as a (String) -> Any? callback.
 */
internal class LocationEventForwarder(o: Any?) : FunctionReferenceImpl(1, o, OrigoReaderLocationHandler::class.java, decodeFor(218 - ((Color.red(0))), true, "", 5 + ((View.MeasureSpec.getMode(0))), 21 + ((Process.getGidForName("")))), decodeFor(213 + ((TextUtils.lastIndexOf("", '0', 0, 0))), true, "", 40 - ((View.MeasureSpec.getMode(0))), 41 - ((Process.myTid() shr 22))), 0), Function1<String, Any?> {
    /**
     * dispatch runs before the parity check, so a thrown ArithmeticException does not undo the
     * dispatch. On the first call first = 40 and second = 73, which is odd, so nothing is thrown.
     */
    private fun forwardEvent(p1: String) {
        val first = stateCounter + 3
        stateIndex = first % 128
        OrigoReaderLocationHandler.dispatch(arrayOf<Any?>(receiver as OrigoReaderLocationHandler?, p1), -567769653 * 619652817, 567769653 * 235781928, System.currentTimeMillis().toInt())
        val second = stateIndex + 33
        stateCounter = second % 128
        // Counter-driven guard: an even value deliberately fails
        if (second % 2 == 0) throw ArithmeticException("/ by zero")
    }

    /**
     * Trace from stateIndex 0: first = 37 becomes stateCounter. After forwardEvent sets
     * stateCounter to 73, second = 112 becomes stateIndex. That value is even, so the check
     * passes. Each step keeps this parity pattern, and the next call starts from an even
     * stateIndex.
     */
    override fun invoke(p1: String) {
        val first = stateIndex + 37
        stateCounter = first % 128
        forwardEvent(p1)
        val second = stateCounter + 39
        stateIndex = second % 128
        if (second % 2 != 0) throw NullPointerException()
    }

    private companion object {
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedLength = 228
        private var cursor = 0
        private var cursorAlt = 1
        private var stateIndex = 0
        private var stateCounter = 1

        /**
         * xorKey is passed unchanged as the second argument of the per-character helper on every
         * character.
         */
        private var xorKey = -1888474341

        /**
         * A one-slot array carries the result out of decodeString. Interning makes equal decoded
         * names share one String instance.
         */
        private fun decodeFor(i1: Int, z: Boolean, s: String, i2: Int, i3: Int): String {
            val decryptNameResult = arrayOfNulls<Any>(1)
            decodeString(i1, z, s, i2, i3, decryptNameResult)
            return (decryptNameResult[0] as String).intern()
        }

        // Builds a method name from the encoded byte table
        private fun decryptName(
            startOffset: Short,
            keyLength: Short,
            initialKey: Int
        ): String {
            val bytes = encodedBytes
            // The first byte is 101 - 4 * initialKey, and the length is 3 * keyLength + 1. A
            // keyLength of 0 gives one byte, returned before any table byte is read.
            var key = 101 - 4 * initialKey
            var last = 3 * keyLength
            last++
            var index = -1
            var position = 4 * startOffset
            position += 4
            val decodedBytes = ByteArray(last)
            last--
            var addendA = 0
            var addendB = 0
            var emit: Boolean
            if (bytes == null) {
                addendA = last
                addendB = key
                emit = false
            } else {
                emit = true
            }
            // Emit steps store the current key, and the other steps add the next table byte to it.
            // position advances only on those add steps.
            while (true) {
                if (emit) {
                    index++
                    decodedBytes[index] = key.toByte()
                    if (index == last) {
                        return String(decodedBytes, Charsets.ISO_8859_1)
                    }
                    addendA = key
                    addendB = bytes!![position].toInt()
                    emit = false
                    continue
                }
                key = addendA + addendB
                position++
                emit = true
            }
        }

        // Shifts and transforms each character, then optionally rotates and reverses the result
        private fun decodeString(
            i1: Int,
            z: Boolean,
            s: String,
            i2: Int,
            i3: Int,
            os: Array<Any?>
        ) {
            val chars = s.toCharArray()
            val state = Triplet()
            var decoded = CharArray(i3)
            state.index = 0
            val entry = cursorAlt + 17
            cursor = entry % 128
            // Only the first i3 characters of s are read, so s must hold at least i3 characters.
            // The loop relies on the reflected helper to advance state.index.
            while (state.index < i3) {
                state.current = chars[state.index]
                // The shift is plain Int addition truncated to 16 bits by toChar(). For example,
                // i1 = 3 turns code 65 into 68 before the helper runs.
                decoded[state.index] = (i1 + state.current.code).toChar()
                val target = decoded
                val at = state.index
                val ch = target[at]
                val key = xorKey
                val transformed = try {
                    // The helper method is resolved once and cached under -1845335921. Later
                    // characters reuse it without loading the class again.
                    val cached = ReflectionBridge.registry.get(-1845335921)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val transformClass = ReflectionBridge.loadClass(1263 - (ViewConfiguration.getScrollDefaultDelay() shr 16), (30036 + TextUtils.getOffsetAfter("", 0)).toChar(), 20 + TextUtils.indexOf("", "")) as Class<*>
                        val offset: Byte = 0
                        val count = offset
                        val found = transformClass.getMethod(decryptName(offset.toShort(), count.toShort(), (count + 1).toByte().toInt()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.registry.put(-1845335921, found)
                        found
                    }
                    (method as Method).invoke(null, ch.code, key) as Char
                } catch (e: Throwable) {
                    // The cause of InvocationTargetException is rethrown so the helper's own
                    // exception reaches the caller.
                    throw e.cause ?: e
                }
                target[at] = transformed
                // Advances the index through the resolved helper
                try {
                    // The index helper is shared under registry key 1087557445 with the reversal
                    // loop below. Whichever resolves it first caches it for the other.
                    val cached = ReflectionBridge.registry.get(1087557445)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val stepClass = ReflectionBridge.loadClass(860 + TextUtils.indexOf("", ""), (10719 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(), 19 + (Process.myPid() shr 22)) as Class<*>
                        val offset: Byte = 0
                        val count = offset
                        val found = stepClass.getMethod(decryptName(offset.toShort(), count.toShort(), count.toInt()), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(1087557445, found)
                        found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is rotated left by i2. For i3 = 5 and i2 = 2, "abcde" is copied, "ab"
            // goes to positions 3..4 and "cde" to 0..2, giving "cdeab". An i2 larger than i3 would
            // make the copy lengths negative and throw.
            if (i2 > 0) {
                val rotateEntry = cursor + 27
                cursorAlt = rotateEntry % 128
                state.offset = i2
                val copy = CharArray(i3)
                System.arraycopy(decoded, 0, copy, 0, i3)
                System.arraycopy(copy, 0, decoded, i3 - state.offset, state.offset)
                System.arraycopy(copy, state.offset, decoded, 0, i3 - state.offset)
            }
            // Reversal fills reversed[k] from decoded[i3 - k - 1], so "cdeab" becomes "baedc" when
            // indexing starts at 0.
            if (z) {
                val reverseEntry = cursor + 3
                cursorAlt = reverseEntry % 128
                val reversed: CharArray
                if (reverseEntry % 2 == 0) {
                    reversed = CharArray(i3)
                    state.index = 1
                } else {
                    reversed = CharArray(i3)
                    state.index = 0
                }
                val loopEntry = cursor + 35
                cursorAlt = loopEntry % 128
                while (state.index < i3) {
                    reversed[state.index] = decoded[i3 - state.index - 1]
                    try {
                        val cached = ReflectionBridge.registry.get(1087557445)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val stepClass = ReflectionBridge.loadClass(-16776356 - Color.rgb(0, 0, 0), (10719 + ExpandableListView.getPackedPositionType(0L)).toChar(), 19 + TextUtils.indexOf("", "")) as Class<*>
                            val offset: Byte = 0
                            val count = offset
                            val found = stepClass.getMethod(decryptName(offset.toShort(), count.toShort(), count.toInt()), Any::class.java, Any::class.java)
                            ReflectionBridge.registry.put(1087557445, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
                val exitEntry = cursor + 67
                cursorAlt = exitEntry % 128
            }
            // The final string has exactly i3 characters after the optional rotation and reversal.
            os[0] = String(decoded)
        }
    }
}
