package com.selbevia.origo.network.codec

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.ViewConfiguration
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

class ApiResultResponse(
    @SerializedName("provisioning_id")
    private val provisioningId: String,

    @SerializedName("statusCode")
    private val statusCode: Int
) {
    val status: Int get() = statusCode

    override fun toString(): String {
        val builder = StringBuilder(74)
        val prefix = arrayOfNulls<Any>(1)
        from("", true, intArrayOf(), prefix)
        val withId = builder.append((prefix[0] as String).intern()).append(provisioningId)
        val separator = arrayOfNulls<Any>(1)
        from(null, true, intArrayOf(), separator)
        val withStatus = withId.append((separator[0] as String).intern()).append(statusCode)
        val suffix = arrayOfNulls<Any>(1)
        from("", true, intArrayOf(), suffix)
        return withStatus.append((suffix[0] as String).intern()).toString()
    }

    override fun hashCode(): Int {
        var result = provisioningId.hashCode()
        result = 31 * result + statusCode.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiResultResponse) return false
        if (provisioningId != other.provisioningId) return false
        if (statusCode != other.statusCode) return false
        return true
    }

    companion object {
        private var alphabet: CharArray = charArrayOf()
        private var nameBytes: ByteArray = byteArrayOf()
        private var nameKey = 211

        /**
         * Builds a string from a slice of the character table: each character is mapped through
         * reflectively loaded helpers, optionally combined with a mask, rotated, reversed and shifted.
         * The result is stored in letters[0].
         */
        private fun from(s: String?, reverse: Boolean, params: IntArray, letters: Array<Any?>) {
            val mask = s?.toByteArray(Charsets.ISO_8859_1)
            val cursor = IndexHolder()
            val start = params[0]
            val count = params[1]
            val shift = params[2]
            val rotation = params[3]

            val table = CharArray(alphabet.size)
            for (i in alphabet.indices) {
                table[i] = try {
                    val method = ReflectiveBridge.methodCache.get(-1588967562) ?: run {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val loaded = (ReflectiveBridge.dispatchTriple(
                            17 - TextUtils.indexOf("", "", 0),
                            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                            66 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectiveBridge.methodCache.put(-1588967562, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, alphabet[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            var chars = CharArray(count)
            System.arraycopy(table, start, chars, 0, count)
            if (mask != null) {
                val decoded = CharArray(count)
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < count) {
                    val position = cursor.index
                    val current = chars[cursor.index]
                    val flagged = mask[cursor.index] == 1.toByte()
                    decoded[position] = try {
                        if (flagged) {
                            val method = ReflectiveBridge.methodCache.get(-557880600) ?: run {
                                val loaded = (ReflectiveBridge.dispatchTriple(
                                    19 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                    609 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                ) as Class<*>).getMethod(
                                    decodeName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-557880600, loaded)
                                loaded
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } else {
                            val method = ReflectiveBridge.methodCache.get(-912190710) ?: run {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val length = PointF.length(0.0f, 0.0f)
                                val loaded = (ReflectiveBridge.dispatchTriple(
                                    20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                                    740 - android.os.Process.getGidForName("")
                                ) as Class<*>).getMethod(
                                    decodeName(56, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-912190710, loaded)
                                loaded
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        }
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    previous = decoded[cursor.index]
                    // advances the cursor
                    try {
                        val method = ReflectiveBridge.methodCache.get(-1872756627) ?: run {
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val loaded = (ReflectiveBridge.dispatchTriple(
                                19 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                (30759 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                684 - Color.green(0)
                            ) as Class<*>).getMethod(decodeName(55, 0, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache.put(-1872756627, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(chars, 0, copy, 0, count)
                System.arraycopy(copy, 0, chars, count - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, count - rotation)
            }
            if (reverse) {
                val reversed = CharArray(count)
                cursor.index = 0
                while (cursor.index < count) {
                    reversed[cursor.index] = chars[count - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < count) {
                    chars[cursor.index] = chars[cursor.index] - params[2]
                    cursor.index++
                }
            }
            letters[0] = String(chars)
        }

        // Builds a name from a running sum over nameBytes, one byte per character.
        private fun decodeName(first: Int, offset: Int, count: Byte): String {
            val last = 4 * count
            val source = nameBytes
            val out = ByteArray(last + 1)
            var value = 122 - first
            var index = 3 - 4 * offset
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                if (pos++ == last) {
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                index++
                value += source[index]
            }
        }
    }
}
