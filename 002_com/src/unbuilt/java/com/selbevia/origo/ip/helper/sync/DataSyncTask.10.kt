package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IntValue
import com.selvarel.stream.Range
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.network.provider.IpApiRequestSender
import kotlinx.coroutines.CoroutineScope
import org.slf4j.Logger
import java.lang.reflect.Method

class DataSyncTask internal constructor(private val orchestrator: OrigoServiceHelper) : OrigoServiceHelper.HelperCallback,
    NetworkStateMonitor.DeregistrationHelper, IpApiRequestSender.IpApiCallback, CoroutineScope {

    private lateinit var monitor: NetworkStateMonitor

    private lateinit var logger: Logger

    private var running = false

    private lateinit var scheduler: RetryTimer

    private lateinit var state: HelperState

    companion object {
        private var decodeKeyT: Char = 0.toChar()
        private var useByteMode: Boolean = false
        private var keyBytes: ByteArray? = null
        private var keySeed: Int = 0
        private var charKeyC: Char = 0.toChar()
        private var charKeyA: Char = 0.toChar()
        private var charKeyB: Char = 0.toChar()
        private var initialized: Boolean = false
        private var charTable: CharArray? = null
        private var cursorA: Int = 0
        private var cursorB: Int = 0
        private var offset: Int = 0

        private fun decodeIndexed(key: String?, shift: Int, codes: IntArray?, encrypted: String?, result: Array<Any?>) {
            var encodedBytes: ByteArray? = null
            if (encrypted != null) {
                val counter = cursorA + 85
                cursorB = counter % 128
                encodedBytes = encrypted.toByteArray(Charsets.ISO_8859_1)
            }
            var cipherChars: CharArray? = null
            if (key != null) {
                val counter = cursorA + 71
                cursorB = counter % 128
                if (counter % 2 == 0) {
                    cipherChars = key.toCharArray()
                    // Deliberately fails with a NullPointerException.
                    val missing: Array<Any>? = null
                    missing!!.size
                } else {
                    cipherChars = key.toCharArray()
                }
            }
            val shiftAmount = shift
            val range = Range()

            var table = charTable
            if (table != null) {
                val counter = cursorB + 91
                cursorA = counter % 128
                val source: CharArray = table
                val size = source.size
                val tableCopy = CharArray(size)
                var i = 0
                val mix = cursorA + 91
                cursorB = mix % 128
                while (i < size) {
                    val ch = source[i]
                    val mapped = try {
                        var method = ReflectiveBridge.cacheByKey[-682636429]
                        if (method == null) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            val found = (ReflectiveBridge.dispatchTriple(
                                18 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                                (35111 - TextUtils.indexOf("", '0')).toChar(),
                                1394 + TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectiveBridge.cacheByKey[-682636429] = found
                            method = found
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    tableCopy[i] = mapped
                    i++
                }
                // Only the local table is replaced; the shared table stays untouched.
                table = tableCopy
            }

            val chars = table
            val delta = offset
            val adjust = try {
                var method = ReflectiveBridge.cacheByKey[-1269009082]
                if (method == null) {
                    val cls = ReflectiveBridge.dispatchTriple(
                        20 - KeyEvent.keyCodeFromString(""),
                        (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        1101 + TextUtils.indexOf("", "", 0)
                    ) as Class<*>
                    val nameLength = 0.toByte()
                    val nameShift = nameLength
                    val found = cls.getMethod(
                        decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                        Int::class.java
                    )
                    ReflectiveBridge.cacheByKey[-1269009082] = found
                    method = found
                }
                (method as Method).invoke(null, delta) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useByteMode) {
                val bytes = encodedBytes!!
                range.length = bytes.size
                val output = CharArray(range.length)
                range.index = 0
                val counter = cursorB + 31
                cursorA = counter % 128
                while (range.index < range.length) {
                    val step = cursorB + 75
                    cursorA = step % 128
                    output[range.index] = (chars!![bytes[range.length - 1 - range.index] + shiftAmount].code - adjust).toChar()
                    // Advances the range index.
                    try {
                        var method = ReflectiveBridge.cacheByKey[1793570052]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                19 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (2982 + View.combineMeasuredStates(0, 0)).toChar(),
                                1221 + MeasureSpec.getMode(0)
                            ) as Class<*>
                            val nameLength = (keySeed and 7).toByte()
                            val nameShift = (nameLength - 3).toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.cacheByKey[1793570052] = found
                            method = found
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
                return
            }

            if (!initialized) {
                val indexes = codes!!
                range.length = indexes.size
                val output = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    output[range.index] = (chars!![indexes[range.length - 1 - range.index] - shiftAmount].code - adjust).toChar()
                    range.index++
                }
                result[0] = String(output)
            } else {
                val source = cipherChars!!
                range.length = source.size
                val output = CharArray(range.length)
                range.index = 0
                val counter = cursorA + 83
                cursorB = counter % 128
                while (range.index < range.length) {
                    val step = cursorA + 21
                    cursorB = step % 128
                    output[range.index] = (chars!![source[range.length - 1 - range.index].code - shiftAmount].code - adjust).toChar()
                    // Advances the range index.
                    try {
                        var method = ReflectiveBridge.cacheByKey[1793570052]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                19 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                (2982 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                1221 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>
                            val nameLength = (keySeed and 7).toByte()
                            val nameShift = (nameLength - 3).toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.cacheByKey[1793570052] = found
                            method = found
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
            }
        }

        private fun decodeStringChunks(key: String?, shift: Int, result: Array<Any?>) {
            val keyChars: CharArray? = if (key != null) {
                val counter = cursorB + 101
                cursorA = counter % 128
                key.toCharArray()
            } else {
                null
            }
            val shiftAmount = shift

            val j = IntValue()
            val output = CharArray(keyChars!!.size)
            j.value = 0

            val pair = CharArray(2)

            while (j.value < keyChars.size) {
                val round = cursorA + 39
                cursorB = round % 128
                var k: Int
                var step: Int

                if (round % 2 == 0) {
                    pair[0] = keyChars[j.value]
                    pair[1] = keyChars[j.value - 0]
                    k = 58224
                    step = 1
                } else {
                    pair[0] = keyChars[j.value]
                    pair[1] = keyChars[j.value + 1]
                    k = 58224
                    step = 0
                }

                while (step < 16) {
                    val mix = cursorA + 93
                    cursorB = mix % 128
                    var temp = pair[1]
                    val updatedHigh = (pair[0].code + k) xor
                            ((pair[0].code shl 4) + (charKeyA.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shiftedHigh = pair[0].code ushr 5
                    val keyT = decodeKeyT
                    pair[1] = try {
                        var method = ReflectiveBridge.cacheByKey[-267867185]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cls = ReflectiveBridge.dispatchTriple(
                                26 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1).toChar(),
                                427 - (android.os.Process.myTid() shr 22)
                            ) as Class<*>
                            val nameLength = (keySeed and 0x3e).toByte()
                            val nameShift = 0.toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectiveBridge.cacheByKey[-267867185] = found
                            method = found
                        }
                        (method as Method).invoke(null, temp.code, updatedHigh, shiftedHigh, keyT.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    temp = pair[0]
                    val updatedLow = (pair[1].code + k) xor
                            ((pair[1].code shl 4) + (charKeyC.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shiftedLow = pair[1].code ushr 5
                    val keyB = charKeyB
                    pair[0] = try {
                        var method = ReflectiveBridge.cacheByKey[-267867185]
                        if (method == null) {
                            val cls = ReflectiveBridge.dispatchTriple(
                                75 - AndroidCharacter.getMirror('0').code,
                                (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                                427 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>
                            val nameLength = (keySeed and 0x3e).toByte()
                            val nameShift = 0.toByte()
                            val found = cls.getMethod(
                                decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                                Int::class.java, Int::class.java, Int::class.java, Int::class.java
                            )
                            ReflectiveBridge.cacheByKey[-267867185] = found
                            method = found
                        }
                        (method as Method).invoke(null, temp.code, updatedLow, shiftedLow, keyB.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }

                    k -= 40503
                    step++
                }

                output[j.value] = pair[0]
                output[j.value + 1] = pair[1]
                // Advances the chunk index.
                try {
                    var method = ReflectiveBridge.cacheByKey[1019383188]
                    if (method == null) {
                        val cls = ReflectiveBridge.dispatchTriple(
                            19 + TextUtils.getCapsMode("", 0, 0),
                            Color.alpha(0).toChar(),
                            857 - TextUtils.indexOf("", "", 0, 0)
                        ) as Class<*>
                        val nameLength = keyBytes!!.size.toByte()
                        val nameShift = (nameLength - 4).toByte()
                        val found = cls.getMethod(
                            decodeName(nameLength.toInt(), nameShift.toShort(), nameShift.toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectiveBridge.cacheByKey[1019383188] = found
                        method = found
                    }
                    (method as Method).invoke(null, j, j)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(output, 0, shiftAmount)
        }

        internal fun initKeys() {
            keyBytes = byteArrayOf()
            keySeed = 139
        }

        private fun decodeName(stage: Int, xor: Short, xor2: Short): String {
            val key = keyBytes
            var last = 4 * xor2
            last++
            var a = 115 - stage
            var i = -1
            var idx = 3 - 2 * xor
            val buf = ByteArray(last)
            last--
            var temp = 0
            var next = 0
            var emit: Boolean
            if (key == null) {
                temp = idx
                next = a
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    idx++
                    i++
                    buf[i] = a.toByte()
                    if (i == last) {
                        return java.lang.String(buf, 0).toString()
                    }
                    temp = a
                    next = key!![idx].toInt()
                    emit = false
                    continue
                }
                a = temp + next
                emit = true
            }
        }

    }

}
