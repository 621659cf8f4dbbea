/*
 * Sends analytics HTTP requests through one shared OkHttp client and turns each reply into a
 * Result. A call to send logs the method and URL, has buildCall assemble the request with two
 * fixed headers followed by the caller's headers, and runs it synchronously. handleResponse then
 * reads the status and body, and logResponse writes them to the debug or warning log. The
 * companion object also holds checkEnvironment, which inspects application and system state
 * through reflection and returns an array holding the input value, a derived value and a score.
 * Log formats, header texts and reflected member names are rebuilt at runtime from tables by the
 * decode helpers, and every reflected Method is kept in ClassResolver.methodCache.
 */
package com.assaabloy.mobilekeys.api.analytics.device2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.lookup.LookupException
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.filelogger.Log4keysFactory
import com.assaabloy.mobilekeys.api.internal.ClassResolver
import com.decoding.state.DecodeContext
import com.decoding.state.IntCursor
import okhttp3.Call
import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import java.lang.reflect.Method
import java.net.URL
import java.util.concurrent.TimeUnit

class AnalyticsHttpClient : EventTypes {

    /**
     * Built once in init and reused for every call, so all requests share its timeouts, TLS policy
     * and connection pool.
     */
    private val client: OkHttpClient

    private val logger: Log4KeysLogger

    /**
     * Blocks the calling thread until the whole response has been received, because Call.execute
     * is synchronous. Any failure from URL parsing, network I/O or reading the reply comes out as
     * a LookupException that keeps the original as its cause.
     */
    override fun send(url: String, data: String?, requestType: EventTypes.HttpMethod, headers: Map<String, String>): Result {
        val message = arrayOfNulls<Any>(1)
        // The log format is rebuilt into the one-slot array before the try block, so a failure
        // while decoding it is not wrapped in LookupException.
        decodeChars(19 + TextUtils.lastIndexOf("", '0', 0), ViewConfiguration.getTouchSlop() shr 8,
                (39315 + ImageFormat.getBitsPerPixel(0)).toChar(), message)
        // intern returns the canonical instance of the decoded text; the format receives the HTTP
        // method name and the URL as its two arguments.
        logger.debug((message[0] as String).intern(), requestType.name, url)

        try {
            // A malformed url throws MalformedURLException here, which the catch below wraps.
            val httpUrl = URL(url)
            val response = buildCall(requestType, httpUrl, data, headers).execute()
            // Does the same thing as parseResponse: the response is handed over in an Object array
            // of client, response and URL, and the result is cast back to Result.
            return handleResponse(arrayOf(this, response, httpUrl), -463623465 * 1373095892,
                    463623465 * 1373095892, System.identityHashCode(this)) as Result
        } catch (e: Exception) {
            // The exception message may be null, and LookupException receives it unchanged.
            throw LookupException(e.message, e)
        }
    }

    /**
     * Builds the request in a fixed order: URL, two decoded headers, the caller's headers, and
     * then the method and body. It returns an unexecuted Call, so the caller decides when to run
     * it.
     */
    private fun buildCall(requestType: EventTypes.HttpMethod, httpUrl: URL, data: String?, headers: Map<String, String>): Call {

        val request = Request.Builder().url(httpUrl)

        // Each header name and value is decoded into its own one-slot array and read back as a
        // String before being added.
        val firstHeaderName = arrayOfNulls<Any>(1)
        decodeBytes((1 - signOf(ViewConfiguration.getScrollFriction())).toByte(),
                -1383250369 - View.getDefaultSize(0, 0),
                (1 + KeyEvent.getModifierMetaStateMask().toByte()).toShort(),
                -1313260944 + MeasureSpec.getSize(0), 7 - TextUtils.indexOf("", "", 0, 0), firstHeaderName)
        val firstHeaderValue = arrayOfNulls<Any>(1)
        decodeChars(16 - signOf(PointF.length(0f, 0f)), 18 + TextUtils.indexOf("", ""),
                (1 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(), firstHeaderValue)
        // addHeader appends rather than replaces, so if the caller's map repeats one of these
        // names, both values are sent.
        request.addHeader((firstHeaderName[0] as String).intern(), (firstHeaderValue[0] as String).intern())

        val secondHeaderName = arrayOfNulls<Any>(1)
        decodeChars(7 + Process.getGidForName(""), 34 + View.getDefaultSize(0, 0),
                (10915 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(), secondHeaderName)
        val secondHeaderValue = arrayOfNulls<Any>(1)
        decodeChars(16 - Color.green(0), 17 + signOf(AudioTrack.getMaxVolume()),
                (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(), secondHeaderValue)
        request.addHeader((secondHeaderName[0] as String).intern(), (secondHeaderValue[0] as String).intern())

        // Caller headers come after the fixed ones and are also appended, which means the fixed
        // headers are never removed or overwritten.
        for ((key, value) in headers) {
            request.addHeader(key, value)
        }

        // OkHttp rejects a GET that has a body and rejects methods such as POST or PUT without
        // one, so the body is null only for GET.
        val body = if (requestType != EventTypes.HttpMethod.GET) {
            if (data.isNullOrEmpty()) {
                // An empty or null payload still yields a zero-length body, so a POST with no data
                // stays valid.
                RequestBody.create(null, ByteArray(0))
            } else {
                // With a null media type OkHttp encodes the string as UTF-8 and sends no
                // Content-Type header.
                RequestBody.create(null, data)
            }
        } else {
            null
        }

        // The enum constant's name is used as the HTTP verb, so the constants must be spelled
        // exactly as the wire methods.
        request.method(requestType.name, body)
        return client.newCall(request.build())
    }

    /**
     * Produces the same Result as the inline call in send, through the same handleResponse path.
     */
    private fun parseResponse(response: Response, httpUrl: URL): Result {
        return handleResponse(arrayOf(this, response, httpUrl), -463623465 * 1373095892,
                463623465 * 1373095892, System.identityHashCode(this)) as Result
    }

    /**
     * 200, 201, 202 and 204 count as success and are logged at debug level; every other code, such
     * as 404 or 500, is logged as a warning. In both cases the log line carries the URL, the
     * status and the body text.
     */
    private fun logResponse(httpUrl: URL, statusCode: Int, data: String?) {
        if (statusCode == 200 || statusCode == 201 || statusCode == 204 || statusCode == 202) {
            val message = arrayOfNulls<Any>(1)
            decodeBytes(TextUtils.indexOf("", "", 0, 0).toByte(), -1383250377 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toShort(),
                    -1313260934 - ImageFormat.getBitsPerPixel(0), 34 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                    message)
            // The debug format takes its arguments in the order status, URL, body; the warning
            // format below takes URL, status, body.
            logger.debug((message[0] as String).intern(), statusCode, httpUrl.toString(), data)
        } else {
            val message = arrayOfNulls<Any>(1)
            decodeChars(79 + TextUtils.lastIndexOf("", '0'), 40 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (9292 - TextUtils.lastIndexOf("", '0')).toChar(), message)
            logger.warn((message[0] as String).intern(), httpUrl.toString(), statusCode, data)
        }
    }

    init {
        // Runs before the client is built, so the logger exists for every later call.
        logger = Log4keysFactory.getLogger(AnalyticsHttpClient::class.java)

        // With only this spec in the list, OkHttp refuses plain http URLs, because no cleartext
        // spec is allowed.
        val spec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

        // Timeouts are 10 s to connect, 20 s to read and 10 s to write. Redirects, including
        // switches between http and https, are followed, and failed connections are retried.
        val okHttpClientBuilder = OkHttpClient.Builder()
                .connectTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(20000.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(10000.toLong(), TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)

        // Only the modern TLS connection spec is allowed.
        okHttpClientBuilder.connectionSpecs(listOf(spec))

        client = okHttpClientBuilder.build()
    }

    companion object {
        /**
         * XOR mask applied to table entries and to the offset and length constants in decodeBytes;
         * only its low bits survive the later narrowing to Int, Short or Byte.
         */
        private val TABLE_KEY = 0xD6D35BEEB685E1D4uL.toLong()

        /**
         * Delta table read by decodeMethodName; each entry is subtracted from the previous
         * character to give the next one.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()
        /**
         * Delta table read by decodeName; each entry is added to the previous byte to give the
         * next one. Its size and third element also serve as seeds in checkEnvironment.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        /**
         * Source characters for decodeChars, indexed from the caller's offset.
         */
        private val charTable = charArrayOf()
        /**
         * Passed unchanged to the per-character transform helper in decodeChars.
         */
        private const val charSeed = 7279061268251107218L
        /**
         * Combined with TABLE_KEY to shift the start position in decodeBytes.
         */
        private const val tableOffset = -121428924
        /**
         * Passed to the length helper in decodeBytes and, after XOR with TABLE_KEY, added to a
         * length read from a table.
         */
        private const val lengthKey = -1232739887
        private const val stepKey = -453551152
        /**
         * Masked byte data for decodeBytes; while it is non-null, the byte path is used instead of
         * shortTable.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        /**
         * Fallback table for decodeBytes, read only when byteTable is null.
         */
        private val shortTable: ShortArray? = null

        // Runtime integrity check: inspects the application flags and system state and
        // returns the input values together with a score from a resolved helper.
        @JvmStatic
        fun checkEnvironment(context: Context?, value: Int, key: Int): Array<Any?> {
            val v = value
            // With no context there is nothing to inspect, so a score is produced at once and the
            // returned second value equals the input.
            if (context == null) {
                val x = 146796410
                val y = -59972468
                // Int arithmetic here wraps on overflow, so the mixed value is a 32-bit function
                // of the constants and of value; it becomes the third argument to the scoring
                // method.
                val mixed = 50 * x + -97 * y + 98 * ((y.inv() or v.inv()).inv() or (y.inv() or x).inv()) +
                        -49 * (y.inv() or (x.inv() or v.inv()).inv() or (x or v).inv()) +
                        49 * ((y.inv() or v).inv() or (x or y).inv())
                return scoredResult(value, value, key, 0, mixed) {
                    ClassResolver.resolveClass((1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar(),
                            1843 - KeyEvent.getDeadChar(0, 0), 20 + (Process.myTid() shr 22))
                }
            }

            // Gets an object from the context by reflection, calling a no-argument getter whose
            // class and method name are decoded at runtime; unwrapped rethrows the getter's own
            // exception if it fails.
            val appInfo = unwrapped {
                val typeName = arrayOfNulls<Any>(1)
                decodeBytes(View.resolveSizeAndState(0, 0, 0).toByte(), -1383250339 + Color.blue(0),
                        (1 + TextUtils.indexOf("", '0', 0)).toShort(),
                        -1313260895 + signOf(TypedValue.complexToFraction(0, 0f, 0f)),
                        19 - SystemClock.elapsedRealtimeNanos().compareTo(0L), typeName)
                val contextType = Class.forName((typeName[0] as String).intern())
                val getterName = arrayOfNulls<Any>(1)
                decodeBytes(ExpandableListView.getPackedPositionType(0L).toByte(),
                        -1383250333 + MeasureSpec.getSize(0), TextUtils.getTrimmedLength("").toShort(),
                        -1313260874 - Process.getGidForName(""), 13 + TextUtils.indexOf("", "", 0), getterName)
                contextType.getMethod((getterName[0] as String).intern()).invoke(context)
            }

            val infoTypeName = arrayOfNulls<Any>(1)
            decodeChars(34 - (ViewConfiguration.getEdgeSlop() shr 16),
                    118 - ((Process.getThreadPriority(0) + 20) shr 6),
                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(), infoTypeName)
            val infoType = Class.forName((infoTypeName[0] as String).intern())
            val flagsName = arrayOfNulls<Any>(1)
            decodeChars(6 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    152 - (KeyEvent.getMaxKeyCode() shr 16),
                    (15519 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(), flagsName)
            // Reads an int field of that object and tests only bit 2 (mask 2); every other bit is
            // ignored.
            val flagged = (infoType.getField((flagsName[0] as String).intern()).getInt(appInfo) and 2) != 0

            // The two branches differ in the second value: the flagged branch stores value xor 1
            // with flag 16, the other stores value itself with flag 0.
            val result = if (flagged) {
                val x = 74925495
                val y = 11898447
                val mixed = 495 * x + -493 * y + -988 * (x or y.inv()) + 494 * (y or x.inv() or v.inv()) +
                        494 * ((x.inv() or y.inv()).inv() or (v.inv() or y).inv() or (x or y).inv())
                scoredResult(value, value xor 1, key, 16, mixed) {
                    ClassResolver.resolveClass(MeasureSpec.makeMeasureSpec(0, 0).toChar(), 1843 - Color.red(0),
                            21 - signOf(ViewConfiguration.getScrollFriction()))
                }
            } else {
                val x = 568299662
                val y = -481475720
                val mixed = 755 * x + -753 * y +
                        -754 * ((x.inv() or y).inv() or (x.inv() or v).inv() or (y or v).inv()) +
                        -754 * ((x.inv() or y or v).inv() or (v.inv() or x or y).inv()) + 754 * (x.inv() or v.inv())
                scoredResult(value, value, key, 0, mixed) {
                    ClassResolver.resolveClass((-1 + SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                            1843 - Gravity.getAbsoluteGravity(0, 0), 20 - MeasureSpec.makeMeasureSpec(0, 0))
                }
            }
            // Returns early exactly when the second value differs from the input, which with the
            // branch above happens only when the bit was set. For example, value 6 gives a second
            // value of 7, so the result is returned here.
            if ((result[1] as IntArray)[0] != value) {
                return result
            }

            // A static method found by reflection returns a Set, and the checks below test whether
            // reflected constants are members of it.
            val features = unwrapped {
                val method = cachedMethod(-1309175216) {
                    val type = ClassResolver.resolveClass(signOf(TypedValue.complexToFraction(0, 0f, 0f)).toChar(),
                            1530 - ExpandableListView.getPackedPositionGroup(0L),
                            18 - Drawable.resolveOpacity(0, 0)) as Class<*>
                    // The table size, narrowed to a byte, seeds both the first byte of the name
                    // and its length; decodeName with a length seed s produces 1 - 3s bytes.
                    val nameSeed = nameTable!!.size.toByte()
                    val nameStart = (nameSeed - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameStart.toShort(), nameStart, name)
                    type.getMethod(name[0] as String)
                }
                method.invoke(null) as Set<*>
            }

            val firstType = ClassResolver.resolveClass((1 + TextUtils.lastIndexOf("", '0')).toChar(),
                    1530 - Color.red(0), 18 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>
            val firstSeed = (nameTable!![2] + 1).toByte()
            val firstStart = (firstSeed - 2).toByte()
            val firstName = arrayOfNulls<Any>(1)
            decodeName(firstSeed, firstStart.toShort(), firstStart, firstName)
            // The first constant is looked up by name as a static field; the second one is tried
            // only when this one is not in the set.
            var matched = features.contains(firstType.getField(firstName[0] as String).get(null))
            if (!matched) {
                val secondType = ClassResolver.resolveClass(View.combineMeasuredStates(0, 0).toChar(),
                        1531 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        17 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                val secondSeed = nameTable!!.size.toByte()
                val secondStart = (secondSeed - 4).toByte()
                val secondName = arrayOfNulls<Any>(1)
                decodeName(secondSeed, secondStart.toShort(), secondStart, secondName)
                matched = features.contains(secondType.getField(secondName[0] as String).get(null))
            }
            // A match returns immediately only on API level 30; on any other level the property
            // check still runs.
            if (matched && Build.VERSION.SDK_INT == 30) {
                val x = 532437844
                val y = -445613902
                val mixed = 934 * x + -932 * y + -933 * (y.inv() or (x.inv() or v.inv()).inv()) +
                        933 * ((y.inv() or v.inv()).inv() or (y.inv() or x).inv()) + 933 * (x or y).inv()
                return scoredResult(value, value, key, 0, mixed) {
                    ClassResolver.resolveClass(View.getDefaultSize(0, 0).toChar(), 1843 + (Process.myTid() shr 22),
                            20 + TextUtils.getOffsetAfter("", 0))
                }
            }

            val verified = try {
                // Up to API 33 a String is fetched through a reflected static method taking one
                // String argument and compared with a decoded expected value. Later levels fetch a
                // Long instead and test it arithmetically.
                if (Build.VERSION.SDK_INT <= 33) {
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeBytes(View.resolveSizeAndState(0, 0, 0).toByte(),
                            -1383250322 + TextUtils.indexOf("", "", 0, 0),
                            (1 + Process.getGidForName("")).toShort(),
                            -1313260829 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            8 + (Process.myTid() shr 22), propertyName)
                    val property = (propertyName[0] as String).intern()
                    val propertyValue = unwrapped {
                        val args = arrayOf<Any?>(property)
                        val method = cachedMethod(750495215) {
                            val type = ClassResolver.resolveClass((15699 + Process.getGidForName("")).toChar(),
                                    1642 + ExpandableListView.getPackedPositionType(0L),
                                    17 - TextUtils.lastIndexOf("", '0', 0)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(3, 0, 0, name)
                            type.getMethod(name[0] as String, String::class.java)
                        }
                        method.invoke(null, *args)
                    }
                    val expected = arrayOfNulls<Any>(1)
                    decodeBytes((ViewConfiguration.getWindowTouchSlop() shr 8).toByte(),
                            -1383250387 - MeasureSpec.getSize(0), Drawable.resolveOpacity(0, 0).toShort(),
                            -1313260817 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            -3 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), expected)
                    // Uses structural equality, so a different String instance with the same text
                    // still matches; a null reading fails the !! and is caught below as false.
                    propertyValue!! == (expected[0] as String).intern()
                } else {
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeBytes(KeyEvent.getDeadChar(0, 0).toByte(),
                            -1383250389 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                            -1313260856 + MeasureSpec.getMode(0), 23 - KeyEvent.getDeadChar(0, 0), propertyName)
                    val property = (propertyName[0] as String).intern()
                    val reading = unwrapped {
                        val args = arrayOf<Any?>(property)
                        val method = cachedMethod(2028288649) {
                            val type = ClassResolver.resolveClass((64511 + TextUtils.getOffsetAfter("", 0)).toChar(),
                                    1453 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                                    16777235 + Color.rgb(0, 0, 0)) as Class<*>
                            val nameSeed = (nameTable!![2] - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(nameSeed, nameSeed.toShort(), nameSeed, name)
                            type.getMethod(name[0] as String, String::class.java)
                        }
                        // The reflected method must return a boxed Long, otherwise the cast throws
                        // and the check counts as failed.
                        method.invoke(null, *args) as Long
                    }
                    val l = -70864690L
                    val l1 = reading
                    val wide = value.toLong()
                    // These products overflow Int and wrap, giving fixed 32-bit constants that
                    // serve as masks below.
                    val u = -1276765949 * -909486177
                    val w = 1276765949 * -191003375
                    val s = 1037255133 * 672971678
                    val t = -1037255133 * -1870861115
                    // Long arithmetic combining the constant l, the reading and the widened input
                    // value.
                    val mixedLong = 784 * l + -782 * l1 + -783 * l1.inv() +
                            -783 * (l.inv() or wide.inv() or l1).inv() +
                            783 * (l.inv() or (wide.inv() or l1).inv()) + 727176095
                    val high = -919 * u + -919 * w +
                            920 * ((u.inv() or w.inv() or v).inv() or (w.inv() or v.inv() or u).inv()) +
                            920 * ((u.inv() or w.inv()).inv() or (u.inv() or v.inv()).inv()) +
                            920 * ((u.inv() or w.inv() or v.inv()).inv() or (u.inv() or w or v).inv() or
                                    (w.inv() or u or v).inv())
                    val low = -964 + -963 * s + 965 * t + -964 * (s.inv() or (t.inv() or v).inv()) +
                            -964 * ((t.inv() or v.inv()).inv() or (t.inv() or s).inv())
                    (((mixedLong shr 32).toInt() and high) or (mixedLong.toInt() and low)) == 1
                }
            } catch (e: Exception) {
                // Any exception from reflection, a cast or a missing method makes the check fail
                // instead of escaping from checkEnvironment.
                false
            }

            // A failed check returns the input unchanged as the second value with flag 0, like the
            // null-context path.
            if (!verified) {
                val x = 1062940238
                val y = -976116296
                val mixed = -947 * x + 949 * y + -948 * (x.inv() or (y.inv() or v).inv()) +
                        -948 * (x.inv() or y.inv() or v.inv()).inv() + 948 * (x or y.inv())
                return scoredResult(value, value, key, 0, mixed) {
                    ClassResolver.resolveClass(KeyEvent.getDeadChar(0, 0).toChar(),
                            1843 + (ViewConfiguration.getScrollBarSize() shr 8), 20 - TextUtils.getOffsetAfter("", 0))
                }
            }
            val x = 372260140
            val y = -285436198
            val mixed = -520 * x + 522 * y + 521 * (x.inv() or y or v).inv() + -1042 * (y.inv() or x).inv() +
                    521 * ((y.inv() or x).inv() or (x.inv() or v.inv() or y).inv())
            // Only a fully passed check ends here, returning value xor 0xa with flag 16. For
            // example, value 3 gives 9.
            return scoredResult(value, value xor 0xa, key, 16, mixed) {
                ClassResolver.resolveClass((ViewConfiguration.getTouchSlop() shr 8).toChar(),
                        1843 + MeasureSpec.getMode(0), 20 + ExpandableListView.getPackedPositionGroup(0L))
            }
        }

        // The selector arguments do not alter the outcome.
        @JvmStatic
        fun handleResponse(args: Array<Any?>, selector: Int, mask: Int, seed: Int): Any {
            // Expects exactly three elements in this order: client, response, URL. Any other
            // layout fails with a ClassCastException or an index error.
            val httpClient = args[0] as AnalyticsHttpClient
            val response = args[1] as Response
            val httpUrl = args[2] as URL

            val statusCode = response.code()
            val responseBody = response.body()
            // OkHttp lets a body be read only once; it is read here as a whole String, and a null
            // body leaves data null.
            val data = responseBody?.string()
            // Logging runs before the Result is built, so every handled response is logged
            // whatever its status.
            httpClient.logResponse(httpUrl, statusCode, data)
            return Result(statusCode, data)
        }

        /**
         * Builds the four-slot array that checkEnvironment returns: slot 0 holds the input value,
         * slot 1 the second value, slot 3 the score, and slot 2 stays null. Each number sits in a
         * one-element IntArray.
         */
        private fun scoredResult(value: Int, second: Int, key: Int, flag: Int, mixed: Int,
                resolve: () -> Any?): Array<Any?> {
            val result = arrayOfNulls<Any>(4)
            result[0] = intArrayOf(value)
            result[1] = intArrayOf(second)
            result[3] = IntArray(1)
            // The scoring method takes three ints, key, flag and mixed. Its class comes from the
            // caller's resolve lambda, but only on the first call, because the Method is then
            // cached under one key for all callers.
            val score = unwrapped {
                val args = arrayOf<Any?>(key, flag, mixed)
                val method = cachedMethod(-92680163) {
                    val type = resolve() as Class<*>
                    val nameSeed = nameTable!!.size.toByte()
                    val nameStart = (nameSeed - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(nameSeed, nameStart.toShort(), nameStart, name)
                    type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType)
                }
                // The method must return a boxed Int, otherwise the cast throws out of
                // scoredResult.
                method.invoke(null, *args) as Int
            }
            (result[3] as IntArray)[0] = score
            return result
        }

        // Decodes a string from the char table through reflected helpers.
        private fun decodeChars(count: Int, offset: Int, key: Char, out: Array<Any?>) {
            // The cursor is shared with a reflected helper that advances it; neither loop below
            // increments it directly, so each loop ends only through that helper.
            val cursor = IntCursor()
            val values = LongArray(count)
            cursor.value = 0
            // First pass: each of the count characters, starting at charTable[offset], goes
            // through two reflected steps. The first widens the character code to a Long, the
            // second mixes it with the position, charSeed and key.
            while (cursor.value < count) {
                val position = cursor.value
                // Reads charTable at offset plus position, so offset + count must not exceed the
                // table length.
                val encoded = charTable[offset + cursor.value]
                val expanded = unwrapped {
                    val args = arrayOf<Any?>(encoded.code)
                    val method = cachedMethod(-1686882066) {
                        val type = ClassResolver.resolveClass((47457 + Color.alpha(0)).toChar(),
                                1149 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                20 + MotionEvent.axisFromString("")) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, -1, name)
                        type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    }
                    method.invoke(null, *args) as Long
                }
                // The position is passed as a Long so that each character's transform depends on
                // its place in the string.
                val index = cursor.value.toLong()
                val decoded = unwrapped {
                    val args = arrayOf<Any?>(expanded, index, charSeed, key.code)
                    val method = cachedMethod(-489853958) {
                        val type = ClassResolver.resolveClass((58377 + View.resolveSize(0, 0)).toChar(),
                                1021 - (Process.myTid() shr 22),
                                18 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 2, -1, name)
                        type.getMethod(name[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }
                    method.invoke(null, *args) as Long
                }
                // Stored by the position captured before the helper calls, so the result lands in
                // the right slot even though the helper moves the cursor.
                values[position] = decoded
                // The same helper advances the cursor, called with it as both arguments.
                unwrapped {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val method = cachedMethod(-1271829362) {
                        val type = ClassResolver.resolveClass((Process.myTid() shr 22).toChar(),
                                1286 + TextUtils.indexOf("", "", 0, 0),
                                27 - signOf(AudioTrack.getMinVolume())) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, -1, name)
                        type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                    method.invoke(null, *args)
                }
            }

            // Second pass: each Long is narrowed to Int and then to Char, so only its low 16 bits
            // survive; for example 0x10041 becomes 'A'.
            val chars = CharArray(values.size)
            cursor.value = 0
            while (cursor.value < count) {
                chars[cursor.value] = values[cursor.value].toInt().toChar()
                unwrapped {
                    val args = arrayOf<Any?>(cursor, cursor)
                    val method = cachedMethod(-1271829362) {
                        val type = ClassResolver.resolveClass(signOf(AudioTrack.getMinVolume()).toChar(),
                                1286 + KeyEvent.normalizeMetaState(0),
                                27 - (Process.myPid() shr 22)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 1, -1, name)
                        type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    }
                    method.invoke(null, *args)
                }
            }
            // The result is handed back through the caller's one-slot array.
            out[0] = String(chars)
        }

        // Decodes a string from the byte or short table through reflected helpers.
        private fun decodeBytes(key: Byte, seed: Int, adjust: Short, offset: Int, lengthSeed: Int, out: Array<Any?>) {
            // DecodeContext carries index, count, current and previous character between the steps
            // and the reflected helper.
            val context = DecodeContext()
            val builder = StringBuilder()
            // A length helper maps lengthSeed to a length, where -1 means the length must be read
            // from the table. Any other value is used directly, and zero or less yields an empty
            // string.
            var length = unwrapped {
                val args = arrayOf<Any?>(lengthSeed, lengthKey)
                val method = cachedMethod(1387733312) {
                    (ClassResolver.resolveClass(ExpandableListView.getPackedPositionType(0L).toChar(),
                            941 - signOf(ViewConfiguration.getScrollFriction()),
                            16 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                method.invoke(null, *args) as Int
            }
            // Remembered because the start index below moves by one when the length came from the
            // table.
            val useTable = length == -1
            if (useTable) {
                var table = byteTable
                if (table != null) {
                    val source: ByteArray = table
                    val decoded = ByteArray(source.size)
                    for (index in source.indices) {
                        val encoded = source[index]
                        decoded[index] = unwrapped {
                            val args = arrayOf<Any?>(encoded.toInt())
                            val method = cachedMethod(42343022) {
                                val type = ClassResolver.resolveClass(
                                        (31443 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                        1804 - Color.blue(0),
                                        19 + (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 47, -1, name)
                                type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, *args) as Byte
                        }
                    }
                    table = decoded
                }
                // Without byteTable, the length comes from shortTable at a shifted offset,
                // XOR-unmasked and narrowed to Short. Otherwise it comes from byteTable at a
                // position given by the helper, narrowed to Byte.
                length = if (table == null) {
                    ((shortTable!![offset + (tableOffset.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY)
                            .toInt().toShort() + (lengthKey.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
                } else {
                    val raw = byteTable
                    val position = unwrapped {
                        val args = arrayOf<Any?>(offset, tableOffset)
                        val method = cachedMethod(1387733312) {
                            (ClassResolver.resolveClass((Process.myPid() shr 22).toChar(),
                                    940 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    16 - (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, *args) as Int
                    }
                    ((raw!![position].toLong() xor TABLE_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
                }
            }

            if (length > 0) {
                // Characters are read backwards from the end of the range: the start is offset
                // plus length minus 2, shifted by the unmasked tableOffset.
                val start = offset + length - 2 + (tableOffset.toLong() xor TABLE_KEY).toInt()
                context.index = start + if (useTable) 1 else 0
                // The helper places the first character in context.current and returns the
                // builder, which the caller appends to.
                val target = unwrapped {
                    val args = arrayOf<Any?>(context, seed, stepKey, builder)
                    val method = cachedMethod(931731501) {
                        (ClassResolver.resolveClass((-1 + SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar(),
                                585 + signOf(AudioTrack.getMaxVolume()),
                                54 - (ViewConfiguration.getPressedStateDuration() shr 16)) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java)
                    }
                    method.invoke(null, *args)
                }
                (target as StringBuilder).append(context.current)
                // Each later character is coded as a difference from this one, so previous must be
                // set before the loop.
                context.previous = context.current

                var table = byteTable
                if (table != null) {
                    val source: ByteArray = table
                    val decoded = ByteArray(source.size)
                    for (index in source.indices) {
                        decoded[index] = (source[index].toLong() xor TABLE_KEY).toInt().toByte()
                    }
                    table = decoded
                }
                // Decides once whether all remaining characters come from byteTable or from
                // shortTable.
                val fromBytes = table != null

                // Starts at 1 because the first character is already in the builder, so the loop
                // adds length - 1 more.
                context.count = 1
                while (context.count < length) {
                    if (fromBytes) {
                        // Each character equals the previous code plus ((entry + adjust) narrowed,
                        // then XOR key). For example, previous 97, a narrowed sum of 3 and key 0
                        // give 100. The index moves down by one per character.
                        val encoded = (byteTable!![context.index--].toLong() xor TABLE_KEY).toInt().toByte()
                        context.current = (context.previous.code +
                                ((encoded + adjust).toByte().toInt() xor key.toInt())).toChar()
                    } else {
                        // The same rule as the byte path, but with 16-bit entries, so larger
                        // differences between neighbouring characters fit.
                        val encoded = (shortTable!![context.index--].toLong() xor TABLE_KEY).toInt().toShort()
                        context.current = (context.previous.code +
                                ((encoded + adjust).toShort().toInt() xor key.toInt())).toChar()
                    }
                    builder.append(context.current)
                    context.previous = context.current
                    context.count++
                }
            }
            // A length of zero or less leaves the builder empty, so out[0] is then the empty
            // string.
            out[0] = builder.toString()
        }

        // Decodes a reflected member name from the name table.
        private fun decodeName(seed: Byte, start: Short, lengthSeed: Byte, out: Array<Any?>) {
            // The first byte is seed + 97; each later byte adds one table entry to the previous
            // byte.
            var value = seed + 97
            var written = 0
            val table = nameTable
            // The name length is 1 - 3 * lengthSeed, so lengthSeed -2 gives 7 bytes and 0 gives 1
            // byte. A positive lengthSeed would make the array size negative, so it must be zero
            // or less.
            val length = 1 - 3 * lengthSeed
            // Entries are read from 2 * start + 4 upward; for example, start 1 begins at entry 6.
            var index = 2 * start + 4
            // Bytes are written one by one, and the loop returns as soon as the array is full, so
            // it never reads past the last needed entry.
            val bytes = ByteArray(length)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With a table present the first byte is written straight away; otherwise the loop
            // first adds the start index to the seed value.
            if (table == null) {
                base = value
                delta = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[written++] = value.toByte()
                    if (written == length) {
                        out[0] = latin1String(bytes)
                        return
                    }
                    base = value
                    // The entry is read before index is increased, so the first difference comes
                    // from entry 2 * start + 4 and the next from the entry after it.
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                // Advance step: moves to the next table entry and forms the next byte from the
                // saved previous byte plus the difference.
                index++
                value = base + delta
                emit = true
            }
        }

        // Decodes a reflected method name from the method name table.
        private fun decodeMethodName(count: Short, start: Short, offset: Short, out: Array<Any?>) {
            // Entries are read from offset + 5 onward, because index is increased before each
            // read; offset -1 therefore starts at entry 4.
            var index = offset + 4
            // The first character is start + 71; each later one subtracts a table entry from the
            // previous one.
            var value = start + 71
            var written = 0
            // The name length is 3 * count + 1, so count 0 gives a single character, for which no
            // table entry is read at all.
            val length = 3 * count + 1
            val table = methodNameTable
            val bytes = ByteArray(length)
            var base = 0
            var delta = 0
            var emit: Boolean
            // Same two-state loop as decodeName, except that it subtracts the difference and
            // increases index before reading the table.
            if (table == null) {
                base = index
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    val position = written
                    // index moves before the table read, unlike in decodeName, where it moves
                    // after.
                    index++
                    written++
                    bytes[position] = value.toByte()
                    if (written == length) {
                        out[0] = latin1String(bytes)
                        return
                    }
                    base = value
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                // For example, a previous value of 110 and an entry of 5 give 105 for the next
                // character.
                value = base - delta
                emit = true
            }
        }

        // Same result as the String(byte[], int) constructor with a zero high byte.
        private fun latin1String(bytes: ByteArray): String =
                String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })

        /**
         * Returns 1, 0 or -1; NaN fails both tests and gives -1. For example 0.015f gives 1 and
         * -0f gives 0.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        /**
         * Looks up a shared cache keyed by an int and runs the lookup only when nothing is stored
         * yet. Callers that share a key, such as the two cursor-advancing calls in decodeChars,
         * therefore get whichever Method was cached first.
         */
        private fun cachedMethod(key: Int, lookup: () -> Method): Method {
            val cached = ClassResolver.methodCache[key]
            if (cached != null) {
                return cached as Method
            }
            // A lookup that throws stores nothing, so the next call with the same key tries again.
            val method = lookup()
            ClassResolver.methodCache[key] = method
            return method
        }

        // Rethrows the cause of a failed reflective call when there is one.
        private inline fun <R> unwrapped(block: () -> R): R {
            // Because the function is inline, a return inside block returns from the calling
            // function as well.
            try {
                return block()
            } catch (thrown: Throwable) {
                // A reflective call that fails wraps the real exception, and rethrowing its cause
                // exposes that exception to callers such as the try in checkEnvironment. An
                // exception without a cause is rethrown as it is.
                throw thrown.cause ?: thrown
            }
        }
    }
}
