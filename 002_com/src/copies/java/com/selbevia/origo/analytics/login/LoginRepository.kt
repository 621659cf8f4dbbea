/*
 * Sends a login request through a remote loader and turns the reply into a flow that emits one
 * Result: either the parsed JSON body, or a login-failed error carrying a message read from the
 * reply. The JSON keys for that message are built at run time by decodeString. decodeString
 * transforms its input one character at a time, using four helper methods that it looks up by
 * reflection and caches in ReflectionRegistry. decodeMethodName rebuilds those helpers' names from
 * the shared methodNameBytes buffer.
 */
package com.selbevia.origo.analytics.login

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.cipher.CipherState
import com.guard.cipher.reflect.ReflectionRegistry
import com.selbevia.origo.analytics.data.remote.MelRemoteService
import com.selbevia.origo.analytics.domain.Result
import com.selbevia.origo.analytics.loader.ItemLoader
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import com.selbevia.origo.analytics.presentation.MelBuilder
import java.lang.reflect.Method
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject

/**
 * Logs in through the remote service and reports the outcome as a flow.
 */
class LoginRepository(
    builder: MelBuilder,
) {
    /**
     * Requests go through the ItemLoader interface, here backed by a MelRemoteService built from
     * the same builder.
     */
    private val service: ItemLoader = MelRemoteService(builder)

    /**
     * Cold flow: nothing is sent until it is collected, and each collection repeats the request
     * and emits one Result.
     */
    fun login(username: String, password: String): Flow<Result<JSONObject>> = flow {
        // Set before each emit: what the collector throws there is its own and passes on unchanged
        var emitting = false
        try {
            val response = service.fetchWith(username, password)
            // Success needs both a present response and a non-empty body; anything else is read as
            // an error reply.
            if (response.isPresent && !response.body.isNullOrEmpty()) {
                // A body that is not a JSON object makes the constructor throw JSONException;
                // since emitting is still false, the catch turns it into the generic login
                // failure.
                val success = Result.Success<JSONObject>(JSONObject(response.body.orEmpty()))
                emitting = true
                emit(success)
            } else {
                val json = JSONObject(response.body.orEmpty())
                val minVolume = AudioTrack.getMinVolume()
                // This sign of the minimum volume is 1, 0 or -1, and it is subtracted from the key
                // shift, so the shift depends on this platform value.
                val minVolumeSign = if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1
                val key = decodeString(
                    "", "\u0000\u0000\u0000\u0000", "",
                    View.MeasureSpec.getMode(0).toChar(), 1361209177 - minVolumeSign,
                ).intern()
                // The failure message sits either at the top level or inside a nested object
                val message =
                        if (json.has(key)) {
                            // The body is parsed again instead of reusing json; getString throws
                            // if the key is missing, and that exception lands in the catch.
                            JSONObject(response.body.orEmpty()).getString(
                                decodeString(
                                    "", "\u0000\u0000\u0000\u0000", "",
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    1361209176 - Process.getGidForName(""),
                                ).intern()
                            )
                        } else {
                            // Nested path: the first decoded key names an inner object and the
                            // second names the message inside it; if either lookup fails, it
                            // throws into the catch.
                            val nested = JSONObject(response.body.orEmpty())
                            val nestedKeyChar = (63040 - View.resolveSizeAndState(0, 0, 0)).toChar()
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            // compareTo yields -1, 0 or 1, so the shift passed here is -2, -1 or
                            // 0.
                            nested.getJSONObject(
                                decodeString(
                                    "", "\u0000\u0000\u0000\u0000", "",
                                    nestedKeyChar, -1 + threadTime.compareTo(-1L),
                                ).intern()
                            ).getString(
                                decodeString(
                                    "", "\u0000\u0000\u0000\u0000", "",
                                    (52726 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                    1026006839 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                ).intern()
                            )
                        }

                emitting = true
                emit(Result.Failure(MelSdkError(MelErrorCode.MEL_LOGIN_FAILED.name, message)))
            }
        } catch (e: Exception) {
            // Only exceptions raised before an emit fall through to the generic failure; once emit
            // has started, Flow's exception-transparency rule forbids emitting again after a
            // downstream failure.
            if (emitting) throw e
            // No server message could be read, so the fallback uses the error code's own message.
            emit(
                Result.Failure(
                    MelSdkError(MelErrorCode.MEL_LOGIN_FAILED.name, MelErrorCode.MEL_LOGIN_FAILED.message)
                )
            )
        }
    }
}

private const val CIPHER_SEED = 8608448683448622872L
private const val CIPHER_INT_SEED = -735944936
private const val CIPHER_CHAR_SEED = '\u2b0a'

/**
 * Read by decodeMethodName and, for its size through !!, by decodeString.
 */
private var methodNameBytes: ByteArray? = byteArrayOf()

/**
 * Decodes an obfuscated string literal.
 */
private fun decodeString(data: String, table: String, seed: String, keyChar: Char, keyShift: Int): String {
    // Works on copies so the caller's strings stay unchanged; keyChar and keyShift enter the
    // transform only through the two edits that follow.
    val dataChars = data.toCharArray()
    val seedCopy = seed.toCharArray()
    val tableCopy = table.toCharArray()
    // CipherState carries the loop index and the nextKey that the reflected helpers set each
    // round.
    val state = CipherState()
    seedCopy[0] = (seedCopy[0].code xor keyChar.code).toChar()
    tableCopy[2] = (tableCopy[2].code + keyShift).toChar()
    val length = dataChars.size
    val result = CharArray(length)
    state.index = 0
    // Produces one output char per input char; state.index is both the loop counter and the
    // position the helpers read.
    while (state.index < length) {
        try {
            // Each helper is resolved by reflection only while its fixed key is missing from
            // ReflectionRegistry.methodCache, so later chars and later calls skip findClass and
            // getMethod.
            val firstMethod = ReflectionRegistry.methodCache[1831263330] ?: run {
                val type = ReflectionRegistry.findClass(
                    16 + ExpandableListView.getPackedPositionGroup(0L),
                    (27532 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                    240 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                ) as Class<*>
                val method = type.getMethod(decodeMethodName(0, 3, 0), Any::class.java)
                ReflectionRegistry.methodCache[1831263330] = method
                method
            }
            // Invoked with a null receiver, i.e. as a static method; it returns the table position
            // used this round.
            val tableIndex = (firstMethod as Method).invoke(null, state) as Int

            val secondMethod = ReflectionRegistry.methodCache[1007947838] ?: run {
                val pointLength = PointF.length(0.0f, 0.0f)
                val type = ReflectionRegistry.findClass(
                    19 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                    1316 + View.getDefaultSize(0, 0),
                ) as Class<*>
                val method = type.getMethod(decodeMethodName(0, 1, 0), Any::class.java)
                ReflectionRegistry.methodCache[1007947838] = method
                method
            }
            // A second position, used to index both seedCopy and tableCopy for the write-back.
            val nextIndex = (secondMethod as Method).invoke(null, state) as Int

            // index % 4 cycles through seed slots 0 to 3; this product and the table char go to
            // the third helper, whose return value is discarded, so it acts only through state.
            val mixed = seedCopy[state.index % 4].code * 32718
            val tableChar = tableCopy[tableIndex]
            val thirdMethod = ReflectionRegistry.methodCache[488984776] ?: run {
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val type = ReflectionRegistry.findClass(
                    26 + Gravity.getAbsoluteGravity(0, 0),
                    (56044 + elapsedRealtime.compareTo(0L)).toChar(),
                    472 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                ) as Class<*>
                val method = type.getMethod(
                    decodeMethodName(0, 0, 0), Any::class.java, Int::class.java, Int::class.java
                )
                ReflectionRegistry.methodCache[488984776] = method
                method
            }
            (thirdMethod as Method).invoke(null, state, mixed, tableChar.code)

            val product = seedCopy[nextIndex].code * 32718
            val nextTableChar = tableCopy[tableIndex]
            val fourthMethod = ReflectionRegistry.methodCache[551981943] ?: run {
                val type = ReflectionRegistry.findClass(
                    19 - (Process.myPid() shr 22),
                    ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                    534 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                ) as Class<*>
                val nameLength = methodNameBytes!!.size.toByte()
                val method = type.getMethod(
                    decodeMethodName(0, nameLength.toInt(), (nameLength - 4).toByte().toInt()),
                    Int::class.java,
                    Int::class.java,
                )
                ReflectionRegistry.methodCache[551981943] = method
                method
            }
            val replacement = (fourthMethod as Method).invoke(null, product, nextTableChar.code) as Char

            // Overwriting the table and seed slots at nextIndex makes each later char depend on
            // every earlier round.
            tableCopy[nextIndex] = replacement
            seedCopy[nextIndex] = state.nextKey
            // The input char is XORed with the updated seed char and three constants, each stored
            // XORed with the same mask and unmasked here; the Int and Char constants are narrowed
            // first, and the whole result is then narrowed to a Char.
            result[state.index] = (dataChars[state.index].code.toLong()
                    xor seedCopy[nextIndex].code.toLong()
                    xor (CIPHER_SEED xor 0x77775a77d4225f18L)
                    xor (CIPHER_INT_SEED.toLong() xor 0x77775a77d4225f18L).toInt().toLong()
                    xor (CIPHER_CHAR_SEED.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong())
                    .toInt().toChar()
            state.index++
        } catch (e: Throwable) {
            // Method.invoke wraps a callee's exception in InvocationTargetException; throwing its
            // cause passes the original error on, or rethrows the throwable itself when it has no
            // cause.
            throw e.cause ?: e
        }
    }
    return String(result)
}

/**
 * Rebuilds a reflective method name from [methodNameBytes].
 */
private fun decodeMethodName(first: Int, second: Int, third: Int): String {
    // The name is a running difference: current starts at second + 98, and each later byte
    // subtracts the next source byte, read from index 4 + 3 * first onward; the output length is 1
    // - 4 * third.
    var offset = 3 * first + 4
    var lastPosition = 1 - 4 * third
    var current = second + 98
    val source = methodNameBytes
    var position = -1
    // Example: third = 0 gives a one-byte array with lastPosition 0, so first = 0, second = 3
    // writes the single byte 101 and returns before any source byte is read.
    val out = ByteArray(lastPosition)
    lastPosition--
    var previous = 0
    var delta = 0
    var emitting: Boolean
    // With a null source, the first byte comes instead from offset minus lastPosition, through the
    // non-emitting step.
    if (source == null) {
        previous = offset
        delta = lastPosition
        emitting = false
    } else {
        emitting = true
    }
    while (true) {
        if (emitting) {
            position++
            out[position] = current.toByte()
            if (position == lastPosition) {
                // The deprecated java.lang.String(bytes, hibyte) constructor makes each char from
                // one byte, using high byte 0 here.
                @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
                return java.lang.String(out, 0).toString()
            }
            previous = current
            delta = source!![offset].toInt()
            emitting = false
            continue
        }
        offset++
        current = previous - delta
        emitting = true
    }
}
