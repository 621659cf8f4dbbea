/*
 * Answers two yes/no questions about the device through PackageManager.hasSystemFeature, where
 * each feature name is rebuilt at run time instead of held as a literal. Each public method passes
 * fixed numbers to decodeInString, which gets a character count and table positions from
 * reflectively invoked static methods, walks the key tables backwards accumulating characters, and
 * returns the string through a one-slot array. Reflected Method objects are looked up by integer
 * key in ReflectionBridge.methodCache and stored there on first use, so later calls skip class
 * loading. The init block must run initNameTable and initKeys before any decoding, since
 * decodeName and decodeInString read the fields they set. Call and loop counters are stepped
 * modulo 128 along the way.
 */
package com.selbevia.origo.codec

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.CharPair
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

object SystemFeatures {

    /**
     * Only the low bits of this constant matter: each use converts a value to Long, xors, then
     * truncates to Int, Short or Byte, so a byte entry is xored with just the key's lowest 8 bits.
     */
    private val XOR_KEY: Long = 0xf27aa14cb0d3714cuL.toLong()

    /**
     * offsetKey and lengthKey are passed raw to reflective calls and are also xored with XOR_KEY
     * to serve as an index offset and a count addend; charKey is only passed raw.
     */
    private var offsetKey: Int = 0
    private var lengthKey: Int = 0
    private var charKey: Int = 0
    /**
     * Encoded character tables, read from a computed position downwards; byteTable is used
     * whenever it is non-null, and shortTable is read only when it is null.
     */
    private var byteTable: ByteArray? = null
    private var shortTable: ShortArray? = null
    /**
     * Each counter is rewritten as a sum modulo 128, so its value stays within 0..127.
     */
    private var callCounter: Int = 0
    private var callParity: Int = 0
    private var loopCounter: Int = 0
    private var loopParity: Int = 0
    private var nameBytes: ByteArray? = null
    private var nameSeed: Int = 0

    init {
        initNameTable()
        loopCounter = 0
        loopParity = 1
        callCounter = 0
        callParity = 1
        initKeys()
        // With callParity just set to 1, next is 50, so callCounter starts at 50 and the even
        // value skips the branch below.
        val next = callParity + 49
        callCounter = next % 128
        if (next % 2 != 0) {
            // Deliberate failure path; not taken with the initial counter values
            val length = (null as Array<Any?>?)!!.size
        }
    }

    @JvmStatic
    fun hasSystemFeatureA(context: Context): Boolean {
        // On the first call, callCounter 50 gives callParity 131 % 128 = 3, and callCounter
        // becomes 4 on return; neither value reaches the returned result.
        val next = callCounter + 81
        callParity = next % 128
        val packageManager: PackageManager = context.packageManager
        // Each decodeInString argument is a fixed constant shifted by a platform call on constant
        // inputs; Color.blue(0) is 0, so start is -33.
        val start = -33 - Color.blue(0)
        val shift = 1424061976 + Gravity.getAbsoluteGravity(0, 0)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val out = arrayOfNulls<Any>(1)
        // The sign of the scroll friction adds -1, 0 or 1 to the offset, so each argument must
        // stay exact; any change selects a different slice of the tables.
        decodeInString(
            start, shift,
            78536903 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            (-78 + TextUtils.indexOf("", "", 0)).toByte(),
            (-68 - TextUtils.getOffsetAfter("", 0)).toShort(),
            out
        )
        // out[0] holds a String whenever decodeInString returns normally, and it is empty when the
        // decoded count is not positive.
        val hasSystemFeature = packageManager.hasSystemFeature((out[0] as String).intern())
        val after = callParity + 1
        callCounter = after % 128
        return hasSystemFeature
    }

    @JvmStatic
    fun hasSystemFeatureB(context: Context): Boolean {
        val next = callCounter + 7
        callParity = next % 128
        val packageManager: PackageManager = context.packageManager
        val start = -33 + View.resolveSize(0, 0)
        val shift = 1424061976 - View.resolveSizeAndState(0, 0, 0)
        // The packed position is used only for its sign, adding -1, 0 or 1 to the offset in the
        // same way as the friction term in hasSystemFeatureA.
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val out = arrayOfNulls<Any>(1)
        decodeInString(
            start, shift,
            78536923 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
            (-41 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
            (-1 - TextUtils.getTrimmedLength("")).toShort(),
            out
        )
        val hasSystemFeature = packageManager.hasSystemFeature((out[0] as String).intern())
        val after = callParity + 73
        callCounter = after % 128
        return hasSystemFeature
    }

    /**
     * Must run before decodeInString, which reads all three keys and byteTable; shortTable is left
     * untouched.
     */
    private fun initKeys() {
        offsetKey = 1266871924
        lengthKey = -1328320148
        charKey = 466483973
        byteTable = byteArrayOf()
    }

    // Decodes a string from the key tables; the result is stored in out[0].
    private fun decodeInString(start: Int, shift: Int, offset: Int, key: Byte, delta: Short, out: Array<Any?>) {
        try {
            val state = CharPair()
            val builder = StringBuilder()
            val seed = lengthKey

            var args = arrayOfNulls<Any>(2)
            args[1] = seed
            args[0] = start
            // The same cache key is used again for the offset lookup below, so whichever lookup
            // runs first stores the Method that both reuse; the class-load arguments only matter
            // on a miss.
            var cached = ReflectionBridge.methodCache[-1648501622]
            var method: Any
            if (cached != null) {
                method = cached
            } else {
                val loaded = ReflectionBridge.loadClass(
                    432 + Color.blue(0),
                    KeyEvent.keyCodeFromString("").toChar(),
                    27 - (ViewConfiguration.getTouchSlop() shr 8)
                ) as Class<*>
                val first: Byte = 0
                val second: Byte = first
                val found = loaded.getMethod(
                    decodeName(first, second.toInt(), second.toInt()),
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                )
                ReflectionBridge.methodCache[-1648501622] = found
                method = found
            }
            // The result is the character count; -1 means the count is instead read from the
            // tables below.
            var count = (method as Method).invoke(null, *args) as Int
            val usesTable = count == -1

            if (usesTable) {
                var table = byteTable
                if (table != null) {
                    val source = table
                    val length = source.size
                    val copy = ByteArray(length)
                    // Each byte goes through the reflective single-int method into copy, which
                    // replaces only the local table reference; the byteTable field keeps its
                    // contents.
                    for (index in 0 until length) {
                        val value = source[index]
                        args = arrayOf(value.toInt())
                        cached = ReflectionBridge.methodCache[-244027224]
                        if (cached != null) {
                            method = cached
                        } else {
                            val first = 525 + TextUtils.lastIndexOf("", '0', 0, 0)
                            val second = (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val loaded = ReflectionBridge.loadClass(
                                first, second,
                                19 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                            ) as Class<*>
                            val nameStart = nameBytes!!.size.toByte()
                            val nameOffset = (nameStart - 4).toByte()
                            val found = loaded.getMethod(
                                decodeName(nameStart, nameOffset.toInt(), nameOffset.toInt()),
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache[-244027224] = found
                            method = found
                        }
                        copy[index] = (method as Method).invoke(null, *args) as Byte
                    }
                    table = copy
                }
                if (table != null) {
                    val bytes = byteTable
                    val mixKey = offsetKey
                    args = arrayOfNulls(2)
                    args[1] = mixKey
                    args[0] = offset
                    cached = ReflectionBridge.methodCache[-1648501622]
                    if (cached != null) {
                        method = cached
                    } else {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val loaded = ReflectionBridge.loadClass(
                            432 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                            75 - AndroidCharacter.getMirror('0').code
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val found = loaded.getMethod(
                            decodeName(first, second.toInt(), second.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[-1648501622] = found
                        method = found
                    }
                    val index = (method as Method).invoke(null, *args) as Int
                    // The count comes from one table entry: the entry and lengthKey are each xored
                    // with XOR_KEY, summed and truncated to a byte, so it lands in -128..127 and a
                    // negative value yields an empty string.
                    count = ((bytes!![index].toLong() xor XOR_KEY).toInt().toByte() +
                            (lengthKey.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same decoding over shortTable, truncated to 16 bits instead of 8.
                    count = ((shortTable!![offset + (offsetKey.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                    val next = loopCounter + 27
                    loopParity = next % 128
                }
            }

            if (count > 0) {
                // The loop below reads count - 1 entries, decrementing from this position; the
                // table path starts one index higher.
                state.position = offset + count - 2 + (offsetKey.toLong() xor XOR_KEY).toInt() + (if (usesTable) 1 else 0)
                val mask = key
                val step = charKey
                args = arrayOfNulls(4)
                args[3] = builder
                args[2] = step
                args[1] = shift
                args[0] = state
                // This four-argument method receives state and builder; its return value is cast
                // to StringBuilder and state.currentChar is appended as the first character.
                cached = ReflectionBridge.methodCache[1736819831]
                if (cached != null) {
                    method = cached
                } else {
                    val loaded = ReflectionBridge.loadClass(
                        978 - TextUtils.indexOf("", '0', 0),
                        (48436 - MotionEvent.axisFromString("")).toChar(),
                        20 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    ) as Class<*>
                    val nameStart: Byte = 3
                    val nameOffset = (nameStart - 3).toByte()
                    val found = loaded.getMethod(
                        decodeName(nameStart, nameOffset.toInt(), nameOffset.toInt()),
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                    )
                    ReflectionBridge.methodCache[1736819831] = found
                    method = found
                }
                val result = (method as Method).invoke(null, *args)
                (result as StringBuilder).append(state.currentChar)
                // previousChar seeds the running sum that produces every later character.
                state.previousChar = state.currentChar

                var table = byteTable
                // The xored copy is only tested for null to choose the table; the loop reads
                // byteTable directly and xors each entry itself.
                if (table != null) {
                    val next = loopCounter + 9
                    loopParity = next % 128
                    val source = table
                    val length = source.size
                    val copy = ByteArray(length)
                    for (index in 0 until length) {
                        copy[index] = (source[index].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    table = copy
                }
                val fromTable: Int
                if (table != null) {
                    val next = loopParity + 83
                    loopCounter = next % 128
                    fromTable = 1
                } else {
                    fromTable = 0
                }

                // Characters 2 through count are built here, so the string ends with exactly count
                // characters, and a count of 1 yields only the first.
                state.count = 1
                while (state.count < count) {
                    val next = loopParity + 125
                    loopCounter = next % 128
                    if (next % 2 != 0) {
                        // Deliberate failure path; not reached with the counter values in use
                        (null as Any?)!!.hashCode()
                    }
                    if (fromTable != 0) {
                        val value = (byteTable!![state.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // Each character adds a masked value to the previous one: with
                        // previousChar 'A' (65), value + delta truncated to 3, and mask 1, 3 xor 1
                        // = 2 gives 'C' (67).
                        state.currentChar = (state.previousChar.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor XOR_KEY).toInt().toShort()
                        state.currentChar = (state.previousChar.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.currentChar)
                    state.previousChar = state.currentChar
                    state.count++
                }
            }
            // Reached on every normal return; with a count of zero or less the builder is still
            // empty.
            out[0] = builder.toString()
        } catch (failure: Throwable) {
            // Reflective calls report the real error as the cause
            val cause = failure.cause
            // An exception without a cause is rethrown unchanged; any exception that has one,
            // reflective or not, is replaced by its cause.
            if (cause != null) {
                throw cause
            }
            throw failure
        }
    }

    /**
     * Runs first in init so that nameBytes is set before any decodeName call.
     */
    private fun initNameTable() {
        nameBytes = byteArrayOf()
        nameSeed = 184
    }

    // Builds a method name from nameBytes; each byte becomes one character (high byte 0).
    private fun decodeName(first: Byte, offset: Int, length: Int): String {
        // Produces 2 * length + 1 characters as a running sum: the first is 2 * first + 112, and
        // each next one adds the following byte of nameBytes, starting at index 4 - 2 * offset;
        // with length 0 only the first character is produced and nameBytes is not read.
        val source = nameBytes
        var index = 0
        var last = 2 * length
        last++
        var position = 3 - 2 * offset
        var value = 2 * first
        value += 112
        val result = ByteArray(last)
        last--
        var previous = 0
        var addend = 0
        var emit: Boolean
        // With a null nameBytes, the first value becomes position + value, and only a length of 0
        // completes; any longer name throws at the source!! read.
        if (source == null) {
            previous = position
            addend = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                // toByte keeps the low 8 bits, so a sum of 300 is stored as 44 and later read back
                // as character code 44.
                result[index] = value.toByte()
                if (index == last) {
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                previous = value
                position++
                index++
                addend = source!![position].toInt()
                emit = false
                continue
            }
            value = previous + addend
            emit = true
        }
    }
}
