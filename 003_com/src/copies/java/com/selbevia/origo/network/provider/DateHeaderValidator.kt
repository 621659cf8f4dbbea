/*
 * Sends a TransactionBatch as a JSON POST with two generated header pairs, then checks the reply's
 * date header against the local clock before reporting an error code to the caller.
 * requestValidatedDate builds the endpoint from toJson4 and buildHeaderPairs, and hands
 * handleResponse to NetworkClient as the completion lambda. handleResponse walks the response
 * headers and compares the matching header's timestamp with the current time, within a skew window
 * read from SdsLogger. It records the outcome there, then reports either an invalid-date-time code
 * or a code taken from the HTTP status or the parsed body. Header names, settings keys and message
 * text are produced at run time by decryptInto and decodeStringWithKey, which call reflectively
 * resolved methods cached in ReflectionBridge.methodCache. All calls share the object's mutable
 * counters, so requests on different threads read and write the same fields.
 */
package com.selbevia.origo.network.provider

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.sds.internal.SdsLogger
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.scan.BleNameReader
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.endpoints.PostEndpoint
import com.selbevia.origo.network.config.ProvisioningRecord
import com.selbevia.origo.network.response.TransactionBatch
import com.stream.cipher.CharPermuter
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import okhttp3.Response
import java.lang.reflect.Method

object DateHeaderValidator {

    /**
     * Receives every outcome through onError, including the no-error result for an empty 202 body,
     * so implementers must branch on the code rather than treat each call as a failure.
     */
    interface NetworkCallback {
        fun onError(code: OrigoInternalIPApiErrorCodes, message: String)

        /**
         * Passes a code to the callback with an empty message; with baseValue fixed at 1, (1 + 83)
         * % 128 = 84 is even, so the branch that only calls onError runs.
         */
        object ErrorReporter {
            // Scratch value recomputed on each call from baseValue; only its parity is tested.
            private var lastValue = 0
            private var baseValue = 1

            @JvmStatic
            fun reportError(cb: NetworkCallback, code: OrigoInternalIPApiErrorCodes) {
                lastValue = (baseValue + 83) % 128
                if (lastValue % 2 != 0) {
                    cb.onError(code, "")
                    throw NullPointerException()
                } else {
                    cb.onError(code, "")
                }
                // Leaves lastValue at (1 + 65) % 128 = 66 after the callback returns.
                lastValue = (baseValue + 65) % 128
            }
        }
    }

    // Rolling counters; their parity decides which branch the decoders and handlers take.
    private var stateA = 0
    private var stateB = 1
    /**
     * Updated by toJson4, buildHeaderPairs, handleResponse and requestValidatedDate in a fixed
     * chain, where each value is derived from the other modulo 128.
     */
    private var recentIndex = 0
    private var nextIndex = 1
    /**
     * Table read by decodeLiteral when it builds strings longer than one byte; set by initTables.
     */
    private var keyBytes = byteArrayOf()
    private var seed = 0
    /**
     * Source characters that decodeStringWithKey maps one by one before it slices out a window.
     */
    private var charTable = charArrayOf()
    /**
     * Combined with a fixed mask to seed CharPermuter.splitByMask, and passed unchanged as the
     * third argument of the first reflected call in decryptInto.
     */
    private var xorKey = -4037976217307498310L

    /**
     * initTables runs first and sets only keyBytes and seed, so the resets that follow leave those
     * two values as it set them.
     */
    init {
        initTables()
        stateA = 0; stateB = 1; recentIndex = 0; nextIndex = 1
        xorKey = -4037976217307498310L
        charTable = charArrayOf()
    }

    // Builds the reflective method names from the key table.
    private fun decodeLiteral(lengthKey: Short, start: Int, offsetKey: Byte): String {
        val table = keyBytes
        var value = start + 104
        var index = 0
        var tableIndex = 4 - 2 * offsetKey
        // The length is 1 - 4 * lengthKey; every caller passes 0, so the loop stores one byte
        // (start + 104) and breaks before reading keyBytes.
        val result = ByteArray(1 - 4 * lengthKey)
        val last = result.size - 1
        while (true) {
            result[index] = value.toByte()
            if (index++ == last) break
            value -= table[tableIndex]
            tableIndex++
        }
        // ISO-8859-1 maps each byte to exactly one char, so the string length equals the array
        // size.
        return String(result, Charsets.ISO_8859_1)
    }

    /**
     * Splits the input with a mask-derived key, rewrites every char from index 4 onward through a
     * reflected static method, and stores the text after the first four chars in sink[0].
     */
    private fun decryptInto(input: String, index: Int, sink: Array<Any?>) {
        stateA = (stateB + 41) % 128
        stateA = (stateB + 33) % 128
        val bytes = input.toCharArray()
        val offset = index
        val cursor = CharPermuter()
        val mask = 0xb9d060c227666355UL.toLong()
        val xorVal = xorKey xor mask
        val buf = CharPermuter.splitByMask(xorVal, bytes, offset)
        // Indexes 0 to 3 act as a repeating key through buf[cursor.start % 4], so rewriting begins
        // at 4.
        cursor.start = 4
        // The loop body never increments cursor.start itself, so the loop ends only through the
        // method that is invoked with the cursor.
        while (cursor.start < buf.size) {
            stateB = (stateA + 15) % 128
            cursor.end = cursor.start - 4
            val position = cursor.start
            // The key is the current char xor-ed with one of the four leading chars; cursor.end
            // (start - 4) supplies the position relative to the payload.
            val key = (buf[cursor.start].code xor buf[cursor.start % 4].code).toLong()
            val shift = cursor.end.toLong()
            val keySeed = xorKey
            buf[position] = try {
                // Method lookup happens once per fixed cache id; later calls reuse the cached
                // Method and skip class resolution.
                val cached = ReflectionBridge.methodCache.get(1150684939)
                val method = if (cached != null) {
                    cached
                } else {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val type = ReflectionBridge.resolveClass(
                        1126 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        19 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                    ) as Class<*>
                    val found = type.getMethod(
                        decodeLiteral(0, 0, 0),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(1150684939, found)
                    found
                }
                (method as Method).invoke(null, key, shift, keySeed) as Char
            } catch (t: Throwable) {
                // Unwraps the reflection wrapper so the caller sees the invoked method's own
                // exception rather than InvocationTargetException.
                throw t.cause ?: t
            }
            try {
                val cached = ReflectionBridge.methodCache.get(-578328797)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectionBridge.resolveClass(
                        1205 + Color.alpha(0),
                        (21251 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                        20 - ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>
                    val found = type.getMethod(decodeLiteral(0, 5, 0), Any::class.java, Any::class.java)
                    ReflectionBridge.methodCache.put(-578328797, found)
                    found
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // Leaves out the four key chars, so a buffer of n chars yields n - 4 chars of text.
        sink[0] = String(buf, 4, buf.size - 4)
    }

    /**
     * params holds offset, length, shift and rotate in that order. Each charTable entry is mapped
     * first, then a window of the mapped chars is transformed, rotated, optionally reversed and
     * shifted, and the result is stored in sink[0].
     */
    private fun decodeStringWithKey(params: IntArray, flag: Boolean, input: String, sink: Array<Any?>) {
        val ordinal = input.toByteArray(charset(""))
        val counter = Counter()
        val offset = params[0]
        val length = params[1]
        val shift = params[2]
        val rotate = params[3]

        stateB = (stateA + 37) % 128
        val table = charTable
        val work = CharArray(table.size)
        var i = if (stateB % 2 == 0) 1 else 0
        while (i < table.size) {
            val ch = table[i]
            work[i] = try {
                val cached = ReflectionBridge.methodCache.get(1708357215)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectionBridge.resolveClass(
                        709 + TextUtils.indexOf("", "", 0),
                        (13230 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                        20 + TextUtils.indexOf("", '0', 0)
                    ) as Class<*>
                    val found = type.getMethod(decodeLiteral(0, 0 or 0xa, 0), Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(1708357215, found)
                    found
                }
                (method as Method).invoke(null, ch.code) as Char
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            i++
        }

        var shifted = CharArray(length)
        // Only work[offset until offset + length] is carried forward.
        System.arraycopy(work, offset, shifted, 0, length)
        val output = CharArray(length)

        var lastVisited = '\u0000'
        counter.index = 0
        while (counter.index < length) {
            val idx = counter.index
            val ch = shifted[counter.index]
            val last = lastVisited
            // A byte equal to 1 at the same index selects the first two-argument transform, and
            // any other byte value selects the second.
            if (ordinal[counter.index].toInt() == 1) {
                stateB = (stateA + 5) % 128
                output[idx] = try {
                    val cached = ReflectionBridge.methodCache.get(-848469038)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val found = (ReflectionBridge.resolveClass(
                            326 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            27 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>).getMethod(
                            decodeLiteral(0, keyBytes[3].toInt(), 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-848469038, found)
                        found
                    }
                    (method as Method).invoke(null, ch.code, last.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            } else {
                output[idx] = try {
                    val cached = ReflectionBridge.methodCache.get(-1713453986)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val found = (ReflectionBridge.resolveClass(
                            1457 + TextUtils.getCapsMode("", 0, 0),
                            (9889 + Process.getGidForName("")).toChar(),
                            16 - ((Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(-1713453986, found)
                        found
                    }
                    (method as Method).invoke(null, ch.code, last.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The decoded char, not the source char, is carried forward to chain into the next
            // step.
            lastVisited = output[counter.index]

            // Advances counter through a reflected call, in the same way decryptInto advances its
            // cursor.
            try {
                val cached = ReflectionBridge.methodCache.get(-1243048918)
                val method = if (cached != null) {
                    cached
                } else {
                    val type = ReflectionBridge.resolveClass(
                        1205 - Drawable.resolveOpacity(0, 0),
                        (21251 + (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                        19 - Process.getGidForName("")
                    ) as Class<*>
                    val found = type.getMethod(decodeLiteral(0, 0 or 0xc, 0), Any::class.java, Any::class.java)
                    ReflectionBridge.methodCache.put(-1243048918, found)
                    found
                }
                (method as Method).invoke(null, counter, counter)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        shifted = output

        // Rotates left by rotate places: with length 5 and rotate 2, abcde becomes cdeab.
        if (rotate > 0) {
            val tmp = CharArray(length)
            System.arraycopy(shifted, 0, tmp, 0, length)
            System.arraycopy(tmp, 0, shifted, length - rotate, rotate)
            System.arraycopy(tmp, rotate, shifted, 0, length - rotate)
        }
        // stateA is not changed inside this loop, so one branch applies to every index; on the odd
        // branch, index i takes shifted[length - i - 1], turning abcd into dcba.
        if (flag) {
            val rev = CharArray(length)
            counter.index = 0
            while (counter.index < length) {
                stateB = (stateA + 83) % 128
                if (stateB % 2 == 0) {
                    rev[counter.index] = shifted[(length ushr counter.index) - 1]
                } else {
                    rev[counter.index] = shifted[length - counter.index - 1]
                }
                counter.index++
            }
            shifted = rev
        }
        // Lowers every char code by params[2], the same value as shift.
        if (shift > 0) {
            counter.index = 0
            while (counter.index < length) {
                shifted[counter.index] = shifted[counter.index] - params[2]
                counter.index++
            }
        }
        sink[0] = String(shifted)
    }

    /**
     * Uses a plain Gson instance, which leaves null fields out, unlike the serializeNulls parser
     * in handleResponse.
     */
    private fun toJson4(obj: TransactionBatch): String {
        val gson = Gson()
        val json = gson.toJson(obj).toString()
        nextIndex = (recentIndex + 71) % 128
        return json
    }

    /**
     * Each pair is decoded from two decryptInto results, the name first and then the value;
     * interning returns a shared instance for equal text.
     */
    private fun buildHeaderPairs(): ArrayList<Pair<String, String>> {
        val list = ArrayList<Pair<String, String>>()

        val s1d = arrayOfNulls<Any>(1)
        decryptInto("", 1 + KeyEvent.normalizeMetaState(0), s1d)
        val s1 = (s1d[0] as String).intern()
        val s2d = arrayOfNulls<Any>(1)
        decryptInto("", 1 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), s2d)
        list.add(Pair(s1, (s2d[0] as String).intern()))

        val s3d = arrayOfNulls<Any>(1)
        decryptInto("", 1 - (KeyEvent.getMaxKeyCode() shr 16), s3d)
        val s3 = (s3d[0] as String).intern()
        val s4d = arrayOfNulls<Any>(1)
        decryptInto("", 1 + (ViewConfiguration.getScrollBarSize() shr 8), s4d)
        list.add(Pair(s3, (s4d[0] as String).intern()))

        // On the first request, toJson4 has just set nextIndex to 71, so recentIndex becomes (71 +
        // 121) % 128 = 64; that is even, and the list is returned.
        recentIndex = (nextIndex + 121) % 128
        if (recentIndex % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        return list
    }

    /**
     * With recentIndex at 64, nextIndex becomes 115 (odd) and then recentIndex becomes 62 (even),
     * so neither parity check throws.
     */
    private fun handleResponse(callback: NetworkCallback, code: Int, response: Response?, message: String?) {
        nextIndex = (recentIndex + 51) % 128
        if (nextIndex % 2 == 0) {
            throw NullPointerException()
        }
        if (response == null) {
            // When there is no response, the integer code is mapped to an error value through
            // dispatch, and message must be non-null or the !! operator throws.
            val errCode = OrigoInternalIPApiErrorCodes.dispatch(arrayOf<Any?>(code), -207271335 * -1665869783, 207271335 * -1665869783, code) as OrigoInternalIPApiErrorCodes
            callback.onError(errCode, message!!)
            return
        }

        recentIndex = (nextIndex + 75) % 128
        // Copies every header in order as a name/value pair, so a repeated header name is checked
        // once per occurrence.
        val iterator = response.headers().let { h -> (0 until h.size()).map { h.name(it) to h.value(it) } }.iterator()
        if (recentIndex % 2 != 0) {
            throw NullPointerException()
        }
        while (iterator.hasNext()) {
            val pair = iterator.next()
            val headerDate = arrayOfNulls<Any>(1)
            decodeStringWithKey(intArrayOf(), false, "\u0001\u0001\u0001\u0001", headerDate)
            // Matching ignores case, as HTTP header names are case-insensitive.
            if (!pair.first.equals((headerDate[0] as String).intern(), true)) {
                continue
            }
            val reader = BleNameReader
            // The trimmed header value is parsed with a pattern string decoded at run time.
            val timestamp = BleNameReader.trimSubstring(pair.second)
            val headerTS = arrayOfNulls<Any>(1)
            decodeStringWithKey(intArrayOf(), false, "", headerTS)
            val parsedServerEpoch = reader.parseTimestamp(timestamp, (headerTS[0] as String).intern())
            val parsedLocalEpoch = BleNameReader.currentTimestamp()

            val args = arrayOfNulls<Any>(1)
            decodeStringWithKey(intArrayOf(), false, "", args)
            // The window defaults to 600000 in the units of the two epochs: with a server epoch of
            // 1,000,000, local values from 400,000 to 1,600,000 inclusive pass.
            val skewWindow = SdsLogger.getLong((args[0] as String).intern(), 600000L)
            val withinSkew = parsedLocalEpoch <= (parsedServerEpoch + skewWindow) &&
                    (parsedServerEpoch - skewWindow) <= parsedLocalEpoch
            if (withinSkew) {
                recentIndex = (nextIndex + 53) % 128
            }

            // Out of window: stores true under a decoded key, sends a message with both epochs to
            // the API singleton, and reports the invalid-date-time code. It then returns, skipping
            // any later headers and the status handling.
            if (!withinSkew) {
                val args2 = arrayOfNulls<Any>(1)
                decodeStringWithKey(intArrayOf(), false, "", args2)
                SdsLogger.putBoolean((args2[0] as String).intern(), true)

                val api = OrigoMobileKeysApi.getInstance()
                val dbgSink = StringBuilder(64)
                val uptimeMillis = SystemClock.uptimeMillis()
                val part1d = arrayOfNulls<Any>(1)
                decryptInto("", if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1, part1d)
                dbgSink.append((part1d[0] as String).intern()).append(parsedServerEpoch)
                val part2d = arrayOfNulls<Any>(1)
                decryptInto("", -MotionEvent.axisFromString(""), part2d)
                api.handleIPInvalidDateTimeEvent(
                    dbgSink.append((part2d[0] as String).intern()).append(parsedLocalEpoch).toString()
                )

                NetworkCallback.ErrorReporter.reportError(callback, OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME)
                return
            } else {
                // Within window: stores false and keeps scanning, so a later matching header can
                // still fail the check.
                val args3 = arrayOfNulls<Any>(1)
                decodeStringWithKey(intArrayOf(), false, "", args3)
                SdsLogger.putBoolean((args3[0] as String).intern(), false)
            }
        }

        // OkHttp reports -1 for an unknown length, so only a body known to be empty takes the
        // no-error path here.
        if (code == 202) {
            val body = response.body
            if (body != null && body.contentLength().toInt() == 0) {
                recentIndex = (nextIndex + 115) % 128
                NetworkCallback.ErrorReporter.reportError(callback, OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR)
                return
            }
        }

        // Any other 202 body is parsed as a ProvisioningRecord and its statusCode is used; all
        // other HTTP codes are mapped as they are.
        val finalCode = if (code == 202) {
            val gson = GsonBuilder().serializeNulls().create()
            gson.fromJson(response.body()!!.string(), ProvisioningRecord::class.java).statusCode()
        } else {
            code
        }

        NetworkCallback.ErrorReporter.reportError(callback, OrigoInternalIPApiErrorCodes.dispatch(arrayOf<Any?>(finalCode), -207271335 * -1665869783, 207271335 * -1665869783, finalCode) as OrigoInternalIPApiErrorCodes)
    }

    /**
     * Kotlin evaluates the PostEndpoint arguments left to right, so toJson4 updates nextIndex
     * before buildHeaderPairs derives recentIndex from it.
     */
    @JvmStatic
    fun requestValidatedDate(url: String, request: TransactionBatch, callback: NetworkCallback) {
        val endpoint = PostEndpoint(url, toJson4(request), buildHeaderPairs())

        NetworkClient.getInstance().sendAsync(endpoint) { code, resp, msg ->
            handleResponse(
                callback,
                code,
                resp,
                msg
            )
        }
        // Runs once sendAsync returns, which may be before handleResponse has run.
        nextIndex = (recentIndex + 21) % 128
    }

    /**
     * Called only from init, before the counters are reset.
     */
    private fun initTables() {
        keyBytes = byteArrayOf()
        seed = 218
    }
}
