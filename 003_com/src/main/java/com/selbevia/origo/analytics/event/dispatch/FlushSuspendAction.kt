package com.selbevia.origo.analytics.event.dispatch

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.stream.cipher.FieldSet
import java.lang.reflect.Method

internal class FlushSuspendAction(private val outer: DataClearer) {
    suspend fun runSuspend() {
        sequence = (index + 75) % 128
        val s = SecurePreferenceStore.countAsync()
        DataClearer.getReporter(outer).flushBatch(s)
        sequence = (index + 125) % 128
    }

    companion object {
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        private var sequence: Int = 0
        private var index = 1
        private var chars: CharArray? = charArrayOf()
        private var key = '\u8E4D'
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyOffset: Int = 161

        // Decodes a pair-substitution ciphertext and stores the result in os[0].
        private fun decipherInto(s: String, b1: Byte, i: Int, os: Array<Any?>) {
            val i2 = cursorB + 105
            cursorA = i2 % 128
            // This parity always fails as a null dereference would.
            if (i2 % 2 != 0) {
                throw NullPointerException()
            }
            val cs: CharArray = s.toCharArray()
            val b2: Int = b1.toInt()
            val q1 = FieldSet()
            var b3: CharArray?
            b3 = chars
            if (b3 != null) {
                val cs1: CharArray = b3
                val cs2 = CharArray(cs1.size)
                cursorB = (cursorA + 77) % 128
                for (i4 in cs2.indices) {
                    val c: Char = cs1[i4]
                    cs2[i4] = try {
                        val method: Method = ReflectionBridge.registry.get(1619980513) as Method?
                            ?: (ReflectionBridge.invokeWithArgs(
                                66 + Color.alpha(0),
                                (39377 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                16 - MotionEvent.axisFromString("")
                            ) as Class<*>).getMethod("", Integer.TYPE).also { ReflectionBridge.registry.put(1619980513, it) }
                        method.invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                b3 = cs2
            }
            val cs1: CharArray? = b3
            var length: Int = i
            val e1: Char = key
            val c: Int = try {
                val method0: Method = ReflectionBridge.registry.get(1619980513) as Method?
                    ?: (ReflectionBridge.invokeWithArgs(
                        66 - ExpandableListView.getPackedPositionGroup(0L),
                        (39377 + KeyEvent.keyCodeFromString("")).toChar(),
                        18 + ImageFormat.getBitsPerPixel(0)
                    ) as Class<*>).getMethod("", Integer.TYPE).also { ReflectionBridge.registry.put(1619980513, it) }
                (method0.invoke(null, e1.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val b4: Int = b2
            val cs2 = cs
            val cs3 = CharArray(length)
            if (length % 2 != 0) {
                length--
                cs3[length] = (cs2[length].code - b4).toChar()
            }
            if (length > 1) {
                q1.position = 0
                while (q1.position < length) {
                    q1.firstChar = cs2[q1.position]
                    q1.secondChar = cs2[q1.position + 1]
                    if (q1.firstChar == q1.secondChar) {
                        cs3[q1.position] = (q1.firstChar.code - b4).toChar()
                        cs3[q1.position + 1] = (q1.secondChar.code - b4).toChar()
                    } else {
                        val os2b = arrayOfNulls<Any>(13)
                        os2b[12] = q1
                        os2b[11] = c
                        os2b[10] = q1
                        os2b[9] = q1
                        os2b[8] = c
                        os2b[7] = q1
                        os2b[6] = q1
                        os2b[5] = c
                        os2b[4] = q1
                        os2b[3] = q1
                        os2b[2] = c
                        os2b[1] = q1
                        os2b[0] = q1
                        val intValue: Int = try {
                            val method1: Method = ReflectionBridge.registry.get(-266014346) as Method?
                                ?: (ReflectionBridge.invokeWithArgs(
                                    860 + ExpandableListView.getPackedPositionType(0L),
                                    (10719 - TextUtils.indexOf("", "")).toChar(),
                                    18 - ImageFormat.getBitsPerPixel(0)
                                ) as Class<*>).getMethod(run {
                                    val b5: Byte = 0
                                    val b6: Byte = (b5 - 1).toByte()
                                    return@run decodeName(b5.toInt(), b6.toInt(), (b6 + 1).toByte().toShort())
                                }, *arrayOf(Any::class.java, Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE, Any::class.java)).also { ReflectionBridge.registry.put(-266014346, it) }
                            method1.invoke(null, *os2b) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (intValue != q1.secondColumn) {
                            if (q1.firstRow == q1.secondRow) {
                                cursorA = (cursorB + 105) % 128
                                q1.firstColumn = (q1.firstColumn + c - 1) % c
                                q1.secondColumn = (q1.secondColumn + c - 1) % c
                                val i7 = q1.firstRow * c + q1.firstColumn
                                val i8 = q1.secondRow * c + q1.secondColumn
                                cs3[q1.position] = cs1!![i7]
                                cs3[q1.position + 1] = cs1[i8]
                            } else {
                                val i6 = q1.firstRow * c + q1.secondColumn
                                val i7 = q1.secondRow * c + q1.firstColumn
                                cs3[q1.position] = cs1!![i6]
                                cs3[q1.position + 1] = cs1[i7]
                            }
                        } else {
                            val os2c = arrayOfNulls<Any>(11)
                            os2c[10] = q1
                            os2c[9] = c
                            os2c[8] = q1
                            os2c[7] = c
                            os2c[6] = c
                            os2c[5] = q1
                            os2c[4] = q1
                            os2c[3] = c
                            os2c[2] = c
                            os2c[1] = q1
                            os2c[0] = q1
                            val intValue0: Int = try {
                                val method2: Method = ReflectionBridge.registry.get(1447667381) as Method?
                                    ?: (ReflectionBridge.invokeWithArgs(
                                        802 - (KeyEvent.getMaxKeyCode() shr 16),
                                        (android.os.Process.myPid() shr 22).toChar(),
                                        19 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                                    ) as Class<*>).getMethod(run {
                                        val b5: Byte = (keyOffset and 7).toByte()
                                        val b6: Byte = (-b5).toByte()
                                        return@run decodeName(
                                            b5.toInt(),
                                            b6.toInt(),
                                            (b6 + 1).toByte().toShort()
                                        )
                                    },
                                        *arrayOf(
                                            Any::class.java,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Integer.TYPE,
                                            Any::class.java,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Integer.TYPE,
                                            Any::class.java,
                                            Integer.TYPE,
                                            Any::class.java
                                        )).also { ReflectionBridge.registry.put(1447667381, it) }
                                method2.invoke(null, *os2c) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val i7 = q1.secondRow * c + q1.secondColumn
                            cs3[q1.position] = cs1!![intValue0]
                            cs3[q1.position + 1] = cs1[i7]
                        }
                    }
                    q1.position += 2
                }
            }
            var pos = 0
            cursorA = (cursorB + 15) % 128
            while (pos < cs3.size) {
                val i8 = cursorA + 17
                cursorB = i8 % 128
                if (i8 % 2 == 0) {
                    cs3[pos] = (cs3[pos].code xor 0x52f3).toChar()
                    pos += 17
                } else {
                    cs3[pos] = (cs3[pos].code xor 0x359a).toChar()
                    pos++
                }
            }
            os[0] = String(cs3)
        }

        // Expands the key bytes into a method name of 2 * s + 1 characters.
        private fun decodeName(i: Int, i2: Int, s: Short): String {
            var offset = i2 + 4
            var written = 0
            var value = 2 * i + 70
            val length = 2 * s + 1
            val bs = keyBytes
            val out = ByteArray(length)
            var base = 0
            var step = 0
            var emit: Boolean
            if (bs == null) {
                base = value
                step = offset
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[written++] = value.toByte()
                    if (written == length) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    offset++
                    step = bs!![offset].toInt()
                    emit = false
                    continue
                }
                value = base + step
                emit = true
            }
        }
    }
}
