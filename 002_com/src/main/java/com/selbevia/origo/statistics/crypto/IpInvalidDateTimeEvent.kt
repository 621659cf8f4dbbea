/*
 * Builds an IP_INVALID_DATE_TIME_DETECTED statistics event whose one entry maps a key string,
 * decrypted from a constant int array, to the invalid date-time text the caller passes in. The
 * companion init fills the name table and key array before entry can run, and entry hands the
 * constant data to decrypt. decrypt first passes each stored key through a reflected int method,
 * then runs 16 Feistel rounds over each pair of ints, using reflected helpers for the swap step
 * and for the end of each block. Each reflected Method is found once by dispatchTriple plus
 * getMethod, with its name rebuilt by decodeName, then reused from ReflectiveBridge.cacheByKey
 * under a fixed integer key. The seed and state counters are companion-wide and are advanced as a
 * side effect of every call.
 */
package com.selbevia.origo.statistics.crypto

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.statistics.BasicStatisticsEvent
import com.selbevia.origo.statistics.StatisticsEvent
import java.lang.reflect.Method
import java.util.AbstractMap

/**
 * entry runs during each constructor call, so every instance decrypts the key again, while the
 * value stays exactly the string that was passed in.
 */
internal class IpInvalidDateTimeEvent(invalidDateTime: String) :
    BasicStatisticsEvent(StatisticsEvent.EventType.IP_INVALID_DATE_TIME_DETECTED, entry(invalidDateTime)) {

    companion object {
        private var keys: IntArray? = null
        private var initSeed: Int = 0
        private var initState: Int = 0
        private var branchSeed: Int = 0
        private var branchState: Int = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        /**
         * Runs once, on first use of the companion, so keys and nameBytes are set before entry or
         * decodeName can read them.
         */
        init {
            initNameTable()
            branchSeed = 0
            branchState = 1
            initSeed = 0
            initState = 1
            initKeys()
            ExpandableListView.getPackedPositionType(0L)
            // With initState just set to 1, next is 32 and initSeed becomes 32 % 128 = 32.
            val next = initState + 31
            initSeed = next % 128
        }

        private fun entry(invalidDateTime: String): Map.Entry<String, String> {
            val result = arrayOfNulls<Any>(1)
            // Four ints yield eight chars, so the length taken from the platform call must not
            // exceed 8, or String(result, 0, length) throws.
            decrypt(
                intArrayOf(-432328215, 135259696, 681552787, 1168497262),
                7 - Drawable.resolveOpacity(0, 0),
                result
            )
            // Interning makes every event built here share one String instance for the key.
            return AbstractMap.SimpleEntry((result[0] as String).intern(), invalidDateTime)
        }

        private fun initKeys() {
            keys = intArrayOf()
        }

        /**
         * Decodes the round keys, runs the Feistel rounds over [data] and
         * stores the first [length] characters of the result in [out].
         */
        private fun decrypt(data: IntArray, length: Int, out: Array<Any?>) {
            val cipher = BlowfishUtil()
            val block = CharArray(4)
            // Each int supplies two 16-bit chars, so the output holds twice as many chars as data,
            // and data must have an even size because each block reads index and index + 1.
            val result = CharArray(data.size * 2)
            var localKeys = keys
            if (localKeys != null) {
                val source: IntArray = localKeys
                val count = source.size
                val decoded = IntArray(count)
                var index = 0
                // Every stored key is replaced by the result of a static reflected method taking
                // one int; a null keys array skips this pass and leaves localKeys as it was.
                while (index < count) {
                    decoded[index] = try {
                        // The lookup under -541361559 is built only when the cache has no entry,
                        // so the dispatchTriple and getMethod cost is paid once and later calls
                        // reuse the stored Method.
                        val method = (ReflectiveBridge.cacheByKey.get(-541361559) ?: run {
                            val type = ReflectiveBridge.dispatchTriple(
                                18 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (41419 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                186 - (Process.myPid() shr 22)
                            ) as Class<*>
                            val first: Byte = 1
                            val second = (-first).toByte()
                            val found = type.getMethod(
                                decodeName(first.toInt(), second.toShort(), (second + 1).toByte().toShort()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectiveBridge.cacheByKey.put(-541361559, found)
                            found
                        }) as Method
                        method.invoke(null, source[index]) as Int
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps the reflection wrapper, so callers see the
                        // invoked method's own exception rather than the wrapper.
                        throw e.cause ?: e
                    }
                    index++
                }
                localKeys = decoded
                // For example, branchSeed 0 gives next 51 and branchState 51.
                val next = branchSeed + 51
                branchState = next % 128
            }
            // roundKeys takes its size from the first pass, and the copy at the end of this block
            // fills it from the second pass.
            val roundKeys = IntArray(localKeys!!.size)
            var decodedKeys = keys
            if (decodedKeys != null) {
                val next = branchSeed + 55
                branchState = next % 128
                val source: IntArray = decodedKeys
                val count = source.size
                val decoded = IntArray(count)
                // When next is even, index 0 is skipped and decoded[0] stays 0; with branchSeed 0,
                // next is 55 (odd), so decoding starts at 0.
                var index = if (next % 2 == 0) 1 else 0
                while (index < count) {
                    val parity = branchState + 69
                    branchSeed = parity % 128
                    if (parity % 2 != 0) {
                        decoded[index] = try {
                            val method = (ReflectiveBridge.cacheByKey.get(-541361559) ?: run {
                                val typeBase = 18 - (ViewConfiguration.getLongPressTimeout() shr 16)
                                val minVolume = AudioTrack.getMinVolume()
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                val type = ReflectiveBridge.dispatchTriple(
                                    typeBase,
                                    (41419 - (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)).toChar(),
                                    185 + (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                                ) as Class<*>
                                val first: Byte = 1
                                val second = (-first).toByte()
                                val found = type.getMethod(
                                    decodeName(first.toInt(), second.toShort(), (second + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.cacheByKey.put(-541361559, found)
                                found
                            }) as Method
                            method.invoke(null, source[index]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // A zero-bit unsigned shift leaves index unchanged, so only the else
                        // branch moves the loop forward.
                        index = index ushr 0
                    } else {
                        decoded[index] = try {
                            val method = (ReflectiveBridge.cacheByKey.get(-541361559) ?: run {
                                val type = ReflectiveBridge.dispatchTriple(
                                    18 + View.resolveSizeAndState(0, 0, 0),
                                    (41420 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                    186 + TextUtils.getOffsetAfter("", 0)
                                ) as Class<*>
                                val first: Byte = 1
                                val second = (-first).toByte()
                                val found = type.getMethod(
                                    decodeName(first.toInt(), second.toShort(), (second + 1).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.cacheByKey.put(-541361559, found)
                                found
                            }) as Method
                            method.invoke(null, source[index]) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    val after = branchState + 13
                    branchSeed = after % 128
                }
                decodedKeys = decoded
            }
            // Copies exactly roundKeys.size keys, so the second pass must produce at least as many
            // keys as the first.
            System.arraycopy(decodedKeys, 0, roundKeys, 0, roundKeys.size)
            cipher.index = 0
            // Nothing in this loop body changes cipher.index directly, so the loop relies on the
            // helper invoked at the end of each pass to move it on.
            while (cipher.index < data.size) {
                // Each int is split into its high and low 16 bits; for example, 0x00010002 gives
                // chars 0x0001 and 0x0002, and the next lines rebuild the same 32-bit halves.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // reverse runs before the rounds and again after the block, so the key order is
                // changed for this block and set back for the next.
                BlowfishUtil.reverse(roundKeys)
                // The rounds use roundKeys[0] through roundKeys[15]; indices 16 and 17 are kept
                // for the final whitening below.
                for (round in 0 until 16) {
                    val next = branchSeed + 117
                    branchState = next % 128
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlowfishUtil.roundFunction(cipher.left)
                    val swapped = try {
                        val method = (ReflectiveBridge.cacheByKey.get(-1302511430) ?: run {
                            val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val type = ReflectiveBridge.dispatchTriple(
                                21 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                (14110 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                936 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first - 1).toByte()
                            val found = type.getMethod(
                                decodeName(first.toInt(), second.toShort(), (second + 1).toByte().toShort()),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.cacheByKey.put(-1302511430, found)
                            found
                        }) as Method
                        // The helper gets the state object and the round-function output, and its
                        // int result becomes the new right half while the old right half moves
                        // left.
                        method.invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = swapped
                }
                // Swapping the halves back undoes the swap done in the last round before the two
                // remaining keys are applied.
                val left = cipher.left
                cipher.left = cipher.right
                cipher.right = left
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlowfishUtil.reverse(roundKeys)
                // Each block writes four chars starting at index * 2, so if index advances by 2
                // per block the writes fill result without overlap.
                result[cipher.index * 2] = block[0]
                result[cipher.index * 2 + 1] = block[1]
                result[cipher.index * 2 + 2] = block[2]
                result[cipher.index * 2 + 3] = block[3]
                try {
                    val method = (ReflectiveBridge.cacheByKey.get(-1353484797) ?: run {
                        val typeBase = 19 - Gravity.getAbsoluteGravity(0, 0)
                        val mirrorBase = (22846 - AndroidCharacter.getMirror('0').code).toChar()
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ReflectiveBridge.dispatchTriple(
                            typeBase,
                            mirrorBase,
                            666 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        ) as Class<*>
                        val second: Byte = -1
                        val found = type.getMethod(
                            decodeName(52, second.toShort(), (second + 1).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.cacheByKey.put(-1353484797, found)
                        found
                    }) as Method
                    method.invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the string, and any padding chars after them are
            // dropped.
            out[0] = String(result, 0, length)
        }

        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 108
        }

        // Rebuilds a reflected method name from the name table.
        private fun decodeName(offset: Int, start: Short, lengthFactor: Short): String {
            // Adding 4 moves the start position, so with start -1 the first table read happens at
            // index 4.
            var position = start.toInt()
            val table = nameBytes
            var value = 120 - offset
            // With lengthFactor 0 the name is one byte long, and each negative step in
            // lengthFactor adds four more bytes.
            val length = 1 - 4 * lengthFactor
            position += 4
            var written = 0
            val bytes = ByteArray(length)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first value is offset by position before it is emitted; with a
            // table, the starting value is emitted as it is.
            if (table == null) {
                base = value
                delta = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // Each emitted byte becomes the base for the next one; for example, value 119
                    // followed by table bytes 2 and -1 emits 119, 121 and 120.
                    bytes[written++] = value.toByte()
                    if (written == length) {
                        // The hibyte constructor with 0 maps each byte b to the char (b and 0xff),
                        // so every name char lies in the range 0 to 255.
                        return java.lang.String(bytes, 0).toString()
                    }
                    base = value
                    position++
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                value = base + delta
                emit = true
            }
        }
    }
}
