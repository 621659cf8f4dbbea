/*
 * Answers NFC reader commands through Android host card emulation for mobile keys.
 * processCommandApdu checks that keys exist and that NFC attempts are allowed, takes the
 * connection supervisor, starts an APDU session on each new acquisition and passes every command
 * to that session. An inactivity timer and onDeactivated both lead to closeSession, which releases
 * the supervisor and then either resets the transaction counter or schedules
 * unlockTransactionTimeout. The companion keeps that counter and timer for all instances in the
 * process, along with integrityCheck and helpers that find methods by reflection through
 * ClassLookup and a shared method cache.
 */
package com.assaabloy.mobilekeys.api.internal.nfc

import android.content.Context
import android.nfc.cardemulation.HostApduService
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.internal.ErrorContext
import com.assaabloy.mobilekeys.api.internal.ClassLookup
import com.assaabloy.mobilekeys.api.internal.ExpiringValue
import com.assaabloy.mobilekeys.api.internal.ConfigProvider
import com.assaabloy.mobilekeys.api.internal.StatisticsProvider
import com.assaabloy.mobilekeys.api.internal.ApduProcessor
import com.assaabloy.mobilekeys.api.internal.HceCallbacks
import com.assaabloy.mobilekeys.api.internal.event.EventBus
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsRecord
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsType
import com.assaabloy.mobilekeys.api.internal.ApduSessionRunner
import com.assaabloy.mobilekeys.api.internal.util.SessionReport
import com.assaabloy.mobilekeys.common.reflect.DeviceState
import com.assaabloy.seos.access.apdu.StatusWord
import com.cipher.state.BlockState
import com.cipher.state.DecodeState
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.lang.reflect.Method

open class NfcTransactionService : HostApduService(), HceCallbacks {
    companion object {
        /**
         * Delay in milliseconds between closing a transaction that is not the last one needed and
         * running unlockTransactionTimeout; it is also subtracted from the configured back-off
         * when that timeout fires.
         */
        private const val NFC_TRANSACTION_INTERVAL = 750L
        /**
         * Created lazily, so it binds to the Looper of the thread that first uses it; all service
         * instances share it because it lives in the companion.
         */
        private val unlockTransactionTimeoutHandler by lazy { Handler() }
        /**
         * Position within the current multi-tap sequence. It goes up on each fresh supervisor
         * acquisition and goes back to 0 when it equals numberOfNfcTransactionsNeeded at close, or
         * when unlockTransactionTimeout runs.
         */
        private var numberOfNfcTransactionsOccurred = 0

        // Tables and keys used to decode the identifier and the check strings
        private val identifierTable: CharArray? = charArrayOf()
        private val identifierKey = -834329705
        private val decodeFromChars = true
        private val decodeFromBytes = true
        private val keyMethodNameTable: ByteArray? = byteArrayOf()
        private val checkMethodNameTable: ByteArray? = byteArrayOf()
        private val checkCharKey = -1860099629

        // Resolves a method through ClassLookup and keeps it in the shared cache under the given key
        private fun cachedMethod(key: Int, id: Char, index: Int, length: Int, name: String, vararg types: Class<*>?): Method =
            ClassLookup.methodCache[key] as Method?
                ?: (ClassLookup.lookup(id, index, length) as Class<*>).getMethod(name, *types)
                    .also { ClassLookup.methodCache[key] = it }

        // Runs the environment checks; the result holds the input value, a status, an optional detail and a hash
        @JvmStatic
        fun integrityCheck(value: Int, seed: Int): Array<Any?> {
            // First stage: calls a no-argument static boolean method for each probe name. The
            // first true result gives status value xor 1 with flag 16. If none is true, the status
            // is value unchanged with flag 0. Any exception gives status value xor 2.
            var result: Array<Any?> = try {
                val probeNames = arrayOf(
                    decodeCheckString(14, true, 19, "", 171).intern(),
                    decodeCheckString(5, true, 18, "", 172).intern()
                )
                var probed: Array<Any?>? = null
                for (name in probeNames) {
                    val probeClass = Class.forName(decodeCheckString(12, true, 16, "", 165).intern())
                    if (probeClass.getMethod(name).invoke(probeClass) as Boolean) {
                        val x = 17233119
                        val y = 69590823
                        probed = checkResult(value, value xor 1, null, seed, 16,
                            -167 * x + -167 * y + 336 * ((x.inv() or y.inv()).inv() or (y.inv() or value).inv()) +
                                    -168 * ((x or y).inv() or (x or value).inv()) +
                                    168 * (y.inv() or (value.inv() or x).inv()))
                        break
                    }
                }
                probed ?: run {
                    val x = 354525837
                    val y = -267701895
                    checkResult(value, value, null, seed, 0,
                        755 * x + -753 * y +
                                -754 * ((x.inv() or y).inv() or (x.inv() or value).inv() or (y or value).inv()) +
                                -754 * ((x.inv() or y or value).inv() or (value.inv() or x or y).inv()) +
                                754 * (x.inv() or value.inv()))
                }
            } catch (e: Exception) {
                val x = 416471539
                val y = -329647597
                checkResult(value, value xor 2, null, seed, 16,
                    236 * x + 471 * y + -235 * (y or (x.inv() or value.inv()).inv()) +
                            -470 * (y or (x.inv() or value).inv()) +
                            235 * ((y.inv() or x).inv() or (x.inv() or y or value).inv()))
            }
            // A status that differs from value means this stage failed, so the array is returned
            // at once and the later stages only run while every earlier stage passed; for example
            // value 6 with a true probe gives status 7 and stops here.
            if (value != (result[1] as IntArray)[0]) return result

            // Reads a Long from a static no-argument method found through the method cache;
            // reflective failures are rethrown as their underlying cause.
            val clock = try {
                cachedMethod(1080681465, 0.toChar(), 2001, 20, decodeCheckMethodName(0, -1, 0)).invoke(null) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val base = -228791087L
            val wide = value.toLong()
            val mixedTime = -665 * base + 334 * clock + -333 * base.inv() +
                    333 * ((base.inv() or wide.inv()).inv() or (clock or wide).inv()) +
                    333 * ((base.inv() or wide).inv() or (wide.inv() or clock).inv()) + 256506620
            val p = -185189821 * -987598152
            val q = 185189821 * 993366186
            val r = -1957509803 * 1728714201
            val s = 1957509803 * 46318808
            val highMask = 302 * p + 603 * q + -602 * (q or (p.inv() or value.inv()).inv()) +
                    -301 * ((p.inv() or q.inv()).inv() or (p.inv() or value).inv() or (value.inv() or p or q).inv()) +
                    301 * (value.inv() or q).inv()
            val lowMask = 165 * r + -163 * s + -328 * (r or (value.inv() or s).inv()) + 164 * (r or value) +
                    164 * ((r.inv() or s.inv()).inv() or (s.inv() or value).inv() or (value.inv() or r or s).inv())
            // Joins the high 32 bits of mixedTime, masked by highMask, with the low 32 bits,
            // masked by lowMask. Only a result of exactly 1 marks this stage as failed (status
            // value xor 0xa); any other value passes with status value.
            val timeFlag = ((mixedTime shr 32).toInt() and highMask) or (mixedTime.toInt() and lowMask)
            result = if (timeFlag == 1) {
                val x = 525667709
                val y = -438843767
                checkResult(value, value xor 0xa, null, seed, 16,
                    -419 * x + 421 * y + 420 * (y or value).inv() + -420 * (y or x.inv()) +
                            420 * ((x.inv() or y.inv()).inv() or (value.inv() or y).inv()))
            } else {
                val x = 1008123350
                val y = -921299408
                checkResult(value, value, null, seed, 0,
                    -574 * x + -574 * y + 1150 * ((x.inv() or value.inv()).inv() or (y.inv() or value).inv()) +
                            -575 * ((y.inv() or value).inv() or (value.inv() or y).inv()) +
                            575 * ((x.inv() or value).inv() or (value.inv() or x).inv()))
            }
            // Same early exit as after the first stage: a changed status ends the check here.
            if (value != (result[1] as IntArray)[0]) return result

            // Becomes the first line of a file when the file is readable and the line is not the
            // excluded string; otherwise it is null. An empty file gives null from readLine, which
            // fails the non-null String assignment, and the outer catch then turns that into null.
            val firstLine: String? = try {
                val file = File(decodeCheckString(9, false, 40, "", 168).intern())
                if (file.canRead()) {
                    val reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    val line = try {
                        val read: String = buffered.readLine()
                        if (read == decodeCheckString(3, false, 3, "", 180).intern()) null else read
                    } catch (e: Throwable) {
                        // Closes both readers before rethrowing, because this branch uses catch
                        // and not finally.
                        reader.close()
                        buffered.close()
                        throw e
                    }
                    reader.close()
                    buffered.close()
                    line
                } else {
                    null
                }
            } catch (e: Exception) {
                null
            }

            // True only when the file is readable and its first line equals the decoded string. A
            // missing file, an empty file or any exception gives false, and finally closes both
            // readers on every path.
            val secondMatches = try {
                val file = File(decodeCheckString(19, true, 31, "", 167).intern())
                if (file.canRead()) {
                    val reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    try {
                        val read: String = buffered.readLine()
                        read == decodeCheckString(1, true, 1, "", 118).intern()
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }

            // The third file is read only after the second one matches.
            if (secondMatches) {
                val thirdMatches = try {
                    val file = File(decodeCheckString(2, true, 36, "", 167).intern())
                    if (file.canRead()) {
                        val reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        try {
                            val read: String = buffered.readLine()
                            read == decodeCheckString(1, true, 1, "", 118).intern()
                        } finally {
                            reader.close()
                            buffered.close()
                        }
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                // Fails the check (status value xor 0x14, detail set to firstLine) only when both
                // files match and a first line was captured. In every other case control falls
                // through to the passing result below.
                if (thirdMatches && firstLine != null) {
                    val x = 1055904520
                    val y = -969080578
                    return checkResult(value, value xor 0x14, firstLine, seed, 16,
                        -1965 * x + 984 * y + 983 * (x or y.inv()) +
                                -983 * (x.inv() or (y.inv() or value.inv()).inv()) +
                                983 * ((x.inv() or value.inv()).inv() or (x.inv() or y).inv()))
                }
            }

            val x = 475405266
            val y = -388581324
            // Passing result: the status equals value and the flag is 0.
            return checkResult(value, value, null, seed, 0,
                -445 * x + -445 * y + 446 * ((x.inv() or y.inv()).inv() or (y.inv() or value.inv()).inv()) +
                        446 * ((x.inv() or y).inv() or (y.inv() or x or value).inv()) +
                        446 * (x.inv() or y.inv()).inv())
        }

        /**
         * Builds the four-slot result [value, status, detail, hash], with each int wrapped in a
         * one-element IntArray; callers compare slot 1 with value. The hash comes from a reflected
         * static method called with (seed, flag, mixed).
         */
        private fun checkResult(value: Int, status: Int, detail: String?, seed: Int, flag: Int, mixed: Int): Array<Any?> {
            val hash = try {
                cachedMethod(-92680163, 0.toChar(), 1843, 20, decodeCheckMethodName(0, -1, 1),
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    .invoke(null, seed, flag, mixed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            return arrayOf(intArrayOf(value), intArrayOf(status), detail, intArrayOf(hash))
        }

        /**
         * Each output char is source char plus base, passed through a reflected (Int, Int) to Char
         * method together with checkCharKey. The result is then rotated left by rotation and
         * optionally reversed.
         */
        private fun decodeCheckString(rotation: Int, reverse: Boolean, length: Int, source: String?, base: Int): String {
            val chars = source?.toCharArray()
            val state = BlockState()
            var out = CharArray(length)
            try {
                state.index = 0
                while (state.index < length) {
                    state.current = chars!![state.index]
                    out[state.index] = (base + state.current.code).toChar()
                    val index = state.index
                    val current = out[index]
                    out[index] = cachedMethod(-1321112134, 0.toChar(), 990, 16, "",
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        .invoke(null, current.code, checkCharKey) as Char
                    cachedMethod(-1591734987, 1202.toChar(), 292, 47, "", Any::class.java, Any::class.java)
                        .invoke(null, state, state)
                }
                // Left rotation by rotation places: for length 5 and rotation 2, "abcde" becomes
                // "cdeab", because copy[0..1] moves to the tail and copy[2..4] moves to the front.
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    System.arraycopy(out, 0, copy, 0, length)
                    System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, out, 0, length - state.shift)
                }
                // Reversal writes out[length - 1 - i] into position i; as in the first loop, the
                // index is advanced by the reflected call.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = out[length - state.index - 1]
                        cachedMethod(-1591734987, 1202.toChar(), 292, 47, "", Any::class.java, Any::class.java)
                            .invoke(null, state, state)
                    }
                    out = reversed
                }
                return String(out)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Produces 4 * length + 1 bytes, starting from seed + 100 and subtracting successive table
         * entries, beginning at offset + 5. With length 0 it returns after the first byte without
         * reading the table.
         */
        private fun decodeCheckMethodName(length: Byte, offset: Byte, seed: Short): String {
            var value = seed + 100
            var index = offset + 4
            val size = 4 * length + 1
            val table = checkMethodNameTable
            val out = ByteArray(size)
            var count = 0
            // A null table lowers the starting value by size.
            if (table == null) value -= size
            while (true) {
                index++
                out[count] = value.toByte()
                // Each byte is mapped to a char as an unsigned 0..255 code, one by one, with no
                // charset decoding.
                if (++count == size) return String(CharArray(size) { (out[it].toInt() and 0xFF).toChar() })
                value -= table!![index]
            }
        }

        /**
         * First maps identifierTable char by char through a reflected Int to Char method, then
         * gets a key from identifierKey. It reads the input from its last element backward and
         * turns each element into table[element ± offset] minus key.
         */
        private fun decodeIdentifier(codes: IntArray?, offset: Int, chars: String?, bytes: String?): String {
            val byteData = (bytes as java.lang.String?)?.getBytes("")
            val charData = chars?.toCharArray()
            val state = DecodeState()
            try {
                var table = identifierTable
                if (table != null) {
                    val decoded = CharArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = cachedMethod(729814081, 0.toChar(), 479, 53, "", Int::class.javaPrimitiveType)
                            .invoke(null, table[index].code) as Char
                    }
                    table = decoded
                }
                val key = cachedMethod(1603121196, 52143.toChar(), 1736, 20, decodeKeyMethodName(0, 0, 0),
                    Int::class.javaPrimitiveType).invoke(null, identifierKey) as Int
                // Both flags are constant true, so this byte path is the one taken.
                if (decodeFromBytes) {
                    val data = byteData!!
                    state.length = data.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // Output position i takes input element length - 1 - i; for example, with
                        // three bytes, out[0] comes from data[2], shifted by +offset into the
                        // table.
                        out[state.index] = (table!![data[state.length - 1 - state.index] + offset].code - key).toChar()
                        cachedMethod(-547433537, 0.toChar(), 89, 47, "", Any::class.java, Any::class.java)
                            .invoke(null, state, state)
                    }
                    return String(out)
                }
                if (decodeFromChars) {
                    val data = charData!!
                    state.length = data.size
                    val out = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        out[state.index] = (table!![data[state.length - 1 - state.index].code - offset].code - key).toChar()
                        cachedMethod(-547433537, 0.toChar(), 89, 47, "", Any::class.java, Any::class.java)
                            .invoke(null, state, state)
                    }
                    return String(out)
                }
                val data = codes!!
                state.length = data.size
                val out = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    out[state.index] = (table!![data[state.length - 1 - state.index] - offset].code - key).toChar()
                    // Unlike the other two loops, this one advances the index directly instead of
                    // through the reflected call.
                    state.index++
                }
                return String(out)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Produces 2 * length + 1 bytes, starting at 3 * seed + 76 and adding table entries from
         * index 4 - 2 * offset onward; with length 0 it returns one byte and never reads the
         * table.
         */
        private fun decodeKeyMethodName(seed: Int, offset: Int, length: Byte): String {
            var value = 3 * seed + 76
            var index = 3 - 2 * offset
            val last = 2 * length
            val table = keyMethodNameTable
            val out = ByteArray(last + 1)
            var count = 0
            // A null table raises the starting value by last.
            if (table == null) value += last
            while (true) {
                out[count] = value.toByte()
                if (count == last) return String(CharArray(last + 1) { (out[it].toInt() and 0xFF).toChar() })
                index++
                value += table!![index]
                count++
            }
        }
    }

    /**
     * Resolved by reflection when the instance is constructed, so a failure here stops the service
     * from being created; the reflective wrapper is unwrapped to its cause.
     */
    override val logger: Log4KeysLogger = try {
        cachedMethod(358260692, 0.toChar(), 755, 43, "", Class::class.java)
            .invoke(null, NfcTransactionService::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
    /**
     * Per-instance inactivity timer; every command cancels it and arms it again with closeSession.
     */
    private val timeoutHandler = Handler()
    /**
     * Assigned by runSeos only when the supervisor is newly acquired, then reused for later
     * commands while this instance stays active.
     */
    private lateinit var session: ApduProcessor
    /**
     * Last reason given to onDeactivated, -1 before the first deactivation; it is carried into
     * CLOSED events.
     */
    private var reason: Int = -1


    protected open val mobileKeys: MobileKeys get() = MobileKeysApi.getInstance().mobileKeys
    /**
     * A new EventBus is obtained on every access, passing this instance and the current time
     * truncated to Int.
     */
    override val eventBroadcaster: EventBus
        get() = EventBus.dispatch(arrayOf<Any?>(this), -702227643 * 214394838, 702227643 * 214394838,
            System.currentTimeMillis().toInt()) as EventBus

    protected open val nfcParameters: NfcParameters
        get() = MobileKeysApi.getInstance().readerConnectionController.nfcParameters
    /**
     * Goes through the byte path of decodeIdentifier with offset 127.
     */
    open fun identifier(): String = decodeIdentifier(null, 127, null, "").intern()

    private val attemptNfcWithScreenOff: Boolean get() = nfcParameters.attemptNfcWithScreenOff()
    private val attemptNfc: Boolean get() = nfcParameters.attemptNfcPredicate().attemptNfc()

    /**
     * All three conditions must hold. For example, with keys present and attemptNfc true, a screen
     * that is off with attemptNfcWithScreenOff false gives false, and every command is then
     * answered with null.
     */
    protected open fun shouldAttemptNfc(): Boolean =
        hasKeys() &&
                attemptNfc &&
                (!DeviceState.isScreenOff(applicationContext) ||
                        attemptNfcWithScreenOff)

    /**
     * Resolved again on each access by invoking a reflected no-argument method on mobileKeys, so a
     * single command may fetch it several times.
     */
    private val connectionSupervisor: ExpiringValue
        get() {
            val keys = mobileKeys
            return try {
                cachedMethod(1951673380, 0.toChar(), 44, 45, "").invoke(keys) as ExpiringValue
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

    public override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }

    /**
     * Returns null without an answer when NFC should not be attempted, or when another holder
     * keeps the supervisor.
     */
    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        if (!shouldAttemptNfc()) return null

        // While this instance is already active, the existing session keeps serving commands. A
        // fresh acquisition counts a transaction, cancels any pending unlockTransactionTimeout so
        // the multi-tap sequence continues, and starts a new session.
        if (!connectionSupervisor.isActive(this))
            if (connectionSupervisor.tryAcquire(this)) {
                numberOfNfcTransactionsOccurred++
                unlockTransactionTimeoutHandler.removeCallbacksAndMessages(null)
                session = runSeos()
            }
            else return null
        // Cancelling before processing keeps the inactivity timer from closing the session during
        // a command; it is rearmed afterwards with the current timeout.
        timeoutHandler.removeCallbacksAndMessages(null)
        val response = session.process(commandApdu).toBytes()
        timeoutHandler.postDelayed({ closeSession() }, timeout)
        return response
    }

    override fun onDeactivated(reason: Int) {
        // Stored before closing so that the CLOSED events built during close carry this reason.
        this.reason = reason
        closeSession()
    }

    /**
     * Acts only when release returns true. For example, with 2 transactions needed: the first
     * close releases with back-off 0 and schedules the timeout 750 ms later; a second tap within
     * that window cancels it and raises the counter to 2; its close then applies the configured
     * back-off and resets the counter.
     */
    private fun closeSession() {
        if (connectionSupervisor.release(this, transactionBackOff)) {
            timeoutHandler.removeCallbacksAndMessages(null)
            session.close()
            if (numberOfNfcTransactionsOccurred == numberOfNfcTransactionsNeeded)
                numberOfNfcTransactionsOccurred = 0
            else unlockTransactionTimeoutHandler.postDelayed({ unlockTransactionTimeout() }, NFC_TRANSACTION_INTERVAL)
        }
    }

    /**
     * Runs when a multi-tap sequence is left unfinished. It records statistics, broadcasts CLOSED
     * and resets the counter. If the configured back-off exceeds 750 ms, it acquires and releases
     * to apply the rest, so a 2000 ms back-off is released with 1250 ms.
     */
    private fun unlockTransactionTimeout() {
        eventReporter.reporter.report(StatisticsRecord(StatisticsType.HCE_SESSION_CLOSED, 0, 0L, "", 0L, 0L, 0L, ""))
        eventBroadcaster.broadcast(HceConnectionEvent(HceReader(), ReaderConnectionEventType.CLOSED,
                reason, ReaderConnectionInfoType.INFO_NO_INFO))
        numberOfNfcTransactionsOccurred = 0
        if (transactionBackOffConfigured > NFC_TRANSACTION_INTERVAL && connectionSupervisor.tryAcquire(this))
            connectionSupervisor.release(this, transactionBackOffConfigured - NFC_TRANSACTION_INTERVAL)
    }

    /**
     * OPENED is produced only for the first transaction of a sequence.
     */
    override fun onSessionOpenedEvent(): Any? =
        if (numberOfNfcTransactionsOccurred == 1)
            HceConnectionEvent(HceReader(), ReaderConnectionEventType.OPENED,
                -1, ReaderConnectionInfoType.INFO_NO_INFO)
        else null

    /**
     * CLOSED is produced only when the counter has reached the number of transactions needed.
     */
    override fun onSessionClosedEvent(): Any? =
        if (numberOfNfcTransactionsOccurred == numberOfNfcTransactionsNeeded)
            HceConnectionEvent(HceReader(), ReaderConnectionEventType.CLOSED, reason,
                ReaderConnectionInfoType.INFO_NO_INFO)
        else null

    /**
     * Maps each status word to an INFO event, whatever the counter.
     */
    override fun onSessionInfoEvent(sw: StatusWord): Any? {
        val type: ReaderConnectionInfoType = ReaderConnectionInfoType.fromStatusWord(sw)
        return HceConnectionEvent(HceReader(), ReaderConnectionEventType.INFO, -1, type)
    }

    /**
     * Records statistics only at the final transaction; an unfinished sequence is recorded by
     * unlockTransactionTimeout instead.
     */
    override fun reportOnClosed(report: SessionReport) {
        if (numberOfNfcTransactionsOccurred == numberOfNfcTransactionsNeeded)
            report.reporter.report(StatisticsRecord(StatisticsType.HCE_SESSION_CLOSED, 0, 0L, "", 0L, 0L, 0L, ""))
    }

    protected open fun runSeos(): ApduProcessor = ApduSessionRunner.start(mobileKeys, this, ErrorContext.HCE)

    /**
     * Any exception while reading personalization state or the key list counts as having no keys.
     */
    private fun hasKeys():Boolean {
        try {if (!mobileKeys.endpointInfo.isPersonalized) return false
            if (mobileKeys.listMobileKeys().isEmpty()) return false }
        catch (e:Exception) {return false}
        return true
    }

    /**
     * Zero or negative timeouts become Integer.MAX_VALUE milliseconds; the configured value is
     * converted to Int before this test.
     */
    private val timeout: Long get() {
        val time = nfcParameters.timeout()
        return (if (time.toInt() > 0) time.toInt() else Integer.MAX_VALUE).toLong()
    }

    private val transactionBackOffConfigured: Long get() = nfcParameters.transactionBackOff()

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * 0 while the counter is below the number needed, and the configured back-off once it reaches
     * or passes it.
     */
    private val transactionBackOff: Long get() =
        if (numberOfNfcTransactionsOccurred < numberOfNfcTransactionsNeeded) 0L
        else transactionBackOffConfigured

    private val numberOfNfcTransactionsNeeded: Int get() = nfcParameters.numberOfNfcTransactionsNeeded()

    /**
     * Built fresh on each access; mobileKeys must implement both StatisticsProvider and
     * ConfigProvider, or the casts throw ClassCastException.
     */
    private val eventReporter: SessionReport
        get() = SessionReport((mobileKeys as StatisticsProvider).statisticsReporter(),
            (mobileKeys as ConfigProvider).config())
}
