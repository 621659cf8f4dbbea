/*
 * Buffers location events in the SDS entity store and uploads them in batches. onMessage stores
 * each event under the mutex and counts it; polls and connectivity changes reach startSync2, which
 * sends up to maxConnections events as a SessionPayload while the running flag blocks another
 * start. On success launchSync deletes the sent batch and records the sync time that checkSchedule
 * compares with the retention expiry, and PassSyncAction maps each result code to a pass-status
 * change, a re-poll or a failure report. Names and log text are built at run time by decoder
 * objects whose helper methods are loaded reflectively and cached by integer key.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.ip.OrigoLocationErrorCodes
import com.strings.cipher.CipherState
import com.strings.cipher.loader.MethodCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock
import java.lang.reflect.Method
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import android.os.Handler
import android.os.Looper
import android.telephony.cdma.CdmaCellLocation
import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.google.gson.Gson
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.HelperStates
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.IpApiRequestSender
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex
import com.selbevia.origo.ip.helper.OrigoServiceHelper.ServiceStateListener
import com.selbevia.origo.network.provider.IpApiRequestSender.IpApiCallback
import kotlinx.coroutines.launch
import org.slf4j.Logger
import android.os.Process
import com.selbevia.origo.network.event.EventPayload
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import android.os.SystemClock
import android.view.MotionEvent
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.network.event.SessionPayload
import com.selvarel.stream.Range
import com.selbevia.origo.ip.util.OrigoScanParser
import kotlin.Lazy
import com.runtime.strings.DecoderState
import com.runtime.strings.lookup.ClassRegistry
import org.slf4j.LoggerFactory
import android.text.AndroidCharacter
import com.selvarel.stream.IntValue

/**
 * Implements the Origo Service data sync with SDS.
 */
/**
 * Coroutine scope that listens to service state, connectivity and IP API results
 * and runs its work on [Dispatchers.IO].
 */
// This excerpt shows part of the class DataSyncTask. It covers starting a sync run
// when the network is up, submitting the fetched devices, and the shared state they use.
// Members of the class used here and declared in other parts:
//   val mutex: Mutex
//   suspend fun fetchDevices(): List<EventPayload>
//   fun onNothingToSync()
//   fun decodeString(..., length: Int, ..., data: String, out: Array<Any?>)
//   override val coroutineContext: CoroutineContext
@Suppress("Unused")
class DataSyncTask(
    private val sdsClient: SdsEntityStore,
    private val serviceHelper: OrigoServiceHelper,
    private val listener: NetworkStateMonitor,
    private val config: HelperState,
    private val maxConnections: Int,
    private val houseId: Int,
    private val maxFailCount: Int
) : OrigoServiceHelper.ServiceStateListener,
    OrigoServiceHelper.HelperCallback,
    NetworkStateMonitor.ConnectivityListener,
    NetworkStateMonitor.DeregistrationHelper,
    IpApiRequestSender.IpApiCallback,
    CoroutineScope {

    // The parts of this class name its collaborators differently; these read the constructor's.
    private val context: HelperState get() = config
    /**
     * Each alias is a getter, not a stored field, so it reads the constructor property on every
     * access; that is why poller, retryTimer and retry can be declared here although scheduler and
     * retryTask are initialized further down.
     */
    private val orchestratorState: HelperState get() = config
    private val helperState: HelperState get() = config
    private val state: HelperState get() = config
    private val networkStateMonitor: NetworkStateMonitor get() = listener
    private val networkMonitor: NetworkStateMonitor get() = listener
    private val monitor: NetworkStateMonitor get() = listener
    private val orchestrator: OrigoServiceHelper get() = serviceHelper
    private val entityStore: SdsEntityStore get() = sdsClient
    private val poller: RetryTimer get() = scheduler
    private val retryTimer: RetryTimer get() = scheduler
    private val retry: Lazy<Runnable> get() = retryTask

    /**
     * The one caller, startSync2, holds mutex around this call, so reading the stored events
     * cannot interleave with the inserts in onMessage or the delete in launchSync.
     */
    private suspend fun fetchDevices(): MutableList<EventPayload> = getRegisteredSdsDevices()

    /**
     * Under the mutex: saves the entity state to SDS, stores the number of entities read back,
     * reports the expired retention period, restarts the timer and logs the result.
     */
    private val syncEntityState: suspend CoroutineScope.() -> Unit = {
        mutex.withLock {
            // This block runs only through the RETENTION_EXPIRED operation of dispatch. The two
            // decoded names passed to saveAll are computed anew on each run.
            sdsClient.saveAll(
                listOf(
                    decryptString(
                        16 - TextUtils.indexOf("", ""),
                        (98 + View.combineMeasuredStates(0, 0)).toByte(),
                        ""
                    ).intern(),
                    decryptString(
                        15 - (ViewConfiguration.getPressedStateDuration() shr 16),
                        (101 + TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            .let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }).toByte(),
                        ""
                    ).intern()
                )
            )
            // retryCount is overwritten with the number of names the store lists, so after this
            // block it reflects the store rather than the running tally kept by onMessage and
            // launchSync.
            retryCount = (
                sdsClient.listNames(
                    decryptString(
                        16 + Color.blue(0),
                        (97 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                        ""
                    ).intern()
                ).size
            )

            // The retention error is reported while the mutex is still held, before the recount
            // and the log below.
            serviceHelper.reportLocationError(OrigoLocationErrorCodes.ORIGO_RETENTION_PERIOD_EXPIRED)
            // restartTimer only launches a new coroutine, which then waits for this same mutex.
            // Mutex is not reentrant, so that recount starts only after this withLock block
            // returns, and the two do not deadlock.
            restartTimer()
            logger
                .info(
                    decryptString(
                        40 + Color.argb(0, 0, 0, 0),
                        (69 - View.combineMeasuredStates(0, 0)).toByte(),
                        ""
                    ).intern(),
                )
        }
    }

    /**
     * Maps one IP API result code to the follow-up work. It is a nested class, so it can call the
     * task's private members such as pollDelayed, handler and retryTask.
     */
    private class PassSyncAction(
        private val error: OrigoInternalIPApiErrorCodes,
        private val task: DataSyncTask
    ) {
        suspend fun run() {
            when(error){
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED -> {
                    // A revoked pass only updates the status. No poll is re-armed here, so the
                    // next upload waits for another trigger such as a connectivity change or a new
                    // event in onMessage.
                    task.serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.REVOKED)
                }
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED -> {
                    // The data-sync action and the re-armed poll come before the status change, so
                    // the next poll is already queued when the status becomes UPDATED.
                    task.serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                    task.pollDelayed()
                    task.serviceHelper.updatePassStatus(OrigoServiceHelper.PassStatus.UPDATED)
                }
                // pollDelayed queues retryTask before stopOnInvalidDateTime stops the location
                // handle, and nothing in this branch removes that queued poll.
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME ->{
                    task.pollDelayed()
                    task.stopOnInvalidDateTime()
                }
                // Reading retryTask.value creates the Runnable on first use. Removing it cancels
                // any queued poll, and the RetryTimer then decides through scheduleNext when the
                // next attempt happens.
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_NOT_REACHED_TEMPORARILY -> {
                    task.handler.removeCallbacks(task.retryTask.value)
                    task.scheduler.scheduleNext()
                }
                // Success re-arms the regular poll. The deletion of the sent batch happens
                // separately, in launchSync, which onResult starts.
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR ->{
                    task.serviceHelper.performAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
                    task.pollDelayed()
                }
                else -> {
                   // Every code not listed above falls through to onSyncFailed, which reports
                   // ORIGO_LOCATION_DATA_SYNC_FAILED and restarts the helper if it is running.
                   task.onSyncFailed()
                }
            }
        }
    }

    /**
     * The logger name is a decoded prefix followed by the simple class name. It is built once per
     * instance, during construction, before the fields declared below are set.
     */
    private val logger = OrigoLogger.getLoggerFactory()
        .getLogger(run {
            // The sign of the zoom controls timeout (-1, 0 or 1) is added to 10, and
            // decodeStringChunks keeps that many characters of its output.
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val decoded = arrayOfNulls<Any>(1)
            decodeStringChunks("",
                10 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), decoded)
            (decoded[0] as String).intern()
        } + DataSyncTask::class.simpleName)

    /**
     * Set while an upload is being prepared or awaited. startSync2 returns early while it is set,
     * and only stopInternal and onDeregisterError clear it.
     */
    private var running = false
    /**
     * A SupervisorJob, so a child coroutine that fails does not cancel its siblings or the scope.
     * isActive replaces it once it is no longer active.
     */
    private var job = SupervisorJob()
    /**
     * Not reentrant, so code that holds it must not call syncCoroutine directly; syncEntityState
     * launches the recount through restartTimer instead.
     */
    private val mutex = Mutex()
    /**
     * Count of stored events. onMessage adds one per event, launchSync subtracts the size of the
     * sent batch, and syncCoroutine and syncEntityState overwrite it with a fresh count from the
     * store. onMessage stops storing once it reaches 864000.
     */
    private var retryCount = 0
    /**
     * Size of the batch in flight. submitRecords sets it, and launchSync deletes that many entries
     * and then zeroes it.
     */
    private var errorCount = 0
    private var active = false

    private val clientId = 125
    /**
     * Bound to the main looper, so retryTask, and with it scheduleCheck and requestSync, run on
     * the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The only calls made on it in this class are scheduleNext, after a temporary server failure
     * or from cancel, and reset, after a successful upload or from deregister.
     */
    private val scheduler = RetryTimer(this, HelperStates.DEFAULT)

    /**
     * Registers with the network monitor during construction. retryTask, isSyncing, failCount and
     * started are declared below, so their initializers run only after this block.
     */
    init {
        isActive()
    }

    /**
     * The SYNCHRONIZED lazy keeps one Runnable instance. Handler.removeCallbacks matches by
     * identity, so pollDelayed and PassSyncAction can cancel a queued poll only because it is the
     * same object that was posted.
     */
    private val retryTask: Lazy<Runnable> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::createTask)

    /**
     * Each poll logs a decoded message, then runs scheduleCheck so an expired retention period is
     * handled first, then requestSync to start an upload if none is running.
     */
    private fun createTask() : Runnable = Runnable {
        val decoded = arrayOfNulls<Any>(1)
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // The sign of the converted degrees is folded into the second argument in the same way as
        // the other platform values; the decoded text is stored in decoded[0].
        RetryTaskCipher.decryptText(
            -1314723169 + ExpandableListView.getPackedPositionChild(0L),
            -536846824 - (if (convertQuartSecToDecDegrees > 0.0) 1
                else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
            -87 + (ViewConfiguration.getTouchSlop() shr 8),
            (-26 + View.getDefaultSize(0, 0)).toShort(),
            (25 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
            decoded
        )
        logger.info((decoded[0] as String).intern())
        // scheduleCheck and requestSync both go through dispatch. Any coroutines they start take
        // mutex, so the retention work and the upload's fetch do not overlap.
        scheduleCheck()
        requestSync()
    }

    /** Registers for connectivity changes and replaces the job when it is no longer active. */
    fun isActive() {
        // Adds this task to the network monitor each time it is called.
        listener.addListener(this)
        // A cancelled or completed job would make every later launch start already cancelled.
        // coroutineContext reads job on each access, so the new SupervisorJob takes effect at
        // once.
        if (!job.isActive) {
            job = SupervisorJob()
        }
    }

    /**
     * A getter rather than a stored value, so launch always uses the current job, including one
     * swapped in by isActive.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onConnectionChanged(connected: Boolean) {
        // The connected flag is only logged. Whether an upload starts is decided again by
        // listener.isConnected in startSync2.
        onConnectivityChanged(connected)
    }

    override fun onResult(
        success: OrigoInternalIPApiErrorCodes,
        message: String
    ) {
        // A batch the backend took is dropped from the store; the code then picks the next step.
        if (success == OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR) launchSync() else stopInternal()
        // PassSyncAction runs in its own coroutine, separate from the one launchSync starts, so
        // the batch deletion and the follow-up actions may run in either order on Dispatchers.IO.
        launch { PassSyncAction(success, this@DataSyncTask).run() }
    }

    /** Decodes the encrypted log text of the scheduled runnable. */
    private object RetryTaskCipher {
        /**
         * Seed state for decryptText. The shown code only reads these seeds, so each call resolves
         * the same helper methods and offsets.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed = 14
        private var indexSeed = 407150950
        private var lengthSeed = 1444525182
        private var builderSeed = 1239815775
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null

        /**
         * Works in three stages. A reflective call turns lengthArg into the character count, where
         * -1 means the count must be read from the encoded table. A second call prepares slot and
         * gives the first character. Each remaining character is derived from the previous one
         * while the table is walked backwards, and the finished text goes to out[0].
         */
        fun decryptText(start: Int, builderArg: Int, lengthArg: Int, shift: Short, mask: Byte, out: Array<Any?>) {
            val slot = IndexSymbolPair()
            val builder = StringBuilder()
            var length = try {
                // Helper methods are cached in ReflectiveBridge.methodCache under fixed integer
                // keys, so class and name are resolved only on the first call. The key -89496303
                // is shared with the lookup further down.
                val method = (ReflectiveBridge.methodCache.get(-89496303) ?: run {
                    val type = ReflectiveBridge.loadClass(18 - TextUtils.indexOf("", '0'),
                        (7648 - TextUtils.getOffsetBefore("", 0)).toChar(), 572 - Color.green(0)) as Class<*>
                    // methodNameSeed is 14, so seed is 14 and 3 = 2 and offset is 0, which
                    // decodeMethodName turns into a one-byte name.
                    val seed = (methodNameSeed and 3).toByte()
                    val offset = (seed - 2).toByte()
                    val found = type.getMethod(decodeMethodName(seed.toInt(), offset, offset.toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectiveBridge.methodCache.put(-89496303, found)
                    found
                }) as Method
                // Method.invoke wraps anything the helper throws in an InvocationTargetException.
                // The catch rethrows that cause, so callers see the helper's own exception.
                method.invoke(null, lengthArg, lengthSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A result of -1 means the count is not given directly and must be looked up in
            // encodedBytes or encodedShorts.
            val fromTable = length == -1
            if (fromTable) {
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    // Each table byte is mapped through the helper cached as 64917061 into a local
                    // copy; the encodedBytes field itself is not changed.
                    for (position in table.indices) {
                        decoded[position] = try {
                            val method = (ReflectiveBridge.methodCache.get(64917061) ?: run {
                                val classLength = 27 - Color.green(0)
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectiveBridge.loadClass(classLength,
                                    (29692 + (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)).toChar(),
                                    374 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
                                // 14 ushr 2 is 3, so offset is 0 and the name again has one byte.
                                val seed = (methodNameSeed ushr 2).toByte()
                                val offset = (seed - 3).toByte()
                                val found = type.getMethod(decodeMethodName(seed.toInt(), offset, offset.toShort()),
                                    Int::class.javaPrimitiveType)
                                ReflectiveBridge.methodCache.put(64917061, found)
                                found
                            }) as Method
                            method.invoke(null, table[position].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = decoded
                }
                length = if (table != null) {
                    // The count is read from the encodedBytes field, not from the mapped copy. The
                    // copy only decides, by being non-null, that the byte table is used.
                    val bytes = encodedBytes
                    val position = try {
                        val method = (ReflectiveBridge.methodCache.get(-89496303) ?: run {
                            val type = ReflectiveBridge.loadClass(
                                19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (7648 + Color.alpha(0)).toChar(), 572 - Color.argb(0, 0, 0, 0)) as Class<*>
                            val seed = (methodNameSeed and 3).toByte()
                            val offset = (seed - 2).toByte()
                            val found = type.getMethod(decodeMethodName(seed.toInt(), offset, offset.toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(-89496303, found)
                            found
                        }) as Method
                        // The helper turns start and indexSeed into the table position that holds
                        // the count.
                        method.invoke(null, start, indexSeed) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    ((bytes!![position].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                        + (lengthSeed.toLong() xor 0xbb1dfb05619b404L).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![start + (indexSeed.toLong() xor 0xbb1dfb05619b404L).toInt()].toLong()
                        xor 0xbb1dfb05619b404L).toInt().toShort()
                        + (lengthSeed.toLong() xor 0xbb1dfb05619b404L).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips decoding, so out[0] receives an empty string.
            if (length > 0) {
                // The read position starts at the end of the segment and moves backwards, with one
                // more step when the count came from the table.
                slot.index = start + length - 2 + (indexSeed.toLong() xor 0xbb1dfb05619b404L).toInt() +
                    (if (fromTable) 1 else 0)
                val target = try {
                    val method = (ReflectiveBridge.methodCache.get(1964651894) ?: run {
                        val classLength = 20 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val key = ExpandableListView.getPackedPositionType(0L).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectiveBridge.loadClass(classLength, key,
                            1201 + (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)) as Class<*>
                        val seed = 0.toByte()
                        val offset = seed
                        val found = type.getMethod(decodeMethodName(seed.toInt(), offset, offset.toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Any::class.java)
                        ReflectiveBridge.methodCache.put(1964651894, found)
                        found
                    }) as Method
                    // The helper receives slot and the builder and returns the StringBuilder to
                    // append to. The first character appended is whatever slot.current holds after
                    // the call.
                    method.invoke(null, slot, builderArg, builderSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(slot.current.toChar())
                // previous carries the last character, so each following one can be computed
                // relative to it.
                slot.previous = slot.current
                // As at the count lookup, the unmasked copy is used only for its non-null test.
                // The loop below unmasks each byte of the field itself.
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (position in table.indices) {
                        decoded[position] = (table[position].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = table != null
                slot.counter = 1
                // counter starts at 1 because the first character is already appended, so the loop
                // adds length - 1 more; for length 3 it runs with counter 1 and 2. slot.index--
                // reads the table backwards.
                while (slot.counter < length) {
                    if (useBytes) {
                        val value = (encodedBytes!![slot.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                        // Each character is the previous one plus a shifted, masked delta, so one
                        // changed table entry alters every character after it.
                        slot.current = slot.previous + ((value + shift).toByte().toInt() xor mask.toInt())
                    } else {
                        val value = (encodedShorts!![slot.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toShort()
                        slot.current = slot.previous + ((value + shift).toShort().toInt() xor mask.toInt())
                    }
                    builder.append(slot.current.toChar())
                    slot.previous = slot.current
                    slot.counter++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Produces 4 * length + 1 bytes. The first is 106 - seed, and each later byte adds the
         * next methodNameBytes entry to the one before. With length 0, as at every call in this
         * object, only the first byte is produced and the table is never read.
         */
        private fun decodeMethodName(seed: Int, offset: Byte, length: Short): String {
            var value = 106 - seed
            var position = 0
            val source = methodNameBytes
            var last = 4 * length
            last++
            var index = 4 - 4 * offset
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null table the loop takes its computing branch first, so the single byte is
            // index + last instead of 106 - seed; a longer name would reach source!! and throw
            // NullPointerException.
            if (source == null) {
                previous = index
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[position] = value.toByte()
                    if (position == last) {
                        // ISO-8859-1 maps each byte to the character with the same unsigned value.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }
    }

    // Syncs right away when the network is up and the helper is not active; otherwise falls back to dispatch().
    override fun cancel() {
        // Both conditions must hold for the immediate path. When offline, or when the helper state
        // is active, the retry timer schedules the next attempt instead.
        if (listener.isConnected()) {
            if (!context.isActive) {
                launch {
                    // The recount finishes before requestSync runs, because both run one after the
                    // other in one coroutine, and syncCoroutine takes and releases mutex on its
                    // own.
                    syncCoroutine()
                    requestSync()
                }
                return
            }
        }
        scheduler.scheduleNext()
    }

    override fun deregister() {
        // Only resets the retry timer. The network listener registration and the coroutine job are
        // left as they are.
        scheduler.reset()
    }

    override fun onMessage(payload: EventPayload) {
        // The log line is decoded into out[0] before any state changes.
        val out = arrayOfNulls<Any>(1)
        decodeIndexed(null, 127 + TextUtils.indexOf("", ""), null, "", out)
        logger.info((out[0] as String).intern())
        // While the helper reports stopped, the event is dropped, not queued.
        if (!serviceHelper.isStopped()) {
            launch {
                mutex.withLock {
                    // Once the counter has reached its limit, stop instead of storing the event.
                    if (retryCount >= 864000) {
                        // return@launch ends the whole coroutine. withLock still releases the
                        // lock, but the log, recount and poll below are skipped, so a full store
                        // does not re-arm polling.
                        handleStorageFull()
                        return@launch
                    }
                    // The event is stored under the same decoded type name that
                    // getRegisteredSdsDevices loads from, with its timestamp as first argument, so
                    // the next upload picks it up.
                    sdsClient.storeEntity(
                        payload.getTimestamp(),
                        payload,
                        PayloadTextDecoder.decode(
                            16 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (122 + ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                            "",
                        ).intern(),
                    )
                    // Incremented inside the lock, so concurrent onMessage coroutines cannot lose
                    // counts.
                    retryCount += 1
                }
                // retryCount is read after the lock is released, so the logged value may already
                // include events stored by other coroutines.
                logger.info(
                    PayloadTextDecoder.decode(
                        23 + View.getDefaultSize(0, 0),
                        (106 - TextUtils.getTrimmedLength("")).toByte(),
                        "",
                    ).intern() + retryCount
                )
                // The recount then replaces the incremented value with the number of names the
                // store actually lists.
                restartTimer()
                // Every event pushes the pending poll back by config.duration. With a duration of
                // 30000 ms and events at 0 and 10000 ms, the poll runs at 40000 ms, once no event
                // has arrived for one full interval.
                pollDelayed()
            }
        }
    }

    fun checkSchedule() {
        // A timestamp of 0 is treated as no recorded sync, so there is nothing to expire and the
        // poll is simply re-armed.
        val timestamp = orchestratorState.timestamp
        if (timestamp == 0L) {
            pollDelayed()
            return
        }
        // CHECK_TIMESTAMP makes dispatch compare the time since that sync with
        // HelperStates.DEFAULT.expiry, not with a value from config. Only when it is exceeded does
        // RETENTION_EXPIRED launch syncEntityState; otherwise nothing further happens here.
        if (dispatch(
                arrayOf<Any?>(timestamp),
                97074831 * -1446488897,
                -97074831 * 567251493,
                System.currentTimeMillis().toInt(),
            ) as Boolean
        ) {
            dispatch(
                arrayOf<Any?>(this),
                -173816539 * 2056679947,
                173816539 * 2056679947,
                System.identityHashCode(this),
            )
        }
    }

    /**
     * Set by onSyncRequested and cleared by onSyncFailed and stopOnInvalidDateTime.
     */
    private var isSyncing: Boolean = false
    /**
     * Number of stored entries counted by loadStoredEvents; syncIfAllowed compares it with
     * maxFailCount.
     */
    private var failCount: Int = 0
    private var started: Boolean = false

    /**
     * Reports an invalid date and time and stops the location handle.
     */
    fun stopOnInvalidDateTime() {
        // The error is reported before the flag is cleared and before the location handle is
        // stopped through the global OrigoMobileKeysApi instance.
        serviceHelper.reportError(OrigoLocationErrorCodes.ORIGO_INVALID_DATE_TIME)
        isSyncing = false
        val api = OrigoMobileKeysApi.getInstance()
        val handle = api.getMobileKeys()
        val handleE = handle.getOrigoLocationHandle()
        handleE.stop()
    }

    fun requestSync() {
        // dispatch looks only at the operation code, REQUEST_SYNC here, which calls startSync2.
        // The third and fourth arguments are not read.
        dispatch(arrayOf<Any?>(this), 1719199255 * 1968912618, -1719199255 * 573816999, System.identityHashCode(this))
    }

    /**
     * Reloads the stored entities under the lock and keeps their count.
     */
    fun loadStoredEvents() {
        // Runs in a coroutine, so failCount changes only after it gets the lock; a syncIfAllowed
        // call made right after this may still see the old value.
        launch {
            mutex.withLock {
                var out = arrayOfNulls<Any>(1)
                LoadEventsText.decode("", "", "",
                    (44878 - KeyEvent.normalizeMetaState(0)).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L), out)
                // The result of the first listing is not kept. Only the second listing, decoded
                // with a different mask and offset, sets failCount.
                entityStore.listNames((out[0] as String).intern())
                val uptimeMillis = SystemClock.uptimeMillis()
                out = arrayOfNulls(1)
                // The sign of the uptime (-1, 0 or 1) is subtracted from 1 to give the offset
                // argument.
                LoadEventsText.decode("", "", "",
                    (44878 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                    1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1), out)
                val events = entityStore.listNames((out[0] as String).intern())
                failCount = events.size
            }
        }
    }

    fun onRequestFailed(errorCode: OrigoInternalIPApiErrorCodes, response: String) {
        // The error code is logged by name, then the failure handling runs on Dispatchers.IO
        // rather than on the caller's thread.
        launch {
            logger.info(errorCode.toString())
            onSyncFailed()
        }
    }

    override fun onSyncFailed() {
        // Clears the sync flags and reports the failure. running is left unchanged, since only
        // stopInternal and onDeregisterError clear it.
        isSyncing = false
        started = false
        serviceHelper.reportError(OrigoLocationErrorCodes.ORIGO_LOCATION_DATA_SYNC_FAILED)
        // The helper is restarted only when it is running; a stopped helper stays stopped.
        if (serviceHelper.isRunning()) {
            serviceHelper.restart()
        }
    }

    override fun onSyncRequested() {
        // Marks a sync as wanted and tries to start one; startSync2 still returns early when
        // offline or already running.
        isSyncing = true
        startSync2()
    }

    fun onConnectivityChanged(connected: Boolean) {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        // The sign of the timeout is added to 15 to give the number of characters kept from
        // decodeStringChunks.
        decodeStringChunks("", 15 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), out)
        logger.apply {
            // The capacity of 21 only sizes the builder at first; longer text still fits.
            info(StringBuilder(21)
                .append((out[0] as String).intern())
                .append(connected)
                .toString())
        }
        // The connectivity flag is not passed on; syncIfAllowed and startSync2 decide on their own
        // checks.
        syncIfAllowed()
    }

    private fun restartSync() {
        // RESTART_SYNC makes dispatch call launchSync, the same path a successful upload takes.
        dispatch(arrayOf<Any?>(this), -1483914467 * 2093352623, 1483914467 * 672088336, System.identityHashCode(this))
    }

    // Below the failure limit a sync only runs while the service helper is running.
    private fun syncIfAllowed() {
        // With maxFailCount 3, a failCount of 1 starts a sync only while the helper is running,
        // but a failCount of 5 starts one in any case. Both branches still pass the connectivity
        // and running checks in startSync2.
        if (failCount < maxFailCount) {
            if (serviceHelper.isRunning()) {
                startSync2()
            }
        } else {
            startSync2()
        }
    }

    private lateinit var syncTask: Job

    // Starts one sync run when the monitor reports ready and no run is in progress.
    private fun startSync2() {
        if (!listener.isConnected()) return
        // This check and the set below stop a second upload from starting while one is pending.
        // running stays set until stopInternal, which is reached for an empty batch or after
        // onResult.
        if (running) return
        running = true
        // The start time is only logged.
        val now = OrigoScanParser.now()
        val out = arrayOfNulls<Any>(1)
        decodeIndexed(null, 127 + (ViewConfiguration.getScrollBarSize() shr 8), null, "", out)
        logger.info((out[0] as String).intern() + now)

        launch {
            val devices: List<EventPayload>
            // The batch is read under the lock, so it cannot interleave with inserts from
            // onMessage or the delete in launchSync. submitRecords runs after the lock is
            // released.
            mutex.withLock {
                devices = fetchDevices()
            }
            if (devices.isNotEmpty()) {
                submitRecords(devices)
            } else {
                // An empty store ends the run at once by clearing running, so the next trigger can
                // start a new one.
                stopInternal()
            }
        }
    }

    private fun submitRecords(data: List<EventPayload>) {
        // Recorded so launchSync can delete exactly the entries sent. A batch of 5 gives
        // errorCount 5, and on success deleteEntry receives 5 and retryCount drops by 5.
        errorCount = data.size
        // Token, device id and session id are read from config when the batch is sent.
        val of = SessionPayload(tid = config.token, pid = config.deviceId, data = data)
        // An instance is created and discarded; the request goes through the static entry point.
        IpApiRequestSender
        // This task is the callback, so the reply reaches its IpApiCallback methods; until then
        // running stays set.
        IpApiRequestSender.sendRequest(
            url = config.sessionId,
            payload = of,
            callback = this,
        )
    }

    /**
     * Flags the helper state and reports [OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED]
     * when the state is not yet connected.
     */
    private fun handleStorageFull() {
        // counter and counterB are companion fields shared by every instance and kept in 0..127 by
        // the modulo.
        val next = counter + 97
        counterB = next % 128
        // Nothing is reported while the state already counts as connected; onMessage still returns
        // without storing the event in that case.
        if (!config.isConnected()) {
            val branch = counterB + 37
            counter = branch % 128
            // Both branches set the state enabled and report ORIGO_MAX_STORAGE_REACHED. They
            // differ only in the offset passed to decodeIndexed for the log text.
            if (branch % 2 != 0) {
                config.setEnabled(true)
                serviceHelper.reportLocationError(OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED)
                val decoded = arrayOfNulls<Any>(1)
                decodeIndexed(null, 81 - ExpandableListView.getPackedPositionGroup(0L), null, "", decoded)
                logger.info((decoded[0] as String).intern())
            } else {
                config.setEnabled(true)
                serviceHelper.reportLocationError(OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED)
                val decoded = arrayOfNulls<Any>(1)
                decodeIndexed(null, 127 + ExpandableListView.getPackedPositionGroup(0L), null, "", decoded)
                logger.info((decoded[0] as String).intern())
            }
        }
    }

    private fun onDeregisterError() {
        val next = counterB + 91
        counter = next % 128
        if (next % 2 != 0) {
            serviceHelper.isStarted()
            throw NullPointerException()
        }
        // When the helper is not started, only running is cleared. Otherwise the helper is stopped
        // and running is left set.
        if (!serviceHelper.isStarted()) {
            running = false
            return
        }
        serviceHelper.stop()
        val after = counter + 77
        counterB = after % 128
        if (after % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    private fun launchSync() {
        // The coroutine does the store work; the counter update at the end of this function runs
        // right away, before the coroutine does.
        launch {
            var timestamp = 0L
            // Deletion, count adjustment, timer reset and timestamp all happen under one lock, so
            // onMessage cannot store an event in between.
            mutex.withLock {
                val decoded = arrayOfNulls<Any>(1)
                decodeSyncString(null, 127 + (ViewConfiguration.getKeyRepeatDelay() shr 16), null, "", decoded)
                // deleteEntry receives the size of the batch that submitRecords sent.
                sdsClient.deleteEntry(errorCount, (decoded[0] as String).intern())
                // With 12 stored events and a batch of 5, retryCount becomes 7.
                retryCount = retryCount - errorCount
                // Zeroed, so a second success cannot subtract the same batch twice.
                errorCount = 0
                scheduler.reset()
                // The time is taken inside the lock and written to config only after the lock is
                // released.
                timestamp = OrigoScanParser.now()
            }
            // running is cleared after the lock is released, so a new upload can begin while
            // config is still being updated.
            stopInternal()
            config.setEnabled(false)
            // checkSchedule later measures the retention expiry from this timestamp.
            config.setTimestamp(timestamp)
            // Read without the lock, so the logged count may already include new events.
            val count = retryCount
            val builder = StringBuilder(42)
            val positionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            val decoded = arrayOfNulls<Any>(1)
            decodeSyncString(null, 126 - (if (positionForChild < 0L) -1 else if (positionForChild == 0L) 0 else 1), null, "", decoded)
            logger.info(builder.append((decoded[0] as String).intern()).append(count).toString())
        }
        val next = counter + 103
        counterB = next % 128
    }

    private fun ensureInitialized() {
        // Issues RETENTION_EXPIRED directly, which launches syncEntityState without the age test
        // in checkSchedule.
        dispatch(arrayOf<Any>(this), -173816539 * 2056679947, 173816539 * 2056679947, System.identityHashCode(this))
    }

    /**
     * Created on first access; when run it launches the recount through restartTimer.
     */
    private val retryRunnable: Runnable by lazy {
        Runnable {
            restartTimer()
        }
    }

    // Routed through the class's member dispatcher.
    private fun scheduleCheck() {
        // SCHEDULE_CHECK makes dispatch call checkSchedule.
        dispatch(arrayOf<Any?>(this), -1224134035 * 1150493825, 1224134035 * -1417811623, System.identityHashCode(this))
    }

    private fun notifyStatus() {
        serviceHelper.notifyAction(OrigoServiceHelper.ActionType.LOCATION_DATA_SYNC)
    }

    /**
     * Launches the recount and returns its Job; the callers in this class do not wait for it.
     */
    private fun restartTimer(): Job = launch { syncCoroutine() }

    private suspend fun syncCoroutine() {
        // Takes mutex itself, so it must be launched, not called, from code that already holds the
        // lock.
        mutex.withLock {
            val events = sdsClient.listNames(
                SyncTextDecoder.decode(
                    "", "", "",
                    (40913 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    -1 - TextUtils.indexOf("", '0', 0, 0)
                )
            )
            // retryCount is replaced by the number of listed names, removing any drift between the
            // running tally and the store.
            retryCount = events.size
            logger.info(
                SyncTextDecoder.decode("", "", "", Color.green(0).toChar(), TextUtils.getCapsMode("", 0, 0)) + retryCount
            )
        }
    }



    /**
     * A retry from the timer starts a sync through requestSync, which still applies the
     * connectivity and running checks.
     */
    override fun onRetry() = requestSync()

    /**
     * When retries run out, the failure path is the same as for an error result.
     */
    override fun onRetriesExhausted() = onSyncFailed()

    private fun stopInternal() {
        // Only clears running; the batch count and the other flags are left as they are.
        running = false
    }

    /** Polls again after the sync interval; a poll already waiting is replaced. */
    private fun pollDelayed() {
        // Removing first means at most one poll from this task is ever queued, since this is the
        // only place that posts it. postDelayed takes config.duration as milliseconds.
        handler.removeCallbacks(retryTask.value)
        handler.postDelayed(retryTask.value, config.duration)
    }

    /** The stored events, at most [maxConnections] a batch, under the type [onMessage] stores them with. */
    private suspend fun getRegisteredSdsDevices(): MutableList<EventPayload> =
        sdsClient.loadValues(
            maxConnections,
            PayloadTextDecoder.decode(
                16 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (122 + ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                "",
            ).intern(),
        ).mapTo(mutableListOf()) { Gson().fromJson(it, EventPayload::class.java) }

    companion object {
        /**
         * The products overflow Int and are compared only for equality. Call sites use the same
         * expressions, so 1719199255 * 1968912618 in requestSync equals REQUEST_SYNC.
         */
        private const val REQUEST_SYNC = 1719199255 * 1968912618
        private const val RESTART_SYNC = -1483914467 * 2093352623
        private const val RETENTION_EXPIRED = -173816539 * 2056679947
        private const val SCHEDULE_CHECK = -1224134035 * 1150493825
        private const val CHECK_TIMESTAMP = 97074831 * -1446488897

        // The member dispatcher: args[0] is the task (or the last sync time for CHECK_TIMESTAMP).
        @JvmStatic
        fun dispatch(args: Array<out Any?>, op: Int, arg: Int, seed: Int): Any? {
            // Tested first because for this operation args[0] is a Long, and the DataSyncTask cast
            // below would throw for it.
            if (op == CHECK_TIMESTAMP) {
                // With a sync at 4000 ms, now at 10000 ms and an expiry of 5000 ms, the elapsed
                // 6000 is greater than 5000, so the result is true.
                return System.currentTimeMillis() - (args[0] as Long) > HelperStates.DEFAULT.expiry
            }
            val task = args[0] as DataSyncTask
            // An unknown code does nothing and returns null; arg and seed are never read.
            when (op) {
                REQUEST_SYNC -> task.startSync2()
                RESTART_SYNC -> task.launchSync()
                // syncEntityState is a suspend lambda with a CoroutineScope receiver, so it is
                // passed as the block of launch and runs in the task's scope.
                RETENTION_EXPIRED -> task.launch(block = task.syncEntityState)
                SCHEDULE_CHECK -> task.checkSchedule()
            }
            return null
        }

        private var keyCharFirst: Char = '\u0000'

        private var keyCharSecond: Char = '\u0000'

        private var keyCharThird: Char = '\u0000'

        private var keyCharFourth: Char = '\u0000'

        private var cipherTable: CharArray? = null

        private var cipherFlag = false

        /**
         * Shared by all instances. handleStorageFull, onDeregisterError and launchSync update it,
         * and % 128 keeps it in 0..127.
         */
        private var counter = 0

        private var counterB = 0

        private var decodeCounter = 0

        private var decodeCounterB = 0

        private var nameBytes: ByteArray? = null

        private var nameBase = 0

        /**
         * Table for decodeSyncString; each call maps it into a local copy and leaves the field
         * unchanged.
         */
        private var syncTable: CharArray? = charArrayOf()

        /**
         * Passed to a reflective helper to get the value subtracted from each decoded character.
         */
        private var syncSeed = 1585976011

        private var syncUseChars = true

        /**
         * syncUseBytes is true, so decodeSyncString takes its byte path; syncUseChars picks
         * between the index and character paths only when that flag is false.
         */
        private var syncUseBytes = true

        private var syncDecodeCounter = 0

        private var syncDecodeCounterB = 1

        /**
         * decodeSyncName reads this table only for names longer than one byte.
         */
        private var syncNameBytes: ByteArray? = byteArrayOf()

        private var syncNameBase = 224

        /** Throws the cause of a failed reflective call, or the failure itself when it has none. */
        private fun rethrowCause(error: Throwable): Nothing {
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        /** Decodes an obfuscated string used by the sync coroutine and stores it in out[0]. */
        private fun decodeSyncString(chars: String?, offset: Int, indices: IntArray?, bytes: String?, out: Array<Any?>) {
            // Picks one of three paths from the companion flags, not from which arguments are
            // non-null: syncUseBytes first, then syncUseChars. Every path reverses the input and
            // maps each element through the table, at element + offset on the byte path and
            // element - offset on the other two, minus key.
            var step = syncDecodeCounter + 7
            syncDecodeCounterB = step % 128
            var encodedBytes: ByteArray? = null
            if (bytes != null) {
                step = syncDecodeCounter + 59
                syncDecodeCounterB = step % 128
                encodedBytes = (bytes as java.lang.String).getBytes("")
            }
            var encodedChars: CharArray? = null
            if (chars != null) {
                step = syncDecodeCounterB + 91
                syncDecodeCounter = step % 128
                encodedChars = chars.toCharArray()
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
            }
            val range = Range()
            var table = syncTable
            // Each table character is mapped through the helper cached as -682636429; only the
            // local copy changes.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (position in table.indices) {
                    val source = table[position]
                    val converted: Char
                    try {
                        val cached = ReflectiveBridge.methodCache[-682636429]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val loaded = (ReflectiveBridge.loadClass(19
                                    + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                    (35112 + View.resolveSize(0, 0)).toChar(), 1394 + Color.red(0)) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(-682636429, loaded)
                            method = loaded
                        }
                        converted = (method as Method).invoke(null, source.code) as Char
                    } catch (error: Throwable) {
                        rethrowCause(error)
                    }
                    mapped[position] = converted
                }
                table = mapped
            }
            val seed = syncSeed
            val key: Int
            try {
                val cached = ReflectiveBridge.methodCache[-1269009082]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val loaded = ReflectiveBridge.loadClass(21
                            - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            1101 - (ViewConfiguration.getEdgeSlop() shr 16)) as Class<*>
                    val first: Byte = 1
                    val second = (-first).toByte()
                    // first is 1 and second is -1, so the count argument second + 1 is 0 and
                    // decodeSyncName returns a one-byte name built from first alone.
                    val resolved = loaded.getMethod(decodeSyncName(first, second.toShort(), (second + 1).toByte().toShort()), Int::class.javaPrimitiveType)
                    ReflectiveBridge.methodCache.put(-1269009082, resolved)
                    method = resolved
                }
                // key is derived once per call from syncSeed and subtracted from every output
                // character.
                key = (method as Method).invoke(null, seed) as Int
            } catch (error: Throwable) {
                rethrowCause(error)
            }
            if (syncUseBytes) {
                // The input is read from the end: for bytes b0, b1, b2, decoded[0] comes from b2
                // and decoded[2] from b0. Bytes are signed, so values above 127 count as negative
                // when offset is added.
                val source = encodedBytes!!
                range.end = source.size
                val decoded = CharArray(range.end)
                range.index = 0
                // This loop does not increment range.index itself; the helper call below receives
                // range on every pass.
                while (range.index < range.end) {
                    decoded[range.index] = table!![source[range.end - 1 - range.index] + offset] - key
                    try {
                        val cached = ReflectiveBridge.methodCache[1793570052]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val loaded = ReflectiveBridge.loadClass(19
                                    - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (2982 + (android.os.Process.myPid() shr 22)).toChar(),
                                    1220 - KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val resolved = loaded.getMethod(decodeSyncName(first, second.toShort(), (second + 1).toByte().toShort()), Any::class.java,
                                    Any::class.java)
                            ReflectiveBridge.methodCache.put(1793570052, resolved)
                            method = resolved
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (error: Throwable) {
                        rethrowCause(error)
                    }
                }
                out[0] = String(decoded)
                return
            }
            // On the index path, range.index is incremented directly in the loop.
            if (!syncUseChars) {
                val source = indices!!
                range.end = source.size
                val decoded = CharArray(range.end)
                range.index = 0
                while (range.index < range.end) {
                    decoded[range.index] = table!![source[range.end - 1 - range.index] - offset] - key
                    range.index++
                }
                out[0] = String(decoded)
                return
            }
            step = syncDecodeCounterB + 71
            syncDecodeCounter = step % 128
            val source = encodedChars!!
            range.end = source.size
            val decoded = CharArray(range.end)
            range.index = 0
            while (range.index < range.end) {
                decoded[range.index] = table!![source[range.end - 1 - range.index].code - offset] - key
                try {
                    val cached = ReflectiveBridge.methodCache[1793570052]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val classIndex = 19 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val loaded = ReflectiveBridge.loadClass(classIndex,
                                (2981 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                1222 + TextUtils.lastIndexOf("", '0')) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val resolved = loaded.getMethod(decodeSyncName(first, second.toShort(), (second + 1).toByte().toShort()), Any::class.java,
                                Any::class.java)
                        ReflectiveBridge.methodCache.put(1793570052, resolved)
                        method = resolved
                    }
                    (method as Method).invoke(null, range, range)
                } catch (error: Throwable) {
                    rethrowCause(error)
                }
            }
            val result = String(decoded)
            step = syncDecodeCounterB + 17
            syncDecodeCounter = step % 128
            if (step % 2 != 0) {
                throw NullPointerException()
            }
            out[0] = result
        }

        /** Builds a reflective method name from the encoded name bytes. */
        private fun decodeSyncName(seed: Byte, start: Short, count: Short): String {
            // Builds 1 - 2 * count bytes starting from 3 * seed + 112, each later byte subtracting
            // the next table entry from the one before. Both calls here pass count 0, which gives
            // a one-byte name and reads no table entry.
            var index = start.toInt()
            var value = 3 * seed
            value += 112
            var written = 0
            var last = 1 - 2 * count
            index += 4
            val source = syncNameBytes
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = index
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written] = value.toByte()
                    if (written++ == last) {
                        // Each byte becomes one character with a zero high byte.
                        return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    index++
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }
        /**
         * lateinit: decodeName reads it on every call and decodeStringChunks on a cache miss, so
         * initKeys must run before either.
         */
        lateinit var keyBytes: ByteArray
        /**
         * 0 until initKeys sets it to 139; the name lengths below are derived from it.
         */
        var keySeed = 0
        var charTable = charArrayOf()
        var charKeyA = 0.toChar()
        var charKeyB = 0.toChar()
        var charKeyC = 0.toChar()
        var initialized = false
        var cursorA = 0
        var cursorB = 0

        // Routed through the class's member dispatcher.
        private fun checkTimestamp(value: Long): Boolean =
            dispatch(arrayOf<Any?>(value), 97074831 * -1446488897, -97074831 * 567251493, System.currentTimeMillis().toInt()) as Boolean
        private var decodeKeyT: Char = 0.toChar()
        private var useByteMode: Boolean = false
        private var offset: Int = 0

        /**
         * As in decodeSyncString, the path depends on the companion flags useByteMode and
         * initialized rather than on which arguments are given: byte path, then index path, then
         * character path. Each reverses its input, looks up element + shift or element - shift in
         * the table and subtracts an adjustment that a helper derives from offset.
         */
        private fun decodeIndexed(key: String?, shift: Int, codes: IntArray?, encrypted: String?, result: Array<Any?>) {
            var encodedBytes: ByteArray? = null
            if (encrypted != null) {
                val counter = cursorA + 85
                cursorB = counter % 128
                // ISO-8859-1 turns each char of the input into one byte holding the same low eight
                // bits.
                encodedBytes = encrypted.toByteArray(Charsets.ISO_8859_1)
            }
            var cipherChars: CharArray? = null
            if (key != null) {
                val counter = cursorA + 71
                cursorB = counter % 128
                if (counter % 2 == 0) {
                    cipherChars = key.toCharArray()
                    // Deliberately fails with a NullPointerException.
                    val missing: Array<Any>? = null
                    missing!!.size
                } else {
                    cipherChars = key.toCharArray()
                }
            }
            val shiftAmount = shift
            val range = Range()

            // charTable starts as an empty array, not null, so this mapping always runs and
            // produces an empty copy in that case.
            var table = charTable
            if (table != null) {
                val counter = cursorB + 91
                cursorA = counter % 128
                val source: CharArray = table
                val size = source.size
                val tableCopy = CharArray(size)
                var i = 0
                val mix = cursorA + 91
                cursorB = mix % 128
                while (i < size) {
                    val ch = source[i]
                    val mapped = try {
                        var method = ReflectiveBridge.cacheByKey[-682636429]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val found = (ReflectiveBridge.dispatchTriple(
                                18 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                (35111 - TextUtils.indexOf("", '0')).toChar(),
                                1394 + TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectiveBridge.cacheByKey[-682636429] = found
                            method = found
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    tableCopy[i] = mapped
                    i++
                }
                // Only the local table is replaced; the shared table stays untouched.
                table = tableCopy
            }

            val chars = table
            // offset is the companion field, initialized to 0; the helper turns it into the value
            // subtracted from each character.
            val delta = offset
            val adjust = try {
                var method = ReflectiveBridge.cacheByKey[-1269009082]
                if (method == null) {
                    val cls = ReflectiveBridge.dispatchTriple(
                        20 - KeyEvent.keyCodeFromString(""),
                        (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        1101 + TextUtils.indexOf("", "", 0)
                    ) as Class<*>
                    // Both name arguments are 0, so decodeName returns a one-byte name.
                    val nameLength = 0.toByte()
                    val nameShift = nameLength
                    val found = cls.getMethod(
                        decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                        Int::class.java
                    )
                    ReflectiveBridge.cacheByKey[-1269009082] = found
                    method = found
                }
                (method as Method).invoke(null, delta) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useByteMode) {
                val bytes = encodedBytes!!
                range.length = bytes.size
                val output = CharArray(range.length)
                range.index = 0
                val counter = cursorB + 31
                cursorA = counter % 128
                while (range.index < range.length) {
                    val step = cursorB + 75
                    cursorA = step % 128
                    output[range.index] = (chars!![bytes[range.length - 1 - range.index] + shiftAmount].code - adjust).toChar()
                    // Advances the range index.
                    try {
                        var method = ReflectiveBridge.cacheByKey[1793570052]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                19 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (2982 + View.combineMeasuredStates(0, 0)).toChar(),
                                1221 + MeasureSpec.getMode(0)
                            ) as Class<*>
                            // keySeed 139 and 7 is 3, so nameShift is 0 and the name has one byte;
                            // this relies on initKeys having set keySeed.
                            val nameLength = (keySeed and 7).toByte()
                            val nameShift = (nameLength - 3).toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.cacheByKey[1793570052] = found
                            method = found
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
                return
            }

            if (!initialized) {
                val indexes = codes!!
                range.length = indexes.size
                val output = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Here range.index is incremented directly; the other two loops do not
                    // increment it themselves.
                    output[range.index] = (chars!![indexes[range.length - 1 - range.index] - shiftAmount].code - adjust).toChar()
                    range.index++
                }
                result[0] = String(output)
            } else {
                val source = cipherChars!!
                range.length = source.size
                val output = CharArray(range.length)
                range.index = 0
                val counter = cursorA + 83
                cursorB = counter % 128
                while (range.index < range.length) {
                    val step = cursorA + 21
                    cursorB = step % 128
                    output[range.index] = (chars!![source[range.length - 1 - range.index].code - shiftAmount].code - adjust).toChar()
                    // Advances the range index.
                    try {
                        var method = ReflectiveBridge.cacheByKey[1793570052]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                19 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (2982 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                1221 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>
                            val nameLength = (keySeed and 7).toByte()
                            val nameShift = (nameLength - 3).toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.cacheByKey[1793570052] = found
                            method = found
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
            }
        }

        /**
         * Processes the key two characters at a time through up to 16 mixing rounds whose helpers
         * are cached by key, then keeps the first shift characters of the result, so shift must
         * not exceed the key length.
         */
        private fun decodeStringChunks(key: String?, shift: Int, result: Array<Any?>) {
            val keyChars: CharArray? = if (key != null) {
                val counter = cursorB + 101
                cursorA = counter % 128
                key.toCharArray()
            } else {
                null
            }
            val shiftAmount = shift

            val j = IntValue()
            // keyChars!! means a null key throws before any output is built.
            val output = CharArray(keyChars!!.size)
            j.value = 0

            val pair = CharArray(2)

            while (j.value < keyChars.size) {
                val round = cursorA + 39
                cursorB = round % 128
                var k: Int
                var step: Int

                // The parity of the shared cursor picks the starting round, 1 on even values and 0
                // on odd, so a pair gets 15 or 16 rounds.
                if (round % 2 == 0) {
                    pair[0] = keyChars[j.value]
                    pair[1] = keyChars[j.value - 0]
                    k = 58224
                    step = 1
                } else {
                    pair[0] = keyChars[j.value]
                    pair[1] = keyChars[j.value + 1]
                    k = 58224
                    step = 0
                }

                // k starts at 58224 and drops by 40503 each round: 17721 after the first round,
                // then -22782.
                while (step < 16) {
                    val mix = cursorA + 93
                    cursorB = mix % 128
                    var temp = pair[1]
                    // The first half mixes pair[0] with k and a key char unmasked from charKeyA;
                    // the helper combines that with the old pair[1] and decodeKeyT to give the new
                    // pair[1].
                    val updatedHigh = (pair[0].code + k) xor
                            ((pair[0].code shl 4) + (charKeyA.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shiftedHigh = pair[0].code ushr 5
                    val keyT = decodeKeyT
                    pair[1] = try {
                        var method = ReflectiveBridge.cacheByKey[-267867185]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectiveBridge.dispatchTriple(
                                26 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1).toChar(),
                                427 - (android.os.Process.myTid() shr 22)
                            ) as Class<*>
                            // keySeed 139 and 0x3e is 10, and nameShift is 0, so decodeName again
                            // yields one byte.
                            val nameLength = (keySeed and 0x3e).toByte()
                            val nameShift = 0.toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectiveBridge.cacheByKey[-267867185] = found
                            method = found
                        }
                        (method as Method).invoke(null, temp.code, updatedHigh, shiftedHigh, keyT.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    temp = pair[0]
                    // The second half mirrors the first with charKeyC and charKeyB, producing the
                    // new pair[0] from the updated pair[1].
                    val updatedLow = (pair[1].code + k) xor
                            ((pair[1].code shl 4) + (charKeyC.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shiftedLow = pair[1].code ushr 5
                    val keyB = charKeyB
                    pair[0] = try {
                        var method = ReflectiveBridge.cacheByKey[-267867185]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                75 - AndroidCharacter.getMirror('0').code,
                                (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                427 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val nameLength = (keySeed and 0x3e).toByte()
                            val nameShift = 0.toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectiveBridge.cacheByKey[-267867185] = found
                            method = found
                        }
                        (method as Method).invoke(null, temp.code, updatedLow, shiftedLow, keyB.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    k -= 40503
                    step++
                }

                // Both characters of the pair are written at j and j + 1. j is not incremented
                // here; the helper below receives j twice.
                output[j.value] = pair[0]
                output[j.value + 1] = pair[1]
                // Advances the chunk index.
                try {
                    var method = ReflectiveBridge.cacheByKey[1019383188]
                    if (method == null) {
                        val cls = ReflectiveBridge.dispatchTriple(
                            19 + TextUtils.getCapsMode("", 0, 0),
                            Color.alpha(0).toChar(),
                            857 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>
                        val nameLength = keyBytes!!.size.toByte()
                        val nameShift = (nameLength - 4).toByte()
                        val found = cls.getMethod(
                            decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectiveBridge.cacheByKey[1019383188] = found
                        method = found
                    }
                    (method as Method).invoke(null, j, j)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // shift is the number of characters kept: with shift 10 only output[0] to output[9]
            // form the result.
            result[0] = String(output, 0, shiftAmount)
        }

        internal fun initKeys() {
            // Must run before decodeName, or a cache miss in decodeStringChunks, reads keyBytes,
            // and before name lengths are derived from keySeed.
            keyBytes = byteArrayOf()
            keySeed = 139
        }

        /**
         * Builds 4 * xor2 + 1 bytes starting from 115 - stage, each later byte adding the next
         * keyBytes entry to the one before. With xor2 0 only that first byte is produced and
         * keyBytes entries are never read.
         */
        private fun decodeName(stage: Int, xor: Short, xor2: Short): String {
            val key = keyBytes
            var last = 4 * xor2
            last++
            var a = 115 - stage
            var i = -1
            var idx = 3 - 2 * xor
            val buf = ByteArray(last)
            last--
            var temp = 0
            var next = 0
            var emit: Boolean
            if (key == null) {
                temp = idx
                next = a
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    idx++
                    i++
                    buf[i] = a.toByte()
                    if (i == last) {
                        // The hibyte constructor with 0 gives each char a zero high byte and the
                        // byte's unsigned value as its low byte.
                        return java.lang.String(buf, 0).toString()
                    }
                    temp = a
                    next = key!![idx].toInt()
                    emit = false
                    continue
                }
                a = temp + next
                emit = true
            }
        }
    }
}

// Byte table from which reflected method names are rebuilt.
private val nameBytes: ByteArray? = byteArrayOf()
private val nameSeed = 253

// Character grid of the string cipher and its width, both still encoded.
private val alphabet: CharArray? = charArrayOf()
/**
 * Once mapped through decodeTableChar, its character code is the grid width used for all row and
 * column arithmetic.
 */
private val gridWidth = '\u57e8'

/**
 * Decodes a cipher string of [length] chars; equal or unpaired chars are shifted back by [key],
 * other pairs are looked up in the character grid.
 */
private fun decryptString(length: Int, key: Byte, encoded: String): String {
    val encodedChars = encoded.toCharArray()
    val state = CipherState()
    // Each grid character is mapped through decodeTableChar into a local copy; the alphabet field
    // keeps its stored form.
    var table = alphabet
    if (table != null) {
        val decodedTable = CharArray(table.size)
        for (index in table.indices) {
            decodedTable[index] = decodeTableChar(
                table[index],
                20 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                AudioTrack.getMinVolume().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }.toChar(),
                916 - TextUtils.getTrimmedLength("")
            )
        }
        table = decodedTable
    }
    // The class arguments differ from those in the grid loop, but decodeTableChar caches under one
    // key, so only the arguments of its first call ever select the method.
    val width = decodeTableChar(
        gridWidth,
        20 - TextUtils.getCapsMode("", 0, 0),
        Gravity.getAbsoluteGravity(0, 0).toChar(),
        916 - TextUtils.getTrimmedLength("")
    ).code
    var count = length
    val decoded = CharArray(count)
    // An odd length decodes the last char alone by subtracting key: length 15 gives count 14,
    // decoded[14] comes from encoded[14], and the pairs cover positions 0 to 13.
    if (count % 2 != 0) {
        count--
        decoded[count] = (encodedChars[count].code - key).toChar()
    }
    // encoded must have at least length characters, since pairs are read two at a time up to
    // count.
    if (count > 1) {
        state.position = 0
        while (state.position < count) {
            state.firstChar = encodedChars[state.position]
            state.secondChar = encodedChars[state.position + 1]
            // A pair of equal characters is not looked up in the grid; both are shifted back by
            // key.
            if (state.firstChar == state.secondChar) {
                decoded[state.position] = (state.firstChar.code - key).toChar()
                decoded[state.position + 1] = (state.secondChar.code - key).toChar()
            } else {
                val column = findColumn(state, width)
                // When the result of findColumn matches the second column, the first index comes
                // from findFirstIndex and the second from the second row and column.
                if (column == state.secondColumn) {
                    val firstIndex = findFirstIndex(state, width)
                    val secondIndex = state.secondRow * width + state.secondColumn
                    decoded[state.position] = table!![firstIndex]
                    decoded[state.position + 1] = table[secondIndex]
                } else if (state.firstRow == state.secondRow) {
                    state.firstColumn = (state.firstColumn + width - 1) % width
                    state.secondColumn = (state.secondColumn + width - 1) % width
                    val firstIndex = state.firstRow * width + state.firstColumn
                    val secondIndex = state.secondRow * width + state.secondColumn
                    decoded[state.position] = table!![firstIndex]
                    decoded[state.position + 1] = table[secondIndex]
                } else {
                    // Otherwise the pair swaps columns and takes the opposite corners of its
                    // rectangle in the grid.
                    val firstIndex = state.firstRow * width + state.secondColumn
                    val secondIndex = state.secondRow * width + state.firstColumn
                    decoded[state.position] = table!![firstIndex]
                    decoded[state.position + 1] = table[secondIndex]
                }
            }
            state.position += 2
        }
    }
    // The XOR with 0x359a comes last and applies to every character alike, including the odd
    // trailing one and the key-shifted pairs.
    for (index in decoded.indices) {
        decoded[index] = (decoded[index].code xor 0x359a).toChar()
    }
    return String(decoded)
}

// Reflective failures are rethrown as their cause when there is one.
private inline fun <T> rethrowingCause(block: () -> T): T =
    try {
        block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }

/**
 * loadMethod runs only on a cache miss, and its result is stored under cacheKey in
 * MethodCache.cache for later calls.
 */
private fun cachedMethod(cacheKey: Int, loadMethod: () -> Method): Method =
    MethodCache.cache[cacheKey] as Method? ?: loadMethod().also { MethodCache.cache[cacheKey] = it }

/**
 * Maps one character through the helper cached as -1177162800; classLength, classKey and
 * classOffset only matter on the call that fills the cache.
 */
private fun decodeTableChar(value: Char, classLength: Int, classKey: Char, classOffset: Int): Char =
    rethrowingCause {
        val method = cachedMethod(-1177162800) {
            (MethodCache.loadClass(classLength, classKey, classOffset) as Class<*>)
                .getMethod(decodeMethodName(0, 0, 3), Int::class.javaPrimitiveType)
        }
        method.invoke(null, value.code) as Char
    }

/**
 * Passes state and width four times each plus a final state to the helper and returns its Int,
 * which decryptString compares with state.secondColumn.
 */
private fun findColumn(state: CipherState, width: Int): Int =
    rethrowingCause {
        val method = cachedMethod(1545048323) {
            (MethodCache.loadClass(
                19 + MeasureSpec.getMode(0),
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                608 - TextUtils.lastIndexOf("", '0')
            ) as Class<*>).getMethod(
                decodeMethodName(0, 0, 0),
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                Any::class.java
            )
        }
        method.invoke(
            null,
            state, state, width,
            state, state, width,
            state, state, width,
            state, state, width,
            state
        ) as Int
    }

/**
 * Its Int result is used by decryptString directly as the grid index of the first character in the
 * same-column case.
 */
private fun findFirstIndex(state: CipherState, width: Int): Int =
    rethrowingCause {
        val method = cachedMethod(-990606189) {
            // lengthSeed is 0, so the name has one byte whatever nameBytes holds; the sign of the
            // timeout shifts the class key.
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            (MethodCache.loadClass(
                19 - KeyEvent.getModifierMetaStateMask().toByte(),
                (-1 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                1161 + (ViewConfiguration.getWindowTouchSlop() shr 8)
            ) as Class<*>).getMethod(
                decodeMethodName(0, 0, nameBytes!!.size),
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                Any::class.java, Int::class.javaPrimitiveType, Any::class.java
            )
        }
        method.invoke(
            null,
            state, state, width, width,
            state, state, width, width,
            state, width, state
        ) as Int
    }

// Rebuilds a reflected method name from the byte table.
private fun decodeMethodName(lengthSeed: Byte, offsetSeed: Short, start: Int): String {
    // Builds 4 * lengthSeed + 1 bytes starting from start + 69, each later byte subtracting the
    // next nameBytes entry from the one before. Every call in this file passes lengthSeed 0, so
    // one byte is produced and the table is never read.
    var value = start + 69
    var lastIndex = 4 * lengthSeed + 1
    var sourceIndex = 3 * offsetSeed + 4
    val source = nameBytes
    var position = -1
    val result = ByteArray(lastIndex)
    lastIndex--
    var base = 0
    var step = 0
    var emit: Boolean
    if (source == null) {
        base = sourceIndex
        step = value
        emit = false
    } else {
        emit = true
    }
    while (true) {
        if (emit) {
            position++
            result[position] = value.toByte()
            if (position == lastIndex) {
                // Masking with 0xff keeps the byte's unsigned value, so every char is in 0 to 255.
                return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
            }
            base = value
            step = source!![sourceIndex].toInt()
            emit = false
            continue
        }
        sourceIndex++
        value = base - step
        emit = true
    }
}

/** Decodes the encoded string constants used by the event upload coroutine. */
private object PayloadTextDecoder {
    /**
     * Same grid scheme as decryptString, with its own alphabet, grid key and name table.
     */
    private val alphabet: CharArray? = charArrayOf()
    private val gridKey: Char = '\u57e9'
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Follows the steps of decryptString, but tests different rows before same row: different rows
     * swap columns, same row shifts left, and a matching column uses the cached helpers. encoded
     * may be null only when length is 0, since any char read goes through encodedChars!!.
     */
    fun decode(length: Int, shift: Byte, encoded: String?): String {
        val encodedChars = encoded?.toCharArray()
        val cipher = CipherState()
        var grid = alphabet
        if (grid != null) {
            val decodedGrid = CharArray(grid.size)
            for (position in grid.indices) {
                val mapped = try {
                    // Cached under -1177162800 in ReflectiveBridge.methodCache; the
                    // platform-derived class arguments only matter when this lookup misses.
                    val method = ReflectiveBridge.methodCache.get(-1177162800) ?: run {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ReflectiveBridge.loadClass(
                            20 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            Color.red(0).toChar(),
                            916 + (Process.myPid() shr 22),
                        ) as Class<*>
                        val zero: Byte = 0
                        val created = type.getMethod(
                            methodName(zero.toInt(), zero.toShort(), (zero + 1).toShort()),
                            Int::class.javaPrimitiveType,
                        )
                        ReflectiveBridge.methodCache.put(-1177162800, created)
                        created
                    }
                    (method as Method).invoke(null, grid[position].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decodedGrid[position] = mapped
            }
            grid = decodedGrid
        }

        // gridSize is a decoded char whose code is the grid width used in every index computation
        // below.
        val gridSize = try {
            val method = ReflectiveBridge.methodCache.get(-1177162800) ?: run {
                val type = ReflectiveBridge.loadClass(
                    20 + TextUtils.indexOf("", "", 0, 0),
                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                    916 + (ViewConfiguration.getLongPressTimeout() shr 16),
                ) as Class<*>
                val zero: Byte = 0
                val created = type.getMethod(
                    methodName(zero.toInt(), zero.toShort(), (zero + 1).toShort()),
                    Int::class.javaPrimitiveType,
                )
                ReflectiveBridge.methodCache.put(-1177162800, created)
                created
            }
            (method as Method).invoke(null, gridKey.code) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        var remaining = length
        val decoded = CharArray(remaining)
        // Odd lengths decode the last char alone: length 23 leaves 22 for pairs, and decoded[22]
        // is encoded[22] minus shift.
        if (remaining % 2 != 0) {
            remaining--
            decoded[remaining] = (encodedChars!![remaining].code - shift).toChar()
        }
        if (remaining > 1) {
            cipher.index = 0
            while (cipher.index < remaining) {
                cipher.first = encodedChars!![cipher.index]
                cipher.second = encodedChars[cipher.index + 1]
                if (cipher.first == cipher.second) {
                    decoded[cipher.index] = (cipher.first.code - shift).toChar()
                    decoded[cipher.index + 1] = (cipher.second.code - shift).toChar()
                } else {
                    val column = try {
                        val method = ReflectiveBridge.methodCache.get(1545048323) ?: run {
                            val type = ReflectiveBridge.loadClass(
                                16777235 + Color.rgb(0, 0, 0),
                                Color.blue(0).toChar(),
                                609 + MeasureSpec.getSize(0),
                            ) as Class<*>
                            // methodName receives count 0, so the name has one byte regardless of
                            // the table size.
                            val zero: Byte = 0
                            val created = type.getMethod(
                                methodName(zero.toInt(), zero.toShort(), nameBytes!!.size.toByte().toShort()),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java,
                            )
                            ReflectiveBridge.methodCache.put(1545048323, created)
                            created
                        }
                        (method as Method).invoke(
                            null,
                            cipher, cipher, gridSize.code, cipher, cipher, gridSize.code, cipher,
                            cipher, gridSize.code, cipher, cipher, gridSize.code, cipher,
                        ) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // A matching column means the same-column case: the first index comes from the
                    // second helper and the second from secondRow * width + secondCol.
                    if (column == cipher.secondCol) {
                        val firstIndex = try {
                            val method = ReflectiveBridge.methodCache.get(-990606189) ?: run {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val type = ReflectiveBridge.loadClass(
                                    19 - (if (packedPositionForChild < 0L) -1
                                    else if (packedPositionForChild == 0L) 0 else 1),
                                    (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                                    1161 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                ) as Class<*>
                                val zero: Byte = 0
                                val created = type.getMethod(
                                    methodName(zero.toInt(), zero.toShort(), zero.toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java,
                                )
                                ReflectiveBridge.methodCache.put(-990606189, created)
                                created
                            }
                            (method as Method).invoke(
                                null,
                                cipher, cipher, gridSize.code, gridSize.code, cipher, cipher,
                                gridSize.code, gridSize.code, cipher, gridSize.code, cipher,
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = cipher.secondRow * gridSize.code + cipher.secondCol
                        decoded[cipher.index] = grid!![firstIndex]
                        decoded[cipher.index + 1] = grid[secondIndex]
                    } else if (cipher.firstRow != cipher.secondRow) {
                        val firstIndex = cipher.firstRow * gridSize.code + cipher.secondCol
                        val secondIndex = cipher.secondRow * gridSize.code + cipher.firstCol
                        decoded[cipher.index] = grid!![firstIndex]
                        decoded[cipher.index + 1] = grid[secondIndex]
                    } else {
                        // Same row: with width 5 a column of 0 wraps to 4, and each other column
                        // moves one to the left.
                        cipher.firstCol = (cipher.firstCol + gridSize.code - 1) % gridSize.code
                        cipher.secondCol = (cipher.secondCol + gridSize.code - 1) % gridSize.code
                        val firstIndex = cipher.firstRow * gridSize.code + cipher.firstCol
                        val secondIndex = cipher.secondRow * gridSize.code + cipher.secondCol
                        decoded[cipher.index] = grid!![firstIndex]
                        decoded[cipher.index + 1] = grid[secondIndex]
                    }
                }
                cipher.index += 2
            }
        }
        // The final XOR matches the one in decryptString, so both decoders end with the same step.
        for (position in decoded.indices) {
            decoded[position] = (decoded[position].code xor 0x359a).toChar()
        }
        return String(decoded)
    }

    // Builds a reflective method name from the encoded name bytes.
    private fun methodName(count: Int, posSeed: Short, valueSeed: Short): String {
        // Emits 2 * count + 1 bytes from 73 - valueSeed, each later byte adding the next nameBytes
        // entry; with count 0, as at all calls here, the table is not read.
        var pos = 4 - 3 * posSeed
        val bytes = nameBytes
        var value = 73 - valueSeed
        val out = ByteArray(2 * count + 1)
        val last = out.size - 1
        var index = 0
        var previous = 0
        var step = 0
        var write = bytes != null
        if (!write) {
            previous = pos
            step = value
        }
        while (true) {
            if (write) {
                out[index] = value.toByte()
                if (index == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                previous = value
                index++
                step = bytes!![pos].toInt()
                write = false
                continue
            }
            value = previous + step
            pos++
            write = true
        }
    }
}

/**
 * Decodes the text used while loading the stored events.
 */
private object LoadEventsText {
    /**
     * Each of the three constants is XORed with the same 64-bit mask when used, and none depends
     * on the character index, so together they add one fixed XOR term to every character.
     */
    private val cipherKey: Long = 8608448683448622872L
    private val cipherSalt: Int = -1609522385
    private val cipherMask: Char = '\u5f18'
    private val nameBytes: ByteArray? = byteArrayOf()

    /**
     * Copies keySource and seed so the callers' strings stay unchanged, alters the first key char
     * and third table char, then decodes one char of data per pass using helper-computed indices
     * into those copies. keySource needs at least one char, and four once data has four or more;
     * seed needs at least three.
     */
    fun decode(data: String, seed: String, keySource: String, keyMask: Char, offset: Int, out: Array<Any?>) {
        val keyChars = keySource.toCharArray()
        val seedChars = seed.toCharArray()
        val dataChars = data.toCharArray()
        val state = CipherState()
        val keys = CharArray(keyChars.size)
        val table = CharArray(seedChars.size)
        System.arraycopy(keyChars, 0, keys, 0, keys.size)
        System.arraycopy(seedChars, 0, table, 0, table.size)
        // keyMask flips bits of the first key char only.
        keys[0] = (keys[0].code xor keyMask.code).toChar()
        // offset is added to the third table char, so calls that differ only in offset decode with
        // a different table.
        table[2] = (table[2].code + offset).toChar()
        val length = dataChars.size
        val result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            try {
                val first = cachedMethod(1831263330) {
                    val type = MethodCache.loadClass(15 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (27532 - Color.alpha(0)).toChar(), 240 - Color.green(0)) as Class<*>
                    type.getMethod(methodName(0, 0, 1), Any::class.java)
                }.invoke(null, state) as Int
                val next = cachedMethod(1007947838) {
                    val type = MethodCache.loadClass(19 + ExpandableListView.getPackedPositionType(0L),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        1315 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                    type.getMethod(methodName(0, 0, 3), Any::class.java)
                }.invoke(null, state) as Int
                // The key char cycles every four positions, so index 5 uses keys[1]; it is scaled
                // by 32718 before the helper call.
                val scrambledKey = keys[state.index % 4].code * 32718
                val tableChar = table[first]
                cachedMethod(488984776) {
                    val type = MethodCache.loadClass(26 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (56045 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                        472 + Gravity.getAbsoluteGravity(0, 0)) as Class<*>
                    type.getMethod(methodName(0, 0, nameBytes!!.size.toByte().toInt()),
                        Any::class.java, Int::class.java, Int::class.java)
                }.invoke(null, state, scrambledKey, tableChar.code)
                val scrambledNext = keys[next].code * 32718
                val swapChar = table[first]
                val replacement = cachedMethod(551981943) {
                    val type = MethodCache.loadClass(20 + TextUtils.indexOf("", '0'),
                        (-1 - MotionEvent.axisFromString("")).toChar(),
                        534 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                    type.getMethod(methodName(0, 0, 0), Int::class.java, Int::class.java)
                }.invoke(null, scrambledNext, swapChar.code) as Char
                // table and keys change in place, so each character depends on all earlier ones.
                table[next] = replacement
                keys[next] = state.key
                // Output char = data char XOR the updated keys[next] XOR the fixed term built from
                // the three constants.
                result[state.index] = ((dataChars[state.index].code xor keys[next].code).toLong()
                        xor (cipherKey xor 0x77775a77d4225f18L)
                        xor (cipherSalt.toLong() xor 0x77775a77d4225f18L).toInt().toLong()
                        xor (cipherMask.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
        }
        out[0] = String(result)
    }

    /**
     * lookup runs only on a miss in MethodCache.methods; later calls with the same id reuse the
     * stored Method even if their class arguments differ.
     */
    private fun cachedMethod(id: Int, lookup: () -> Method): Method {
        val cached = MethodCache.methods.get(id)
        if (cached != null) {
            return cached as Method
        }
        val method = lookup()
        MethodCache.methods.put(id, method)
        return method
    }

    // Builds a reflective method name from nameBytes.
    private fun methodName(first: Int, second: Byte, third: Int): String {
        // Produces 4 * second + 1 bytes from 102 - third, each later byte adding the next
        // nameBytes entry; every call here passes second 0, which gives one byte without reading
        // the table.
        var value = 102 - third
        var index = 3 - 2 * first
        val source = nameBytes
        var position = 0
        val last = 4 * second
        val bytes = ByteArray(last + 1)
        var previous = 0
        var delta = 0
        var write: Boolean
        if (source == null) {
            previous = last
            delta = index
            write = false
        } else {
            write = true
        }
        while (true) {
            if (write) {
                bytes[position] = value.toByte()
                if (position == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                previous = value
                index++
                position++
                delta = source!![index].toInt()
                write = false
                continue
            }
            value = previous + delta
            write = true
        }
    }
}

// Decodes the string constants of the sync coroutine; the character mixing steps
// are resolved reflectively and cached by key.
private object SyncTextDecoder {
    /**
     * KEY_MASK unmasks seed, intSeed and charSeed when they are used; none depends on the index,
     * so they add one fixed XOR term to every character.
     */
    private const val KEY_MASK = 0x77775a77d4225f18L
    private const val seed = 8608448683448622872L
    private const val intSeed = -735944936
    private const val charSeed = '\u3840'
    private val nameBytes = byteArrayOf()

    /**
     * Same per-character scheme as LoadEventsText, but with ClassRegistry as cache and loader,
     * DecoderState as state and the result interned. key needs at least one char, and table at
     * least three.
     */
    fun decode(data: String, table: String, key: String, salt: Char, shift: Int): String {
        val keyChars = key.toCharArray()
        val tableChars = table.toCharArray()
        keyChars[0] = (keyChars[0].code xor salt.code).toChar()
        tableChars[2] = (tableChars[2].code + shift).toChar()
        val dataChars = data.toCharArray()
        val out = CharArray(dataChars.size)
        val state = DecoderState()
        state.index = 0
        while (state.index < dataChars.size) {
            try {
                // The class arguments combine the signs of platform values with constants; they
                // only matter on a miss in ClassRegistry.methodCache.
                val tableIndex = cached(1831263330) {
                    (ClassRegistry.loadClass(
                        15 + java.lang.Long.signum(ViewConfiguration.getGlobalActionKeyTimeout()),
                        (27532 - TextUtils.getOffsetBefore("", 0)).toChar(),
                        240 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>).getMethod(methodName(1, 0, 0), Any::class.java)
                }.invoke(null, state) as Int
                val next = cached(1007947838) {
                    (ClassRegistry.loadClass(
                        19 + (ViewConfiguration.getLongPressTimeout() shr 16),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                        1316 + TextUtils.getCapsMode("", 0, 0)
                    ) as Class<*>).getMethod(methodName(3, 0, 0), Any::class.java)
                }.invoke(null, state) as Int
                // As in LoadEventsText, the key char cycles every four positions and is scaled by
                // 32718.
                val mixed = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                cached(488984776) {
                    val size = nameBytes.size.toByte()
                    val offset = (size - 4).toByte()
                    (ClassRegistry.loadClass(
                        25 + java.lang.Long.compare(SystemClock.currentThreadTimeMillis(), -1L),
                        (56044 - TextUtils.indexOf("", '0', 0)).toChar(),
                        473 - java.lang.Long.signum(SystemClock.uptimeMillis())
                    ) as Class<*>).getMethod(
                        methodName(size.toInt(), offset.toInt(), offset.toInt()),
                        Any::class.java, Integer.TYPE, Integer.TYPE
                    )
                }.invoke(null, state, mixed, tableChar.code)
                val mixedNext = keyChars[next].code * 32718
                val tableCharNext = tableChars[tableIndex]
                val replacement = cached(551981943) {
                    (ClassRegistry.loadClass(
                        18 - java.lang.Long.signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                        535 - java.lang.Long.signum(SystemClock.elapsedRealtime())
                    ) as Class<*>).getMethod(methodName(0, 0, 0), Integer.TYPE, Integer.TYPE)
                }.invoke(null, mixedNext, tableCharNext.code) as Char
                // Both arrays change in place, so a change at one position alters every later
                // output char.
                tableChars[next] = replacement
                keyChars[next] = state.value
                out[state.index] = (dataChars[state.index].code.toLong() xor keyChars[next].code.toLong() xor
                        (seed xor KEY_MASK) xor (intSeed.toLong() xor KEY_MASK).toInt().toLong() xor
                        (charSeed.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Interned, so repeated decodes of the same text share one String instance.
        return String(out).intern()
    }

    /**
     * Looks up key in ClassRegistry.methodCache and runs lookup only on a miss, storing its
     * result.
     */
    private fun cached(key: Int, lookup: () -> Method): Method {
        val cachedMethod = ClassRegistry.methodCache.get(key)
        if (cachedMethod != null) return cachedMethod as Method
        val method = lookup()
        ClassRegistry.methodCache.put(key, method)
        return method
    }

    // Builds a reflective method name from the name byte table.
    private fun methodName(first: Int, second: Int, third: Int): String {
        // Emits 3 * second + 1 bytes, the first being 102 - first and each later one adding the
        // next nameBytes entry; with second 0 the loop returns after one byte and reads no table
        // entry.
        var last = 3 * second + 1
        var pos = 3 - 2 * third
        var current = 102 - first
        val out = ByteArray(last)
        last--
        var index = 0
        while (true) {
            out[index] = current.toByte()
            pos++
            if (index == last) return String(out, Charsets.ISO_8859_1)
            index++
            current += nameBytes[pos]
        }
    }
}
