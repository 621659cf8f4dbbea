package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.ip.status.HelperStatus
import com.selbevia.origo.network.provider.IpApiRequestSender
import com.runtime.strings.DecoderState
import com.runtime.strings.lookup.ClassRegistry
import java.lang.reflect.Method
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@Suppress("Unused")
class DataSyncTask(private val sdsClient: SdsEntityStore, private val listener: NetworkStateMonitor, private val config: HelperState) : OrigoServiceHelper.HelperCallback, NetworkStateMonitor.ConnectivityListener, IpApiRequestSender.IpApiCallback, CoroutineScope {
    private val logger: Logger = LoggerFactory.getLogger(DataSyncTask::class.java)
    private var job: CompletableJob = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.IO
    private val mutex = Mutex()
    private var running = false
    private val scheduler = RetryTimer()
    private val retryTask: Runnable by lazy {
        Runnable {
            restartTimer()
        }
    }
    private var retryCount = 0

    // Routed through the class's member dispatcher.
    private fun scheduleCheck() {
        dispatch(arrayOf<Any?>(this), -1224134035 * 1150493825, 1224134035 * -1417811623, System.identityHashCode(this))
    }

    private fun notifyStatus() {
        config.updateStatus(HelperStatus.current())
    }

    private fun restartTimer(): Job = launch { syncCoroutine() }

    private suspend fun syncCoroutine() {
        mutex.withLock {
            val events = sdsClient.loadEntities(
                SyncTextDecoder.decode(
                    "", "", "",
                    (40913 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    -1 - TextUtils.indexOf("", '0', 0, 0)
                )
            )
            retryCount = events.size
            logger.info(
                SyncTextDecoder.decode("", "", "", Color.green(0).toChar(), TextUtils.getCapsMode("", 0, 0)) + retryCount
            )
        }
    }

    companion object {
        lateinit var keyBytes: ByteArray
        var keySeed = 0
        var counter = 0
        var counterB = 0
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
    }
}

// Decodes the string constants of the sync coroutine; the character mixing steps
// are resolved reflectively and cached by key.
private object SyncTextDecoder {
    private const val KEY_MASK = 0x77775a77d4225f18L
    private const val seed = 8608448683448622872L
    private const val intSeed = -735944936
    private const val charSeed = '\u3840'
    private val nameBytes = byteArrayOf()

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
        return String(out).intern()
    }

    private fun cached(key: Int, lookup: () -> Method): Method {
        val cachedMethod = ClassRegistry.methodCache.get(key)
        if (cachedMethod != null) return cachedMethod as Method
        val method = lookup()
        ClassRegistry.methodCache.put(key, method)
        return method
    }

    // Builds a reflective method name from the name byte table.
    private fun methodName(first: Int, second: Int, third: Int): String {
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
