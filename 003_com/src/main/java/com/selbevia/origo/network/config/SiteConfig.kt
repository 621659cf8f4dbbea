/*
 * Holds a set of site identifiers and a credential configuration, which Gson fills through the
 * @SerializedName keys, and gives the class value semantics over those two fields. toString joins
 * three strings made by decode with the two fields between them. decode shifts each char, passes
 * it through a static method that is found by reflection and cached in ClassLookup.methodCache,
 * and can then rotate and reverse the result. decodeName builds the method names used for those
 * lookups from nameBytes. Both fields are lateinit, so the getters, toString, hashCode and equals
 * all throw if Gson has not set them.
 */
package com.selbevia.origo.network.config

import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.guard.runtime.CipherState
import com.guard.runtime.lookup.ClassLookup
import com.selbevia.origo.provisioning.data.response.OrigoPositioningCredConfig
import java.lang.reflect.Method

class SiteConfig {
    @SerializedName("siteIds")
    private lateinit var siteIds: Set<String>

    /**
     * Read from the JSON key "cred-config", which differs from the field name.
     */
    @SerializedName("cred-config")
    private lateinit var credConfig: OrigoPositioningCredConfig

    /**
     * Returns the stored set itself, and throws UninitializedPropertyAccessException if Gson never
     * set it.
     */
    fun getSiteIds(): Set<String> = siteIds

    fun getCredConfig(): OrigoPositioningCredConfig = credConfig

    override fun toString(): String {
        // maxVolume is used only by the sign test below, which adds 1, 0 or -1 to the base of 6
        // for the second piece's rotation.
        val maxVolume = AudioTrack.getMaxVolume()
        // 88 is only the builder's starting capacity, and the builder grows if the fields print
        // longer. Each decoded piece is interned, so repeated calls share one instance per piece.
        return StringBuilder(88)
            .append(
                decode(
                    160 + TextUtils.indexOf("", '0'), false, "",
                    29 - ExpandableListView.getPackedPositionGroup(0L), 31 + View.MeasureSpec.getMode(0)
                ).intern()
            )
            .append(siteIds)
            .append(
                decode(
                    157 + Process.getGidForName(""), false, "",
                    6 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    24 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                ).intern()
            )
            .append(credConfig)
            .append(
                decode(
                    101 + TextUtils.getCapsMode("", 0, 0), true, "", 1 - KeyEvent.getDeadChar(0, 0),
                    1 + (ViewConfiguration.getPressedStateDuration() shr 16)
                ).intern()
            )
            .toString()
    }

    override fun hashCode(): Int {
        // Combines the two hashes with the usual multiplier of 31, so configs that are equal under
        // equals get the same hash.
        return siteIds.hashCode() * 31 + credConfig.hashCode()
    }

    /**
     * Checks identity first, then type, then each field with its own equals. An instance of a
     * subclass also passes the type check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SiteConfig) return false
        if (siteIds != other.siteIds) return false
        if (credConfig != other.credConfig) return false
        return true
    }

    // String de-obfuscation helpers

    private fun decode(offset: Int, reverse: Boolean, encoded: String, rotation: Int, length: Int): String {
        // For each of length slots, reads one char of encoded, adds offset to its code, and
        // replaces the result with what the reflected method returns for that code and CIPHER_KEY.
        val source = encoded.toCharArray()
        val state = CipherState()
        // Declared with var because the reverse branch swaps in a new array.
        var chars = CharArray(length)
        // Nothing in this loop increments state.index. The second reflected call advances it, so
        // that call must run on every pass or the loop does not end.
        state.index = 0
        while (state.index < length) {
            state.current = source[state.index]
            chars[state.index] = (offset + state.current.code).toChar()
            // Keeps the slot fixed for the write below.
            val position = state.index
            // Each shifted char is transformed through a reflectively resolved static method
            chars[position] = try {
                // Looks up the method by a fixed int key first. Only on a miss does it load the
                // class and resolve the method, then it stores the method so later chars and calls
                // skip this work.
                val cached = ClassLookup.methodCache[-1845335921]
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val type = ClassLookup.loadClass(
                        1263 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (30036 + KeyEvent.getDeadChar(0, 0)).toChar(),
                        20 + TextUtils.getOffsetAfter("", 0)
                    ) as Class<*>
                    val resolved = type.getMethod(
                        decodeName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ClassLookup.methodCache[-1845335921] = resolved
                    resolved
                }
                // Called statically, with a null receiver, on the shifted code and CIPHER_KEY, and
                // the result is cast to Char.
                method.invoke(null, chars[position].code, CIPHER_KEY) as Char
            } catch (e: Throwable) {
                // Reflection wraps exceptions thrown by the target, so rethrowing the cause brings
                // back the original exception. Other failures are rethrown unchanged.
                throw e.cause ?: e
            }
            // Advances the state's index
            try {
                val cached = ClassLookup.methodCache[1087557445]
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val type = ClassLookup.loadClass(
                        860 - ExpandableListView.getPackedPositionGroup(0L),
                        (10719 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        20 + TextUtils.indexOf("", '0')
                    ) as Class<*>
                    // Resolved with two Object parameters, and state is passed for both.
                    val resolved = type.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                    ClassLookup.methodCache[1087557445] = resolved
                    resolved
                }
                method.invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Moves the first rotation chars to the end. With length 5 and rotation 2, "abcde" becomes
        // "cdeab". A rotation larger than length makes arraycopy throw.
        if (rotation > 0) {
            state.rotation = rotation
            // The copy lets both arraycopy calls read the unrotated order while chars is being
            // overwritten.
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
            System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
        }
        // Runs after the rotation, so "cdeab" becomes "baedc".
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                try {
                    // Uses the same cache key as the forward loop, so whichever loop runs first
                    // fills the cache for the other.
                    val cached = ClassLookup.methodCache[1087557445]
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ClassLookup.loadClass(
                            860 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (10720 + TextUtils.indexOf("", '0', 0, 0)).toChar(),
                            19 - ExpandableListView.getPackedPositionGroup(0L)
                        ) as Class<*>
                        val resolved = type.getMethod(decodeName(0, 0, 1), Any::class.java, Any::class.java)
                        ClassLookup.methodCache[1087557445] = resolved
                        resolved
                    }
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = reversed
        }
        return String(chars)
    }

    /**
     * Emits value first, then repeatedly subtracts the next byte of nameBytes from the previous
     * value. With length 0 the output has one byte: 97 for base 0, or 101 for base 1.
     */
    private fun decodeName(start: Int, length: Short, base: Byte): String {
        var index = 0
        var position = 3 - 2 * start
        var value = 4 * base + 97
        val source = nameBytes
        var last = 1 - 3 * length
        // The size is 1 - 3*length, so length 0 gives 1 and -1 gives 4. A positive length gives a
        // negative size and throws.
        val out = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (source == null) {
            previous = position
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                out[index] = value.toByte()
                if (index++ == last) {
                    // Each byte is widened as unsigned by masking with 0xff, so every char falls
                    // in 0..255.
                    return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
                }
                previous = value
                position++
                delta = source!![position].toInt()
                emit = false
                continue
            }
            value = previous - delta
            emit = true
        }
    }

    companion object {
        /**
         * Passed as the second argument to the reflected per-char method in decode.
         */
        private const val CIPHER_KEY = -1888474287
        /**
         * This is non-null, so decodeName starts in its emit branch.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
    }
}
