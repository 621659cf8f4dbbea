/*
 * Builds a text form of a Gson-mapped invitation token by placing it between two pieces of text
 * that decryptText produces at runtime. decryptText walks the input with an IntPair whose index
 * moves only through advance, and passes each character code to a helper that mixMethod finds.
 * Both helpers are found through ReflectionBridge.resolveClass, given names built by decodeName,
 * and stored in ReflectionBridge.methodCache under fixed ids, so each lookup runs once per id.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.IntPair
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class SeosTsmResponse(
    @SerializedName("invitationToken") var invitationToken: String
) {
    private companion object {
        var cipherTable: ByteArray = byteArrayOf()

        /**
         * advance takes its first seed from the low two bits: 0xDD and 3 gives 1.
         */
        var cipherKey: Int = 0xDD

        val xorKey: Long = -6009818274411654383L

        private const val MIX_METHOD_ID = 1332932529
        private const val STEP_METHOD_ID = -1928835434

        // Runs a reflective call and rethrows the wrapped cause, if there is one.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflective invoke wraps the helper's own exception, so its cause is thrown
                // instead; when there is no cause, the original is rethrown.
                throw e.cause ?: e
            }

        // Decodes an encrypted string; each character is mixed by a reflectively resolved helper.
        fun decryptText(input: String, key: Int): String {
            val chars = input.toCharArray()
            val state = IntPair()
            state.key = key
            val values = LongArray(chars.size)
            state.index = 0
            // The loop ends only once the step helper has moved state.index to at least
            // chars.size.
            while (state.index < chars.size) {
                // state is handed to the helper, so the output slot is fixed before the call.
                val position = state.index
                val ch = chars[state.index]
                val mixed = unwrapping {
                    mixMethod().invoke(null, ch.code, state, state) as Long
                }
                // Every mixed value is masked with the XOR of xorKey and a second constant.
                values[position] = mixed xor (xorKey xor 0x5FD4E14BC4571419L)
                advance(state)
            }
            val output = CharArray(values.size)
            // The second pass resets the index and moves it through the same step helper.
            state.index = 0
            while (state.index < chars.size) {
                // Only the low 16 bits of each masked value survive the conversion to a char.
                output[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(output)
        }

        private fun mixMethod(): Method {
            val cached = ReflectionBridge.methodCache[MIX_METHOD_ID]
            if (cached != null) return cached as Method
            val owner = ReflectionBridge.resolveClass(
                1127 + TextUtils.indexOf("", '0', 0, 0),
                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                19 + ExpandableListView.getPackedPositionGroup(0L)
            ) as Class<*>
            // With all three seeds zero, decodeName yields a single byte, 3*0+99 = 99, and never
            // reads cipherTable.
            val selector: Byte = 0
            val method = owner.getMethod(
                decodeName(selector, selector, selector.toShort()),
                Integer.TYPE, Any::class.java, Any::class.java
            )
            ReflectionBridge.methodCache[MIX_METHOD_ID] = method
            return method
        }

        // Moves the state's index forward through a reflectively resolved helper.
        private fun advance(state: IntPair) {
            unwrapping {
                val cached = ReflectionBridge.methodCache[STEP_METHOD_ID]
                val step = if (cached != null) {
                    cached
                } else {
                    val owner = ReflectionBridge.resolveClass(
                        1244 - TextUtils.lastIndexOf("", '0', 0),
                        (22828 - (Process.myTid() shr 22)).toChar(),
                        18 + Color.green(0)
                    ) as Class<*>
                    // With cipherKey 0xDD, first is 1 and second is 0, so the name is one byte,
                    // 3*1+99 = 102.
                    val first = (cipherKey and 3).toByte()
                    val second = (first - 1).toByte()
                    val method = owner.getMethod(
                        decodeName(first, second, second.toShort()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionBridge.methodCache[STEP_METHOD_ID] = method
                    method
                }
                (step as Method).invoke(null, state, state)
            }
        }

        // Builds a method name from the seed values and the cipher table.
        private fun decodeName(first: Byte, second: Byte, third: Short): String {
            val table = cipherTable
            var tableIndex = 4 - 2 * second
            var current = 3 * first + 99
            // third must not exceed zero: 0 gives length 1, -1 gives 4, and a positive value gives
            // a negative size.
            val output = ByteArray(1 - 3 * third)
            val last = output.size - 1
            var index = 0
            while (true) {
                // Each later byte is the previous one minus the next cipherTable entry, starting
                // at index 4 - 2*second.
                output[index] = current.toByte()
                // ISO-8859-1 maps each byte to the char with the same value.
                if (index == last) return String(output, Charsets.ISO_8859_1)
                index++
                current -= table[tableIndex]
                tableIndex++
            }
        }
    }

    override fun toString(): String {
        // The sign of this fraction picks the key 47162, 47161 or 47160 for the first piece.
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // 49 is only the starting capacity, and the builder grows as needed.
        val builder = StringBuilder(49)
            .append(
                decryptText(
                    "",
                    47161 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                ).intern()
            )
            .append(invitationToken)
            .append(
                decryptText("", 7349 - (ViewConfiguration.getTouchSlop() shr 8)).intern()
            )
        return builder.toString()
    }
}
