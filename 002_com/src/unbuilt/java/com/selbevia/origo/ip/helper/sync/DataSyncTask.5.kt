package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.network.event.EventPayload
import com.selbevia.origo.network.provider.IpApiProvider
import com.loader.cache.CipherState
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger

class DataSyncTask(
    private val sdsClient: SdsEntityStore,
    private val serviceHelper: OrigoServiceHelper,
    private val networkStateMonitor: NetworkStateMonitor,
    private val orchestratorState: HelperState,
    private val logger: Logger,
    private val mutex: Mutex,
    private val maxConnections: Int,
    private val poller: RetryTimer,
) : CoroutineScope, OrigoServiceHelper.ServiceStateListener, NetworkStateMonitor.DeregistrationHelper,
    IpApiProvider.IpApiCallback {

    private var job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    private var retryCount = 0

    override fun onMessage(payload: EventPayload) {
        val out = arrayOfNulls<Any>(1)
        decodeText(null, 127 + TextUtils.indexOf("", ""), null, "", out)
        logger.info((out[0] as String).intern())
        if (!serviceHelper.isStopped()) {
            launch {
                mutex.withLock {
                    // Once the counter has reached its limit, stop instead of storing the event.
                    if (retryCount >= 864000) {
                        stopInternal()
                        return@launch
                    }
                    sdsClient.storeEntity(
                        payload.id,
                        payload,
                        PayloadTextDecoder.decode(
                            16 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (122 + ExpandableListView.getPackedPositionGroup(0L)).toByte(),
                            "",
                        ).intern(),
                    )
                    retryCount += 1
                }
                logger.info(
                    PayloadTextDecoder.decode(
                        23 + View.getDefaultSize(0, 0),
                        (106 - TextUtils.getTrimmedLength("")).toByte(),
                        "",
                    ).intern() + retryCount
                )
                restartTimer()
                postRetry()
            }
        }
    }

    fun checkSchedule() {
        val timestamp = orchestratorState.syncTimestamp()
        if (timestamp == 0L) {
            scheduleSync()
            return
        }
        if (invokeOutlined(
                arrayOf<Any?>(timestamp),
                97074831 * -1446488897,
                -97074831 * 567251493,
                System.currentTimeMillis().toInt(),
            ) as Boolean
        ) {
            invokeOutlined(
                arrayOf<Any?>(this),
                -173816539 * 2056679947,
                173816539 * 2056679947,
                System.identityHashCode(this),
            )
        }
    }
}

/** Decodes the encoded string constants used by the event upload coroutine. */
private object PayloadTextDecoder {
    private val alphabet: CharArray? = charArrayOf()
    private val gridKey: Char = '\u57e9'
    private val nameBytes: ByteArray? = byteArrayOf()

    fun decode(length: Int, shift: Byte, encoded: String?): String {
        val encodedChars = encoded?.toCharArray()
        val cipher = CipherState()
        var grid = alphabet
        if (grid != null) {
            val decodedGrid = CharArray(grid.size)
            for (position in grid.indices) {
                val mapped = try {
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
        for (position in decoded.indices) {
            decoded[position] = (decoded[position].code xor 0x359a).toChar()
        }
        return String(decoded)
    }

    // Builds a reflective method name from the encoded name bytes.
    private fun methodName(count: Int, posSeed: Short, valueSeed: Short): String {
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
