package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.annotations.SerializedName
import com.protect.runtime.CipherState
import com.protect.runtime.cache.ReflectionCache
import java.lang.reflect.Method

data class GoogleWallet(
    @SerializedName("type") var type: String,
    @SerializedName("sessionId") var sessionId: String,
    @SerializedName("version") var version: String
) {
    override fun toString(): String {
        val builder = StringBuilder(89)
        val prefix = arrayOfNulls<Any>(1)
        decode("", 8623 + View.MeasureSpec.getMode(0), prefix)
        val builder1 = builder.append((prefix[0] as String).intern()).append(type)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val sessionLabel = arrayOfNulls<Any>(1)
        decode(
            "",
            35934 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
            sessionLabel
        )
        val builder2 = builder1.append((sessionLabel[0] as String).intern()).append(sessionId)
        val versionLabel = arrayOfNulls<Any>(1)
        decode("", 60659 - Color.green(0), versionLabel)
        val builder3 = builder2.append((versionLabel[0] as String).intern()).append(version)
        val suffix = arrayOfNulls<Any>(1)
        decode("", 37442 + TextUtils.indexOf("", '0', 0, 0), suffix)
        return builder3.append((suffix[0] as String).intern()).toString()
    }

    companion object {
        private val cipherKey: Long = 4116545402365068344L

        private var methodNameBytes: ByteArray? = byteArrayOf()

        private var methodNameSeed: Int = 120

        // Decodes an obfuscated string; the per-character work is done by reflectively loaded helper methods.
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = CipherState()
            state.key = key
            val decoded = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value: Long
                try {
                    val transform = (ReflectionCache.methods.get(3800629) ?: run {
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.resolveClass(
                            28 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                            (-16747473 - Color.rgb(0, 0, 0)).toChar(),
                            996 + Color.green(0)
                        ) as Class<*>
                        owner.getMethod(
                            decodeMethodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        ).also { ReflectionCache.methods.put(3800629, it) }
                    }) as Method
                    value = transform.invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = value xor (cipherKey xor 0x3869ca66c53ccf15L)
                try {
                    val advance = (ReflectionCache.methods.get(1049858680) ?: run {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.resolveClass(
                            19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            (22312 + KeyEvent.keyCodeFromString("")).toChar(),
                            1277 + (Process.getThreadPriority(0) + 20 shr 6)
                        ) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                            .also { ReflectionCache.methods.put(1049858680, it) }
                    }) as Method
                    advance.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = CharArray(decoded.size)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = decoded[state.index].toInt().toChar()
                try {
                    val advance = (ReflectionCache.methods.get(1049858680) ?: run {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.resolveClass(
                            18 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            (22312 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                            1277 - TextUtils.getTrimmedLength("")
                        ) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                            .also { ReflectionCache.methods.put(1049858680, it) }
                    }) as Method
                    advance.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
        }

        // Builds the name of a reflectively called helper method from the byte table.
        private fun decodeMethodName(offset: Int, start: Short, base: Int): String {
            var index = 4 * start
            index += 4
            var value = 5 * base
            value += 116
            val table = methodNameBytes
            var written = 0
            val length = 1 - 2 * offset
            val bytes = ByteArray(length)
            var previous = 0
            var step = 0
            var emit: Int
            if (table == null) {
                previous = length
                step = value
                emit = 0
            } else {
                emit = 1
            }
            while (true) {
                if (emit != 0) {
                    bytes[written++] = value.toByte()
                    if (written == length) {
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    step = table!![index].toInt()
                    emit = 0
                    continue
                }
                index++
                value = previous + step
                emit = 1
            }
        }
    }
}
