/*
 * Opens a secure element connection and runs Seos work on it: a Seos session, a reader session, or
 * an offline APDU script, with uninstall and vault removal passed straight to the connection. Each
 * opening path checks mGuard first, then calls openWithRetry, which polls until the connection is
 * free or a time budget runs out. On failure the connection is closed and the error is rethrown or
 * wrapped, with message text built at runtime by decode into a one-slot array. decode and the
 * logger depend on reflectively resolved methods cached in LookupTables.methodCache. The companion
 * init must set keyShift and nameBytes before any of that runs.
 */
package com.assaabloy.mobilekeys.api.internal.seos

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.strings.CharCursor
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.device.Action
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.apdu.ApduList
import app.ble.ApduSequenceResult
import app.crypto.SecureElementReaderSession
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.api.secureelement.AsynchronousUninstallParameters
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnectionException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.SeosConnection
import com.assaabloy.seos.access.SeosOfflineScriptExecutor
import com.assaabloy.seos.access.Session
import com.assaabloy.seos.access.SessionException
import com.assaabloy.seos.access.SessionParameters
import com.assaabloy.seos.access.util.SeosConstants
import java.io.IOException
import java.lang.reflect.Method
import java.util.Collections

/**
 * Runs Seos operations on a secure element connection, opening the connection with retries while it is busy.
 */
open class SecureElementSession(
    private val mConnection: SecureElementConnection,
    private var mGuard: Action
) {

    /**
     * Wraps the same mConnection, so Seos session establishment in openSession goes over the
     * connection that openWithRetry opened.
     */
    private val mSeosConnection: com.assaabloy.seos.access.SeosConnection =
        com.assaabloy.seos.access.SeosConnection(this.mConnection)
    /**
     * Used as the retry interval in milliseconds; with the 2000 ms budget on the next line,
     * openWithRetry makes at most 100 busy passes before it gives up.
     */
    private var mPollingFrequency = 20
    private var mCommandTimeout = 2000


    /**
     * Open a seos session.
     *
     * @param sessionParameters the parameters for starting a session
     * @return a new session implementation, associated with connection enclosed by this class
     * @throws SessionException Thrown if the session could not be established
     * @throws SecureElementConnectionException Thrown if something went wrong during communication
     * @throws ApiException             Thrown if the connection stays busy
     */

    @Throws(SessionException::class)
    fun openSession(sessionParameters: SessionParameters): Session {
        // Runs before the connection is touched, so anything checkState throws leaves the
        // connection state unchanged.
        mGuard.checkState()
        // Returns only after this call has opened the connection itself; otherwise it throws
        // ApiException with SDK_BUSY.
        openWithRetry(this.mConnection, this.mCommandTimeout, this.mPollingFrequency)
        try {
            // The Seos applet must be selected before establishSession sends its commands over the
            // connection.
            this.mConnection.select(SeosConstants.getSeosAppletAid(), false)
            // On success the connection is not closed here; it stays open and is handed to the
            // returned wrapper together with the session.
            return SessionWrapper(
                this.mConnection,
                this.mSeosConnection.establishSession(sessionParameters)
            )
        } catch (e: IOException) {
            // Closing is required because openWithRetry only opens a connection that reports not
            // open; leaving it open would make every later call wait out the full budget and fail
            // with SDK_BUSY.
            this.mConnection.close()
            val length = 27 - (ViewConfiguration.getFadingEdgeLength() shr 16)
            val shift = 6 + ExpandableListView.getPackedPositionChild(0L)
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val message = arrayOfNulls<Any>(1)
            // decode writes the exception text into message[0]; the platform calls only feed its
            // length, rotation and character offset.
            decode(
                true,
                length,
                shift,
                128 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                "",
                message
            )
            // The IOException is kept as the cause, so the original communication failure is still
            // visible to callers.
            throw SecureElementConnectionException((message[0] as String).intern(), e)
        } catch (e: SessionException) {
            // A SessionException gets the same cleanup but is rethrown unchanged rather than
            // wrapped.
            this.mConnection.close()
            throw e
        }
    }

    /**
     * Open a reader session.
     *
     * @param publicKey the public key handed to the reader session
     * @param isOrganizationKey flag handed to the reader session together with publicKey
     * @return a new session implementation, associated with connection enclosed by this class
     * @throws SecureElementConnectionException Thrown if communication problems exist
     */

    fun openReaderSession(publicKey: ByteArray, isOrganizationKey: Boolean): ReaderSession {
        // Same guard-then-open order as openSession; no applet is selected here, because the
        // SecureElementReaderSession constructor is handed the open connection directly.
        mGuard.checkState()
        openWithRetry(this.mConnection, this.mCommandTimeout, this.mPollingFrequency)
        try {
            // On success the connection stays open for the returned reader session; only a
            // constructor IOException closes it below.
            return SecureElementReaderSession(this.mConnection, publicKey, isOrganizationKey)
        } catch (e: IOException) {
            this.mConnection.close()
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val message = arrayOfNulls<Any>(1)
            decode(
                false,
                30 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                6 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                127 + TextUtils.indexOf("", ""),
                "",
                message
            )
            // Wrapped as SecureElementConnectionException with the IOException as cause, matching
            // openSession.
            throw SecureElementConnectionException((message[0] as String).intern(), e)
        }
    }

    /**
     * Selects the applet and executes an offline script, closing the connection afterwards.
     *
     * @param seosCommandList the command list
     * @return the result of executing the offline script
     * @throws com.assaabloy.mobilekeys.api.internal.util.ApiException                  Thrown if something went wrong during execution
     */

    fun executeOfflineScript(seosCommandList: ApduList): ApduSequenceResult {
        // Unlike the session methods, this method always closes the connection in the finally
        // block, whether the script succeeds or fails.
        mGuard.checkState()
        openWithRetry(this.mConnection, this.mCommandTimeout, this.mPollingFrequency)
        val results = try {
            // dispatch always returns readAppletAid's result, so the AID selected here is
            // SeosConstants.getSeosAppletAid() whatever the three integer arguments are.
            this.mConnection.select(
                dispatch(
                    arrayOfNulls<Any>(0),
                    812308387 * 757445774,
                    -812308387 * 757445774,
                    System.currentTimeMillis().toInt()
                ) as ByteArray, false
            )
            val executor =
                com.assaabloy.seos.access.SeosOfflineScriptExecutor(this.mConnection)
            // The executor receives a read-only view of the list, so it cannot add or remove
            // entries in the caller's ApduList.
            executor.execute(
                Collections.unmodifiableList(
                    seosCommandList.List
                )
            )
        } catch (e: IOException) {
            // IOException from select or execute is reported as ApiException with
            // SECURE_ELEMENT_ERROR; other exception types pass through, but the finally block
            // still closes the connection.
            val code = InternalErrorCode.SECURE_ELEMENT_ERROR
            val length = 31 - (ViewConfiguration.getJumpTapTimeout() shr 16)
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val message = arrayOfNulls<Any>(1)
            decode(
                true,
                length,
                26 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                129 + (ViewConfiguration.getTouchSlop() shr 8),
                "",
                message
            )
            throw ApiException(code, e, (message[0] as String).intern())
        } finally {
            this.mConnection.close()
        }
        return ApduSequenceResult(results)
    }

    /**
     * Uninstall the Secure Element applet
     * @return The result of the uninstallation, or FAILED if it threw
     */

    fun uninstall(parameters: AsynchronousUninstallParameters): SecureElementConnection.UninstallResult {
        // No openWithRetry here, so uninstall is requested on the connection whether or not it is
        // currently open.
        mGuard.checkState()
        try {
            return this.mConnection.uninstall(parameters)
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            decode(
                false,
                16 + MeasureSpec.getMode(0),
                15 - (ViewConfiguration.getEdgeSlop() shr 16),
                131 + TextUtils.getTrimmedLength(""),
                "",
                message
            )
            logger.error((message[0] as String).intern(), e)
            return SecureElementConnection.UninstallResult.FAILED
        }

    }

    /**
     * Removes the vault through the connection.
     * @return the connection's result
     */
    fun removeVault(): Boolean {
        // Calls the connection directly, without the guard check or opening the connection.
        return mConnection.removeVault()
    }

    /**
     * Opens the SE connection, waiting and retrying while it is already open (busy).
     *
     * @param secureElementConnection Connection to the SE.
     * @param timeoutMillis The time to retry if the SE is busy.
     * @param retryIntervalMillis The time to wait between each retry attempt when the SE is busy.
     * @throws ApiException             Thrown if timeout is reached.
     */

    private fun openWithRetry(secureElementConnection: SecureElementConnection, timeoutMillis: Int, retryIntervalMillis: Int) {
        // The remaining budget starts at timeoutMillis and drops by retryIntervalMillis per busy
        // pass; because this is a do-while, at least one open attempt happens even when
        // timeoutMillis is zero or negative.
        var commandTimeout = timeoutMillis
        do {
            // Locking on the connection makes the open-state check and open() atomic against other
            // code that locks the same object, so two callers sharing a connection cannot both
            // open it.
            synchronized(secureElementConnection) {
                if (!secureElementConnection.isConnectionOpen) {
                    secureElementConnection.open()
                    // This return leaves openWithRetry itself, not just the synchronized block,
                    // because synchronized is inline.
                    return
                }
            }
            try {
                val length = 35 + ExpandableListView.getPackedPositionChild(0L)
                val shift = 11 - android.os.Process.getGidForName("")
                val uptimeMillis = SystemClock.uptimeMillis()
                val message = arrayOfNulls<Any>(1)
                decode(
                    false,
                    length,
                    shift,
                    124 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                    "",
                    message
                )
                logger.debug((message[0] as String).intern())
                // Sleeps outside the lock, so another thread can close the connection during the
                // wait.
                Thread.sleep(retryIntervalMillis.toLong())
            } catch (ex: InterruptedException) {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val message = arrayOfNulls<Any>(1)
                decode(
                    false,
                    14 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                    15 - (ViewConfiguration.getEdgeSlop() shr 16),
                    127 - TextUtils.getOffsetBefore("", 0),
                    "",
                    message
                )
                // An interrupted sleep is logged and the loop goes on, and the pass still counts
                // against the budget.
                logger.warn((message[0] as String).intern(), ex)
            }

            // Worked example: timeoutMillis 2000 and interval 20 give 1980, 1960, … down to 0
            // after 100 busy passes, and the loop then exits.
            commandTimeout -= retryIntervalMillis
        } while (commandTimeout > 0)

        val code = InternalErrorCode.SDK_BUSY
        val message = arrayOfNulls<Any>(1)
        decode(
            false,
            40 - Color.alpha(0),
            16777251 + Color.rgb(0, 0, 0),
            128 + Color.red(0),
            "",
            message
        )
        // Reached only when every pass found the connection already open.
        throw ApiException(code, (message[0] as String).intern())
    }

    companion object {
        private val logger: Log4KeysLogger
        private var keyShift = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * initNameTables and initKey run first because decode and decodeName read nameBytes and
         * keyShift, and the logger lookup below may rely on them.
         */
        init {
            initNameTables()
            initKey()
            val ownClass = SecureElementSession::class.java
            logger = try {
                // Resolved once per class load and then served from methodCache under this integer
                // key.
                var method = LookupTables.methodCache.get(1441232149)
                if (method == null) {
                    val length = PointF.length(0.0f, 0.0f)
                    method = (LookupTables.resolveClass(
                        762 - View.getDefaultSize(0, 0),
                        (20128 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                        43 - KeyEvent.normalizeMetaState(0)
                    ) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache.put(1441232149, method)
                }
                (method as Method).invoke(null, ownClass) as Log4KeysLogger
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException;
                // rethrowing the cause lets the target's own exception surface unwrapped.
                throw e.cause ?: e
            }
        }

        /**
         * @return the Seos applet AID
         */
        @JvmStatic
        fun getAppletAid(): ByteArray {
            // Same dispatch call as in executeOfflineScript, so the AID returned matches the one
            // selected before offline scripts.
            return dispatch(
                arrayOfNulls<Any>(0),
                812308387 * 757445774,
                -812308387 * 757445774,
                System.currentTimeMillis().toInt()
            ) as ByteArray
        }

        @JvmStatic
        internal fun initKey() {
            // keyShift is passed as the second argument to the character function inside decode.
            keyShift = -139776816
        }

        @kotlin.jvm.JvmStatic
        private fun readAppletAid(ars: Array<Any?>): Any {
            // The argument array is ignored; the AID comes straight from SeosConstants.
            return com.assaabloy.seos.access.util.SeosConstants.getSeosAppletAid()
        }

        /**
         * Every selector value leads to the applet AID lookup.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any {
            // The when has only an else branch, so the selector expression is computed but every
            // combination of first, second and third returns readAppletAid(args).
            when (-501 * first + 503 * second
                    + -502 * ((second.inv() or third).inv() or (first or second).inv())
                    + -502 * (second.inv() or third.inv() or first).inv()
                    + 502 * (second.inv() or (first.inv() or third).inv())) {
                else -> return readAppletAid(args)
            }
        }

        @JvmStatic
        internal fun initNameTables() {
            // Set to an empty, non-null array, so decodeName always takes its table-present path.
            nameBytes = byteArrayOf()
            nameSeed = 134
        }

        /**
         * Decodes a protected string: shifts each char by offset, passes it through a looked-up key function,
         * rotates the result by shift and optionally reverses it. The result is stored in out[0].
         */
        private fun decode(
            reverse: Boolean,
            length: Int,
            shift: Int,
            offset: Int,
            source: String?,
            out: Array<Any?>
        ) {
            // Preconditions: source must be non-null and hold at least length characters, or the
            // chars!! read below fails.
            val chars = source?.toCharArray()
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = chars!![cursor.index]
                // Each character is first raised by offset before the key function sees it.
                result[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val encoded = result[position]
                val key = keyShift
                val decoded: Char
                try {
                    // The key function is resolved once and cached under this integer key.
                    var method = LookupTables.methodCache.get(168107799)
                    if (method == null) {
                        method = (LookupTables.resolveClass(
                            880 - MeasureSpec.getSize(0),
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            17 + TextUtils.indexOf("", '0')
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache.put(168107799, method)
                    }
                    // The looked-up function receives the raised character code and keyShift and
                    // returns the decoded Char.
                    decoded = (method as Method).invoke(null, encoded.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                result[position] = decoded
                // The looked-up method advances the cursor
                try {
                    var method = LookupTables.methodCache.get(1388390062)
                    if (method == null) {
                        val type = LookupTables.resolveClass(
                            1227 + (android.os.Process.myTid() shr 22),
                            TextUtils.indexOf("", "", 0).toChar(),
                            19 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val names = arrayOfNulls<Any>(1)
                        // The method name used for the cursor step is rebuilt through decodeName
                        // and not stored as a literal.
                        decodeName(first.toShort(), second.toInt(), second.toInt(), names)
                        method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1388390062, method)
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by shift, which must not exceed length or arraycopy throws; for example
            // "abcde" with shift 2 becomes "cdeab" (copy[2..5) moves to the front and copy[0..2)
            // to the end).
            if (shift > 0) {
                cursor.shift = shift
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }
            // Reversal happens after rotation, so "cdeab" from the example above becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    try {
                        // Shares cache key 1388390062 with the forward loop, so whichever loop
                        // resolves the cursor step first supplies the method for both.
                        var method = LookupTables.methodCache.get(1388390062)
                        if (method == null) {
                            val type = LookupTables.resolveClass(
                                1228 + TextUtils.indexOf("", '0'),
                                Color.red(0).toChar(),
                                20 + TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second.toInt(), second.toInt(), names)
                            method = type.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1388390062, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed array replaces result, so out[0] receives the reversed text.
                result = reversed
            }
            out[0] = String(result)
        }

        /**
         * Builds a method name from the name table, storing it in out[0].
         */
        private fun decodeName(start: Short, step: Int, size: Int, out: Array<Any?>) {
            // The table is read from index start+4+1 onward, one entry per byte after the first.
            var position = start.toInt()
            var last = 3 * size
            last++
            var value = 3 * step
            value += 65
            position += 4
            var written = 0
            val table = nameBytes
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table, the first value would instead come from previous minus delta,
            // here last minus (start+4); the empty array set by initNameTables avoids this path.
            if (table == null) {
                previous = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // Every written byte is the value computed on the previous pass, or the
                    // starting value for the first byte.
                    bytes[written] = value.toByte()
                    if (written == last) {
                        // Each byte becomes one char with a zero high byte
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    previous = value
                    position++
                    delta = table!![position].toInt()
                    written++
                    emit = false
                    continue
                }
                // Computes the next byte from the stored previous value and the table delta, then
                // switches back to the write step.
                value = previous + -delta
                emit = true
            }
        }
    }
}
