/*
 * Requests a session through the client's repository and turns the reply into one Result for a
 * flow collector. A reply that is both active and enabled yields a Success holding its label
 * parsed as JSON. Any other reply yields a Failure with the login-failed code and a message read
 * from the label's JSON. The JSON keys for that message are built at run time by decryptString,
 * which gets its character grid and grid width through reflected methods cached in
 * ReflectionBridge.methodCache, and decodeString supplies two of those methods' names. Companion
 * state is shared by every instance and every call.
 */
package com.selbevia.origo.analytics.login

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import kotlinx.coroutines.flow.FlowCollector
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Each runFlow call sends its own createSession request with the stored id and token, so calling
 * it twice sends two requests.
 */
internal class LoginEmitter(
    private val client: EventFeed,
    private val requestId: String,
    private val requestToken: String
) {
    /**
     * Emits exactly one Result per call unless the collector throws. Every Exception raised before
     * an emit becomes the generic login-failed Failure in the catch: network errors, a bad or
     * missing label, absent keys and reflective failures all land there.
     */
    suspend fun runFlow(collector: FlowCollector<Result<JSONObject>>) {
        // Set before each emit: what the collector throws there is its own and passes on unchanged
        var emitting = false
        try {
            val response = client.repository.createSession(requestId, requestToken)
            // Both flags must be true. A reply with either flag false takes the failure path even
            // when its label is valid JSON.
            if (response.isActive && response.isEnabled) {
                // A null label becomes an empty string, which org.json rejects with a
                // JSONException. Since emitting is still false at that point, the catch then emits
                // the generic Failure instead of a Success.
                val success = Result.Success(JSONObject(response.label ?: ""))
                emitting = true
                collector.emit(success)
                return
            }
            // Parsed here only for the has() check. Each branch below parses the label again.
            val body = JSONObject(response.label ?: "")
            // Only the sign of this value matters: it picks -1, 0 or 1, which is subtracted from
            // 50 to form the shift byte for the key lookup.
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            // Chooses between a top-level string key and a string nested inside an object. If
            // neither is present, getJSONObject or getString throws and the caller receives the
            // generic Failure.
            val message = if (body.has(
                    decryptString(
                        "",
                        (50 - (if (packedPositionForChild < 0L) {
                            -1
                        } else if (packedPositionForChild == 0L) {
                            0
                        } else {
                            1
                        })).toByte(),
                        7 + (ViewConfiguration.getTapTimeout() shr 16)
                    ).intern()
                )
            ) {
                JSONObject(response.label ?: "").getString(
                    decryptString(
                        "",
                        (52 + TextUtils.lastIndexOf("", '0', 0)).toByte(),
                        7 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ).intern()
                )
            } else {
                // Two decryptString calls build the object key and then the inner string key, so
                // this path runs the grid decoding twice.
                JSONObject(response.label ?: "")
                    .getJSONObject(
                        decryptString(
                            "",
                            (41 + TextUtils.getCapsMode("", 0, 0)).toByte(),
                            14 - TextUtils.getCapsMode("", 0, 0)
                        ).intern()
                    )
                    .getString(
                        decryptString(
                            "",
                            (51 - AndroidCharacter.getMirror('0').code).toByte(),
                            13 + Gravity.getAbsoluteGravity(0, 0)
                        ).intern()
                    )
            }
            emitting = true
            // Uses the enum constant's name as the code but the message from the reply, unlike the
            // catch, which uses the enum's own message.
            collector.emit(
                Result.Failure(
                    MelSdkError(
                        MelErrorCode.MEL_LOGIN_FAILED.name,
                        message
                    )
                )
            )
        } catch (e: Exception) {
            if (emitting) throw e
            // Reached only when nothing has been emitted yet. Distinct causes all collapse into
            // the same code and message here.
            collector.emit(
                Result.Failure(
                    MelSdkError(
                        MelErrorCode.MEL_LOGIN_FAILED.name,
                        MelErrorCode.MEL_LOGIN_FAILED.message
                    )
                )
            )
        }

    }

    /**
     * Fields here live once per class load and are shared by all LoginEmitter instances. Nothing
     * in the shown code guards them with a lock.
     */
    private companion object {
        private var stringTable: ByteArray? = null
        private var stringKey: Int = 0

        /**
         * Kotlin runs property initializers and init blocks in textual order. This block must stay
         * below stringTable and stringKey: placed above them, their initializers would run
         * afterward and reset them to null and 0.
         */
        init {
            initStringTable()
        }

        private var tickA: Int = 0
        private var tickB: Int = 1
        /**
         * Serves as the grid that decryptString indexes by row * key + column. Each call maps a
         * copy of it, so the field itself is never reassigned.
         */
        private var cipherChars: CharArray? = charArrayOf()
        /**
         * Passed through the same reflected char mapping as the grid. The resulting code is the
         * grid width used for indexing and column wraparound.
         */
        private var cipherKey: Char = '\u8e4d'

        /**
         * Called only from the init block.
         */
        private fun initStringTable() {
            stringTable = byteArrayOf()
            stringKey = 176
        }

        // Builds a reflective method name from the string table.
        private fun decodeString(base: Int, offset: Int, size: Short): String {
            // Table reads start at 2 * offset + 4 and advance by one per decoded character after
            // the first.
            var index = 2 * offset
            index += 4
            // The output length is 1 - 2 * size, so size must be zero or negative. For example,
            // size 0 gives one character and size -2 gives five. A positive size makes the
            // ByteArray constructor throw.
            var end = 1 - 2 * size
            var value = 72 - 2 * base
            var position = -1
            val table: ByteArray? = stringTable
            val bytes = ByteArray(end)
            end--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table, the first byte written is the start value plus end instead of the
            // start value. When size is 0, end is 0, so both give the same single character
            // without touching the table.
            if (table == null) {
                previous = value
                delta = end
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    bytes[position] = value.toByte()
                    // Returns as soon as the last index is filled, so a one-character result never
                    // reads the table.
                    if (position == end) {
                        // Masking with 0xff keeps negative bytes as chars 128 to 255 instead of
                        // sign-extending them.
                        return String(CharArray(bytes.size) { charIndex ->
                            (bytes[charIndex].toInt() and 0xff).toChar()
                        })
                    }
                    previous = value
                    // Each following character is the previous value plus a signed delta taken
                    // from the table.
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }

        // Recovers an obfuscated string constant from its encoded parameters.
        private fun decryptString(text: String?, shift: Byte, length: Int): String {
            // Input must hold at least length characters. The odd-length step and the pair loop
            // index it directly, and a null text fails with a NullPointerException there.
            val input: CharArray? = text?.toCharArray()
            // Carries the current pair position, its two characters and their rows and columns
            // into the reflected methods. The row and column fields read below are not assigned
            // anywhere in this method.
            val state = FieldSet()
            var table: CharArray? = cipherChars
            if (table != null) {
                tickB = (tickA + 121) % 128
                val source: CharArray = table
                val decoded = CharArray(source.size)
                for (index in source.indices) {
                    tickA = (tickB + 85) % 128
                    val ch = source[index]
                    decoded[index] = try {
                        // Shares cache id 1619980513 with the key lookup below, so whichever runs
                        // first stores the method and the other reuses it.
                        val method = ReflectionBridge.methodCache.get(1619980513) ?: (ReflectionBridge.invokeWithArgs(
                            66 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (39377 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            17 + TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>).getMethod("", Integer.TYPE).also {
                            ReflectionBridge.methodCache.put(1619980513, it)
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (th: Throwable) {
                        // Method.invoke wraps target exceptions in InvocationTargetException.
                        // Rethrowing the cause makes callers see the underlying exception.
                        throw th.cause ?: th
                    }
                }
                table = decoded
            }
            val keyChar: Char = try {
                val method = ReflectionBridge.methodCache.get(1619980513) ?: run {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    (ReflectionBridge.invokeWithArgs(
                        67 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        (39377 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                        17 + View.MeasureSpec.getMode(0)
                    ) as Class<*>).getMethod("", Integer.TYPE).also {
                        ReflectionBridge.methodCache.put(1619980513, it)
                    }
                }
                (method as Method).invoke(null, cipherKey.code) as Char
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            val key = keyChar.code
            val output = CharArray(length)
            var count = length
            // An odd length decodes the last character by the shift alone and leaves an even
            // prefix for the pair loop. For example, length 7 handles index 6 here and then pairs
            // (0,1), (2,3) and (4,5).
            if (count % 2 != 0) {
                count--
                output[count] = (input!![count].code - shift).toChar()
            }
            if (count > 1) {
                state.position = 0
                while (state.position < count) {
                    state.first = input!![state.position]
                    state.second = input[state.position + 1]
                    // Identical characters skip the grid and are only shifted.
                    if (state.first == state.second) {
                        output[state.position] = (state.first.code - shift).toChar()
                        output[state.position + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The result is compared against secondColumn to choose one of three grid
                        // rules: same-row shift, column swap, or an index computed by a second
                        // reflected method.
                        val columnCheck: Int = try {
                            val method = ReflectionBridge.methodCache.get(-266014346) ?: run {
                                val nameSeed: Byte = 1
                                val nameOffset = (nameSeed - 1).toByte()
                                (ReflectionBridge.invokeWithArgs(
                                    860 - TextUtils.indexOf("", ""),
                                    (10719 + View.MeasureSpec.getMode(0)).toChar(),
                                    19 + (KeyEvent.getMaxKeyCode() shr 16)
                                ) as Class<*>).getMethod(
                                    decodeString(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toShort()),
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java
                                ).also {
                                    ReflectionBridge.methodCache.put(-266014346, it)
                                }
                            }
                            (method as Method).invoke(
                                null,
                                state, state, key,
                                state, state, key,
                                state, state, key,
                                state, state, key,
                                state
                            ) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        if (columnCheck != state.secondColumn) {
                            if (state.firstRow == state.secondRow) {
                                tickA = (tickB + 47) % 128
                                // Adding key - 1 before the modulo moves one column left with
                                // wraparound. With key 5, column 0 becomes 4 and column 3 becomes
                                // 2.
                                state.firstColumn = (state.firstColumn + key - 1) % key
                                state.secondColumn = (state.secondColumn + key - 1) % key
                                val firstIndex = state.firstRow * key + state.firstColumn
                                val secondIndex = state.secondRow * key + state.secondColumn
                                output[state.position] = table!![firstIndex]
                                output[state.position + 1] = table[secondIndex]
                            } else {
                                // For different rows, each character takes the other's column
                                // within its own row.
                                val firstIndex = state.firstRow * key + state.secondColumn
                                val secondIndex = state.secondRow * key + state.firstColumn
                                output[state.position] = table!![firstIndex]
                                output[state.position + 1] = table[secondIndex]
                            }
                        } else {
                            // Only the first index comes from the reflected method. The second is
                            // computed directly from secondRow and secondColumn.
                            val firstIndex: Int = try {
                                val method = ReflectionBridge.methodCache.get(1447667381) ?: run {
                                    val nameSeed: Byte = 0
                                    val nameOffset: Byte = nameSeed
                                    (ReflectionBridge.invokeWithArgs(
                                        802 + ExpandableListView.getPackedPositionGroup(0L),
                                        TextUtils.indexOf("", "").toChar(),
                                        20 + ExpandableListView.getPackedPositionChild(0L)
                                    ) as Class<*>).getMethod(
                                        decodeString(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toShort()),
                                        Any::class.java, Any::class.java, Integer.TYPE,
                                        Integer.TYPE, Any::class.java, Any::class.java,
                                        Integer.TYPE, Integer.TYPE, Any::class.java,
                                        Integer.TYPE, Any::class.java
                                    ).also {
                                        ReflectionBridge.methodCache.put(1447667381, it)
                                    }
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, key,
                                    key, state, state,
                                    key, key, state,
                                    key, state
                                ) as Int
                            } catch (th: Throwable) {
                                throw th.cause ?: th
                            }
                            val secondIndex = state.secondRow * key + state.secondColumn
                            output[state.position] = table!![firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            // Every output character is XORed with the same 16-bit mask, including those produced
            // only by the shift. XOR applied twice restores a value, so the shift and grid steps
            // work on masked values.
            for (index in output.indices) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }
    }
}
