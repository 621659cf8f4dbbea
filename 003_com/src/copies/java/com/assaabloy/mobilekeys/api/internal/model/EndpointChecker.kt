/*
 * Checks DeviceInfo before an endpoint is used, and when the check fails it logs a warning and
 * throws ApiException with ENDPOINT_ERROR. The warning text is built at run time by decodeString.
 * It reads each input character or byte back to front and maps it through a char table and a shift
 * value, both obtained by calling static methods found by reflection. Those Method objects, and
 * the logger factory, are looked up once and kept in LookupTables.cache under fixed integer keys,
 * with decodeLookupName supplying member names for getMethod. The companion fields holding this
 * state are shared by every instance.
 */
package com.assaabloy.mobilekeys.api.internal.model

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.codec.text.DecodeState
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.util.ApiException

import java.lang.reflect.Method

/**
 * Helper class for validating the mobile key endpoints.
 */
class EndpointChecker(
        private val settings: DeviceInfo) : Event {

    // the logger factory method is resolved reflectively and cached in the lookup tables
    private val logger: Log4KeysLogger = try {
        // On a cache miss the method is resolved and stored under the same key, so later instances
        // reuse the same Method.
        val method = (LookupTables.cache[1441232149] ?: run {
            val found = (LookupTables.resolve(762 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                    (20128 - Color.green(0)).toChar(),
                    43 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>)
                    .getMethod("", Class::class.java)
            LookupTables.cache[1441232149] = found
            found
        }) as Method
        // Invoking with a null receiver calls a static method, passing this class; its return
        // value becomes the logger.
        method.invoke(null, EndpointChecker::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
        // rethrowing the cause surfaces the original error, or e itself when there is no cause.
        throw e.cause ?: e
    }

    companion object {
        /**
         * Source bytes for decodeLookupName; initEncodedNames sets them again, together with
         * nameOffset, when the companion is initialised.
         */
        private var encodedNames: ByteArray? = ByteArray(0)
        private var nameOffset = 92

        /**
         * Each update adds a constant and stores the sum modulo 128 in the partner field, for
         * example stateB = 1 gives 1 + 103 = 104 and stateA becomes 104, so the values stay within
         * 0..127 while they remain non-negative.
         */
        private var counterA = 0
        private var counterB = 1
        private var stateA = 0
        private var stateB = 1


        private fun initEncodedNames() {
            encodedNames = ByteArray(0)

            nameOffset = 92

        }

        /**
         * Characters indexed by decodeString; each call maps a copy of it through a reflected
         * method and never changes it in place.
         */
        private var charTable: CharArray? = CharArray(0)

        /**
         * Argument to the reflected method that yields the shift subtracted from each decoded
         * char.
         */
        private var seed = 76837870

        /**
         * Together with useBytePath this selects the decodeString input: bytes when useBytePath is
         * set, otherwise codes when this flag is false, otherwise source.
         */
        private var useDirectPath = true

        private var useBytePath = true


        init {
            initEncodedNames()

        }

        /**
         * Decodes an obfuscated string through the char table and the reflectively resolved
         * helpers, and stores it in result[0].
         */
        private fun decodeString(codes: IntArray?, offset: Int, source: String?, text: String?, result: Array<Any?>) {
            val entry = stateB + 103
            stateA = entry % 128
            val bytes: ByteArray?
            if (entry % 2 != 0) {
                val trap = 94 / 0
                bytes = text?.toByteArray(Charsets.ISO_8859_1)
            } else {
                // ISO-8859-1 encodes text at one byte per char, so byte positions line up with
                // character positions.
                bytes = text?.toByteArray(Charsets.ISO_8859_1)
            }
            val chars = source?.toCharArray()
            val state = DecodeState()

            var table = charTable
            if (table != null) {
                val mapStep = stateA + 109
                stateB = mapStep % 128
                // Each char is passed as its code to the reflected Int-to-Char method and the
                // result goes into a fresh array of the same size, so charTable keeps its content
                // and an empty table yields an empty copy.
                val original: CharArray = table
                val length = original.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val current = original[index]
                    val value = try {
                        val method = (LookupTables.cache[1285825441] ?: run {
                            val typeId = 1518 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = LookupTables.resolve(typeId,
                                    (1 + packed.compareTo(0L)).toChar(),
                                    19 + View.getDefaultSize(0, 0)) as Class<*>
                            // The lookup name length comes from the encoded byte count: the third
                            // argument is size minus 4, and decodeLookupName produces 1 - 3 *
                            // third bytes.
                            val size = encodedNames!!.size.toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeLookupName(0, size.toInt(), (size - 4).toByte().toShort(), name)
                            val found = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.cache[1285825441] = found
                            found
                        }) as Method
                        method.invoke(null, current.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = value
                    index++
                }
                table = mapped
            }

            val decodeTable = table
            // The shift is computed once per call by a reflected Int-to-Int method applied to
            // seed, then reused for every output char.
            val shift = try {
                val method = (LookupTables.cache[363323509] ?: run {
                    val type = LookupTables.resolve(1971 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (22888 + (android.os.Process.myPid() shr 22)).toChar(),
                            19 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeLookupName(0, 7, 0, name)
                    val found = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.cache[363323509] = found
                    found
                }) as Method
                method.invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useBytePath) {
                val input = bytes!!
                state.length = input.size
                val output = CharArray(state.length)
                state.index = 0
                // This loop never increments state.index itself; it stops only when the reflected
                // call below moves the index to state.length.
                while (state.index < state.length) {
                    val loopStep = stateB + 81
                    stateA = loopStep % 128
                    // Input is read back to front: with length 3, index 0 reads input[2] and index
                    // 2 reads input[0]; the byte plus offset picks the table entry, and shift is
                    // subtracted from it.
                    output[state.index] = decodeTable!![input[state.length - 1 - state.index] + offset] - shift
                    // advances the decode state
                    try {
                        val method = (LookupTables.cache[1608018732] ?: run {
                            val type = LookupTables.resolve(1775 + ImageFormat.getBitsPerPixel(0),
                                    (29455 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                    21 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeLookupName(0, 0, 0, name)
                            val found = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.cache[1608018732] = found
                            found
                        }) as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val nextStep = stateB + 99
                    stateA = nextStep % 128
                }
                result[0] = String(output)
                return
            }

            // In the int-code path the offset is subtracted rather than added, and the loop
            // advances the index itself without the reflected call.
            if (!useDirectPath) {
                val input = codes!!
                state.length = input.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    output[state.index] = decodeTable!![input[state.length - 1 - state.index] - offset] - shift
                    state.index++
                }
                val decoded = String(output)
                val endStep = stateB + 39
                stateA = endStep % 128
                result[0] = decoded
                return
            }

            val startStep = stateA + 21
            stateB = startStep % 128
            // The char path reads source and subtracts offset from each char code; like the byte
            // path, it depends on the reflected call to advance state.index.
            val input = chars!!
            state.length = input.size
            val output = CharArray(state.length)
            state.index = 0
            while (true) {
                if (state.index >= state.length) {
                    val decoded = String(output)
                    val endStep = stateB + 65
                    stateA = endStep % 128
                    if (endStep % 2 != 0) {
                        throw NullPointerException()
                    }
                    result[0] = decoded
                    return
                }
                output[state.index] = decodeTable!![input[state.length - 1 - state.index].code - offset] - shift
                // advances the decode state
                try {
                    val method = (LookupTables.cache[1608018732] ?: run {
                        val typeId = 1774 + KeyEvent.keyCodeFromString("")
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val type = LookupTables.resolve(typeId,
                                (29453 - packed.compareTo(0L)).toChar(),
                                21 + TextUtils.indexOf("", '0', 0, 0)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeLookupName(0, 0, 0, name)
                        val found = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.cache[1608018732] = found
                        found
                    }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }

        /**
         * Decodes a reflective member name from the encoded name bytes and stores it in result[0].
         */
        private fun decodeLookupName(first: Int, second: Int, third: Short, result: Array<Any?>) {
            var position = 0
            var source = 3 - 2 * first
            val table = encodedNames
            // The first output byte is 120 - second, table reading starts at index 3 - 2 * first,
            // and 1 - 3 * third bytes are produced.
            var value = 120 - second
            var last = 1 - 3 * third
            val decoded = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var ready: Boolean
            // Without a table, the first pass computes value as source minus the starting value
            // before anything is written.
            if (table == null) {
                base = source
                delta = value
                ready = false
            } else {
                ready = true
            }
            // The loop alternates between writing value and computing the next value as the
            // previous one minus the next table byte, so each output byte is a running difference.
            while (true) {
                if (ready) {
                    decoded[position] = value.toByte()
                    val current = position
                    source++
                    position++
                    if (current == last) {
                        // The hibyte constructor with 0 turns each byte into a char in 0..255, so
                        // bytes above 127 are not treated as negative.
                        result[0] = java.lang.String(decoded, 0).toString()
                        return
                    }
                    base = value
                    delta = table!![source].toInt()
                    ready = false
                    continue
                }
                value = base - delta
                ready = true
            }
        }
    }

    /**
     * Passes only when host is set and isReady is false; in every other case a decoded message is
     * logged as a warning and ApiException(ENDPOINT_ERROR) is thrown, so OK is the only status
     * ever returned.
     */
    @Throws(ApiException::class)
    override fun checkStatus(): Event.EventType {
        val entry = counterA + 11
        counterB = entry % 128


        // simple sanity check of DeviceInfo
        val status = settings.host != null && !settings.isReady

        if (!status) {
            val message = arrayOfNulls<Any>(1)
            // Only text is supplied while codes and source are null, so decoding completes only
            // through the byte path, which useBytePath enables.
            decodeString(null, 127 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), null, "", message)
            // intern returns the shared canonical instance of the decoded message.
            logger.warn((message[0] as String).intern())
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }

        val next = counterB + 99
        counterA = next % 128
        return Event.EventType.OK
    }

}
