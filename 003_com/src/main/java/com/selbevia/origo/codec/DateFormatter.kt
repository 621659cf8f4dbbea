/*
 * Formats a Date with a SimpleDateFormat whose pattern is built at call time by a block decoder
 * rather than stored as a literal. formatDate asks decryptBlocks for the pattern. decryptBlocks
 * builds round keys from keySchedule, runs each pair of input words through sixteen Feistel rounds
 * and writes the resulting characters into a one-slot output array. Key transforms, round steps
 * and block advancement are methods looked up by reflection and cached in
 * ReflectionBridge.registry under fixed integer keys, with their names produced by decodeString
 * from stringTable. The object's counters are shared by every call, and the init block sets
 * stringTable before any lookup reads it.
 */
package com.selbevia.origo.codec

import android.annotation.SuppressLint
import android.view.ViewConfiguration
import com.stream.cipher.BlockTables
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Formats dates with a pattern that is decoded at runtime.
 */
object DateFormatter {
    /**
     * Formats [date] with the decoded pattern.
     */
    @SuppressLint("SimpleDateFormat")
    @JvmStatic
    fun formatDate(date: Date): String {
        // A one-element array serves as an out-parameter, and decryptBlocks stores the decoded
        // String in slot 0.
        val s = arrayOfNulls<Any>(1)
        // The character count is 18 minus the high 16 bits of the double-tap timeout, so any
        // timeout below 65536 ms shifts to 0 and keeps 18 characters.
        decryptBlocks(
            intArrayOf(),
            18 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            s
        )
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers.
        val p = SimpleDateFormat((s[0] as String).intern())
        val formatted = p.format(date)
        // seed + 11 is reduced mod 128 into index, and seed itself is not changed here.
        val hi = (seed + 11).apply {
            index = this % 128
        }
        if (hi % 2 != 0) (null as String).hashCode()
        return formatted
    }

    /**
     * Both key loops in decryptBlocks map these words through transformWord, and decryptBlocks
     * reads roundKeys[16] and [17], so it needs at least 18 entries.
     */
    private var keySchedule: IntArray = intArrayOf()
    /**
     * advanceBlock reads byte 2 of this table with !!, so it must be non-null before that lookup
     * runs.
     */
    private var stringTable: ByteArray? = null
    private var index = 0
    private var seed = 1
    /**
     * sequenceA and sequenceB are reduced mod 128 wherever decryptBlocks updates them.
     */
    private var sequenceA = 0
    private var sequenceB = 1
    private var tableOffset = 39

    /**
     * Runs once on first access of the object, setting stringTable first and then the counters and
     * keySchedule.
     */
    init {
        initStringTable()
        sequenceA = 0
        sequenceB = 1
        index = 0
        seed = 1
        keySchedule = intArrayOf()
    }

    /**
     * Decodes [inputBlock] two words at a time with a 16-round Feistel scheme and
     * stores the first [dataSizeChars] characters in [outCharBuffer].
     */
    private fun decryptBlocks(
        inputBlock: IntArray,
        dataSizeChars: Int,
        outCharBuffer: Array<Any?>
    ) {
        val tables = BlockTables()
        val blockValues = CharArray(4)
        // Each input int yields two chars, so the buffer holds twice as many characters as
        // inputBlock has words.
        val cipherCharBuf = CharArray(inputBlock.size * 2)

        val firstSource = keySchedule
        val keyProbe = sequenceA + 33
        sequenceB = keyProbe % 128
        val mappedKey = IntArray(firstSource.size)
        // An odd keyProbe starts at index 0 and an even one at 1, which leaves mappedKey[0] at 0.
        var keyIdx = if (keyProbe % 2 == 0) 1 else 0
        while (keyIdx < firstSource.size) {
            sequenceA = (sequenceB + 101) % 128
            mappedKey[keyIdx] = transformWord(firstSource[keyIdx])
            keyIdx++
        }

        // Only mappedKey's length is used here, and the key values come from the second loop.
        val roundKeys = IntArray(mappedKey.size)
        val secondSource = keySchedule
        val schedule = IntArray(secondSource.size)
        var wordIdx = 0
        while (wordIdx < secondSource.size) {
            val probe = sequenceB + 37
            sequenceA = probe % 128
            schedule[wordIdx] = transformWord(secondSource[wordIdx])
            // An odd probe maps the same index again.
            if (probe % 2 == 0) wordIdx++
        }
        System.arraycopy(schedule, 0, roundKeys, 0, roundKeys.size)

        tables.valueA = 0
        sequenceA = (sequenceB + 9) % 128
        // Words are read two at a time at valueA and valueA + 1, so inputBlock needs an even
        // length.
        while (tables.valueA < inputBlock.size) {
            blockValues[0] = (inputBlock[tables.valueA] shr 16).toChar()
            blockValues[1] = inputBlock[tables.valueA].toChar()
            blockValues[2] = (inputBlock[tables.valueA + 1] shr 16).toChar()
            blockValues[3] = inputBlock[tables.valueA + 1].toChar()

            // The four 16-bit halves are rejoined into two 32-bit halves, so chars 0x0001 and
            // 0x0002 give 0x00010002.
            tables.valueB = (blockValues[0].code shl 16) + blockValues[1].code
            tables.valueC = (blockValues[2].code shl 16) + blockValues[3].code
            BlockTables.reverseInPlace(roundKeys)

            // Each round XORs the left half with a round key, passes it through feistelRound,
            // combines it with roundStep into a new right half, and then swaps the halves.
            for (roundIdx in 0 until 16) {
                tables.valueB = tables.valueB xor roundKeys[roundIdx]
                val feistelOut = BlockTables.feistelRound(tables.valueB)
                val newValueC = roundStep(tables, feistelOut)
                tables.valueB = tables.valueC
                tables.valueC = newValueC
            }

            // The final swap cancels the last round's swap before round keys 16 and 17 are XORed
            // into the halves.
            val temp = tables.valueB
            tables.valueB = tables.valueC
            tables.valueC = temp
            tables.valueC = tables.valueC xor roundKeys[16]
            tables.valueB = tables.valueB xor roundKeys[17]

            // ushr splits each half into unsigned high and low 16-bit chars.
            blockValues[0] = (tables.valueB ushr 16).toChar()
            blockValues[1] = tables.valueB.toChar()
            blockValues[2] = (tables.valueC ushr 16).toChar()
            blockValues[3] = tables.valueC.toChar()

            BlockTables.reverseInPlace(roundKeys)
            // valueA counts words, so this block's chars start at valueA * 2, and blocks stay
            // contiguous only if advanceBlock adds 2 to valueA.
            cipherCharBuf[tables.valueA * 2] = blockValues[0]
            cipherCharBuf[tables.valueA * 2 + 1] = blockValues[1]
            cipherCharBuf[tables.valueA * 2 + 2] = blockValues[2]
            cipherCharBuf[tables.valueA * 2 + 3] = blockValues[3]

            advanceBlock(tables)
        }
        // Only the first dataSizeChars characters are kept, and that count must not exceed the
        // buffer length.
        outCharBuffer[0] = String(cipherCharBuf, 0, dataSizeChars)
    }

    /** Runs [block] and rethrows the cause of any failure, or the failure itself if it has none. */
    private inline fun <T> unwrapCause(block: () -> T): T =
        try {
            block()
        } catch (t: Throwable) {
            // Method.invoke wraps a target's exception in InvocationTargetException, so rethrowing
            // the cause surfaces the target's own exception.
            throw t.cause ?: t
        }

    /**
     * The shared registry is checked first, so resolve runs only on a miss and its Method is
     * stored for later calls.
     */
    private fun cachedMethod(key: Int, resolve: () -> Method): Method {
        val cached = ReflectionBridge.registry[key]
        if (cached != null) return cached as Method
        val method = resolve()
        ReflectionBridge.registry[key] = method
        return method
    }

    private fun transformWord(word: Int): Int = unwrapCause {
        val method = cachedMethod(625950219) {
            val c = ReflectionBridge.invokeWithArgs(1126, '\u0000', 19) as Class<*>
            c.getMethod(decodeString(0, 1, 0), Integer.TYPE)
        }
        method.invoke(null, word) as Int
    }

    private fun roundStep(tables: BlockTables, mixed: Int): Int = unwrapCause {
        val method = cachedMethod(689941950) {
            val c = ReflectionBridge.invokeWithArgs(1086, 28589.toChar(), 20) as Class<*>
            c.getMethod(
                decodeString(0, 0, 0),
                Any::class.java,
                Integer.TYPE,
                Any::class.java,
                Any::class.java
            )
        }
        // The same tables object fills all three Any parameters, and the returned int becomes the
        // new right half.
        method.invoke(null, tables, mixed, tables, tables) as Int
    }

    private fun advanceBlock(tables: BlockTables) {
        unwrapCause {
            val method = cachedMethod(-2049194186) {
                val c = ReflectionBridge.invokeWithArgs(459, '\u0000', 19) as Class<*>
                // Byte 2 of stringTable supplies the length argument and, less 3, the mask
                // argument for the name lookup.
                val b = stringTable!![2]
                c.getMethod(
                    decodeString(0, b, (b - 3).toByte().toInt()),
                    Any::class.java,
                    Any::class.java
                )
            }
            method.invoke(null, tables, tables)
        }
    }

    private fun initStringTable() {
        stringTable = byteArrayOf()
        tableOffset = 39
    }

    /**
     * Builds 3 * maskVal + 1 bytes: the first is 106 - length, and each later byte is the previous
     * one minus data[pos], with pos starting at 2 * offset + 4 and rising by one per byte. The
     * bytes are read as ISO-8859-1.
     */
    private fun decodeString(offset: Short, length: Byte, maskVal: Int): String {
        val data = stringTable
        var lastIndex = 3 * maskVal + 1
        var pos = 2 * offset + 4
        var value = 106 - length
        var outIdx = -1
        val buffer = ByteArray(lastIndex)
        lastIndex--
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (data == null) {
            previous = pos
            delta = lastIndex
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                outIdx++
                buffer[outIdx] = value.toByte()
                // Returning here once lastIndex is filled ends the loop after exactly 3 * maskVal
                // + 1 bytes.
                if (outIdx == lastIndex) return String(buffer, Charsets.ISO_8859_1)
                previous = value
                delta = data!![pos].toInt()
                emit = false
                continue
            }
            pos++
            value = previous - delta
            emit = true
        }
    }
}
