/*
 * Wraps a secure-element connection and a Session so that every command, reselect and selection
 * query first checks that the session is still open, and so that closing releases both exactly
 * once. A private flag records whether close has run. The wrapper counts as open only while that
 * flag is set and the inner session also reports open. A call made after that throws ApiException
 * with API_SESSION_CLOSED, after a warning is logged whose text is built by decodeString. The
 * companion's init block fills the tables and flags that decodeString and decodeBytes read, and
 * the logger is obtained afterwards through a reflectively resolved static method.
 */
package com.assaabloy.mobilekeys.api.internal.seos

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.session.SessionBase
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.commands.Command
import com.assaabloy.seos.access.commands.CommandResult
import com.assaabloy.seos.access.domain.SelectionResult
import com.runtime.decoder.DecodeState
import java.lang.reflect.Method

internal open class SessionWrapper(
    private val connection: SecureElementConnection,
    private val session: Session
) : SessionBase, Session {
    /**
     * Starts true and only close clears it, and nothing sets it back, so a closed wrapper cannot
     * be reopened.
     */
    private var sessionOpen = true

    /**
     * The open check runs before delegating, so a closed wrapper throws instead of reaching the
     * inner session; the inner result, which may be null, is returned unchanged.
     */
    override fun <T> execute(command: Command<T>): CommandResult<T>? {
        ensureSessionOpen()
        return session.execute(command)
    }

    @Throws(SessionException::class)
    override fun reSelect(parameters: SessionParameters) {
        ensureSessionOpen()
        session.reSelect(parameters)
    }

    override fun selectionResult(): SelectionResult? {
        ensureSessionOpen()
        return session.selectionResult()
    }

    /**
     * The flag is cleared before anything is released, so a repeated call does nothing. The
     * session is closed before the connection it runs over.
     */
    override fun close() {
        if (sessionOpen) {
            sessionOpen = false
            session.close()
            connection.close()
        }
    }

    /**
     * Both interfaces ask the same question, so this answers exactly as isSessionOpen does.
     */
    override fun isOpen(): Boolean {
        return isSessionOpen()
    }

    override fun isSessionOpen(): Boolean {
        // The inner session can close on its own, in which case this reports false even though
        // close was never called here, and the connection stays open until close runs.
        return sessionOpen && session.isOpen()
    }

    /**
     * Shared guard for execute, reSelect and selectionResult; it returns silently when open and
     * otherwise logs and throws.
     */
    private fun ensureSessionOpen() {
        if (isSessionOpen()) {
            return
        }
        val log4KeysLogger = logger
        // Only the sign of this result matters: it adds 1, 0 or -1 to 127 to form the offset
        // handed to decodeString.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val strings = arrayOfNulls<Any>(1)
        // Only byteText is non-null here; with MESSAGE_FRAME set by initStatics, decodeString
        // takes its byte path and leaves the text in strings[0].
        decodeString(
            null,
            127 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            null,
            "",
            strings
        )
        log4KeysLogger.warn((strings[0] as String).intern())
        throw ApiException(InternalErrorCode.API_SESSION_CLOSED)
    }

    private companion object {
        /**
         * These start as null, zero or false and are set by the init block below, which runs first
         * because Kotlin runs companion initializers in the order they are written.
         */
        private var sCharTable: CharArray? = null
        private var keyBase = 0
        /**
         * decodeString checks MESSAGE_FRAME first and CHUNK_FRAME second, and uses the first one
         * that is set to choose which input it reads.
         */
        private var CHUNK_FRAME = false
        private var MESSAGE_FRAME = false
        private var byteTable: ByteArray? = null
        private var msgBase = 0

        init {
            initByteTable()
            initStatics()
        }

        // The logger factory is resolved reflectively and cached by id.
        private val logger: Log4KeysLogger = try {
            val args = arrayOf<Any?>(SessionWrapper::class.java)
            // The resolved Method is cached under a fixed id, so the reflective lookup happens
            // only on a miss; later reads reuse the cached object.
            val cached = LookupTables.objectCache.get(1441232149)
            val method = if (cached != null) {
                cached
            } else {
                val resolved = (LookupTables.invokeMixed(
                    762 + (Process.myTid() shr 22),
                    (20129 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    43 + Drawable.resolveOpacity(0, 0)
                ) as Class<*>).getMethod("", Class::class.java)
                LookupTables.objectCache.put(1441232149, resolved)
                resolved
            }
            (method as Method).invoke(null, *args) as Log4KeysLogger
        } catch (t: Throwable) {
            // Reflective invocation wraps thrown exceptions, so the underlying cause is rethrown
            // when there is one, and otherwise the throwable itself.
            throw t.cause ?: t
        }

        fun initStatics() {
            sCharTable = charArrayOf()
            keyBase = 76837881
            CHUNK_FRAME = true
            MESSAGE_FRAME = true
        }

        fun initByteTable() {
            byteTable = byteArrayOf()
            msgBase = 106
        }

        // Decodes an obfuscated string from bytes, chars or codes into out[0].
        private fun decodeString(codes: IntArray?, offset: Int, charText: String?, byteText: String?, out: Array<Any?>) {
            // ISO-8859-1 turns each char up to 0xFF into one byte of the same value, so the byte
            // path sees one signed byte per character.
            val bytes = byteText?.toByteArray(charset("ISO-8859-1"))
            val chars = charText?.toCharArray()
            val state = DecodeState()
            // Each table entry is passed through a reflectively resolved static Int-to-Char method
            // to build a new array; sCharTable itself is not modified, so this mapping is repeated
            // on every call.
            var table = sCharTable
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var index = 0
                while (index < length) {
                    val charValue = try {
                        val args = arrayOf<Any?>(table[index].code)
                        val cached = LookupTables.objectCache.get(1285825441)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = LookupTables.invokeMixed(
                                1519 + TextUtils.indexOf("", '0', 0),
                                (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                19 - (Process.myPid() shr 22)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // The method name used by getMethod comes from decodeBytes rather than
                            // from a literal.
                            decodeBytes(first.toShort(), second.toInt(), (second - 3).toByte().toInt(), name)
                            val resolved = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.objectCache.put(1285825441, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    mapped[index] = charValue
                    index++
                }
                table = mapped
            }
            val charTable = table
            // The key subtracted from every output char is the result of a static Int method
            // called with keyBase, so changing keyBase changes every decoded char.
            val key = try {
                val args = arrayOf<Any?>(keyBase)
                val cached = LookupTables.objectCache.get(363323509)
                val method = if (cached != null) {
                    cached
                } else {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val type = LookupTables.invokeMixed(
                        1971 + TextUtils.indexOf("", "", 0, 0),
                        (22888 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                        20 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(zero.toShort(), zero.toInt(), zero.toInt(), name)
                    val resolved = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.objectCache.put(363323509, resolved)
                    resolved
                }
                (method as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            if (MESSAGE_FRAME) {
                // This path requires byteText; if it is null, the !! throws a
                // NullPointerException.
                val source = bytes!!
                state.length = source.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read back to front: with length 3, result[0] comes from source[2].
                    // The signed byte plus offset picks a charTable entry, whose code minus key is
                    // stored; for example, byte 5 with offset 127 selects index 132.
                    result[state.index] = (charTable!![source[state.length - 1 - state.index] + offset].code - key).toChar()
                    // The loop has no increment of its own, so state.index changes only through
                    // this reflective call, which receives the same state twice.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cached = LookupTables.objectCache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val length = PointF.length(0.0f, 0.0f)
                            val length1 = PointF.length(0.0f, 0.0f)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = LookupTables.invokeMixed(
                                1774 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                (29454 + (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)).toChar(),
                                21 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, byteTable!![2].toInt(), 0, name)
                            val resolved = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.objectCache.put(1608018732, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The branch returns once out[0] is set, so the later paths never run while
                // MESSAGE_FRAME is true.
                out[0] = String(result)
                return
            }
            if (CHUNK_FRAME) {
                // Reached only when MESSAGE_FRAME is false; it needs charText to be non-null.
                val source = chars!!
                state.length = source.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Unlike the byte path, the offset is subtracted from the char code here, so
                    // the same table entry needs the offset applied in the opposite direction.
                    result[state.index] = (charTable!![source[state.length - 1 - state.index].code - offset].code - key).toChar()
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cached = LookupTables.objectCache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val type = LookupTables.invokeMixed(
                                1774 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (29454 + Color.red(0)).toChar(),
                                20 + (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(0, byteTable!![2].toInt(), 0, name)
                            val resolved = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.objectCache.put(1608018732, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                out[0] = String(result)
                return
            }
            // Fallback when neither flag is set; it needs codes to be non-null.
            val source = codes!!
            state.length = source.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Same reversed read, with offset subtracted from each int code, but this loop
                // advances state.index itself rather than through a reflective call.
                result[state.index] = (charTable!![source[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        /**
         * Builds 2 * stringLength + 1 bytes: the first is seed + 113, and each later byte is the
         * previous byte plus the next byteTable entry, starting at index 4 * start + 4. For
         * stringLength 1 and start 0 that gives v0 = seed + 113, v1 = v0 + table[4] and v2 = v1 +
         * table[5].
         */
        private fun decodeBytes(stringLength: Short, seed: Int, start: Int, out: Array<Any?>) {
            var index = 0
            var position = 4 * start
            position += 4
            var value = seed + 113
            var length = 2 * stringLength
            length++
            val table = byteTable
            val result = ByteArray(length)
            var previous = 0
            var step = 0
            var emit: Int
            if (table == null) {
                previous = length
                step = value
                emit = 0
            } else {
                // emit toggles between writing a byte and advancing to the next sum, so the loop
                // alternates these two steps until length bytes are written.
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    // toByte keeps only the low eight bits, so the running sums wrap modulo 256.
                    result[index] = value.toByte()
                    if (++index == length) {
                        // each byte maps onto the char with the same low eight bits
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    // The byte just written becomes the base, and the table entry at the current
                    // position becomes the step for the next byte.
                    previous = value
                    step = table!![position].toInt()
                    emit = 0
                    continue
                }
                // The position advances by one for each byte after the first, so the table entries
                // are read consecutively.
                position++
                value = previous + step
                emit = 1
            }
        }
    }
}
