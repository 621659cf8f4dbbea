package com.assaabloy.mobilekeys.common.reflect

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.codec.state.CharDecodeState
import java.io.BufferedReader
import java.io.Closeable
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

class ClosingRegistry : Closeable {
    private var closeables: MutableList<Closeable> = ArrayList<Closeable>()

    fun <T : Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }

    override fun close() {
        var pendingThrowable: Throwable? = null
        val iterator = closeables.listIterator(closeables.size)
        while (iterator.hasPrevious()) {
            val closeable = iterator.previous()
            try {
                closeable.close()
            } catch (throwable: Throwable) {
                if (pendingThrowable == null) {
                    pendingThrowable = throwable
                }
            }
        }
        if (pendingThrowable != null) {
            throw pendingThrowable
        }
    }

    companion object {
        private var xorKey = -8036355723756775541L

        private var tableA: ByteArray? = byteArrayOf()
        private var tableAKey = 185
        private var tableB: ByteArray? = byteArrayOf()
        private var tableBKey = 135

        @JvmStatic
        fun resolveValues(key: Int, phase: Int): Array<Any?> {
            // Probe two decoded static boolean methods; a failure anywhere flags the result with key xor 2
            val probeResult: Array<Any?> = try {
                val candidates = arrayOf(
                    (arrayOfNulls<Any>(1).also {
                        decodeString("", 5059 - (ViewConfiguration.getPressedStateDuration() shr 16), it)
                    }[0] as String).intern(),
                    (arrayOfNulls<Any>(1).also {
                        decodeString("", 46957 - (ViewConfiguration.getScrollBarSize() shr 8), it)
                    }[0] as String).intern()
                )
                var found: Array<Any?>? = null
                for (candidate in candidates) {
                    val ownerClass = Class.forName((arrayOfNulls<Any>(1).also {
                        decodeString("", 34913 - View.resolveSizeAndState(0, 0, 0), it)
                    }[0] as String).intern())
                    if (ownerClass.getMethod(candidate).invoke(ownerClass) as Boolean) {
                        found = buildResult(key, key xor 1, null, phase, 16) {
                            ReflectionCache.resolveClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                1843 + (ViewConfiguration.getEdgeSlop() shr 16),
                                19 - TextUtils.lastIndexOf("", '0')
                            )
                        }
                        break
                    }
                }
                found ?: buildResult(key, key, null, phase, 0) {
                    ReflectionCache.resolveClass(
                        ExpandableListView.getPackedPositionType(0L).toChar(),
                        1843 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                        21 + Process.getGidForName("")
                    )
                }
            } catch (e: Exception) {
                buildResult(key, key xor 2, null, phase, 16) {
                    val touchSlopChar = (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    ReflectionCache.resolveClass(
                        touchSlopChar,
                        1844 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        20 + TextUtils.indexOf("", "")
                    )
                }
            }
            if (key != (probeResult[1] as IntArray)[0]) {
                return probeResult
            }

            // A decoded no-arg method returns an encoded long; after an offset its two halves are merged under a mask
            val stateFlag = try {
                val method = ReflectionCache.methodCache.get(1080681465) ?: run {
                    val ownerClass = ReflectionCache.resolveClass(
                        TextUtils.getCapsMode("", 0, 0).toChar(),
                        2001 + ExpandableListView.getPackedPositionType(0L),
                        20 - Gravity.getAbsoluteGravity(0, 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1).also { decodeTableA(0, 0, 0, it) }[0] as String
                    ownerClass.getMethod(name).also { ReflectionCache.methodCache.put(1080681465, it) }
                }
                val encoded = ((method as Method).invoke(null) as Long) + 27715533L
                val mask = 1437226410
                if ((((encoded shr 32).toInt() and mask) or (encoded.toInt() and mask.inv())) == 1) 1 else 0
            } catch (t: Throwable) {
                throw t.cause ?: t
            }

            val stateResult: Array<Any?> = if (stateFlag == 0) {
                buildResult(key, key, null, phase, 0) {
                    ReflectionCache.resolveClass(
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                        1843 - ((Process.getThreadPriority(0) + 20) shr 6),
                        20 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    )
                }
            } else {
                buildResult(key, key xor 0xa, null, phase, 16) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    ReflectionCache.resolveClass(
                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                        1843 + (ViewConfiguration.getTapTimeout() shr 16),
                        20 + Gravity.getAbsoluteGravity(0, 0)
                    )
                }
            }
            if (key != (stateResult[1] as IntArray)[0]) {
                return stateResult
            }

            // First line of a decoded file, kept only when it differs from a decoded reference value
            val firstLine: String? = try {
                val file = File((arrayOfNulls<Any>(1).also {
                    decodeString("", 59864 + TextUtils.lastIndexOf("", '0', 0, 0), it)
                }[0] as String).intern())
                if (!file.canRead()) {
                    null
                } else {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    val kept: String? = try {
                        val line = bufferedReader.readLine()
                        val expected = (arrayOfNulls<Any>(1).also {
                            decodeString("", 6288 + Process.getGidForName(""), it)
                        }[0] as String).intern()
                        if (line != expected) line else null
                    } catch (t: Throwable) {
                        reader.close()
                        bufferedReader.close()
                        throw t
                    }
                    reader.close()
                    bufferedReader.close()
                    kept
                }
            } catch (e: Exception) {
                null
            }

            val firstMatches = try {
                val file = File((arrayOfNulls<Any>(1).also {
                    decodeString("", 16824023 + Color.rgb(0, 0, 0), it)
                }[0] as String).intern())
                if (file.canRead()) {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    try {
                        val line = bufferedReader.readLine()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        line == (arrayOfNulls<Any>(1).also {
                            decodeString(
                                "",
                                44699 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                it
                            )
                        }[0] as String).intern()
                    } finally {
                        reader.close()
                        bufferedReader.close()
                    }
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }

            if (firstMatches) {
                val secondMatches = try {
                    val file = File((arrayOfNulls<Any>(1).also {
                        decodeString("", 9157 - Color.red(0), it)
                    }[0] as String).intern())
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val line = bufferedReader.readLine()
                            line == (arrayOfNulls<Any>(1).also {
                                decodeString("", 44699 + MeasureSpec.getSize(0), it)
                            }[0] as String).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                if (secondMatches && firstLine != null) {
                    return buildResult(key, key xor 0x14, firstLine, phase, 16) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        ReflectionCache.resolveClass(
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                            1843 - (Process.myTid() shr 22),
                            19 - TextUtils.indexOf("", '0', 0)
                        )
                    }
                }
            }

            return buildResult(key, key, null, phase, 0) {
                ReflectionCache.resolveClass(
                    (-1 - Process.getGidForName("")).toChar(),
                    1843 - ((Process.getThreadPriority(0) + 20) shr 6),
                    20 + TextUtils.getOffsetAfter("", 0)
                )
            }
        }

        // Result layout: [key], [key or flagged key], detail text, [check value]
        private fun buildResult(
            key: Int,
            flag: Int,
            detail: String?,
            phase: Int,
            mode: Int,
            ownerClass: () -> Any?
        ): Array<Any?> =
            arrayOf<Any?>(intArrayOf(key), intArrayOf(flag), detail, intArrayOf(checkValue(phase, mode, ownerClass)))

        private fun checkValue(phase: Int, mode: Int, ownerClass: () -> Any?): Int {
            // Every check call passes the same fixed seed
            val seed = 86823942
            try {
                val method = ReflectionCache.methodCache.get(-92680163) ?: run {
                    val owner = ownerClass() as Class<*>
                    val name = arrayOfNulls<Any>(1).also { decodeTableA(0, 0, 1, it) }[0] as String
                    owner.getMethod(
                        name,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    ).also { ReflectionCache.methodCache.put(-92680163, it) }
                }
                return (method as Method).invoke(null, phase, mode, seed) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        private fun decodeString(input: String, startKey: Int, sink: Array<Any?>?) {
            val chars = input.toCharArray()
            val st = CharDecodeState()
            st.key = startKey

            val outBuf = LongArray((chars.size))
            st.index = 0
            while (st.index < chars.size) {
                val position = st.index
                val ch = chars[st.index]
                val mixed = try {
                    val method = ReflectionCache.methodCache.get(19467782) ?: run {
                        val indexChar = TextUtils.indexOf("", "").toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val ownerClass = ReflectionCache.resolveClass(
                            indexChar,
                            2234 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            19 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>
                        ownerClass.getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            .also { ReflectionCache.methodCache.put(19467782, it) }
                    }
                    (method as Method).invoke(null, ch.code, st, st) as Long
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                outBuf[position] = mixed xor (xorKey xor 0x2C16BBE08905F4EFL)
                advanceState(st) {
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val complexToFloat = TypedValue.complexToFloat(0)
                    ReflectionCache.resolveClass(
                        (-1 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                        1006 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                        15 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                    )
                }
            }

            val decoded = CharArray((outBuf.size))
            st.index = 0
            while (st.index < chars.size) {
                decoded[st.index] = outBuf[st.index].toInt().toChar()
                advanceState(st) {
                    ReflectionCache.resolveClass(
                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                        1006 - View.resolveSize(0, 0),
                        15 - Color.blue(0)
                    )
                }
            }
            sink!![0] = String(decoded)
        }

        // The reflective step moves st.index forward; the decode loops rely on it
        private fun advanceState(st: CharDecodeState, ownerClass: () -> Any?) {
            try {
                val method = ReflectionCache.methodCache.get(839647612) ?: run {
                    val owner = ownerClass() as Class<*>
                    val name = arrayOfNulls<Any>(1).also { decodeTableB(0, 0, 0, it) }[0] as String
                    owner.getMethod(name, Any::class.java, Any::class.java)
                        .also { ReflectionCache.methodCache.put(839647612, it) }
                }
                (method as Method).invoke(null, st, st)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }

        private fun decodeTableA(lengthKey: Byte, keyOffset: Byte, delta: Short, sink: Array<Any?>?) {
            var value = delta.toInt()
            var index = 3 - 2 * keyOffset
            var last = 4 * lengthKey
            last++
            var outIdx = 0
            val mix = tableA
            value += 100
            val out = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (mix == null) {
                previous = index
                step = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[outIdx] = value.toByte()
                    index++
                    if (outIdx++ == last) {
                        // One char per byte, high byte zero
                        sink!![0] = String(out, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    step = mix!![index].toInt()
                    emit = false
                    continue
                }
                value = previous + step
                emit = true
            }
        }

        private fun decodeTableB(phase: Int, stride: Short, seed: Byte, sink: Array<Any?>?) {
            var index = 2 * seed
            index += 4
            var outIdx = 0
            val mix = tableB
            var last = 1 - 2 * stride
            var value = 4 * phase
            value += 74
            val out = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (mix == null) {
                previous = value
                step = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[outIdx] = value.toByte()
                    if (outIdx == last) {
                        // One char per byte, high byte zero
                        sink!![0] = String(out, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    outIdx++
                    step = mix!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + step
                emit = true
            }
        }
    }
}
