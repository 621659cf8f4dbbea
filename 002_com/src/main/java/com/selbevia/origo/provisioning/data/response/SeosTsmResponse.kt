/*
 * Holds the invitation token from a provisioning response, deserialized by Gson under the
 * "invitationToken" key, and defines equality, hashing and a text form around that one field. The
 * text form is the token placed between a prefix and a suffix string that the companion's decode
 * builds at call time. decode looks up helper methods by reflection, keeps them in
 * ReflectiveBridge.cache under fixed integer keys, and reads the companion's mutable key tables.
 * methodName supplies the name of each reflected method, so decode depends on it for every lookup
 * that is not yet cached.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.selvarel.stream.IndexSymbolPair
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

data class SeosTsmResponse(
    @SerializedName("invitationToken")
    var invitationToken: String
) {
    override fun toString(): String {
        val invitationToken = invitationToken
        val builder = StringBuilder(49)
        // The prefix arguments mix fixed integers with values read from platform calls, so the
        // exact arguments depend on what those calls return at run time.
        val prefixIndex = 613481733 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        val prefixSeed = 313553505 + MeasureSpec.getSize(0)
        val prefixLengthKey = -59 + TextUtils.indexOf("", "", 0)
        val quarterSeconds = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val prefix = arrayOfNulls<Any>(1)
        decode(
            prefixIndex, prefixSeed, prefixLengthKey,
            (-59 + (if (quarterSeconds > 0.0) 1 else if (quarterSeconds == 0.0) 0 else -1)).toShort(),
            Gravity.getAbsoluteGravity(0, 0).toByte(), prefix
        )
        // The cast holds because decode always stores a String in out[0]; intern returns the
        // pooled instance of that string.
        val withToken = builder.append((prefix[0] as String).intern()).append(invitationToken)
        val suffixIndex = 613481764 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
        val suffixSeed = 313553463 + View.resolveSize(0, 0)
        val suffixLengthKey = -91 + SystemClock.uptimeMillis().compareTo(0L)
        val suffixShift = (-40 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort()
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val suffix = arrayOfNulls<Any>(1)
        decode(
            suffixIndex, suffixSeed, suffixLengthKey, suffixShift,
            packedPosition.compareTo(0L).toByte(), suffix
        )
        // The suffix is produced the same way as the prefix but with its own arguments, so the
        // result reads prefix, token, suffix in that order.
        return withToken.append((suffix[0] as String).intern()).toString()
    }

    /**
     * Hashing uses only invitationToken, which keeps it consistent with equals below: two
     * responses with equal tokens are equal and share a hash.
     */
    override fun hashCode(): Int {
        return invitationToken.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also rejects null, so equals(null) returns false without touching the
        // token.
        if (other !is SeosTsmResponse) return false
        return invitationToken == other.invitationToken
    }

    companion object {
        /**
         * Every table entry and seed below is combined with this constant by XOR before use, and
         * each result is narrowed to the width it needs.
         */
        private const val XOR_KEY = 0xbb1dfb05619b404L

        /**
         * These fields are shared by all instances and all calls, and decode and methodName read
         * them without synchronization.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 251
        private var indexOffset: Int = -1921599745
        private var lengthSeed: Int = 1444525151
        private var decodeSeed: Int = -1151976970
        private var keyBytes: ByteArray? = byteArrayOf()
        private var keyShorts: ShortArray? = null

        /**
         * Builds a string from the key tables, with helper methods resolved by reflection and
         * cached in [ReflectiveBridge.cache]; the result is stored in out[0].
         */
        @JvmStatic
        private fun decode(index: Int, seed: Int, lengthKey: Int, shift: Short, mask: Byte, out: Array<Any?>) {
            val state = IndexSymbolPair()
            val builder = StringBuilder()
            // The length comes from a reflected static method that takes two ints, called with
            // lengthKey and lengthSeed; a result of -1 switches to reading the length from the
            // tables.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthSeed
                args[0] = lengthKey
                var method = ReflectiveBridge.cache[-89496303]
                if (method == null) {
                    val type = ReflectiveBridge.resolveClass(
                        19 + Drawable.resolveOpacity(0, 0),
                        (7649 + TextUtils.lastIndexOf("", '0')).toChar(),
                        571 - TextUtils.indexOf("", '0')
                    ) as Class<*>
                    val nameByte = nameBytes!![0]
                    val resolved = type.getMethod(
                        methodName(nameByte.toInt(), (nameByte + 1).toByte(), nameBytes!![0]),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    // The same cache key is also filled at the second lookup below, so whichever
                    // path resolves the two-int method first serves both.
                    ReflectiveBridge.cache[-89496303] = resolved
                    method = resolved
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException; rethrowing
                // the cause lets the original exception propagate instead.
                throw e.cause ?: e
            }
            // -1 means the length is read from the key tables
            val useTables = length == -1
            if (useTables) {
                var bytes = keyBytes
                if (bytes != null) {
                    val converted = ByteArray(bytes.size)
                    for (k in bytes.indices) {
                        // Each entry of keyBytes is passed through a reflected one-int method
                        // returning a byte, cached under its own key; the converted copy is local
                        // and does not replace keyBytes.
                        converted[k] = try {
                            val args = arrayOf<Any?>(bytes[k].toInt())
                            var method = ReflectiveBridge.cache[64917061]
                            if (method == null) {
                                val friction = ViewConfiguration.getScrollFriction()
                                val type = ReflectiveBridge.resolveClass(
                                    26 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                    (29692 - Color.blue(0)).toChar(),
                                    374 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                ) as Class<*>
                                val nameByte = nameBytes!![0]
                                val resolved = type.getMethod(
                                    methodName(nameByte.toInt(), nameByte, nameByte),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.cache[64917061] = resolved
                                method = resolved
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    bytes = converted
                }
                // A non-null keyBytes selects the byte table; otherwise the length is read from
                // keyShorts, using the index shifted by the XOR-adjusted indexOffset.
                if (bytes != null) {
                    val table = keyBytes
                    val position = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexOffset
                        args[0] = index
                        var method = ReflectiveBridge.cache[-89496303]
                        if (method == null) {
                            val classKey = 19 + TextUtils.getOffsetBefore("", 0)
                            val classChar = (7648 + (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            val cpuTime = Process.getElapsedCpuTime()
                            val type = ReflectiveBridge.resolveClass(
                                classKey, classChar, 571 + cpuTime.compareTo(0L)
                            ) as Class<*>
                            val nameByte = nameBytes!![0]
                            val resolved = type.getMethod(
                                methodName(nameByte.toInt(), (nameByte + 1).toByte(), nameBytes!![0]),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.cache[-89496303] = resolved
                            method = resolved
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The length is the table entry XOR the key, narrowed to a byte, plus
                    // lengthSeed XOR the key, and the sum is narrowed to a byte again, so it lies
                    // between -128 and 127.
                    length = ((table!![position].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthSeed.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    length = ((keyShorts!![index + (indexOffset.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthSeed.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips the whole build, and out[0] receives an empty string.
            if (length > 0) {
                // The start index points at the last table entry to read, because the loop below
                // walks backwards. For length 3, it reads the entries at that start and at start
                // minus 1, one per character after the first.
                state.index = index + length - 2 + (indexOffset.toLong() xor XOR_KEY).toInt() +
                        (if (useTables) 1 else 0)
                // The first character comes from a reflected four-argument method that receives
                // the shared state, seed, decodeSeed and the builder, and returns a StringBuilder;
                // it is expected to leave state.current set, which is appended next.
                val first = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = decodeSeed
                    args[1] = seed
                    args[0] = state
                    var method = ReflectiveBridge.cache[1964651894]
                    if (method == null) {
                        val type = ReflectiveBridge.resolveClass(
                            20 - TextUtils.getCapsMode("", 0, 0),
                            Drawable.resolveOpacity(0, 0).toChar(),
                            1201 + (Process.myPid() shr 22)
                        ) as Class<*>
                        val nameByte = nameBytes!![0]
                        val resolved = type.getMethod(
                            methodName(nameByte.toInt(), (nameByte + 3).toByte(), nameBytes!![0]),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectiveBridge.cache[1964651894] = resolved
                        method = resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (first as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = keyBytes
                if (bytes != null) {
                    val converted = ByteArray(bytes.size)
                    for (k in bytes.indices) {
                        converted[k] = (bytes[k].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    bytes = converted
                }
                // Whether the bytes copy exists, which means whether keyBytes is non-null, decides
                // for the whole loop if characters come from keyBytes or keyShorts.
                val fromBytes = bytes != null
                state.counter = 1
                while (state.counter < length) {
                    if (fromBytes) {
                        val value = (keyBytes!![state.index--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character is the previous one plus the table value shifted and
                        // masked, so every character depends on all earlier ones and an error in
                        // one entry changes the rest of the string.
                        state.current = state.previous + ((value + shift).toByte().toInt() xor mask.toInt())
                    } else {
                        val value = (keyShorts!![state.index--].toLong() xor XOR_KEY).toInt().toShort()
                        state.current = state.previous + ((value + shift).toShort().toInt() xor mask.toInt())
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.counter++
                }
            }
            // out[0] is always assigned a String, even when the length was not positive.
            out[0] = builder.toString()
        }

        /** Rebuilds a reflected method's name from [nameBytes]. */
        @JvmStatic
        private fun methodName(start: Int, value: Byte, size: Byte): String {
            var current = value.toInt()
            val table = nameBytes
            var written = 0
            // The output holds 3 times size plus one bytes. For size 0, count is 1, so the loop
            // writes the single byte value plus 103 and returns before reading the table.
            var count = 3 * size
            count++
            var position = 4 - 3 * start
            current += 103
            val result = ByteArray(count)
            var base = 0
            var step = 0
            var emit: Boolean
            // With no table, the first byte is still value plus 103; later bytes count down from
            // position by count, because base and step are fixed at those values.
            if (table == null) {
                base = position
                step = count
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    result[written++] = current.toByte()
                    position++
                    if (written == count) {
                        // This String constructor takes a high byte of 0, so each output char
                        // equals its byte read as unsigned, from 0 to 255.
                        return java.lang.String(result, 0).toString()
                    }
                    base = current
                    step = table!![position].toInt()
                    emit = false
                    continue
                }
                // After the first byte, each byte is the previous one minus the next table entry,
                // with position advancing one entry per byte written.
                current = base + -step
                emit = true
            }
        }
    }
}
