/*
 * Returns the device model string: Build.MODEL when it is non-null, otherwise a string decoded
 * from an int array by a 16-round Feistel routine. That routine gets its key transform, round step
 * and cursor step as static methods loaded through ReflectionCache, and the names of two of them
 * come from decodeName reading encodedData. Found methods are stored in
 * ReflectionCache.methodCache, so later lookups are skipped. The object keeps mutable counters
 * that each call advances modulo 128, and the parity of their sums picks between branches. The
 * init block fills encodedData and keySchedule before any decode can run.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.selvarel.block.BlockCipher2
import java.lang.reflect.Method

/**
 *  Get the model of the device.
 *
 *  Returns [android.os.Build.MODEL], or a value decoded from an embedded
 *  block when that is null.
 */
internal object DeviceModelSupplier : () -> String? {

    /**
     * Keys read by decodeBlocks, where each entry is passed through a reflected Int to Int method
     * before use; resetKeys sets it to an empty array.
     */
    private var keySchedule: IntArray? = null
    /**
     * Together with lastIndex, this is a counter kept in 0..127 by the modulo 128 steps in invoke
     * and getDeviceModel.
     */
    private var lastRotated = 0
    private var lastIndex = 1
    /**
     * Byte source walked by decodeName; when it is null, decodeName enters its loop on the
     * subtract step instead of the store step.
     */
    private var encodedData: ByteArray? = null
    private var encodedSeed = 0
    /**
     * rotationA and rotationB are advanced modulo 128 only inside decodeBlocks, and their sums'
     * parity chooses the key-loop branch.
     */
    private var rotationA = 0
    private var rotationB = 1

    /**
     * The encoded data and the key array are set before the counters are reset, so both are ready
     * before any decode.
     */
    init {
        initEncodedData()
        rotationA = 0
        rotationB = 1
        lastRotated = 0
        lastIndex = 1
        resetKeys()
        // With lastRotated reset to 0, step is 37 and lastIndex becomes 37; 37 is odd, so the
        // selector is 81, which matches no branch.
        val step = lastRotated + 37
        lastIndex = step % 128
        when (if (step % 2 == 0) 5 else 81) {
            5 -> 41 / 0
        }
    }

    /**
     * After init, step is 37 + 103 = 140, so lastRotated becomes 12 and the even step takes branch
     * 1.
     */
    override fun invoke(): String? {
        val step = lastIndex + 103
        lastRotated = step % 128
        val model: String?
        when (if (step % 2 != 0) 0 else 1) {
            1 -> model = getDeviceModel()
            else -> {
                model = getDeviceModel()
                59 / 0
            }
        }
        // This overwrites the lastIndex value that getDeviceModel set, e.g. 12 + 15 gives 27.
        val next = lastRotated + 15
        lastIndex = next % 128
        return model
    }

    /**
     * Returns Build.MODEL directly unless it is null; only then is the fallback decoded, with its
     * length chosen by the parity of lastRotated + 23.
     */
    private fun getDeviceModel(): String {
        val step = lastRotated + 45
        lastIndex = step % 128
        when (if (Build.MODEL == null) 1 else 0) {
            0 -> return Build.MODEL
            else -> {
                val next = lastRotated + 23
                lastIndex = next % 128
                val model: String
                when (if (next % 2 == 0) 42 else 89) {
                    89 -> {
                        val data = intArrayOf()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val out = arrayOfNulls<Any>(1)
                        // The length is 6 plus the sign of AudioTrack.getMaxVolume(), so a
                        // positive maximum volume gives 7.
                        decodeBlocks(data, 6 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), out)
                        // Interning makes repeated fallback decodes share one String instance.
                        model = (out[0] as String).intern()
                    }
                    else -> {
                        val data = intArrayOf()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val out = arrayOfNulls<Any>(1)
                        decodeBlocks(data, 4 shl (if (maxVolume > 2.0f) 1 else if (maxVolume == 2.0f) 0 else -1), out)
                        model = (out[0] as String).intern()
                    }
                }
                return model
            }
        }
    }

    /**
     * decodeBlocks reads this array twice, so replacing it changes both key passes.
     */
    fun resetKeys() {
        keySchedule = intArrayOf()
    }

    /**
     * Must run before decodeName is used, since decodeName indexes this array.
     */
    fun initEncodedData() {
        encodedData = byteArrayOf()
        encodedSeed = 151
    }

    /**
     * Decodes [data] with a 16-round Feistel cipher and stores the first [length]
     * characters of the result in out[0].
     */
    private fun decodeBlocks(data: IntArray, length: Int, out: Array<Any?>) {
        // The cipher object carries the left and right 32-bit halves and the index cursor into
        // data through every reflected call.
        val cipher = BlockCipher2()
        val block = CharArray(4)
        // Each int in data yields two 16-bit chars, so the output buffer is twice data's length.
        val chars = CharArray(data.size * 2)
        var keys = keySchedule
        var error: Throwable? = null

        // First pass maps every key through the reflected method stored under 1559710604; on any
        // throwable the loop stops and keys keeps its old value.
        if (keys != null) {
            val source: IntArray = keys
            val decoded = IntArray(source.size)
            for (index in source.indices) {
                val key = source[index]
                val value = try {
                    val args = arrayOf<Any?>(key)
                    val cached = ReflectionCache.methodCache[1559710604]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val kind = (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val id = 1863 - Color.alpha(0)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val loaded = ReflectionCache.loadClass(
                            kind, id,
                            19 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        ) as Class<*>
                        val base: Byte = 0
                        val count: Byte = base
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(base, count.toInt(), (count + 1).toByte().toShort(), nameOut)
                        // A public static method taking one int is looked up by the decoded name
                        // and cached under the same key, so later keys and later calls skip class
                        // loading.
                        val found = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(1559710604, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    error = t
                    break
                }
                decoded[index] = value
            }
            // The mapped array replaces keys only when every entry succeeded.
            if (error == null) {
                keys = decoded
            }
        }

        // The second pass starts again from keySchedule, not from the first pass's result;
        // roundKeys takes its size from that first result.
        if (error == null) {
            val roundKeys = IntArray(keys!!.size)
            var activeKeys = keySchedule
            if (activeKeys != null) {
                // rotationA is fixed before the loop and is not changed inside it, so every
                // iteration takes the same branch; on a first call rotationB is 1, giving
                // rotationA 48 and branch 69, the odd increment path.
                val step = rotationB + 47
                rotationA = step % 128
                val source: IntArray = activeKeys
                val decoded = IntArray(source.size)
                var index = 0
                keyLoop@ while (index < source.size) {
                    val branch = rotationA + 21
                    rotationB = branch % 128
                    if (branch % 2 == 0) {
                        val key = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            val cached = ReflectionCache.methodCache[1559710604]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val loaded = ReflectionCache.loadClass(
                                    MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    1863 + (KeyEvent.getMaxKeyCode() shr 16),
                                    19 - Color.blue(0)
                                ) as Class<*>
                                val base: Byte = 0
                                val count: Byte = base
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(base, count.toInt(), (count + 1).toByte().toShort(), nameOut)
                                val found = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1559710604, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            error = t
                            break@keyLoop
                        }
                        decoded[index] = value
                        // The even path shifts the index left instead of incrementing it.
                        index = index shl 1
                    } else {
                        val key = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(key)
                            val cached = ReflectionCache.methodCache[1559710604]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val minVolume = AudioTrack.getMinVolume()
                                val kind = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar()
                                val id = 1863 + TextUtils.getTrimmedLength("")
                                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val loaded = ReflectionCache.loadClass(
                                    kind, id,
                                    20 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                                ) as Class<*>
                                val base: Byte = 0
                                val count: Byte = base
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(base, count.toInt(), (count + 1).toByte().toShort(), nameOut)
                                val found = loaded.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1559710604, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            error = t
                            break@keyLoop
                        }
                        decoded[index] = value
                        index++
                    }
                }
                // As in the first pass, the mapped keys are adopted only if no call failed.
                if (error == null) {
                    activeKeys = decoded
                }
            }

            if (error == null) {
                // roundKeys must end up with at least 18 entries, since the rounds use indexes 0
                // to 15 and whitening uses 16 and 17.
                System.arraycopy(activeKeys, 0, roundKeys, 0, roundKeys.size)
                cipher.index = 0
                // Each block reads data[index] and data[index + 1], so data must hold an even
                // number of ints.
                blocks@ while (cipher.index < data.size) {
                    val step = rotationB + 69
                    rotationA = step % 128
                    block[0] = (data[cipher.index] shr 16).toChar()
                    block[1] = data[cipher.index].toChar()
                    block[2] = (data[cipher.index + 1] shr 16).toChar()
                    block[3] = data[cipher.index + 1].toChar()
                    // Each half packs two 16-bit chars into one 32-bit int, high char first.
                    cipher.left = (block[0].code shl 16) + block[1].code
                    cipher.right = (block[2].code shl 16) + block[3].code
                    // transformKey runs on roundKeys before and after every block, so each block
                    // is processed with a different key state.
                    BlockCipher2.transformKey(roundKeys)
                    // Each round XORs the left half with its round key, mixes it with
                    // roundFunction, and gets the new right half from the reflected four-argument
                    // method; the halves then rotate.
                    for (round in 0 until 16) {
                        cipher.left = cipher.left xor roundKeys[round]
                        val mixed = BlockCipher2.roundFunction(cipher.left)
                        val next = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = cipher
                            args[2] = cipher
                            args[1] = mixed
                            args[0] = cipher
                            val cached = ReflectionCache.methodCache[-2017208632]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val found = (ReflectionCache.loadClass(
                                    (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                                    956 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    17 - (android.os.Process.myPid() shr 22)
                                ) as Class<*>)
                                    .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                ReflectionCache.methodCache.put(-2017208632, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (t: Throwable) {
                            error = t
                            break@blocks
                        }
                        cipher.left = cipher.right
                        cipher.right = next
                    }
                    // The swap undoes the last round's rotation, and the two final keys are XORed
                    // into the halves.
                    val swap = cipher.left
                    cipher.left = cipher.right
                    cipher.right = swap
                    cipher.right = cipher.right xor roundKeys[16]
                    cipher.left = cipher.left xor roundKeys[17]
                    // Using ushr keeps the high char free of sign extension.
                    block[0] = (cipher.left ushr 16).toChar()
                    block[1] = cipher.left.toChar()
                    block[2] = (cipher.right ushr 16).toChar()
                    block[3] = cipher.right.toChar()
                    BlockCipher2.transformKey(roundKeys)
                    // The four chars go at twice the int offset, matching the two chars produced
                    // by each int.
                    chars[cipher.index * 2] = block[0]
                    chars[cipher.index * 2 + 1] = block[1]
                    chars[cipher.index * 2 + 2] = block[2]
                    chars[cipher.index * 2 + 3] = block[3]
                    // advances cipher.index to the next block
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cipher
                        args[0] = cipher
                        val cached = ReflectionCache.methodCache[1249939603]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val loaded = ReflectionCache.loadClass(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                1169 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                20 + MotionEvent.axisFromString("")
                            ) as Class<*>
                            val base: Byte = 0
                            val count: Byte = base
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(base, count.toInt(), count.toShort(), nameOut)
                            val found = loaded.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1249939603, found)
                            found
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        error = t
                        break@blocks
                    }
                }
                if (error == null) {
                    // Only the first length chars are kept, which drops any trailing chars of the
                    // last block.
                    out[0] = String(chars, 0, length)
                    return
                }
            }
        }

        // Reflection failures usually arrive wrapped, so the cause is thrown when present and the
        // throwable itself otherwise.
        val failure = error!!
        val cause = failure.cause
        if (cause != null) {
            throw cause
        }
        throw failure
    }

    /**
     * Decodes a short name from [encodedData] into out[0].
     */
    private fun decodeName(base: Byte, count: Int, offset: Short, out: Array<Any?>) {
        // The starting byte value depends only on offset, e.g. offset 1 gives 67 and offset 0
        // gives 69.
        var value = 69 - 2 * offset
        var position = 0
        // The byte array holds 2 * count + 1 entries, and last ends as the final index; with count
        // 0 there is one byte and last is 0.
        var last = 2 * count
        last++
        var source = 4 - 3 * base
        val encoded = encodedData
        val bytes = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var store: Boolean
        // With no encoded data, the loop starts on the subtract step, using last and the start
        // position as previous and delta.
        if (encoded == null) {
            previous = last
            delta = source
            store = false
        } else {
            store = true
        }
        // The loop alternates between storing value and then computing the next value as the
        // stored one minus the byte read from encodedData, advancing source once per step.
        while (true) {
            if (store) {
                bytes[position] = value.toByte()
                // The loop ends only when the byte at index last has been stored, so with count 0
                // it returns on the first store.
                if (position == last) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                previous = value
                delta = encoded!![source].toInt()
                position++
                store = false
                continue
            }
            source++
            value = previous + -delta
            store = true
        }
    }
}
