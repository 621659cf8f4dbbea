/*
 * Capabilities holds five device feature flags (bluetooth, nfc, hce, ultraWideBand,
 * ultraWideBandSecure) that Gson reads and writes under matching JSON names. toString builds its
 * text by alternating six label strings, each produced by decode, with the five flag values.
 * decode builds each character through four helper methods that it looks up by reflection once and
 * caches in ReflectionBridge.methodCache; decodeName supplies three of those method names. A Slot
 * object carries the loop index and a key character between decode and those reflective helpers.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

data class Capabilities(
    @SerializedName("bluetooth")
    var bluetooth: Boolean,
    @SerializedName("nfc")
    var nfc: Boolean,
    @SerializedName("hce")
    var hce: Boolean,
    @SerializedName("ultraWideBand")
    var ultraWideBand: Boolean,
    @SerializedName("ultraWideBandSecure")
    var ultraWideBandSecure: Boolean
) {
    /**
     * The result is label, bluetooth, label, nfc, label, hce, label, ultraWideBand, label,
     * ultraWideBandSecure, then a closing label; the 99 passed to StringBuilder is only its
     * starting capacity, and it grows if the text is longer.
     */
    override fun toString(): String {
        // Reading each var into a local once fixes the values that get appended, even if a
        // property is reassigned while the labels are being computed.
        val bluetooth = this.bluetooth
        val nfc = this.nfc
        val hce = this.hce
        val ultraWideBand = this.ultraWideBand
        val ultraWideBandSecure = this.ultraWideBandSecure
        val sb = StringBuilder(99)

        // decode returns its text through out[0], so each label gets its own one-element array
        // that is cast to String and interned before appending.
        var decoded = arrayOfNulls<Any>(1)
        decode(
            "",
            "",
            "",
            222966161 + Color.alpha(0),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
            decoded
        )
        sb.append((decoded[0] as String).intern()).append(bluetooth)

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        decoded = arrayOfNulls(1)
        decode(
            "",
            "",
            "",
            if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1,
            (3067 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toChar(),
            decoded
        )
        sb.append((decoded[0] as String).intern()).append(nfc)

        decoded = arrayOfNulls(1)
        decode(
            "",
            "",
            "",
            -1 - TextUtils.lastIndexOf("", '0', 0, 0),
            (1756 - Drawable.resolveOpacity(0, 0)).toChar(),
            decoded
        )
        sb.append((decoded[0] as String).intern()).append(hce)

        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        decoded = arrayOfNulls(1)
        decode(
            "",
            "",
            "",
            1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
            (33787 - KeyEvent.keyCodeFromString("")).toChar(),
            decoded
        )
        sb.append((decoded[0] as String).intern()).append(ultraWideBand)

        val minVolume = AudioTrack.getMinVolume()
        decoded = arrayOfNulls(1)
        decode(
            "",
            "",
            "",
            if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1,
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            decoded
        )
        sb.append((decoded[0] as String).intern()).append(ultraWideBandSecure)

        val maxVolume = AudioTrack.getMaxVolume()
        decoded = arrayOfNulls(1)
        decode(
            "",
            "",
            "",
            517516762 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            (63787 - (android.os.Process.myTid() shr 22)).toChar(),
            decoded
        )
        // The sixth label has no flag after it, so it closes the string.
        return sb.append((decoded[0] as String).intern()).toString()
    }

    companion object {
        /**
         * decode never uses these constants directly; each is XORed with KEY_MASK first, and the
         * Int and Char forms then keep only the low 32 or low 16 bits of that masked value.
         */
        private const val KEY_LONG = -6400844021391149948L
        private const val KEY_INT = -671703143
        private const val KEY_CHAR = '\u9f99'

        // 0x8023eaded7f69f99 as a signed long
        private const val KEY_MASK = -0x7FDC152128096067L

        /**
         * decodeName reads its byte steps from nameBytes and takes a separate start path when this
         * is null.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 74

        // Decodes an obfuscated string into out[0]
        private fun decode(
            firstKeySource: String,
            secondKeySource: String,
            data: String,
            offset: Int,
            seed: Char,
            out: Array<Any?>
        ) {
            // The key sources are copied into new arrays, so the two changes before the loop and
            // the rewrites inside it never touch the caller's strings.
            val dataChars = data.toCharArray()
            val secondKeyChars = secondKeySource.toCharArray()
            val firstKeyChars = firstKeySource.toCharArray()
            val slot = Slot()
            val key1 = CharArray(firstKeyChars.size)
            val key2 = CharArray(secondKeyChars.size)
            System.arraycopy(firstKeyChars, 0, key1, 0, key1.size)
            System.arraycopy(secondKeyChars, 0, key2, 0, key2.size)
            key1[0] = (key1[0].code xor seed.code).toChar()
            key2[2] = key2[2] + offset
            val length = dataChars.size
            val result = CharArray(length)
            slot.index = 0
            // One output character is produced per data character, in order, because each step
            // rewrites key entries that later steps read.
            while (slot.index < length) {
                try {
                    // Each of the four helper methods is resolved only when its cache key is
                    // missing; after that, every iteration and every later decode call reuses the
                    // cached Method.
                    var indexLookup = ReflectionBridge.methodCache.get(-1202870517)
                    if (indexLookup == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = 1066 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        val classKey = View.resolveSizeAndState(0, 0, 0).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionBridge.resolveClass(
                            classId,
                            classKey,
                            21 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val method = owner.getMethod(decodeName(0, 0, 0x33), Any::class.java)
                        ReflectionBridge.methodCache.put(-1202870517, method)
                        indexLookup = method
                    }
                    // The helpers are invoked with a null receiver, so they are static; this one
                    // receives the Slot and returns the position in key2 that is read next.
                    val keyIndex = (indexLookup as Method).invoke(null, slot) as Int

                    var nextLookup = ReflectionBridge.methodCache.get(1668621716)
                    if (nextLookup == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val method = (ReflectionBridge.resolveClass(
                            33 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            (47061 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            17 + TextUtils.indexOf("", "")
                        ) as Class<*>).getMethod("", Any::class.java)
                        ReflectionBridge.methodCache.put(1668621716, method)
                        nextLookup = method
                    }
                    val nextIndex = (nextLookup as Method).invoke(null, slot) as Int

                    // The index modulo 4 cycles through key1 positions 0 to 3, so slot.index 6
                    // uses key1[2]; multiplying by 32718 widens the char code to an Int before it
                    // is passed on.
                    val scaledKey = key1[slot.index % 4].code * 32718
                    val mixChar = key2[keyIndex]
                    var updateLookup = ReflectionBridge.methodCache.get(2112846223)
                    if (updateLookup == null) {
                        val owner = ReflectionBridge.resolveClass(
                            168 - View.combineMeasuredStates(0, 0),
                            (7738 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            19 - Color.red(0)
                        ) as Class<*>
                        val method = owner.getMethod(
                            decodeName(0, 0, 0x31),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(2112846223, method)
                        updateLookup = method
                    }
                    (updateLookup as Method).invoke(null, slot, scaledKey, mixChar.code)

                    val scaledNext = key1[nextIndex].code * 32718
                    val nextMixChar = key2[keyIndex]
                    var mixLookup = ReflectionBridge.methodCache.get(1067134964)
                    if (mixLookup == null) {
                        val classId = 634 - View.combineMeasuredStates(0, 0)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionBridge.resolveClass(
                            classId,
                            (1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                            19 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                        ) as Class<*>
                        val method = owner.getMethod(
                            decodeName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(1067134964, method)
                        mixLookup = method
                    }
                    // The mixing helper returns a boxed Char, which becomes the new key2 entry at
                    // nextIndex.
                    val mixed = (mixLookup as Method).invoke(null, scaledNext, nextMixChar.code) as Char

                    // Writing both keys at nextIndex feeds each decoded character's state into the
                    // next one, so the characters cannot be decoded out of order or in parallel.
                    key2[nextIndex] = mixed
                    key1[nextIndex] = slot.keyChar
                    // Each output char is the data char XORed with the updated key1 entry and the
                    // three masked constants; the final toInt().toChar() keeps only the low 16
                    // bits.
                    result[slot.index] = (dataChars[slot.index].code.toLong()
                            xor key1[nextIndex].code.toLong()
                            xor (KEY_LONG xor KEY_MASK)
                            xor (KEY_INT.toLong() xor KEY_MASK).toInt().toLong()
                            xor (KEY_CHAR.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    slot.index++
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            // The finished characters become the String that the caller reads from out[0].
            out[0] = String(result)
        }

        // Builds the reflective method name from nameBytes
        private fun decodeName(first: Short, second: Byte, start: Int): String {
            // The name length is 1 - 3 * first and reading starts at nameBytes[4 - 2 * second];
            // with first = 0, as in every call shown, the array holds one byte, so the loop stores
            // start + 68 once and returns without reading nameBytes.
            var value = start + 68
            var last = 1 - 3 * first
            val source = nameBytes
            var position = 0
            var sourceIndex = 4 - 2 * second
            val bytes = ByteArray(last)
            last--
            var base = 0
            var step = 0
            var emit: Boolean
            // With a null source, the first pass adds step = last to value before storing; for a
            // one-byte name last is 0, so both paths return the same single byte.
            if (source == null) {
                base = value
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    if (position++ == last) {
                        // each byte becomes one char with a zero high byte
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    // For longer names, each further byte is the previous one plus the nameBytes
                    // entry at sourceIndex, and sourceIndex advances by one per byte.
                    step = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                sourceIndex++
                value = base + step
                emit = true
            }
        }
    }
}
