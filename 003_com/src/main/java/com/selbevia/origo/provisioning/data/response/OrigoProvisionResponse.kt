/*
 * Holds a provisioning result that Gson reads from JSON, with the keys fixed by @SerializedName;
 * the class is Serializable so it can be passed as a whole. Its toString places each of the six
 * properties after a label that two private decoders build when the method runs. Both decoders
 * call helper methods found through ReflectionBridge. Each found Method is stored in
 * ReflectionBridge.cache under a fixed integer key, so later calls reuse it while it is cached.
 * decryptByteString builds the helper method names from the shared keyBytes table, and the
 * companion object holds encodedChars, xorKey and keyBytes for all instances.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.loader.ReflectionBridge
import com.stream.cipher.Counter
import com.stream.cipher.IntPair
import com.google.gson.annotations.SerializedName
import com.selbevia.origo.provisioning.OrigoProvisioning
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The constructor order of the properties fixes the order of the generated componentN functions,
 * copy and equals. cardStatus is PROVISION_NOT_INITIATED only when a Kotlin caller leaves it out.
 */
data class OrigoProvisionResponse(

    @SerializedName(value = "organization") var organization: Organization,
    @SerializedName(value = "passMetadata") var passMetadata: PassMetadata,
    @SerializedName(value = "provisioningData") var provisioningData: ProvisioningData,
    @SerializedName(value = "user") var user: User,
    @SerializedName(value = "cardStatus") var cardStatus: OrigoProvisioning.CardStatus = OrigoProvisioning.CardStatus.PROVISION_NOT_INITIATED,
    @SerializedName(value = "generatedTime") var generatedTime: Long
) : Serializable {

    /**
     * Seven labels are built, one before each property and one after the last, and the two
     * decoders take turns. Each label is interned, so equal label text shares one String instance.
     * The seed arguments come from platform calls made at call time. The capacity of 207 only sets
     * the builder's starting size.
     */
    override fun toString(): String {
        return StringBuilder(207)
            .append(decodeChars(intArrayOf(), true, "").intern())
            .append(organization)
            .append(decodeLongs("", 617 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).intern())
            .append(passMetadata)
            .append(decodeChars(intArrayOf(), true, null).intern())
            .append(provisioningData)
            .append(decodeLongs("", 30186 - ExpandableListView.getPackedPositionChild(0L)).intern())
            .append(user)
            .append(decodeLongs("", 64951 + (ViewConfiguration.getWindowTouchSlop() shr 8)).intern())
            .append(cardStatus)
            .append(decodeChars(intArrayOf(), true, "").intern())
            .append(generatedTime)
            .append(
                decodeLongs(
                    "",
                    29501 + PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }
                ).intern()
            )
            .toString()
    }

    /**
     * Decodes the input in two passes and uses one IntPair as shared state: high starts as seed
     * and low holds the position. The first pass sends each char code and the pair to a reflected
     * helper, masks the Long it returns, and stores it. A second helper then moves low forward.
     * The second pass resets low and turns each Long into a char. Both loops end only because that
     * helper increases low.
     */
    private fun decodeLongs(string: String, seed: Int): String {
        val inputChars = string.toCharArray()
        val buffer = IntPair()
        buffer.high = seed
        val result = LongArray(inputChars.size)
        buffer.low = 0
        while (buffer.low < inputChars.size) {
            val position = buffer.low
            val current = inputChars[buffer.low]
            val value = try {
                // Cache key 1332932529 is checked first. Only on a miss is the class resolved and
                // a static method taking (int, Object, Object) looked up; it is then stored for
                // reuse.
                val method = ReflectionBridge.cache.get(1332932529) as Method? ?: run {
                    val type = ReflectionBridge.resolve(
                        1126 - Gravity.getAbsoluteGravity(0, 0),
                        (android.os.Process.myPid() shr 22).toChar(),
                        19 + (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>
                    val found = type.getMethod(
                        decryptByteString(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                    ReflectionBridge.cache.put(1332932529, found)
                    found
                }
                // current.code is boxed to Integer for the int parameter. The pair is passed as
                // both object arguments, so the helper can read and update high and low.
                method.invoke(null, current.code, buffer, buffer) as Long
            } catch (e: Throwable) {
                // Reflection wraps an exception thrown by the helper in InvocationTargetException.
                // Rethrowing the cause shows the helper's own exception, and the original is
                // rethrown when there is no cause.
                throw e.cause ?: e
            }
            // The stored xorKey is first combined with a fixed constant, then with the helper's
            // value. Because xor undoes itself, applying the same mask again would give back the
            // helper's value.
            result[position] = value xor (xorKey xor 0x5fd4e14bc4571419L)
            // Advances the position held in the buffer
            try {
                // This loop and the second loop share cache key -1928835434. Whichever lookup runs
                // first stores the Method, and the other reuses it.
                val method = ReflectionBridge.cache.get(-1928835434) as Method? ?: run {
                    val type = ReflectionBridge.resolve(
                        1245 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (22828 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                        18 - MeasureSpec.getSize(0)
                    ) as Class<*>
                    val found = type.getMethod(decryptByteString(0, 3, 0), Any::class.java, Any::class.java)
                    ReflectionBridge.cache.put(-1928835434, found)
                    found
                }
                method.invoke(null, buffer, buffer)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // toInt().toChar() keeps only the low 16 bits of each Long, so any higher bits are
        // dropped.
        val decoded = CharArray(result.size)
        buffer.low = 0
        while (buffer.low < inputChars.size) {
            decoded[buffer.low] = result[buffer.low].toInt().toChar()
            try {
                val method = ReflectionBridge.cache.get(-1928835434) as Method? ?: run {
                    val type = ReflectionBridge.resolve(
                        1245 - ExpandableListView.getPackedPositionType(0L),
                        (22828 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                        18 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    ) as Class<*>
                    val found = type.getMethod(decryptByteString(0, 3, 0), Any::class.java, Any::class.java)
                    ReflectionBridge.cache.put(-1928835434, found)
                    found
                }
                method.invoke(null, buffer, buffer)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(decoded)
    }

    /**
     * Takes length chars of encodedChars starting at startIndex and changes them in a fixed order.
     * First every char is mapped, then the slice is copied. Next it is optionally mixed with a
     * mask, chained on the previous output char. It is then turned left by key, optionally
     * reversed, and finally each code is lowered by rotation. decodeArray must hold at least four
     * ints: start, length, rotation, key.
     */
    @Suppress("SameParameterValue")
    private fun decodeChars(
        decodeArray: IntArray,
        shouldDecrypt: Boolean,
        decoded: String?,
    ): String {
        // mask holds the bytes of decoded. When decoded is null, the mask step is skipped. When it
        // is not null, it needs at least length bytes.
        val mask = decoded?.toByteArray(charset(""))
        val index = Counter()
        val startIndex = decodeArray[0]
        val length = decodeArray[1]
        val rotation = decodeArray[2]
        val key = decodeArray[3]
        val source = encodedChars
        // Every stored char is mapped through the loaded helper before use
        val mapped = CharArray(source.size)
        for (i in source.indices) {
            val current = source[i]
            mapped[i] = try {
                val method = ReflectionBridge.cache.get(1708357215) as Method? ?: run {
                    val type = ReflectionBridge.resolve(
                        709 + Color.blue(0),
                        (13230 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                        19 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>
                    val found = type.getMethod(
                        decryptByteString(0, (0 or 0xf).toByte(), 0),
                        Int::class.javaPrimitiveType
                    )
                    ReflectionBridge.cache.put(1708357215, found)
                    found
                }
                method.invoke(null, current.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        var result = CharArray(length)
        // startIndex + length must not be larger than the size of encodedChars, or arraycopy
        // throws IndexOutOfBoundsException.
        System.arraycopy(mapped, startIndex, result, 0, length)
        if (mask != null) {
            val temp = CharArray(length)
            // previous starts at NUL and then holds the last output char, so every output depends
            // on the one before it. Changing the order of the loop would change every later char.
            var previous = '\u0000'
            index.count = 0
            while (index.count < length) {
                // A mask byte of 1 selects the first helper, which is cached under -848469038. Any
                // other byte selects the helper cached under -1713453986. Both helpers take the
                // current code and the previous output code.
                if (mask[index.count] == 1.toByte()) {
                    val position = index.count
                    val current = result[index.count]
                    temp[position] = try {
                        val method = ReflectionBridge.cache.get(-848469038) as Method? ?: run {
                            val classId = 326 - Color.green(0)
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cpuTime = android.os.Process.getElapsedCpuTime()
                            val type = ReflectionBridge.resolve(
                                classId,
                                (-1 - packedPosition.compareTo(0L)).toChar(),
                                28 - cpuTime.compareTo(0L)
                            ) as Class<*>
                            val found = type.getMethod(
                                decryptByteString(0, keyBytes[0], 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.cache.put(-848469038, found)
                            found
                        }
                        method.invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = index.count
                    val current = result[index.count]
                    temp[position] = try {
                        val method = ReflectionBridge.cache.get(-1713453986) as Method? ?: run {
                            val elapsed = SystemClock.elapsedRealtime()
                            val classId = 1456 + elapsed.compareTo(0L)
                            val tag = (9888 + TextUtils.getOffsetBefore("", 0)).toChar()
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionBridge.resolve(
                                classId,
                                tag,
                                16 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val found = type.getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.cache.put(-1713453986, found)
                            found
                        }
                        method.invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = temp[index.count]
                // Advances the counter
                try {
                    val method = ReflectionBridge.cache.get(-1243048918) as Method? ?: run {
                        val type = ReflectionBridge.resolve(
                            1205 + (ViewConfiguration.getTouchSlop() shr 8),
                            (21251 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                            20 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        val found = type.getMethod(
                            decryptByteString(0, (0 or 0x11).toByte(), 0),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionBridge.cache.put(-1243048918, found)
                        found
                    }
                    // The Counter is passed as both arguments. The loop ends only when this helper
                    // increases count.
                    method.invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // From here on the masked chars replace the copied slice.
            result = temp
        }
        // Turns the chars left by key places. For example, with length 5 and key 2, "abcde"
        // becomes "cdeab". key must not be larger than length, and a key of zero or less skips
        // this step.
        if (key > 0) {
            val rotated = CharArray(length)
            System.arraycopy(result, 0, rotated, 0, length)
            System.arraycopy(rotated, 0, result, length - key, key)
            System.arraycopy(rotated, key, result, 0, length - key)
        }
        // Reverses the chars from end to end. For example, "cdeab" becomes "baedc".
        if (shouldDecrypt) {
            val reversed = CharArray(length)
            index.count = 0
            while (index.count < length) {
                reversed[index.count] = result[length - index.count - 1]
                index.count++
            }
            result = reversed
        }
        // This reads decodeArray[2], the same value as rotation, and lowers each code by that
        // amount; with rotation 1, 'b' becomes 'a'. A value of zero or less skips this step.
        if (rotation > 0) {
            index.count = 0
            while (index.count < length) {
                result[index.count] = (result[index.count].code - decodeArray[2]).toChar()
                index.count++
            }
        }
        return String(result)
    }

    // Builds a name by summing key bytes onto a running value
    private fun decryptByteString(byteSize: Short, offsetStart: Byte, byteCount: Int): String {
        // The running value starts at offsetStart + 99 and is written end + 1 times. Before each
        // write after the first, the next keyBytes entry is added to it. keyIndex starts at 3 -
        // 2*byteSize, so the first entry read is at 4 - 2*byteSize. With byteCount 0, one byte is
        // written and no keyBytes are read. With byteCount 1 and byteSize 0, four bytes are
        // written, adding keyBytes[4], [5] and [6] along the way.
        var offset = offsetStart + 99
        val end = byteCount * 3
        val buffer = ByteArray(end + 1)
        var keyIndex = 3 - byteSize * 2
        var index = -1
        while (true) {
            // toByte keeps the low eight bits of the running Int, so sums that go past the byte
            // range wrap around.
            buffer[++index] = offset.toByte()
            keyIndex++
            if (index == end) {
                // Each byte becomes the char with the same low eight bits
                return String(buffer, Charsets.ISO_8859_1)
            }
            offset += keyBytes[keyIndex]
        }
    }

    companion object {
        /**
         * encodedChars is the pool that decodeChars takes its slices from, xorKey feeds the mask
         * in decodeLongs, and keyBytes feeds decryptByteString. All three live in the companion
         * object, so every instance shares them.
         */
        private var encodedChars = CharArray(0)
        private var xorKey = -6494384078757537237L

        private var keyBytes = ByteArray(0)
    }
}
