/*
 * Holds the three string values of a wallet provisioning response and builds a custom text form of
 * them. Gson fills each property from the JSON key of the same name, and Serializable lets
 * instances go through Java serialization. toString joins four label segments, each produced by
 * buildText, with blob, cardInstanceId and deepLinkId placed between them. buildText transforms
 * characters through static methods that it looks up by reflection on first use and keeps in
 * ReflectionBridge.methodCache, then may rotate and reverse the result. The companion's counters
 * are shared by all instances and are changed on every toString and buildText call.
 */
package com.selbevia.origo.provisioning.data.response

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Triplet
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.lang.reflect.Method

/**
 * The properties are var, so the values can be changed after Gson or the constructor sets them.
 */
data class GoogleWallet(
    @SerializedName("blob")
    var blob: String,
    @SerializedName("cardInstanceId")
    var cardInstanceId: String,
    @SerializedName("deepLinkId")
    var deepLinkId: String,
):Serializable {

    /**
     * This replaces the data class's generated toString. Each buildText argument is a constant
     * adjusted by a platform call on fixed input, and the sign comparisons reduce a result to -1,
     * 0 or 1. For example, a packed position of 0 leaves the first segment's offset at 18.
     */
    override fun toString(): String {
        // 97 is only the starting capacity; the builder grows if the text is longer.
        val builder = StringBuilder(97)
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        builder.append(
            buildText(
                108 - TextUtils.indexOf("", "", 0),
                false,
                "",
                18 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                18 - (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1),
            ).intern()
        ).append(blob)
        val maxVolume = AudioTrack.getMaxVolume()
        builder.append(
            buildText(
                102 + MeasureSpec.getMode(0),
                true,
                "",
                5 - (KeyEvent.getMaxKeyCode() shr 16),
                16 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            ).intern()
        ).append(cardInstanceId)
        builder.append(
            buildText(
                98 - View.combineMeasuredStates(0, 0),
                false,
                "",
                8 + (ViewConfiguration.getEdgeSlop() shr 16),
                12 - TextUtils.indexOf("", '0'),
            ).intern()
        ).append(deepLinkId)
        // This fourth segment comes after deepLinkId and has no field appended to it.
        builder.append(
            buildText(
                54 + KeyEvent.getModifierMetaStateMask().toByte(),
                false,
                "",
                1 + MeasureSpec.getMode(0),
                -ExpandableListView.getPackedPositionChild(0L),
            ).intern()
        )
        val text = builder.toString()
        // This only updates shared state and does not affect the returned text. For example, a
        // sequenceCounter of 0 makes sequenceIndex 73; the % 128 keeps it in 0..127.
        sequenceIndex = (sequenceCounter + 73) % 128
        return text
    }

    companion object {
        /**
         * slotA and slotB are updated in turn by buildText, and each stays in 0..127 because of %
         * 128.
         */
        private var slotA = 0
        private var slotB = 1
        private var sequenceCounter = 0
        private var sequenceIndex = 1
        /**
         * seed is passed as the second argument on every call to the cached char-mapping method.
         */
        private var seed = -1888474271
        private var keyOffset = 23
        /**
         * decodeString reads from these bytes, starting at position + 5.
         */
        private var keyBytes: ByteArray = ByteArray(0)

        // Builds a reflective method name from the key bytes; each byte maps to one char.
        private fun decodeString(lengthKey: Byte, startKey: Byte, position: Short): String {
            // pos is incremented before each read, so the first byte read is at position + 5.
            // After the first byte, each output byte is the previous value minus the next key
            // byte, which makes the name a running difference.
            var pos = position.toInt() + 4
            val limit = 1 - lengthKey * 4
            val baseBytes = keyBytes
            val result = ByteArray(limit)
            var i = 0
            var order = 101 - startKey * 4
            while (true) {
                val cur = i
                pos++
                result[cur] = order.toByte()
                if (i == limit - 1) break
                i++
                val rand = baseBytes[pos].toInt()
                order -= rand
            }
            // Masking with 0xff turns negative bytes into chars 128..255 instead of letting them
            // sign-extend.
            return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
        }

        // Decodes an encoded literal: shifts each char, maps it through a reflectively
        // resolved helper, then optionally rotates and reverses the result.
        private fun buildText(key: Int, flag: Boolean, text: String, offset: Int, shift: Int): String {
            val source = text.toCharArray()
            // cursor holds the loop index (alpha), the current source code (beta) and the rotation
            // amount (gamma). Neither loop increments alpha itself, so each loop ends only if the
            // invoked advance method changes cursor.
            val cursor = Triplet()
            var encoded = CharArray(shift)
            cursor.alpha = 0

            while (cursor.alpha < shift) {
                cursor.beta = source[cursor.alpha].code
                encoded[cursor.alpha] = (key + cursor.beta).toChar()
                val index = cursor.alpha
                val current = encoded[index]
                val transformed = try {
                    // On the first call the class and Method are resolved and stored under a fixed
                    // key. Every later character and call reuses the cached Method.
                    val mapper = ReflectionBridge.methodCache[-1845335921] ?: run {
                        val cls = ReflectionBridge.resolveClass(
                            1264 + TextUtils.indexOf("", '0'),
                            (30036 + ((Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                            20 + MeasureSpec.makeMeasureSpec(0, 0),
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val method = cls.getMethod(
                            decodeString(first, second, (-second).toShort()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionBridge.methodCache[-1845335921] = method
                        method
                    }
                    (mapper as Method).invoke(null, current.code, seed) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target method, so the cause is
                    // rethrown to give callers the original exception.
                    throw e.cause ?: e
                }
                encoded[index] = transformed
                try {
                    val advance = ReflectionBridge.methodCache[1087557445] ?: run {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val cls = ReflectionBridge.resolveClass(
                            860 - TextUtils.getOffsetAfter("", 0),
                            (10719 - Color.alpha(0)).toChar(),
                            18 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val method = cls.getMethod(
                            decodeString(first, second, (second - 1).toShort()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionBridge.methodCache[1087557445] = method
                        method
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // This rotates the array left by offset. With shift 5, offset 2 and abcde, the first
            // copy puts ab at indexes 3..4 and the second puts cde at 0..2, which gives cdeab.
            // Both copies read from the untouched copy made first, so neither copy overwrites
            // input the other still needs.
            if (offset > 0) {
                cursor.gamma = offset
                val shifted = encoded.copyOf()
                shifted.copyInto(encoded, shift - cursor.gamma, 0, cursor.gamma)
                shifted.copyInto(encoded, 0, cursor.gamma, shift)
            }

            // Each pass takes characters from the end of the array, so abc becomes cba. slotA is
            // updated once per character.
            if (flag) {
                val reversed = CharArray(shift)
                cursor.alpha = 0
                while (cursor.alpha < shift) {
                    slotA = (slotB + 69) % 128
                    reversed[cursor.alpha] = encoded[shift - cursor.alpha - 1]
                    try {
                        val advance = ReflectionBridge.methodCache[1087557445] ?: run {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = ReflectionBridge.resolveClass(
                                861 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (10719 + KeyEvent.getDeadChar(0, 0)).toChar(),
                                19 - TextUtils.getOffsetBefore("", 0),
                            ) as Class<*>
                            val first: Byte = 0
                            val second = first
                            val method = cls.getMethod(
                                decodeString(first, second, (second - 1).toShort()),
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionBridge.methodCache[1087557445] = method
                            method
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                encoded = reversed
            }

            val result = String(encoded)
            // slotB is updated from slotA, which the reverse loop may have just changed.
            slotB = (slotA + 107) % 128
            return result
        }
    }
}
