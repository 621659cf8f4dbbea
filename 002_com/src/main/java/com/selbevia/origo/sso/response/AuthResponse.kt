/*
 * Holds the result of an SSO attempt as a single error-code status, and equality and hashing
 * depend only on that status. toString puts the status between a prefix and a suffix that
 * decryptString produces. decryptString unscrambles a permuted char array through two static
 * methods looked up by reflection. Both methods are cached under fixed ids in
 * ReflectiveBridge.methodCache, so each lookup runs once.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.view.ViewConfiguration

import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import java.lang.reflect.Method

/**
 * Response carrying the SSO authentication status.
 */
data class AuthResponse(
    var status: OrigoSSOErrorCode
) {
    override fun toString(): String {
        // 37 is only the builder's starting capacity, and it grows as needed.
        val builder = StringBuilder(37)
        val prefix = arrayOfNulls<Any>(1)
        // The offset evaluates to 1 for any tap timeout under 65536 ms, because the shift by 16
        // then yields 0.
        decryptString("", 1 - (ViewConfiguration.getTapTimeout() shr 16), prefix)
        builder.append((prefix[0] as String).intern()).append(status)
        val suffix = arrayOfNulls<Any>(1)
        // Color.green(0) is 0, so the suffix is decrypted with offset 1 as well.
        decryptString("", 1 + Color.green(0), suffix)
        return builder.append((suffix[0] as String).intern()).toString()
    }

    /**
     * Because status is a var, changing it after the object is placed in a hash-based collection
     * changes this value and breaks lookup.
     */
    override fun hashCode(): Int {
        var result = status.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AuthResponse) return false
        return status == other.status
    }

    private companion object {
        val seed: Long = 7993192148850217833L
        val keyBytes = byteArrayOf()
        val keyOffset = 153

        // Builds a reflective method name from keyBytes
        private fun buildName(start: Short, step: Byte, length: Short): String {
            // Starts at start + 117 and produces 3 * length + 1 bytes. Each later byte is the
            // previous one minus a keyBytes entry, read from index 2 * step + 4 onward.
            var value = start.toInt()
            var index = 2 * step
            index += 4
            value += 117
            val source = keyBytes
            var size = 3 * length
            size++
            var written = 0
            val out = ByteArray(size)
            var base = 0
            var delta = 0
            var emit = true
            while (true) {
                if (emit) {
                    out[written++] = value.toByte()
                    if (written == size) {
                        // With length 0 it returns after the first byte and never reads keyBytes.
                        // Example: start 0 gives the single byte 117.
                        return String(out, 0, written, Charsets.ISO_8859_1)
                    }
                    base = value
                    delta = source[index].toInt()
                    emit = false
                    continue
                }
                index++
                value = base - delta
                emit = true
            }
        }
    }

    private fun decryptString(input: String?, pivotOffset: Int, resultHolder: Array<Any?>) {
        val data = input?.toCharArray()
        val flags = BitPermuter()
        // The first four chars of the returned array act as the key; the decrypted text is taken
        // from index 4 onward.
        val mask = BitPermuter.permute(seed xor -0x32CD3832B2363872L, data, pivotOffset)
        flags.pivot = 4
        // The loop depends on the cached step method advancing flags.pivot; the body here never
        // increments it.
        while (flags.pivot < mask.size) {
            flags.limit = (flags.pivot - 4)
            val index = flags.pivot
            val onVal = mask[flags.pivot]
            // Each char from index 4 on is xored with key char pivot % 4, so key positions repeat
            // every four chars.
            val offset = mask[flags.pivot % 4]
            val combo = (onVal.code xor offset.code).toLong()
            try {
                var charMethod = ReflectiveBridge.methodCache.get(-1968995427)
                if (charMethod == null) {
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val owner = ReflectiveBridge.resolveClass(
                        18 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                        Color.green(0).toChar(),
                        554 + ImageFormat.getBitsPerPixel(0)
                    ) as Class<*>
                    // keyOffset 153 masked with 7 gives 1, so nameSeed is 1 and nameStep is 0, and
                    // buildName returns the single byte 118.
                    val nameSeed = (keyOffset and 7).toByte()
                    val nameStep = (nameSeed - 1).toByte()
                    val method = owner.getMethod(
                        buildName(nameSeed.toShort(), nameStep, nameStep.toShort()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache.put(-1968995427, method)
                    charMethod = method
                }
                // The resolved method gets the xored code, the position relative to the key (pivot
                // - 4) and seed, and its Char replaces the scrambled char in place.
                mask[(index)] = (charMethod as Method).invoke(null, combo, flags.limit.toLong(), seed) as Char
            } catch (e: Throwable) {
                // Rethrows the cause of any reflective failure so the real exception reaches
                // toString's caller.
                throw e.cause ?: e
            }
            try {
                var stepMethod = ReflectiveBridge.methodCache.get(605513958)
                if (stepMethod == null) {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    // Uses the sign of elapsed realtime, which gives index 19 when the value is
                    // positive.
                    val classIndex = 20 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                    // Gives char 0 for any touch slop below 256.
                    val classKey = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectiveBridge.resolveClass(
                        classIndex,
                        classKey,
                        553 + (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)
                    ) as Class<*>
                    val nameSeed: Byte = 0
                    val nameStep: Byte = nameSeed
                    val method = owner.getMethod(
                        buildName(nameSeed.toShort(), nameStep, nameStep.toShort()),
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectiveBridge.methodCache.put(605513958, method)
                    stepMethod = method
                }
                (stepMethod as Method).invoke(null, flags, flags)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Drops the four key chars and keeps the rest, and the caller reads the result from slot 0
        // of resultHolder.
        resultHolder[0] = String(mask, 4, mask.size - 4)
    }
}
