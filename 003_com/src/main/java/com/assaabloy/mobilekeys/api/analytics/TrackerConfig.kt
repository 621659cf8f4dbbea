/*
 * Holds a tracker name, a token and an optional listener, and can only be built through Builder,
 * which rejects a blank name. The Builder's default token and its error message both come from
 * decode. decode runs a keyed character transform, then rewrites every character after a
 * four-character prefix. It does this through two methods found by reflection and cached in
 * LookupTables.
 */
package com.assaabloy.mobilekeys.api.analytics

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewConfiguration
import android.graphics.Color

import com.strings.cipher.CharCipher
import com.assaabloy.mobilekeys.api.internal.LookupTables

import java.lang.reflect.Method

import kotlin.text.isBlank

/**
 * Only Builder can call this private constructor, and properties is the Builder's own map
 * reference passed through unchanged.
 */
class TrackerConfig private constructor(

    @JvmField
    val name: String,

    @JvmField
    val token: String,

    @JvmField
    val listener: AnalyticsListener?,

    private val properties: MutableMap<String, String>,

    ) {
    class Builder(private var name: String) {
        /**
         * decode returns a non-null String and nothing in Builder reassigns token, so the
         * assertion in build cannot fail.
         */
        private var token: String? = decode("", 0).intern()

        private var listener: AnalyticsListener? = null

        private var properties: MutableMap<String, String> = HashMap()

        fun setListener(listener: AnalyticsListener): Builder {
            this.listener = listener
            return this
        }

        fun build(): TrackerConfig {
            // A name that is empty or only whitespace fails here with a RuntimeException whose
            // message comes from decode.
            if (name.isBlank()) {
                throw RuntimeException(decode("", 0).intern())
            }
            return TrackerConfig(name, token!!, listener, properties)
        }

        // Decodes an obfuscated string through reflectively resolved helper methods.
        private fun decode(fromGroup: String, shift: Int): String {
            val prefixLength = 4
            val cipher = CharCipher()
            // The transform gets the shared cipherKey XORed with a fixed long, plus the input
            // characters and the shift. The first four characters of its output serve as the mask
            // for the rest.
            val deobfuscated = CharCipher.transform(cipherKey xor 0x1E7E0DF8036E4A0BL, fromGroup.toCharArray(), shift)
            cipher.index = prefixLength
            while (cipher.index < deobfuscated.size) {
                cipher.relativeIndex = cipher.index - prefixLength
                val position = cipher.index
                // Each character from index 4 on is XORed with the prefix character at index % 4.
                // For example, index 6 pairs with index 2 and index 9 with index 1.
                val mixed = (deobfuscated[cipher.index].code xor deobfuscated[cipher.index % prefixLength].code).toLong()
                try {
                    // The Method is cached in LookupTables.cache under a fixed key after the first
                    // lookup, so later characters skip the class resolution. It takes the mixed
                    // value, the offset past the prefix and cipherKey, and returns the replacement
                    // Char.
                    val charMethod = (LookupTables.cache[1268264778] ?: (LookupTables.resolveClass(
                        947 + Color.green(0),
                        (Process.myPid() shr 22).toChar(),
                        18 + TextUtils.indexOf("", '0', 0, 0),
                    ) as Class<*>).getMethod(
                        "",
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                    ).also {
                        LookupTables.cache[1268264778] = it
                    }) as Method
                    deobfuscated[position] =
                        charMethod.invoke(null, mixed, cipher.relativeIndex.toLong(), cipherKey) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the callee's exception in InvocationTargetException, so
                    // the underlying cause is rethrown when present.
                    throw e.cause ?: e
                }
                try {
                    // The loop never increments cipher.index itself, so this call is what moves
                    // decoding forward to the next character.
                    val advanceMethod = (LookupTables.cache[1116383139] ?: (LookupTables.resolveClass(
                        2029 - Color.alpha(0),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        20 - SystemClock.uptimeMillis().compareTo(0L),
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java).also {
                        LookupTables.cache[1116383139] = it
                    }) as Method
                    advanceMethod.invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four prefix characters are dropped, so the result is four characters shorter
            // than the transformed array.
            return String(deobfuscated, prefixLength, deobfuscated.size - prefixLength)
        }

        companion object {
            /**
             * Shared by every Builder as part of the transform key and the per-character call. It
             * is declared var, yet nothing in this class reassigns it.
             */
            private var cipherKey: Long = 6929544694609475189L
        }
    }
}
