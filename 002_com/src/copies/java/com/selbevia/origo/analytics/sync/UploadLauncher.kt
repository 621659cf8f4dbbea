/*
 * Stores one analytics event off the calling thread and then lets the owning EventSender decide
 * whether to flush. invoke goes through a two-pass selector dispatch to launchUpload. launchUpload
 * runs on the IO dispatcher: it saves the event name, payload and timestamp together with a string
 * from decryptInto, reads the stored count and passes it to flushIfFull. decryptInto reaches its
 * per-character step and its cursor step through static methods that mixChar and advance look up
 * by reflection and keep in MethodRegistry.cache.
 */
package com.selbevia.origo.analytics.sync

import android.graphics.ImageFormat
import android.graphics.PointF
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.Cursor
import com.guard.runtime.reflect.MethodRegistry
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.lang.reflect.Method

internal class UploadLauncher(
    private val eventName: String,
    private val payload: JSONObject,
    private val timestamp: Long,
    private val owner: EventSender
) : () -> Unit {
    override fun invoke() {
        start()
    }

    private fun start(): Unit {
        // These products are negatives of each other, so the first pass sums to 0 and goes to the
        // else branch.
        dispatch(arrayOf<Any?>(this), 862062487 * 1170112889, -862062487 * 1170112889, System.identityHashCode(this))
    }

    private fun launchUpload(): Unit {
        CoroutineScope(Dispatchers.IO).launch {
            // The string is built inside the coroutine, so its reflective lookups also run on an
            // IO thread.
            val retrieval = decryptInto("", 16 + MeasureSpec.makeMeasureSpec(0, 0))
            SecurePreferenceStore.helper.saveAsync(eventName, payload, timestamp, retrieval)
            // The count is read only after saveAsync has been called, and flushIfFull gets
            // whatever number the store reports at that point.
            val count = SecurePreferenceStore.helper.awaitCount()
            owner.flushIfFull(count)
        }
    }

    private fun dispatch(
        os: Array<Any?>,
        i: Int,
        i1: Int,
        i2: Int
    ): Unit? {
        // Mixed boolean-arithmetic selector; it evaluates to i + i1
        val selector = -183 * i + 185 * i1 + -368 * (i1 or i.inv()) + 184 * (i or i1.inv() or i2.inv()) +
                184 * ((i.inv() or i1.inv()).inv() or (i2.inv() or i).inv() or (i or i1).inv())
        return when (selector) {
            1 -> {
                val launcher = os[0] as UploadLauncher
                launcher.launchUpload()
                null
            }
            else -> {
                val launcher = os[0] as UploadLauncher
                // After 32-bit wraparound this pair adds to 1, so the second pass runs
                // launchUpload.
                dispatch(arrayOf<Any?>(launcher), -1584324391 * 162228480, 1584324391 * -189134441, System.identityHashCode(launcher))
                Unit
            }
        }
    }

    private fun decodeText(i: Int, i1: Int, b: Byte): String {
        // Builds 1 - 3*i bytes. The first byte is 111 - 6*b, and each byte k after it is byte k-1
        // plus table[i1 + 4 + k]. With i of 0 only one byte is made, and the loop returns before
        // it reads the table.
        var index = i1 + 4
        var lastIndex = 1 - 3 * i
        var pos = -1
        var value = 111 - 6 * b
        val table = decodeTable
        val arr = ByteArray(lastIndex)
        lastIndex--
        var prev = 0
        var delta = 0
        var emit: Boolean
        // With no table, the first byte becomes index plus the last position instead of the
        // b-based value.
        if (table == null) {
            prev = index
            delta = lastIndex
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                pos++
                index++
                arr[pos] = value.toByte()
                if (pos == lastIndex) {
                    // each byte becomes a char with a zero high byte
                    return String(CharArray(arr.size) { (arr[it].toInt() and 0xff).toChar() })
                }
                prev = value
                delta = table!![index].toInt()
                emit = false
                continue
            }
            value = prev + delta
            emit = true
        }
    }

    private fun mixChar(c: Char, a: Int, b: Int, key: Char, name: Int): Char {
        try {
            val os2: Array<Any?> = arrayOf(c.code, a, b, key.code)

            // The Method is cached under the caller's key, so once that key holds a Method the
            // class search and getMethod are skipped.
            val methodBox = MethodRegistry.cache.get(name)

            val method: Method = if (methodBox != null) {
                methodBox as Method
            } else {
                // The reflected method is static: it takes four ints and is invoked with a null
                // receiver.
                val cl = MethodRegistry.findClass(
                    27 - ExpandableListView.getPackedPositionGroup(0L),
                    (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                    427 + (ViewConfiguration.getEdgeSlop() shr 16)
                ) as Class<*>

                val m1 = cl.getMethod(
                    decodeText(0, -1, 1),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )

                MethodRegistry.cache.put(name, m1)
                m1
            }

            // The cast is direct, so a result that is not a Character throws ClassCastException.
            return method.invoke(null, *os2) as Char
        } catch (t: Throwable) {
            // Rethrowing the cause unwraps the InvocationTargetException from reflection, so
            // callers see the original exception. A throwable with no cause is rethrown unchanged.
            throw t.cause ?: t
        }
    }

    private fun advance(cursor: Cursor) {
        try {
            // The same cursor is passed as both arguments.
            val os2: Array<Any?> = arrayOf(cursor, cursor)

            val methodBox = MethodRegistry.cache.get(1019383188)

            val method: Method = if (methodBox != null) {
                methodBox as Method
            } else {
                val packed = ExpandableListView.getPackedPositionForGroup(0)
                val length = PointF.length(0.0f, 0.0f)
                val cl = MethodRegistry.findClass(
                    19 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                    857 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                ) as Class<*>

                val m1 = cl.getMethod(decodeText(0, -1, 0), Any::class.java, Any::class.java)

                MethodRegistry.cache.put(1019383188, m1)
                m1
            }

            // Nothing else in the decryptInto loop changes cursor.index, so this call is what
            // moves that loop forward.
            method.invoke(null, *os2)
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }

    /**
     * Reads the input two chars at a time and runs 16 rounds on each pair. Each round rewrites the
     * second char from the first, then the first from the updated second, and the pair is stored
     * back at the same positions.
     */
    private fun decryptInto(s: String, length: Int): String {
        val chars = s.toCharArray()
        val cursor = Cursor()
        val arr = CharArray(chars.size)
        cursor.index = 0
        val block = CharArray(2)
        while (cursor.index < chars.size) {
            block[0] = chars[cursor.index]
            block[1] = chars[cursor.index + 1]
            // sum starts at 58224 and drops by 40503 each round, so round 1 uses 17721 and round 2
            // uses -22782.
            var sum = 58224
            var round = 0
            while (round < 16) {
                val p0 = block[0].code + sum
                // The key char is xored with a 64-bit mask. Narrowing to Int and then to Char
                // keeps only the low 16 bits, so this term adds a value in 0..65535.
                val p1 = (block[0].code shl 4) + (xorKeyC.code.toLong() xor -0x7DBA7C66FC0DB526L).toInt().toChar().code
                // Shifting a char code (0..65535) right by 5 gives 0..2047.
                val p2 = block[0].code ushr 5
                block[1] = mixChar(block[1], p0 xor p1, p2, xorKeyD, -267867185)

                val q0 = block[1].code + sum
                val q1 = (block[1].code shl 4) + (xorKeyA.code.toLong() xor -0x7DBA7C66FC0DB526L).toInt().toChar().code
                val q2 = block[1].code ushr 5
                // This half-step reads the block[1] that was just updated, so the two mixChar
                // calls cannot change order.
                block[0] = mixChar(block[0], q0 xor q1, q2, xorKeyB, -267867185)

                sum -= 40503
                round++
            }
            arr[cursor.index] = block[0]
            arr[cursor.index + 1] = block[1]
            advance(cursor)
        }

        // Only the first length chars of the result are returned.
        return String(arr, 0, length)
    }

    companion object {
        /**
         * decodeText reads this table for every byte after the first.
         */
        private var decodeTable: ByteArray? = byteArrayOf()
        private var decodeSeed: Int = 209

        /**
         * A and C only feed the masked shift terms, q1 and p1, while B and D go to mixChar as its
         * key argument.
         */
        private var xorKeyA: Char = '\u16d6'
        private var xorKeyB: Char = '\u16ad'
        private var xorKeyC: Char = '\ud722'
        private var xorKeyD: Char = '\u93a0'
    }
}
