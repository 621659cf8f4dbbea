/*
 * Holds a serialized version string and renders it in toString between two pieces of text that are
 * rebuilt at run time by decodeText. decodeText builds each piece character by character: it adds
 * an offset, sends each character through transform together with the shared key, and steps a
 * RoundState with advance. It can then rotate and reverse the buffer. transform and advance find
 * their target methods by reflection through ReflectiveBridge and cache each Method under a fixed
 * id, so later calls reuse it. The method names come from methodName, which reads the name table
 * that the companion's init block fills before it sets key.
 */
package com.selbevia.origo.provisioning.data.request

import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * A data class that holds the version of the Origo SDK.
 */
data class OrigoSdkProperties(@SerializedName("version") var version: String) {

    override fun toString(): String {
        // compareTo returns -1, 0 or 1, so this only nudges the offset passed below by one at
        // most.
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val decodedLiteral0 = arrayOfNulls<Any>(1)
        // Arguments in decodeText order: source text, reverse flag, per-character offset, output
        // length, rotation, result holder.
        decodeText(
            "",
            false,
            201 + packedPositionForChild.compareTo(0L),
            27 - Gravity.getAbsoluteGravity(0, 0),
            10 - TextUtils.indexOf("", '0', 0, 0),
            decodedLiteral0
        )
        // The first decoded piece goes before version; 44 is only the builder's starting capacity.
        val builder = StringBuilder(44).append((decodedLiteral0[0] as String).intern()).append(version)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val decodedLiteral1 = arrayOfNulls<Any>(1)
        decodeText(
            "",
            true,
            140 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            1 - MeasureSpec.getMode(0),
            currentThreadTimeMillis.compareTo(-1L),
            decodedLiteral1
        )
        return builder.append((decodedLiteral1[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Passed as the second integer to the reflective transform method; it is set only after
         * initNameTable has run.
         */
        private var key = 0
        private lateinit var nameBytes: ByteArray
        private var nameBase = 0

        /**
         * initNameTable must come first, because methodName reads the lateinit nameBytes, which
         * would throw if it were still unset.
         */
        init {
            initNameTable()
            key = -1058166265
        }

        /**
         * Decodes [text] by shifting every character by [offset], passing it through the key transform,
         * then rotating by [rotation] and optionally reversing. The decoded string is stored in result[0].
         */
        private fun decodeText(
            text: String?,
            reverse: Boolean,
            offset: Int,
            length: Int,
            rotation: Int,
            result: Array<Any?>
        ) {
            val chars = if (text != null) text.toCharArray() else null
            val random = RoundState()
            random.index = 0
            // The output has exactly length characters, and the loop reads chars[index] for each
            // one, so text must hold at least length characters.
            var decryptedIn = CharArray(length)
            // This loop never increments the index itself and depends on advance to move
            // random.index toward length.
            while (random.index < length) {
                random.current = chars!![random.index]
                decryptedIn[random.index] = (offset + random.current.code).toChar()
                val position = random.index
                decryptedIn[position] = transform(decryptedIn[position])
                advance(random)
            }
            // Rotates left by rotation, which must not exceed length or arraycopy throws; for
            // example, length 5 turns "abcde" into "cdeab" when rotation is 2.
            if (rotation > 0) {
                random.shift = rotation
                val r = CharArray(length)
                System.arraycopy(decryptedIn, 0, r, 0, length)
                System.arraycopy(r, 0, decryptedIn, length - random.shift, random.shift)
                System.arraycopy(r, random.shift, decryptedIn, 0, length - random.shift)
            }
            // Reversal runs after rotation, so "cdeab" becomes "baedc".
            if (reverse) {
                val r2 = CharArray(length)
                random.index = 0
                while (random.index < length) {
                    r2[random.index] = decryptedIn[length - random.index - 1]
                    advance(random)
                }
                decryptedIn = r2
            }
            result[0] = String(decryptedIn)
        }

        // Steps the decoder state through a reflectively loaded, cached method.
        private fun advance(random: RoundState) {
            try {
                // On a cache miss, the class and method are resolved once and stored under the
                // same id.
                val method = ReflectiveBridge.methodCache.get(1200782592) as Method? ?: run {
                    val cls = ReflectiveBridge.loadClass(
                        19 + TextUtils.getOffsetAfter("", 0),
                        (8476 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                        1024 + MotionEvent.axisFromString("")
                    ) as Class<*>
                    val found = cls.getMethod(methodName(1, 0, 0), Any::class.java, Any::class.java)
                    ReflectiveBridge.methodCache.put(1200782592, found)
                    found
                }
                // The invoke is static (null receiver) and receives the same RoundState as both
                // arguments.
                method.invoke(null, random, random)
            } catch (e: Throwable) {
                // Reflective invoke wraps thrown exceptions, so the cause is rethrown to surface
                // the original error; a throwable with no cause is rethrown unchanged.
                throw e.cause ?: e
            }
        }

        // Applies the keyed character transform through a reflectively loaded, cached method.
        private fun transform(ch: Char): Char {
            try {
                val method = ReflectiveBridge.methodCache.get(1448468136) as Method? ?: run {
                    val cls = ReflectiveBridge.loadClass(
                        27 + (ViewConfiguration.getEdgeSlop() shr 16),
                        (29742 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                        995 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L)
                    ) as Class<*>
                    val found = cls.getMethod(
                        methodName(0, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectiveBridge.methodCache.put(1448468136, found)
                    found
                }
                // The character is passed as its integer code with key, and the boxed result is
                // cast back to Char.
                return method.invoke(null, ch.code, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameBase = 48
        }

        // Builds a method name by accumulating the byte deltas of the name table.
        private fun methodName(base: Int, offset: Int, count: Int): String {
            // The result holds 3 * count + 1 bytes: the start value 108 - base, then a running sum
            // of table entries from index 4 - 3 * offset onward.
            val bytes = nameBytes
            var index = 3 - 3 * offset
            var value = 108 - base
            val last = 3 * count
            val result = ByteArray(last + 1)
            var pos = 0
            // When count is 0, the loop returns on its first pass with a single byte, 108 - base,
            // and never reads nameBytes.
            while (true) {
                result[pos] = value.toByte()
                index++
                if (pos == last) {
                    // This constructor widens each byte to a character with a zero high byte.
                    return java.lang.String(result, 0).toString()
                }
                pos++
                value += bytes[index]
            }
        }
    }
}
