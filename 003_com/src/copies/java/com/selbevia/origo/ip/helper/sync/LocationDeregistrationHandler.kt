/*
 * Runs a location deregistration request and handles its asynchronous result.
 * requestDeregistration registers this object as a tracker listener and checks the tracker through
 * LocationTracker.dispatch. It then reports failure, reports IN_PROGRESS for a request already
 * pending, or sets the deregistering flag and asks the registry to start. The outcome comes back
 * through onDeregistrationResult once listenForDeregistrationResult has registered with the data
 * provider; on success the handler removes location tracking, stops the location handle and
 * launches an IO coroutine that deletes two stored entries. The deregistering flag is the state
 * shared by the request, result and tracker callbacks, and dispose cancels the coroutine job and
 * detaches from the tracker.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.BlockCursor
import com.guard.runtime.CipherState
import com.guard.runtime.reflect.ReflectCache
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.internal.SdsClient
import com.selbevia.origo.ip.OrigoLocationListener
import com.selbevia.origo.ip.helper.LocationHelper
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.OrigoDataProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.slf4j.Logger
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext

/**
 * Acts as tracker listener, data-provider result listener and coroutine scope at once, so
 * coroutines launched here are children of job and end when dispose cancels it.
 */
class LocationDeregistrationHandler(
    private val serviceHelper: OrigoServiceHelper,
    private val registry: LocationRegistry,
    private val sdsClient: SdsClient,
    private val dataProvider: OrigoDataProvider,
    private val locationTracker: LocationTracker,
    private val locationHelper: LocationHelper
) : LocationTracker.Listener, OrigoDataProvider.ResultListener, CoroutineScope {

    /**
     * Computed on every access, so after dispose swaps in a fresh Job, later launches attach to
     * the new job and still run on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    /**
     * Logger name is a decoded prefix followed by the simple class name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        decodeString(
            "", "\u0000\u0000\u0000\u0000", "",
            -1861879081 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
            View.resolveSize(0, 0).toChar()
        ) + LocationDeregistrationHandler::class.simpleName
    )

    /**
     * Set true only in deregister and cleared only in onDeregistrationResult;
     * requestDeregistration reads it to answer IN_PROGRESS, and onStateChanged reads it to decide
     * whether a tracker failure is reported.
     */
    private var deregistering: Boolean = false

    /**
     * Replaced after cancellation because a cancelled Job cancels any child launched under it at
     * once.
     */
    private var job: Job = Job()

    init {
        logger.info(
            decodeString(
                "", "\u0000\u0000\u0000\u0000", "",
                -2092293555 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                (2453 + TextUtils.indexOf("", "")).toChar()
            )
        )
    }

    fun listenForDeregistrationResult() {
        logger.info(
            decodeString(
                "", "\u0000\u0000\u0000\u0000", "",
                624231428 - TextUtils.lastIndexOf("", '0', 0),
                (46408 + Color.red(0)).toChar()
            )
        )
        // onDeregistrationResult is this object's ResultListener callback, so the registration id
        // read here at call time decides which results the registration is made for.
        dataProvider.registerListener(locationHelper.getRegistrationId(), this)
    }

    fun isDeregistrationInProgress(): Boolean {
        return deregistering
    }

    fun requestDeregistration() {
        // Added before the check so tracker state changes during a pending deregistration reach
        // onStateChanged.
        locationTracker.addListener(this)

        // The dispatch result is cast to Boolean; false reports FAILED with a network error code
        // and returns without touching the deregistering flag or the registry.
        if (!(LocationTracker.dispatch(
                arrayOf<Any?>(locationTracker), 602045709 * -1706215899, -602045709 * -1706215899,
                System.identityHashCode(locationTracker)
            ) as Boolean)
        ) {
            handleFailure()
            return
        }

        // A repeated request while one is pending gets IN_PROGRESS with a null error code and does
        // not call the registry a second time.
        if (deregistering) {
            sendDeregistrationCompletionToApplication(OrigoLocationListener.DeregistrationStatus.IN_PROGRESS, null)
        } else {
            deregister()
        }
    }

    fun dispose() {
        // A fresh Job is only replaced after it has been cancelled, which keeps the scope usable
        // for launches after dispose.
        if (job.isActive) {
            job.cancel()
            job = Job()
            logger.info(
                decodeString(
                    "", "\u0000\u0000\u0000\u0000", "",
                    Process.myTid() shr 22,
                    (9652 - signOf(Process.getElapsedCpuTime())).toChar()
                )
            )
        }
        // Runs whether or not the job was active, so dispose always detaches from the tracker.
        locationTracker.removeListener(this)
    }

    override fun onDeregistrationResult(errorCode: OrigoMobileKeysApiErrorCode) {
        // Cleared first, so the result handling below, including its callbacks, already sees no
        // deregistration in progress.
        deregistering = false
        // Example: ORIGO_NO_ERROR runs cleanup and reports SUCCESS; any other code reports FAILED
        // and leaves keys and tracking alone. SUCCESS is reported even when cleanup stops early
        // because the key is not yet deleted.
        val status = if (errorCode == OrigoMobileKeysApiErrorCode.ORIGO_NO_ERROR) {
            deleteLocationKeysAndStopTracking()
            OrigoLocationListener.DeregistrationStatus.SUCCESS
        } else {
            OrigoLocationListener.DeregistrationStatus.FAILED
        }
        // Notifies the service helper directly rather than through
        // sendDeregistrationCompletionToApplication, so this path logs its own message with both
        // status and error code.
        serviceHelper.notifyDeregistrationStatus(status, errorCode)
        logger.info(
            decodeBlocks("", 46 + signOf(SystemClock.elapsedRealtime())) + status +
                decodeString(
                    "", "\u0000\u0000\u0000\u0000", "",
                    -240291112 - Color.blue(0),
                    (15794 - ExpandableListView.getPackedPositionType(0L)).toChar()
                ) + errorCode
        )
    }

    override fun onStateChanged(successful: Boolean) {
        // Repeats the tracker check from requestDeregistration. A false result is reported only
        // while a deregistration is pending, so tracker changes outside a request are ignored.
        if (!(LocationTracker.dispatch(
                arrayOf<Any?>(locationTracker), 602045709 * -1706215899, -602045709 * -1706215899,
                System.identityHashCode(locationTracker)
            ) as Boolean)
        ) {
            if (isDeregistrationInProgress()) {
                handleFailure()
            }
        }
    }

    private fun deleteLocationKeysAndStopTracking() {
        // Tracking is stopped only after the helper reports the location key deleted; otherwise a
        // warning is logged and tracking and stored entries stay in place.
        if (!isLocationKeyDeleted()) {
            logger.warn(
                decodeString(
                    "", "\u0000\u0000\u0000\u0000", "",
                    TextUtils.getCapsMode("", 0, 0),
                    (22999 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toChar()
                )
            )
            return
        }

        stopLocationTracking()
    }

    private fun isLocationKeyDeleted() = locationHelper.isLocationKeyDeleted()

    /**
     * Order: the helper deletes tracking, the location handle is stopped, then entry removal is
     * launched. The last step is asynchronous, so this returns before the entries are gone.
     */
    private fun stopLocationTracking() {
        deleteLocationTracking()
        prepareStopLocationTracking()
        startLocationTrackingInBackground()
    }

    private fun deleteLocationTracking() {
        locationHelper.deleteLocationTracking()
    }

    private fun prepareStopLocationTracking() {
        // Reaches the handle through the API singleton instead of an injected dependency.
        OrigoMobileKeysApi.getInstance().mobileKeys.origoLocationHandle.stop()
    }

    private fun startLocationTrackingInBackground() {
        // Launched in this scope, so it runs on Dispatchers.IO under job and is cancelled by
        // dispose.
        this.launch(block = {
            try {
                // Deletes two entries whose keys are decoded at call time.
                sdsClient.deleteEntries(
                    listOf(
                        decodeBlocks("", 16 + signOf(AudioTrack.getMinVolume())),
                        decodeString(
                            "", "\u0000\u0000\u0000\u0000", "",
                            -1374189955 + View.resolveSizeAndState(0, 0, 0),
                            (36095 + signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toChar()
                        )
                    )
                )

                // Completion is reported only if deleteEntries returns without throwing.
                serviceHelper.onActionCompleted(OrigoServiceHelper.ActionType.DEREGISTRATION)

                logger.info(decodeBlocks("", 55 + View.getDefaultSize(0, 0)))

            } catch (e: Exception) {
                // Any Exception from deletion or the completion callback is logged with its
                // throwable and not rethrown, so the coroutine ends normally and no completion is
                // reported.
                logger.error(
                    decodeString(
                        "", "\u0000\u0000\u0000\u0000", "",
                        ExpandableListView.getPackedPositionGroup(0L),
                        (28550 - Drawable.resolveOpacity(0, 0)).toChar()
                    ),
                    e
                )
            }
        })
    }

    private fun deregister() {
        // The flag is set before the INITIATED notification and the registry call, so a
        // requestDeregistration made from inside those calls sees a pending request and answers
        // IN_PROGRESS.
        deregistering = true
        sendDeregistrationCompletionToApplication(OrigoLocationListener.DeregistrationStatus.INITIATED, null)
        registry.startDeregistration()
        logger.info(
            decodeString(
                "", "\u0000\u0000\u0000\u0000", "",
                Color.green(0),
                (61524 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
            )
        )
    }

    private fun handleFailure() {
        // Always reports the network error code, whatever caused the failure, and leaves the
        // deregistering flag unchanged.
        sendDeregistrationCompletionToApplication(
            OrigoLocationListener.DeregistrationStatus.FAILED,
            OrigoMobileKeysApiErrorCode.ORIGO_NETWORK_ERROR)
        logger.error(decodeBlocks("", 53 + ((Process.getThreadPriority(0) + 20) shr 6)))
    }

    /**
     * Carries every status report except the final one in onDeregistrationResult; errorCode is
     * null for INITIATED and IN_PROGRESS.
     */
    private fun sendDeregistrationCompletionToApplication(status: OrigoLocationListener.DeregistrationStatus, errorCode: OrigoMobileKeysApiErrorCode?) {
        serviceHelper.notifyDeregistrationStatus(status, errorCode)
        logger.info(
            decodeBlocks("", 34 + signOf(ExpandableListView.getPackedPositionForChild(0, 0))) + status +
                decodeBlocks("", 19 + TextUtils.lastIndexOf("", '0', 0, 0)) + errorCode
        )
    }

    companion object {
        /**
         * Folded into every output character of decodeString after each is XORed with that
         * method's mask.
         */
        private const val STREAM_SEED = -9213262169842999399L
        private const val STREAM_SEED_INT = -1275242213
        private const val STREAM_SEED_CHAR = '\u9f99'
        /**
         * Round keys for decodeBlocks: KEY_0 and KEY_2 are XORed with its mask before use, while
         * KEY_1 and KEY_3 are passed unchanged to the reflective round call.
         */
        private const val BLOCK_KEY_0 = '\uf14a'
        private const val BLOCK_KEY_1 = '\u8556'
        private const val BLOCK_KEY_2 = '\u3b27'
        private const val BLOCK_KEY_3 = '\ufeba'

        /**
         * Non-null, so methodName takes its table-reading branch.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Comparisons with NaN are false, so signOf(Float.NaN) falls through to -1; the Double
         * overload behaves the same.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Same -1, 0 and 1 results as the floating-point overloads, tested in a different order.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // Resolves a static method once, caches it under the given id and calls it;
        // a failure is rethrown as its cause when it has one.
        private fun invokeCached(id: Int, args: Array<out Any?>, lookup: () -> Method): Any? {
            // The method is invoked with a null receiver, so every looked-up target must be
            // static. The cache is keyed by id alone: the two round calls in decodeBlocks share
            // one id, so whichever lookup runs first supplies the method for both.
            try {
                val cached = ReflectCache.methods.get(id)
                val method = if (cached != null) {
                    cached as Method
                } else {
                    lookup().also { ReflectCache.methods.put(id, it) }
                }
                return method.invoke(null, *args)
            } catch (error: Throwable) {
                // Unwraps InvocationTargetException, and any other throwable with a cause, so
                // callers see the underlying error.
                throw error.cause ?: error
            }
        }

        // Stream decoder: mixes each character with a rolling key and table state.
        private fun decodeString(keyText: String, tableText: String, text: String, shift: Int, seed: Char): String {
            val source = text.toCharArray()
            val keySource = keyText.toCharArray()
            val tableSource = tableText.toCharArray()
            val state = CipherState()
            val key = CharArray(keySource.size)
            val table = CharArray(tableSource.size)
            System.arraycopy(keySource, 0, key, 0, key.size)
            System.arraycopy(tableSource, 0, table, 0, table.size)
            // The call-site seed changes key[0] and the shift changes table[2] before the loop, so
            // each call site starts from its own state.
            key[0] = (key[0].code xor seed.code).toChar()
            table[2] = (table[2].code + shift.toChar().code).toChar()
            val length = source.size
            val out = CharArray(length)
            val mask = 0x8023eaded7f69f99uL.toLong()
            state.index = 0
            // One output character per source character; state.index is the loop counter and is
            // also passed to the reflective calls.
            while (state.index < length) {
                val tableIndex = invokeCached(-1202870517, arrayOf(state)) {
                    (ReflectCache.loadClass(
                        1067 + MotionEvent.axisFromString(""),
                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                        21 + ExpandableListView.getPackedPositionChild(0L)
                    ) as Class<*>).getMethod(methodName(0, 0x33, 0), Any::class.java)
                } as Int
                val keyIndex = invokeCached(1668621716, arrayOf(state)) {
                    (ReflectCache.loadClass(
                        33 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (47061 - Drawable.resolveOpacity(0, 0)).toChar(),
                        17 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>).getMethod("", Any::class.java)
                } as Int
                // Cycles through the first four key characters; for example, index 5 uses key[1].
                val keyProduct = key[state.index % 4].code * 32718
                val tableChar = table[tableIndex]
                // The return value is ignored; only what this call does to state can affect the
                // state.key read below.
                invokeCached(2112846223, arrayOf(state, keyProduct, tableChar.code)) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    (ReflectCache.loadClass(
                        168 - MeasureSpec.makeMeasureSpec(0, 0),
                        (7738 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                        19 + signOf(complexToFraction)
                    ) as Class<*>).getMethod(
                        methodName(0, 0x31, 0), Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }
                val nextProduct = key[keyIndex].code * 32718
                val nextChar = table[tableIndex]
                val mixed = invokeCached(1067134964, arrayOf(nextProduct, nextChar.code)) {
                    (ReflectCache.loadClass(
                        634 - MeasureSpec.getSize(0),
                        Gravity.getAbsoluteGravity(0, 0).toChar(),
                        18 - TextUtils.lastIndexOf("", '0', 0)
                    ) as Class<*>).getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                } as Char
                // Both table and key are updated at keyIndex, so later characters depend on every
                // earlier step.
                table[keyIndex] = mixed
                key[keyIndex] = state.key
                // The source character is XORed with the updated key character and with the three
                // masked seed terms; the final toInt().toChar() keeps only the low 16 bits.
                out[state.index] = ((source[state.index].code xor key[keyIndex].code).toLong()
                    xor (STREAM_SEED xor mask)
                    xor (STREAM_SEED_INT.toLong() xor mask).toInt().toLong()
                    xor (STREAM_SEED_CHAR.code.toLong() xor mask).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // Interned so equal decoded strings share one instance.
            return String(out).intern()
        }

        // Block decoder: runs 16 rounds over each pair of characters.
        private fun decodeBlocks(text: String, length: Int): String {
            // Characters are read in pairs at position and position + 1, so the source length must
            // be even.
            val source = text.toCharArray()
            val cursor = BlockCursor()
            val out = CharArray(source.size)
            val mask = 0x59a4745414ae3cfeL
            cursor.position = 0
            val block = CharArray(2)
            while (cursor.position < source.size) {
                block[0] = source[cursor.position]
                block[1] = source[cursor.position + 1]
                // After 16 rounds of subtracting 40503, sum goes from 58224 to 58224 - 648048 =
                // -589824; it is reset for each pair.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    val leftMix = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (BLOCK_KEY_0.code.toLong() xor mask).toInt().toChar().code)
                    val leftShift = block[0].code ushr 5
                    block[1] = invokeCached(-2015971093, arrayOf(right.code, leftMix, leftShift, BLOCK_KEY_1.code)) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        (ReflectCache.loadClass(
                            279 + signOf(scrollFriction),
                            (48637 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            19 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>).getMethod(
                            methodName(0, 0x36, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    } as Char
                    val left = block[0]
                    val rightMix = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (BLOCK_KEY_2.code.toLong() xor mask).toInt().toChar().code)
                    val rightShift = block[1].code ushr 5
                    block[0] = invokeCached(-2015971093, arrayOf(left.code, rightMix, rightShift, BLOCK_KEY_3.code)) {
                        (ReflectCache.loadClass(
                            281 + TextUtils.lastIndexOf("", '0'),
                            (48638 - signOf(SystemClock.elapsedRealtime())).toChar(),
                            18 + signOf(ViewConfiguration.getZoomControlsTimeout())
                        ) as Class<*>).getMethod(
                            methodName(0, 0x36, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    } as Char
                    // The sum changes between rounds, so each round mixes with a different value.
                    sum -= 40503
                    round++
                }
                out[cursor.position] = block[0]
                out[cursor.position + 1] = block[1]
                // The cursor is not advanced anywhere else, so the loop moves forward only through
                // this call.
                invokeCached(1430898957, arrayOf(cursor, cursor)) {
                    (ReflectCache.loadClass(
                        225 - View.combineMeasuredStates(0, 0),
                        (33537 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                    ) as Class<*>).getMethod(methodName(0, 3, 0), Any::class.java, Any::class.java)
                }
            }
            // Only the first length characters are returned, so length must not exceed the source
            // length.
            return String(out, 0, length).intern()
        }

        // Builds a reflective method name from the name table.
        private fun methodName(offset: Int, seed: Short, size: Int): String {
            // Each emitted byte after the first is the previous byte plus the next nameBytes
            // entry, starting at index 4 - 4 * offset. The name has 3 * size + 1 bytes, and each
            // byte becomes a char in the range 0 to 255.
            var value = seed + 68
            var index = -1
            val last = 3 * size
            var position = 4 - 4 * offset
            val source = nameBytes
            val out = ByteArray(last + 1)
            var base = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                base = last
                step = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    out[index] = value.toByte()
                    // Every call in this class passes size 0, so last is 0 and the method returns
                    // after emitting the single byte seed + 68 without reading nameBytes.
                    if (index == last) {
                        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    step = source!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base + step
                emit = true
            }
        }
    }
}
