package com.selbevia.origo.analytics.sync

import android.graphics.Color
import android.os.Build
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.decoder.runtime.CharCipherState
import com.selvarel.stream.ReflectionHelper
import java.lang.reflect.Method

internal object DeviceModelSupplier : () -> Any? {

    // Key material for the string decoder
    private var xorLong = 3648012983175639647L
    private var xorInt = -735944936
    private var xorChar = '\u5f18'

    // Byte table used to build the names of the reflectively called methods
    private var payload: ByteArray? = byteArrayOf()
    private var payloadSeed = 204

    override fun invoke(): Any? {
        return getModel()
    }

    private fun getModel(): String {
        if (Build.MODEL == null) {
            val index = (1 + TextUtils.indexOf("", '0')).toChar()
            val keyCode = -2096345542 + KeyEvent.keyCodeFromString("")

            return decodeChars("", "", "", index, keyCode).intern()
        }
        return Build.MODEL
    }

    private fun decodeChars(firstInput: String?, secondInput: String?, seedInput: String?, xorMask: Char, shift: Int): String {
        val tableA = seedInput?.toCharArray()
        val tableB = secondInput?.toCharArray()
        val cipherText = firstInput?.toCharArray()
        val state = CharCipherState()
        val localTableA = tableA!!.copyOf()
        val localTableB = tableB!!.copyOf()

        localTableA[0] = (localTableA[0].code xor xorMask.code).toChar()
        localTableB[2] = (localTableB[2].code + shift.toChar().code).toChar()

        val length = cipherText!!.size
        val decoded = CharArray(length)

        state.index = 0
        while (state.index < length) {
            // Read slice indices
            val tableIndex = try {
                var method = ReflectionHelper.methodCache[1831263330]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        16 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (27532 - KeyEvent.getDeadChar(0, 0)).toChar(),
                        240 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>
                    method = cls.getMethod(methodName(0, 0, 3), Any::class.java)
                    ReflectionHelper.methodCache[1831263330] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val swapIndex = try {
                var method = ReflectionHelper.methodCache[1007947838]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        19 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        TextUtils.getTrimmedLength("").toChar(),
                        1268 + AndroidCharacter.getMirror('0').code
                    ) as Class<*>
                    method = cls.getMethod(methodName(0, 0, 1), Any::class.java)
                    ReflectionHelper.methodCache[1007947838] = method
                }
                (method as Method).invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Advance the cipher state
            val maskA = localTableA[state.index % 4].code * 32718
            val maskB = localTableB[tableIndex]
            try {
                var method = ReflectionHelper.methodCache[488984776]
                if (method == null) {
                    val classId = 16777242 + Color.rgb(0, 0, 0)
                    val classKey = (56045 + (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val cls = ReflectionHelper.loadClass(
                        classId,
                        classKey,
                        471 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                    ) as Class<*>
                    method = cls.getMethod(
                        methodName(0, 0, 0), Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionHelper.methodCache[488984776] = method
                }
                (method as Method).invoke(null, state, maskA, maskB.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // Compute the new key char
            val maskC = localTableA[swapIndex].code * 32718
            val maskD = localTableB[tableIndex]
            val newKeyChar = try {
                var method = ReflectionHelper.methodCache[551981943]
                if (method == null) {
                    val cls = ReflectionHelper.loadClass(
                        19 + (ViewConfiguration.getPressedStateDuration() shr 16),
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        534 + (Process.myPid() shr 22)
                    ) as Class<*>
                    method = cls.getMethod(
                        methodName(0, 0, payload!!.size.toByte().toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionHelper.methodCache[551981943] = method
                }
                (method as Method).invoke(null, maskC, maskD.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            localTableB[swapIndex] = newKeyChar
            localTableA[swapIndex] = state.keyChar

            // XOR-based decryption
            decoded[state.index] = ((cipherText[state.index].code xor localTableA[swapIndex].code).toLong() xor
                    (xorLong xor 0x77775a77d4225f18L) xor
                    (xorInt.toLong() xor 0x77775a77d4225f18L).toInt().toLong() xor
                    (xorChar.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong()).toInt().toChar()

            state.index++
        }

        return String(decoded)
    }

    private fun methodName(b: Byte, i: Int, s: Short): String {
        var value = s.toInt()
        val source = payload
        var lastIndex = 2 * i
        lastIndex++
        var sourceIndex = 4 * b
        sourceIndex += 4
        value += 98
        var outIndex = 0
        val out = ByteArray(lastIndex)
        lastIndex--
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (source == null) {
            previous = sourceIndex
            delta = lastIndex
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                out[outIndex] = value.toByte()
                if (outIndex == lastIndex) {
                    // Each byte becomes one char with a zero high byte
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                previous = value
                outIndex++
                delta = source!![sourceIndex].toInt()
                emit = false
            } else {
                value = previous + -delta
                sourceIndex++
                emit = true
            }
        }
    }
}
