/*
 * A data class holds five device descriptors whose JSON keys are fixed by Gson's SerializedName.
 * Its toString alternates those field values with label text rebuilt at runtime by two private
 * decoders. The decoders read the companion's keys and tables and call static methods found by
 * reflection through ReflectionBridge. Each method is looked up once, on a cache miss, and stored
 * in ReflectionBridge.methodCache under an integer key for reuse. equals and hashCode both cover
 * the same five fields, so equal objects hash alike.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.stream.cipher.Bounds
import com.stream.cipher.CharPair
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

data class DeviceProperties(
    @SerializedName("capabilities") var capabilities: Capabilities,
    @SerializedName("deviceType") var deviceType: String,
    @SerializedName("manufacturer") var manufacturer: String,
    @SerializedName("model") var model: String,
    @SerializedName("osversion") var osVersion: String,
) {
    // Decodes a string from the static byte or short tables.
    private fun decryptValue(lengthSeed: Int, charSeed: Int, offset: Int, xorKey: Byte, addKey: Short): String {
        // pair carries the decoder's working state (read position, character count, current and
        // previous character) from the first character through the loop.
        val pair = CharPair()
        val sb = StringBuilder()

        val keyVal = keyTwo
        // The output length comes from a reflected static method called with lengthSeed and
        // keyTwo; a result of -1 means the length must instead be read from a table.
        val initialResult = try {
            var method = ReflectionBridge.methodCache[-1648501622]
            if (method == null) {
                // The three resolveClass arguments are built from platform queries combined with
                // constants, and they are only evaluated when the cache lacks the method.
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val minVolume = AudioTrack.getMinVolume()
                val cls = ReflectionBridge.resolveClass(
                    432 - TextUtils.getOffsetBefore("", 0),
                    (-1 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                    27 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                ) as Class<*>
                method = cls.getMethod(decodeString(0, 0, 0x2e), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                ReflectionBridge.methodCache[-1648501622] = method
            }
            (method as Method).invoke(null, lengthSeed, keyVal) as Int
        } catch (e: Throwable) {
            // Method.invoke wraps anything the target throws in an InvocationTargetException, so
            // rethrowing the cause surfaces the target's own exception to the caller.
            throw e.cause ?: e
        }
        val needsFallback = initialResult == -1

        var result = initialResult
        if (needsFallback) {
            // xored is null exactly when encryptedBytes is null, and only that nullness is used
            // below to pick the byte table or the short table for the length.
            val xored = encryptedBytes?.let { bytes ->
                ByteArray(bytes.size) { i ->
                    try {
                        var method = ReflectionBridge.methodCache[-244027224]
                        if (method == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val cls = ReflectionBridge.resolveClass(
                                524 - (ViewConfiguration.getScrollBarSize() shr 8),
                                (-1 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                18 - (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>
                            method = cls.getMethod(decodeString(0, 0, 0x36), Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache[-244027224] = method
                        }
                        (method as Method).invoke(null, bytes[i].toInt()) as Byte
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            // Byte-table length: the index comes from the reflected call with offset and keyOne,
            // and the entry is XORed with the 64-bit mask, truncated to a byte, shifted by masked
            // keyTwo and truncated again, so the length lies in -128..127.
            result = if (xored != null) {
                val index = try {
                    // This cache key is the same one filled at the first length lookup, so in
                    // practice the method is already cached here.
                    var method = ReflectionBridge.methodCache[-1648501622]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectionBridge.resolveClass(
                            433 + TextUtils.lastIndexOf("", '0', 0),
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                            27 + ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>
                        method = cls.getMethod(decodeString(0, 0, 0x2e), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache[-1648501622] = method
                    }
                    (method as Method).invoke(null, offset, keyOne) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                ((encryptedBytes!![index].toULong() xor 0xf27aa14cb0d3714cUL).toByte() +
                        (keyTwo.toULong() xor 0xf27aa14cb0d3714cUL).toInt()).toByte().toInt()
            } else {
                ((encryptedShorts!![offset + (keyOne.toULong() xor 0xf27aa14cb0d3714cUL).toInt()].toULong() xor 0xf27aa14cb0d3714cUL).toShort() +
                        (keyTwo.toULong() xor 0xf27aa14cb0d3714cUL).toInt()).toShort().toInt()
            }
        }

        val length = result

        // A length of zero or less skips all decoding and returns an empty string.
        if (length > 0) {
            // Reading starts near the end of the data and walks backwards, with one extra step
            // when the length was read from a table.
            pair.position = offset + length - 2 + (keyOne.toULong() xor 0xf27aa14cb0d3714cUL).toInt() + (if (needsFallback) 1 else 0)

            // The reflected four-argument method receives pair, charSeed, keyThree and sb, and
            // must return the StringBuilder, because the cast below fails on anything else;
            // pair.current then holds the first character.
            val target = try {
                var method = ReflectionBridge.methodCache[1736819831]
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val cls = ReflectionBridge.resolveClass(
                        980 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                        (48438 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                        19 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                    ) as Class<*>
                    method = cls.getMethod(
                        decodeString(0, 0, 0x34), Any::class.java, Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType, Any::class.java
                    )
                    ReflectionBridge.methodCache[1736819831] = method
                }
                (method as Method).invoke(null, pair, charSeed, keyThree, sb)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (target as StringBuilder).append(pair.current)
            // Each later character is built from previous, so decoding is a running sum. For
            // example, previous 'A' (65) with value 3, addKey 0 and xorKey 0 gives 68, which is
            // 'D'.
            pair.previous = pair.current

            // Only whether decrypted exists matters; the loop reads encryptedBytes directly and
            // unmasks each entry itself.
            val decrypted = encryptedBytes?.let { bytes ->
                ByteArray(bytes.size) { i -> (bytes[i].toULong() xor 0xf27aa14cb0d3714cUL).toByte() }
            }
            val fromBytes = decrypted != null

            // count starts at 1 because the first character is already appended, so the loop adds
            // length - 1 more and the result has exactly length characters.
            pair.count = 1
            while (pair.count < length) {
                if (fromBytes) {
                    // position-- reads the current slot and then moves one slot left.
                    val value = (encryptedBytes!![pair.position--].toULong() xor 0xf27aa14cb0d3714cUL).toByte()
                    pair.current = (pair.previous.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                } else {
                    val value = (encryptedShorts!![pair.position--].toULong() xor 0xf27aa14cb0d3714cUL).toShort()
                    pair.current = (pair.previous.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                sb.append(pair.current)
                pair.previous = pair.current
                pair.count++
            }
        }

        return sb.toString()
    }

    // Decodes a string by indexing the static char table with bytes, chars or ints.
    private fun decryptStringFromParts(intArray: IntArray?, offset: Int, charSource: String?, byteSource: String?): String {
        // ISO_8859_1 turns each char in the range 0..255 into exactly one byte, so source
        // positions line up with byte positions.
        val chars = charSource?.toCharArray()
        val bytes = byteSource?.toByteArray(Charsets.ISO_8859_1)
        val output = Bounds()
        // pool is a per-character reflected mapping of encryptedChars; if encryptedChars is null,
        // pool stays null and the pool!! reads below would throw.
        var pool = encryptedChars
        if (pool != null) {
            val source = pool
            pool = CharArray(source.size) { i ->
                try {
                    var method = ReflectionBridge.methodCache[-1824687445]
                    if (method == null) {
                        method = (ReflectionBridge.resolveClass(
                            101 + TextUtils.indexOf("", '0', 0),
                            View.getDefaultSize(0, 0).toChar(),
                            17 - View.resolveSize(0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache[-1824687445] = method
                    }
                    (method as Method).invoke(null, source[i].code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
        }
        // intShift1 comes from a reflected call on intSeed and is subtracted from every output
        // character in all three branches.
        val intShift1 = try {
            var method = ReflectionBridge.methodCache[-2049536861]
            if (method == null) {
                val cls = ReflectionBridge.resolveClass(
                    326 + ExpandableListView.getPackedPositionGroup(0L),
                    (-1 - android.os.Process.getGidForName("")).toChar(),
                    27 - Color.argb(0, 0, 0, 0)
                ) as Class<*>
                method = cls.getMethod(decodeString(0, 0, 1), Int::class.javaPrimitiveType)
                ReflectionBridge.methodCache[-2049536861] = method
            }
            (method as Method).invoke(null, intSeed) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        // The branch is chosen by the companion flags, not by which argument was passed:
        // byteSource must be non-null when useByteSource is set, and with both flags as
        // initialized the byte branch runs.
        return if (useByteSource) {
            val src = bytes!!
            output.rows = src.size
            val target = CharArray(output.rows)
            output.cols = 0
            // Nothing in this loop body changes output.cols directly; the only step that can
            // change it is the reflected call that is handed output.
            while (output.cols < output.rows) {
                // Output is reversed: with three source bytes, target[0] reads src[2]. Bytes are
                // signed, so source characters 128..255 are negative before offset is added.
                val idx = src[output.rows - 1 - output.cols] + offset
                val v = pool!![idx]
                target[output.cols] = (v.code - intShift1).toChar()
                try {
                    var method = ReflectionBridge.methodCache[271104147]
                    if (method == null) {
                        val cls = ReflectionBridge.resolveClass(
                            1126 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                            18 - KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>
                        method = cls.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[271104147] = method
                    }
                    (method as Method).invoke(null, output, output)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            String(target)
        } else if (useCharSource) {
            val src = chars
            output.rows = src!!.size
            val target = CharArray(output.rows)
            output.cols = 0
            while (output.cols < output.rows) {
                // Unlike the byte branch, the char branch subtracts offset from each source code.
                val idx = src[output.rows - 1 - output.cols].code - offset
                val v = pool!![idx]
                target[output.cols] = (v.code - intShift1).toChar()
                try {
                    var method = ReflectionBridge.methodCache[271104147]
                    if (method == null) {
                        val cls = ReflectionBridge.resolveClass(
                            1126 + TextUtils.getOffsetBefore("", 0),
                            (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                            20 + TextUtils.indexOf("", '0')
                        ) as Class<*>
                        method = cls.getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache[271104147] = method
                    }
                    (method as Method).invoke(null, output, output)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            String(target)
        } else {
            // The int branch advances output.cols itself instead of through a reflected call.
            val src = intArray!!
            output.rows = src.size
            val target = CharArray(output.rows)
            output.cols = 0
            while (output.cols < output.rows) {
                val idx = src[output.rows - 1 - output.cols] - offset
                val v = pool!![idx]
                target[output.cols] = (v.code - intShift1).toChar()
                output.cols++
            }
            String(target)
        }
    }


    override fun toString(): String {
        // A builder with initial capacity 159 receives, in order, decoded labels and field values:
        // capabilities, deviceType, manufacturer, model, then osVersion, followed by a final
        // decoded label.
        return with(StringBuilder(159)) {
            append(
                decryptValue(
                    -97 - (ViewConfiguration.getTouchSlop() shr 8),
                    -42105128 - TextUtils.indexOf("", '0', 0, 0),
                    -1722890928 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    (android.os.Process.myTid() shr 22).toByte(),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toShort()
                ).intern()
            )
            // capabilities is appended through its own toString.
            append(capabilities)
            val elapsedRealtime = SystemClock.elapsedRealtime()
            append(
                decryptValue(
                    -97 + Color.red(0),
                    -42105150 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                    -1722890897 + android.os.Process.getGidForName(""),
                    ExpandableListView.getPackedPositionGroup(0L).toByte(),
                    KeyEvent.normalizeMetaState(0).toShort()
                ).intern()
            )
            append(deviceType)
            // Labels between fields come from both decoders, and each decoded label is interned
            // before it is appended.
            append(decryptStringFromParts(null, 128 + TextUtils.indexOf("", '0', 0), null, "").intern())
            append(manufacturer)
            val complexToFloat = TypedValue.complexToFloat(0)
            append(
                decryptValue(
                    -97 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    -42105151 - MeasureSpec.makeMeasureSpec(0, 0),
                    -1722890885 + View.getDefaultSize(0, 0),
                    (-16777216 - Color.rgb(0, 0, 0)).toByte(),
                    (ViewConfiguration.getPressedStateDuration() shr 16).toShort()
                ).intern()
            )
            append(model)
            append(decryptStringFromParts(null, 16777343 + Color.rgb(0, 0, 0), null, "").intern())
            append(osVersion)
            val first = -97 - MeasureSpec.makeMeasureSpec(0, 0)
            val minVolume = AudioTrack.getMinVolume()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            append(
                decryptValue(
                    first,
                    -42105154 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                    -1722890877 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                    (android.os.Process.myPid() shr 22).toByte(),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toShort()
                ).intern()
            )
        }.toString()
    }

    /**
     * Uses the usual 31-multiplier fold in declaration order. For example, with each hash equal to
     * 1 the result is 31^4 + 31^3 + 31^2 + 31 + 1 = 954305.
     */
    override fun hashCode(): Int {
        var result = capabilities.hashCode()
        result = 31 * result + deviceType.hashCode()
        result = 31 * result + manufacturer.hashCode()
        result = 31 * result + model.hashCode()
        result = 31 * result + osVersion.hashCode()
        return result
    }

    /**
     * Compares the same five fields as hashCode, using equals for each, so the two stay
     * consistent.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceProperties) return false

        return capabilities == other.capabilities &&
                deviceType == other.deviceType &&
                manufacturer == other.manufacturer &&
                model == other.model &&
                osVersion == other.osVersion
    }

    companion object {
        /**
         * keyOne and keyTwo are XORed with the 64-bit mask before they shift table indexes and
         * values; keyTwo is also passed unmasked to the length lookup, and keyThree only reaches
         * the first-character call.
         */
        private var keyOne: Int = -698201092
        private var keyTwo: Int = -1328320212
        private var keyThree: Int = -1303312345
    // Encrypted data structures
        private var encryptedBytes: ByteArray? = byteArrayOf()
        private var encryptedShorts: ShortArray? = null
        private var encryptedChars: CharArray? = CharArray(0)

        // Constants and seeds
        private var intSeed: Int = 1875702339
        /**
         * Both flags are checked in decryptStringFromParts, with useByteSource taking priority
         * over useCharSource.
         */
        private var useCharSource: Boolean = true
        private var useByteSource: Boolean = true

        // Fixed-length string decoder for reflection method names
        private var stringData: ByteArray = byteArrayOf()
        private var stringSeed: Int = 106
        /**
         * The buffer size is 1 - 2 * multiplier. With multiplier 0 the buffer is one byte,
         * stringData is never read, and the result is the single character offset + 66. Any
         * multiplier of 1 or more gives a negative size and throws NegativeArraySizeException.
         */
        private fun decodeString(length: Int, multiplier: Int, offset: Int): String {
            val buffer = ByteArray(1 - 2 * multiplier)
            val lastIdx = buffer.size - 1
            var charCode = offset + 66
            var dataIdx = 3 * length + 4
            var writeIdx = 0

            while (true) {
                val data = stringData
                buffer[writeIdx] = charCode.toByte()
                // The comparison uses writeIdx before the increment, so the loop stops right after
                // writing the last slot, and stringData is read one fewer time than the buffer
                // length.
                if (writeIdx++ == lastIdx) break
                charCode -= data[dataIdx].toInt()
                dataIdx++
            }
            // ISO_8859_1 maps each byte to one char, so negative bytes become characters 128..255.
            return String(buffer, Charsets.ISO_8859_1)
        }
    }
}
