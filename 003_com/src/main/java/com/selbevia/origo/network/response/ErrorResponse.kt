/*
 * Models an error payload whose four string fields Gson fills by their serialized names, with
 * value equality, hashing and a text form. toString joins each field after a label that
 * decryptChars produces by running the encoded chars in pairs through 16 rounds. Each round calls
 * a static method that ReflectionBridge resolves and then caches in its registry under a fixed
 * key. methodName builds the names of those methods, reading nameTable, which the companion's init
 * sets when the companion loads.
 */
package com.selbevia.origo.network.response

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * The fields are private and nothing here reassigns them, so after construction they are read only
 * by toString, equals and hashCode.
 */
class ErrorResponse(
    @SerializedName("statusCode")
    private var statusCode: String,
    @SerializedName("errorCode")
    private var errorCode: String,
    @SerializedName("url")
    private var url: String,
    @SerializedName("traceId")
    private var traceId: String
) {

    override fun toString(): String {
        // The capacity of 124 only presizes the builder; longer field values make it grow.
        val sb = StringBuilder(124)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val beforeStatusCode = arrayOfNulls<Any>(1)
        // The length is 30 plus a sign term; currentThreadTimeMillis is never negative, so the
        // term is 1 and 31 chars are kept.
        decryptChars(
            "",
            30 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
            beforeStatusCode
        )
        // The cast holds because decryptChars always stores a String in out[0]; intern returns the
        // pooled instance of that label.
        sb.append((beforeStatusCode[0] as String).intern()).append(statusCode)
        val beforeErrorCode = arrayOfNulls<Any>(1)
        decryptChars("", 13 + TextUtils.indexOf("", '0', 0), beforeErrorCode)
        sb.append((beforeErrorCode[0] as String).intern()).append(errorCode)
        val beforeUrl = arrayOfNulls<Any>(1)
        decryptChars("", 6 - KeyEvent.getDeadChar(0, 0), beforeUrl)
        sb.append((beforeUrl[0] as String).intern()).append(url)
        val beforeTraceId = arrayOfNulls<Any>(1)
        // Any config value below 65536 shifts to 0 here, which leaves the length at 10.
        decryptChars("", 10 + (ViewConfiguration.getMinimumFlingVelocity() shr 16), beforeTraceId)
        sb.append((beforeTraceId[0] as String).intern()).append(traceId)
        val suffix = arrayOfNulls<Any>(1)
        decryptChars("", 1 - (ViewConfiguration.getEdgeSlop() shr 16), suffix)
        return sb.append((suffix[0] as String).intern()).toString()
    }

    override fun hashCode(): Int {
        // Combines all four field hashes with multiplier 31, so fields with hashes a, b, c, d give
        // ((a*31+b)*31+c)*31+d, wrapping on Int overflow; it stays consistent with equals because
        // both use the same four fields.
        return (((this.statusCode.hashCode() * 31) + this.errorCode.hashCode()) * 31 + this.url.hashCode()) * 31 + this.traceId.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ErrorResponse) {
            return false
        }
        // The != checks compare String contents, and any single differing field makes the objects
        // unequal.
        if (this.statusCode != other.statusCode) {
            return false
        }
        if (this.errorCode != other.errorCode) {
            return false
        }
        if (this.url != other.url) {
            return false
        }
        if (this.traceId != other.traceId) {
            return false
        }
        return true
    }

    companion object {
        /**
         * Stays null until init runs; methodName takes a different starting path when it is null.
         */
        private var nameTable: ByteArray? = null
        /**
         * The key chars are read on every round, so changing any of them changes every decoded
         * label.
         */
        private var secondMixKey: Char = '\u1d71'
        private var secondShiftKey: Char = '\uf7c5'
        private var firstMixKey: Char = '\u0ced'
        private var firstShiftKey: Char = '\ud178'

        init {
            initNameTable()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
        }

        // Decrypts the encoded text pair by pair with 16 mixing rounds and stores the first `length` chars in out[0].
        private fun decryptChars(encoded: String, length: Int, out: Array<Any?>) {
            // Chars are taken two at a time, so the encoded text must have an even length.
            val chars = encoded.toCharArray()
            // The position lives in the IntBox's limit field; this loop never advances it itself
            // and relies on the reflective call at the end of each pass to move it.
            val cursor = IntBox()
            val decoded = CharArray(chars.size)
            cursor.limit = 0
            val block = CharArray(2)
            while (cursor.limit < chars.size) {
                block[0] = chars[cursor.limit]
                block[1] = chars[cursor.limit + 1]
                // Sum falls by 40503 per round, so over 16 rounds it goes from 58224 to 58224 -
                // 16*40503 = -589824.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val right = block[1]
                    // One half is mixed with sum, its own value shifted left by 4 and a key
                    // derived from firstMixKey; that value, the half shifted right by 5 and the
                    // shift key go to the reflective method, which returns the new other half.
                    val firstMixed = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (firstMixKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val firstShifted = block[0].code ushr 5
                    val firstKey = firstShiftKey
                    block[1] = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = firstKey.code
                        args[2] = firstShifted
                        args[1] = firstMixed
                        args[0] = right.code
                        // The cache means class resolution and getMethod run only once; both
                        // halves use the same key, so whichever resolves first serves the other.
                        val cached = ReflectionBridge.registry[-2015971093]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val minVolume = AudioTrack.getMinVolume()
                            val cls = ReflectionBridge.resolveClass(
                                281 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                (48637 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                19 - View.MeasureSpec.getSize(0)
                            ) as Class<*>
                            // The method must be public and take four ints; it is invoked with a
                            // null receiver, so it must be static.
                            val found = cls.getMethod(
                                methodName(1, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.registry.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrows the wrapped cause so callers see the invoked method's own
                        // exception, or the original throwable when there is no cause.
                        throw e.cause ?: e
                    }
                    val left = block[0]
                    val secondMixed = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (secondMixKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val secondShifted = block[1].code ushr 5
                    val secondKey = secondShiftKey
                    block[0] = try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = secondKey.code
                        args[2] = secondShifted
                        args[1] = secondMixed
                        args[0] = left.code
                        val cached = ReflectionBridge.registry[-2015971093]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val cls = ReflectionBridge.resolveClass(
                                280 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                (48637 - View.MeasureSpec.getSize(0)).toChar(),
                                19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            ) as Class<*>
                            val found = cls.getMethod(
                                methodName(1, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.registry.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The sum update comes after both halves, so each half in a round sees the
                    // same sum.
                    sum -= 40503
                    round++
                }
                // The pair is stored at the current position before the call below moves it.
                decoded[cursor.limit] = block[0]
                decoded[cursor.limit + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    // The same IntBox goes in as both arguments; this method is cached under a
                    // second key and takes two Objects.
                    args[1] = cursor
                    args[0] = cursor
                    val cached = ReflectionBridge.registry[1430898957]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val cls = ReflectionBridge.resolveClass(
                            225 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (33537 - Color.green(0)).toChar(),
                            19 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val found = cls.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.registry.put(1430898957, found)
                        found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, and a length beyond the decoded size makes the
            // String constructor throw.
            out[0] = String(decoded, 0, length)
        }

        // Builds the name of a reflectively called method from the seed values and the name table.
        private fun methodName(seed: Short, lengthFactor: Byte, offsetFactor: Byte): String {
            // A seed of 1 starts the value at 51 + 71 = 122, and a seed of 0 starts it at 71.
            var value = 51 * seed
            value += 71
            val table = nameTable
            // An offsetFactor of 0 starts index at 4, and the name gets 3*lengthFactor + 1 bytes,
            // so a lengthFactor of 0 yields one byte.
            var index = 4 - 3 * offsetFactor
            var last = 3 * lengthFactor
            last++
            var pos = 0
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            var emit: Boolean
            // With a null table, the first byte emitted is value + index rather than value.
            if (table == null) {
                previous = value
                step = index
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[pos] = value.toByte()
                    // With lengthFactor 0 the first emitted byte is also the last, so the table is
                    // never indexed and methodName(1, 0, 0) returns the single char with code 122.
                    if (pos == last) {
                        // each byte becomes one char with a zero high byte
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    previous = value
                    pos++
                    step = table!![index].toInt()
                    emit = false
                    continue
                }
                // Each later byte is the previous value plus the next table byte; toByte keeps
                // only its low 8 bits.
                value = previous + step
                index++
                emit = true
            }
        }
    }
}
