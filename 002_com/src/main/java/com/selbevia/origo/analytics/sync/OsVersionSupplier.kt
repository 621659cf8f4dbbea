package com.selbevia.origo.analytics.sync

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.runtime.LongCipherState
import com.selvarel.stream.ReflectionHelper
import java.lang.reflect.Method

internal object OsVersionSupplier : () -> Any? {

    // ---- STATIC INIT ----
    private var payload: ByteArray? = byteArrayOf()
    private var defaultSeed = 167
    private var table = charArrayOf()
    private var key = -5057912952949452084L

    // ---- PUBLIC ENTRY POINT ----
    override fun invoke(): Any? {
        return getRelease()
    }

    // ---- RELEASE RESOLVER ----
    private fun getRelease(): String {
        val release = Build.VERSION.RELEASE
            ?: run {
                val encodedX = 60633 - Drawable.resolveOpacity(0, 0)
                val encodedY = 7 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val idx = ViewConfiguration.getMinimumFlingVelocity() shr 16

                return decodeChars(encodedX.toChar(), encodedY, idx).intern()
            }

        return release
    }

    // ---- DECODER ----
    private fun decodeChars(firstChar: Char, length: Int, offset: Int): String {
        val state = LongCipherState()
        val values = LongArray(length)
        state.index = 0
        while (state.index < length) {
            val slot = state.index
            val encoded = table[offset + state.index]
            val expanded = try {
                var method = ReflectionHelper.methodCache[-1277208112]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        20 - Gravity.getAbsoluteGravity(0, 0),
                        TextUtils.getCapsMode("", 0, 0).toChar(),
                        1141 + Drawable.resolveOpacity(0, 0)
                    ) as Class<*>
                    val sizeByte = payload!!.size.toByte()
                    val indexByte = (sizeByte - 4).toByte()
                    method = cls.getMethod(
                        methodName(sizeByte.toShort(), indexByte.toInt(), indexByte),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionHelper.methodCache[-1277208112] = method
                }
                (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val position = state.index.toLong()
            val k = key
            val decrypted = try {
                var method = ReflectionHelper.methodCache[-1943066621]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        18 - TextUtils.indexOf("", '0', 0, 0),
                        (2982 - TextUtils.getTrimmedLength("")).toChar(),
                        1221 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>
                    val seedByte = (defaultSeed and 0xb).toByte()
                    val indexByte = (seedByte - 3).toByte()
                    method = cls.getMethod(
                        methodName(seedByte.toShort(), indexByte.toInt(), indexByte),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionHelper.methodCache[-1943066621] = method
                }
                (method as Method).invoke(null, expanded, position, k, firstChar.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            values[slot] = decrypted
            // Advance the cipher state
            try {
                var method = ReflectionHelper.methodCache[-142090235]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        19 - TextUtils.indexOf("", ""),
                        (2982 + ExpandableListView.getPackedPositionType(0L)).toChar(),
                        1221 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    ) as Class<*>
                    method = cls.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionHelper.methodCache[-142090235] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        val result = CharArray(values.size)
        state.index = 0
        while (state.index < length) {

            result[state.index] = values[state.index].toInt().toChar()

            try {
                var method = ReflectionHelper.methodCache[-142090235]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        19 - Color.red(0),
                        (2983 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        1221 - Drawable.resolveOpacity(0, 0)
                    ) as Class<*>
                    method = cls.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionHelper.methodCache[-142090235] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        return String(result)
    }

    private fun methodName(s: Short, i: Int, b: Byte): String {
        val source = payload
        var outIndex = 0
        val size = 1 - 3 * i
        var value = 113 - s
        var sourceIndex = 4 - 2 * b
        val out = ByteArray(size)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (source == null) {
            previous = sourceIndex
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                val current = outIndex
                outIndex++
                out[current] = value.toByte()
                if (outIndex == size) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                previous = value
                delta = source!![sourceIndex].toInt()
                emit = false
            } else {
                sourceIndex++
                value = previous + -delta
                emit = true
            }
        }
    }
}
