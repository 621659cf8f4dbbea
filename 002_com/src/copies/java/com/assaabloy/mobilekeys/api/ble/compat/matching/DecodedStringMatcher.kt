/*
 * Checks two of three input strings against strings it builds at run time, by running a
 * sixteen-round Feistel cipher over packed int data. matches calls decodeString, which first
 * builds round keys by passing each keyTable entry through a method found by reflection, then
 * turns each pair of ints into four chars. Reflected methods are looked up once and kept in
 * ReflectionCache.methodCache under fixed int keys. Their names come from decodeName, which reads
 * the shared encodedData bytes. keyTable must be non-null, and must hold at least 18 entries
 * before non-empty input is decoded.
 */
package com.assaabloy.mobilekeys.api.ble.compat.matching

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.block.BlockCipher2
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Implements a three-argument function type, so the object itself can be passed wherever a
 * (String, String, String) -> Boolean predicate is expected.
 */
internal object DecodedStringMatcher : (String, String, String) -> Boolean {

    /**
     * Byte table read by decodeName; when it is null, decodeName takes a separate start path
     * instead of reading it.
     */
    private var encodedData: ByteArray? = ByteArray(0)

    /**
     * Entries fed one by one through lookupKeyValue to form the round keys; a null value makes
     * decodeString fail at the !! on primaryBuffer.
     */
    private var keyTable: IntArray? = IntArray(0)

    override fun invoke(p1: String, p2: String, p3: String): Boolean =
        matches(p1, p2, p3)

    private fun matches(p1: String, p2: String, p3: String): Boolean {
        // The second comparison runs only if p1 matches this first decoded string. The length
        // argument is 6 plus the touch slop shifted right by 8.
        val s1 = decodeString(IntArray(0), 6 + (ViewConfiguration.getTouchSlop() shr 8)).intern()
        if (p1 != s1) {
            return false
        }
        // sign of the timeout is -1, 0 or 1, so the length taken from the second decode is 9, 8 or
        // 7.
        val i = 8 - ViewConfiguration.getZoomControlsTimeout().sign
        return p3 == decodeString(IntArray(0), i).intern()
    }

    /**
     * Returns the first i1 chars of the output buffer, which holds two chars per input int; i1
     * must not exceed arrayOfInts.size * 2.
     */
    private fun decodeString(arrayOfInts: IntArray, i1: Int): String {
        val blockHelper = BlockCipher2()
        val charArray = CharArray(4)
        val arrChar = CharArray(arrayOfInts.size * 2)

        // This first pass over the key table only sets the size of the round keys.
        val primaryBuffer = keyTable?.let { keys ->
            IntArray(keys.size) { idx ->
                lookupKeyValue(keys[idx]) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    ReflectionCache.resolveClass(
                        (1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                        1863 - Drawable.resolveOpacity(0, 0),
                        19 + TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>
                }
            }
        }
        // Only the size of the first pass is used; the copy below overwrites every slot.
        val internalArray = IntArray(primaryBuffer!!.size)

        // Uses the same method cache key as the first pass, so both passes call whichever method
        // is stored there.
        val secondaryBuffer = keyTable?.let { keys ->
            IntArray(keys.size) { idx ->
                lookupKeyValue(keys[idx]) {
                    ReflectionCache.resolveClass(
                        ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                        1862 - Process.getGidForName(""),
                        18 - TextUtils.indexOf("", '0', 0, 0)
                    ) as Class<*>
                }
            }
        }
        // Both buffers have keyTable.size entries, so the copy fills internalArray exactly.
        System.arraycopy(secondaryBuffer, 0, internalArray, 0, internalArray.size)

        blockHelper.index = 0
        // advanceBlock moves index forward; each step reads arrayOfInts[index] and
        // arrayOfInts[index + 1].
        while (blockHelper.index < arrayOfInts.size) {
            // Each int is split into a high and a low 16-bit char; toUShort drops the sign bits
            // left by shr. For example, 0xFFFF0001 gives 0xFFFF and 0x0001.
            charArray[0] = (arrayOfInts[blockHelper.index] shr 16).toUShort().toInt().toChar()
            charArray[1] = arrayOfInts[blockHelper.index].toUShort().toInt().toChar()

            charArray[2] = (arrayOfInts[blockHelper.index + 1] shr 16).toUShort().toInt().toChar()

            charArray[3] = arrayOfInts[blockHelper.index + 1].toUShort().toInt().toChar()

            // Rebuilds 32-bit halves from the chars, so 0x0041 and 0x0042 give left = 0x00410042.
            blockHelper.left = (charArray[0].code shl 16) + charArray[1].code
            blockHelper.right = (charArray[2].code shl 16) + charArray[3].code
            // The schedule is transformed both before and after each block, so every block sees a
            // different key state.
            BlockCipher2.transformSchedule(internalArray)

            // Sixteen Feistel rounds over the two 32-bit halves.
            for (roundCounter in 0 until 16) {
                blockHelper.left = blockHelper.left xor internalArray[roundCounter]
                val roundValue = BlockCipher2.roundFunction(blockHelper.left)
                val roundResult = roundStep(blockHelper, roundValue)
                blockHelper.left = blockHelper.right
                blockHelper.right = roundResult
            }

            // Undoes the exchange done in the last round before the output whitening.
            val swap = blockHelper.left
            blockHelper.left = blockHelper.right
            blockHelper.right = swap

            // Keys 16 and 17 whiten the output, so internalArray needs at least 18 entries.
            blockHelper.right = blockHelper.right xor internalArray[16]
            blockHelper.left = blockHelper.left xor internalArray[17]

            charArray[0] = (blockHelper.left ushr 16).toUShort().toInt().toChar()

            charArray[1] = blockHelper.left.toUShort().toInt().toChar()

            charArray[2] = (blockHelper.right ushr 16).toUShort().toInt().toChar()

            charArray[3] = blockHelper.right.toUShort().toInt().toChar()
            BlockCipher2.transformSchedule(internalArray)

            // Block at index i fills chars 2i through 2i+3.
            arrChar[blockHelper.index * 2] = charArray[0]
            arrChar[blockHelper.index * 2 + 1] = charArray[1]
            arrChar[blockHelper.index * 2 + 2] = charArray[2]
            arrChar[blockHelper.index * 2 + 3] = charArray[3]
            advanceBlock(blockHelper)
        }
        return String(arrChar, 0, i1)
    }

    /**
     * Resolves the key-mapping method once, using ownerClass only when the cache is empty, then
     * calls it statically with key.
     */
    private fun lookupKeyValue(key: Int, ownerClass: () -> Class<*>): Int {
        try {
            var value = ReflectionCache.methodCache.get(1559710604)
            if (value == null) {
                // decodeName(1, 0, 0) yields a one-char name; see decodeName for why size 0 gives
                // one byte.
                val method = ownerClass().getMethod(decodeName(1, 0, 0), Int::class.java)
                ReflectionCache.methodCache.put(1559710604, method)
                value = method
            }
            return (value as Method).invoke(null, key) as Int
        } catch (t: Throwable) {
            // Unwraps the InvocationTargetException from Method.invoke, so callers see the
            // callee's own exception.
            throw t.cause ?: t
        }
    }

    /**
     * Returns the value that becomes the new right half in each Feistel round; the method is
     * looked up once and cached under its own key.
     */
    private fun roundStep(blockHelper: BlockCipher2, roundValue: Int): Int {
        try {
            var value = ReflectionCache.methodCache.get(-2017208632)
            if (value == null) {
                val method = (ReflectionCache.resolveClass(
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                    956 + TextUtils.indexOf("", ""),
                    17 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                ) as Class<*>).getMethod("", Any::class.java, Int::class.java, Any::class.java, Any::class.java)
                ReflectionCache.methodCache.put(-2017208632, method)
                value = method
            }
            return (value as Method).invoke(null, blockHelper, roundValue, blockHelper, blockHelper) as Int
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }

    /**
     * Must change blockHelper.index, or the block loop in decodeString never ends.
     */
    private fun advanceBlock(blockHelper: BlockCipher2) {
        try {
            var value = ReflectionCache.methodCache.get(1249939603)
            if (value == null) {
                val ownerClass = ReflectionCache.resolveClass(
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                    1168 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    20 - SystemClock.elapsedRealtimeNanos().sign
                ) as Class<*>
                val method = ownerClass.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.methodCache.put(1249939603, method)
                value = method
            }
            (value as Method).invoke(null, blockHelper, blockHelper)
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }

    /**
     * Starts with byte value 69 - 2p. Each later byte equals the previous byte minus
     * encodedData[startIndex], with startIndex starting at 4 - 2i and stepping by one per byte.
     */
    private fun decodeName(p: Short, i: Byte, size: Short): String {
        var startIndex = 4 - 2 * i
        var lastIndex = 1 - 3 * size
        var current = 69 - 2 * p
        val data = encodedData
        var position = 0
        // The result holds 1 - 3*size bytes. With size 0 that is one byte, so the loop returns
        // right after writing the start value and never reads data.
        val resultArray = ByteArray(lastIndex)
        lastIndex--
        var step = 0
        var shift = 0
        var initialized: Boolean
        // With no table, the first byte becomes lastIndex minus the start value.
        if (data == null) {
            step = lastIndex
            shift = current
            initialized = false
        } else {
            initialized = true
        }
        while (true) {
            if (initialized) {
                resultArray[position] = current.toByte()
                if (position == lastIndex) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(resultArray.size) { (resultArray[it].toInt() and 0xff).toChar() })
                }
                step = current
                position++
                shift = data!![startIndex].toInt()
                initialized = false
                continue
            }
            // Derives the next byte from the previous one and the table entry just read.
            current = step - shift
            startIndex++
            initialized = true
        }
    }
}
