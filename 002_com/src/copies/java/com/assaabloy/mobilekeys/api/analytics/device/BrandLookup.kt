/*
 * Supplies the device brand as a no-argument function: it returns Build.BRAND, or, when that is
 * null, a default string produced by decryptText. Object initialisation fills encodedData and then
 * keyTable, which decodeName and decryptText read later. decryptText turns the key table into
 * round keys through reflectively found static methods, then runs each pair of input ints through
 * 16 rounds that swap two 32-bit halves, writing four chars per pair. Every reflective method is
 * looked up through a shared int-keyed cache and reused on later calls.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Build
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.block.BlockCipher2
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

internal object BrandLookup: Function0<String?> {

    /**
     * Source of the round keys; decryptText needs it to be non-null, and init assigns it before
     * any call.
     */
    private var keyTable: IntArray? = null
    /**
     * Byte table read by decodeName; when it is null, decodeName builds its bytes from its
     * arguments alone.
     */
    private var encodedData: ByteArray? = null

    init {

        // Runs on the first access to the object, so both tables are set before invoke can reach
        // readBrand.
        initEncodedData()
        initKeyTable()

    }

    // Falls back to a decoded default when the platform reports no brand
    private fun readBrand(): String? {
        if (Build.BRAND == null) {
            val text = arrayOfNulls<Any>(1)
            // Color.alpha(0) is 0, so the decoded text is cut to its first 7 chars.
            decryptText(intArrayOf(), 7 - Color.alpha(0), text)
            return (text[0] as String).intern()
        }
        return Build.BRAND
    }

    /**
     * Lets callers use the object directly as a () -> String? value.
     */
    override fun invoke(): String? = readBrand()

    private fun initKeyTable() {
        this.keyTable = intArrayOf()
    }

    private fun initEncodedData() {
        this.encodedData = byteArrayOf()
    }

    // Looks up a static method once, caches it and invokes it; reflective failures are rethrown as their cause
    private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
        try {
            // The int key selects the cache slot, so each call site reuses the Method it looked up
            // first.
            var method = ReflectionCache.methodCache[key]
            if (method == null) {
                method = lookup()
                ReflectionCache.methodCache[key] = method
            }
            // A null receiver works here only because the looked-up methods are static.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Method.invoke wraps whatever the target throws in an InvocationTargetException, so
            // rethrowing the cause surfaces the target's own exception.
            throw e.cause ?: e
        }
    }

    // Feistel-style decryption of the packed input with the decoded round keys
    private fun decryptText(input: IntArray, length: Int, textOut: Array<Any?>) {
        // Holds pos, left and right; it is passed as an argument to the reflected methods, which
        // can read and change that state.
        val block = BlockCipher2()
        val buffer = CharArray(4)
        // Each input int becomes two chars, so the output holds twice as many chars as the input
        // has ints.
        val b = CharArray(input.size * 2)

        // This decoded copy only determines the size of the round key array
        var sizing = keyTable
        if (sizing != null) {
            val decoded = IntArray(sizing.size)
            for (i in sizing.indices) {
                // Each key word passes through a static int method found by reflection, and the
                // result is unboxed as an Int.
                decoded[i] = invokeCached(1559710604, arrayOf<Any?>(sizing[i])) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val type = ReflectionCache.loadClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        1863 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        19 + (Process.myTid() shr 22)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                } as Int
            }
            sizing = decoded
        }
        // The rounds read indices 0 to 17, so the key array needs at least 18 entries.
        val decryptedPos = IntArray(sizing!!.size)

        var tempB: IntArray? = keyTable
        if (tempB != null) {
            val decodedLength = IntArray(tempB.size)
            for (n in tempB.indices) {
                // A second transformed copy of the table; it supplies the key values that are
                // copied into decryptedPos.
                decodedLength[n] = invokeCached(1559710604, arrayOf<Any?>(tempB[n])) {
                    val type = ReflectionCache.loadClass(
                        View.MeasureSpec.getMode(0).toChar(),
                        1863 + TextUtils.getTrimmedLength(""),
                        18 - TextUtils.lastIndexOf("", '0', 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                } as Int
            }
            tempB = decodedLength
        }

        System.arraycopy(tempB, 0x0000, decryptedPos, 0x0000,
            decryptedPos.size
        )
        block.pos = 0x0000
        while (block.pos < input.size) {
            buffer[0x0000] = (input[block.pos] shr 0x0010).toChar()
            buffer[0x0001] = input[block.pos].toChar()
            buffer[0x0002] = (input[block.pos + 0x0001] shr 0x0010).toChar()
            buffer[0x0003] = input[block.pos + 0x0001].toChar()
            block.left = (buffer[0x0000].code shl 0x0010) + buffer[0x0001].code
            block.right = (buffer[0x0002].code shl 0x0010) + buffer[0x0003].code
            BlockCipher2.setKey(decryptedPos)

            for (round in 0 until 0x0010) {
                // Each round XORs left with its key, mixes it, and hands it to a reflected method;
                // that output becomes the new right and the old right becomes left.
                block.left = block.left xor decryptedPos[round]
                val mixed: Int = BlockCipher2.mix(block.left)
                val output = invokeCached(-2017208632, arrayOf<Any?>(block, mixed, block, block)) {
                    (ReflectionCache.loadClass(
                        (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                        956 + (KeyEvent.getMaxKeyCode() shr 16),
                        18 + ExpandableListView.getPackedPositionChild(0L)
                    ) as Class<*>).getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                        Any::class.java, Any::class.java)
                } as Int
                block.left = block.right
                block.right = output
            }

            // Undoes the last round's swap, then XORs in the two trailing keys, 16 and 17.
            val xorA = block.left
            block.left = block.right
            block.right = xorA
            block.right = block.right xor decryptedPos[0x0010]
            block.left = block.left xor decryptedPos[0x0011]
            // ushr keeps the high half unsigned before it is truncated to a char.
            buffer[0x0000] = block.left.ushr(0x0010).toChar()
            buffer[0x0001] = block.left.toChar()
            buffer[0x0002] = block.right.ushr(0x0010).toChar()
            buffer[0x0003] = block.right.toChar()
            BlockCipher2.setKey(decryptedPos)
            // pos counts input ints and each int gives two chars, so this block's four chars start
            // at pos * 2.
            b[block.pos * 0x0002] = buffer[0x0000]
            b[block.pos * 0x0002 + 0x0001] = buffer[0x0001]
            b[block.pos * 0x0002 + 0x0002] = buffer[0x0002]
            b[block.pos * 0x0002 + 0x0003] = buffer[0x0003]

            // Advances the block position
            invokeCached(1249939603, arrayOf<Any?>(block, block)) {
                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                val type = ReflectionCache.loadClass(
                    (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                    1169 + (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                    18 - ImageFormat.getBitsPerPixel(0)
                ) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decodeName(0, 1, 0, name)
                type.getMethod(name[0] as String, Any::class.java, Any::class.java)
            }
        }

        // Only the first length chars are kept, which drops any padding from the last block.
        textOut[0] = String(b, 0, length)
    }

    // Rebuilds a name from the delta-encoded byte table
    private fun decodeName(offset: Byte, start: Short, count: Short, block: Array<Any?>) {
        // The arguments set the start index, the byte count (1 - 2 * count) and the first byte
        // value (2 * start + 67).
        var index = 4 - 4 * offset
        var written = 0
        val size = 1 - 2 * count
        var value = 2 * start
        value += 67
        val data = encodedData
        val textArray = ByteArray(size)
        var previous = 0
        var delta = 0
        var emit: Boolean
        // Without a table, the first byte becomes value minus index instead of value itself.
        if (data == null) {
            previous = value
            delta = index
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                textArray[written] = value.toByte()
                if (++written == size) {
                    // This String constructor sets each char's high byte to 0, so each byte maps
                    // to one char.
                    block[0] = java.lang.String(textArray, 0).toString()
                    return
                }
                previous = value
                // Each later byte is the previous byte minus the table entry read at index, and
                // index then moves forward one place.
                delta = data!![index].toInt()
                emit = false
                continue
            }
            index++
            value = previous + -delta
            emit = true
        }
    }
}
