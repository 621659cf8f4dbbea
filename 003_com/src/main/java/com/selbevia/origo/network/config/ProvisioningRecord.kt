/*
 * Holds the same two Gson-mapped fields as a provisioning result, with a status getter and
 * value-based toString, hashCode and equals. toString joins the id and code between three literals
 * from decrypt, which reads the encoded text two chars at a time and runs each pair through 16
 * rounds that update one half from the other through a four-int method found by reflection and
 * cached in ReflectionBridge.methodCache. decodeString rebuilds the reflected method names from
 * decodeTable. The companion counters cursorA and cursorB are shared by all instances; their
 * parity picks the hashCode formula and whether toString, hashCode or equals throw, so results
 * depend on earlier calls.
 */
package com.selbevia.origo.network.config

import android.graphics.Color
import android.graphics.PointF
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ProvisioningRecord {

    @SerializedName("provisioning_id")
    private lateinit var provisioningId: String

    @SerializedName("statusCode")
    private var statusCode: Int = 0

    fun getStatusCode(): Int {
        // Only moves cursorB; with cursorA at its initial 0 it ends at 99, and the returned code
        // is unaffected.
        val before = cursorA + 41
        cursorB = before % 128
        val code = statusCode
        val after = cursorA + 99
        cursorB = after % 128
        return code
    }

    override fun toString(): String {
        val id = provisioningId
        val code = statusCode
        val builder = StringBuilder(77)
        val prefix = arrayOfNulls<Any>(1)
        // Each decrypt call takes only the encoded text and an output length computed from a
        // platform call on a fixed argument; the String lands in element 0 of the passed array.
        decrypt("",
                36 + Color.blue(0), prefix)
        val withId = builder.append((prefix[0] as String).intern()).append(id)
        val separator = arrayOfNulls<Any>(1)
        decrypt("",
                -35 + AndroidCharacter.getMirror('0').code, separator)
        val withCode = withId.append((separator[0] as String).intern()).append(code)
        val suffix = arrayOfNulls<Any>(1)
        decrypt("", -MotionEvent.axisFromString(""), suffix)
        val result = withCode.append((suffix[0] as String).intern()).toString()
        // With cursorA at its initial 0, step is 41, which is odd, so the result is returned;
        // hashCode writes cursorA, so an earlier hashCode call decides this branch.
        val step = cursorA + 41
        cursorB = step % 128
        if (step % 2 == 0) {
            // Deliberately fails with a NullPointerException on even counter values
            (null as Any?)!!.hashCode()
            return result
        }
        return result
    }

    override fun hashCode(): Int {
        // The formula follows the parity of before: odd gives (idHash shl 77) * code, and since
        // Kotlin masks an Int shift count to its low 5 bits this shifts by 13; even gives idHash *
        // 31 + code. With cursorB at its initial 1, before is 76, so id hash 10 and code 200 give
        // 510.
        val before = cursorB + 75
        cursorA = before % 128
        val result: Int
        if (before % 2 != 0) {
            result = (provisioningId.hashCode() shl 77) * statusCode.hashCode()
        } else {
            result = provisioningId.hashCode() * 31 + statusCode.hashCode()
        }
        // With cursorB at its initial 1, after is 82, which is even, so no exception;
        // getStatusCode, toString and equals set cursorB, so earlier calls decide this branch.
        val after = cursorB + 81
        cursorA = after % 128
        if (after % 2 != 0) {
            // Deliberately fails with a NullPointerException on odd counter values
            val size = (null as Array<Any>?)!!.size
            return result
        }
        return result
    }

    override fun equals(other: Any?): Boolean {
        // With cursorA at its initial 0, step is 13, which is odd, so the identity check in the
        // else branch runs.
        val step = cursorA + 13
        cursorB = step % 128
        if (step % 2 == 0) {
            // Deliberately fails with a NullPointerException on even counter values
            val size = (null as Array<Any>?)!!.size
            if (this === other) return true
        } else {
            if (this === other) return true
        }
        // The type check comes before any field read, so a non-ProvisioningRecord returns false
        // without touching the lateinit id.
        if (other !is ProvisioningRecord) return false

        // An unset id on either side throws here; ids compare by content.
        if (provisioningId != other.provisioningId) {
            val mismatch = cursorA + 105
            cursorB = mismatch % 128
            return false
        }
        if (statusCode != other.statusCode) return false

        return true
    }

    companion object {

        /**
         * gamma and keyA are each XORed with a fixed long and narrowed to Char before being added
         * into a mixing term, while keyD and keyB go to the reflected method as its fourth
         * argument.
         */
        private var keyA: Char = '\u15cd'

        private var keyB: Char = '\u821b'

        private var gamma: Char = '\u7fd7'

        private var keyD: Char = '\u885c'

        /**
         * stateA and stateB are written only in decrypt; cursorA and cursorB are shared by every
         * instance's methods and stay in 0..127 because each write takes a non-negative sum modulo
         * 128.
         */
        private var stateA = 0
        private var stateB = 1
        private var cursorA = 0
        private var cursorB = 1
        /**
         * decodeString takes its byte deltas from this table.
         */
        private var decodeTable = byteArrayOf()
        private var decodeIndex = 219

        /** Decodes an encoded literal in 16-round blocks of two chars and stores the result in out[0]. */
        private fun decrypt(data: String?, length: Int, out: Array<Any?>) {
            // A null data leaves source null, and input!! below then throws NullPointerException.
            var source: CharArray? = null
            if (data != null) {
                val step = stateB + 113
                stateA = step % 128
                source = data.toCharArray()
            }
            val input = source
            val state = IntBox()
            // output matches input's size; length, used only at the end, picks how many leading
            // chars form the result, so it must not exceed that size.
            val output = CharArray(input!!.size)
            state.index = 0
            // block holds the current pair, with block[0] as the left half and block[1] as the
            // right.
            val block = CharArray(2)
            val start = stateB + 19
            stateA = start % 128
            decode@ while (true) {
                if (state.index < input.size) {
                    block[0] = input[state.index]
                    // Reads the char after state.index, so an odd-length input fails on its last
                    // pair with ArrayIndexOutOfBoundsException.
                    block[1] = input[state.index + 1]
                    // sum starts at 58224 and drops by 40503 after each round, as Int arithmetic
                    // that can go negative; after round 1 it is 17721.
                    var sum = 58224
                    var round = 0
                    var failure: Throwable
                    while (true) {
                        if (round < 16) {
                            val right = block[1]
                            // The right half's update takes (left + sum) xor ((left shl 4) + the
                            // narrowed gamma value), plus left ushr 5 and keyD, all as ints; the
                            // toInt().toChar() step keeps only the low 16 bits.
                            val mixed = (block[0].code + sum) xor ((block[0].code shl 4)
                                    + (gamma.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                            val shifted = block[0].code ushr 5
                            val rightKey = keyD
                            val updatedRight: Char
                            try {
                                val args = arrayOfNulls<Any>(4)
                                args[3] = rightKey.code
                                args[2] = shifted
                                args[1] = mixed
                                args[0] = right.code
                                // A cache miss resolves the owner class and a name from
                                // decodeString and stores the Method, so later rounds and pairs
                                // reuse it; the left-half update below uses the same key.
                                val cached = ReflectionBridge.methodCache.get(-2015971093)
                                val target: Any
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val owner = ReflectionBridge.resolveClass(280 + Color.alpha(0),
                                            (48637 - ExpandableListView.getPackedPositionGroup(0L)).toChar(),
                                            19 + TextUtils.indexOf("", "")) as Class<*>
                                    val first = (-1).toByte()
                                    val second = (first + 1).toByte()
                                    val method = owner.getMethod(decodeString(first.toInt(), second, second),
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ReflectionBridge.methodCache.put(-2015971093, method)
                                    target = method
                                }
                                updatedRight = (target as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                failure = t
                                break
                            }
                            block[1] = updatedRight
                            val left = block[0]
                            // The left half is then updated the same way from the new right half,
                            // with keyA in the mixing term and keyB as the last argument, so each
                            // half depends on the other's latest value.
                            val mixedLeft = (block[1].code + sum) xor ((block[1].code shl 4)
                                    + (keyA.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                            val shiftedLeft = block[1].code ushr 5
                            val leftKey = keyB
                            val updatedLeft: Char
                            try {
                                val args = arrayOfNulls<Any>(4)
                                args[3] = leftKey.code
                                args[2] = shiftedLeft
                                args[1] = mixedLeft
                                args[0] = left.code
                                val cached = ReflectionBridge.methodCache.get(-2015971093)
                                val target: Any
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val owner = ReflectionBridge.resolveClass(280
                                            + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                            (48637 - MeasureSpec.getMode(0)).toChar(),
                                            19 + (ViewConfiguration.getEdgeSlop() shr 16)) as Class<*>
                                    val first = (-1).toByte()
                                    val second = (first + 1).toByte()
                                    val method = owner.getMethod(decodeString(first.toInt(), second, second),
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    ReflectionBridge.methodCache.put(-2015971093, method)
                                    target = method
                                }
                                updatedLeft = (target as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                failure = t
                                break
                            }
                            block[0] = updatedLeft
                            sum -= 40503
                            round++
                            continue
                        }
                        // After all 16 rounds the pair is written back at the positions it was
                        // read from.
                        output[state.index] = block[0]
                        output[state.index + 1] = block[1]
                        try {
                            val args = arrayOfNulls<Any>(2)
                            // The third reflected method gets the IntBox as both arguments;
                            // nothing else changes state.index, so moving to the next pair relies
                            // on this call.
                            args[1] = state
                            args[0] = state
                            val cached = ReflectionBridge.methodCache.get(1430898957)
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val pointLength = PointF.length(0.0F, 0.0F)
                                val owner = ReflectionBridge.resolveClass(225
                                        - (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1),
                                        (33537 + (if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1)).toChar(),
                                        19 - (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>
                                val first = (-1).toByte()
                                val second = (-first).toByte()
                                val method = owner.getMethod(decodeString(first.toInt(), second, (second - 1).toByte()),
                                        Any::class.java, Any::class.java)
                                ReflectionBridge.methodCache.put(1430898957, method)
                                target = method
                            }
                            (target as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            failure = t
                            break
                        }
                        val next = stateB + 111
                        stateA = next % 128
                        continue@decode
                    }
                    // When a reflected call fails, its cause, such as the target's own exception
                    // inside InvocationTargetException, is rethrown in preference to the wrapper,
                    // and out[0] stays unset.
                    val cause = failure.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw failure
                }
                // Keeps only the first length chars of the decoded buffer.
                out[0] = String(output, 0, length)
                return
            }
        }

        /** Rebuilds a reflective member name from the decode table. */
        private fun decodeString(start: Int, base: Byte, size: Byte): String {
            val table: ByteArray? = decodeTable
            // Deltas are read from start + 5 onward, since position advances before each read; the
            // result has 1 - 3 * size bytes, so a positive size gives a negative array size and
            // throws.
            var position = start + 4
            // The first byte is 122 - 51 * base; each later byte is the previous one plus the next
            // table entry, truncated to a byte.
            var current = 122 - 51 * base
            val length = 1 - 3 * size
            var written = 0
            val bytes = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = current
                delta = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    bytes[written++] = current.toByte()
                    if (written == length) {
                        // ISO-8859-1 maps each byte to the char of the same unsigned value.
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = current
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                current = previous + delta
                emit = true
            }
        }

    }
}
