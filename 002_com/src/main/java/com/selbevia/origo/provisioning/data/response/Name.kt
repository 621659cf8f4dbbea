package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.selvarel.stream.IntValue
import com.loader.cache.ReflectiveBridge
import java.io.Serializable
import java.lang.reflect.Method

data class Name(
  @SerializedName("familyName")
  var familyName: String,

  @SerializedName("givenName")
  var givenName: String

) : Serializable {
    override fun toString(): String {
        val prefix = arrayOfNulls<Any>(1)
        decode("", 16 - Color.argb(0, 0, 0, 0), prefix)
        val separator = arrayOfNulls<Any>(1)
        decode("", 12 - Color.blue(0), separator)
        val suffix = arrayOfNulls<Any>(1)
        decode("", 1 + (ViewConfiguration.getScrollBarSize() shr 8), suffix)
        return StringBuilder(61)
            .append((prefix[0] as String).intern()).append(familyName)
            .append((separator[0] as String).intern()).append(givenName)
            .append((suffix[0] as String).intern()).toString()
    }

    override fun hashCode(): Int {
        val result = familyName.hashCode()
        return (31 * result) + givenName.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Name) {
            return false
        }
        return (familyName == other.familyName && givenName == other.givenName)
    }

    companion object {
        private var secondRoundMask: Char = '\u8300'

        private var secondRoundKey: Char = '\u61ac'

        private var firstRoundMask: Char = '\u8064'

        private var firstRoundKey: Char = '\ue7fb'

        private var nameTable: ByteArray? = ByteArray(0)

        private var nameTableSeed: Int = 87

        // Decodes the encoded text two chars at a time in 16 rounds through reflectively
        // resolved helpers and stores the first `length` chars in out[0].
        private fun decode(
            encoded: String,
            length: Int,
            out: Array<Any?>
        ) {
            val source = encoded.toCharArray()
            val intVal = IntValue()
            val result = CharArray(source.size)
            intVal.value = 0
            val block = CharArray(2)
            while (intVal.value < source.size) {
                block[0] = source[intVal.value]
                block[1] = source[(intVal.value + 1)]
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = block[1]
                    val mixed = (block[0].code + sum) xor
                        ((block[0].code shl 4) +
                            (firstRoundMask.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shifted = block[0].code ushr 5
                    val firstKey = firstRoundKey
                    val firstValue: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstKey.code
                        args[2] = shifted
                        args[1] = mixed
                        args[0] = high.code
                        val cached = ReflectiveBridge.methodCache.get(-267867185)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val owner = ReflectiveBridge.resolveClass(
                                27 + TextUtils.indexOf("", "", 0),
                                (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                426 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val resolved = owner.getMethod(
                                methodName(zero, zero, zero.toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.methodCache.put(-267867185, resolved)
                            method = resolved
                        }
                        firstValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[1] = firstValue

                    val low = block[0]
                    val mixed2 = (block[1].code + sum) xor
                        ((block[1].code shl 4) +
                            (secondRoundMask.code.toLong() xor -0x7dba7c66fc0db526L).toInt().toChar().code)
                    val shifted2 = block[1].code ushr 5
                    val secondKey = secondRoundKey
                    val secondValue: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = shifted2
                        args[1] = mixed2
                        args[0] = low.code
                        val cached = ReflectiveBridge.methodCache.get(-267867185)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val owner = ReflectiveBridge.resolveClass(
                                27 + (ViewConfiguration.getEdgeSlop() shr 16),
                                (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                427 - (ViewConfiguration.getTapTimeout() shr 16)
                            ) as Class<*>
                            val zero: Byte = 0
                            val resolved = owner.getMethod(
                                methodName(zero, zero, zero.toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.methodCache.put(-267867185, resolved)
                            method = resolved
                        }
                        secondValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = secondValue
                    sum -= 40503
                    round++
                }
                result[intVal.value] = block[0]
                result[(intVal.value + 1)] = block[1]
                // Advances the position past the decoded pair.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = intVal
                    args[0] = intVal
                    val cached = ReflectiveBridge.methodCache.get(1019383188)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val first = 19 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        val second = KeyEvent.keyCodeFromString("").toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectiveBridge.resolveClass(
                            first,
                            second,
                            856 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>
                        val zero: Byte = 0
                        val resolved = owner.getMethod(
                            methodName(zero, zero, (zero + 1).toByte().toInt()),
                            Any::class.java, Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1019383188, resolved)
                        method = resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result, 0, length)
        }

        // Builds a reflective method name from the name table.
        private fun methodName(b: Byte, b1: Byte, b2: Int): String {
            var index = 0
            val table: ByteArray? = nameTable
            val size = 1 - 4 * b1
            var value = 6 * b2 + 105
            var tableIndex = 4 - 3 * b
            val bytes = ByteArray(size)
            var previous = 0
            var step = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                step = size
                emit = false
            } else {
                emit = true
            }

            while (true) {
                if (emit) {
                    bytes[index++] = value.toByte()
                    if (index == size) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = value
                    step = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                tableIndex++
                value = previous - step
                emit = true
            }
        }

    }}
