/*
 * Holds a provisioning result that Gson fills from the JSON keys provisioning_id and statusCode,
 * and exposes the status code plus value-based toString, hashCode and equals. toString builds its
 * text from three literals that the companion's decrypt produces at call time, each handed back
 * through a one-element array. decrypt shifts each char by an offset, passes it through a method
 * found by reflection and cached in ReflectionBridge.methodCache, then optionally rotates and
 * reverses the result; decodeString supplies the reflected method names. Every instance method
 * also moves the shared companion counters cursorA and cursorB, and in toString and equals their
 * parity decides whether an exception is thrown, so outcomes depend on the order of earlier calls
 * across all instances.
 */
package com.selbevia.origo.network.config

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ProvisioningResponse {

    @SerializedName("provisioning_id")
    private lateinit var provisioningId: String

    @SerializedName("statusCode")
    private var statusCode: Int = 0

    fun getStatusCode(): Int {
        // The counter writes leave the returned code unaffected; with the initial cursorB of 1,
        // cursorA becomes 66 and then 92, and hashCode and the type-mismatch branch of equals
        // later read cursorA.
        val before = cursorB + 65
        cursorA = before % 128
        val code = statusCode
        val after = cursorB + 91
        cursorA = after % 128
        return code
    }

    override fun toString(): String {
        val id = provisioningId
        val code = statusCode
        // The builder grows past its initial capacity of 74 if the decoded pieces plus id and code
        // are longer.
        val builder = StringBuilder(74)
        // Offset, rotation and length for each literal come from platform calls on fixed
        // arguments; decrypt uses them as the per-char shift, the rotation count and the output
        // length.
        val prefixOffset = 257 + ExpandableListView.getPackedPositionGroup(0L)
        val prefixRotation = 4 - (ViewConfiguration.getEdgeSlop() shr 16)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        val prefix = arrayOfNulls<Any>(1)
        // decrypt writes its String into prefix[0]; the cast below fails if it did not, and intern
        // returns the pooled instance of that text.
        decrypt(prefixOffset, false,
                "",
                prefixRotation, 34 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1), prefix)
        // Pieces are appended in the fixed order prefix, id, separator, code, suffix.
        val withId = builder.append((prefix[0] as String).intern()).append(id)
        val separator = arrayOfNulls<Any>(1)
        decrypt(249 - TextUtils.getOffsetBefore("", 0), false,
                "",
                8 + (ViewConfiguration.getTapTimeout() shr 16), 13 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                separator)
        val withCode = withId.append((separator[0] as String).intern()).append(code)
        val suffixOffset = 199 - View.resolveSizeAndState(0, 0, 0)
        val suffixRotation = 1 + Color.argb(0, 0, 0, 0)
        val uptimeMillis = SystemClock.uptimeMillis()
        val suffix = arrayOfNulls<Any>(1)
        // Only this literal is decoded with reverse set to true, so its chars are reversed after
        // any rotation.
        decrypt(suffixOffset, true, "", suffixRotation,
                if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1, suffix)
        val result = withCode.append((suffix[0] as String).intern()).toString()
        // With cursorB at its initial 1, step is 42, which is even, so the result is returned;
        // hashCode and equals rewrite cursorB, so earlier calls decide this branch.
        val step = cursorB + 41
        cursorA = step % 128
        if (step % 2 != 0) {
            // Deliberately fails with an ArithmeticException on odd counter values
            val trap = 81 / 0
            return result
        }
        return result
    }

    override fun hashCode(): Int {
        // Combines the fields as id.hashCode() * 31 + statusCode, since Int.hashCode() returns the
        // value itself; an id hashing to 10 with code 200 gives 510. Both counter writes set
        // cursorB to (cursorA + 39) % 128.
        val before = cursorA + 39
        cursorB = before % 128
        var result = provisioningId.hashCode()
        result = result * 31 + (statusCode.hashCode())
        val after = cursorA + 39
        cursorB = after % 128
        return result
    }

    override fun equals(other: Any?): Boolean {
        // Identity returns true before any field is read, so comparing an instance with itself
        // works even if provisioningId was never set.
        if (this === other) {
            val step = cursorB + 87
            cursorA = step % 128
            return true
        }
        if (other !is ProvisioningResponse) {
            // With cursorA at its initial 0, step is 67, which is odd, so false is returned
            // without the exception below.
            val step = cursorA + 67
            cursorB = step % 128
            if (step % 2 == 0) {
                // Deliberately fails with an ArithmeticException on even counter values
                val trap = 87 / 0
                return false
            }
            return false
        }

        // The lateinit id is read here, so an unset id on either side throws; ids compare by
        // content, since != calls equals.
        if (provisioningId != other.provisioningId) {
            val step = cursorB + 125
            cursorA = step % 128
            return false
        }
        // Reached only when the ids match; status codes compare as plain Ints.
        if (statusCode != other.statusCode) return false

        return true
    }

    companion object {

        /**
         * Written only inside decrypt, each as the other plus a constant, taken modulo 128.
         */
        private var stateA = 0
        private var stateB = 1
        /**
         * Shared by every instance's methods; each write takes a non-negative sum modulo 128,
         * keeping the value in 0..127, and toString and equals branch on the parity of such sums.
         */
        private var cursorA = 0
        private var cursorB = 1
        /**
         * Passed as the second int argument to the per-char reflected method in decrypt.
         */
        private var charKey = -1888474125
        /**
         * decodeString reads its byte deltas from this table, and decrypt derives decodeString's
         * arguments from its element at index 3.
         */
        private var decodeTable = byteArrayOf()
        private var decodeIndex = 22

        /** Decodes an encoded literal of the given length and stores the result in out[0]. */
        private fun decrypt(offset: Int, reverse: Boolean, data: String?, rotation: Int, length: Int, out: Array<Any?>) {
            // data is nullable, but input!! below throws NullPointerException when it is null and
            // length is positive.
            val input: CharArray? = data?.toCharArray()
            val state = Triplet()
            // output has exactly length chars and the loop reads input at the same indices, so
            // input must hold at least length chars.
            var output = CharArray(length)
            state.index = 0
            var failure: Throwable
            decode@ while (true) {
                if (state.index < length) {
                    val step = stateB + 21
                    stateA = step % 128
                    state.current = input!![state.index]
                    // Each char is first shifted by offset, then replaced by the Char the
                    // reflected method returns for that code and charKey.
                    output[state.index] = state.current + offset
                    val buffer = output
                    val position = state.index
                    val ch = buffer[position]
                    val key = charKey
                    val decoded: Char
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = key
                        args[0] = ch.code
                        // Resolved once per key: on a cache miss the owner class comes from
                        // ReflectionBridge.resolveClass and the name from decodeString, and the
                        // Method is stored so later chars skip the lookup.
                        val cached = ReflectionBridge.methodCache.get(-1845335921)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionBridge.resolveClass(1262
                                    - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (30037
                                    - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
                                    21 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)) as Class<*>
                            val first = (decodeTable[3] - 1).toByte()
                            val second = decodeTable[3]
                            val method = owner.getMethod(decodeString(first.toInt(), second, (second - 1).toByte()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-1845335921, method)
                            target = method
                        }
                        // invoke with a null receiver means the target is static; its result is
                        // cast to Char.
                        decoded = (target as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Any failure, including a wrapped exception from the target, leaves the
                        // loop and is rethrown after it.
                        failure = t
                        break
                    }
                    buffer[position] = decoded
                    try {
                        // The second reflected call gets the Triplet as both arguments; nothing
                        // else in this loop changes state.index, so the loop moves on only if that
                        // call does.
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val cached = ReflectionBridge.methodCache.get(1087557445)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionBridge.resolveClass(860 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    (10720 + MotionEvent.axisFromString("")).toChar(), 19 - MeasureSpec.getSize(0)) as Class<*>
                            val first = (decodeTable[3] - 1).toByte()
                            val second = first
                            val method = owner.getMethod(decodeString(first.toInt(), second, second), Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(1087557445, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        failure = t
                        break
                    }
                    val next = stateA + 5
                    stateB = next % 128
                    continue
                }
                // Rotates left by rotation: with length 5, rotation 2 and chars abcde, the first 2
                // chars go to the end and the rest to the front, giving cdeab. A rotation larger
                // than length makes arraycopy throw.
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    System.arraycopy(output, 0, copy, 0, length)
                    System.arraycopy(copy, 0, output, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, output, 0, length - state.shift)
                }
                // Reversal runs after rotation, so cdeab from the example becomes baedc.
                if (reverse) {
                    val enter = stateA + 111
                    stateB = enter % 128
                    val reversed = CharArray(length)
                    state.index = 0
                    val start = stateA + 103
                    stateB = start % 128
                    // As in the forward loop, state.index changes here only through the reflected
                    // call.
                    while (state.index < length) {
                        reversed[state.index] = output[length - state.index - 1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            // Shares cache key 1087557445 with the forward loop, so whichever path
                            // resolves it first serves both.
                            val cached = ReflectionBridge.methodCache.get(1087557445)
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val owner = ReflectionBridge.resolveClass(861
                                        + ExpandableListView.getPackedPositionChild(0L),
                                        (10719
                                        + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                                        19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>
                                val first = (decodeTable[3] - 1).toByte()
                                val second = first
                                val method = owner.getMethod(decodeString(first.toInt(), second, second), Any::class.java,
                                        Any::class.java)
                                ReflectionBridge.methodCache.put(1087557445, method)
                                target = method
                            }
                            (target as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            failure = t
                            // Skips the out[0] assignment and goes straight to the rethrow below.
                            break@decode
                        }
                    }
                    output = reversed
                }
                // Callers read the result only from out[0]; on failure out[0] is left untouched.
                out[0] = String(output)
                return
            }
            // A wrapping exception's cause, such as the target's own exception inside
            // InvocationTargetException, is rethrown in preference to the wrapper.
            val cause = failure.cause
            if (cause != null) {
                throw cause
            }
            throw failure
        }

        /** Rebuilds a reflective member name from the decode table. */
        private fun decodeString(start: Int, base: Byte, size: Byte): String {
            // Delta reads start at 2 * start + 4; the result has 3 * size + 1 bytes, and last is
            // lowered after allocation so it holds the final index, 3 * size.
            var position = 2 * start
            position += 4
            var last = 3 * size
            last++
            var written = -1
            val table: ByteArray? = decodeTable
            // The first byte is 101 - 4 * base; each later byte is the previous one minus the next
            // table entry, truncated to a byte.
            var current = 101 - 4 * base
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = current
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    written++
                    bytes[written] = current.toByte()
                    if (written == last) {
                        // ISO-8859-1 maps each byte to the char of the same unsigned value.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = current
                    // The delta is read before position advances, so the first entry used is at
                    // the starting position.
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                current = previous + -delta
                emit = true
            }
        }

    }
}
