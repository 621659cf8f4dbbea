/*
 * Describes a request body for Gson, where each @SerializedName fixes the JSON key no matter what
 * the Kotlin property is called, so origoDeviceProperties is written under "deviceProperties". The
 * toString override builds its text by alternating labels made at runtime by two private decoders
 * with the field values. Both decoders keep per-character counters in a Bounds or RoundState
 * object and pass it to static helpers found through ReflectiveBridge.loadClass and getMethod.
 * Each Method found is stored in ReflectiveBridge.methodCache under an int key, so later calls
 * skip the lookup. methodName builds the helper names that getMethod looks up.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Being a data class, equals, hashCode, copy and componentN cover all nine constructor properties,
 * while the toString below replaces the generated one.
 */
data class ProvisonDataRequest(
    @SerializedName("applicationId")
    var applicationId: String,
    @SerializedName("deviceProperties")
    var origoDeviceProperties: DeviceProperties,
    @SerializedName("googleWallet")
    var googleWallet: GoogleWallet,
    @SerializedName("issuanceToken")
    var issuanceToken: String,
    @SerializedName("metadata")
    var metadata: List<String>,
    @SerializedName("origoSdkProperties")
    var origoSdkProperties: OrigoSdkProperties,
    @SerializedName("pushIdentifier")
    var pushIdentifier: String,
    @SerializedName("positioning")
    var positioning: IdentityPositioning,
    @SerializedName("seosTsm")
    var seosTsm: SeosTsm
    ) {
    /**
     * Appends a label and then a value for each property, in declaration order. Each decoder
     * argument is a literal plus or minus a framework call, so the final number is only known at
     * runtime. The 307 is just the builder's starting capacity, which grows if needed. intern()
     * returns the pooled instance of each label, so repeated calls share one copy.
     */
    override fun toString(): String {
        return StringBuilder(307)
            .append(xorDecode("", 13328 + MotionEvent.axisFromString("")).intern())
            .append(applicationId)
            .append(
                shiftDecode(
                    "", true, 158 + KeyEvent.getModifierMetaStateMask().toByte(),
                    24 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), 2 + View.getDefaultSize(0, 0)
                ).intern()
            )
            .append(origoDeviceProperties)
            .append(xorDecode("", 192 + TextUtils.lastIndexOf("", '0', 0, 0)).intern())
            .append(googleWallet)
            .append(
                shiftDecode(
                    "", false, 154 - KeyEvent.keyCodeFromString(""),
                    15 + ViewConfiguration.getZoomControlsTimeout().sign,
                    2 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                ).intern()
            )
            .append(issuanceToken)
            .append(xorDecode("", 40559 + (ViewConfiguration.getScrollBarSize() shr 8)).intern())
            .append(metadata)
            .append(xorDecode("", 41333 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).intern())
            .append(origoSdkProperties)
            .append(xorDecode("", 33563 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern())
            .append(pushIdentifier)
            .append(
                shiftDecode(
                    "", false, 155 + (ViewConfiguration.getFadingEdgeLength() shr 16),
                    15 + ExpandableListView.getPackedPositionChild(0L),
                    3 + (ViewConfiguration.getScrollBarSize() shr 8)
                ).intern()
            )
            .append(positioning)
            .append(
                shiftDecode(
                    "", true, 149 + TextUtils.lastIndexOf("", '0'),
                    11 - SystemClock.elapsedRealtime().sign, 9 + View.getDefaultSize(0, 0)
                ).intern()
            )
            .append(seosTsm)
            .append(
                shiftDecode(
                    "", false, 101 + (ViewConfiguration.getTouchSlop() shr 8),
                    1 - Gravity.getAbsoluteGravity(0, 0), 1 + View.getDefaultSize(0, 0)
                ).intern()
            )
            .toString()
    }

    companion object {
        /**
         * Read only by methodName. It is nullable, and methodName has a separate start for a null
         * table.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        /**
         * Combined at each step with another constant to form the mask that xorDecode applies to
         * every helper result.
         */
        private val xorKey = 8311917457120755489L
        /**
         * Passed unchanged as the second int argument to the per-character helper in shiftDecode.
         */
        private val charKey = -1058166184

        // Decodes a string by XOR-ing each char with a key derived through reflectively resolved helpers.
        private fun xorDecode(encoded: String, seed: Int): String {
            // Works in two passes over the same length: the first fills a long per character and
            // the second turns those longs into chars. No loop changes state.index directly, so
            // the counter moves only if the reflective call that receives state changes it.
            val chars = encoded.toCharArray()
            val state = Bounds()
            // The seed is never read again here. It reaches the helper only through the state
            // object.
            state.seed = seed
            val values = LongArray(chars.size)
            state.index = 0
            while (state.index < chars.size) {
                // The index is taken before any call, so the write to values lines up with the
                // character read even if a helper changes state.index.
                val index = state.index
                val ch = chars[state.index]
                val value = try {
                    // The cache, then loadClass, then getMethod, then put pattern repeats for
                    // every helper. invoke is passed a null receiver, so the method found must be
                    // static.
                    val cached = ReflectiveBridge.methodCache.get(3800629)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            27 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (29743 + Color.green(0)).toChar(),
                            996 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        val found = owner.getMethod(
                            methodName(0, 0, 5), Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(3800629, found)
                        method = found
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // invoke wraps a helper's exception in InvocationTargetException, and
                    // rethrowing the cause brings back the original. If there is no cause, as with
                    // a failed cast, e itself is thrown.
                    throw e.cause ?: e
                }
                // XOR with the combined mask. Because XOR undoes itself, applying the same mask
                // again would restore the helper's value.
                values[index] = value xor (xorKey xor 0x3869ca66c53ccf15L)
                try {
                    // The same key is used in the second pass, so whichever lookup runs first
                    // fills the cache for both.
                    val cached = ReflectiveBridge.methodCache.get(1049858680)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            19 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (22313 - android.os.Process.getElapsedCpuTime().sign).toChar(),
                            1278 + ExpandableListView.getPackedPositionChild(0L)
                        ) as Class<*>
                        val found = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1049858680, found)
                        method = found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // toInt().toChar() keeps the low 16 bits of each long. For example, 0x10041L becomes
            // Int 0x10041, then the char 0x0041.
            val decoded = CharArray(values.size)
            // The counter is reset so the second pass starts again at the first slot.
            state.index = 0
            while (state.index < chars.size) {
                decoded[state.index] = values[state.index].toInt().toChar()
                try {
                    val cached = ReflectiveBridge.methodCache.get(1049858680)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        // Used only for its sign, which shifts the third loadClass argument by -1,
                        // 0 or +1.
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectiveBridge.loadClass(
                            19 - (ViewConfiguration.getTouchSlop() shr 8),
                            (22312 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                            1277 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        ) as Class<*>
                        val found = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1049858680, found)
                        method = found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(decoded)
        }

        // Decodes a string by shifting and transforming each char, then optionally rotating and reversing it.
        private fun shiftDecode(encoded: String, reversed: Boolean, shift: Int, length: Int, rotation: Int): String {
            // length sets both the output size and how many chars are read from encoded. The loop
            // counter is state.left, which again moves only through the helper call that receives
            // state.
            val chars = encoded.toCharArray()
            val state = RoundState()
            // This is a var because the reversal step swaps in a new array.
            var decoded = CharArray(length)
            state.left = 0
            while (state.left < length) {
                state.right = chars[state.left]
                // The code plus shift is cut to 16 bits by toChar. For example, shift 3 turns 97
                // into 100.
                decoded[state.left] = (shift + state.right.code).toChar()
                // The index is taken before the helpers run, so the transformed char goes back
                // into the same slot.
                val index = state.left
                val ch = decoded[index]
                val key = charKey
                val transformed = try {
                    val cached = ReflectiveBridge.methodCache.get(1448468136)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            27 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            (29744 + TextUtils.indexOf("", '0')).toChar(),
                            996 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val found = owner.getMethod(
                            methodName(0, 0, 13), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache.put(1448468136, found)
                        method = found
                    }
                    (method as Method).invoke(null, ch.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = transformed
                try {
                    // This key is shared with the reversal loop, so one lookup serves both loops.
                    val cached = ReflectiveBridge.methodCache.get(1200782592)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val friction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectiveBridge.loadClass(
                            19 - TextUtils.getCapsMode("", 0, 0),
                            (8477 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(),
                            1023 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val found = owner.getMethod(methodName(0, 0, 14), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1200782592, found)
                        method = found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation places. For length 5 and "abcde" with rotation 2, "ab" goes
            // to slots 3 and 4 and "cde" to slots 0 to 2, giving "cdeab". A rotation of zero or
            // less skips this step, and one larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.temp = rotation
                // A copy is needed because the first arraycopy overwrites the tail of decoded,
                // which the second arraycopy would otherwise read as its source.
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.temp, state.temp)
                System.arraycopy(copy, state.temp, decoded, 0, length - state.temp)
            }
            if (reversed) {
                // Slot i takes decoded[length - 1 - i], so "cdeab" becomes "baedc". state.left is
                // reset and again moves on only through the helper.
                val reversedChars = CharArray(length)
                state.left = 0
                while (state.left < length) {
                    reversedChars[state.left] = decoded[length - state.left - 1]
                    try {
                        val cached = ReflectiveBridge.methodCache.get(1200782592)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectiveBridge.loadClass(
                                20 + TextUtils.lastIndexOf("", '0'),
                                (8476 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                                1022 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>
                            val found = owner.getMethod(methodName(0, 0, 14), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache.put(1200782592, found)
                            method = found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Replacing the reference makes the returned string the reversed one.
                decoded = reversedChars
            }
            return String(decoded)
        }

        // Builds a method name from the name table.
        private fun methodName(lengthSeed: Byte, offsetSeed: Short, charSeed: Short): String {
            // The first byte is 121 - charSeed. Each later byte is the previous byte plus one
            // table entry, read starting from index 2 * offsetSeed + 4. The output has 1 - 3 *
            // lengthSeed bytes. With lengthSeed 0 there is one slot, so the first store is also
            // the last and the table is never read.
            var pos = 0
            var current = 121 - charSeed
            var last = 1 - 3 * lengthSeed
            val table = nameBytes
            var tableIndex = 2 * offsetSeed
            tableIndex += 4
            val out = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the loop begins at the summing step and uses tableIndex and last as
            // its starting terms instead of a stored byte.
            if (table == null) {
                base = tableIndex
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[pos] = current.toByte()
                    if (pos == last) {
                        // Masking with 0xff maps every byte to a char from 0 to 255, so the byte
                        // -1 becomes char 255 and not a negative code.
                        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                    }
                    base = current
                    pos++
                    delta = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                tableIndex++
                current = base + delta
                emit = true
            }
        }
    }
}
