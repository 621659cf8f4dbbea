/*
 * Runs submitted work on its own thread that owns an Android Looper. create builds the executor,
 * starts that thread and blocks the caller until the thread has prepared its Looper and stored a
 * Handler, then returns the executor as a Scheduler. Every scheduling and query override here
 * passes straight to the base class and is final. onTick posts a QuitTask that stops the loop from
 * the looper thread itself, so the thread can finish. The companions hold a logger resolved once
 * by reflection, a helper that caches methods looked up through LookupTables, and routines that
 * turn stored text into log messages and method names.
 */
package com.assaabloy.mobilekeys.api.internal.looper

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.cipher.runtime.CipherState
import com.cipher.runtime.IndexState
import java.lang.reflect.Method
import java.util.concurrent.Semaphore

/**
 * The constructor is private, so the only way to get an instance is create, which also starts the
 * thread.
 */
open class LooperExecutor private constructor(name: String): BaseExecutor()  {
    /**
     * Starts with zero permits; the looper thread releases exactly one once the handler is set.
     */
    private val looperSetupSignalSemaphore: Semaphore = Semaphore(0)

    /**
     * Built with the instance but not started until startAndWait, so no loop runs until create is
     * called.
     */
    private val looperThread: Thread =
        object: Thread() {
            override fun run() {
                // prepare must run before Handler() because the no-argument Handler binds to the
                // current thread's Looper and throws if there is none.
                Looper.prepare()
                // Set on the looper thread and read by startAndWait on the creating thread, which
                // spins until it is non-null.
                handler = Handler()
                // Released only after handler is assigned, so a waiter that acquires the permit
                // then finds handler set.
                looperSetupSignalSemaphore.release()
                // Blocks this thread, dispatching posted work until the looper is quit by
                // QuitTask.
                Looper.loop()
            }
        }.also {
            // The name is applied before start, so the running thread carries it from the first
            // instruction.
            it.name = name
        }

    /**
     * These overrides add no behaviour; final stops subclasses from changing how work reaches the
     * base class.
     */
    final override fun submit(r: Runnable): Boolean {
        return super.submit(r)
    }

    final override fun submitDelayed(r: Runnable, delayMs: Long): Boolean {
        return super.submitDelayed(r, delayMs)
    }

    final override fun submitNow(r: Runnable): Boolean {
        return super.submitNow(r)
    }

    /**
     * tryAcquire does not block, so this loop spins and logs a warning on every failed attempt
     * until the looper thread has set handler; the caller stays here for the whole start-up.
     */
    private fun startAndWait(): Scheduler {
        looperThread.start()
        while (handler == null) {
            if (!looperSetupSignalSemaphore.tryAcquire()) {
                // View.resolveSizeAndState(0, 0, 0) yields 0, so the offset passed is 127; since
                // the byte path adds the offset, a source byte of -127 selects table entry 0.
                logger.warn(decodeString(null, 127 + View.resolveSizeAndState(0, 0, 0), null, "").intern())
            }
        }
        return this
    }

    /**
     * Assumes handler is set, which create guarantees before returning; quitting goes through the
     * queue so work already posted ahead of it still runs.
     */
    final override fun onTick() {
        handler!!.post(QuitTask(this))
    }

    final override fun isTerminated(): Boolean {
        return super.isTerminated()
    }

    final override fun isClosed(): Boolean {
        return super.isClosed()
    }

    final override fun remove(r: Runnable): Boolean {
        return super.remove(r)
    }

    final override fun isEmpty(): Boolean {
        return super.isEmpty()
    }

    final override fun postNow(r: Runnable): Boolean {
        return super.postNow(r)
    }

    final override fun cancel(r: Runnable): Boolean {
        return super.cancel(r)
    }

    final override fun postDelayed(r: Runnable, delayMs: Long): Boolean {
        return super.postDelayed(r, delayMs)
    }

    /**
     * Runs on the looper thread, so quitting happens on the thread that owns the Looper.
     */
    private class QuitTask(private val executor: LooperExecutor) : Runnable {
        override fun run() {
            try {
                logger.debug(
                    decodeMessage("", KeyEvent.keyCodeFromString("").toChar(),
                        -1299991773 + TextUtils.lastIndexOf("", '0'), "", "").intern()
                )
                // The safe calls make this a no-op when handler or its looper is null; quit ends
                // Looper.loop and so the thread's run method.
                executor.handler?.looper?.quit()
            } catch (e: Exception) {
                // Failures while quitting are ignored
            }
        }

        /**
         * Constants and helpers used only by QuitTask to build its log message and method names.
         */
        companion object {
            private val methodNameBytes: ByteArray? = byteArrayOf()
            private val cipherSeed: Long = 8802554316484681918L
            private val cipherKey: Int = 1731132486
            private val cipherChar: Char = '\ufc46'
            /**
             * Each of the three constants below is XORed with this mask in decodeMessage before
             * use.
             */
            private val cipherMask: Long = 0x6173c0a5672efc46L

            // Decodes a protected message using the given seed and key characters
            private fun decodeMessage(seedText: String?, mask: Char, shift: Int, keyText: String?, inputText: String?): String {
                // seedText, keyText and inputText must all be non-null; the key needs at least
                // four chars (index % 4) and the seed at least three (seedCopy[2]).
                val input = inputText?.toCharArray()
                val key = keyText?.toCharArray()
                val seed = seedText?.toCharArray()
                val state = CipherState()
                val keyCopy = CharArray(key!!.size)
                val seedCopy = CharArray(seed!!.size)
                System.arraycopy(key, 0, keyCopy, 0, keyCopy.size)
                System.arraycopy(seed, 0, seedCopy, 0, seedCopy.size)
                // Only the first key char and the third seed char are altered before the loop; the
                // shift keeps just its low 16 bits.
                keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
                seedCopy[2] = (seedCopy[2].code + (shift and 0xFFFF)).toChar()
                val length = input!!.size
                val decoded = CharArray(length)
                // state.index drives the loop and is passed into the reflective calls, which
                // receive the whole state object.
                state.index = 0
                while (state.index < length) {
                    val seedIndex = invokeCached(1946219026, {
                        val classId = 880 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val charArg = Gravity.getAbsoluteGravity(0, 0).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (LookupTables.resolveClass(classId, charArg, 17 - threadTime.compareTo(-1L)) as Class<*>)
                            .getMethod("", Any::class.java)
                    }, state) as Int
                    val keyIndex = invokeCached(-1871962862, {
                        (LookupTables.resolveClass(998 + TextUtils.getTrimmedLength(""),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            17 + (ViewConfiguration.getDoubleTapTimeout() shr 16)) as Class<*>)
                            .getMethod("", Any::class.java)
                    }, state) as Int
                    // The key char is picked by index modulo 4, so index 5 uses keyCopy[1]; it is
                    // then scaled by 32718.
                    val mixedKey = keyCopy[state.index % 4].code * 32718
                    val seedChar = seedCopy[seedIndex]
                    // The return value is discarded; this call is made for its effect on the state
                    // it receives, whose value is read back below.
                    invokeCached(-1276799275, {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (LookupTables.resolveClass(1309 + elapsedCpuTime.compareTo(0L),
                            (1 - globalActionKeyTimeout.compareTo(0L)).toChar(),
                            19 + (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>)
                            .getMethod(decodeMethodName(0, 0, -1), Any::class.java,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, state, mixedKey, seedChar.code)
                    val nextKey = keyCopy[keyIndex].code * 32718
                    val nextSeedChar = seedCopy[seedIndex]
                    val updated = invokeCached(910580082, {
                        (LookupTables.resolveClass(340 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            Gravity.getAbsoluteGravity(0, 0).toChar(), 47 + MotionEvent.axisFromString("")) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, nextKey, nextSeedChar.code) as Char
                    // Writing back into seedCopy and keyCopy means later characters are decoded
                    // with a changed key, so chars must be processed in order.
                    seedCopy[keyIndex] = updated
                    keyCopy[keyIndex] = state.value
                    // Each output char is the input char XORed with the updated key char and the
                    // three mask-combined constants, cut to 16 bits by toChar.
                    decoded[state.index] = ((input[state.index].code xor keyCopy[keyIndex].code).toLong()
                        xor (cipherSeed xor cipherMask)
                        xor (cipherKey.toLong() xor cipherMask).toInt().toLong()
                        xor (cipherChar.code.toLong() xor cipherMask).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                }
                return String(decoded)
            }

            // Builds a reflective method name from the embedded name bytes
            private fun decodeMethodName(length: Int, offset: Int, start: Byte): String {
                var position = start + 4
                var value = 4 * offset + 114
                var index = 0
                val last = 2 * length
                val out = ByteArray(last + 1)
                val data = methodNameBytes
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (data == null) {
                    previous = last
                    delta = position
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        position++
                        out[index] = value.toByte()
                        // The post-increment compares the old index, so out[last] is written
                        // before returning.
                        if (index++ == last) {
                            return String(out, Charsets.ISO_8859_1)
                        }
                        previous = value
                        // position was already advanced, so the first delta comes from data[start
                        // + 5]; methodNameBytes must hold enough bytes for length steps.
                        delta = data!![position].toInt()
                        emit = false
                        continue
                    }
                    value = previous - delta
                    emit = true
                }
            }
        }
    }

    /**
     * Static state: the looper logger, name data for decodeName and table data for decodeString.
     */
    companion object {
        private val nameBytes: ByteArray? = byteArrayOf()
        private val nameSeed: Int = 207
        private val charTable: CharArray? = charArrayOf()
        private val tableKey: Int = 76837732
        private val useCharInput: Boolean = true
        private val useByteInput: Boolean = true

        /**
         * Resolved once when the class initialises by passing the class object to a cached
         * reflective method; a failure here surfaces as a class initialisation error.
         */
        private val logger: Log4KeysLogger = invokeCached(1441232149, {
            val classId = 761 - TextUtils.indexOf("", '0', 0)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            (LookupTables.resolveClass(classId, (20129 - elapsedRealtime.compareTo(0L)).toChar(),
                43 - TextUtils.getOffsetBefore("", 0)) as Class<*>).getMethod("", Class::class.java)
        }, LooperExecutor::class.java) as Log4KeysLogger

        @JvmStatic
        fun create(name: String): Scheduler {
            return LooperExecutor(name).startAndWait()
        }

        // Resolves a method once through the lookup tables and invokes it statically
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The lookup lambda runs only on a cache miss, and its Method is stored under the
                // same int key for later calls.
                val method = (LookupTables.methodCache[key]
                    ?: lookup().also { LookupTables.methodCache[key] = it }) as Method
                // A null receiver means every method resolved this way must be static.
                return method.invoke(null, *args)
            } catch (t: Throwable) {
                // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                // exception thrown inside the target method; with no cause the original is thrown.
                throw t.cause ?: t
            }
        }

        // Decodes a protected string from the given int, char or byte source
        private fun decodeString(ints: IntArray?, offset: Int, charsText: String?, bytesText: String?): String {
            val bytes = if (bytesText != null) (bytesText as java.lang.String).getBytes("") else null
            val chars = charsText?.toCharArray()
            val cursor = IndexState()
            // When charTable is present, each entry is first mapped through a cached reflective
            // call, and the mapped copy is used for lookups.
            var table = charTable
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (index in table.indices) {
                    decodedTable[index] = invokeCached(1285825441, {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val target = LookupTables.resolveClass(
                            1519 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                            (1 - elapsedRealtime.compareTo(0L)).toChar(),
                            19 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)) as Class<*>
                        val nameLength = nameBytes!!.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        target.getMethod(decodeName(nameLength.toInt(), nameOffset.toInt(), nameOffset.toInt()),
                            Int::class.javaPrimitiveType)
                    }, table[index].code) as Char
                }
                table = decodedTable
            }
            // keyValue is subtracted from every looked-up table char in all three paths.
            val keyValue = invokeCached(363323509, {
                val classId = 1971 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val uptimeMillis = SystemClock.uptimeMillis()
                (LookupTables.resolveClass(classId, (22887 + globalActionKeyTimeout.compareTo(0L)).toChar(),
                    18 + uptimeMillis.compareTo(0L)) as Class<*>)
                    .getMethod(decodeName((nameSeed and 0x17).toByte().toInt(), 0, 0), Int::class.javaPrimitiveType)
            }, tableKey) as Int
            // The path is picked by the two flags: bytes first, then chars, then ints; with both
            // flags true the byte path is taken.
            if (!useByteInput) {
                if (useCharInput) {
                    val source = chars!!
                    cursor.length = source.size
                    val decoded = CharArray(cursor.length)
                    cursor.index = 0
                    // Unlike the int path, this loop has no increment of its own; cursor is handed
                    // to the cached call on each pass.
                    while (cursor.index < cursor.length) {
                        decoded[cursor.index] =
                            (table!![source[cursor.length - 1 - cursor.index].code - offset].code - keyValue).toChar()
                        invokeCached(1608018732, {
                            val classId = 1775 + KeyEvent.getModifierMetaStateMask().toByte()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            (LookupTables.resolveClass(classId, (29453 + globalActionKeyTimeout.compareTo(0L)).toChar(),
                                20 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>)
                                .getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        }, cursor, cursor)
                    }
                    return String(decoded)
                }
                val source = ints!!
                cursor.length = source.size
                val decoded = CharArray(cursor.length)
                cursor.index = 0
                // Input is read from the end, so output is reversed: for source [a, b, c]
                // decoded[0] comes from c; the offset is subtracted before indexing the table.
                while (cursor.index < cursor.length) {
                    decoded[cursor.index] =
                        (table!![source[cursor.length - 1 - cursor.index] - offset].code - keyValue).toChar()
                    cursor.index++
                }
                return String(decoded)
            }
            // Requires bytesText; the signed byte plus offset must land inside the table.
            val source = bytes!!
            cursor.length = source.size
            val decoded = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                // Here the offset is added rather than subtracted, unlike the char and int paths.
                decoded[cursor.index] =
                    (table!![source[cursor.length - 1 - cursor.index] + offset].code - keyValue).toChar()
                invokeCached(1608018732, {
                    val classId = 1774 - Color.argb(0, 0, 0, 0)
                    val charArg = (29455 + ImageFormat.getBitsPerPixel(0)).toChar()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    (LookupTables.resolveClass(classId, charArg, 19 + zoomControlsTimeout.compareTo(0L)) as Class<*>)
                        .getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            return String(decoded)
        }

        // Builds a reflective method name from the embedded name bytes
        private fun decodeName(seed: Int, offset: Int, length: Int): String {
            // Output holds 3 * length + 1 bytes: the first is 120 - seed and each later byte adds
            // the next data byte to the previous one.
            var value = 120 - seed
            var index = 0
            val last = 3 * length
            val data = nameBytes
            var position = 3 * offset + 4
            val out = ByteArray(last + 1)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (data == null) {
                previous = last
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[index] = value.toByte()
                    // Checked before the increment, so the return comes right after out[last] is
                    // written; length 0 yields one byte.
                    if (index == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    previous = value
                    // position is read before it is advanced, so the first delta is data[3 *
                    // offset + 4].
                    delta = data!![position].toInt()
                    emit = false
                    continue
                }
                // Advancing here moves to the next data byte for the following emit step.
                position++
                value = previous + delta
                emit = true
            }
        }
    }
}
