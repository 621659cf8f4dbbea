/*
 * Looks up a registration result by key through the repository's item loader and emits it to a
 * flow collector as a Result. A successful lookup with a body becomes a Success wrapping that body
 * as JSON. Otherwise the result is a Failure with MEL_REGISTRATION_FAILED, carrying a message read
 * from the error body. The JSON field names used to find that message are not literals: the
 * companion's decodeConstant builds them at run time into a one-element array, using decryptString
 * and methods looked up by reflection and kept in ReflectiveBridge.methodCache. The companion's
 * tick counters are mutable state shared by every instance and every call, with no
 * synchronization.
 */
package com.selbevia.origo.analytics.login

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.remote.RemoteResult
import com.selbevia.origo.analytics.domain.Result
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.error.MelSdkError

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

import java.lang.reflect.Method

/**
 * Binds one repository and one lookup key; each collect call performs a fresh lookup with them.
 */
internal class RegistrationCollector(
    private val client: MelRepository,
    private val key: String
) {

    /**
     * Advances the shared tick counters around one emission. Traced from the initial tickA=0 and
     * tickB=1: tickB becomes 67, step 76, tickA 76 and then 2 ((67+63)%128), and after emitting
     * tickA becomes 126 and tickB 115 ((126+117)%128).
     */
    suspend fun collect(collector: FlowCollector<Result<JSONObject>>) {
        tickB = (tickA + 67) % 128
        val step = tickB + 9
        tickA = step % 128
        tickA = (tickB + 63) % 128
        // Emission runs before the last two counter updates, so an exception from emitResult
        // leaves tickA and tickB at their intermediate values.
        emitResult(collector)
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        tickA = (tickB + 59) % 128
        tickB = (tickA + 117) % 128
    }

    /**
     * Emits one Result per call. A Success is emitted only when the lookup succeeded and has a
     * body. Any exception raised before an emit is turned into a Failure with the error code's
     * default message.
     */
    private suspend fun emitResult(collector: FlowCollector<Result<JSONObject>>) {
        // Set before each emit: what the collector throws there is its own and passes on unchanged
        var emitting = false
        try {
            // Exceptions from the lookup are caught below and produce the generic failure.
            val result: RemoteResult = client.itemLoader.lookup(key)
            if (result.isSuccess && result.hasBody) {
                // The non-null assertion depends on hasBody implying a body. Malformed JSON throws
                // a JSONException, which falls through to the generic failure.
                val success = Result.Success(JSONObject(result.body!!))
                emitting = true
                collector.emit(success)
                // Returning here keeps the failure path from also emitting after a success.
                return
            }

            // A null body becomes an empty string, which JSONObject rejects with a JSONException,
            // so the generic failure is emitted.
            val errorResponse = JSONObject(result.body ?: "")
            // One-element array used as an out parameter: decodeConstant writes its string into
            // index 0.
            val lookupKey = arrayOfNulls<Any>(1)
            decodeConstant(
                990719707 + TextUtils.lastIndexOf("", '0'),
                -1637092846 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                -51 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (2 + View.MeasureSpec.getMode(0)).toShort(),
                (Process.myPid() shr 22).toByte(),
                lookupKey
            )
            // Whether the decoded top-level key is present chooses between a message stored
            // directly in the body and one stored inside a nested object.
            val errorMessage = if (errorResponse.has((lookupKey[0] as String).intern())) {
                // The body is parsed a second time rather than reusing errorResponse, which gives
                // the same content.
                val response = JSONObject(result.body ?: "")
                val elapsedCpuTime = Process.getElapsedCpuTime()
                val minVolume = AudioTrack.getMinVolume()
                val valueKey = arrayOfNulls<Any>(1)
                decodeConstant(
                    990719707 - elapsedCpuTime.compareTo(0L),
                    -1637092846 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    -51 + (ViewConfiguration.getLongPressTimeout() shr 16),
                    (2 + ExpandableListView.getPackedPositionGroup(0L)).toShort(),
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toByte(),
                    valueKey
                )
                // getString throws if the key is absent, and that exception leads to the generic
                // failure message.
                response.getString((valueKey[0] as String).intern())
            } else {
                val response = JSONObject(result.body ?: "")
                val objectKey = arrayOfNulls<Any>(1)
                decodeConstant(
                    990719712 - (Process.myPid() shr 22),
                    -1637092841 + TextUtils.indexOf("", "", 0, 0),
                    -44 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    (-69 - (ViewConfiguration.getScrollBarSize() shr 8)).toShort(),
                    View.MeasureSpec.getSize(0).toByte(),
                    objectKey
                )
                // getJSONObject throws if the key is missing or does not hold an object, and the
                // generic failure follows.
                val nested = response.getJSONObject((objectKey[0] as String).intern())
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                val fieldKey = arrayOfNulls<Any>(1)
                decodeConstant(
                    990719726 + packedPositionForChild.compareTo(0L),
                    -1637092840 - KeyEvent.keyCodeFromString(""),
                    -45 + KeyEvent.normalizeMetaState(0),
                    (-17 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toShort(),
                    Color.alpha(0).toByte(),
                    fieldKey
                )
                nested.getString((fieldKey[0] as String).intern())
            }
            // Set just before the emit, so an exception thrown by the collector is rethrown rather
            // than turned into a second failure.
            emitting = true
            collector.emit(Result.Failure(MelSdkError(MelErrorCode.MEL_REGISTRATION_FAILED.name, errorMessage)))

        } catch (e: Exception) {
            // Rethrowing keeps the collector's own exception intact and avoids emitting twice.
            if (emitting) throw e
            // Fallback for lookup or parsing errors, using the error code's built-in message.
            collector.emit(Result.Failure(MelSdkError(MelErrorCode.MEL_REGISTRATION_FAILED.name, MelErrorCode.MEL_REGISTRATION_FAILED.message)))
        }
    }

    companion object {
        /**
         * Short-valued table, used by decodeConstant only when the byte table is null.
         */
        private var encryptedShorts: ShortArray? = null
        /**
         * Byte-valued table. Because it starts non-null, decodeConstant takes its byte branches.
         */
        private var encryptedNames: ByteArray? = byteArrayOf()
        /**
         * keyA, keyB and keyC are XORed with the same 64-bit constant before being used as
         * offsets, or are passed raw to the reflected methods.
         */
        private var keyA: Int = -1830066910
        private var xorTable: ByteArray? = byteArrayOf()
        private var keyC: Int = 932035167
        private var keyB: Int = 1444525118
        /**
         * The tick counters are kept in the range 0 to 127 by every update modulo 128.
         */
        private var tickD: Int = 1
        private var tickA: Int = 0
        private var tickC: Int = 0
        private var tickB: Int = 1
        private var xorKey: Int = 183

        // Decodes an obfuscated string constant and stores it in out[0].
        @JvmStatic
        private fun decodeConstant(index: Int, seed: Int, offset: Int, delta: Short, mask: Byte, out: Array<Any?>) {
            // Carries the read index, the current and previous characters and the loop position
            // shared with the reflected symbol method.
            val symbols = IndexSymbolPair()
            val builder = StringBuilder()
            val lengthKey = keyB
            // The length comes from a cached reflected method called with (offset, keyB). On first
            // use the method is resolved and stored under its cache id, so later calls skip
            // reflection.
            var length: Int = try {
                val method = ReflectiveBridge.methodCache[-89496303] ?: run {
                    val classIndex = 19 - Drawable.resolveOpacity(0, 0)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val owner = ReflectiveBridge.loadClass(
                        classIndex,
                        (7649 - zoomControlsTimeout.compareTo(0L)).toChar(),
                        572 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                    ) as Class<*>
                    val nameStart = (xorKey and 1).toByte()
                    val nameShift = (nameStart - 1).toByte()
                    val resolved = owner.getMethod(
                        decryptString(nameStart, nameShift.toInt(), nameShift.toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache[-89496303] = resolved
                    resolved
                }
                (method as Method).invoke(null, offset, lengthKey) as Int
            } catch (e: Throwable) {
                // Unwraps the exception thrown by the invoked method so callers see the original
                // cause instead of the reflection wrapper.
                throw e.cause ?: e
            }

            val fromBytes: Int
            // A length of -1 is the signal to compute the real length from the tables instead.
            if (length == -1) {
                val step = tickC + 79
                tickD = step % 128
                fromBytes = 1
            } else {
                fromBytes = 0
            }

            // Decodes every entry of encryptedNames through a reflected single-int method into a
            // fresh array. Only the local table is replaced, and encryptedNames itself stays
            // unchanged.
            if (fromBytes != 0) {
                var table = encryptedNames
                if (table != null) {
                    val step = tickD + 125
                    tickC = step % 128
                    val decoded = ByteArray(table.size)
                    var position = 0
                    while (position < table.size) {
                        val raw = table[position]
                        val value: Byte = try {
                            val method = ReflectiveBridge.methodCache[64917061] ?: run {
                                val classIndex = 27 - KeyEvent.normalizeMetaState(0)
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val owner = ReflectiveBridge.loadClass(
                                    classIndex,
                                    (29693 + packedPositionForChild.compareTo(0L)).toChar(),
                                    326 + AndroidCharacter.getMirror('0').code
                                ) as Class<*>
                                val nameStart = 0.toByte()
                                val nameShift = nameStart
                                val resolved = owner.getMethod(
                                    decryptString(nameStart, nameShift.toInt(), nameShift.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache[64917061] = resolved
                                resolved
                            }
                            (method as Method).invoke(null, raw.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = value
                        position++
                        val next = tickD + 67
                        tickC = next % 128
                    }
                    table = decoded
                }

                // With a table, the length is read from encryptedNames at a slot returned by the
                // reflected method for (index, keyA). Without a table, it is read from
                // encryptedShorts at index plus decoded keyA. Either value is XORed and offset by
                // decoded keyB.
                length = if (table != null) {
                    val names = encryptedNames
                    val nameKey = keyA
                    val slot: Int = try {
                        val method = ReflectiveBridge.methodCache[-89496303] ?: run {
                            val classIndex = 20 + ExpandableListView.getPackedPositionChild(0L)
                            val classChar = (7648 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectiveBridge.loadClass(
                                classIndex,
                                classChar,
                                571 + elapsedCpuTime.compareTo(0L)
                            ) as Class<*>
                            val nameStart = (xorKey and 1).toByte()
                            val nameShift = (nameStart - 1).toByte()
                            val resolved = owner.getMethod(
                                decryptString(nameStart, nameShift.toInt(), nameShift.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.methodCache[-89496303] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, index, nameKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((names!![slot].toLong() xor 0xbb1dfb05619b404L).toInt().toByte() +
                            (keyB.toLong() xor 0xbb1dfb05619b404L).toInt()).toByte().toInt()
                } else {
                    ((encryptedShorts!![index + (keyA.toLong() xor 0xbb1dfb05619b404L).toInt()].toLong()
                            xor 0xbb1dfb05619b404L).toInt().toShort() +
                            (keyB.toLong() xor 0xbb1dfb05619b404L).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips decoding and leaves the builder empty.
            if (length > 0) {
                val step = tickC + 19
                tickD = step % 128
                // Reading starts at the far end of the span and moves downward. The byte path
                // starts one entry higher.
                val start = index + length - 2 + (keyA.toLong() xor 0xbb1dfb05619b404L).toInt()
                val adjust = if (fromBytes != 0) 1 else 0
                symbols.index = start + adjust
                val symbolKey = keyC
                // The reflected four-argument method receives the symbol state, seed, keyC and the
                // builder, and returns the builder, to which the first character is appended.
                val target: Any? = try {
                    val method = ReflectiveBridge.methodCache[1964651894] ?: run {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectiveBridge.loadClass(
                            20 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            View.getDefaultSize(0, 0).toChar(),
                            1201 - Color.alpha(0)
                        ) as Class<*>
                        val nameStart = (xorKey and 0xb).toByte()
                        val nameShift = (nameStart - 3).toByte()
                        val resolved = owner.getMethod(
                            decryptString(nameStart, nameShift.toInt(), nameShift.toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectiveBridge.methodCache[1964651894] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, symbols, seed, symbolKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(symbols.current)
                symbols.previous = symbols.current

                // XOR-decodes encryptedNames into a local copy; only its non-nullness is used
                // afterward, as the fromTable flag.
                var table = encryptedNames
                if (table != null) {
                    val tick = tickD + 97
                    tickC = tick % 128
                    val decoded = ByteArray(table.size)
                    var position = 0
                    while (position < table.size) {
                        decoded[position] = (table[position].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                        position++
                        val next = tickC + 109
                        tickD = next % 128
                    }
                    table = decoded
                }
                val fromTable = if (table != null) 1 else 0

                // Produces the remaining length-1 characters, each built from the previous one.
                // For example, previous 'A' (65), value 3, delta 2 and mask 0 give 65+(5 xor
                // 0)=70, which is 'F'.
                symbols.position = 1
                while (symbols.position < length) {
                    if (fromTable != 0) {
                        // The post-decrement moves the read index one entry down for each
                        // character.
                        val value = (encryptedNames!![symbols.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                        symbols.current = (symbols.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encryptedShorts!![symbols.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toShort()
                        symbols.current = (symbols.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(symbols.current)
                    symbols.previous = symbols.current
                    symbols.position++
                }
            }
            // The caller reads the result from out[0] and interns it.
            out[0] = builder.toString()
        }

        // Rebuilds a reflected method name from xorTable.
        @JvmStatic
        private fun decryptString(first: Byte, second: Int, third: Short): String {
            // Builds 2*third+1 bytes. The first byte is first+103, and each later byte is the
            // previous value minus xorTable[tableIndex], with tableIndex starting at 3*second+4
            // and rising by one. For example, third=1 gives v, v-t[i] and v-t[i]-t[i+1].
            var value = first + 103
            val table = xorTable
            var lastIndex = 2 * third + 1
            var position = 0
            var tableIndex = 3 * second + 4
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var writing: Int
            if (table == null) {
                previous = lastIndex
                delta = tableIndex
                writing = 0
            } else {
                writing = 1
            }
            // Alternates between writing the current value and advancing to the next table delta,
            // returning once the last index has been written.
            while (true) {
                if (writing != 0) {
                    bytes[position] = value.toByte()
                    if (position++ == lastIndex) {
                        // Each byte is masked to 0–255, so every byte maps to one character
                        // without sign extension.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    delta = table!![tableIndex].toInt()
                    writing = 0
                    continue
                }
                tableIndex++
                value = previous - delta
                writing = 1
            }
        }
    }
}
