/*
 * Holds a version string that Gson reads from and writes to the "version" key, with equality and
 * hashing based on that field alone. toString puts the version between two strings produced by the
 * companion's decode routine. decode maps a shared character table through a reflectively loaded
 * method and slices it. It then chains each character with the previous result through one of two
 * reflective methods, and finally rotates, reverses and shifts the characters. Each reflective
 * Method is cached in ReflectionBridge.methodCache under a fixed integer key so later calls reuse
 * it. methodName builds those method names from the nameBytes table.
 */
package com.selbevia.origo.provisioning.data.request

import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Counter
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Because version is a var and drives hashCode, changing it after the object is placed in a
 * hash-based set or map leaves it under a stale hash.
 */
data class SeosTsm(
    @SerializedName("version")
    var version: String
) {
    override fun toString(): String {
        val version = this.version
        // The capacity of 33 is only an initial buffer size, and the builder grows if the two
        // decoded parts plus the version are longer.
        return StringBuilder(33)
            .append(decode(intArrayOf(), false, "").intern())
            .append(version)
            .append(decode(intArrayOf(), false, "").intern())
            .toString()
    }

    override fun hashCode(): Int {
        // Matches equals, which also compares only version, so equal objects always share a hash
        // code.
        return version.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // A data class is final, so this check admits only SeosTsm instances.
        if (other !is SeosTsm) {
            return false
        }
        return version == other.version
    }

    companion object {
        /**
         * Shared companion state: methodName reads nameBytes and decode reads alphabet, so
         * replacing either changes every later result.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 200
        private var alphabet: CharArray? = charArrayOf()

        // Decodes an encrypted string constant: params holds offset, length, shift and rotation.
        private fun decode(params: IntArray, reverse: Boolean, mask: String?): String {
            // ISO-8859-1 yields exactly one byte per character, so mask position i lines up with
            // character i; a null mask skips the chaining stage.
            val bytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val counter = Counter()
            // params must hold at least four entries; index 2 is also read again directly in the
            // shift loop.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = alphabet
            if (table != null) {
                // Each table character is mapped into a fresh array, so the shared alphabet itself
                // is never overwritten.
                val decoded = CharArray(table.size)
                var i = 0
                while (i < table.size) {
                    val ch = table[i]
                    val value = try {
                        var method: Any? = ReflectionBridge.methodCache[1708357215]
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionBridge.loadClass(
                                710 + ExpandableListView.getPackedPositionChild(0L),
                                (13230 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                20 + ExpandableListView.getPackedPositionChild(0L)
                            ) as Class<*>
                            // The method is static, since it is invoked with a null receiver, and
                            // it takes one int.
                            method = cls.getMethod(methodName(-1, 0, 0), Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(1708357215, method)
                        }
                        (method as Method).invoke(null, ch.code) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the reflective wrapper, so callers see the
                        // target method's own exception.
                        throw e.cause ?: e
                    }
                    decoded[i] = value
                    i++
                }
                table = decoded
            }
            var chars = CharArray(length)
            // offset + length must not exceed the table size, or arraycopy throws.
            System.arraycopy(table, offset, chars, 0, length)
            if (bytes != null) {
                val mixed = CharArray(length)
                // The first character is chained with code 0; each later one uses the previous
                // output, not the previous input.
                var previous = '\u0000'
                counter.position = 0
                while (counter.position < length) {
                    val index = counter.position
                    val current = chars[counter.position]
                    // A mask byte equal to 1 selects the first two-int method, and any other value
                    // selects the second; the mask must be at least length bytes long.
                    if (bytes[counter.position] == 1.toByte()) {
                        mixed[index] = try {
                            var method: Any? = ReflectionBridge.methodCache[-848469038]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val cls = ReflectionBridge.loadClass(
                                    325 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    TextUtils.getTrimmedLength("").toChar(),
                                    27 + Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                method = cls.getMethod(
                                    methodName(-1, 1, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.methodCache.put(-848469038, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        mixed[index] = try {
                            var method: Any? = ReflectionBridge.methodCache[-1713453986]
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                method = (ReflectionBridge.loadClass(
                                    1457 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    (9888 - View.resolveSizeAndState(0, 0, 0)).toChar(),
                                    16 - TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionBridge.methodCache.put(-1713453986, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Feeding the mixed output forward makes every character depend on all earlier
                    // ones in order.
                    previous = mixed[counter.position]
                    // Advances the counter's position
                    try {
                        var method: Any? = ReflectionBridge.methodCache[-1243048918]
                        if (method == null) {
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cls = ReflectionBridge.loadClass(
                                1205 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                (21251 - Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                20 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                            ) as Class<*>
                            // The loop ends only because this method moves counter.position
                            // forward; the same counter is passed as both arguments.
                            method = cls.getMethod(methodName(-1, 2, 0), Any::class.java, Any::class.java)
                            ReflectionBridge.methodCache.put(-1243048918, method)
                        }
                        (method as Method).invoke(null, counter, counter)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = mixed
            }
            // Left rotation by rotation places: for "abcde" with rotation 2, "ab" moves to the end
            // and "cde" to the front, giving "cdeab". rotation must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reverses the order, for example "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                counter.position = 0
                while (counter.position < length) {
                    reversed[counter.position] = chars[length - counter.position - 1]
                    counter.position++
                }
                chars = reversed
            }
            if (shift > 0) {
                counter.position = 0
                while (counter.position < length) {
                    // Subtracts the shift from each code, for example 'd' (100) with shift 3
                    // becomes 'a' (97).
                    chars[counter.position] = (chars[counter.position].code - params[2]).toChar()
                    counter.position++
                }
            }
            return String(chars)
        }

        // Builds a reflective method name from the name byte table.
        private fun methodName(start: Short, seed: Int, count: Short): String {
            // The first output byte is seed + 114. Each later byte adds the next nameBytes entry,
            // starting at index start + 5, to a running total.
            var index = start + 4
            var value = seed + 114
            val source = nameBytes
            // The name has 1 - 2 * count bytes, so a count of 0 gives a one-byte name.
            var last = 1 - 2 * count
            val result = ByteArray(last)
            last--
            var position = -1
            if (source == null) {
                value += index
            }
            while (true) {
                position++
                index++
                result[position] = value.toByte()
                if (position == last) {
                    // Each running value keeps only its low 8 bits through toByte, and ISO-8859-1
                    // maps each byte to one character from 0 to 255.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source!![index]
            }
        }
    }
}
