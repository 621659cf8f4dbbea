package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.HelperStates
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.provider.IpApiRequestSender
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

/**
 * Coroutine scope that listens to service state, connectivity and IP API results
 * and runs its work on [Dispatchers.IO].
 */
internal class DataSyncTask(
    private val sdsClient: SdsEntityStore,
    private val serviceHelper: OrigoServiceHelper,
    private val listener: NetworkStateMonitor,
    private val config: HelperState
) : OrigoServiceHelper.ServiceStateListener,
    NetworkStateMonitor.ConnectivityListener,
    IpApiRequestSender.IpApiCallback,
    CoroutineScope {

    private val logger = OrigoLogger.getLoggerFactory()
        .getLogger(run {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val decoded = arrayOfNulls<Any>(1)
            decryptString("",
                10 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), decoded)
            (decoded[0] as String).intern()
        } + DataSyncTask::class.simpleName)

    private var running = false
    private var job = SupervisorJob()
    private val mutex = Mutex()
    private var retryCount = 0
    private var errorCount = 0
    private var active = false

    private val clientId = 125
    private val handler = Handler(Looper.getMainLooper())
    private val scheduler = RetryTimer(this, HelperStates.DEFAULT)

    init {
        launchJob()
    }

    private val retryTask: Lazy<Runnable> = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::createTask)

    private fun createTask() : Runnable = Runnable {
        val decoded = arrayOfNulls<Any>(1)
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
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
        scheduleCheck()
        requestSync()
    }

    /** Registers for connectivity changes and replaces the job when it is no longer active. */
    fun isActive() {
        listener.addListener(this)
        if (!job.isActive) {
            job = SupervisorJob()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO

    override fun onConnectionChanged(connected: Boolean) {
    }

    override fun onResult(
        success: OrigoInternalIPApiErrorCodes,
        message: String
    ) {
    }

    /** Decodes the encrypted log text of the scheduled runnable. */
    private object RetryTaskCipher {
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var methodNameSeed = 14
        private var indexSeed = 407150950
        private var lengthSeed = 1444525182
        private var builderSeed = 1239815775
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null

        fun decryptText(start: Int, builderArg: Int, lengthArg: Int, shift: Short, mask: Byte, out: Array<Any?>) {
            val slot = IndexSymbolPair()
            val builder = StringBuilder()
            var length = try {
                val method = (ReflectiveBridge.methodCache.get(-89496303) ?: run {
                    val type = ReflectiveBridge.loadClass(18 - TextUtils.indexOf("", '0'),
                        (7648 - TextUtils.getOffsetBefore("", 0)).toChar(), 572 - Color.green(0)) as Class<*>
                    val seed = (methodNameSeed and 3).toByte()
                    val offset = (seed - 2).toByte()
                    val found = type.getMethod(decodeMethodName(seed.toInt(), offset, offset.toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectiveBridge.methodCache.put(-89496303, found)
                    found
                }) as Method
                method.invoke(null, lengthArg, lengthSeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fromTable = length == -1
            if (fromTable) {
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (position in table.indices) {
                        decoded[position] = try {
                            val method = (ReflectiveBridge.methodCache.get(64917061) ?: run {
                                val classLength = 27 - Color.green(0)
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectiveBridge.loadClass(classLength,
                                    (29692 + (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)).toChar(),
                                    374 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)) as Class<*>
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
            if (length > 0) {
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
                    method.invoke(null, slot, builderArg, builderSeed, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var table = encodedBytes
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (position in table.indices) {
                        decoded[position] = (table[position].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                    }
                    table = decoded
                }
                val useBytes = table != null
                slot.count = 1
                while (slot.count < length) {
                    if (useBytes) {
                        val value = (encodedBytes!![slot.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toByte()
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encodedShorts!![slot.index--].toLong() xor 0xbb1dfb05619b404L).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            out[0] = builder.toString()
        }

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
}
