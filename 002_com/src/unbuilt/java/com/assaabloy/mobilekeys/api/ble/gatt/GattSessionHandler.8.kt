package com.assaabloy.mobilekeys.api.ble.gatt

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.gatt.connection.ConnectionListener
import com.assaabloy.mobilekeys.api.ble.gatt.callback.task.SessionHandler
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.cipher.runtime.CharCipherState
import java.lang.reflect.Method

abstract class GattSessionHandler(
    private val connection: BleConnection,
    private val configListener: BleConnection.ConfigListener,
    private val scheduler: Scheduler
) : SessionHandler {

    private var listener: ConnectionListener? = null

    private var secureSession: SecureSession? = null

    companion object {
        private var branchSeedA: Int = 0

        private var branchSeedB: Int = 0

        private var classData: ByteArray? = null

        private var classDataSeed: Int = 0
    }

    // Helpers that decode obfuscated strings and byte tables and resolve reflective
    // method lookups through the method cache.
    object Constants {

        // Keys mixed into every char produced by decodeChars.
        private var xorKeyLong: Long = 0L

        private var xorKeyInt: Int = 0

        private var xorKeyChar: Char = '\u0000'

        private var reservedValue: Int = 0

        // Byte tables and seeds read by decodeBytesA and decodeBytesB.
        private var decodedData1: ByteArray? = null

        private var decodedLen1: Int = 0

        private var flowCounterA: Int = 0

        private var flowCounterB: Int = 0

        private var decodedData2: ByteArray? = null

        private var decodedLen2: Int = 0

        // Sets up the byte table and seed read by decodeBytesA.
        internal fun initDecodedLen1() {
            decodedData1 = byteArrayOf()
            decodedLen1 = 46
        }

        // Sets up the byte table and seed read by decodeBytesB.
        internal fun initDecodedLen2() {
            decodedData2 = byteArrayOf()
            decodedLen2 = 231
        }

        // Decodes a string char by char; each char is masked with a key that changes as the index advances.
        private fun decodeChars(offset: Int, tableText: String?, mask: Char, encodedText: String?, keyText: String?, out: Array<Any?>) {
            val branch = flowCounterA + 53
            flowCounterB = branch % 128
            if (branch % 2 == 0) {
                // Opaque predicate: this path always throws a NullPointerException.
                (null as Array<Any?>?)!!.size
            }
            val keyChars = if (keyText != null) {
                val next = flowCounterA + 19
                flowCounterB = next % 128
                keyText.toCharArray()
            } else {
                null
            }
            val encodedChars = encodedText?.toCharArray()
            val tableChars = if (tableText != null) {
                val check = flowCounterB + 99
                flowCounterA = check % 128
                val chars = tableText.toCharArray()
                if (check % 2 != 0) {
                    // Opaque predicate: this path always throws a NullPointerException.
                    (null as Any?)!!.hashCode()
                }
                chars
            } else {
                null
            }
            val state = CharCipherState()
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + offset.toChar().code).toChar()
            val length = encodedChars!!.size
            val decoded = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val step = flowCounterB + 5
                flowCounterA = step % 128
                val stepIndex = try {
                    val args = arrayOf<Any?>(state)
                    var cached = ReflectionCache.methodCache.get(-2147178761)
                    if (cached == null) {
                        val classChar = Drawable.resolveOpacity(0, 0).toChar()
                        val classIndex = 1378 - Color.blue(0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(classChar, classIndex,
                            19 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), zero, names)
                        val method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-2147178761, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapIndex = try {
                    val args = arrayOf<Any?>(state)
                    var cached = ReflectionCache.methodCache.get(-1346553599)
                    if (cached == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            1530 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            18 + View.resolveSize(0, 0)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), (zero + 2).toByte(), names)
                        val method = owner.getMethod(names[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-1346553599, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[stepIndex]
                try {
                    val args = arrayOf<Any?>(state, mixed, tableChar.code)
                    var cached = ReflectionCache.methodCache.get(-1500492389)
                    if (cached == null) {
                        val classChar = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        val classIndex = 2021 - Color.blue(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = ReflectionCache.resolveClass(classChar, classIndex,
                            19 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>
                        val zero: Byte = 0
                        val names = arrayOfNulls<Any>(1)
                        decodeBytesB(zero, zero.toInt(), (zero + 1).toByte(), names)
                        val method = owner.getMethod(names[0] as String, Any::class.java, Int::class.java,
                            Int::class.java)
                        ReflectionCache.methodCache.put(-1500492389, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val swapMixed = keyCopy[swapIndex].code * 32718
                val swapChar = tableCopy[stepIndex]
                val replacement = try {
                    val args = arrayOf<Any?>(swapMixed, swapChar.code)
                    var cached = ReflectionCache.methodCache.get(-1551595854)
                    if (cached == null) {
                        val method = (ReflectionCache.resolveClass((KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            2195 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            18 - android.os.Process.getGidForName("")) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(-1551595854, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                tableCopy[swapIndex] = replacement
                keyCopy[swapIndex] = state.nextChar
                decoded[state.index] = (encodedChars[state.index].code.toLong() xor
                        keyCopy[swapIndex].code.toLong() xor
                        (xorKeyLong xor 0xefeec6d207d0fdeL) xor
                        (xorKeyInt.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                        (xorKeyChar.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        // Decodes a string from decodedData1 into out[0].
        private fun decodeBytesA(valueSeed: Byte, positionSeed: Int, lengthSeed: Short, out: Array<Any?>) {
            var lastIndex = 1 - 4 * lengthSeed
            var position = 3 - 2 * positionSeed
            var index = 0
            var value = 101 - valueSeed
            val table = decodedData1
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = position
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    position++
                    bytes[index] = value.toByte()
                    if (index == lastIndex) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    previous = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        // Decodes a method name from decodedData2 into out[0].
        private fun decodeBytesB(positionSeed: Byte, halfLength: Int, valueSeed: Byte, out: Array<Any?>) {
            val table = decodedData2
            var lastIndex = 2 * halfLength
            lastIndex++
            var value = 116 - valueSeed
            var index = 0
            var position = 4 - 3 * positionSeed
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                delta = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[index] = value.toByte()
                    if (index == lastIndex) {
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    previous = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous + -delta
                emit = true
            }
        }
    }
}
