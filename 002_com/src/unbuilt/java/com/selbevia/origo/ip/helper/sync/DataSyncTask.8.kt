package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.os.Handler
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.OrigoLocationErrorCodes
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.util.OrigoScanParser
import com.selbevia.origo.network.provider.IpApiRequestSender
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.Lazy
import org.slf4j.Logger
import java.lang.reflect.Method

class DataSyncTask(
    private val sdsClient: SdsEntityStore,
    private val serviceHelper: OrigoServiceHelper,
    private val listener: NetworkStateMonitor,
    private val config: HelperState,
    private val logger: Logger,
    private var job: CompletableJob,
    private val mutex: Mutex,
    private val houseId: Int,
    private val handler: Handler,
    private val scheduler: RetryTimer,
    private val retryTask: Lazy<*>
) : OrigoServiceHelper.ServiceStateListener, NetworkStateMonitor.ConnectivityListener, IpApiRequestSender.IpApiCallback, CoroutineScope {

    private var running = false

    private var active = false

    /**
     * Flags the helper state and reports [OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED]
     * when the state is not yet connected.
     */
    private fun handleStorageFull() {
        val next = counter + 97
        counterB = next % 128
        if (!config.isConnected()) {
            val branch = counterB + 37
            counter = branch % 128
            if (branch % 2 != 0) {
                config.setEnabled(true)
                serviceHelper.reportLocationError(OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED)
                val decoded = arrayOfNulls<Any>(1)
                decodeString(null, 81 - ExpandableListView.getPackedPositionGroup(0L), null, "", decoded)
                logger.info((decoded[0] as String).intern())
            } else {
                config.setEnabled(true)
                serviceHelper.reportLocationError(OrigoLocationErrorCodes.ORIGO_MAX_STORAGE_REACHED)
                val decoded = arrayOfNulls<Any>(1)
                decodeString(null, 127 + ExpandableListView.getPackedPositionGroup(0L), null, "", decoded)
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
        launch {
            var timestamp = 0L
            mutex.withLock {
                val decoded = arrayOfNulls<Any>(1)
                decodeSyncString(null, 127 + (ViewConfiguration.getKeyRepeatDelay() shr 16), null, "", decoded)
                sdsClient.deleteEntry(houseId, (decoded[0] as String).intern())
                storedCount = storedCount - houseId
                clearErrors()
                clearPending()
                timestamp = OrigoScanParser.nowMillis()
            }
            stopInternal()
            config.setEnabled(false)
            config.setTimestamp(timestamp)
            val count = storedCount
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
        dispatch(arrayOf<Any>(this), -173816539 * 2056679947, 173816539 * 2056679947, System.identityHashCode(this))
    }

    private companion object {

        private var keyCharFirst: Char = '\u0000'

        private var keyCharSecond: Char = '\u0000'

        private var keyCharThird: Char = '\u0000'

        private var keyCharFourth: Char = '\u0000'

        private var cipherTable: CharArray? = null

        private var cipherFlag = false

        private var counter = 0

        private var counterB = 0

        private var decodeCounter = 0

        private var decodeCounterB = 0

        private var nameBytes: ByteArray? = null

        private var nameBase = 0

        private var syncTable: CharArray? = charArrayOf()

        private var syncSeed = 1585976011

        private var syncUseChars = true

        private var syncUseBytes = true

        private var syncDecodeCounter = 0

        private var syncDecodeCounterB = 1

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
                    val resolved = loaded.getMethod(decodeSyncName(first, second.toShort(), (second + 1).toByte().toShort()), Int::class.javaPrimitiveType)
                    ReflectiveBridge.methodCache.put(-1269009082, resolved)
                    method = resolved
                }
                key = (method as Method).invoke(null, seed) as Int
            } catch (error: Throwable) {
                rethrowCause(error)
            }
            if (syncUseBytes) {
                val source = encodedBytes!!
                range.end = source.size
                val decoded = CharArray(range.end)
                range.index = 0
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
    }
}
