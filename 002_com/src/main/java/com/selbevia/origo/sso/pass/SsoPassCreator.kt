/*
 * Creates an SSO pass by sending a POST whose four headers are assembled at call time, then turns
 * the HTTP status of the reply into a success or failure callback on the caller's listener; it can
 * also launch the browser authentication screen. Header names, some header values, the logger
 * prefix and the log messages are not stored as plain literals but are produced at runtime by the
 * two companion routines, each of which writes its result into a one-element out array that the
 * caller casts to String and interns. Those routines read tables that the companion's init fills,
 * so they depend on that initialization having finished first. The stored value returned by
 * describe goes into the first header, and a 401 reply clears a stored entry through logSdsRemoval
 * before failing.
 */
package com.selbevia.origo.sso.pass

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.guard.cipher.IndexCursor
import com.guard.cipher.PairCipherState
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.NetworkClient
import com.selbevia.origo.network.apiendpoint.PostEndpoint
import com.selbevia.origo.sso.browser.BrowserAuthActivity
import com.selbevia.origo.sso.listener.CreatePassRequestListener
import com.selbevia.origo.sso.response.CreatePassErrorResponse
import com.selbevia.origo.sso.response.CreatePassResponse
import com.selbevia.origo.sso.response.SSOPassResponse
import java.lang.reflect.Method
import okhttp3.Response
import org.jetbrains.annotations.TestOnly
import org.slf4j.Logger

/**
 * Keeps the Context only to start the browser activity; all other state lives in the companion and
 * the shared network client singleton.
 */
class SsoPassCreator(private val context: Context) {

    /**
     * Its name is the decoded prefix followed by the class simple name, so the prefix must be
     * decoded in init before the logger can be requested.
     */
    private val logger: Logger

    init {
        val loggerFactory = OrigoLogger.getLoggerFactory()
        val simpleName = SsoPassCreator::class.simpleName
        val prefixOut = arrayOfNulls<Any>(1)
        decryptString(
            11 - Drawable.resolveOpacity(0, 0),
            (34 - TextUtils.getOffsetBefore("", 0)).toByte(),
            "",
            prefixOut
        )
        // If simpleName were null, the string template would insert the text "null" after the
        // prefix.
        logger = loggerFactory.getLogger("${(prefixOut[0] as String).intern()}$simpleName")
    }

    /**
     * Holds mutable static tables shared by every instance; all decoding goes through these
     * fields, so changing them changes every decoded name and header.
     */
    companion object ConstantsHolder {

        /**
         * Read by lookupName, which subtracts its bytes one after another to build reflective
         * method names.
         */
        private var buffer: ByteArray? = null

        private var header = 0

        /**
         * Source table for decryptString; each char is remapped through a reflective call before
         * use, and if this stays null the later cipherTable lookups throw.
         */
        private var pairTable: CharArray? = null

        /**
         * Remapped through the same reflective call as the table chars, and the resulting code
         * becomes the grid width used for row and column arithmetic in decryptString.
         */
        private var pairKey = '\u0000'

        /**
         * Source table for decryptBytes, which copies a slice of it after remapping each char.
         */
        private var keyTable: CharArray? = null

        /**
         * The first value is handed to the network client's configure call at the start of
         * createPass; the second is a string decoded once during class initialization.
         */
        val constantPair: Pair<Int, String>

        /**
         * The order matters: both table initializers have to run before decryptBytes, because
         * decryptBytes reads keyTable and its reflective lookups call lookupName, which reads
         * buffer.
         */
        init {
            initEncodedBytes()
            initKeyTables()
            MotionEvent.axisFromString("")
            TextUtils.indexOf("", '0', 0)
            val out = arrayOfNulls<Any>(1)
            decryptBytes("", true, intArrayOf(), out)
            constantPair = Pair(8, (out[0] as String).intern())
        }

        private fun initEncodedBytes() {
            buffer = byteArrayOf()
            header = 0x1F
        }

        private fun initKeyTables() {
            pairTable = charArrayOf()
            pairKey = '\u57e8'
            keyTable = charArrayOf()
        }

        // Rebuilds a reflective method name from the encoded byte buffer.
        private fun lookupName(pol: Byte, operator: Byte, index: Short): String {
            var int = operator + 66
            var xorInt = 3 - 3 * pol
            var size = 1 - 2 * index
            val encodedBytes = buffer
            var written = 0
            val byteArray = ByteArray(size)
            // From here on, size is the last valid index, and the loop returns once written
            // reaches it.
            size--
            if (encodedBytes == null) {
                // When the buffer is missing, the start value comes from size and the offset
                // instead of from operator.
                int = size - xorInt
            }
            while (true) {
                xorInt++
                byteArray[written] = int.toByte()
                if (written == size) {
                    return String(byteArray, Charsets.ISO_8859_1)
                }
                written++
                int -= encodedBytes!![xorInt]
            }
        }

        // Decodes a string by slicing the key table, then optionally rotating, reversing and shifting it.
        private fun decryptBytes(
            input: String,
            isEncrypted: Boolean,
            keys: IntArray,
            obj: Array<Any?>
        ) {
            // Runs a fixed pipeline: remap every key-table char through a reflective call, copy a
            // slice starting at keys[0] whose length is keys[1], transform each char with one of
            // two reflective functions chosen per position, rotate left by keys[3], optionally
            // reverse, and finally subtract keys[2]. The result is left in obj[0].
            val s = input.toByteArray(charset(""))
            // The cursor's position is the loop index for every pass below; each pass resets it to
            // 0 before starting.
            val list = IndexCursor()
            // The keys array is read positionally as start offset, length, subtraction amount and
            // rotation count.
            val latitude = keys[0]
            val longitude = keys[1]
            val altitude = keys[2]
            val gpsTime = keys[3]

            var table = keyTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = try {
                        // Each reflective Method is looked up once and cached under a fixed int
                        // key, so only the first call pays for the class load and getMethod.
                        val cached = ReflectionCache.methodCache.get(-1588967562)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionCache.loadClass(
                                18 + TextUtils.lastIndexOf("", '0', 0, 0),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                67 + TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1588967562, found)
                            found
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        // Reflective invoke wraps failures in InvocationTargetException;
                        // rethrowing the cause lets callers see the original exception instead of
                        // the wrapper.
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }

            var toXor = CharArray(longitude)
            // Throws if the start offset plus the length runs past the end of the table.
            System.arraycopy(table, latitude, toXor, 0, longitude)

            val decoded = CharArray(longitude)
            // Each output char is computed from its source char together with the previous output
            // char, starting from NUL, so a change at one position also changes the input to the
            // next call.
            var previous = '\u0000'
            list.position = 0
            while (list.position < longitude) {
                val at = list.position
                // The input byte at the same position picks which of the two reflective functions
                // produces this char: value 1 picks one, any other value picks the other.
                if (s[list.position].toInt() == 1) {
                    decoded[at] = try {
                        val cached = ReflectionCache.methodCache.get(-557880600)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val target = ReflectionCache.loadClass(
                                67 - AndroidCharacter.getMirror('0').code,
                                (-1 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                                609 - View.resolveSize(0, 0)
                            ) as Class<*>
                            val found = target.getMethod(
                                lookupName(0, 0x38, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-557880600, found)
                            found
                        }
                        (method as Method).invoke(null, toXor[at].code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    decoded[at] = try {
                        val cached = ReflectionCache.methodCache.get(-912190710)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val target = ReflectionCache.loadClass(
                                19 - (ViewConfiguration.getTapTimeout() shr 16),
                                (1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                                742 + TextUtils.indexOf("", '0')
                            ) as Class<*>
                            val found = target.getMethod(
                                lookupName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-912190710, found)
                            found
                        }
                        (method as Method).invoke(null, toXor[at].code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Taken before the cursor moves, so it holds the char just written at this
                // position.
                previous = decoded[list.position]
                // Advances the cursor.
                try {
                    // This loop never increments position directly, so it only makes progress if
                    // this reflective call moves the cursor.
                    val cached = ReflectionCache.methodCache.get(-1872756627)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val target = ReflectionCache.loadClass(
                            19 - TextUtils.getCapsMode("", 0, 0),
                            (30757 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            685 + TextUtils.lastIndexOf("", '0', 0)
                        ) as Class<*>
                        val found = target.getMethod(lookupName(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1872756627, found)
                        found
                    }
                    (method as Method).invoke(null, list, list)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            toXor = decoded

            // Rotates left by gpsTime. For example, length 5 and gpsTime 2 turn "abcde" into
            // "cdeab": the first two chars move to the tail and the other three shift to the
            // front.
            if (gpsTime > 0) {
                val originalInput = CharArray(longitude)
                System.arraycopy(toXor, 0, originalInput, 0, longitude)
                System.arraycopy(originalInput, 0, toXor, longitude - gpsTime, gpsTime)
                System.arraycopy(originalInput, gpsTime, toXor, 0, longitude - gpsTime)
            }
            // Reverses the chars, so "cdeab" becomes "baedc".
            if (isEncrypted) {
                val output = CharArray(longitude)
                list.position = 0
                while (list.position < longitude) {
                    output[list.position] = toXor[longitude - list.position - 1]
                    list.position++
                }
                toXor = output
            }
            // Subtracts keys[2] from every char; for example, with a shift of 3, 'd' (100) becomes
            // 'a' (97).
            if (altitude > 0) {
                list.position = 0
                while (list.position < longitude) {
                    toXor[list.position] = toXor[list.position] - keys[2]
                    list.position++
                }
            }

            // Callers read the result back from slot 0 and cast it to String.
            obj[0] = String(toXor)
        }

        // Decodes a string by pair substitution over a square character table.
        private fun decryptString(i: Int, noObjectReferencesInt: Byte, input: String, obj: Array<Any?>) {
            // Produces i chars from pairs of input chars. A lone trailing char, and any pair of
            // two equal chars, are just shifted down by the byte offset. Other pairs are looked up
            // in a square table of width grid using row and column rules. Every output char is
            // then XORed with 0x359a.
            val s1 = input.toCharArray()
            // Carries the cursor, the current pair's two chars and their rows and columns between
            // this loop and the reflective helpers, which receive it as their object arguments.
            val vastHelper = PairCipherState()

            var table = pairTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    mapped[index] = try {
                        val cached = ReflectionCache.methodCache.get(-1177162800)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val target = ReflectionCache.loadClass(
                                19 - TextUtils.indexOf("", '0', 0, 0),
                                TextUtils.getTrimmedLength("").toChar(),
                                916 + Color.green(0)
                            ) as Class<*>
                            val found = target.getMethod(lookupName(0, 6, 0), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1177162800, found)
                            found
                        }
                        (method as Method).invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = mapped
            }
            // Null when pairTable is null, and in that case the !! lookups below throw on the
            // first pair that reaches the table.
            val cipherTable = table

            // Uses the same cache key and method as the table remap above, so whichever of the two
            // runs first fills the cache for the other.
            val gridChar = try {
                val cached = ReflectionCache.methodCache.get(-1177162800)
                val method = if (cached != null) {
                    cached
                } else {
                    val target = ReflectionCache.loadClass(
                        20 - TextUtils.getOffsetBefore("", 0),
                        (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                        916 - (android.os.Process.myPid() shr 22)
                    ) as Class<*>
                    val found = target.getMethod(lookupName(0, 6, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1177162800, found)
                    found
                }
                (method as Method).invoke(null, pairKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val grid = gridChar.code

            // For an odd length the last char is handled alone. For example, i = 5 sets remaining
            // to 4, decodes index 4 by subtraction, and then processes pairs 0-1 and 2-3.
            val result = CharArray(i)
            var remaining = i
            if (remaining % 2 != 0) {
                remaining--
                result[remaining] = s1[remaining] - noObjectReferencesInt.toInt()
            }
            // The input has to hold at least i chars, or the pair reads below go past its end.
            if (remaining > 1) {
                vastHelper.position = 0
                while (vastHelper.position < remaining) {
                    vastHelper.firstChar = s1[vastHelper.position]
                    vastHelper.secondChar = s1[vastHelper.position + 1]
                    // A pair of two equal chars skips the table entirely and is shifted down by
                    // the offset like the odd tail.
                    if (vastHelper.firstChar == vastHelper.secondChar) {
                        result[vastHelper.position] = vastHelper.firstChar - noObjectReferencesInt.toInt()
                        result[vastHelper.position + 1] = vastHelper.secondChar - noObjectReferencesInt.toInt()
                    } else {
                        val located = try {
                            val cached = ReflectionCache.methodCache.get(1545048323)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val target = ReflectionCache.loadClass(
                                    20 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                                    Drawable.resolveOpacity(0, 0).toChar(),
                                    609 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                                ) as Class<*>
                                val found = target.getMethod(
                                    lookupName(0, 3, 0),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methodCache.put(1545048323, found)
                                found
                            }
                            (method as Method).invoke(
                                null,
                                vastHelper, vastHelper, grid, vastHelper, vastHelper, grid, vastHelper,
                                vastHelper, grid, vastHelper, vastHelper, grid, vastHelper
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // The value returned by the reflective helper is compared with the second
                        // char's column to choose the first branch, and a second helper then
                        // supplies the first output index.
                        if (located == vastHelper.secondColumn) {
                            val firstIndex = try {
                                val cached = ReflectionCache.methodCache.get(-990606189)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val target = ReflectionCache.loadClass(
                                        20 + TextUtils.indexOf("", ""),
                                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                                        1161 + TextUtils.indexOf("", "", 0)
                                    ) as Class<*>
                                    val found = target.getMethod(
                                        lookupName(0, 7, 0),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methodCache.put(-990606189, found)
                                    found
                                }
                                (method as Method).invoke(
                                    null,
                                    vastHelper, vastHelper, grid, grid, vastHelper, vastHelper,
                                    grid, grid, vastHelper, grid, vastHelper
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = vastHelper.secondRow * grid + vastHelper.secondColumn
                            result[vastHelper.position] = cipherTable!![firstIndex]
                            result[vastHelper.position + 1] = cipherTable[secondIndex]
                        } else if (vastHelper.firstRow == vastHelper.secondRow) {
                            // For two chars in the same row, each column moves one step left with
                            // wraparound. With grid 5, column 0 becomes (0+5-1)%5 = 4 and column 3
                            // becomes 2; the index is then row*grid+column.
                            vastHelper.firstColumn = (vastHelper.firstColumn + grid - 1) % grid
                            vastHelper.secondColumn = (vastHelper.secondColumn + grid - 1) % grid
                            val firstIndex = vastHelper.firstRow * grid + vastHelper.firstColumn
                            val secondIndex = vastHelper.secondRow * grid + vastHelper.secondColumn
                            result[vastHelper.position] = cipherTable!![firstIndex]
                            result[vastHelper.position + 1] = cipherTable[secondIndex]
                        } else {
                            // Otherwise the two chars swap columns and keep their rows. With grid
                            // 5, row 1 col 3 and row 2 col 0 give first index 1*5+0 = 5 and second
                            // index 2*5+3 = 13.
                            val firstIndex = vastHelper.firstRow * grid + vastHelper.secondColumn
                            val secondIndex = vastHelper.secondRow * grid + vastHelper.firstColumn
                            result[vastHelper.position] = cipherTable!![firstIndex]
                            result[vastHelper.position + 1] = cipherTable[secondIndex]
                        }
                    }
                    // Steps over the pair just handled; because remaining is even, the +1 read
                    // never passes it.
                    vastHelper.position += 2
                }
            }
            // The XOR applies to every position, including the odd tail and any equal pairs.
            for (index in result.indices) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            obj[0] = String(result)
        }
    }

    /**
     * Starts the browser authentication activity from the stored context.
     */
    fun openPassActivity() {
        val intent = Intent(context, BrowserAuthActivity::class.java)
        // Needed so the start also works when the context is not an Activity, for example an
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun createPass(listener: CreatePassRequestListener) {
        // The network client is configured before the request is built, so the send below uses
        // this setting.
        NetworkClient.getInstance().configure(constantPair.first)

        val headers = buildHeaders()
        val postRequest = PostEndpoint(headers)

        // The reply arrives asynchronously; a non-null response is logged and then routed by
        // status code, while a null response becomes an UNKNOWN_ERROR failure.
        NetworkClient.getInstance()
            .sendAsync(postRequest) { responseCode, response, _ ->
                if (response != null) {
                    val formatOut = arrayOfNulls<Any>(1)
                    decryptBytes("", false, intArrayOf(), formatOut)
                    // The decoded text is the log format, and the status, response and listener
                    // are its arguments.
                    logger.debug((formatOut[0] as String).intern(), responseCode, response, listener)
                    handleCreatePassResponse(responseCode, response, listener)
                } else {
                    listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
                }
            }
    }

    @TestOnly
    private fun handleCreatePassResponse(
        responseCode: Int,
        response: Response,
        listener: CreatePassRequestListener
    ) {
        // A 201 parses the body and passes its issuance token to onCreatePassSuccess. A 401 clears
        // the stored entry and then fails with UNAUTHORIZED, and a 500 fails with
        // INTERNAL_SERVER_ERROR. Any other status parses an error body, and its sub-status code
        // selects the error.
        when (responseCode) {
            201 -> {
                val gson: Gson = GsonBuilder().serializeNulls().create()
                // Throws if the response has no body, because of the !! on body().
                val passResponse: SSOPassResponse = gson.fromJson(
                    response.body()!!.string(),
                    SSOPassResponse::class.java
                )

                // The token is passed straight through, with no check on the parsed fields.
                val token = passResponse.issuanceToken.token
                listener.onCreatePassSuccess(token)
            }
            401 -> {
                // The entry is cleared before the listener is told, so any retry triggered from
                // the callback already sees it gone.
                logSdsRemoval()
                listener.onCreatePassFailed(
                    CreatePassResponse(
                        OrigoSSOErrorCode.UNAUTHORIZED
                    )
                )
            }
            500 -> {
                listener.onCreatePassFailed(
                    CreatePassResponse(
                        OrigoSSOErrorCode.INTERNAL_SERVER_ERROR
                    )
                )
            }
            else -> {
                val gson: Gson = GsonBuilder().serializeNulls().create()
                // Declared nullable because Gson returns null for an empty body; in that case the
                // sub-status code falls back to an empty string.
                val errorResponse: CreatePassErrorResponse? = gson.fromJson(
                    response.body()!!.string(),
                    CreatePassErrorResponse::class.java
                )
                val existingPassSubCode = errorResponse?.responseHeader?.subStatusCode
                    ?: ""

                listener.onCreatePassFailed(
                    CreatePassResponse(
                        OrigoSSOErrorCode.fromStatusCode(
                            responseCode,
                            existingPassSubCode
                        )
                    )
                )
            }
        }
    }

    /**
     * Builds four name/value headers in a fixed order: the decoded prefix joined to the stored
     * value, a pair decoded entirely at runtime, the mobile keys API application id, and a decoded
     * name paired with a decoded value.
     */
    private fun buildHeaders(): List<Pair<String, String>> {
        val tokenKeyOut = arrayOfNulls<Any>(1)
        decryptBytes("", true, intArrayOf(), tokenKeyOut)
        val tokenKey = (tokenKeyOut[0] as String).intern()
        // If no value is stored, the template below inserts whatever describe returns, and a null
        // would appear as the text "null".
        val token = describe()
        val tokenPrefixOut = arrayOfNulls<Any>(1)
        decryptBytes("", true, intArrayOf(), tokenPrefixOut)
        val tokenHeader = Pair(tokenKey, "${(tokenPrefixOut[0] as String).intern()}$token")

        val maxVolume = AudioTrack.getMaxVolume()
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val secondKeyOut = arrayOfNulls<Any>(1)
        // Each decryptString call in this method gets its length and offset from small expressions
        // over framework calls; the header name then comes from the out slot.
        decryptString(
            11 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            (84 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toByte(),
            "",
            secondKeyOut
        )
        val secondKey = (secondKeyOut[0] as String).intern()
        val secondValueOut = arrayOfNulls<Any>(1)
        decryptString(
            6 - (ViewConfiguration.getTapTimeout() shr 16),
            (52 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte(),
            "",
            secondValueOut
        )
        val secondHeader = Pair(secondKey, (secondValueOut[0] as String).intern())

        val appIdKeyOut = arrayOfNulls<Any>(1)
        decryptString(
            14 + TextUtils.getTrimmedLength(""),
            (96 + MeasureSpec.getSize(0)).toByte(),
            "",
            appIdKeyOut
        )
        // The value is read from the API singleton each time headers are built, so it has to be
        // set before createPass is called.
        val appIdHeader = Pair(
            (appIdKeyOut[0] as String).intern(),
            OrigoMobileKeysApi.getInstance().applicationId
        )

        val fourthKeyOut = arrayOfNulls<Any>(1)
        decryptString(
            12 - KeyEvent.getDeadChar(0, 0),
            (123 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(),
            "",
            fourthKeyOut
        )
        val fourthKey = (fourthKeyOut[0] as String).intern()
        val fourthValueOut = arrayOfNulls<Any>(1)
        decryptBytes("", false, intArrayOf(), fourthValueOut)
        val fourthHeader = Pair(fourthKey, (fourthValueOut[0] as String).intern())

        // The list keeps the construction order, which is the order the request receives its
        // headers.
        val headers = listOf(
            tokenHeader,
            secondHeader,
            appIdHeader,
            fourthHeader
        )

        return headers
    }

    /**
     * Called from the 401 branch; it logs a decoded message and then removes the secured-storage
     * entry under a decoded key.
     */
    fun logSdsRemoval() {
        val messageOut = arrayOfNulls<Any>(1)
        decryptBytes("", false, intArrayOf(), messageOut)
        logger.debug((messageOut[0] as String).intern())
        val keyOut = arrayOfNulls<Any>(1)
        decryptString(
            15 + Drawable.resolveOpacity(0, 0),
            (18 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
            "",
            keyOut
        )
        OrigoSecuredDataStorage.removeData((keyOut[0] as String).intern())
    }

    // Reads the stored value used in the first request header.
    fun describe(): String? {
        // Each call logs a decoded message before the read.
        val messageOut = arrayOfNulls<Any>(1)
        decryptBytes("", false, intArrayOf(), messageOut)
        logger.debug((messageOut[0] as String).intern())
        val length = PointF.length(0.0f, 0.0f)
        val keyOut = arrayOfNulls<Any>(1)
        decryptString(
            15 + MeasureSpec.getSize(0),
            (18 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toByte(),
            "",
            keyOut
        )
        // Looks up the decoded key in secured storage with "" passed as the default.
        return OrigoSecuredDataStorage.getString((keyOut[0] as String).intern(), "")
    }
}
