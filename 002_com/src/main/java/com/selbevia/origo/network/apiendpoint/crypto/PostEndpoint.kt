/*
 * Defines a POST endpoint whose path and path suffix are rebuilt from encoded arguments when the
 * object is constructed. formatPath and pathSuffix each call decrypt, which writes its text into a
 * one-slot array. formatPath then puts the subdirectory into the recovered pattern. decrypt
 * decodes characters two at a time against a character grid using row and column rules, then
 * applies one final XOR to every character. It resolves its helper methods by reflection through
 * ReflectiveBridge and caches them by integer key, while lookupName builds their names from
 * keyBytes by repeated subtraction.
 */
package com.selbevia.origo.network.apiendpoint.crypto

import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.ParseState
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import java.lang.reflect.Method

/**
 * The path and suffix come from companion functions because arguments to a superclass constructor
 * cannot use instance members; the body pairs pass through unchanged.
 */
class PostEndpoint(subDirectory: String, body: List<Pair<String, String>>) : OrigoApiEndpoint(
    formatPath(subDirectory),
    OrigoApiEndpoint.HttpMethod.POST,
    pathSuffix(),
    body
) {
    private companion object {
        /**
         * lookupName reads these bytes as successive differences, and their count also sets the
         * length of one requested method name.
         */
        private val keyBytes: ByteArray? = byteArrayOf()
        private val keyLength = 56
        private var stepCounter = 0
        private var stepSeed = 1
        /**
         * Grid of characters that decrypt indexes as row * width + column; when it is non-null,
         * each entry first goes through a reflected char mapping.
         */
        private val encryptedChars: CharArray? = charArrayOf()
        /**
         * Goes through the same reflected mapping as the grid to give the grid width used in all
         * row and column arithmetic.
         */
        private val keyChar = '\u57ea'

        private fun formatPath(subDirectory: String): String {
            val result = arrayOfNulls<Any>(1)
            decrypt(
                44 + TextUtils.lastIndexOf("", '0', 0, 0),
                (76 + TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                "",
                result
            )
            // The decoded text is used as a String.format pattern, so the subdirectory lands
            // wherever its format specifier sits.
            val format = (result[0] as String).intern()
            return String.format(format, subDirectory)
        }

        private fun pathSuffix(): String {
            val result = arrayOfNulls<Any>(1)
            decrypt(
                62 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                (118 - TextUtils.lastIndexOf("", '0', 0, 0)).toByte(),
                "",
                result
            )
            return (result[0] as String).intern()
        }

        /**
         * Writes the decoded string to result[0] instead of returning it. length fixes the output
         * size, offset is subtracted from characters that skip the grid, and data supplies the
         * encoded pairs.
         */
        private fun decrypt(length: Int, offset: Byte, data: String?, result: Array<Any?>) {
            val input = data?.toCharArray()
            val state = ParseState()
            var table = encryptedChars
            if (table != null) {
                val seedStep = stepSeed + 117
                stepCounter = seedStep % 128
                val source = table
                val decoded = CharArray(source.size)
                for (position in source.indices) {
                    val step = stepSeed + 85
                    stepCounter = step % 128
                    decoded[position] = try {
                        // The Method is resolved only when methodCache has nothing under this key;
                        // after that it is reused.
                        val cached = ReflectiveBridge.methodCache.get(-1177162800)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = ReflectiveBridge.resolveClass(
                                21 + ExpandableListView.getPackedPositionChild(0L),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                916 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            ) as Class<*>
                            val created = type.getMethod(lookupName(0, 1, 0), Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(-1177162800, created)
                            created
                        }
                        (method as Method).invoke(null, source[position].code) as Char
                    } catch (e: Throwable) {
                        // Reflective invocation wraps exceptions thrown by the target, so the
                        // underlying cause is rethrown to keep the original failure visible to
                        // callers.
                        throw e.cause ?: e
                    }
                }
                // Only the local reference switches to the mapped copy; encryptedChars itself is
                // never changed, so the mapping runs again on every call.
                table = decoded
            }

            val chars = table
            // Same reflected method and cache key as the grid mapping, applied to keyChar to get
            // the grid width.
            val width = try {
                val cached = ReflectiveBridge.methodCache.get(-1177162800)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectiveBridge.resolveClass(
                        20 + TextUtils.indexOf("", ""),
                        View.getDefaultSize(0, 0).toChar(),
                        916 + KeyEvent.keyCodeFromString("")
                    ) as Class<*>
                    val created = type.getMethod(lookupName(0, 1, 0), Int::class.javaPrimitiveType)
                    ReflectiveBridge.methodCache.put(-1177162800, created)
                    created
                }
                (method as Method).invoke(null, keyChar.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            var count = length
            val output = CharArray(count)
            // An odd trailing character is only shifted by the offset
            if (count % 2 != 0) {
                // Decrementing leaves an even count so the pair loop never reads past the input;
                // for length 5, index 4 is shifted alone and the pairs cover indices 0 to 3.
                count--
                output[count] = (input!![count].code - offset).toChar()
            }
            if (count > 1) {
                state.index = 0
                while (state.index < count) {
                    val loopStep = stepSeed + 111
                    stepCounter = loopStep % 128
                    state.lead = input!![state.index]
                    state.trail = input[state.index + 1]
                    // Two identical neighbours are not looked up in the grid; each is only shifted
                    // back by offset.
                    if (state.lead == state.trail) {
                        val pairStep = stepCounter + 81
                        stepSeed = pairStep % 128
                        output[state.index] = (state.lead.code - offset).toChar()
                        output[state.index + 1] = (state.trail.code - offset).toChar()
                    } else {
                        // The row and column fields of state are read after this point but set
                        // nowhere earlier in this method, and state is passed to these reflective
                        // calls.
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            )
                            val cached = ReflectiveBridge.methodCache.get(1545048323)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val type = ReflectiveBridge.resolveClass(
                                    18 - TextUtils.indexOf("", '0', 0),
                                    KeyEvent.getDeadChar(0, 0).toChar(),
                                    609 - ExpandableListView.getPackedPositionType(0L)
                                ) as Class<*>
                                // This name's length depends on the size of keyBytes through the s
                                // argument of lookupName.
                                val size = keyBytes!!.size.toByte()
                                val created = type.getMethod(
                                    lookupName(0, size, (size - 4).toByte().toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectiveBridge.methodCache.put(1545048323, created)
                                created
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The returned column matches the second character's column, so the first
                        // output comes from a separately computed table index while the second
                        // uses its own row and column.
                        if (column == state.secondColumn) {
                            val tableIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                )
                                val cached = ReflectiveBridge.methodCache.get(-990606189)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val type = ReflectiveBridge.resolveClass(
                                        20 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                        1161 + ExpandableListView.getPackedPositionType(0L)
                                    ) as Class<*>
                                    val created = type.getMethod(
                                        lookupName(0, 0, 0),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectiveBridge.methodCache.put(-990606189, created)
                                    created
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val second = state.secondRow * width.code + state.secondColumn
                            output[state.index] = chars!![tableIndex]
                            output[state.index + 1] = chars[second]
                        } else if (state.firstRow == state.secondRow) {
                            val rowStep = stepSeed + 109
                            stepCounter = rowStep % 128
                            // Same row: both columns step one to the left with wraparound, so with
                            // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val first = state.firstRow * width.code + state.firstColumn
                            val second = state.secondRow * width.code + state.secondColumn
                            output[state.index] = chars!![first]
                            output[state.index + 1] = chars[second]
                        } else {
                            // Different row and column: each character keeps its row and takes the
                            // other's column, so (1,3) and (4,0) become (1,0) and (4,3).
                            val first = state.firstRow * width.code + state.secondColumn
                            val second = state.secondRow * width.code + state.firstColumn
                            output[state.index] = chars!![first]
                            output[state.index + 1] = chars[second]
                        }
                    }
                    state.index += 2
                }
            }

            for (position in output.indices) {
                // Every output character, including the offset-shifted ones, gets the same 16-bit
                // XOR, so this step must come after all pair decoding.
                output[position] = (output[position].code xor 0x359a).toChar()
            }
            result[0] = String(output)
        }

        /**
         * Builds a string of length 1 - 2 * s, so s = 0 gives one character and s = -2 gives five.
         * The first byte is 73 - b1, and each later byte is the previous one minus the next
         * keyBytes entry, read from index 4 * b + 4 onward.
         */
        private fun lookupName(b: Byte, b1: Byte, s: Short): String {
            var position = -1
            var source = 4 * b
            source += 4
            val bytes = keyBytes
            var last = 1 - 2 * s
            var value = 73 - b1
            val out = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no key bytes, the loop starts by subtracting, so the first value emitted is the
            // start index minus the last output index instead of 73 - b1.
            if (bytes == null) {
                previous = source
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    out[position] = value.toByte()
                    // Returns once the last slot is filled, so a name of n characters reads n - 1
                    // key bytes, and a one-character name reads none.
                    if (position == last) {
                        // Each byte becomes one character with a zero high byte
                        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    delta = bytes!![source].toInt()
                    emit = false
                    continue
                }
                value = previous - delta
                source++
                emit = true
            }
        }
    }
}
