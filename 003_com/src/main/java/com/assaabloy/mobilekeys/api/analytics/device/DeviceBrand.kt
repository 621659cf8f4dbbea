/*
 * Supplies the device brand as a no-argument function. invoke calls readBrand, which returns
 * Build.BRAND when it is non-null and otherwise builds a fallback string with decryptString. The
 * object's init fills nameBytes and keySchedule before any call, and both decoders read those
 * fields. decryptString runs each pair of input ints through sixteen rounds keyed by a table
 * derived from keySchedule. It calls helper methods that LookupTables resolves by id and caches in
 * LookupTables.methodCache, and decodeName builds the names of those helpers. The counter fields
 * are shared state that each path rewrites, and a parity check after some of the updates throws.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protection.cipher.TeaCipher
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import kotlin.jvm.functions.Function0

internal object DeviceBrand : Function0<String?> {
    /**
     * Set to an empty array by initKeySchedule. decryptString maps each entry through a helper
     * that takes and returns an Int, and the key table it builds has the same length as this
     * array.
     */
    private var keySchedule: IntArray? = null

    // Control-flow counters; an unexpected parity raises an exception.
    private var branchState = 0
    /**
     * Set to 1 in init and never reassigned here, so every step built from it is a constant: 36 in
     * init, 100 and 68 in readBrand, and 116 and 96 in invoke.
     */
    private var branchSeed = 0
    /**
     * Rewritten only inside decryptString, once per block and once at the end, always modulo 128,
     * so both stay in 0..127.
     */
    private var decodeSeed = 0
    private var decodeState = 0

    /**
     * Holds the per-byte deltas read by decodeName. When it is null, decodeName starts from its
     * subtract step instead of emitting a byte first.
     */
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0

    /**
     * Runs once, on first access. The step is 1 + 35 = 36, which is even, so no exception is
     * thrown and branchState becomes 36.
     */
    init {
        initNameTable()
        decodeSeed = 0
        decodeState = 1
        branchState = 0
        branchSeed = 1
        initKeySchedule()
        val step = branchSeed + 35
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    // Platform brand, or a decoded fallback when the platform reports none.
    private fun readBrand(): String {
        if (Build.BRAND != null) {
            val brand = Build.BRAND
            // The step is 1 + 99 = 100, which is even, so the throw is skipped and the platform
            // brand is returned.
            val step = branchSeed + 99
            branchState = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            return brand
        }
        // Reached only when Build.BRAND is null. The fallback runs decryptString over an empty
        // input, with a length taken from ViewConfiguration.getScrollBarFadeDuration() shifted
        // right by 16.
        val step = branchSeed + 67
        branchState = step % 128
        val out = arrayOfNulls<Any>(1)
        decryptString(intArrayOf(), 7 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), out)
        // intern returns the pooled instance, so repeated fallbacks hand back the same String
        // object.
        return (out[0] as String).intern()
    }

    /**
     * readBrand runs between two counter updates. With branchSeed fixed at 1, the second step is
     * 96, which is even, so the brand is returned unchanged.
     */
    override fun invoke(): String? {
        val first = branchSeed + 115
        branchState = first % 128
        val brand = readBrand()
        val second = branchSeed + 95
        branchState = second % 128
        if (second % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return brand
    }

    private fun initKeySchedule() {
        keySchedule = intArrayOf()
    }

    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 165
    }

    // Feistel-style block decoder; round helpers are resolved reflectively and cached by id.
    private fun decryptString(
            input: IntArray,
            length: Int,
            out: Array<Any?>
    ) {
        // block carries the left half, the right half and blockIndex, and it is handed to the
        // helpers, so its fields are the state the rounds share with them.
        val block = TeaCipher()
        val chunk = CharArray(4)
        // Each input int yields two chars, so output is twice the input length.
        val output = CharArray(input.size * 2)

        // roundKeys takes only its length from this pass; its values are filled from the second
        // pass at the arraycopy below.
        var sizingKeys = keySchedule
        if (sizingKeys != null) {
            val transformed = IntArray(sizingKeys.size)
            for (index in sizingKeys.indices) {
                transformed[index] = try {
                    // The first call resolves the class and method and stores the result under
                    // this id. Every later entry reuses the cached Method, and so does the second
                    // pass, which uses the same id.
                    val method = LookupTables.methodCache[528568524] ?: run {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val resolved = (LookupTables.resolveClass(
                                948 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                17 + (android.os.Process.myTid() shr 22)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                        LookupTables.methodCache[528568524] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, sizingKeys[index]) as Int
                } catch (thrown: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException, so the cause is rethrown here. A throwable with
                    // no cause propagates as it is.
                    throw thrown.cause ?: thrown
                }
            }
            sizingKeys = transformed
        }
        val roundKeys = IntArray(sizingKeys!!.size)

        // This second pass maps the same keySchedule entries through the same cached helper. It
        // resolves the class with its own platform-derived arguments only when the cache is still
        // empty.
        var sourceKeys = keySchedule
        if (sourceKeys != null) {
            val transformed = IntArray(sourceKeys.size)
            var index = 0
            while (index < sourceKeys.size) {
                transformed[index] = try {
                    val method = LookupTables.methodCache[528568524] ?: run {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val resolved = (LookupTables.resolveClass(
                                947 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                Color.blue(0).toChar(),
                                17 + KeyEvent.normalizeMetaState(0)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                        LookupTables.methodCache[528568524] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, sourceKeys[index]) as Int
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                index++
            }
            sourceKeys = transformed
        }
        // Both arrays have keySchedule's length, so this copies every mapped key into roundKeys.
        System.arraycopy(sourceKeys, 0, roundKeys, 0, roundKeys.size)

        block.blockIndex = 0
        // Nothing shown here advances blockIndex; the loop moves on only through the helper called
        // at the end of each block.
        while (block.blockIndex < input.size) {
            // Each int splits into two 16-bit chars. For example, 0x12345678 gives 0x1234 from the
            // shifted value and 0x5678 from the plain toChar.
            chunk[0] = (input[block.blockIndex] shr 16).toChar()
            chunk[1] = input[block.blockIndex].toChar()
            chunk[2] = (input[block.blockIndex + 1] shr 16).toChar()
            chunk[3] = input[block.blockIndex + 1].toChar()
            // Recombining the two chars restores the same 32-bit value, so left is
            // input[blockIndex] and right is input[blockIndex + 1].
            block.left = (chunk[0].code shl 16) + chunk[1].code
            block.right = (chunk[2].code shl 16) + chunk[3].code
            // Paired with the same call made after the block's rounds and final xors.
            TeaCipher.reverseKeys(roundKeys)
            decodeSeed = (decodeState + 1) % 128
            // The rounds use roundKeys[0] through [15] and the final xors use [16] and [17], so a
            // non-empty input needs at least 18 keys.
            for (round in 0 until 16) {
                decodeState = (decodeSeed + 3) % 128
                block.left = block.left xor roundKeys[round]
                // The helper cached under id 183925360 combines this value with block and returns
                // the new right half. Its name comes from decodeName(0, 0, 1).
                val mixed = TeaCipher.roundFunction(block.left)
                val next = try {
                    val method = LookupTables.methodCache[183925360] ?: run {
                        val cipherClass = LookupTables.resolveClass(
                                1735 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (53801 + TextUtils.indexOf("", '0', 0)).toChar(),
                                20 - Color.alpha(0)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, name)
                        val resolved = cipherClass.getMethod(name[0] as String, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        LookupTables.methodCache[183925360] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, block, mixed, block, block) as Int
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                // The halves swap after every round, with the previous right half becoming the new
                // left.
                block.left = block.right
                block.right = next
            }
            // Undoes the last round's swap before the halves are xored with the two final keys.
            val left = block.left
            block.left = block.right
            block.right = left
            block.right = block.right xor roundKeys[16]
            block.left = block.left xor roundKeys[17]
            val halves = intArrayOf(block.left, block.right)
            // ushr splits the halves back into chars, written at twice the block index; for
            // example, blockIndex 2 fills output[4] through output[7].
            chunk[0] = (block.left ushr 16).toChar()
            chunk[1] = block.left.toChar()
            chunk[2] = (block.right ushr 16).toChar()
            chunk[3] = block.right.toChar()
            TeaCipher.reverseKeys(roundKeys)
            output[block.blockIndex * 2] = chunk[0]
            output[block.blockIndex * 2 + 1] = chunk[1]
            output[block.blockIndex * 2 + 2] = chunk[2]
            output[block.blockIndex * 2 + 3] = chunk[3]
            try {
                // The helper cached under id 1907337408 receives block twice. Since nothing else
                // here changes blockIndex, this call is what lets the loop reach the next block.
                val method = LookupTables.methodCache[1907337408] ?: run {
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val cipherClass = LookupTables.resolveClass(
                            1423 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            19 + Drawable.resolveOpacity(0, 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    val resolved = cipherClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    LookupTables.methodCache[1907337408] = resolved
                    resolved
                }
                (method as Method).invoke(null, block, block)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            decodeState = (decodeSeed + 91) % 128
        }
        decodeState = (decodeSeed + 1) % 128
        // Only the first length chars become the string, so length must not exceed the size of
        // output.
        out[0] = String(output, 0, length)
    }

    // Rebuilds a reflective member name from the name table.
    private fun decodeName(
            length: Short,
            offset: Int,
            start: Int,
            out: Array<Any?>
    ) {
        val source = nameBytes
        var value = 105 - 8 * start
        var index = 3 * offset
        index += 4
        var position = 0
        // The output length is 1 - 3 * length. Both calls pass 0, so the name is one byte long and
        // last becomes 0.
        var last = 1 - 3 * length
        val output = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // When a table is present, the first byte is emitted at once. When there is none, previous
        // and delta start from last and index, and the loop begins with the subtract step.
        if (source == null) {
            previous = last
            delta = index
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                output[position] = value.toByte()
                // With a one-byte output, the first emit reaches last and returns before the table
                // is read.
                if (position == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(output.size) { (output[it].toInt() and 0xff).toChar() })
                    return
                }
                previous = value
                // Each later byte is the previous byte minus the next table entry, read from index
                // 3 * offset + 4 onward.
                delta = source!![index].toInt()
                position++
                emit = false
                continue
            }
            index++
            value = previous - delta
            emit = true
        }
    }
}
