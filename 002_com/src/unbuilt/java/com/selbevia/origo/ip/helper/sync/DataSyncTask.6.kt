package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.codec.runtime.CipherState
import com.codec.runtime.reflect.MethodCache
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.ip.OrigoLocationErrorCodes
import com.selbevia.origo.ip.errors.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.network.provider.IpApiRequestSender
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.slf4j.Logger
import java.lang.reflect.Method

class DataSyncTask(
    private val serviceHelper: OrigoServiceHelper,
    private val helperState: HelperState,
    private val networkMonitor: NetworkStateMonitor,
    private val retryTimer: RetryTimer
) : CoroutineScope,
    OrigoServiceHelper.HelperCallback,
    IpApiRequestSender.IpApiCallback,
    NetworkStateMonitor.ConnectivityListener {

    private val entityStore: SdsEntityStore
    private val logger: Logger
    private var job: CompletableJob
    private val mutex: Mutex
    private var isSyncing: Boolean
    private var failCount: Int
    private var started: Boolean
    private val maxFailCount: Int
    private val retry: Lazy<Runnable>

    /**
     * Reports an invalid date and time and stops the location handle.
     */
    fun stopOnInvalidDateTime() {
        serviceHelper.reportError(OrigoLocationErrorCodes.ORIGO_INVALID_DATE_TIME)
        isSyncing = false
        val api = OrigoMobileKeysApi.getInstance()
        val handle = api.getMobileKeys()
        val handleE = handle.getOrigoLocationHandle()
        handleE.stop()
    }

    fun requestSync() {
        dispatch(arrayOf<Any?>(this), 1719199255 * 1968912618, -1719199255 * 573816999, System.identityHashCode(this))
    }

    /**
     * Reloads the stored entities under the lock and keeps their count.
     */
    fun loadStoredEvents() {
        launch {
            mutex.withLock {
                var out = arrayOfNulls<Any>(1)
                LoadEventsText.decode("", "", "",
                    (44878 - KeyEvent.normalizeMetaState(0)).toChar(),
                    ExpandableListView.getPackedPositionGroup(0L), out)
                entityStore.syncEntities((out[0] as String).intern())
                val uptimeMillis = SystemClock.uptimeMillis()
                out = arrayOfNulls(1)
                LoadEventsText.decode("", "", "",
                    (44878 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                    1 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1), out)
                val events = entityStore.loadEntities((out[0] as String).intern())
                failCount = events.size
            }
        }
    }

    override fun onRequestFailed(errorCode: OrigoInternalIPApiErrorCodes, response: String) {
        launch {
            logger.info(errorCode.toString())
            onSyncFailed()
        }
    }

    override fun onSyncFailed() {
        isSyncing = false
        started = false
        serviceHelper.reportError(OrigoLocationErrorCodes.ORIGO_LOCATION_DATA_SYNC_FAILED)
        if (serviceHelper.isRunning()) {
            serviceHelper.restart()
        }
    }

    override fun onSyncRequested() {
        isSyncing = true
        runSync()
    }

    override fun onConnectivityChanged(connected: Boolean) {
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        decodeText("", 15 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1), out)
        logger.apply {
            info(StringBuilder(21)
                .append((out[0] as String).intern())
                .append(connected)
                .toString())
        }
        syncIfAllowed()
    }

    private fun restartSync() {
        dispatch(arrayOf<Any?>(this), -1483914467 * 2093352623, 1483914467 * 672088336, System.identityHashCode(this))
    }

    // Below the failure limit a sync only runs while the service helper is running.
    private fun syncIfAllowed() {
        if (failCount < maxFailCount) {
            if (serviceHelper.isRunning()) {
                runSync()
            }
        } else {
            runSync()
        }
    }
}

/**
 * Decodes the text used while loading the stored events.
 */
private object LoadEventsText {
    private val cipherKey: Long = 8608448683448622872L
    private val cipherSalt: Int = -1609522385
    private val cipherMask: Char = '\u5f18'
    private val nameBytes: ByteArray? = byteArrayOf()

    fun decode(data: String, seed: String, keySource: String, keyMask: Char, offset: Int, out: Array<Any?>) {
        val keyChars = keySource.toCharArray()
        val seedChars = seed.toCharArray()
        val dataChars = data.toCharArray()
        val state = CipherState()
        val keys = CharArray(keyChars.size)
        val table = CharArray(seedChars.size)
        System.arraycopy(keyChars, 0, keys, 0, keys.size)
        System.arraycopy(seedChars, 0, table, 0, table.size)
        keys[0] = (keys[0].code xor keyMask.code).toChar()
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
                table[next] = replacement
                keys[next] = state.key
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
