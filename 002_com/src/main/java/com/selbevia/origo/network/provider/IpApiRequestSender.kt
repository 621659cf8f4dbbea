/*
 * Sends a JSON POST to a given URL and turns the asynchronous reply into an
 * OrigoInternalIPApiErrorCodes value that is passed to an IpApiCallback. sendRequest serialises
 * the payload, attaches two headers from buildHeaders and hands the request to NetworkClient,
 * whose completion lambda calls handleResponse. handleResponse first compares matching date
 * headers with the device clock and only then maps the HTTP or body status code. Header names,
 * values and other literals are rebuilt at run time by decodeText and decodeSymbols, which call
 * static methods through callBridge; those methods' names come from resolveName. All decoding
 * state sits in the object's private fields and is shared by every call.
 */
package com.selbevia.origo.network.provider

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.loader.cache.ReflectiveBridge
import com.selvarel.stream.IndexSymbolPair
import com.selvarel.stream.Bounds
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.util.OrigoScanParser
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.crypto.OrigoPostEndpoint
import com.selbevia.origo.network.codec.ProvisioningResponse
import com.selbevia.origo.network.event.SessionPayload
import java.lang.reflect.Method
import kotlin.text.equals
import okhttp3.Response
import okhttp3.ResponseBody

object IpApiRequestSender {
    /**
     * XOR key applied to the table bytes and shorts and to tableOffset and symbolBase before
     * decodeSymbols uses them as numbers.
     */
    private const val SYMBOL_KEY = 0xbb1dfb05619b404L

    /**
     * Combined with a second constant by XOR in decodeText to undo the mixing that the bridge call
     * applies to each character.
     */
    private var textKey: Long = 1940790160376049749L
    /**
     * Passed unchanged to the bridge when locating the length entry, but XORed with SYMBOL_KEY
     * when used as an index shift into the tables.
     */
    private var tableOffset: Int = -1931928718
    private var symbolBase: Int = 1444525066
    private var symbolSeed: Int = 463523574
    /**
     * Byte form of the symbol data; when it is null, decodeSymbols reads the same positions from
     * shortTable, so at least one of the two must be set.
     */
    private var symbolTable: ByteArray? = byteArrayOf()
    private var shortTable: ShortArray? = null
    /**
     * Holds the successive differences that resolveName subtracts to build later characters of a
     * bridge method name.
     */
    private var nameTable: ByteArray? = byteArrayOf()

    /**
     * Returns at once; the outcome arrives later through callback, exactly once per path taken in
     * handleResponse.
     */
    @JvmStatic
    fun sendRequest(url: String, payload: SessionPayload, callback: IpApiCallback) {
        val request: OrigoPostEndpoint = OrigoPostEndpoint(url, toJsonString(payload), buildHeaders())

        // The lambda passes the status code, the possibly null Response and the message straight
        // to handleResponse.
        NetworkClient.getInstance().sendAsync(request) { code: Int, response: Response?, message: String? ->
            handleResponse(callback, code, response, message)
        }
    }

    /**
     * A new Gson per call with default settings, so null fields of the payload are left out of the
     * JSON.
     */
    private fun toJsonString(payload: SessionPayload): String = Gson().toJson(payload).toString()

    /**
     * Returns a fresh list each time with two name and value pairs in fixed order; every string is
     * decoded on each call and interned.
     */
    private fun buildHeaders(): ArrayList<Pair<String, String>> {
        val headers = ArrayList<Pair<String, String>>()
        headers.add(
            Pair(
                decodeText("", 14652 - Process.getGidForName("")).intern(),
                decodeSymbols(
                    624906378 + TextUtils.indexOf("", "", 0),
                    -1304001216 + signOf(ExpandableListView.getPackedPositionForChild(0, 0)),
                    17 + TextUtils.indexOf("", '0', 0),
                    signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)).toShort(),
                    (70 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toByte()
                ).intern()
            )
        )
        headers.add(
            Pair(
                decodeText("", 4562 - signOf(SystemClock.elapsedRealtime())).intern(),
                decodeSymbols(
                    624906406 + signOf(Process.getElapsedCpuTime()),
                    -1304001193 + TextUtils.getOffsetAfter("", 0),
                    -11 - signOf(TypedValue.complexToFloat(0).toDouble()),
                    TextUtils.indexOf("", "", 0, 0).toShort(),
                    (-93 + Color.green(0)).toByte()
                ).intern()
            )
        )
        return headers
    }

    /**
     * Exactly one callback result is produced on every path: a mapped network error, a clock
     * error, a no-error for an empty 202, or the mapped status code.
     */
    private fun handleResponse(
        callback: IpApiCallback,
        code: Int,
        response: Response?,
        message: String?
    ) {
        // A null Response means no reply was received, so the transport code is mapped directly
        // and the transport message is passed on.
        if (response == null) {
            val internalCodes: OrigoInternalIPApiErrorCodes = OrigoInternalIPApiErrorCodes.fromValue(
                arrayOf<Any?>(code), 1555271371 * -945874631, -1555271371 * -945874631, code
            ) as OrigoInternalIPApiErrorCodes
            // Only this path carries a non-empty message; the other paths go through notifyError,
            // which sends an empty string.
            callback.onResult(internalCodes, message!!)
            return
        }
        // Every matching date header is checked against the device clock, within a stored tolerance.
        for (header in response.headers().let { h -> (0 until h.size()).map { h.name(it) to h.value(it) } }) {
            // Header names are compared without regard to case, so any capitalisation of the
            // expected name matches.
            if (header.first.equals(decodeText("", 53717 - Color.alpha(0)).intern(), ignoreCase = true)) {
                // The header value has its separators removed before it is parsed with a decoded
                // pattern into serverTime.
                val utcString: String = OrigoScanParser.stripSeparators(header.second)!!
                val serverTime: Long = OrigoScanParser.parseTimestamp(
                    utcString,
                    decodeSymbols(
                        624906409 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        -1304001167 - TextUtils.lastIndexOf("", '0', 0, 0),
                        6 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        Color.blue(0).toShort(),
                        (89 + TextUtils.getCapsMode("", 0, 0)).toByte()
                    ).intern()
                )
                // The local reference time comes from OrigoScanParser, not directly from
                // System.currentTimeMillis.
                val epochMillis: Long = OrigoScanParser.getTimestamp()
                // Allowed skew in milliseconds, read from secured storage, with 600000 (ten
                // minutes) when nothing is stored.
                val timestamp: Long = OrigoSecuredDataStorage.getLong(
                    decodeText("", 54401 - signOf(AudioTrack.getMinVolume().toDouble())).intern(), 600000L
                )
                // Accepts local times inside serverTime plus or minus the tolerance; for
                // serverTime 1,000,000 and tolerance 600,000, any epochMillis from 400,000 to
                // 1,600,000 passes, both ends included.
                if ((epochMillis <= (serverTime + timestamp)) && ((serverTime - timestamp) <= epochMillis)) {
                    // Clears the stored clock-error flag, so a later response within tolerance
                    // resets a flag set earlier.
                    OrigoSecuredDataStorage.putBoolean(decodeText("", 59021 - View.getDefaultSize(0, 0)).intern(), false)
                } else {
                    // Records the clock error before anything is reported, so the flag is set even
                    // if a listener throws.
                    OrigoSecuredDataStorage.putBoolean(
                            decodeText("", 59020 + signOf(SystemClock.elapsedRealtimeNanos())).intern(), true
                    )
                    // Detail text joins a decoded prefix, the server time, a decoded separator and
                    // the local time, for the API's date-time event.
                    val internalErrorDetails = decodeSymbols(
                        624906428 - View.getDefaultSize(0, 0),
                        -1304001151 + View.getDefaultSize(0, 0),
                        -3 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        View.resolveSize(0, 0).toShort(),
                        (88 - Color.alpha(0)).toByte()
                    ).intern() + serverTime +
                        decodeText("", 4289 - TextUtils.getOffsetAfter("", 0)).intern() + epochMillis
                    // The API instance is told first, then the caller gets
                    // ORIGO_INTERNAL_IP_INVALID_DATE_TIME.
                    OrigoMobileKeysApi.getInstance().handleIPInvalidDateTimeEvent(internalErrorDetails)
                    IpApiCallback.Companion.notifyError(
                        callback, OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
                    )
                    // Returning here skips the status mapping below, so a clock mismatch overrides
                    // any HTTP result.
                    return
                }
            }
        }

        // A 202 whose body reports length 0 counts as success; an unknown length of -1 does not,
        // and falls through to JSON parsing.
        if (code == 202) {
            val body: ResponseBody? = response.body()
            if (body != null && body.contentLength().toInt() == 0) {
                IpApiCallback.Companion.notifyError(callback, OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR)
                return
            }
        }

        // Assigned exactly once in each branch of the when, so the val is definitely set before
        // the lookup below.
        val origoCode: Int
        when (code) {
            202 -> {
                // Parses the 202 body into ProvisioningResponse; that body's status code, not the
                // HTTP code, is then mapped.
                val gson: Gson = GsonBuilder().serializeNulls().create()
                val jsonResponse: ProvisioningResponse =
                    gson.fromJson<ProvisioningResponse>(
                        response.body()!!.string(),
                        ProvisioningResponse::class.java
                    )
                // For example, a 202 whose JSON holds status code 0 is mapped as 0, while a plain
                // 404 reply is mapped as 404.
                origoCode = jsonResponse.getStatusCode()
            }

            else -> {
                origoCode = code
            }
        }

        // Same lookup as the null-response path, with the same constant arguments, now fed
        // origoCode.
        val internalCodes: OrigoInternalIPApiErrorCodes = OrigoInternalIPApiErrorCodes.fromValue(
            arrayOf<Any?>(origoCode), 1555271371 * -945874631, -1555271371 * -945874631, origoCode
        ) as OrigoInternalIPApiErrorCodes
        IpApiCallback.Companion.notifyError(callback, internalCodes)
    }

    /**
     * Maps a Long to -1, 0 or 1; used to fold platform return values into small adjustments of the
     * constants.
     */
    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    /**
     * For a Double, NaN fails both tests and gives -1, just as a negative value does.
     */
    private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

    // Looks up (and caches) a bridge method, invokes it statically and rethrows the underlying cause.
    private fun callBridge(cacheKey: Int, lookup: () -> Method, vararg args: Any?): Any? {
        // A lookup runs only on a cache miss; after that the Method stored under cacheKey is
        // reused by every later call with the same key.
        try {
            val cached = ReflectiveBridge.methodCache[cacheKey]
            val method: Any
            if (cached != null) {
                method = cached
            } else {
                val found = lookup()
                ReflectiveBridge.methodCache[cacheKey] = found
                method = found
            }
            // The receiver is null, so each looked-up method must be static or invoke fails.
            return (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Reflection wraps an exception thrown by the target method, so throwing the cause
            // lets callers see the original exception type.
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }
    }

    // Decodes an encoded string, one character at a time, through the bridge.
    private fun decodeText(text: String, key: Int): String {
        // Two passes share one Bounds cursor; the first fills values, the second converts them to
        // characters.
        val chars = text.toCharArray()
        val cursor = Bounds()
        cursor.key = key
        val values = LongArray(chars.size)
        cursor.position = 0
        // The loop never advances cursor.position itself; it ends only because the bridge call
        // below moves the cursor forward.
        while (cursor.position < chars.size) {
            val index = cursor.position
            val ch = chars[cursor.position]
            // Sends the character code together with the cursor, whose key field was set from the
            // key argument, and gets back a mixed Long.
            val mixed = callBridge(3800629, {
                val type = ReflectiveBridge.loadClass(
                    27 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (29743 - Drawable.resolveOpacity(0, 0)).toChar(),
                    996 - TextUtils.indexOf("", "", 0, 0)
                ) as Class<*>
                type.getMethod(
                    resolveName(0, 0x0d, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                )
            }, ch.code, cursor, cursor) as Long
            // XORs with textKey and a fixed constant to produce the character value kept in
            // values.
            values[index] = mixed xor (textKey xor 0x3869ca66c53ccf15L)
            // Second bridge method, taking the cursor twice; calling it after each character is
            // what moves position on.
            callBridge(1049858680, {
                val type = ReflectiveBridge.loadClass(
                    19 + (Process.myPid() shr 22),
                    (22312 + TextUtils.indexOf("", "", 0)).toChar(),
                    1277 - (ViewConfiguration.getTouchSlop() shr 8)
                ) as Class<*>
                type.getMethod(resolveName(0, 0x12, 0), Any::class.java, Any::class.java)
            }, cursor, cursor)
        }
        val decoded = CharArray(values.size)
        cursor.position = 0
        // The second pass again depends on the bridge call to step the cursor from 0 up to the
        // input length.
        while (cursor.position < chars.size) {
            // Only the low 16 bits survive: a value of 0x10041 becomes the character 0x0041.
            decoded[cursor.position] = values[cursor.position].toInt().toChar()
            callBridge(1049858680, {
                val type = ReflectiveBridge.loadClass(
                    19 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                    (22311 - TextUtils.lastIndexOf("", '0')).toChar(),
                    1277 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ) as Class<*>
                type.getMethod(resolveName(0, 0x12, 0), Any::class.java, Any::class.java)
            }, cursor, cursor)
        }
        return String(decoded)
    }

    // Decodes a string from the symbol tables, each symbol derived from the previous one.
    private fun decodeSymbols(start: Int, offset: Int, lengthSeed: Int, shift: Short, mask: Byte): String {
        // cursor carries index, counter, current and previous between the bridge call and the loop
        // below.
        val cursor = IndexSymbolPair()
        val builder = StringBuilder()
        val base = symbolBase
        // The bridge result from lengthSeed and symbolBase is either the string length or -1,
        // which means the length is stored in the tables.
        var length = callBridge(-89496303, {
            val type = ReflectiveBridge.loadClass(
                19 + signOf(TypedValue.complexToFloat(0).toDouble()),
                (7648 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                572 + ((Process.getThreadPriority(0) + 20) shr 6)
            ) as Class<*>
            type.getMethod(resolveName(0, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        }, lengthSeed, base) as Int
        // fromTable also shifts the starting index below by one, skipping the stored length entry.
        val fromTable = length == -1
        if (fromTable) {
            // Each byte is passed through a bridge method; only whether the table is null is used
            // afterwards.
            var table = symbolTable
            if (table != null) {
                val source = table
                val converted = ByteArray(source.size)
                for (i in source.indices) {
                    converted[i] = callBridge(64917061, {
                        val type = ReflectiveBridge.loadClass(
                            27 + View.resolveSize(0, 0),
                            (29692 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                            374 + KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        type.getMethod(resolveName(0, 0, 0), Int::class.javaPrimitiveType)
                    }, source[i].toInt()) as Byte
                }
                table = converted
            }
            // The length is read from the raw symbolTable at a position the bridge derives from
            // start and tableOffset.
            if (table != null) {
                val raw = symbolTable!!
                val position = callBridge(-89496303, {
                    val type = ReflectiveBridge.loadClass(
                        19 + TextUtils.getTrimmedLength(""),
                        (7648 + MeasureSpec.getMode(0)).toChar(),
                        572 + (Process.myPid() shr 22)
                    ) as Class<*>
                    type.getMethod(resolveName(0, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, start, tableOffset) as Int
                // The stored byte is XORed with the key and added to symbolBase XOR the key, then
                // cut to a signed byte, so lengths above 127 wrap to negative.
                length = ((raw[position].toLong() xor SYMBOL_KEY).toInt().toByte() +
                    (symbolBase.toLong() xor SYMBOL_KEY).toInt()).toByte().toInt()
            } else {
                // Same derivation from shortTable, indexed by start plus the decoded offset and
                // cut to a short.
                length = ((shortTable!![start + (tableOffset.toLong() xor SYMBOL_KEY).toInt()].toLong() xor SYMBOL_KEY)
                    .toInt().toShort() + (symbolBase.toLong() xor SYMBOL_KEY).toInt()).toShort().toInt()
            }
        }
        // A length of zero or less produces an empty string.
        if (length > 0) {
            // Reading starts at the end of the string's run and walks backwards, because index is
            // decremented on each symbol.
            cursor.index = start + length - 2 + (tableOffset.toLong() xor SYMBOL_KEY).toInt() + (if (fromTable) 1 else 0)
            // The first symbol comes from the bridge, which receives the cursor, offset,
            // symbolSeed and the builder and returns a StringBuilder.
            val first = callBridge(1964651894, {
                val type = ReflectiveBridge.loadClass(
                    20 + (ViewConfiguration.getTapTimeout() shr 16),
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    1202 + MotionEvent.axisFromString("")
                ) as Class<*>
                type.getMethod(
                    resolveName(0, 3, 0), Any::class.java, Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType, Any::class.java
                )
            }, cursor, offset, symbolSeed, builder) as StringBuilder
            // The first character is appended to the returned builder and then becomes the
            // reference for the next symbol.
            first.append(cursor.current.toChar())
            cursor.previous = cursor.current
            var table = symbolTable
            if (table != null) {
                val source = table
                val converted = ByteArray(source.size)
                for (i in source.indices) {
                    converted[i] = (source[i].toLong() xor SYMBOL_KEY).toInt().toByte()
                }
                table = converted
            }
            // The byte table is chosen whenever symbolTable is non-null; shortTable is read only
            // otherwise.
            val useBytes = table != null
            cursor.counter = 1
            // counter starts at 1 because the first character is already written, so length
            // characters are produced in total.
            while (cursor.counter < length) {
                if (!useBytes) {
                    val value = (shortTable!![cursor.index--].toLong() xor SYMBOL_KEY).toInt().toShort()
                    // Each character is the previous one plus the stored delta: with previous 100,
                    // value 3, shift 2 and mask 1, (3 + 2) xor 1 = 4, giving 104.
                    cursor.current = cursor.previous + ((value + shift).toShort().toInt() xor mask.toInt())
                } else {
                    val value = (symbolTable!![cursor.index--].toLong() xor SYMBOL_KEY).toInt().toByte()
                    // The sum with shift is cut to a signed byte before masking, so 120 plus 10
                    // becomes -126.
                    cursor.current = cursor.previous + ((value + shift).toByte().toInt() xor mask.toInt())
                }
                builder.append(cursor.current.toChar())
                cursor.previous = cursor.current
                cursor.counter++
            }
        }
        return builder.toString()
    }

    // Builds the name of a bridge method from the name table.
    private fun resolveName(seed: Int, start: Byte, step: Byte): String {
        // The first character is start plus 103; every later one is the previous one minus the
        // next table entry.
        var value = start.toInt()
        value += 103
        var position = 3 - 2 * step
        var written = 0
        val table = nameTable
        // With seed 0 the array holds one byte and last becomes 0, so the first emitted value is
        // the whole name.
        var last = 1 - 4 * seed
        val result = ByteArray(last)
        last--
        var base = 0
        var delta = 0
        var emit: Boolean
        // Without a table, the first value is computed as position minus last before anything is
        // emitted.
        if (table == null) {
            base = position
            delta = last
            emit = false
        } else {
            emit = true
        }
        // Alternates between writing the current value and computing the next one from base and
        // delta until written reaches last.
        while (true) {
            if (emit) {
                result[written] = value.toByte()
                position++
                if (written == last) {
                    // Each byte is read as unsigned 0 to 255, so no character comes out negative.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                written++
                base = value
                // position was already advanced, so the delta is read from the entry after the one
                // used before.
                delta = table!![position].toInt()
                emit = false
                continue
            }
            // For example, a base of 120 and a delta of 5 give 115 as the next character value.
            value = base - delta
            emit = true
        }
    }

    /**
     * Single abstract method, so callers may pass a lambda; it receives the error code and a
     * message that is empty except on the null-response path.
     */
    fun interface IpApiCallback {
        fun onResult(code: OrigoInternalIPApiErrorCodes, message: String)

        /**
         * A nested class named Companion that holds its own companion object, which is why callers
         * write IpApiCallback.Companion.notifyError.
         */
        class Companion {
            companion object {
                /**
                 * Reports errorCode with an empty message; even the success code
                 * ORIGO_INTERNAL_IP_NO_ERROR is sent through here.
                 */
                fun notifyError(c: IpApiCallback, errorCode: OrigoInternalIPApiErrorCodes) {
                    c.onResult(errorCode, "")
                }
            }
        }
    }
}
