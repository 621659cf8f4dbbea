/*
 * Turns a session string into a Flow that emits one Result per collection, holding either the
 * server's JSON or a MelSdkError. RegistrationRepository wraps a MelRemoteClient built from the
 * MelBuilder, and register hands the session to createRegistrationFlow, which calls getSession
 * only when the flow is collected. The companion object supplies decrypt, which rebuilds lookup
 * keys through helper methods found by reflection and cached in ReflectionCache; methodName forms
 * those helper names from NAME_TABLE.
 */
package com.selbevia.origo.analytics.login

import com.selbevia.origo.analytics.data.remote.MelRemoteClient
import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.remote.RemoteService
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.stream.cipher.CharPermuter
import com.stream.cipher.loader.ReflectionCache
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

internal class RegistrationRepository(builder: MelBuilder) {

    private val api: RemoteService

    init {
        // One client is built per repository and shared by every flow it returns.
        api = MelRemoteClient(builder)
    }

    fun register(session: String): Flow<Result<JSONObject>> {
        // No remote call happens until the returned flow is collected, and each collection makes a
        // fresh call.
        return createRegistrationFlow(session)
    }


    private fun createRegistrationFlow(input: String): Flow<Result<JSONObject>> {
        return flow {
            // Set before each emit: what the collector throws there is its own and passes on unchanged
            var emitting = false
            try {
                val value = api.getSession(input)
                // Only a session that is both active and enabled succeeds; its label must then
                // hold JSON, since a null label throws at !! and bad text throws in the JSONObject
                // constructor.
                when (value.isActive && value.isEnabled) {
                    true -> {
                        /* VALID REGISTRATION */
                        val success = Result.Success(JSONObject(value.label!!))
                        emitting = true
                        emit(success)
                    }

                    else -> {
                        /* INVALID REGISTRATION */
                        val message =
                            when (JSONObject(value.label ?: "").has(decrypt("", 1))) {
                                // The error text is read as a top-level string if that key exists,
                                // otherwise from the nested object under it; getString throws if
                                // the field is missing.
                                true -> JSONObject(value.label ?: "")
                                    .getString(decrypt("", 1))

                                else -> JSONObject(value.label ?: "")
                                    .getJSONObject(decrypt("", 1))
                                    .getString(decrypt("", 1))
                            }

                        emitting = true
                        emit(
                            Result.Failure(
                                MelSdkError(MelErrorCode.MEL_REGISTRATION_FAILED.name, message)
                            )
                        )
                    }
                }
            } catch (ex: Exception) {
                // Failures before any emit, such as the remote call, a null label or JSON parsing,
                // become MEL_REGISTRATION_FAILED with its default message.
                if (emitting) throw ex
                emit(
                    Result.Failure(
                        MelSdkError(
                            MelErrorCode.MEL_REGISTRATION_FAILED.name,
                            MelErrorCode.MEL_REGISTRATION_FAILED.getMessage()
                        )
                    )
                )
            }
        }
    }

    private companion object {
        private const val KEY = -9052839131995797528L
        private val KEY_MASK = 0xb9d060c227666355uL.toLong()

        private const val DECODE_METHOD_ID = 1150684939
        private const val ADVANCE_METHOD_ID = -578328797

        private val NAME_TABLE = byteArrayOf()

        /* Decodes an obfuscated lookup key; each character is decoded through reflectively loaded helpers. */
        private fun decrypt(text: String, shift: Int): String {
            val state = CharPermuter()
            val chars = CharPermuter.permute(KEY xor KEY_MASK, text.toCharArray(), shift)
            // Indices 0 to 3 are never decoded: they act as a repeating four-character mask and
            // are dropped from the result.
            state.index = 4
            while (state.index < chars.size) {
                state.offset = state.index - 4
                val position = state.index
                // At index 6, for example, the character is XORed with index 2, since 6 % 4 is 2,
                // and the offset passed on is 2.
                val mixed = (chars[state.index].code xor chars[state.index % 4].code).toLong()
                val decoded: Char
                try {
                    // On first use the class is loaded and the method looked up and stored under
                    // its id; later calls reuse the cached Method.
                    val decodeMethod = ReflectionCache.methods.get(DECODE_METHOD_ID) ?: run {
                        val owner = ReflectionCache.loadClass(1126, 0.toChar(), 19) as Class<*>
                        val method = owner.getMethod(
                            methodName(0, 0, 0),
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE,
                            java.lang.Long.TYPE
                        )
                        ReflectionCache.methods.put(DECODE_METHOD_ID, method)
                        method
                    }
                    decoded = (decodeMethod as Method).invoke(null, mixed, state.offset.toLong(), KEY) as Char
                } catch (error: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // the cause is rethrown to surface the original error.
                    throw error.cause ?: error
                }
                chars[position] = decoded
                try {
                    // Nothing else in the loop changes state.index, so the loop ends only when
                    // this helper advances the shared state.
                    val advanceMethod = ReflectionCache.methods.get(ADVANCE_METHOD_ID) ?: run {
                        val owner = ReflectionCache.loadClass(1205, 21251.toChar(), 20) as Class<*>
                        val method = owner.getMethod(
                            methodName(0, 0, 1),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methods.put(ADVANCE_METHOD_ID, method)
                        method
                    }
                    (advanceMethod as Method).invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // The four mask characters are cut off, and interning makes equal keys share one
            // String instance.
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            return (String(chars, 4, chars.size - 4) as java.lang.String).intern()
        }

        /* Builds a helper method name from the name table, one byte per character. */
        private fun methodName(seed: Int, length: Byte, step: Byte): String {
            val table = NAME_TABLE
            // The index is incremented before each table read, so the first byte used is at 4 -
            // 2*seed.
            var index = 3 - 2 * seed
            // The first byte is 5*step + 104; each later byte adds the next table entry to the
            // previous one, truncated when stored.
            var value = 5 * step + 104
            var position = -1
            // The name has 3*length + 1 characters; with length 0 only the first byte is written
            // and the table is never read.
            val last = 3 * length
            val out = ByteArray(last + 1)
            while (true) {
                position++
                out[position] = value.toByte()
                index++
                if (position == last) {
                    // Each byte is read as unsigned, 0 to 255, and becomes the char with that
                    // code.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xFF).toChar() })
                }
                value += table[index]
            }
        }
    }
}
