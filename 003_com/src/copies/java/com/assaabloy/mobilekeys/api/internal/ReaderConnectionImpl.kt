/*
 * Implements the reader connection controller by handing work to the BLE scan service, the HCE
 * service component, the NFC network-reader activity and the opening trigger held by the scan
 * configuration. Starting a scan checks that background scanning is allowed, clears pending
 * main-thread callbacks, then checks up to four times, 200 ms apart, whether the app is in the
 * foreground before starting the scan service. The main-thread handler is shared by the scan loop
 * and stopScanning, which cancels any pending retry. Log and error texts are built at run time
 * from static tables by the companion's text routines, which call helpers found by reflection and
 * kept in MethodCache.cache by integer key.
 */
package com.assaabloy.mobilekeys.api.internal

import android.app.Notification
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.support.decoding.Counter
import com.support.decoding.CharCursor
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil
import com.assaabloy.mobilekeys.api.util.isInForeground
import java.lang.reflect.Method

class ReaderConnectionImpl(
        context: Context,
        private val scanConfiguration: ScanConfiguration,
        private val nfcParameters: NfcParameters,
        private val networkReaderController: NetworkReaderController)
    : ReaderConnectionController {

    /**
     * Only the application context is kept, so every service start, service check and component
     * toggle below uses it, whichever Context the caller passed.
     */
    private val appContext: Context = context.applicationContext
    /**
     * The main-thread handler is created on first use; posted scan retries therefore always run on
     * the main looper.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private val handler by handlerLazy

    // The logger is obtained through a reflectively resolved factory method
    private val logger: Log4KeysLogger = unwrapping {
        // The Method is resolved once under this key and reused; it is invoked statically (null
        // receiver) with this class, and a reflective failure is rethrown as its cause by
        // unwrapping.
        cachedMethod(1441232149) {
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            (MethodCache.resolveClass(761 + compareLong(elapsedCpuTime, 0L),
                    (20128 + compareToZero(complexToFraction)).toChar(),
                    43 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>)
                    .getMethod("", Class::class.java)
        }.invoke(null, ReaderConnectionImpl::class.java) as Log4KeysLogger
    }

    override fun startScanning() = runScanLoop()

    override fun startForegroundScanning(notification: Notification?) {
        // A null notification makes requireNotNull throw IllegalArgumentException, whose message
        // is built by decodeText only at that point.
        requireNotNull(notification) {
            decodeText(28 - ExpandableListView.getPackedPositionChild(0L), (25178 - Color.red(0)).toChar(),
                    213 + View.resolveSizeAndState(0, 0, 0)).intern()
        }
        logger.debug(decodeRotated(false, 40 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                6 + (android.os.Process.myTid() shr 22), 270 + View.resolveSize(0, 0), "").intern())
        BleScanService.startForegroundScanning(appContext, notification)
    }

    override fun stopScanning() {
        // Clearing the handler drops any retry posted by scheduleScan, so a pending retry cannot
        // start the scan service after stop was requested.
        handler.removeCallbacksAndMessages(null)
        BleScanService.stopScanning(appContext)
    }

    override fun enableHce() {
        AndroidComponentUtil.toggleComponent(appContext, HceService::class.java, true)
    }

    /**
     * The body lives in disableHceImpl, which dispatch can also reach.
     */
    override fun disableHce() = disableHceImpl()

    override fun enableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }

    override fun getScanConfiguration() = scanConfiguration

    override fun getNfcParameters() = nfcParameters

    override fun getNetworkParameters() = networkReaderController.networkConfiguration()

    /**
     * Reports whether the scan service is running, so a foreground scan started through
     * startForegroundScanning counts as scanning too.
     */
    override fun isScanning() = AndroidComponentUtil.isServiceRunning(appContext, BleScanService::class.java)

    /**
     * Builds the whole reader list and takes its size.
     */
    override fun countReaders() = scanConfiguration.rootOpeningTrigger.listReaders().size

    override fun listReaders(): List<Reader> = listReadersImpl()

    override fun openReader(reader: Reader, openingType: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingType)
    }

    override fun openNetworkReader(readerQrCode: String) {
        // The QR text is turned into a Uri without any check here; the controller receives
        // whatever Uri.parse yields.
        networkReaderController.openNetworkReader(Uri.parse(readerQrCode))
    }

    fun getNetworkReaderController() = networkReaderController

    /**
     * Each call consumes one retry; for example scheduleScan(3) in the background checks at 0,
     * 200, 400 and 600 ms (retry 3, 2, 1, 0) and, if still not in the foreground, logs a warning
     * and stops.
     */
    private fun scheduleScan(retry: Int) {

        if (!appContext.isInForeground) {

            if (retry > 0) {
                // App is not in the foreground yet, try again in 200 ms
                handler.postDelayed({ retryScan(retry - 1) }, 200)
            } else {
                // Give up
                val maxVolume = AudioTrack.getMaxVolume()
                // The two volume reads and the opacity value only feed the length, key and offset
                // handed to decodeText.
                val key = Drawable.resolveOpacity(0, 0).toChar()
                val maxVolumeAgain = AudioTrack.getMaxVolume()
                logger.warn(decodeText(54 + compareToZero(maxVolume), key,
                        159 - compareToZero(maxVolumeAgain)).intern())
            }

        } else {
            // The scan service is started only after the foreground check passes.
            BleScanService.startScanning(appContext)
        }
    }

    /**
     * Gives the posted lambda a named target that re-enters scheduleScan with the lowered retry
     * count.
     */
    private fun retryScan(retry: Int) = scheduleScan(retry)



    private fun runScanLoop() {

        // When background scanning is disallowed this throws ServiceNotInForegroundException at
        // once, whether or not the app is currently in the foreground.
        if (!scanConfiguration.allowBackgroundScanning()) {

            throw ServiceNotInForegroundException(decodeText(118 - MeasureSpec.getMode(0),
                    (50888 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                    View.resolveSize(0, 0)).intern())

        } else {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            logger.debug(decodeText(39 + compareLong(elapsedRealtime, 0L),
                    (-1 + compareLong(elapsedRealtimeNanos, 0L)).toChar(), 118 - Color.blue(0)).intern())

            // Removing earlier callbacks means a second startScanning restarts the retry chain
            // instead of running two chains side by side.
            handler.removeCallbacksAndMessages(null)

            // Try to start reader scanning
            scheduleScan(3)
        }
    }

    private fun listReadersImpl(): List<Reader> =
            scanConfiguration.rootOpeningTrigger.listReaders()

    private fun disableHceImpl() {

        AndroidComponentUtil.toggleComponent(appContext, HceService::class.java, false)
    }

    companion object {



        /**
         * decodeText reads its encoded characters from this array, starting at its offset
         * argument.
         */
        private var emptyChars: CharArray = CharArray(0)
        /**
         * Passed as the seed to the per-character mixing method in decodeText.
         */
        private var timestampSeed: Long = 6604209716339224130L
        /**
         * Passed as the mask to the per-character mixing method in decodeRotated.
         */
        private var keyConstant: Int = -139776958
        /**
         * decodeMethodName subtracts entries of this array, read from its start position onward.
         */
        private var encodedBytes: ByteArray = ByteArray(0)
        private var encodedOffset: Int = 80


        /**
         * Static entry that runs one of three private operations on the instance in p[0]; the
         * bitwise expression picks the case. For ctx=0, v=0, i=0 it is 0+0+301+0-301=0, so
         * runScanLoop runs; for ctx=0, v=1, i=0 it is 0+302+602-301-602=1, so listReadersImpl is
         * returned. Any result other than 1 or 2 falls through to runScanLoop.
         */
        @JvmStatic fun dispatch(p: Array<*>, ctx: Int, v: Int, i: Int): Any? {
            val target = p[0] as ReaderConnectionImpl
            when (-300 * ctx + 302 * v + -301 * (ctx or v or i).inv()
                    + -301 * ((v.inv() or i).inv() or (i.inv() or ctx).inv())
                    + 301 * (v.inv() or (ctx.inv() or i).inv())) {
                1 -> return target.listReadersImpl()
                2 -> {
                    target.disableHceImpl()
                    return null
                }
            }
            target.runScanLoop()
            return null
        }

        // Rethrows the cause of a failed reflective call, or the failure itself
        private fun <T> unwrapping(block: () -> T): T =
                try {
                    // Everything in the block is covered, including casts of the invoked result.
                    block()
                } catch (e: Throwable) {
                    // Reflective invoke wraps a thrown exception, so its cause is rethrown; a
                    // failure with no cause is rethrown as is.
                    throw e.cause ?: e
                }

        /**
         * On a miss create runs and its Method is stored; later calls with the same key return the
         * stored Method without running create. Keys 724929447 and 1388390062 are each used by two
         * different create blocks, and whichever runs first is the one kept.
         */
        private fun cachedMethod(key: Int, create: () -> Method): Method {
            val cached = MethodCache.cache[key]
            if (cached != null) {
                return cached as Method
            }
            val method = create()
            MethodCache.cache[key] = method
            return method
        }

        /**
         * Returns the sign as -1, 0 or 1: 2.5f gives 1, -0.0f gives 0 because it equals 0.0f, and
         * NaN gives -1 because both comparisons are false.
         */
        private fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Three-way comparison, e.g. compareLong(5, 0) is 1 and compareLong(-2, 0) is -1.
         */
        private fun compareLong(value: Long, other: Long): Int = if (value < other) -1 else if (value == other) 0 else 1

        /**
         * Works in two passes over length positions: the first turns each encoded char at
         * offset+index into a long through two reflected methods, the second narrows each long to
         * a char. A length of zero skips both loops and gives an empty string.
         */
        private fun decodeText(length: Int, key: Char, offset: Int): String {
            val counter = Counter()
            val values = LongArray(length)
            counter.index = 0
            while (counter.index < length) {
                val position = counter.index
                // The read needs offset+index to lie inside emptyChars, or it throws
                // ArrayIndexOutOfBoundsException.
                val encoded = emptyChars[offset + counter.index]
                val expanded = unwrapping {
                    cachedMethod(1987114116) {
                        (MethodCache.resolveClass(644 + TextUtils.getTrimmedLength(""),
                                (55700 + TextUtils.indexOf("", "")).toChar(),
                                63 + MeasureSpec.getSize(0)) as Class<*>)
                                .getMethod("", Int::class.java)
                    }.invoke(null, encoded.code) as Long
                }
                // The position, the shared seed and the key code are passed together with the
                // expanded value to the mixing method.
                val step = counter.index.toLong()
                val seed = timestampSeed
                val mixed = unwrapping {
                    cachedMethod(-1894469667) {
                        val classId = 2010 + (KeyEvent.getMaxKeyCode() shr 16)
                        val minVolume = AudioTrack.getMinVolume()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        (MethodCache.resolveClass(classId, (19845 + compareToZero(minVolume)).toChar(),
                                19 + compareLong(packedPositionForGroup, 0L)) as Class<*>)
                                .getMethod(decodeMethodName(1, -1, 0), Long::class.java, Long::class.java,
                                        Long::class.java, Int::class.java)
                    }.invoke(null, expanded, step, seed, key.code) as Long
                }
                values[position] = mixed
                // The loop advances only through this reflected call on counter, so it ends only
                // if that call moves counter.index forward.
                unwrapping {
                    cachedMethod(724929447) {
                        val classId = 1070 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        val classKey = (27893 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (MethodCache.resolveClass(classId, classKey, 18 + compareLong(threadTime, -1L)) as Class<*>)
                                .getMethod(decodeMethodName(0, -1, 0), Any::class.java, Any::class.java)
                    }.invoke(null, counter, counter)
                }
            }
            val chars = CharArray(values.size)
            counter.index = 0
            while (counter.index < length) {
                // Narrowing keeps the low 16 bits, e.g. 0x10041L becomes 65601 and then char code
                // 65.
                chars[counter.index] = values[counter.index].toInt().toChar()
                unwrapping {
                    cachedMethod(724929447) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        (MethodCache.resolveClass(1071 - compareLong(threadTime, -1L),
                                (27893 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                19 + View.combineMeasuredStates(0, 0)) as Class<*>)
                                .getMethod(decodeMethodName(0, -1, 0), Any::class.java, Any::class.java)
                    }.invoke(null, counter, counter)
                }
            }
            return String(chars)
        }

        /**
         * Builds length chars from source, each offset by base and mixed with keyConstant through
         * a reflected method, then rotates left by shift when positive and reverses when asked.
         * With a positive length, source must be non-null and hold at least length chars, or the
         * loop throws.
         */
        private fun decodeRotated(reverse: Boolean, length: Int, shift: Int, base: Int, source: String?): String {
            val sourceChars = source?.toCharArray()
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                cursor.current = sourceChars!![cursor.index]
                // base plus the char code wraps modulo 65536 when narrowed to a char.
                result[cursor.index] = (base + cursor.current.code).toChar()
                val position = cursor.index
                val current = result[position]
                val mask = keyConstant
                val mixed = unwrapping {
                    cachedMethod(168107799) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val complexToFloat = TypedValue.complexToFloat(0)
                        (MethodCache.resolveClass(879 + compareLong(globalActionKeyTimeout, 0L),
                                compareToZero(complexToFraction).toChar(),
                                16 - compareToZero(complexToFloat)) as Class<*>)
                                .getMethod("", Int::class.java, Int::class.java)
                    }.invoke(null, current.code, mask) as Char
                }
                result[position] = mixed
                // As in decodeText, the loop ends only if this reflected call advances
                // cursor.index.
                unwrapping {
                    cachedMethod(1388390062) {
                        val classId = 1227 + (KeyEvent.getMaxKeyCode() shr 16)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        (MethodCache.resolveClass(classId, (1 - compareToZero(scrollFriction)).toChar(),
                                19 - MeasureSpec.getMode(0)) as Class<*>)
                                .getMethod(decodeMethodName(2, -1, 0), Any::class.java, Any::class.java)
                    }.invoke(null, cursor, cursor)
                }
            }
            // Rotates left: length 5 "ABCDE" with shift 2 puts "AB" at positions 3 to 4 and "CDE"
            // at 0 to 2, giving "CDEAB". A shift above length makes arraycopy throw.
            if (shift > 0) {
                // Rotate the decoded characters by the shift
                cursor.shift = shift
                // The copy is needed because both arraycopy calls below write into result while
                // reading the original order.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }
            if (reverse) {
                // Mirrors the array, e.g. "CDEAB" becomes "BAEDC"; reversing runs after rotation,
                // so the two steps do not commute.
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]
                    unwrapping {
                        cachedMethod(1388390062) {
                            val classId = 1227 - TextUtils.getCapsMode("", 0, 0)
                            val classKey = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            (MethodCache.resolveClass(classId, classKey, 18 + compareToZero(scrollFriction)) as Class<*>)
                                    .getMethod(decodeMethodName(2, -1, 0), Any::class.java, Any::class.java)
                        }.invoke(null, cursor, cursor)
                    }
                }
                result = reversed
            }
            return String(result)
        }

        /**
         * Produces 1 - 4*size bytes, the first being 73 - 4*seed and each later one the previous
         * value minus the next encodedBytes entry, read from start+5 onward. With size 0 the array
         * holds one byte, so the loop returns after writing it and never reads encodedBytes.
         */
        private fun decodeMethodName(seed: Byte, start: Int, size: Int): String {
            var index = 0
            var position = start + 4
            var last = 1 - 4 * size
            val source = encodedBytes
            var value = 73 - 4 * seed
            val bytes = ByteArray(last)
            last--
            while (true) {
                // toByte keeps only the low 8 bits of value, so it may wrap past the byte range.
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                value -= source[position]
                index++
            }
        }
    }
}
