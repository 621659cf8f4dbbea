/*
 * Builds a REST client over a list of environments and, for the single-environment case, logs that
 * environment's details. The logger and the log message text are not referenced directly. The
 * logger comes from a static method found by reflection. The message text comes from a string
 * decoder that invokes another reflected method once per character. The reflected methods are
 * cached by numeric id in a shared cache, so each lookup runs once per id.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.environments.DefaultEnvironments
import com.assaabloy.mobilekeys.api.tsm.Environment
import com.decoder.state.CharDecodeState
import java.lang.reflect.Method

class EnvironmentLogger : OkHttpRestClient {
    private val logger: Log4KeysLogger

    init {
        // Invokes the looked-up static method with this class object as its only argument, then
        // casts the result to the logger type.
        logger = invokeCached(358260692, {
            (ReflectionCache.loadClass(0.toChar(), 755, 43) as Class<*>)
                .getMethod("", Class::class.java)
        }, EnvironmentLogger::class.java) as Log4KeysLogger
    }

    /**
     * Logs the environment's display name, URL and public key, using the decoded text as the
     * message.
     */
    constructor(environment: Environment) : super(listOf(environment)) {
        logger.debug(
            decode("", 18119).intern(),
            environment.displayName(),
            environment.url(),
            environment.publicKey()
        )
    }

    constructor() : super(DefaultEnvironments.all)

    /**
     * Passes all default environments plus three values of 1000 to the superclass constructor.
     */
    constructor(marker: Byte) : super(DefaultEnvironments.all, 1000, 1000, 1000)

    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val decodeKey: Long = 1498128924418129309L

        /**
         * Looks up a method through the shared reflection cache and invokes it statically,
         * rethrowing the underlying cause of any failure.
         */
        private fun invokeCached(id: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                val cached = ReflectionCache.cache.get(id)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    // Runs only on a cache miss, and the result is stored under the id so later
                    // calls skip the lookup.
                    val found = lookup()
                    ReflectionCache.cache.put(id, found)
                    method = found
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective invoke wraps failures, so the cause is unwrapped when present;
                // otherwise the original throwable is rethrown.
                throw e.cause ?: e
            }
        }

        // Works in two passes over the input. An empty string yields an empty result with no
        // reflective calls. Both loops depend on advance moving state.index forward.
        private fun decode(encoded: String, seed: Int): String {
            val chars = encoded.toCharArray()
            val state = CharDecodeState()
            state.key = seed
            val values = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                // Captured before the call, because the call receives the state object.
                val position = state.index
                val value = invokeCached(19467782, {
                    (ReflectionCache.loadClass(0.toChar(), 2233, 19) as Class<*>)
                        .getMethod("", Int::class.java, Any::class.java, Any::class.java)
                }, chars[state.index].code, state, state) as Long
                values[position] = value xor (decodeKey xor 0x2c16bbe08905f4efL)
                advance(state)
            }
            val result = CharArray(values.size)
            state.index = 0
            while (state.index < chars.size) {
                // Only the low 16 bits of each value survive the conversion to a character.
                result[state.index] = values[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        /** Moves the decoder state on to the next character. */
        private fun advance(state: CharDecodeState) {
            invokeCached(839647612, {
                (ReflectionCache.loadClass(0.toChar(), 1006, 15) as Class<*>)
                    .getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
            }, state, state)
        }

        /** Rebuilds a method name from the byte table, one byte per character. */
        private fun methodName(first: Short, second: Short, third: Byte): String {
            val source = nameTable
            var position = second + 4
            var value = 74 - 3 * first
            val length = 1 - 2 * third
            val bytes = ByteArray(length)
            var count = 0
            if (source == null) {
                value -= length
            }
            while (true) {
                bytes[count++] = value.toByte()
                position++
                if (count == length) {
                    // Masking with 0xff maps each byte to a character in the 0–255 range rather
                    // than a negative one.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value -= source!![position]
            }
        }
    }
}
