/*
 * Holds a device description (capabilities, device type, manufacturer, model and OS version) that
 * Gson maps to and from JSON under the keys in its @SerializedName annotations. equals and
 * hashCode compare all five fields in declaration order. toString puts each field value after a
 * label string that is rebuilt on every call by one of two companion decoders. Both decoders call
 * helper methods reached through ReflectiveBridge and keep them in its methodCache under fixed
 * integer keys. The helpers are found by names from buildLookupName, which reads encodedBytes; the
 * companion's init sets encodedBytes and seedInt before any decoder can run.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.selvarel.stream.CharSlot
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

data class DeviceProperties(
    @SerializedName("capabilities")
    var capabilities: Capabilities,

    @SerializedName("deviceType")
    var deviceType: String,

    @SerializedName("manufacturer")
    var manufacturer: String,

    @SerializedName("model")
    var model: String,

    @SerializedName("osversion")
    var osVersion: String
) {
    /**
     * State here is shared by every instance. The init block runs when the companion is first
     * initialised, which is before toString can reach buildLookupName.
     */
    companion object {
        /**
         * keyLongA, keyIntA and keyCharA are each XORed with the same 64-bit mask inside
         * decryptChars. keyLongB is paired with its own mask in decryptLongs. All four are private
         * and only read in this class.
         */
        private var keyLongA: Long = -3150542522618587113
        private var keyIntA: Int = -735944936
        private var keyCharA: Char = '弘'
        private var keyLongB: Long = 2806472494928941448
        private var encodedBytes: ByteArray = byteArrayOf()
        /**
         * decryptChars masks seedInt to build buildLookupName arguments: 167 and 0xB is 3, and 167
         * and 0x1 is 1.
         */
        private var seedInt: Int = 167
        init {
            initEncoded()
        }

        /** Decodes an obfuscated string and stores the result in ret[0]. */
        private fun decryptChars(
            keyString: String,
            dataString: String,
            seedString: String,
            mask: Char,
            offset: Int,
            ret: Array<Any?>
        ) {
            // The names cross over: decoded starts from seedString, keyed from dataString, and the
            // output length comes from keyString.
            val dataChars = seedString.toCharArray()
            val keyChars = dataString.toCharArray()
            val lenChars = keyString.toCharArray()
            // The CharSlot carries the loop position in index and a produced character in symbol.
            // It is passed to the reflective helpers, so they can read or change it.
            val i = CharSlot()
            val decoded = CharArray(dataChars.size)
            val keyed = CharArray(keyChars.size)
            System.arraycopy(dataChars, 0, decoded, 0, decoded.size)
            System.arraycopy(keyChars, 0, keyed, 0, keyed.size)
            // Preconditions: seedString must be non-empty and dataString must have at least three
            // characters, or these writes go out of bounds.
            decoded[0] = (decoded[0].code xor mask.code).toChar()
            keyed[2] = (keyed[2].code + offset).toChar()
            val temp = CharArray(lenChars.size)
            i.index = 0
            try {
                while (i.index < temp.size) {
                    // Each helper is looked up in methodCache first. On a miss, its class comes
                    // from ReflectiveBridge.resolveClass, the method is found by name and
                    // parameter types, and it is cached so later iterations and calls skip
                    // reflection. The same pattern repeats for all four helpers.
                    var first = ReflectiveBridge.methodCache.get(1831263330)
                    if (first == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        // Color.red(0) is 0, so the third argument is 240.
                        val holder = ReflectiveBridge.resolveClass(
                            16 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (27533 - ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                            240 - Color.red(0)
                        ) as Class<*>
                        // With seedInt at 167, this gives nameByte 3 and lengthByte 0, so the call
                        // is buildLookupName(3, 0, 0).
                        val nameByte = (seedInt and 0xB).toByte()
                        val lengthByte = (nameByte - 3).toByte()
                        val method = holder.getMethod(
                            buildLookupName(nameByte.toInt(), lengthByte, lengthByte.toShort()),
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1831263330, method)
                        first = method
                    }
                    // m is used to index keyed and n indexes both decoded and keyed, so the
                    // helpers must return indices inside those arrays.
                    val m = (first as Method).invoke(null, i) as Int
                    var second = ReflectiveBridge.methodCache.get(1007947838)
                    if (second == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            18 + ViewConfiguration.getGlobalActionKeyTimeout().sign,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                            1316 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        val nameByte = (seedInt and 0x1).toByte()
                        val lengthByte = (nameByte - 1).toByte()
                        val method = holder.getMethod(
                            buildLookupName(nameByte.toInt(), lengthByte, lengthByte.toShort()),
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1007947838, method)
                        second = method
                    }
                    val n = (second as Method).invoke(null, i) as Int
                    // i.index % 4 cycles through 0..3, so seedString needs four characters once
                    // keyString is four or longer.
                    val keyVal = decoded[i.index % 4].code * 32718
                    val charAt = keyed[m]
                    var third = ReflectiveBridge.methodCache.get(488984776)
                    if (third == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            25 + SystemClock.elapsedRealtimeNanos().sign,
                            (56045 + Gravity.getAbsoluteGravity(0, 0)).toChar(),
                            472 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        val nameByte: Byte = 0
                        val lengthByte: Byte = nameByte
                        val method = holder.getMethod(
                            buildLookupName(nameByte.toInt(), lengthByte, lengthByte.toShort()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(488984776, method)
                        third = method
                    }
                    (third as Method).invoke(null, i, keyVal, charAt.code)
                    val encodedIndex = decoded[n].code * 32718
                    val targetIndex = keyed[m]
                    var fourth = ReflectiveBridge.methodCache.get(551981943)
                    if (fourth == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            19 - ExpandableListView.getPackedPositionForGroup(0).sign,
                            (1 - android.os.Process.getElapsedCpuTime().sign).toChar(),
                            534 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        ) as Class<*>
                        // This name argument depends on the length of encodedBytes, so it follows
                        // whatever initEncoded assigns.
                        val nameByte = encodedBytes.size.toByte()
                        val lengthByte = (nameByte - 4).toByte()
                        val method = holder.getMethod(
                            buildLookupName(nameByte.toInt(), lengthByte, lengthByte.toShort()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(551981943, method)
                        fourth = method
                    }
                    // Writing the helper's Char into keyed[n] and i.symbol into decoded[n] changes
                    // both working arrays, so each later output character depends on earlier
                    // steps.
                    val shift = (fourth as Method).invoke(null, encodedIndex, targetIndex.code) as Char
                    keyed[n] = shift
                    decoded[n] = i.symbol
                    // Each output character is the matching keyString character XOR decoded[n] XOR
                    // three masked constants. The Int and Char terms are narrowed before
                    // combining, and the final toChar keeps only the low 16 bits.
                    temp[i.index] = (lenChars[i.index].code.toLong()
                            xor decoded[n].code.toLong()
                            xor (keyLongA xor 0x77775a77d4225f18L)
                            xor (keyIntA.toLong() xor 0x77775a77d4225f18L).toInt().toLong()
                            xor (keyCharA.code.toLong() xor 0x77775a77d4225f18L).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    i.index++
                }
            } catch (cause: Throwable) {
                // Method.invoke wraps a helper's exception in InvocationTargetException, so
                // rethrowing its cause surfaces the helper's own error. If there is no cause, the
                // caught throwable is rethrown.
                throw cause.cause ?: cause
            }
            // The result goes back through ret[0], so callers pass a one-element array and read it
            // afterwards.
            ret[0] = String(temp)
        }

        /** Decodes an obfuscated string with the given seed and stores the result in ret[0]. */
        private fun decryptLongs(keyString: String, seed: Int, ret: Array<Any?>) {
            val temp = keyString.toCharArray()
            val seedX = seed
            // low starts at the seed and high is the loop index. Neither loop increments high
            // itself: the advance helper, invoked with the Bounds, must move it forward or the
            // loop never ends.
            val i = Bounds()
            i.low = seedX
            val keyed = LongArray(temp.size)
            try {
                i.high = 0
                while (i.high < temp.size) {
                    val ordinal = i.high
                    val encoded = temp[i.high]
                    var lookup = ReflectiveBridge.methodCache.get(3800629)
                    if (lookup == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            27 + KeyEvent.normalizeMetaState(0),
                            (29744 + android.os.Process.getGidForName("")).toChar(),
                            996 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val lengthByte: Byte = 0
                        val method = holder.getMethod(
                            buildLookupName(18, lengthByte, lengthByte.toShort()),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(3800629, method)
                        lookup = method
                    }
                    // The helper gets the character code and the Bounds twice. Its Long result is
                    // XORed with keyLongB under its mask before being stored at this position.
                    val value = (lookup as Method).invoke(null, encoded.code, i, i) as Long
                    keyed[ordinal] = value xor (keyLongB xor 0x3869ca66c53ccf15L)
                    var advance = ReflectiveBridge.methodCache.get(1049858680)
                    if (advance == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            19 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (22312 + ExpandableListView.getPackedPositionForGroup(0).sign).toChar(),
                            1276 - ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val lengthByte: Byte = 0
                        val method = holder.getMethod(
                            buildLookupName(23, lengthByte, lengthByte.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1049858680, method)
                        advance = method
                    }
                    (advance as Method).invoke(null, i, i)
                }
                // The second pass resets high to 0 and walks the array again with the same advance
                // helper. Each Long keeps only its low 16 bits when narrowed through Int to Char.
                val value = CharArray(keyed.size)
                i.high = 0
                while (i.high < temp.size) {
                    value[i.high] = keyed[i.high].toInt().toChar()
                    // This uses the same cache key as the first pass, so the method cached there
                    // is normally reused and the fallback lookup below is rarely taken.
                    var advance = ReflectiveBridge.methodCache.get(1049858680)
                    if (advance == null) {
                        val holder = ReflectiveBridge.resolveClass(
                            19 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            (22312 + Color.argb(0, 0, 0, 0)).toChar(),
                            1277 - View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val lengthByte: Byte = 0
                        val method = holder.getMethod(
                            buildLookupName(23, lengthByte, lengthByte.toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(1049858680, method)
                        advance = method
                    }
                    (advance as Method).invoke(null, i, i)
                }
                ret[0] = String(value)
            } catch (cause: Throwable) {
                // Same unwrapping as decryptChars: a reflective failure is rethrown as the
                // helper's own exception when one is present.
                throw cause.cause ?: cause
            }
        }

        /**
         * Resets encodedBytes and seedInt to their declared values; init calls it once.
         */
        private fun initEncoded() {
            encodedBytes = byteArrayOf()
            seedInt = 167
        }

        /** Builds a reflective member name from encodedBytes. */
        private fun buildLookupName(prefixCode: Int, offsetCode: Byte, lengthCode: Short): String {
            var sIndex = 3 - 2 * lengthCode
            var current = prefixCode + 98
            val source = encodedBytes
            var k = 1 - 4 * offsetCode
            var i = 0
            val out = ByteArray(k)
            k--
            var jTemp = 0
            var sTemp = 0
            var emit = true
            while (true) {
                if (emit) {
                    sIndex++
                    out[i] = current.toByte()
                    // With offsetCode 0, k is 0, so the method returns right after the first byte
                    // and never reads encodedBytes.
                    if (i == k) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has as many
                        // characters as bytes.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    jTemp = current
                    sTemp = source[sIndex].toInt()
                    i++
                    emit = false
                    continue
                }
                current = jTemp + sTemp
                emit = true
            }
        }
    }

    /**
     * Appends a decoded label before each field in declaration order and a closing label at the
     * end. Labels are rebuilt on every call, while the reflective helpers stay cached, and
     * intern() returns the pooled copy of each label.
     */
    override fun toString(): String {
        val builder = StringBuilder(159)
        val first = arrayOfNulls<Any>(1)
        // PointF.length(0, 0) is 0, so this first decryptChars call gets offset 0.
        val length = PointF.length(0.0f, 0.0f)
        decryptChars(
            "", "", "",
            (6899 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
            if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1,
            first
        )
        builder.append((first[0] as String).intern()).append(capabilities)
        val second = arrayOfNulls<Any>(1)
        decryptLongs("", 51238 + SystemClock.elapsedRealtime().sign, second)
        builder.append((second[0] as String).intern()).append(deviceType)
        val third = arrayOfNulls<Any>(1)
        decryptLongs("", 59368 + SystemClock.elapsedRealtime().sign, third)
        builder.append((third[0] as String).intern()).append(manufacturer)
        val fourth = arrayOfNulls<Any>(1)
        decryptChars(
            "", "", "",
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
            -1 - ImageFormat.getBitsPerPixel(0),
            fourth
        )
        builder.append((fourth[0] as String).intern()).append(model)
        val fifth = arrayOfNulls<Any>(1)
        decryptChars(
            "", "", "",
            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
            TextUtils.getTrimmedLength(""),
            fifth
        )
        builder.append((fifth[0] as String).intern()).append(osVersion)
        val sixth = arrayOfNulls<Any>(1)
        decryptChars(
            "", "", "",
            (40822 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
            -1464798361 - TextUtils.lastIndexOf("", '0'),
            sixth
        )
        return builder.append((sixth[0] as String).intern()).toString()
    }

    /**
     * Folds the five field hashes with multiplier 31, in the same order equals compares them, so
     * equal instances hash equally.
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
     * Checks identity first, then type, then each field in turn, returning false at the first
     * mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceProperties) return false

        if (capabilities != other.capabilities) return false
        if (deviceType != other.deviceType) return false
        if (manufacturer != other.manufacturer) return false
        if (model != other.model) return false
        if (osVersion != other.osVersion) return false

        return true
    }
}
