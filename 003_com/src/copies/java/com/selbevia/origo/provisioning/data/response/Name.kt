/*
 * Holds a person's family and given name as a Gson-mapped, serializable value, with equality and
 * hashing based on those two fields. toString places the fields between text pieces produced by
 * decrypt. decrypt unpacks int pairs into 32-bit halves and runs sixteen keyed rounds over them,
 * using a schedule that transformKeys builds from keySchedule. Helper steps go through callCached,
 * which resolves static methods by reflection once per id and reuses them from
 * ReflectionBridge.methodCache. decodeName builds the looked-up method names from stringData.
 */
package com.selbevia.origo.provisioning.data.response

import com.stream.cipher.BlockTables
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

data class Name(
    @SerializedName("familyName")
    var familyName: String,
    @SerializedName("givenName")
    var givenName: String
) : Serializable {
    override fun toString(): String =
        decrypt(intArrayOf(), 16).intern() + familyName +
            decrypt(intArrayOf(), 12).intern() + givenName +
            decrypt(intArrayOf(731801893, -1396680037), 1).intern()

    /**
     * Uses the same two fields as equals, so equal Names hash alike; for example, field hashes 2
     * and 5 give 31*2+5 = 67.
     */
    override fun hashCode(): Int = 31 * familyName.hashCode() + givenName.hashCode()

    override fun equals(other: Any?): Boolean =
        this === other || (other is Name &&
            familyName == other.familyName && givenName == other.givenName)

    // Decodes an encrypted string literal; every input pair of ints yields four chars.
    private fun decrypt(input: IntArray, outputLength: Int): String {
        // t carries the block index (valueA) and the two halves (valueB, valueC) so the reflected
        // helpers can read and update them.
        val t = BlockTables()
        val buf = CharArray(4)
        // Gives two chars per input int. Input is read in pairs, so its size has to be even.
        val out = CharArray(input.size * 2)
        var keys = keySchedule
        if (keys != null) {
            keys = transformKeys(keys)
        }
        // A working copy lets cycleKeys rotate the schedule without altering keySchedule.
        val schedule = IntArray(keys!!.size)
        var source = keySchedule
        if (source != null) {
            source = transformKeys(source)
        }
        System.arraycopy(source!!, 0, schedule, 0, schedule.size)
        t.valueA = 0
        while (t.valueA < input.size) {
            // Each int is split into its high and low 16 bits and then rejoined, so valueB ends up
            // equal to the pair's first int.
            buf[0] = (input[t.valueA] shr 16).toChar()
            buf[1] = input[t.valueA].toChar()
            buf[2] = (input[t.valueA + 1] shr 16).toChar()
            buf[3] = input[t.valueA + 1].toChar()
            t.valueB =
                (buf[0].code shl 16) + buf[1].code
            t.valueC =
                (buf[2].code shl 16) + buf[3].code
            BlockTables.cycleKeys(schedule)
            // Each round XORs the left half with one schedule word, mixes it, and passes it to a
            // helper along with t. The right half then becomes the left half. Indexes 16 and 17
            // are read after the loop, so the schedule needs at least 18 words.
            for (round in 0 until 16) {
                t.valueB = t.valueB xor schedule[round]
                val mixed = BlockTables.roundFunction(t.valueB)
                val next = callCached(689941950, arrayOf(t, mixed, t, t)) {
                    (ReflectionBridge.loadClass(1086, 28589.toChar(), 20) as Class<*>).getMethod(
                        decodeName(0, 0, 0), Any::class.java,
                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                    )
                } as Int
                t.valueB = t.valueC
                t.valueC = next
            }
            // Undoes the final round's swap before the last two schedule words are XORed in.
            val swap = t.valueB
            t.valueB = t.valueC
            t.valueC = swap
            t.valueC = t.valueC xor schedule[16]
            t.valueB = t.valueB xor schedule[17]
            buf[0] = (t.valueB ushr 16).toChar()
            buf[1] = t.valueB.toChar()
            buf[2] = (t.valueC ushr 16).toChar()
            buf[3] = t.valueC.toChar()
            BlockTables.cycleKeys(schedule)
            out[t.valueA * 2] = buf[0]
            out[t.valueA * 2 + 1] = buf[1]
            out[t.valueA * 2 + 2] = buf[2]
            out[t.valueA * 2 + 3] = buf[3]
            // Advances the block index
            callCached(-2049194186, arrayOf(t, t)) {
                (ReflectionBridge.loadClass(459, 0.toChar(), 19) as Class<*>).getMethod(
                    decodeName(0, 0, 3), Any::class.java, Any::class.java
                )
            }
        }
        // Keeps only the first outputLength chars, which must not exceed out's size.
        return String(out, 0, outputLength)
    }

    private fun transformKeys(keys: IntArray): IntArray {
        val result = IntArray(keys.size)
        for (i in keys.indices) {
            // Maps each key word through a reflected int-to-int helper; the result has the same
            // length as the input.
            result[i] = callCached(625950219, arrayOf(keys[i])) {
                (ReflectionBridge.loadClass(1126, 0.toChar(), 19) as Class<*>).getMethod(
                    decodeName(0, 0, 1), Int::class.javaPrimitiveType
                )
            } as Int
        }
        return result
    }

    // Invokes a static method looked up once and kept in the shared cache;
    // failures surface as their underlying cause.
    private fun callCached(id: Int, args: Array<out Any?>, resolve: () -> Method): Any? {
        try {
            val cached = ReflectionBridge.methodCache[id]
            val method = if (cached != null) {
                cached as Method
            } else {
                val found = resolve()
                ReflectionBridge.methodCache[id] = found
                found
            }
            // A null receiver is passed, so every resolved method has to be static.
            return method.invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun decodeName(offset: Short, lengthIndex: Short, seed: Byte): String {
        val data = stringData
        // The byte count is 1 - 4*lengthIndex, so a lengthIndex of 0 yields a single byte.
        val bytes = ByteArray(1 - 4 * lengthIndex)
        val last = bytes.size - 1
        // The first byte is 106 - seed (seed 3 gives 103). Each later byte adds the next
        // stringData byte, starting at index 2*offset+4.
        var value = 106 - seed
        var pos = 2 * offset + 4
        var index = 0
        while (true) {
            bytes[index] = value.toByte()
            if (index == last) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            index++
            value += data[pos]
            pos++
        }
    }

    companion object {
        /**
         * Both fields start empty and are shared by every instance; decrypt and decodeName read
         * them.
         */
        private var keySchedule: IntArray? = IntArray(0)
        private var stringData = ByteArray(0)
    }
}
