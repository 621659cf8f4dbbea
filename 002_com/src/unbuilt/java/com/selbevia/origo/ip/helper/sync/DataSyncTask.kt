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

/**
 * Implements the Origo Service data sync with SDS.
 */
internal class DataSyncTask {

    private suspend fun fetchDevices(): MutableList<DeviceState>? = getRegisteredSdsDevices()

    /**
     * Under the mutex: saves the entity state to SDS, stores the number of entities read back,
     * reports the expired retention period, restarts the timer and logs the result.
     */
    private val syncEntityState: suspend CoroutineScope.() -> Unit = {
        mutex.withLock {
            getSdsClient().saveAll(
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
            setRetryCount(
                getSdsClient().getEntities(
                    decryptString(
                        16 + Color.blue(0),
                        (97 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                        ""
                    ).intern()
                ).size
            )

            getServiceHelper().stopLocationHandle(OrigoLocationErrorCodes.ORIGO_RETENTION_PERIOD_EXPIRED)
            restartTimer()
            getLogger()
                .info(
                    decryptString(
                        40 + Color.argb(0, 0, 0, 0),
                        (69 - View.combineMeasuredStates(0, 0)).toByte(),
                        ""
                    ).intern(),
                )
        }
    }
}

// Byte table from which reflected method names are rebuilt.
private val nameBytes: ByteArray? = byteArrayOf()
private val nameSeed = 253

// Character grid of the string cipher and its width, both still encoded.
private val alphabet: CharArray? = charArrayOf()
private val gridWidth = '\u57e8'

/**
 * Decodes a cipher string of [length] chars; equal or unpaired chars are shifted back by [key],
 * other pairs are looked up in the character grid.
 */
private fun decryptString(length: Int, key: Byte, encoded: String): String {
    val encodedChars = encoded.toCharArray()
    val state = CipherState()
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
    val width = decodeTableChar(
        gridWidth,
        20 - TextUtils.getCapsMode("", 0, 0),
        Gravity.getAbsoluteGravity(0, 0).toChar(),
        916 - TextUtils.getTrimmedLength("")
    ).code
    var count = length
    val decoded = CharArray(count)
    if (count % 2 != 0) {
        count--
        decoded[count] = (encodedChars[count].code - key).toChar()
    }
    if (count > 1) {
        state.position = 0
        while (state.position < count) {
            state.firstChar = encodedChars[state.position]
            state.secondChar = encodedChars[state.position + 1]
            if (state.firstChar == state.secondChar) {
                decoded[state.position] = (state.firstChar.code - key).toChar()
                decoded[state.position + 1] = (state.secondChar.code - key).toChar()
            } else {
                val column = findColumn(state, width)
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
                    val firstIndex = state.firstRow * width + state.secondColumn
                    val secondIndex = state.secondRow * width + state.firstColumn
                    decoded[state.position] = table!![firstIndex]
                    decoded[state.position + 1] = table[secondIndex]
                }
            }
            state.position += 2
        }
    }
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

private fun cachedMethod(cacheKey: Int, loadMethod: () -> Method): Method =
    MethodCache.cache[cacheKey] as Method? ?: loadMethod().also { MethodCache.cache[cacheKey] = it }

private fun decodeTableChar(value: Char, classLength: Int, classKey: Char, classOffset: Int): Char =
    rethrowingCause {
        val method = cachedMethod(-1177162800) {
            (MethodCache.loadClass(classLength, classKey, classOffset) as Class<*>)
                .getMethod(decodeMethodName(0, 0, 3), Int::class.javaPrimitiveType)
        }
        method.invoke(null, value.code) as Char
    }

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

private fun findFirstIndex(state: CipherState, width: Int): Int =
    rethrowingCause {
        val method = cachedMethod(-990606189) {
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
