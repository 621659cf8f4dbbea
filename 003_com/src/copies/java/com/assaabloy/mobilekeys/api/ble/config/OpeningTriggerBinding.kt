/*
 * Holds a session, an opening-trigger action and a reader as one value with data-class-style
 * members. component1 reaches the session through the static dispatch entry, which casts its first
 * argument back to the binding and reads the session field, while component2 returns the action
 * directly. toString builds its text from decode, which walks slices of the character table and
 * transforms each character through static helpers found by reflection and cached by numeric id in
 * LookupTables.methodCache. The key bytes are assigned in the companion initializer, so buildName
 * can read them on any later call.
 */
package com.assaabloy.mobilekeys.api.ble.config

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.runtime.support.Counter
import java.lang.reflect.Method

class OpeningTriggerBinding(
    val session: SessionType,
    val action: OpeningTriggerAction,
    private val reader: Reader
) {
    /**
     * dispatch reads only args[0], so the three integers have no effect and the result is always
     * this binding's session.
     */
    operator fun component1(): SessionType =
        dispatch(
            arrayOf<Any?>(this),
            -1621852025 * -1651832365,
            1621852025 * -1651832365,
            System.identityHashCode(this)
        ) as SessionType

    operator fun component2(): OpeningTriggerAction = action

    /**
     * The three decode calls read consecutive slices of charTable: 51 characters from offset 0,
     * then 9 from offset 51, then 9 from offset 60.
     */
    override fun toString(): String {
        return StringBuilder()
            .append(decode(51, 40535.toChar(), 0).intern())
            .append(session)
            .append(decode(9, 46684.toChar(), 51).intern())
            .append(action)
            .append(decode(9, 0.toChar(), 60).intern())
            .append(reader)
            .append(')')
            .toString()
    }

    /**
     * Combines the same three fields that equals compares, using the usual 31 multiplier, so
     * bindings that compare equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = session.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + reader.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OpeningTriggerBinding) return false
        // Session is compared by identity, while action and reader are compared with equals.
        if (session !== other.session) return false
        if (action != other.action) return false
        if (reader != other.reader) return false
        return true
    }

    companion object {

        private lateinit var keyBytes: ByteArray
        private val charTable: CharArray = charArrayOf()
        private val key: Long = 5512330925762681853L

        init {
            this.initKeyBytes()
        }

        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
        }

        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, identity: Int): Any? {
            return sessionOf(args)
        }

        private fun sessionOf(args: Array<Any?>): Any? {
            // args[0] must be an OpeningTriggerBinding, or the cast throws ClassCastException.
            val binding = args[0] as OpeningTriggerBinding
            return binding.session
        }

        // Rethrows the cause of a failed reflective call when there is one.
        private inline fun <T> unwrapping(block: () -> T): T {
            try {
                return block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Returns the Method already stored under id when there is one; otherwise it runs lookup
         * once and stores the result, so later calls with that id skip the reflective search.
         */
        private fun cachedMethod(id: Int, lookup: () -> Method): Method {
            val cached = LookupTables.methodCache.get(id)
            if (cached != null) {
                return cached as Method
            }
            val method = lookup()
            LookupTables.methodCache.put(id, method)
            return method
        }

        /**
         * decode's loops change counter.index only through this call, which passes the counter as
         * both arguments.
         */
        private fun advance(counter: Counter) {
            unwrapping {
                cachedMethod(724929447) {
                    (LookupTables.loadClass(1070, 27893.toChar(), 19) as Class<*>).getMethod(
                        buildName(-1, 1, 0),
                        Any::class.java,
                        Any::class.java
                    )
                }.invoke(null, counter, counter)
            }
        }

        // Decodes a string from the character table through reflectively resolved helpers.
        private fun decode(length: Int, seed: Char, offset: Int): String {
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            // First pass: the character at offset plus index is converted to a Long by one helper,
            // then combined with its position, the companion key and the seed by another.
            while (counter.index < length) {
                val index = counter.index
                val encoded = charTable[offset + counter.index]
                val mapped = unwrapping {
                    cachedMethod(1987114116) {
                        (LookupTables.loadClass(644, 55700.toChar(), 63) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, encoded.code) as Long
                }
                val position = counter.index.toLong()
                val mixed = unwrapping {
                    cachedMethod(-1894469667) {
                        (LookupTables.loadClass(2010, 19845.toChar(), 19) as Class<*>).getMethod(
                            buildName(-1, 0, 0),
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    }.invoke(null, mapped, position, key, seed.code) as Long
                }
                values[index] = mixed
                advance(counter)
            }
            // Second pass keeps the low 16 bits of each Long as a character, so the string has
            // exactly length characters.
            val chars = CharArray(values.size)
            counter.index = 0
            while (counter.index < length) {
                chars[counter.index] = values[counter.index].toInt().toChar()
                advance(counter)
            }
            return String(chars)
        }

        // Builds a method name from the key bytes, one byte per step.
        private fun buildName(start: Int, step: Byte, half: Short): String {
            val source = keyBytes
            var index = start + 4
            var written = -1
            // The output holds 2 * half + 1 bytes; with half 0 it holds one byte, and the loop
            // returns after writing the starting value without reading source.
            var last = 2 * half + 1
            var value = 4 * step + 69
            val result = ByteArray(last)
            last--
            while (true) {
                index++
                written++
                result[written] = value.toByte()
                // ISO-8859-1 maps each byte to exactly one character, so the string length equals
                // the byte count.
                if (written == last) {
                    return String(result, Charsets.ISO_8859_1)
                }
                // Each following byte is the previous one minus keyBytes at the next index,
                // starting at start + 5.
                value -= source[index]
            }
        }
    }
}
