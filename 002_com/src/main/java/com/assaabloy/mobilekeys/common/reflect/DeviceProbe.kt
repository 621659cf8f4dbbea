/*
 * Runs a fixed sequence of device checks through methods found by reflection and reports the
 * outcome as a four-slot array. probeDevice tries three checks in order: a bit in an int field
 * read from an object obtained from the context, then a set-membership test that matters only on
 * SDK 30, then a check that depends on the SDK version. The first check that alters the seed ends
 * the run. Every reflective call goes through invokeCached, which shares
 * ReflectionCache.methodCache by integer key. Class and member names come from decryptString,
 * nameFromTable and nameFromSecondTable.
 */
package com.assaabloy.mobilekeys.common.reflect

import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.text.CipherState
import java.lang.reflect.Method

object DeviceProbe {
    private val secondTable: ByteArray = byteArrayOf()
    private val secondSeed: Int = 127
    private val byteTable: ByteArray = byteArrayOf()
    private val byteSeed: Int = 113
    private val charTable: CharArray? = charArrayOf()
    private val charKey: Char = '\u52e6'

    /**
     * Resolves a static method that takes a Class and casts its result to Log4KeysLogger, so any
     * other return type fails with ClassCastException.
     */
    @JvmStatic
    fun <T> getLogger(c: Class<T>): Log4KeysLogger =
        invokeCached(358260692, {
            (ReflectionCache.loadClass(0.toChar(), 755, 43) as Class<*>).getMethod("", Class::class.java)
        }, c) as Log4KeysLogger

    /** Unsigned hexadecimal form of [value], zero-padded to eight digits. */
    @JvmStatic
    fun toHex(value: Int): String = value.toUInt().toString(16).padStart(8, '0')

    /**
     * Result layout: [seed], [seed, altered when a condition matched], null, [value from the check method].
     */
    @JvmStatic
    fun probeDevice(context: Context?, seed: Int, tag: Int): Array<Any?> {
        // With no context, every check is skipped and the seed is reported unaltered with
        // checkValue(tag, 0).
        if (context == null) {
            return result(seed, seed, checkValue(tag, 0))
        }
        // A reflective failure is replaced by its cause, so callers see the underlying exception
        // rather than the InvocationTargetException wrapper.
        val target = try {
            val type = Class.forName(decryptString(98, "", 23).intern())
            type.getMethod(decryptString(119, "", 18).intern()).invoke(context)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        // Reads a public int field from the object returned above.
        val flags = Class.forName(decryptString(35, "", 34).intern())
            .getField(decryptString(56, "", 5).intern())
            .getInt(target)
        // Bit value 2 selects the altered path. For example, seed 6 becomes 6 xor 1 = 7, and
        // checkValue receives flag 16.
        val outcome = if ((flags and 2) != 0) {
            result(seed, seed xor 1, checkValue(tag, 16))
        } else {
            result(seed, seed, checkValue(tag, 0))
        }
        // Slot 1 differs from the seed only when the bit matched. A match returns at once, so the
        // later checks run only while the result is unaltered.
        if ((outcome[1] as IntArray)[0] != seed) {
            return outcome
        }

        // Calls a static no-argument method on the loaded class and treats its result as a Set.
        val entries = invokeCached(-1309175216, {
            (ReflectionCache.loadClass(0.toChar(), 1530, 18) as Class<*>).getMethod(tableName())
        }) as Set<*>
        val holderClass = ReflectionCache.loadClass(0.toChar(), 1530, 18) as Class<*>
        // Only when SDK_INT is exactly 30 and the set holds either of two static field values does
        // the probe stop early with the seed unaltered. At any other SDK level the membership
        // result has no effect.
        if ((entries.contains(holderClass.getField(nameFromTable(2, 0, 0)).get(null))
                    || entries.contains(
                (ReflectionCache.loadClass(0.toChar(), 1530, 18) as Class<*>).getField(tableName()).get(null)
            ))
            && Build.VERSION.SDK_INT == 30
        ) {
            return result(seed, seed, checkValue(tag, 0))
        }

        // Any Exception in either branch, including a failed cast to Long, counts as no match.
        // Throwables that are not Exceptions still propagate.
        val matched = try {
            // Above SDK 33 the check reads a Long from a static String method. Otherwise it
            // compares a returned value with a decoded string.
            if (Build.VERSION.SDK_INT > 33) {
                val name = decryptString(23, "", 28).intern()
                val number = invokeCached(2028288649, {
                    (ReflectionCache.loadClass(64511.toChar(), 1454, 19) as Class<*>)
                        .getMethod(nameFromTable(0, 0, 0), String::class.java)
                }, name) as Long
                // Mixes the high and low halves of the offset value with complementary masks.
                val mixed = number + 656311405L
                (((mixed shr 32).toInt() and 0x55AA55AA) or (mixed.toInt() and 0xAA55AA55.toInt())) == 1
            } else {
                val name = decryptString(49, "", 13).intern()
                val value = invokeCached(750495215, {
                    (ReflectionCache.loadClass(15698.toChar(), 1642, 18) as Class<*>)
                        .getMethod(nameFromTable(3, 0, 0), String::class.java)
                }, name)
                // The comparison uses equals, so a null return value simply does not match.
                value == decryptString(44, "", 1).intern()
            }
        } catch (e: Exception) {
            false
        }

        // A match here flips the bits worth 2 and 8. For example, seed 6 becomes 6 xor 10 = 12.
        if (matched) {
            return result(seed, seed xor 0xa, checkValue(tag, 16))
        }
        return result(seed, seed, checkValue(tag, 0))
    }

    /**
     * Each int is wrapped in a one-element IntArray, and slot 2 is always null.
     */
    private fun result(first: Int, second: Int, value: Int): Array<Any?> =
        arrayOf(intArrayOf(first), intArrayOf(second), null, intArrayOf(value))

    /**
     * Passes tag, flag and a fixed third int to a cached static method that takes three ints. Flag
     * is 16 on a matched path and 0 otherwise.
     */
    private fun checkValue(tag: Int, flag: Int): Int =
        invokeCached(-92680163, {
            (ReflectionCache.loadClass(0.toChar(), 1843, 20) as Class<*>).getMethod(
                tableName(),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
        }, tag, flag, 86823942) as Int

    /** Looks up a static method once, caches it under [key] and invokes it, unwrapping reflective failures. */
    private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
        try {
            // On a cache miss, lookup runs and its Method is stored under key. Later calls with
            // the same key reuse that Method, whatever lambda they pass.
            val method = (ReflectionCache.methodCache[key] ?: lookup().also { ReflectionCache.methodCache[key] = it }) as Method
            // The receiver is null, so only static methods can be called this way.
            return method.invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Finds a static method taking one int. decryptString uses it to map codes to Chars.
     */
    private fun charMethod(): Method =
        (ReflectionCache.loadClass(58211.toChar(), 840, 16) as Class<*>).getMethod("", Int::class.javaPrimitiveType)

    /** Decodes a string by pairwise substitution over the character table, followed by an XOR mask. */
    private fun decryptString(key: Byte, encoded: String, length: Int): String {
        val input = encoded.toCharArray()
        val state = CipherState()
        val table = charTable?.let { source ->
            CharArray(source.size) { idx -> invokeCached(162923692, { charMethod() }, source[idx].code) as Char }
        }
        // size is the row width of the table, which is indexed as row * size + column.
        val size = (invokeCached(162923692, { charMethod() }, charKey.code) as Char).code
        var remaining = length
        val output = CharArray(remaining)
        // With an odd length, the last char stays outside the pairs and is decoded by subtracting
        // key alone. For example, length 5 decodes the pairs 0-1 and 2-3, then char 4 on its own.
        if (remaining % 2 != 0) {
            remaining--
            output[remaining] = (input[remaining].code - key).toChar()
        }
        if (remaining > 1) {
            state.index = 0
            while (state.index < remaining) {
                state.firstChar = input[state.index].code
                state.secondChar = input[state.index + 1].code
                // Two equal chars in a pair are decoded by subtracting key from each.
                if (state.firstChar == state.secondChar) {
                    output[state.index] = (state.firstChar - key).toChar()
                    output[state.index + 1] = (state.secondChar - key).toChar()
                } else {
                    // The row and column fields of state that are read below are taken from state
                    // after this call.
                    val column = invokeCached(1649662992, {
                        val obj = Any::class.java
                        val num = Int::class.javaPrimitiveType
                        (ReflectionCache.loadClass(0.toChar(), 1286, 27) as Class<*>).getMethod(
                            nameFromSecondTable(0, -1, 1),
                            obj, obj, num, obj, obj, num, obj, obj, num, obj, obj, num, obj
                        )
                    }, state, state, size, state, state, size, state, state, size, state, state, size, state) as Int
                    if (column != state.secondColumn) {
                        if (state.firstRow == state.secondRow) {
                            // In the same row, both columns step back one and wrap around. For
                            // example, with size 8, column 0 becomes 7.
                            state.firstColumn = (state.firstColumn + size - 1) % size
                            state.secondColumn = (state.secondColumn + size - 1) % size
                            output[state.index] = table!![state.firstRow * size + state.firstColumn]
                            output[state.index + 1] = table[state.secondRow * size + state.secondColumn]
                        } else {
                            // In different rows, each char takes the other's column within its own
                            // row.
                            output[state.index] = table!![state.firstRow * size + state.secondColumn]
                            output[state.index + 1] = table[state.secondRow * size + state.firstColumn]
                        }
                    } else {
                        // When the columns are equal, the first char comes from a position
                        // returned by a second cached method, and the second char from its own row
                        // and column.
                        val position = invokeCached(2123651890, {
                            val obj = Any::class.java
                            val num = Int::class.javaPrimitiveType
                            (ReflectionCache.loadClass(0.toChar(), 1006, 15) as Class<*>).getMethod(
                                nameFromSecondTable(0, -1, 0),
                                obj, obj, num, num, obj, obj, num, num, obj, num, obj
                            )
                        }, state, state, size, size, state, state, size, size, state, size, state) as Int
                        output[state.index] = table!![position]
                        output[state.index + 1] = table[state.secondRow * size + state.secondColumn]
                    }
                }
                // Moves on to the next pair.
                state.index += 2
            }
        }
        // Every char, including an odd trailing one, is XORed with 0x359a as the last step.
        for (k in output.indices) {
            output[k] = (output[k].code xor 0x359a).toChar()
        }
        return String(output)
    }

    private fun tableName(): String {
        // The seed is the table size truncated to a byte, and offset and count are both that value
        // minus 4, also truncated.
        val length = byteTable.size.toByte()
        val offset = (length - 4).toByte()
        return nameFromTable(length.toInt(), offset.toInt(), offset.toInt())
    }

    /** Builds a name from [byteTable]: each next byte is the previous one minus a table entry. */
    private fun nameFromTable(seed: Int, offset: Int, count: Int): String {
        val table = byteTable
        // The name holds 2 * count + 1 bytes. For example, count 2 gives 5 bytes, which read 4
        // table entries.
        val bytes = ByteArray(2 * count + 1)
        val last = 2 * count
        // Reading starts at entry 3 * offset + 4.
        var index = 3 * offset + 4
        var value = seed + 97
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            // The post-increment writes the byte at index last before returning, so the loop never
            // reads a table entry past the last byte it needs.
            if (position++ == last) {
                return asciiString(bytes)
            }
            value -= table[index]
            index++
        }
    }

    /** Builds a name from [secondTable] in the same way as [nameFromTable]. */
    private fun nameFromSecondTable(count: Int, offset: Int, seed: Int): String {
        val table = secondTable
        val bytes = ByteArray(2 * count + 1)
        val last = 2 * count
        // Reading starts at entry offset + 4, and the first byte is 57 * seed + 65.
        var index = offset + 4
        var value = 57 * seed + 65
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (position++ == last) {
                return asciiString(bytes)
            }
            // Unlike nameFromTable, the index advances before the read, so the first entry
            // subtracted is at offset + 5.
            index++
            value -= table[index]
        }
    }

    // Each byte becomes one char with a zero high byte.
    private fun asciiString(bytes: ByteArray): String =
        String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
}
