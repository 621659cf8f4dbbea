package com.selbevia.origo.network.response

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.stream.cipher.IntPair
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

internal class SyncRecord private constructor(
    @SerializedName("type") private val type: Int,
    @SerializedName("zids") private val zoneIds: ArrayList<String>? = null,
    @SerializedName("ed") private val extraData: String? = null,
    @SerializedName("dt") val downloadTime: Long
) {

    override fun toString(): String {
        val builder = StringBuilder(128)
        val segment1 = arrayOfNulls<Any>(1)
        decodeString("", 63392 - Process.getElapsedCpuTime().compareTo(0L), segment1)
        builder.append((segment1[0] as String).intern()).append(type)
        val segment2 = arrayOfNulls<Any>(1)
        decodeString("", 10159 - (ViewConfiguration.getScrollBarSize() shr 8), segment2)
        builder.append((segment2[0] as String).intern()).append(zoneIds)
        val segment3 = arrayOfNulls<Any>(1)
        decodeString("", 57772 + Process.getElapsedCpuTime().compareTo(0L), segment3)
        builder.append((segment3[0] as String).intern()).append(extraData)
        val segment4 = arrayOfNulls<Any>(1)
        decodeString("", 32297 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), segment4)
        builder.append((segment4[0] as String).intern()).append(downloadTime)
        val segment5 = arrayOfNulls<Any>(1)
        decodeString("", 16631 - (ViewConfiguration.getKeyRepeatDelay() shr 16), segment5)
        return builder.append((segment5[0] as String).intern()).toString()
    }

    override fun hashCode(): Int {
        return ((((31 * type.hashCode() + (if ((zoneIds == null)) 0 else zoneIds.hashCode())) * 31) + (if ((extraData == null)) 0 else extraData.hashCode())) * 31 + downloadTime.hashCode())
    }

    override fun equals(other: Any?): Boolean {
        if ((this === other)) {
            return true
        }

        if ((other !is SyncRecord)) {
            return false
        }
        return run {
            if ((type != other.type)) {
                return false
            }
            if (zoneIds != other.zoneIds) {
                return false
            }
            if (extraData != other.extraData) {
                return false
            }
            if (downloadTime != other.downloadTime) {
                return false
            }
        }.let { true }
    }

    companion object {
        private var mappingTable: ByteArray = byteArrayOf()

        private var mappingBase: Int = 194

        private var cursorA: Int = 0

        private var cursorB: Int = 1

        private var seed: Long = -6657992479596557532L

        private fun floatSign(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // Decodes an obfuscated string through reflectively resolved helpers and stores it in result[0].
        private fun decodeString(encoded: String, key: Int, result: Array<Any?>) {
            val inputCodes: CharArray = encoded.toCharArray()
            val neededMask: IntPair = IntPair()
            neededMask.low = key
            val prevCharCode: LongArray = LongArray(inputCodes.size)
            neededMask.high = 0
            cursorA = (cursorB + 57) % 128
            while ((neededMask.high < inputCodes.size)) {
                val branch = cursorB + 53
                cursorA = branch % 128
                val index = neededMask.high
                val charCode = inputCodes[neededMask.high].code
                try {
                    if (branch % 2 == 0) {
                        val mixer = ReflectionBridge.registry[1332932529] ?: run {
                            val targetClass = ReflectionBridge.parseClass(
                                1126 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                                19 + (ViewConfiguration.getScrollBarSize() shr 8)
                            ) as Class<*>
                            val method = targetClass.getMethod(methodName(0, -1, 1), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionBridge.registry.put(1332932529, method)
                            method
                        }
                        val mixed = (mixer as Method).invoke(null, charCode, neededMask, neededMask) as Long
                        prevCharCode[index] = mixed xor (seed xor 0x5fd4e14bc4571419L)
                        val stepper = ReflectionBridge.registry[-1928835434] ?: run {
                            val targetClass = ReflectionBridge.parseClass(
                                1245 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                (22828 - (Process.myPid() shr 22)).toChar(),
                                18 + (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>
                            val method = targetClass.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.registry.put(-1928835434, method)
                            method
                        }
                        (stepper as Method).invoke(null, neededMask, neededMask)
                    } else {
                        val mixer = ReflectionBridge.registry[1332932529] ?: run {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val maxVolume = AudioTrack.getMaxVolume()
                            val targetClass = ReflectionBridge.parseClass(
                                1127 - uptimeMillis.compareTo(0L),
                                (1 - floatSign(maxVolume)).toChar(),
                                19 + Drawable.resolveOpacity(0, 0)
                            ) as Class<*>
                            val method = targetClass.getMethod(methodName(0, -1, 1), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                            ReflectionBridge.registry.put(1332932529, method)
                            method
                        }
                        val mixed = (mixer as Method).invoke(null, charCode, neededMask, neededMask) as Long
                        prevCharCode[index] = mixed * (seed or 0x5fd4e14bc4571419L)
                        val stepper = ReflectionBridge.registry[-1928835434] ?: run {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val targetClass = ReflectionBridge.parseClass(
                                1246 - elapsedCpuTime.compareTo(0L),
                                (22827 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                19 - elapsedRealtimeNanos.compareTo(0L)
                            ) as Class<*>
                            val method = targetClass.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.registry.put(-1928835434, method)
                            method
                        }
                        (stepper as Method).invoke(null, neededMask, neededMask)
                    }
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val byteArray: CharArray = CharArray(prevCharCode.size)
            neededMask.high = 0
            while ((neededMask.high < inputCodes.size)) {
                byteArray[neededMask.high] = prevCharCode[neededMask.high].toInt().toChar()
                try {
                    val stepper = ReflectionBridge.registry[-1928835434] ?: run {
                        val targetClass = ReflectionBridge.parseClass(
                            1245 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (22828 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                            18 - floatSign(TypedValue.complexToFloat(0))
                        ) as Class<*>
                        val method = targetClass.getMethod(methodName(0, -1, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(-1928835434, method)
                        method
                    }
                    (stepper as Method).invoke(null, neededMask, neededMask)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(byteArray)
        }

        // Builds a reflective method name from the mapping table.
        private fun methodName(lengthKey: Short, start: Byte, valueKey: Byte): String {
            var index = start + 4
            var last = 1 - 4 * lengthKey
            var value = 102 - 3 * valueKey
            val table = mappingTable
            var position = 0
            val out = ByteArray(last)
            last--
            while (true) {
                index++
                out[position] = value.toByte()
                if (position++ == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value -= table[index]
            }
        }
    }
}
