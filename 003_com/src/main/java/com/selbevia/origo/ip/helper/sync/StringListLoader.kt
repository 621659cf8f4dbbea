/*
 * Builds a query string from a private character table, passes it to the list query of the cache's
 * api and returns the strings it yields. runSuspend decodes the text once with fixed arguments and
 * hands it to queryList. decodeString maps each table character through reflectively loaded static
 * methods, stores the Long results, then narrows each one to a Char. Resolved Method objects are
 * kept in ReflectionBridge.methods under fixed keys, so class loading and name decoding happen
 * only when a key is missing.
 */
package com.selbevia.origo.ip.helper.sync

import com.stream.cipher.IndexHolder
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

internal class StringListLoader(private val outer: SdsListCache) {

    suspend fun runSuspend(scope: CoroutineScope): List<String> {
        val api = outer.api
        // Reads fifteen entries from the start of chars with a zero seed. intern returns the
        // pooled instance of equal text.
        val s = decodeString(0, 15, 0.toChar()).intern()
        return api.queryList(s)
    }

    private companion object {
        /**
         * These fields are shared by both decoders. chars holds the encoded text, data holds the
         * byte steps for member names, and key is mixed into every character.
         */
        private var chars: CharArray = charArrayOf()
        private var key: Long = -3153580813686504524L
        private var data: ByteArray = byteArrayOf()

        // Decodes a slice of the character table through reflectively resolved helpers;
        // the third helper advances holder.index.
        private fun decodeString(start: Int, length: Int, seed: Char): String {
            // Holds one Long per output character, indexed by position so the second loop can
            // narrow them in order.
            val values = LongArray(length)
            val holder = IndexHolder()
            holder.index = 0
            // holder.index is advanced only by the reflective call at the end of each pass, so
            // that call must succeed for the loop to end.
            while (holder.index < length) {
                val position = holder.index
                val ch = chars[start + holder.index]
                val mapped = try {
                    // On a cache miss, the class is loaded, its one-int method is found by its
                    // decoded name, and the method is stored for later passes.
                    val m = ReflectionBridge.methods[1687772764] as Method? ?: ((ReflectionBridge.loadClass(615, 490.toChar(), 19) as Class<*>)
                        .getMethod(
                            decodeName(0, 0, 0),
                            Int::class.javaPrimitiveType
                        )
                    ).also { ReflectionBridge.methods[1687772764] = it }
                    m.invoke(null, ch.code) as Long
                } catch (e: Throwable) {
                    // Unwraps the invocation wrapper so the callee's own exception propagates.
                    // Failures with no cause are rethrown unchanged.
                    throw e.cause ?: e
                }
                val step = holder.index.toLong()
                val l = try {
                    val recv = ReflectionBridge.methods[913309018] as Method? ?: ((ReflectionBridge.loadClass(168, 7738.toChar(), 19) as Class<*>)
                        .also { }
                        .let { cls ->
                            val size = data.size.toByte()
                            // The name arguments depend on data.size. For example, a size of 10
                            // gives decodeName(10, 6, 6).
                            val shifted = (size - 4).toByte()
                            cls.getMethod(
                                decodeName(size, shifted.toInt(), shifted),
                                java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Integer.TYPE
                            )
                        }
                    ).also { ReflectionBridge.methods[913309018] = it }
                    // Combines the mapped value with the position, the shared key and the seed's
                    // code.
                    recv.invoke(null, mapped, step, key, seed.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[position] = l
                try {
                    val m1 = ReflectionBridge.methods[1563220942] as Method? ?: ((ReflectionBridge.loadClass(206, 0.toChar(), 19) as Class<*>)
                        .getMethod(
                            decodeName(3, 0, 0),
                            java.lang.Object::class.java,
                            java.lang.Object::class.java
                        )
                    ).also { ReflectionBridge.methods[1563220942] = it }
                    m1.invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val str = CharArray(values.size)
            holder.index = 0
            while (holder.index < length) {
                // Going through Int to Char keeps only the low 16 bits of each Long.
                str[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val m1 = ReflectionBridge.methods[1563220942] as Method? ?: ((ReflectionBridge.loadClass(206, 0.toChar(), 19) as Class<*>)
                        .getMethod(
                            decodeName(3, 0, 0),
                            java.lang.Object::class.java,
                            java.lang.Object::class.java
                        )
                    ).also { ReflectionBridge.methods[1563220942] = it }
                    m1.invoke(null, holder, holder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(str)
            return result
        }

        // Builds a member name: each next byte is the previous one minus the next table entry.
        private fun decodeName(base: Byte, count: Int, offset: Byte): String {
            var value = base + 107
            // The start index into data moves back four entries per unit of offset. Offset 0
            // starts at 4, and offset 1 starts at 0.
            var position = 4 - 4 * offset
            val last = 3 * count
            // The output holds 3*count+1 bytes. A count of 0 yields one byte from base alone and
            // reads no data.
            val bs = ByteArray(last + 1)
            var written = 0
            while (true) {
                bs[written] = value.toByte()
                if (written == last) break
                written++
                value -= data[position++]
            }
            // ISO-8859-1 maps each byte to exactly one char, so the name length equals the byte
            // count.
            val result = String(bs, Charsets.ISO_8859_1)
            return result
        }

    }
}
