/*
 * EventFlows turns calls on a RemoteService into cold Kotlin Flows of Result<JSONObject>. events
 * hands each collection to a new SyncEventsCollector, passing it this instance and the directive.
 * syncEvents makes one deleteSession call per collection and emits one Result: a Success parsed
 * from the response label, or a Failure carrying an error code read from that label's JSON. The
 * JSON keys for that lookup come from the companion's decodeString, which writes into a
 * one-element array and updates counters held in the companion, so every instance shares that
 * state.
 */
package com.selbevia.origo.analytics.batch

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.result.Result
import com.selbevia.origo.analytics.remote.RemoteService
import com.selbevia.origo.analytics.presentation.MelBuilder
import com.selbevia.origo.analytics.data.remote.MelRemoteClient
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import java.lang.reflect.Method

/**
 * Only remoteService is kept per instance; syncEvents calls it, and events passes the whole
 * instance to its collector.
 */
class EventFlows(
    private val remoteService: RemoteService
) {

    /**
     * The builder is wrapped in a MelRemoteClient, which then serves as the RemoteService for
     * every call.
     */
    constructor(builder: MelBuilder) : this(MelRemoteClient(builder))

    /**
     * Cold stream of results for the given [directive].
     */
    fun events(directive: String): Flow<Result<JSONObject>> = flow {
        // The flow builder is cold, so each collection creates its own SyncEventsCollector and
        // runs it against that collection's FlowCollector.
        SyncEventsCollector(this@EventFlows, directive).collectEvents(this)
    }

    /**
     * Each collection attempts exactly one emit: the success at 49, the server failure at 71, or
     * the generic failure at 79 when something throws before any emit.
     */
    fun syncEvents(apiKey: String): Flow<Result<JSONObject>> = flow {
        // Set before each emit: what the collector throws there is its own and passes on unchanged
        var emitting = false
        // The try covers the network call, every JSON parse and every key lookup, so any Exception
        // raised before an emit becomes the generic failure instead of ending the flow.
        try {
            // The call runs inside the flow builder, in the coroutine context of whoever collects
            // the flow.
            val response = remoteService.deleteSession(apiKey)

            // Both flags must hold; for example, an active response that is not enabled takes the
            // error path below.
            if (response.isActive && response.isEnabled) {
                val success = Result.Success(JSONObject(response.label ?: ""))
                // The flag is set before emitting so that an exception thrown by the downstream
                // collector is rethrown at 78 rather than answered with a second emit, which would
                // break the flow's exception transparency.
                emitting = true
                emit(success)
                return@flow
            }

            // The error path parses the label again for each lookup; the parsed objects are
            // independent of one another.
            val errorJson = JSONObject(response.label ?: "")
            val hasKey = arrayOfNulls<Any>(1)
            // decodeString leaves its result in hasKey[0]; the cast to String and the intern that
            // follow depend on that slot being filled by the call.
            decodeString(null, 127 + KeyEvent.keyCodeFromString(""), null, "", hasKey)
            // If the top-level object has the first key, the code string is read from it directly;
            // otherwise it is read from an object nested under a second key. getString and
            // getJSONObject throw JSONException when a key is absent, which lands in the catch.
            val errorCode = if (errorJson.has((hasKey[0] as String).intern())) {
                val codeSource = JSONObject(response.label ?: "")
                val codeKey = arrayOfNulls<Any>(1)
                decodeString(null, 127 - Color.alpha(0), null, "", codeKey)
                // Each key is decoded into its own fresh array, so an earlier result can never be
                // read by mistake.
                codeSource.getString((codeKey[0] as String).intern())
            } else {
                val errorSource = JSONObject(response.label ?: "")
                val errorKey = arrayOfNulls<Any>(1)
                decodeString(null, 127 + View.resolveSizeAndState(0, 0, 0), null, "", errorKey)
                // The nested lookup decodes two keys in turn: one names the inner object and one
                // names the field read from it.
                val nested = errorSource.getJSONObject((errorKey[0] as String).intern())
                val codeKey = arrayOfNulls<Any>(1)
                decodeString(null, 127 + (ViewConfiguration.getTapTimeout() shr 16), null, "", codeKey)
                nested.getString((codeKey[0] as String).intern())
            }
            // This Failure reports the sync-failed code name, the server's code string as its
            // message, and the HTTP-style code taken from the response.
            emitting = true
            emit(
                Result.Failure(
                    MelSdkError(MelErrorCode.MEL_EVENTS_SYNC_FAILED.name, errorCode),
                    response.code
                )
            )
        } catch (e: Exception) {
            // An exception that came out of emit belongs to the collector, so it propagates
            // unchanged.
            if (emitting) throw e
            // This generic failure has no response code, because the response may not have been
            // received or parsed.
            emit(
                Result.Failure(
                    MelSdkError(
                        MelErrorCode.MEL_EVENTS_SYNC_FAILED.name,
                        MelErrorCode.MEL_EVENTS_SYNC_FAILED.message
                    )
                )
            )
        }
    }

    /**
     * These fields are shared by all instances and by every decodeString call, and nothing here
     * synchronizes access to them.
     */
    companion object {
        /**
         * decodeMethodName reads this table. When it is null, that method follows a separate
         * start-up path.
         */
        private var nameTable: ByteArray? = ByteArray(0)
        /**
         * Masked with 5 to form the first byte that decodeMethodName receives.
         */
        private var nameSeed = 171
        /**
         * stepCounter and turnCounter are rewritten modulo 128 as decoding proceeds, and their
         * parity chooses branches.
         */
        private var stepCounter = 0
        private var turnCounter = 1
        /**
         * When non-null, each char of this table is mapped through a reflective call to build the
         * lookup table used by decodeString.
         */
        private var charTable: CharArray? = CharArray(0)
        /**
         * Passed to a reflective call whose int result becomes the key applied to every decoded
         * char.
         */
        private var charShiftKey = 1875702488
        /**
         * useByteInput is checked before useCharInput; when both are false the int array input is
         * decoded.
         */
        private var useCharInput = true
        private var useByteInput = true

        // Rebuilds an obfuscated string from the char table and stores it in out[0].
        private fun decodeString(
            intInput: IntArray?,
            offset: Int,
            charInput: String?,
            byteInput: String?,
            out: Array<Any?>
        ) {
            // bytes is set only when byteInput is non-null; the byte path later dereferences it
            // with !!.
            var bytes: ByteArray? = null
            if (byteInput != null) {
                // The parity of step decides whether decoding continues. For example, with
                // stepCounter 0, step is 37, which is odd, so decoding proceeds and turnCounter
                // becomes 37.
                val step = stepCounter + 37
                turnCounter = step % 128
                bytes = (byteInput as java.lang.String).getBytes("")
                if (step % 2 == 0) {
                    throw ArithmeticException()
                }
            }
            // chars stays null when charInput is null; the char path uses !! on it.
            val chars = charInput?.toCharArray()
            // cursor holds the loop index and length, and the reflective step method receives it
            // as both of its arguments.
            val cursor = Bounds()
            var table = charTable
            if (table != null) {
                val source = table
                val length = source.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    // Both branches resolve the method cached under the same id, so whichever runs
                    // first stores the Method that later calls reuse.
                    val step = stepCounter + 35
                    turnCounter = step % 128
                    if (step % 2 == 0) {
                        val charValue = try {
                            // The cache avoids repeating getMethod on every char; a miss resolves
                            // the class and stores the result.
                            val cached = ReflectionBridge.methodCache.get(-1824687445)
                            val method = if (cached != null) cached else {
                                val resolved = (ReflectionBridge.resolveClass(
                                    100 + TextUtils.getOffsetAfter("", 0),
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    17 - MeasureSpec.getMode(0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                ReflectionBridge.methodCache.put(-1824687445, resolved)
                                resolved
                            }
                            (method as Method).invoke(null, source[index].code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps the callee's exception, so the cause is rethrown to
                            // surface the original error.
                            throw e.cause ?: e
                        }
                        mapped[index] = charValue
                        index += 0
                        continue
                    }
                    val charValue = try {
                        val cached = ReflectionBridge.methodCache.get(-1824687445)
                        val method = if (cached != null) cached else {
                            val classIndex = 100 - ExpandableListView.getPackedPositionType(0L)
                            val minVolume = AudioTrack.getMinVolume()
                            val resolved = (ReflectionBridge.resolveClass(
                                classIndex,
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                17 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-1824687445, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, source[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                    // The mapped index advances only in this branch.
                    index++
                }
                // The mapped copy becomes the lookup; charTable itself is not reassigned.
                table = mapped
            }
            val lookup = table
            // The key comes from invoking a second reflective method with charShiftKey, cached
            // under its own id.
            val key = try {
                val cached = ReflectionBridge.methodCache.get(-2049536861)
                val method = if (cached != null) cached else {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val owner = ReflectionBridge.resolveClass(
                        327 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        Color.blue(0).toChar(),
                        27 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>
                    // This resolution passes zero for all three decodeMethodName arguments.
                    val first: Byte = 0
                    val second: Byte = first
                    val resolved = owner.getMethod(
                        decodeMethodName(first, second, second.toInt()),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(-2049536861, resolved)
                    resolved
                }
                (method as Method).invoke(null, charShiftKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Each of the three paths writes out[0] and returns, so only one input source is
            // decoded per call.
            if (useByteInput) {
                val step = stepCounter + 1
                turnCounter = step % 128
                val input = bytes!!
                // The output has the same length as the input.
                cursor.length = input.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    // The parity of round chooses between two formulas: one subtracts the key and
                    // one divides by it.
                    val round = turnCounter + 13
                    stepCounter = round % 128
                    if (round % 2 == 0) {
                        // The input is read from its end, so output position 0 comes from the last
                        // input element; for a length of 3, index 0 reads input[2].
                        result[cursor.index] =
                            (lookup!![input[cursor.length - 1 - cursor.index] + offset].code - key).toChar()
                        try {
                            // This loop never increments cursor.index itself; it relies on the
                            // method invoked with cursor to move the index forward.
                            val cached = ReflectionBridge.methodCache.get(271104147)
                            val method = if (cached != null) cached else {
                                val owner = ReflectionBridge.resolveClass(
                                    1126 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                    (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                    19 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                                ) as Class<*>
                                val first = (nameSeed and 5).toByte()
                                val second = (first - 1).toByte()
                                val resolved = owner.getMethod(
                                    decodeMethodName(first, second, second.toInt()),
                                    Any::class.java,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache.put(271104147, resolved)
                                resolved
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        result[cursor.index] =
                            (lookup!![input[(cursor.length ushr 0) shl cursor.index].toInt() shr offset].code / key).toChar()
                        try {
                            val cached = ReflectionBridge.methodCache.get(271104147)
                            val method = if (cached != null) cached else {
                                val owner = ReflectionBridge.resolveClass(
                                    1127 + KeyEvent.getModifierMetaStateMask().toByte(),
                                    (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                    67 - AndroidCharacter.getMirror('0').code
                                ) as Class<*>
                                // nameSeed 171 masked with 5 gives 1, so first is 1 and second is
                                // 0 on every path that uses nameSeed.
                                val first = (nameSeed and 5).toByte()
                                val second = (first - 1).toByte()
                                val resolved = owner.getMethod(
                                    decodeMethodName(first, second, second.toInt()),
                                    Any::class.java,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache.put(271104147, resolved)
                                resolved
                            }
                            (method as Method).invoke(null, cursor, cursor)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                out[0] = String(result)
                return
            }

            // The char path also reverses its input. Each char code minus offset indexes the
            // lookup, and the key is subtracted from the result.
            if (useCharInput) {
                val step = turnCounter + 43
                stepCounter = step % 128
                val input = chars!!
                cursor.length = input.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (lookup!![input[cursor.length - 1 - cursor.index].code - offset].code - key).toChar()
                    try {
                        val cached = ReflectionBridge.methodCache.get(271104147)
                        val method = if (cached != null) cached else {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val owner = ReflectionBridge.resolveClass(
                                1125 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                19 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>
                            val first = (nameSeed and 5).toByte()
                            val second = (first - 1).toByte()
                            val resolved = owner.getMethod(
                                decodeMethodName(first, second, second.toInt()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionBridge.methodCache.put(271104147, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            // With neither flag set, the int array is decoded the same reversed way, with a direct
            // increment; for input [a, b], result[0] comes from b and result[1] from a.
            val input = intInput!!
            cursor.length = input.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] =
                    (lookup!![input[cursor.length - 1 - cursor.index] - offset].code - key).toChar()
                cursor.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table.
        private fun decodeMethodName(first: Byte, second: Byte, third: Int): String {
            // The output holds 3 * second + 1 bytes, so a second of 0 gives one byte.
            var lastIndex = 3 * second
            lastIndex++
            var sourceIndex = 4 * third
            sourceIndex += 4
            // The first byte written is 67 minus first. Each later byte is the previous byte plus
            // the next table byte.
            var value = 67 - first
            val source = nameTable
            var written = 0
            val result = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var store: Boolean
            // With a table, the loop starts by storing a byte. Without one, it starts by adding
            // sourceIndex as the delta.
            if (source == null) {
                previous = value
                delta = sourceIndex
                store = false
            } else {
                store = true
            }
            // The loop alternates between two steps: it stores the current value, then it advances
            // the index and adds the delta read from the table. It returns once the last slot is
            // written, so with one output byte the table is never read.
            while (true) {
                if (store) {
                    result[written] = value.toByte()
                    if (written == lastIndex) {
                        // each byte becomes the char with the same low eight bits
                        return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    }
                    previous = value
                    written++
                    delta = source!![sourceIndex].toInt()
                    store = false
                    continue
                }
                sourceIndex++
                value = previous + delta
                store = true
            }
        }
    }
}
