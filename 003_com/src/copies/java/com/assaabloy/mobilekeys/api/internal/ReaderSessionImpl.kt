/*
 * Implements a reader session that passes command APDUs to a lazily opened RequestSender and turns
 * every outcome, including failures, into an ApduResult. Status words other than NO_ERROR, and
 * failures, are reported to the session's listeners through SessionCallbacks, while opening and
 * closing the session are reported to a CloseReport tracker and broadcast. Log messages are not
 * literals but are rebuilt at run time by the companion's decodeString. decodeString gets its
 * length and first character from methods found by reflection and cached in DecoderRegistry, and
 * takes the rest from the encoded tables. It also updates shared counters on each call.
 */
package com.assaabloy.mobilekeys.api.internal

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.exception.RequestSender
import com.assaabloy.mobilekeys.api.internal.exception.StatusWordException
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2
import com.assaabloy.mobilekeys.api.internal.util.CloseReport
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord
import com.stringcodec.runtime.DecodeCursor
import java.lang.reflect.Method
import kotlin.Lazy

/**
 * Opening is reported once, from init, when the instance is built. Closing is reported from
 * close().
 */
class ReaderSessionImpl internal constructor(
    keys: MobileKeys, session: SessionCallbacks, channel: DeviceContext
) : ReaderSession {

    /**
     * Gets the statistics and config by casting keys, so the MobileKeys passed in must also
     * implement StatisticsProvider and ConfigProvider, or building the session throws
     * ClassCastException.
     */
    private val tracker: CloseReport = CloseReport((keys as StatisticsProvider).statistics, (keys as ConfigProvider).config)

    private val session: SessionCallbacks = session
    private val channel: DeviceContext = channel
    /**
     * The RequestSender is created and opened only on first access. A session that never transmits
     * is still opened when close() or isSessionOpen() is called, because both read controller.
     */
    private val controllerLazy: Lazy<RequestSender> = lazy {
        val controller = RequestSender(keys, channel)
        controller.open()
        controller
    }

    /**
     * Both statistics categories are tracked before the event is broadcast, and only when the
     * callbacks produce a non-null opened event.
     */
    init {
        session.onSessionOpenedEvent()?.let {
            tracker.eventSink.track(StatisticsEvent2.Category.SESSION_OPENED)
            tracker.eventSink.track(StatisticsEvent2.Category.SESSION_STARTED)
            session.eventBroadcaster.broadcast(it)
        }
    }

    /**
     * Every use goes through the lazy value, so the first access of any kind opens the channel.
     */
    private val controller: RequestSender
        get() = controllerLazy.value

    /**
     * Serialises the command and hands the bytes to transceive, so both entry points share the
     * same error handling.
     */
    override fun process(command: ApduCommand): ApduResult {
        return transceive(command.toBytes())
    }

    /**
     * Never throws for transport failures. Any Exception from the controller becomes a result that
     * carries only a status word.
     */
    fun transceive(apduCommand: ByteArray): ApduResult {
        // Broadcasts an info event for a status word, but only when the callbacks build a non-null
        // event for it.
        val onInfo: (StatusWord) -> (Unit)
        onInfo = { statusWord: StatusWord ->
            session.onSessionInfoEvent(statusWord)?.let { session.eventBroadcaster.broadcast(it) }
            Unit
        }

        return try {
            val response: RequestSender.Response = controller.transmit(apduCommand)
            // A non-success status word is reported to listeners, but the response data is still
            // returned unchanged to the caller.
            if (response.statusWord != StatusWord.NO_ERROR) {
                onInfo(response.statusWord)
            }
            ApduResult(response.data)
        } catch (e: Exception) {
            // The status word returned to the caller falls back to FILE_NOT_FOUND when the
            // exception has none, while listeners get UNKNOWN, so the two can differ for the same
            // failure.
            val errorStatusWord = (e as? StatusWordException)?.statusWord
            val satusWord = errorStatusWord ?: StatusWord.FILE_NOT_FOUND
            val statusWordData = satusWord.toBytes()
            val message = arrayOfNulls<Any>(1)
            // Rebuilds the error log text into message[0]. The arguments are computed from
            // platform calls at run time and passed straight through.
            decodeString(
                593557088 + TextUtils.indexOf("", "", 0),
                (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toShort(),
                View.getDefaultSize(0, 0).toByte(),
                -16777200 - Color.rgb(0, 0, 0),
                -1382478435 - Color.rgb(0, 0, 0),
                message
            )
            // The exception itself is logged with the rebuilt text before listeners hear about the
            // failure.
            session.logger.error((message[0] as String).intern(), e)
            // Listeners get UNKNOWN when the failure carried no status word of its own
            onInfo(errorStatusWord ?: StatusWord.UNKNOWN)
            ApduResult(statusWordData)
        }
    }

    /**
     * Writes a debug log line, closes the controller, then reports and broadcasts the close only
     * if the callbacks supply a closed event.
     */
    override fun close() {
        val logger: Log4KeysLogger = session.logger
        val maxVolume = AudioTrack.getMaxVolume()
        val message = arrayOfNulls<Any>(1)
        // The first argument depends on the sign of AudioTrack.getMaxVolume(): it adds 1 when the
        // volume is positive, 0 when it is zero and -1 otherwise.
        decodeString(
            593557101 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            (1 + MotionEvent.axisFromString("")).toShort(),
            KeyEvent.keyCodeFromString("").toByte(),
            10 - MeasureSpec.makeMeasureSpec(0, 0),
            -1365701195 - ((Process.getThreadPriority(0) + 20) shr 6),
            message
        )
        logger.debug((message[0] as String).intern())
        // This may be the controller's first access, in which case it is opened here just to be
        // closed.
        controller.close()
        val onClosed = session.onSessionClosedEvent()
        if (onClosed != null) {
            // The tracker report runs before the broadcast, so listeners see the event after the
            // statistics are recorded.
            session.reportOnClosed(tracker)
            session.eventBroadcaster.broadcast(onClosed)
        }
    }

    /**
     * Reading controller here opens the channel if it was not yet open, so this returns the state
     * after that open.
     */
    override fun isSessionOpen(): Boolean {
        return controller.isOpen()
    }

    companion object {
        /**
         * Every table value and every key is XORed with this constant before it is used in
         * decodeString.
         */
        private const val XOR_KEY = 0x31bdfb14a38c5724L

        /**
         * Read by decodeName. When it is null, decodeName skips the first write and goes straight
         * to table-free arithmetic.
         */
        private var nameTable: ByteArray? = byteArrayOf()
        /**
         * These counters are shared by all calls and threads. They are only ever reduced modulo
         * 128, and their parity chooses the branch taken for each character.
         */
        private var decodeCounterA: Int = 0
        private var decodeCounterB: Int = 1
        /**
         * These keys are passed to the reflective lookups and folded into index and length
         * arithmetic after the XOR.
         */
        private val indexKey: Int = -219503289
        private val lengthKey: Int = -1551083731
        private val charKey: Int = 2131975873
        /**
         * When the byte table is null, decodeString uses encodedShorts instead.
         */
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null

        // Rebuilds an obfuscated string from the encoded tables and stores it in out[0]
        private fun decodeString(
            charOffset: Int, shift: Short, mask: Byte, lengthIndex: Int, startIndex: Int, out: Array<Any?>
        ) {
            val cursor = DecodeCursor()
            val builder = StringBuilder()
            var length: Int = try {
                // The reflective Method is cached under a fixed integer key. Only the first lookup
                // loads the class and rebuilds the method name through decodeName.
                val method = DecoderRegistry.methods.get(829697117) ?: run {
                    val type = DecoderRegistry.loadClass(
                        1016 + MotionEvent.axisFromString(""),
                        (63233 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        18 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    val found = type.getMethod(
                        name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    DecoderRegistry.methods.put(829697117, found)
                    found
                }
                (method as Method).invoke(null, lengthIndex, lengthKey) as Int
            } catch (t: Throwable) {
                // Unwraps the InvocationTargetException from reflection so callers see the real
                // exception thrown by the invoked method.
                throw t.cause ?: t
            }
            // A length of -1 from the reflective call means the length must be read from the
            // tables instead.
            val fromTables = length == -1
            if (fromTables) {
                var bytes = encodedBytes
                if (bytes != null) {
                    // Each byte is mapped through a second reflective one-argument method into a
                    // new array. The original array is left unchanged.
                    val mapped = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        mapped[index] = try {
                            val method = DecoderRegistry.methods.get(1939487435) ?: run {
                                val type = DecoderRegistry.loadClass(
                                    1367 + Drawable.resolveOpacity(0, 0),
                                    (36842 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    20 + TextUtils.indexOf("", '0')
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                val found = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                DecoderRegistry.methods.put(1939487435, found)
                                found
                            }
                            (method as Method).invoke(null, bytes[index].toInt()) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    }
                    bytes = mapped
                }
                if (bytes != null) {
                    decodeCounterA = (decodeCounterB + 43) % 128
                    val table = encodedBytes!!
                    val tableIndex = try {
                        val method = DecoderRegistry.methods.get(829697117) ?: run {
                            val type = DecoderRegistry.loadClass(
                                1016 + TextUtils.lastIndexOf("", '0', 0, 0),
                                (63232 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                                18 + Color.blue(0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1, name)
                            val found = type.getMethod(
                                name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            DecoderRegistry.methods.put(829697117, found)
                            found
                        }
                        (method as Method).invoke(null, startIndex, indexKey) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The length comes from one table byte plus the XORed lengthKey, cut to a
                    // signed byte. For this reason the result can be zero or negative, and in that
                    // case no characters are produced.
                    length = ((table[tableIndex].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((encodedShorts!![startIndex + (indexKey.toLong() xor XOR_KEY).toInt()].toLong()
                            xor XOR_KEY).toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // When length is zero or less, the builder stays empty and out[0] gets an empty
            // string.
            if (length > 0) {
                decodeCounterA = (decodeCounterB + 55) % 128
                // Reading starts near the end of the span that startIndex and length select. The
                // post-decrement branches then walk backwards through the table.
                val start = startIndex + length - 2 + (indexKey.toLong() xor XOR_KEY).toInt()
                val adjust = if (fromTables) {
                    val next = decodeCounterA + 19
                    decodeCounterB = next % 128
                    if (next % 2 == 0) 0 else 1
                } else {
                    0
                }
                // In the table path, the start is moved one step further when the parity of the
                // counter is odd.
                cursor.position = start + adjust
                // The first character comes from a reflective four-argument method that is given
                // the cursor, charOffset, charKey and builder. cursor.current is then appended to
                // the StringBuilder it returns.
                val result = try {
                    val method = DecoderRegistry.methods.get(-932583381) ?: run {
                        val type = DecoderRegistry.loadClass(
                            1971 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (22888 + (Process.myTid() shr 22)).toChar(),
                            20 + TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3, name)
                        val found = type.getMethod(
                            name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java
                        )
                        DecoderRegistry.methods.put(-932583381, found)
                        found
                    }
                    (method as Method).invoke(null, cursor, charOffset, charKey, builder)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(cursor.current)
                cursor.previous = cursor.current
                var bytes = encodedBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor XOR_KEY).toInt().toByte()
                        decodeCounterA = (decodeCounterB + 109) % 128
                    }
                    bytes = decoded
                }
                // The byte path is used whenever encodedBytes exists. Otherwise each character
                // comes from encodedShorts.
                val useBytes = if (bytes != null) {
                    decodeCounterA = (decodeCounterB + 47) % 128
                    true
                } else {
                    false
                }
                // Counting starts at 1 because the first character is already appended. For length
                // 3, the loop runs for counts 1 and 2 and adds two more characters.
                cursor.count = 1
                while (cursor.count < length) {
                    decodeCounterA = (decodeCounterB + 9) % 128
                    if (useBytes) {
                        val next = decodeCounterA + 47
                        decodeCounterB = next % 128
                        // The parity of the shared counter picks the branch. The even branch
                        // subtracts the transformed byte from the previous character, and the odd
                        // branch adds it.
                        if (next % 2 == 0) {
                            val table = encodedBytes!!
                            val index = cursor.position
                            cursor.position = index / 1
                            // Each character is derived from the previous one, so a single wrong
                            // table value corrupts every character after it.
                            val value = (table[index] - 3584296944518584100L).toInt().toByte()
                            cursor.current =
                                (cursor.previous.code - ((value % shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            // Post-decrement moves the cursor one entry back after this read.
                            val value = (encodedBytes!![cursor.position--].toLong() xor XOR_KEY).toInt().toByte()
                            cursor.current =
                                (cursor.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                        }
                    } else {
                        // The short path uses the same scheme as the byte path, with 16-bit values
                        // and always adding to the previous character.
                        val value = (encodedShorts!![cursor.position--].toLong() xor XOR_KEY).toInt().toShort()
                        cursor.current =
                            (cursor.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(cursor.current)
                    cursor.previous = cursor.current
                    cursor.count++
                }
            }
            // The result is passed back through out[0] because the function returns nothing.
            // Callers cast it to String.
            out[0] = builder.toString()
        }

        // Builds a reflective method name from the name table and stores it in out[0]
        private fun decodeName(pairs: Byte, skip: Byte, seed: Byte, out: Array<Any?>) {
            // The starting value depends only on seed, and the output length is 2*pairs+1. For
            // example, pairs 0 gives one byte.
            var value = 111 - seed
            val length = 2 * pairs + 1
            var position = 0
            var offset = 4 - 2 * skip
            val table = nameTable
            val bytes = ByteArray(length)
            var base = 0
            var delta = 0
            var write: Boolean
            // With no table, the loop begins in its arithmetic step, using the starting value as
            // the base and the length as the delta.
            if (table == null) {
                base = value
                delta = length
                write = false
            } else {
                write = true
            }
            while (true) {
                // After each byte is written, the loop returns once the array is full. With length
                // 1, it returns after the first write and never reads the table.
                if (write) {
                    bytes[position++] = value.toByte()
                    if (position == length) {
                        // Each byte becomes a char with a zero high byte
                        out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    base = value
                    // The next delta is read from the table at the current offset. The offset
                    // starts at 4-2*skip and rises by one for each pair.
                    delta = table!![offset].toInt()
                    write = false
                    continue
                }
                // The next value is the last written value plus the table delta, so each byte
                // builds on the one before it.
                offset++
                value = base + delta
                write = true
            }
        }
    }
}
