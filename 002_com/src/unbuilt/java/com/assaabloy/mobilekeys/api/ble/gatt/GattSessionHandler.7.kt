package com.assaabloy.mobilekeys.api.ble.gatt

import android.bluetooth.BluetoothGattCharacteristic
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.cipher.util.IntCursor
import java.lang.reflect.Method

abstract class GattSessionHandler(
    private val buffer: Scheduler,
    private val connectionHandler: BleEventSink,
    private val connection: BleConnection
) : SessionHandler {

    private var commCharacteristic: BluetoothGattCharacteristic? = null

    private var connectionAttempts = 0

    companion object {
        private lateinit var encodedChars: CharArray
        private var decodeKey = 0L
        private var branchCounter = 0
        private var branchState = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 39
        }

        // Rebuilds a string from the encoded char table; the helper methods are resolved
        // reflectively once and kept in the shared method cache.
        private fun decodeString(length: Int, offset: Int, key: Char, out: Array<Any?>) {
            try {
                val filler = 2 % 2
                val cursor = IntCursor()
                val decoded = LongArray(length)
                cursor.index = 0
                val filler2 = 2 % 2
                var failure: Throwable? = null
                while (cursor.index < length) {
                    val counter = branchCounter + 33
                    branchState = counter % 128
                    if (counter % 2 == 0) {
                    }
                    val slot = cursor.index
                    val encoded = encodedChars[offset + cursor.index]
                    val mixed = try {
                        val args = arrayOf<Any?>(encoded.code)
                        val cached = ReflectionCache.methodCache.get(-1686882066)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (47457 - TextUtils.getOffsetBefore("", 0)).toChar(),
                                1149 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                19 - TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 2, name)
                            val method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1686882066, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    val position = cursor.index.toLong()
                    val seed = decodeKey
                    val value = try {
                        val args = arrayOf<Any?>(mixed, position, seed, key.code)
                        val cached = ReflectionCache.methodCache.get(-489853958)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (-16718839 - Color.rgb(0, 0, 0)).toChar(),
                                1021 + View.resolveSizeAndState(0, 0, 0),
                                66 - AndroidCharacter.getMirror('0').code
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            val method = owner.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-489853958, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                    decoded[slot] = value
                    try {
                        val args = arrayOf<Any?>(cursor, cursor)
                        val cached = ReflectionCache.methodCache.get(-1271829362)
                        val target: Any?
                        if (cached != null) {
                            target = cached
                        } else {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                1286 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                27 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, name)
                            val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1271829362, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        failure = e
                        break
                    }
                }
                if (failure == null) {
                    val chars = CharArray(decoded.size)
                    cursor.index = 0
                    while (cursor.index < length) {
                        val counter = branchCounter + 105
                        branchState = counter % 128
                        if (counter % 2 != 0) {
                            chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                val cached = ReflectionCache.methodCache.get(-1271829362)
                                val target: Any?
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val nanos = SystemClock.elapsedRealtimeNanos()
                                    val owner = ReflectionCache.loadClass(
                                        (1 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                                        1286 + (ViewConfiguration.getTouchSlop() shr 8),
                                        27 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 1, name)
                                    val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1271829362, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                        } else {
                            chars[cursor.index] = decoded[cursor.index].toInt().toChar()
                            try {
                                val args = arrayOf<Any?>(cursor, cursor)
                                val cached = ReflectionCache.methodCache.get(-1271829362)
                                val target: Any?
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val owner = ReflectionCache.loadClass(
                                        (-1 - Process.getGidForName("")).toChar(),
                                        1286 + MeasureSpec.makeMeasureSpec(0, 0),
                                        27 + ExpandableListView.getPackedPositionType(0L)
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 1, name)
                                    val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    ReflectionCache.methodCache.put(-1271829362, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args)
                            } catch (e: Throwable) {
                                failure = e
                                break
                            }
                            try {
                                val absent: Any? = null
                                absent!!.hashCode()
                            } catch (e: Throwable) {
                                throw e
                            }
                        }
                    }
                    if (failure == null) {
                        out[0] = String(chars)
                        return
                    }
                }
                // Reflective failures surface with their underlying cause when there is one.
                val cause = failure!!.cause
                if (cause != null) {
                    throw cause
                }
                throw failure
            } catch (thrown: Throwable) {
                throw rethrow<RuntimeException>(thrown)
            }
        }

        private fun decodeMethodName(start: Short, count: Short, seed: Int, out: Array<Any?>) {
            var value = 73 - seed
            var index = 0
            var source = 4 - 4 * start
            val bytes = nameBytes
            var last = 2 * count
            last++
            val result = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Int
            if (bytes == null) {
                base = last
                step = source
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    result[index] = value.toByte()
                    if (index++ == last) {
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    base = value
                    step = bytes!![source].toInt()
                    emit = 0
                    continue
                }
                value = base + step
                source++
                emit = 1
            }
        }

        @Suppress("UNCHECKED_CAST")
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            throw thrown as T
        }
    }

    class SeedHolder private constructor() {

        constructor(marker: Byte) : this()

        companion object {
            private var seedKey = 0L
            private var seedMask = 0
            private var seedChar = '\u0000'
            private var keyCounter = 0
            private var keyState = 0
            private var nameBytes: ByteArray? = null
            private var nameSeed = 0
            private var branchCounter = 0
            private var branchState = 0
            private var codeBytes: ByteArray? = null
            private var codeSeed = 0

            init {
                initCodeBytes()
                branchCounter = 0
                branchState = 1
                initNameBytes()
                keyCounter = 0
                keyState = 1
                seedKey = -6142434000512464352L
                seedMask = 545066974
                seedChar = '\u0fde'
            }
        }
    }
}
