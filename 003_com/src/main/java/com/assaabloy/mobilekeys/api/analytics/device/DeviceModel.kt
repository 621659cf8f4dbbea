/*
 * Supplies the device model as a no-argument function. invoke calls readModel, which returns
 * Build.MODEL when it is non-null and otherwise builds a fallback string with decodeChars. The
 * object's init fills nameBytes and the four round chars before any call. decodeChars walks its
 * input as char pairs through sixteen rounds with a running sum, updating each half through a
 * helper that LookupTables resolves by id and caches. It then advances an IndexCursor through
 * another cached helper, and decodeName builds the names of these helpers. The counter fields are
 * shared across calls, and parity checks after some of the updates throw.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.graphics.ImageFormat
import android.os.Build
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.cipher.IndexCursor
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

internal object DeviceModel : Function0<String?> {
    /**
     * These four chars are set once, in initRoundKeys. Each mask is xored with a 64-bit constant
     * and cut to 16 bits before use, and each key is passed as the last helper argument.
     */
    private var secondRoundMask = '\u0000'
    private var secondRoundKey = '\u0000'
    private var firstRoundMask = '\u0000'
    private var firstRoundKey = '\u0000'

    // Control-flow counters; an unexpected parity raises an exception.
    private var lookupState = 0
    private var invokeState = 0
    /**
     * Set to 0 in init and never changed here, so the first step in decodeChars is always 3. That
     * value is odd, so its throw is skipped.
     */
    private var decodeSeed = 0
    private var decodeState = 0

    /**
     * Holds the per-byte deltas read by decodeName, which adds each one to the previous byte.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0

    /**
     * The step is 0 + 13 = 13, which is odd, so no exception is thrown and invokeState becomes 13.
     */
    init {
        initNameTable()
        decodeSeed = 0
        decodeState = 1
        lookupState = 0
        invokeState = 1
        initRoundKeys()
        val step = lookupState + 13
        invokeState = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    // Platform model, or a decoded fallback when the platform reports none.
    private fun readModel(): String {
        // Updates lookupState whether or not the fallback runs, which keeps the parity that invoke
        // relies on.
        lookupState = (invokeState + 53) % 128
        if (Build.MODEL == null) {
            val step = invokeState + 75
            lookupState = step % 128
            val out = arrayOfNulls<Any>(1)
            // The parity of step picks which length expression decodeChars receives; both are
            // derived from ViewConfiguration.getWindowTouchSlop().
            if (step % 2 != 0) {
                decodeChars("", 11 % (ViewConfiguration.getWindowTouchSlop() shr 28), out)
            } else {
                decodeChars("", 7 - (ViewConfiguration.getWindowTouchSlop() shr 8), out)
            }
            // intern returns the pooled instance, so repeated fallbacks hand back the same String
            // object.
            return (out[0] as String).intern()
        }
        return Build.MODEL
    }

    override fun invoke(): String? {
        // lookupState is even on every call, so step is odd and the check below never throws. The
        // first call gives 0 + 51 = 51.
        val step = lookupState + 51
        invokeState = step % 128
        val model = readModel()
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return model
    }

    private fun initRoundKeys() {
        secondRoundMask = '\u22ba'
        secondRoundKey = '\uc4b0'
        firstRoundMask = '\u2691'
        firstRoundKey = '\u8792'
    }

    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 188
    }

    // Decodes char pairs over 16 rounds; round helpers are resolved reflectively and cached by id.
    private fun decodeChars(
            encoded: String?,
            length: Int,
            out: Array<Any?>
    ) {
        val step = decodeSeed + 3
        decodeState = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        var source: CharArray? = null
        if (encoded != null) {
            decodeState = (decodeSeed + 47) % 128
            source = encoded.toCharArray()
        }
        // readModel passes an empty string, so data is empty and the pair loop below does not run.
        val data = source!!
        val cursor = IndexCursor()
        val output = CharArray(data.size)
        cursor.position = 0
        val pair = CharArray(2)
        // Each pass reads position and position + 1, so the input length must be even.
        while (cursor.position < data.size) {
            pair[0] = data[cursor.position]
            pair[1] = data[cursor.position + 1]
            // sum starts at 58224 and drops by 40503 per round, reaching 58224 - 16 * 40503 =
            // -589824 after the sixteenth round.
            var sum = 58224
            for (round in 0 until 16) {
                val right = pair[1]
                // The new right half is built from (left + sum) xor ((left shl 4) + mask). The
                // left half shifted right by 5 and the first key are passed as separate arguments.
                val mixedRight = (pair[0].code + sum) xor ((pair[0].code shl 4) +
                        (firstRoundMask.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                val shiftedRight = pair[0].code ushr 5
                val keyRight = firstRoundKey
                // Both half updates use id 1789360886, so whichever resolves first serves the
                // other. The helper takes four ints and returns a Char.
                pair[1] = try {
                    val method = LookupTables.methodCache[1789360886] ?: run {
                        val classId = 1125 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val packedPosition1 = ExpandableListView.getPackedPositionForGroup(0)
                        val roundClass = LookupTables.resolveClass(classId,
                                (18885 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                                25 + (if (packedPosition1 < 0L) -1 else if (packedPosition1 == 0L) 0 else 1)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        val resolved = roundClass.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[1789360886] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, right.code, mixedRight, shiftedRight, keyRight.code) as Char
                } catch (thrown: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException, so the cause is rethrown here.
                    throw thrown.cause ?: thrown
                }
                // The left update reads pair[1], which this round has already replaced, so the two
                // updates must stay in this order.
                val left = pair[0]
                val mixedLeft = (pair[1].code + sum) xor ((pair[1].code shl 4) +
                        (secondRoundMask.code.toLong() xor 0xe4fa6e51b3440a51uL.toLong()).toInt().toChar().code)
                val shiftedLeft = pair[1].code ushr 5
                val keyLeft = secondRoundKey
                pair[0] = try {
                    val method = LookupTables.methodCache[1789360886] ?: run {
                        val classId = 1125 - (ViewConfiguration.getScrollBarSize() shr 8)
                        val classKey = (18885 + View.resolveSizeAndState(0, 0, 0)).toChar()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val roundClass = LookupTables.resolveClass(classId, classKey,
                                25 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        val resolved = roundClass.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[1789360886] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, left.code, mixedLeft, shiftedLeft, keyLeft.code) as Char
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                sum -= 40503
            }
            // Each decoded pair is written to the same positions it was read from.
            output[cursor.position] = pair[0]
            output[cursor.position + 1] = pair[1]
            // Nothing shown here moves cursor.position. The helper cached under id 467791001,
            // given the cursor twice, is what advances the loop.
            try {
                val method = LookupTables.methodCache[467791001] ?: run {
                    val cursorClass = LookupTables.resolveClass(
                            1630 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (60951 + ImageFormat.getBitsPerPixel(0)).toChar(),
                            19 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    val resolved = cursorClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    LookupTables.methodCache[467791001] = resolved
                    resolved
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        // Only the first length chars become the string, so length must not exceed the input size.
        out[0] = String(output, 0, length)
    }

    // Rebuilds a reflective member name from the name table.
    private fun decodeName(
            offset: Int,
            count: Int,
            start: Short,
            out: Array<Any?>
    ) {
        var index = 4 * offset
        index += 4
        // The output length is 4 * count + 1, and last ends at 4 * count. Both calls pass count 0,
        // which gives a one-byte name.
        var last = 4 * count
        last++
        val source = nameBytes
        var position = 0
        var value = 121 - 3 * start
        val output = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // When there is no table, previous starts from last and delta from value, and the loop
        // begins with the add step.
        if (source == null) {
            previous = last
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                output[position] = value.toByte()
                // The comparison uses position before the increment, so writing the byte at last
                // ends the loop.
                if (position++ == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
                    return
                }
                previous = value
                // Each later byte is the previous byte plus the next table entry, read from index
                // 4 * offset + 4 onward.
                delta = source!![index].toInt()
                emit = false
                continue
            }
            index++
            value = previous + delta
            emit = true
        }
    }
}
