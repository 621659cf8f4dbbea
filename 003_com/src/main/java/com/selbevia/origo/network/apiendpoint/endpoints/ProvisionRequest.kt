/*
 * Declares a POST endpoint whose request path and second string argument are built at class load
 * from encoded text, with the asset id substituted into the path. decodeText rebuilds each string
 * by digraph substitution over a character grid, then applies a final XOR, while decodeString
 * produces the method names used in its reflective lookups. Reflected methods are created once and
 * reused through a shared integer-keyed cache. The companion's init block must run before
 * decodeText, because decodeText reads seedChars and separator.
 */
package com.selbevia.origo.network.apiendpoint.endpoints

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.FieldSet
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The asset id fills the format placeholder of the decoded path, and formData is passed to the
 * base endpoint unchanged.
 */
class ProvisionRequest(assetId: String, formData: List<Pair<String, String>>) :
        OrigoApiEndpoint(
                String.format(decodeText("", (10 - SystemClock.uptimeMillis().sign).toByte(), 43 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern(), assetId),
                OrigoApiEndpoint.HttpMethod.POST,
                decodeText("", (101 - ImageFormat.getBitsPerPixel(0)).toByte(), 60 - KeyEvent.getModifierMetaStateMask().toByte()).intern(),
                formData) {

    companion object {
        private var seedChars: CharArray = charArrayOf()
        private var separator: Char = '\u8E4D'
        private var counterA: Int = 0
        private var counterB: Int = 1
        private var encodedBytes: ByteArray = byteArrayOf()
        private var keyIndex: Int = 65

        init {
            initEncodedBytes()
            counterA = 0
            counterB = 1
            seedChars = charArrayOf()
            separator = '\u8E4D'
        }

        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf()
            keyIndex = 65
        }

        // Looks up the method in the shared cache (creating and storing it on a miss) and invokes it statically.
        private fun cachedInvoke(cacheKey: Int, factory: () -> Method, args: Array<Any?>): Any? {
            // The factory runs only on a cache miss. A hit reuses the stored Method even when a
            // different factory was supplied under the same key.
            val m = (ReflectionBridge.registry[cacheKey] as Method?) ?: factory().also { ReflectionBridge.registry[cacheKey] = it }
            // A null receiver means the cached method is called as a static method.
            return m.invoke(null, *args)
        }

        private fun decodeText(raw: String, keyOffset: Byte, keyBase: Int): String {
            try {
                counterB = ((counterA + 73) or 0) % 128
                val input = raw.toCharArray()
                val f1 = FieldSet()
                val k = keyOffset
                val b = keyBase
                var chars1: CharArray = seedChars
                counterB = ((97 + counterA) or 0) % 128
                // Each seed character is mapped through the reflected Int-to-Char method to build
                // the substitution grid.
                chars1 = chars1.map {
                    cachedInvoke(1619980513, {
                        (ReflectionBridge.invokeWithArgs(66 - Drawable.resolveOpacity(0, 0), (39376 + SystemClock.elapsedRealtime().sign).toChar(), 17 - (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>).getMethod("", Int::class.java)
                    }, arrayOf(it.code)) as Char
                }.toCharArray()
                // The same cache key as the grid mapping is used here, so once the grid is built
                // this lookup reuses that method to turn the separator into the grid width.
                val padChar = cachedInvoke(1619980513, {
                    (ReflectionBridge.invokeWithArgs(67 + ExpandableListView.getPackedPositionForChild(0, 0).sign, (39376 - TextUtils.lastIndexOf("", '0')).toChar(), 17 + TextUtils.getOffsetBefore("", 0)) as Class<*>).getMethod("", Int::class.java)
                }, arrayOf(separator.code)) as Char
                val padInt = padChar.code
                val input2 = input
                // raw must hold at least keyBase characters, or reading input2 will index past its
                // end.
                val output = CharArray(b)
                var trailStripLen = b
                // With an odd length, the last character is decoded alone by subtracting
                // keyOffset, so the pair loop covers only the even prefix. For example, with 43
                // characters, index 42 is shifted and the pairs cover indices 0 to 41.
                if ((trailStripLen % 2) != 0) {
                    output[--trailStripLen] = (input2[trailStripLen].code - k).toChar()
                }

                // Pairwise substitution over a grid of width padInt built from the seed characters.
                if (trailStripLen > 1) {
                    f1.position = 0
                    while (f1.position < trailStripLen) {
                        f1.firstChar = input2[f1.position]
                        f1.secondChar = input2[f1.position + 1]
                        // A doubled pair has no grid rule, so both characters are shifted by
                        // keyOffset instead.
                        if (f1.firstChar == f1.secondChar) {
                            counterA = ((counterB + 39) or 0) % 128
                            output[f1.position] = (f1.firstChar.code - k).toChar()
                            output[f1.position + 1] = (f1.secondChar.code - k).toChar()
                        } else {
                            // The reflected call receives the FieldSet and grid width, and its Int
                            // result is compared with secondColumn to select the first
                            // substitution rule.
                            if ((cachedInvoke(-266014346, {
                                        (ReflectionBridge.invokeWithArgs(860 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), (10718 - TextUtils.lastIndexOf("", '0', 0)).toChar(), 19 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)) as Class<*>).getMethod(decodeString(0, 0, 0), Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java, Any::class.java)
                                    }, arrayOf(f1, f1, padInt, f1, f1, padInt, f1, f1, padInt, f1, f1, padInt, f1)) as Int) == f1.secondColumn) {
                                counterA = ((counterB + 83) or 0) % 128
                                // This second reflected call computes the grid index for the first
                                // output character, and secondRow and secondColumn supply the
                                // second.
                                val firstIndex = cachedInvoke(1447667381, {
                                    (ReflectionBridge.invokeWithArgs(802 - Color.red(0), Color.alpha(0).toChar(), 16777235 + Color.rgb(0, 0, 0)) as Class<*>).getMethod(decodeString(0, 0, 1), Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java, Int::class.java, Any::class.java, Int::class.java, Any::class.java)
                                }, arrayOf(f1, f1, padInt, padInt, f1, f1, padInt, padInt, f1, padInt, f1)) as Int
                                output[f1.position] = chars1[firstIndex]
                                output[f1.position + 1] = chars1[f1.secondRow * padInt + f1.secondColumn]
                            } else {
                                // Within the same row, both columns move one step left and wrap
                                // around. With a width of 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                                if (f1.firstRow == f1.secondRow) {
                                    counterB = ((counterA + 125) or 0) % 128
                                    f1.firstColumn = (f1.firstColumn + padInt - 1) % padInt
                                    f1.secondColumn = (f1.secondColumn + padInt - 1) % padInt
                                    output[f1.position] = chars1[f1.firstRow * padInt + f1.firstColumn]
                                    output[f1.position + 1] = chars1[f1.secondRow * padInt + f1.secondColumn]
                                } else {
                                    // Otherwise each character keeps its own row and takes the
                                    // other character's column, as in the corners of a rectangle.
                                    output[f1.position] = chars1[f1.firstRow * padInt + f1.secondColumn]
                                    output[f1.position + 1] = chars1[f1.secondRow * padInt + f1.firstColumn]
                                }
                            }
                        }
                        f1.position += 2
                    }
                }

                // Every decoded character is XORed with a fixed 16-bit constant to give the final
                // text.
                val chars = output.map { (it.code xor 0x359a).toChar() }.toCharArray()
                return String(chars)
            } catch (t: Throwable) {
                // Method.invoke wraps a thrown exception in InvocationTargetException, so the
                // cause is rethrown to surface the original failure.
                throw t.cause ?: t
            }
        }

        private fun decodeString(seed: Short, passphrase: Short, n: Int): String {
            val localKey: ByteArray = encodedBytes
            // The output length is 2*seed+1. With seed 0, only the first byte, 2*n+70, is written
            // and the loop returns before reading localKey.
            var payloadStart = 2 * seed + 1
            var maskIndex = 2 * n + 70
            var count = 2 * passphrase + 4
            val payload = ByteArray(payloadStart)
            payloadStart--
            var i = -1
            while (true) {
                i++
                payload[i] = maskIndex.toByte()
                if (i == payloadStart) {
                    // Each byte becomes one character with a zero high byte.
                    return String(CharArray(payload.size) { (payload[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the previous one plus the next key byte, read from index
                // 2*passphrase+4 onward.
                maskIndex += localKey[count]
                count++
            }
        }
    }
}
