/*
 * Launches the browser sign-in activity, then requests a pass by posting form fields and reports
 * the HTTP outcome to a CreatePassRequestListener. requestPass first runs the companion's
 * defaultRequest number on the shared NetworkClient and then sends the form asynchronously. Its
 * callback reports a null response as UNKNOWN_ERROR and hands everything else to handleResponse,
 * which maps status codes to listener calls. A 401 clears the stored entry through resetState
 * before it is reported. Every string literal is rebuilt at runtime by the companion helpers,
 * which call static methods found by reflection and cache each Method in
 * ReflectionBridge.methodCache under a fixed integer key.
 */
package com.selbevia.origo.sso.pass

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.Counter
import com.stream.cipher.Triplet
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.SdsLogger
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.FormPostEndpoint
import com.selbevia.origo.sso.browser.SsoAuthActivity
import com.selbevia.origo.sso.listener.CreatePassRequestListener
import com.selbevia.origo.sso.response.CreatePassErrorResponse
import com.selbevia.origo.sso.response.CreatePassResponse
import com.selbevia.origo.sso.response.SSOPassResponse
import okhttp3.Response
import org.jetbrains.annotations.TestOnly
import java.lang.reflect.Method
import java.net.HttpURLConnection

internal class CreatePassClient constructor(private val context: Context) {
    /**
     * Logger named with a decoded prefix followed by this class name.
     */
    private val logger = OrigoLogger.getLoggerFactory().getLogger(decodeString(263 + (ViewConfiguration.getEdgeSlop() shr 16), true, "", 11 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), 11 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern()+CreatePassClient::class.simpleName)

    /**
     * Starts SsoAuthActivity from the held context and returns at once; any sign-in result is not
     * returned to this method.
     */
    internal fun launchSsoActivity() {
        // FLAG_ACTIVITY_NEW_TASK is needed because the context may be an application context, and
        // Android rejects startActivity from a non-Activity context without it.
        val myIntent = Intent(context, SsoAuthActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(myIntent)
    }

    /**
     * Returns nothing; the outcome reaches the listener only from the sendAsync callback, exactly
     * once per response or null response.
     */
    internal fun requestPass(listener: CreatePassRequestListener){
        // Only the Int half of defaultRequest is used here, and it is executed before the form
        // request is built and sent.
        NetworkClient.getInstance().execute(defaultRequest.first)
        val endpoint = FormPostEndpoint(buildRequestParams())

        // requestID is not used. When response is null, the code is ignored and the failure is
        // always UNKNOWN_ERROR.
        NetworkClient.getInstance().sendAsync(endpoint){code, response, requestID ->
            if(response==null){
                listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
            }else{
                logger.debug(decodeChars(intArrayOf(), true, "").intern(),code, response, listener)
                handleResponse(code,response,listener)
            }
        }
    }

    /**
     * Returns four key/value pairs in a fixed order. The first value is a built prefix followed by
     * readStoredToken(). Kotlin string concatenation turns a null token into the text "null"
     * rather than failing. The third value is the application id taken from the OrigoMobileKeysApi
     * singleton.
     */
    private fun buildRequestParams(): List<Pair<String, String>>{
        return listOf(
            decodeChars(intArrayOf(), false, "").intern() to decodeString(267 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L), false, "", 4 - MotionEvent.axisFromString(""), 6 + SystemClock.uptimeMillis().compareTo(0L)).intern()+readStoredToken(),
            decodeString(265 + PointF.length(0.0f, 0.0f).compareTo(0.0f), true, "", 3 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), 11 + SystemClock.currentThreadTimeMillis().compareTo(-1L)).intern() to decodeChars(intArrayOf(), true, "\u0001\u0001\u0001\u0001\u0001\u0001").intern(),
            decodeChars(intArrayOf(), false, "").intern() to OrigoMobileKeysApi.getInstance().applicationId,
            decodeString(276 + ExpandableListView.getPackedPositionGroup(0L), true, "", 4 - (ViewConfiguration.getScrollDefaultDelay() shr 16), 13 + TextUtils.lastIndexOf("", '0', 0, 0)).intern() to decodeString(273 - PointF.length(0.0f, 0.0f).compareTo(0.0f), true, "", 21 - Color.red(0), 62 + (ViewConfiguration.getScrollBarSize() shr 8)).intern()
        )
    }

    @TestOnly
    private fun handleResponse(code: Int, response: Response, listener: CreatePassRequestListener) {
        // 201, 500 and 401 get fixed handling, and every other code is mapped through the error
        // body. For example, a 403 carrying a sub-status becomes toOrigoSSOErrorCode(403,
        // thatSubStatus).
        when (code) {
            HttpURLConnection.HTTP_CREATED -> {
                // body()!! throws if the response has no body, and string() consumes the body, so
                // it can be read only once per response.
                val responseModelSanitized =
                    GsonBuilder().serializeNulls().create()
                        .fromJson(response.body()!!.string(), SSOPassResponse::class.java)
                listener.onCreatePassSuccess(responseModelSanitized.issuanceToken.token)
            }

            HttpURLConnection.HTTP_INTERNAL_ERROR -> {
                listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.INTERNAL_SERVER_ERROR))
            }

            HttpURLConnection.HTTP_UNAUTHORIZED -> {
                // The stored entry is removed before the listener is told, so any call the
                // listener makes from onCreatePassFailed already sees the cleared state.
                resetState()
                listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNAUTHORIZED))
            }

            else -> {
                val createPassErrorResponse =
                    GsonBuilder().serializeNulls().create()
                        .fromJson(response.body()!!.string(), CreatePassErrorResponse::class.java)

                // Gson returns null for an empty body, so any missing level of the error response
                // falls back to an empty sub-status string.
                val subStatusCode = createPassErrorResponse?.responseHeader?.subStatusCode ?: ""

                listener.onCreatePassFailed(
                    CreatePassResponse(
                        OrigoSSOErrorCode.toOrigoSSOErrorCode(
                            code,
                            subStatusCode
                        )
                    )
                )
            }
        }
    }

    /**
     * Reads a stored value through SdsLogger.Prefs.dispatch using a built key and two constant
     * Ints; Int multiplication wraps on overflow. The cast to String? throws ClassCastException if
     * a non-string is returned.
     */
    internal fun readStoredToken(): String? {
        logger.debug(decodeChars(intArrayOf(), false, "").intern())
        return SdsLogger.Prefs.dispatch(arrayOf<Any>(decodeChars(intArrayOf(), false, "").intern()), 1362311577 * -1431719881, -1362311577 * -1155818779, System.currentTimeMillis().toInt()) as String?
    }

    /**
     * Removes a stored entry whose key is built with the same arguments as the key in
     * readStoredToken.
     */
    internal fun resetState(){
        logger.debug(decodeChars(intArrayOf(), false, "").intern())
        SdsLogger.Prefs.remove( decodeChars(intArrayOf(), false, "").intern())
    }

    /**
     * Holds read-only seed data and the string builders. The only mutable shared state these
     * helpers use is ReflectionBridge.methodCache.
     */
    internal companion object{
        // Seed bytes from which the names of the reflected decoding methods are built.
        private val methodNameBytes = byteArrayOf()
        /**
         * Passed as the second argument to the per-character reflective transform in decodeString.
         */
        private val decodeKey = -1888474148
        private val charTable = charArrayOf()

        @JvmStatic
        val defaultRequest:  Pair<Int, String> =
            8 to decodeString(273 - ExpandableListView.getPackedPositionType(0L), false, "", 29 + Color.alpha(0), 45 + KeyEvent.normalizeMetaState(0)).intern()

        /**
         * Looks up a reflected method through the shared cache and invokes it statically,
         * rethrowing the underlying cause of any failure.
         */
        private fun invokeCached(key: Int, args: Array<out Any?>, lookup: () -> Method): Any? =
            try {
                // On a cache miss, lookup runs and its Method is stored, so later calls with the
                // same key skip class loading and name building.
                val method = ReflectionBridge.methodCache.get(key) as Method?
                    ?: lookup().also { ReflectionBridge.methodCache.put(key, it) }
                // A null receiver means each looked-up method must be static.
                method.invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target in InvocationTargetException,
                // so unwrapping the cause rethrows the target's own exception. Any exception
                // without a cause is rethrown as it is.
                throw e.cause ?: e
            }

        /**
         * Each source char is shifted by offset, passed through a reflective two-Int transform
         * with decodeKey, then the array is rotated left by shift and optionally reversed. encoded
         * must hold at least length chars.
         */
        private fun decodeString(offset: Int, reverse: Boolean, encoded: String, shift: Int, length: Int): String {
            val source = encoded.toCharArray()
            val state = Triplet()
            var result = CharArray(length)
            state.index = 0
            // The loop body never increments state.index itself, so the loop ends only because the
            // reflective call that takes state advances the index.
            while (state.index < length) {
                state.current = source[state.index]
                // toChar keeps the low 16 bits, so offset plus a char code simply wraps if it
                // passes 0xFFFF.
                result[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                result[position] = invokeCached(-1845335921, arrayOf(result[position].code, decodeKey)) {
                    val first = methodNameBytes[0]
                    (ReflectionBridge.loadClass(
                        1262 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (30036 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
                        20 + TextUtils.getCapsMode("", 0, 0)
                    ) as Class<*>).getMethod(
                        methodName(first.toInt(), (first.toInt() or 0x13).toByte().toInt(), (methodNameBytes[0] - 1).toByte().toInt()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                } as Char
                invokeCached(1087557445, arrayOf(state, state)) {
                    val first = methodNameBytes[0]
                    (ReflectionBridge.loadClass(
                        908 - AndroidCharacter.getMirror('0').code,
                        (10718 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                        19 + TextUtils.getOffsetAfter("", 0)
                    ) as Class<*>).getMethod(
                        methodName(first.toInt(), (first.toInt() or 0xf).toByte().toInt(), (methodNameBytes[0] - 1).toByte().toInt()),
                        Any::class.java, Any::class.java
                    )
                }
            }
            // Rotates left by shift, which must not exceed length or arraycopy throws. Example:
            // length 5 with shift 2 turns abcde into cdeab.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, result, 0, length - state.shift)
            }
            // Writes the chars back to front, so abc becomes cba. As above, the index advances
            // only through the reflective call on state.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    invokeCached(1087557445, arrayOf(state, state)) {
                        val first = methodNameBytes[0]
                        (ReflectionBridge.loadClass(
                            860 - View.getDefaultSize(0, 0),
                            (10719 + (Process.myPid() shr 22)).toChar(),
                            19 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        ) as Class<*>).getMethod(
                            methodName(first.toInt(), (first.toInt() or 0xf).toByte().toInt(), (methodNameBytes[0] - 1).toByte().toInt()),
                            Any::class.java, Any::class.java
                        )
                    }
                }
                result = reversed
            }
            return String(result)
        }

        /**
         * params must hold start, length, subtract and shift in that order; fewer than four
         * entries throws. The steps run in fixed order: table transform, window copy, chaining,
         * rotation, reversal, then subtraction.
         */
        private fun decodeChars(params: IntArray, reverse: Boolean, encoded: String): String {
            @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
            val flags = (encoded as java.lang.String).getBytes("")
            val state = Counter()
            val start = params[0]
            val length = params[1]
            val subtract = params[2]
            val shift = params[3]
            // The character table is decoded into a local copy on every call.
            val table = CharArray(charTable.size)
            for (i in charTable.indices) {
                // Each table char is passed through a one-Int reflective method, and the lookup
                // happens only on the first cache miss.
                table[i] = invokeCached(1708357215, arrayOf(charTable[i].code)) {
                    val first = methodNameBytes[0]
                    val next = (first + 2).toByte()
                    (ReflectionBridge.loadClass(
                        709 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (13229 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        19 + Color.alpha(0)
                    ) as Class<*>).getMethod(
                        methodName(first.toInt(), next.toInt(), (next - 3).toByte().toInt()),
                        Int::class.javaPrimitiveType
                    )
                } as Char
            }
            var result = CharArray(length)
            // Copies the window table[start, start + length). If that range runs past the table,
            // arraycopy throws.
            System.arraycopy(table, start, result, 0, length)
            val chained = CharArray(length)
            var previous = '\u0000'
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // A flag byte of exactly 1 selects the first combiner, and any other value selects
                // the second.
                if (flags[state.index].toInt() == 1) {
                    chained[position] = invokeCached(-848469038, arrayOf(result[state.index].code, previous.code)) {
                        val first = methodNameBytes[0]
                        val next = (first + 1).toByte()
                        (ReflectionBridge.loadClass(
                            325 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                            (-1 + SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                            27 + KeyEvent.normalizeMetaState(0)
                        ) as Class<*>).getMethod(
                            methodName(first.toInt(), next.toInt(), (-next).toByte().toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    } as Char
                } else {
                    chained[position] = invokeCached(-1713453986, arrayOf(result[state.index].code, previous.code)) {
                        (ReflectionBridge.loadClass(
                            1457 - TextUtils.getOffsetBefore("", 0),
                            (9888 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                            16 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    } as Char
                }
                previous = chained[state.index]
                // The loop advances only through this reflective call on state, just as in
                // decodeString.
                invokeCached(-1243048918, arrayOf(state, state)) {
                    val first = methodNameBytes[0]
                    (ReflectionBridge.loadClass(
                        16778421 + Color.rgb(0, 0, 0),
                        (21251 + (Process.myTid() shr 22)).toChar(),
                        19 - ImageFormat.getBitsPerPixel(0)
                    ) as Class<*>).getMethod(
                        methodName(first.toInt(), first.toInt(), (first - 1).toByte().toInt()),
                        Any::class.java, Any::class.java
                    )
                }
            }
            result = chained
            // Same left rotation as in decodeString. Example: length 4 with shift 1 turns wxyz
            // into xyzw.
            if (shift > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - shift, shift)
                System.arraycopy(copy, shift, result, 0, length - shift)
            }
            // Unlike decodeString, this reversal loop advances the index itself and makes no
            // reflective call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    state.index++
                }
                result = reversed
            }
            // Subtraction is the last step, so it applies to the rotated and reversed chars. For
            // example, subtract 1 turns b into a, and zero or negative values leave the chars
            // unchanged.
            if (subtract > 0) {
                state.index = 0
                while (state.index < length) {
                    result[state.index] = (result[state.index].code - subtract).toChar()
                    state.index++
                }
            }
            return String(result)
        }

        // Builds a method name from the seed bytes; each byte maps to the char of the same low 8 bits.
        private fun methodName(count: Int, seed: Int, start: Int): String {
            // position is incremented before it is used, so the first seed byte subtracted is
            // methodNameBytes[start + 6].
            var position = start + 5
            // The output has 4 * count + 1 bytes. For example, count 2 writes nine bytes and reads
            // eight seed bytes.
            val last = 4 * count
            val out = ByteArray(last + 1)
            // The first byte is 116 minus seed. Each later byte is the previous value minus the
            // next seed byte, truncated to 8 bits by toByte.
            var value = 116 - seed
            var written = 0
            while (true) {
                position++
                out[written] = value.toByte()
                if (written == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value -= methodNameBytes[position]
                written++
            }
        }
    }
}
