/*
 * Builds the Mel variant of the IP_INVALID_DATE_TIME_DETECTED event, whose entry maps a decrypted
 * key string to the invalid date-time text. decrypt turns source into chars, expands them with
 * ArrayOps.decode under the stored 64-bit key XORed with a constant, and then rewrites every char
 * from index 4 on. Each rewrite XORs a char with one of the first four chars and passes it, with
 * its offset and the key, to a reflected (long, long, long) method, while a second reflected
 * method takes the ArrayOps state. As in the sibling event, the reflected methods are cached in
 * ReflectiveBridge.cacheByKey and their names come from decodeName, and the seed and state
 * counters are companion-wide.
 */
package com.selbevia.origo.statistics.crypto

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.ArrayOps
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.statistics.MelStatisticsEvent
import com.selbevia.origo.statistics.StatisticsMelEvent
import java.lang.reflect.Method
import java.util.AbstractMap

/**
 * The key is decrypted again on every construction, and invalidDateTime is stored as given.
 */
internal class IpInvalidDateTimeMelEvent(invalidDateTime: String) :
    MelStatisticsEvent(StatisticsMelEvent.EventType.IP_INVALID_DATE_TIME_DETECTED, entry(invalidDateTime)) {

    companion object {
        private var key: Long = 0
        private var initSeed: Int = 0
        private var initState: Int = 0
        private var branchSeed: Int = 0
        private var branchState: Int = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * initKey must run before entry, because decrypt reads key both for the decode step and
         * for each per-char call.
         */
        init {
            initNameTable()
            branchSeed = 0
            branchState = 1
            initSeed = 0
            initState = 1
            initKey()
            TextUtils.getCapsMode("", 0, 0)
            // initSeed is 0 here, so next is 85, which is odd, and the if body is not entered.
            val next = initSeed + 85
            initState = next % 128
            if (next % 2 == 0) {
                (null as Any?)!!.hashCode()
            }
        }

        private fun entry(invalidDateTime: String): Map.Entry<String, String> {
            val result = arrayOfNulls<Any>(1)
            decrypt("", ViewConfiguration.getMaximumFlingVelocity() shr 16, result)
            return AbstractMap.SimpleEntry((result[0] as String).intern(), invalidDateTime)
        }

        private fun initKey() {
            key = 5481446676665639288L
        }

        /**
         * Expands [source] with the key stream, then unmasks each character
         * from index 4 on and stores the text in [out].
         */
        private fun decrypt(source: String, length: Int, out: Array<Any?>) {
            var value: Any? = source
            if (value != null) {
                // With branchState 1, next is 124, which is even, so the else branch converts the
                // string.
                val next = branchState + 123
                branchSeed = next % 128
                if (next % 2 != 0) {
                    value = (value as String).toCharArray()
                    val ignored = 43 / 0
                } else {
                    value = (value as String).toCharArray()
                }
            }
            val chars = value as CharArray?
            val state = ArrayOps()
            // The stored key is XORed with a fixed constant before it reaches ArrayOps.decode,
            // which returns the working char array whose first four chars act as a mask.
            val decoded = ArrayOps.decode(key xor 0xCD32C7CD4DC9C78EuL.toLong(), chars, length)
            // Starting at 4 keeps the first four chars unchanged, and they are reused as a
            // repeating mask; for example, index 6 is XORed with decoded[2].
            state.index = 4
            while (state.index < decoded.size) {
                // offset is the position in the final output; for example, index 4 maps to offset
                // 0.
                state.offset = state.index - 4
                val position = state.index
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                val seed = key
                val charValue = try {
                    val method = (ReflectiveBridge.cacheByKey.get(-1968995427) ?: run {
                        val type = ReflectiveBridge.dispatchTriple(
                            19 - (KeyEvent.getMaxKeyCode() shr 16),
                            TextUtils.getTrimmedLength("").toChar(),
                            554 + KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val found = type.getMethod(
                            decodeName(first.toShort(), second, second.toShort()),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectiveBridge.cacheByKey.put(-1968995427, found)
                        found
                    }) as Method
                    // The reflected method receives the masked char code, its output offset and
                    // the raw key (not the XORed one), and returns the plain char.
                    method.invoke(null, mixed, offset, seed) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Only indices 4 and above are written, so the mask chars at 0 through 3 are never
                // overwritten during the loop.
                decoded[position] = charValue
                try {
                    val method = (ReflectiveBridge.cacheByKey.get(605513958) ?: run {
                        val type = ReflectiveBridge.dispatchTriple(
                            19 - (Process.myTid() shr 22),
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            553 - View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val found = type.getMethod(
                            decodeName(first.toShort(), second, (second + 1).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.cacheByKey.put(605513958, found)
                        found
                    }) as Method
                    // The loop body never changes state.index, so moving through the array depends
                    // on this helper call.
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next = branchSeed + 45
                branchState = next % 128
            }
            // The four mask chars are dropped, so the text is decoded.size - 4 chars long.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 69
        }

        // Rebuilds a reflected method name from the name table.
        private fun decodeName(count: Short, step: Byte, offset: Short): String {
            val table = nameBytes
            var written = -1
            // step 0 starts reading the table at index 4.
            var position = 4 - 2 * step
            var value = 118 - offset
            // The name has 3 * count + 1 bytes, because the loop returns after writing index 3 *
            // count; with count 0 this is a single byte.
            var last = 3 * count
            last++
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first value has last added to it before it is emitted; with a
            // table, value is emitted first.
            if (table == null) {
                base = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    written++
                    bytes[written] = value.toByte()
                    if (written == last) {
                        return java.lang.String(bytes, 0).toString()
                    }
                    base = value
                    // Unlike the sibling decoder, the delta is read at the current position, and
                    // position advances only before the next sum.
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base + delta
                emit = true
            }
        }
    }
}
