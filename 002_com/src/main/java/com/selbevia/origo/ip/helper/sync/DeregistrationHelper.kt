// ContinuationImpl is internal to the standard library
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.decoder.loader.EventRecord
import com.selvarel.stream.CharSlot
import com.selvarel.stream.Bounds
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.ip.OrigoLocationListener
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.OrigoDataProvider
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Runs a device deregistration flow and reports its progress to OrigoServiceHelper. deregister
 * checks connectivity through NetworkStateMonitor, hands the request to DataSyncTask and marks it
 * pending in registered; the result comes back through onError, because this object is the
 * ErrorCallback. On a success code, and only while locationHelper is active, location tracking is
 * stopped and deregisterAsync runs on the IO dispatcher to store two entries and complete the
 * action. A connectivity listener reports a failure if the network drops while a request is
 * pending, and cancel stops the coroutine job and removes the listener.
 */
internal class DeregistrationHelper(
    private val orgigoServiceHelper: OrigoServiceHelper,
    private val dispatcher: DataSyncTask,
    private val sdsClient: SdsEntityStore,
    private val dataProvider: OrigoDataProvider,
    private val registry: NetworkStateMonitor,
    private val locationHelper: HelperState,
) : NetworkStateMonitor.ConnectivityListener, OrigoDataProvider.ErrorCallback, CoroutineScope {

    /**
     * Continuation that re-enters deregisterAsync when resumed, keeping the resumed result and a
     * step counter between entries.
     */
    private class SyncContinuation(
        private val helper: DeregistrationHelper,
        completion: Continuation<Any?>?
    ) : ContinuationImpl(completion) {
        /**
         * Value kept across a suspension point of the resumed call.
         */
        var savedValue: Any? = null
        /**
         * Result delivered by the last resumption; starts as a successful null.
         */
        var data: kotlin.Result<Any?> = kotlin.Result.success(null)
        var label = 0
        override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
            data = result
            // Setting the sign bit marks this continuation as resumed, so the re-entered call
            // tells a resumption apart from a first call.
            label = label or Integer.MIN_VALUE
            // Restarts deregisterAsync with this object as its continuation, and returns either
            // its value or the suspended marker.
            return helper::deregisterAsync.startCoroutineUninterceptedOrReturn(this)
        }
    }


    companion object {
        private const val INDEX_KEY = 5197084464783033732L
        private const val MIX_KEY = 8608448683448622872L
        private const val MIX_INT = -735944936
        private const val MIX_CHAR = '\ua00d'
        private val NAME_TABLE = byteArrayOf()

        /**
         * Returns -1, 0 or 1 for the sign of a Long.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN fails both comparisons and gives -1.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        /**
         * NaN fails both comparisons and gives -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Rethrows the cause of a failed reflective call, or the failure itself
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Reflective calls wrap the thrown error, so its cause is rethrown when present,
                // letting callers see the underlying exception.
                throw e.cause ?: e
            }

        /**
         * Looks up a resolved Method in the shared EventRecord.methodCache by key, and runs
         * resolve only on a miss. Two concurrent misses may both resolve, and the later put
         * replaces the earlier entry.
         */
        private inline fun cachedMethod(key: Int, resolve: () -> Method): Method {
            val cached = EventRecord.methodCache.get(key)
            if (cached != null) return cached as Method
            val method = resolve()
            EventRecord.methodCache.put(key, method)
            return method
        }

        // Builds a reflective method name from the name table
        private fun methodName(lengthSeed: Int, start: Int, offset: Byte): String {
            // Builds length bytes starting from start + 98 and subtracts a table byte before each
            // further byte. With lengthSeed 0, length is 1 - 0 = 1, so the method returns after
            // writing the first byte and never reads the table.
            var position = offset + 4
            val length = 1 - 2 * lengthSeed
            val table = NAME_TABLE
            var value = start + 98
            val out = ByteArray(length)
            var count = 0
            while (true) {
                out[count++] = value.toByte()
                position++
                if (count == length) {
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                value -= table[position]
            }
        }

        // Decodes a string whose characters are transformed one by one
        private fun decodeIndexed(encoded: String, key: Int): String {
            // Decodes in two passes. The first pass gets a Long for each character from a
            // reflectively resolved method and masks it with a fixed key; the second pass converts
            // the stored values to characters.
            val chars = encoded.toCharArray()
            val bounds = Bounds()
            // The seed and index live in a Bounds object because the reflective calls receive it
            // and can read or change it.
            bounds.seed = key
            val values = LongArray(chars.size)
            bounds.index = 0
            // The loop body never increments bounds.index itself, so the loop relies on the
            // reflective call at the end of each step to move it forward.
            while (bounds.index < chars.size) {
                val position = bounds.index
                val character = chars[bounds.index]
                val value = unwrapped {
                    // The method is resolved once under this key, and later characters reuse the
                    // cached Method.
                    cachedMethod(3800629) {
                        val type = EventRecord.loadClass(
                            27 - (android.os.Process.myPid() shr 22),
                            (29743 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                            995 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        type.getMethod(
                            methodName(0, 0x12, -1),
                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                    }.invoke(null, character.code, bounds, bounds) as Long
                }
                // The value is stored at the position read before the call, so a call that moves
                // bounds.index does not shift where the result lands.
                values[position] = value xor (INDEX_KEY xor 0x3869ca66c53ccf15L)
                unwrapped {
                    cachedMethod(1049858680) {
                        val type = EventRecord.loadClass(
                            18 - TextUtils.lastIndexOf("", '0', 0),
                            (22312 + TextUtils.getOffsetBefore("", 0)).toChar(),
                            1276 - TextUtils.indexOf("", '0', 0)
                        ) as Class<*>
                        type.getMethod(methodName(0, 0x17, -1), Any::class.java, Any::class.java)
                    }.invoke(null, bounds, bounds)
                }
            }
            val result = CharArray(values.size)
            bounds.index = 0
            while (bounds.index < chars.size) {
                // toInt().toChar() keeps only the low 16 bits of each stored Long.
                result[bounds.index] = values[bounds.index].toInt().toChar()
                // Uses the same cache key as the stepping call in the first pass, so it reuses
                // that Method and advances bounds.index the same way.
                unwrapped {
                    cachedMethod(1049858680) {
                        val type = EventRecord.loadClass(
                            19 + TextUtils.indexOf("", ""),
                            (22312 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            1276 + signOf(ViewConfiguration.getScrollFriction())
                        ) as Class<*>
                        type.getMethod(methodName(0, 0x17, -1), Any::class.java, Any::class.java)
                    }.invoke(null, bounds, bounds)
                }
            }
            return String(result)
        }

        // Decodes a string using a rolling key derived from the seed and table
        private fun decodeKeyed(data: String, table: String, seed: String, mask: Char, shift: Int): String {
            // Produces one output character per data character, using a key array and a rotation
            // array that change as each position is processed. keys is read at slot.index % 4, so
            // seed needs at least four characters, and table needs at least three because
            // rotation[2] is written.
            val seedChars = seed.toCharArray()
            val tableChars = table.toCharArray()
            val dataChars = data.toCharArray()
            val slot = CharSlot()
            // The copies keep the caller's strings unchanged while keys and rotation are updated
            // in place.
            val keys = seedChars.copyOf()
            val rotation = tableChars.copyOf()
            keys[0] = (keys[0].code xor mask.code).toChar()
            // The shift is truncated to a 16-bit char before it is added, so only its low 16 bits
            // count.
            rotation[2] = (rotation[2].code + shift.toChar().code).toChar()
            val length = dataChars.size
            val result = CharArray(length)
            slot.index = 0
            while (slot.index < length) {
                unwrapped {
                    // first and second are indices read from the slot state; first picks an entry
                    // in rotation and second picks entries in both rotation and keys.
                    val first = cachedMethod(1831263330) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = EventRecord.loadClass(
                            16 + Color.blue(0),
                            (27531 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                            240 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ) as Class<*>
                        type.getMethod(methodName(0, 3, -1), Any::class.java)
                    }.invoke(null, slot) as Int
                    val second = cachedMethod(1007947838) {
                        val type = EventRecord.loadClass(
                            20 + TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            1316 - Color.green(0)
                        ) as Class<*>
                        type.getMethod(methodName(0, 1, -1), Any::class.java)
                    }.invoke(null, slot) as Int
                    // The key for the current position, picked cyclically from the four-entry
                    // window, is scaled before it is handed to the slot update.
                    val mixed = keys[slot.index % 4].code * 32718
                    cachedMethod(488984776) {
                        val type = EventRecord.loadClass(
                            26 + Color.argb(0, 0, 0, 0),
                            (56045 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            472 + KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        type.getMethod(
                            methodName(0, 0, -1),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, slot, mixed, rotation[first].code)
                    val product = keys[second].code * 32718
                    val next = cachedMethod(551981943) {
                        val type = EventRecord.loadClass(
                            19 + signOf(TypedValue.complexToFloat(0)),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                            -16776682 - Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val tableSize = NAME_TABLE.size.toByte()
                        type.getMethod(
                            methodName(0, tableSize.toInt(), (tableSize - 5).toByte()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, product, rotation[first].code) as Char
                    // Writing the new character back into rotation and the slot value into keys
                    // lets each position change the state used for the next one.
                    rotation[second] = next
                    keys[second] = slot.value
                    // The four constant terms XOR into one fixed mask, so each output character is
                    // the data character XOR keys[second] XOR that mask, cut to 16 bits.
                    result[slot.index] = (dataChars[slot.index].code.toLong() xor keys[second].code.toLong() xor
                        (MIX_KEY xor 0x77775a77d4225f18L) xor
                        (MIX_INT.toLong() xor 0x77775a77d4225f18L).toInt().toLong() xor
                        (MIX_CHAR.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong()).toInt().toChar()
                    // The index is advanced here, after the result is written for the current
                    // position.
                    slot.index++
                }
            }
            return String(result)
        }
    }

    /**
     * The logger name is a decoded prefix followed by the simple class name.
     */
    private val logger: Logger =
        OrigoLogger.getLoggerFactory().getLogger(
            "${decodeIndexed("", 1974 + TextUtils.indexOf("", '0')).intern()}${DeregistrationHelper::class.simpleName}"
        )
    /**
     * True from startDeregistration until onError receives a result, so it marks a request as
     * pending.
     */
    private var registered: Boolean = false
    /**
     * Replaced after cancellation because a cancelled Job cannot run new children.
     */
    private var job: Job = Job()
    /**
     * Coroutines launched here run on the IO dispatcher as children of job, so cancel() stops them
     * all.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    init {
        logger.info(
            decodeKeyed(
                "", "\u0000\u0000\u0000\u0000", "",
                (20428 + signOf(ViewConfiguration.getGlobalActionKeyTimeout())).toChar(),
                -695791010 + signOf(PointF.length(0.0f, 0.0f))
            ).intern()
        )
    }

    fun register() {
        logger.info(
            decodeKeyed(
                "", "\u0000\u0000\u0000\u0000", "",
                (34518 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toChar(),
                -1131905498 - signOf(ViewConfiguration.getGlobalActionKeyTimeout())
            ).intern()
        )
        // Passing this as the ErrorCallback means the credential check reports its result through
        // onError.
        dataProvider.checkCredential(locationHelper.token, this)
    }

    fun isActive() = registered

    /**
     * The listener is added first, so a network loss after this point reaches onConnectionChanged.
     */
    fun deregister() {
        registry.addListener(this)
        // With no connection, FAILED with a network error is reported and nothing is sent.
        if (!registry.isConnected()) {
            onDeregisterError()
        } else if (registered) {
            // A request already pending is not started again; the caller only gets IN_PROGRESS.
            notifyStatus(OrigoLocationListener.DeregistrationStatus.IN_PROGRESS, null)
        } else {
            startDeregistration()
        }
    }

    fun cancel() {
        // The job is cancelled and replaced only when it is still active; the listener is removed
        // in every case.
        if (job.isActive) {
            job.cancel()
            job = Job()
            logger.info(
                decodeKeyed(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (54175 - signOf(SystemClock.elapsedRealtimeNanos())).toChar(),
                    -1 + signOf(AudioTrack.getMaxVolume())
                ).intern()
            )
        }
        registry.removeListener(this)
    }

    override fun onConnectionChanged(connected: Boolean) {
        // Report a failure when the network is lost while a deregistration is pending
        if (isConnected() || !isActive()) return
        // The connected argument is ignored and the monitor is queried again, so a failure is
        // reported only when it is still offline and a request is pending.
        onDeregisterError()
    }

    override fun onError(code: OrigoMobileKeysApiErrorCode) {
        // The pending flag is cleared on every result, so a later deregister call starts a new
        // request.
        registered = false
        // Only ORIGO_NO_ERROR counts as success and triggers the cleanup job; any other code is
        // reported as FAILED with that code.
        val deregisterStatus = if (code == OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR) {
            handleDeregisterSuccess()
            OrigoLocationListener.DeregistrationStatus.SUCCESS
        } else {
            OrigoLocationListener.DeregistrationStatus.FAILED
        }
        // Goes straight to the service helper instead of notifyStatus, and the log below records
        // the status and code.
        orgigoServiceHelper.notifyDeregistrationStatus(deregisterStatus, code)
        logger.info(
            "${
                decodeKeyed(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (1 + signOf(ExpandableListView.getPackedPositionForChild(0, 0))).toChar(),
                    1741964656 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                ).intern()
            }$deregisterStatus${
                decodeKeyed(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (62962 + Color.alpha(0)).toChar(),
                    1614817327 + View.resolveSize(0, 0)
                ).intern()
            }$code"
        )
    }

    private fun handleDeregisterSuccess() {
        // The cleanup job runs only while locationHelper is active; otherwise only a warning is
        // logged and no entries are stored.
        if (isLocationReady()) {
            startDeregisterJob()
        } else {
            logger.warn(
                decodeKeyed(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (28918 + signOf(AudioTrack.getMinVolume())).toChar(),
                    ViewConfiguration.getFadingEdgeLength() shr 16
                ).intern()
            )
        }
    }

    private fun isLocationReady(): Boolean = locationHelper.isActive()

    private fun startDeregisterJob() {
        // Stop location tracking before sending the request
        stopLocationHelper()
        // Both location stops run synchronously before the coroutine is launched, so tracking is
        // already stopped when deregisterAsync starts.
        stopLocationHandle()
        // Runs in this scope, so cancel() stops it along with any other child of job.
        launch {
            deregisterAsync()
        }
    }

    private fun stopLocationHelper() {
        locationHelper.reset()
    }

    private fun stopLocationHandle() {
        OrigoMobileKeysApi.getInstance().getMobileKeys().getOrigoLocationHandle().stop()
    }

    private fun isConnected() = registry.isConnected()

    private suspend fun deregisterAsync() {
        // completeAction runs only if saveAll finishes without throwing. Any Exception, including
        // the CancellationException raised on cancel, is logged here and not rethrown.
        try {
            sdsClient.saveAll(
                listOf(
                    decodeIndexed("", 647 + signOf(TypedValue.complexToFloat(0))).intern(),
                    decodeKeyed(
                        "", "\u0000\u0000\u0000\u0000", "",
                        (19448 + ImageFormat.getBitsPerPixel(0)).toChar(),
                        -578363795 + MeasureSpec.makeMeasureSpec(0, 0)
                    ).intern(),
                )
            )
            orgigoServiceHelper.completeAction(OrigoServiceHelper.ActionType.DEREGISTRATION)
            logger.info(decodeIndexed("", 47798 + ExpandableListView.getPackedPositionChild(0L)).intern())
        } catch (e: Exception) {
            logger.error(
                decodeIndexed("", 18584 - signOf(ViewConfiguration.getZoomControlsTimeout())).intern(),
                e
            )
        }
    }

    private fun startDeregistration() {
        // The flag is set before INITIATED is reported, so a deregister call made while reporting
        // already sees the request as pending.
        registered = true
        notifyStatus(OrigoLocationListener.DeregistrationStatus.INITIATED, null)
        // Hand the request over to the sync task
        DataSyncTask.dispatch(
            arrayOf<Any>(dispatcher),
            1719199255 * 1968912618,
            -1719199255 * 573816999,
            System.identityHashCode(dispatcher)
        )
        logger.info(decodeIndexed("", 22532 - signOf(SystemClock.elapsedRealtimeNanos())).intern())
    }

    /**
     * Reports FAILED with ORIGO_NETWORK_ERROR and leaves registered as it is.
     */
    private fun onDeregisterError() {
        notifyStatus(
            OrigoLocationListener.DeregistrationStatus.FAILED,
            OrigoMobileKeysApiErrorCode.ORIGO_NETWORK_ERROR
        )
        logger.error(
            decodeKeyed(
                "", "\u0000\u0000\u0000\u0000", "",
                (9858 + TextUtils.indexOf("", '0')).toChar(),
                -1164851283 + Drawable.resolveOpacity(0, 0)
            ).intern()
        )
    }

    private fun notifyStatus(
        status: OrigoLocationListener.DeregistrationStatus,
        code: OrigoMobileKeysApiErrorCode?
    ) {
        // code may be null, as for INITIATED and IN_PROGRESS; the log then shows it as "null".
        orgigoServiceHelper.notifyDeregistrationStatus(status, code)
        logger.info(
            "${decodeIndexed("", 52919 + TextUtils.indexOf("", "")).intern()}$status${
                decodeKeyed(
                    "", "\u0000\u0000\u0000\u0000", "",
                    (8344 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                    View.combineMeasuredStates(0, 0)
                ).intern()
            }$code"
        )
    }
}
