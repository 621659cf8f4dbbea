/*
 * Builds error statistics events: each ErrorStatistic passes the ERROR category and two pairs to
 * BasicEvent, one under errorCodeKey holding the numeric code and one under errorNameKey holding a
 * name. Both keys are produced once, while the companion initializes, by decodeString, which reads
 * the key fields and tables set up by initNameTable and initCipherState, so those must run first.
 * decodeString calls static helpers found by reflection, naming them through decodeName and
 * caching each Method in LookupTables.methodCache under a fixed integer. The code-only constructor
 * derives its name value the same way on every construction.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.runtime.decoding.DecodeState
import java.lang.reflect.Method

class ErrorStatistic : BasicEvent {
    /**
     * Uses the caller's InternalErrorCode name as the name value, so no string is derived here.
     */
    constructor(code: Int, error: InternalErrorCode) : super(StatisticsEvent2.Category.ERROR, errorCodeKey to code, errorNameKey to error.name)
    /**
     * Without an error object the name value comes from decodeString on every call and is
     * interned, so equal names share one String instance.
     */
    constructor(code: Int) : super(StatisticsEvent2.Category.ERROR, errorCodeKey to code, errorNameKey to kotlin.run {
        // Each argument mixes a fixed integer with a platform reading, either shifted right or
        // reduced to its sign (-1, 0 or 1) by the if-chains, before it reaches decodeString.
        val seed = -386753864 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val length = PointF.length(0.0f, 0.0f)
        val out = arrayOfNulls<Any>(1)
        decodeString(seed, (33 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toShort(),
            (45 + (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(),
            -48 + ((Process.getThreadPriority(0) + 20) shr 6), 1174142688 + TextUtils.getTrimmedLength(""),
            out)
        (out[0] as String).intern()
    })

    companion object {
        // Every cipher value and key is xored with this mask and then passed through toInt(), so
        // only its low 32 bits matter, and after toByte() or toShort() only its low 8 or 16 bits.
        private const val XOR_MASK = 0x31bdfb14a38c5724L

        // indexKey, lengthKey and charKey are set by initCipherState and serve either as second
        // arguments to the reflected helpers or, xored with XOR_MASK, as offsets into the cipher
        // arrays.
        private var indexKey = 0
        private var lengthKey = 0
        private var charKey = 0
        // decodeString reads cipherBytes whenever it is non-null and cipherShorts otherwise.
        private var cipherBytes: ByteArray? = null
        private var cipherShorts: ShortArray? = null
        // These counters advance by fixed steps modulo 128; starting from 0 and 1 and adding
        // positive steps keeps each in 0..127.
        private var initCounter = 0
        private var initCounterNext = 0
        private var branchCounter = 0
        private var branchCounterNext = 0
        // nameTable holds the deltas decodeName subtracts between bytes; nameTableMask is set to
        // 255 alongside it.
        private var nameTable: ByteArray? = null
        private var nameTableMask = 0

        // Assigned once in the init block below; companion initialization completes before any
        // constructor can pass them to BasicEvent.
        private val errorCodeKey: String
        private val errorNameKey: String

        // Runs in textual order: the name table and cipher keys must exist before either
        // decodeString call, because decodeString reads lengthKey, indexKey, charKey and
        // cipherBytes, and its reflective lookups call decodeName.
        init {
            initNameTable()
            branchCounter = 0
            branchCounterNext = 1
            initCounter = 0
            initCounterNext = 1
            initCipherState()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val seed = -386753840 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
            val offset = (66 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toShort()
            val mask = (1 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte()
            val maxVolume = AudioTrack.getMaxVolume()
            val out = arrayOfNulls<Any>(1)
            decodeString(seed, offset, mask, -37 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                1174142688 - (KeyEvent.getMaxKeyCode() shr 16), out)
            // intern() makes the key the canonical String instance, so every event built
            // afterwards shares it.
            errorCodeKey = (out[0] as String).intern()
            val nameSeed = -386753829 - KeyEvent.normalizeMetaState(0)
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val uptimeMillis = SystemClock.uptimeMillis()
            val nameOut = arrayOfNulls<Any>(1)
            decodeString(nameSeed, (96 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toShort(),
                (-64 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toByte(),
                -43 + ExpandableListView.getPackedPositionGroup(0L),
                1174142698 + (ViewConfiguration.getEdgeSlop() shr 16), nameOut)
            errorNameKey = (nameOut[0] as String).intern()
            // With initCounter at 0, this sets initCounterNext to (0 + 101) % 128 = 101.
            val counter = initCounter + 101
            initCounterNext = counter % 128
        }

        // Sets the three keys consumed by decodeString and an empty byte table; because the table
        // is non-null, decodeString takes its byte-array paths rather than cipherShorts.
        private fun initCipherState() {
            indexKey = 428365316
            lengthKey = -1551083755
            charKey = -1266601380
            cipherBytes = byteArrayOf()
        }

        // An empty but non-null nameTable makes decodeName start in its emitting state.
        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameTableMask = 255
        }

        // Decodes an obfuscated string into out[0], resolving helper methods reflectively.
        private fun decodeString(charSeed: Int, charOffset: Short, charMask: Byte, lengthSeed: Int, indexSeed: Int, out: Array<Any?>) {
            // Works in three stages: a reflected two-int helper turns (lengthSeed, lengthKey) into
            // a length, where -1 means the length must be read from a cipher table instead; a
            // second helper, given state, charKey, charSeed and builder, yields the builder for
            // the first character; then each remaining character is the previous one plus a masked
            // table value. A length of 0 or less skips all of that and stores an empty string.
            val state = DecodeState()
            val builder = StringBuilder()
            val lengthKeyValue = lengthKey
            var length: Int
            val usesTable: Boolean
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKeyValue
                args[0] = lengthSeed
                // Resolved once and cached under 829697117; the index lookup below uses the same
                // key and signature, so whichever runs first fills the entry for both.
                val method = LookupTables.methodCache.get(829697117) ?: run {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val owner = LookupTables.resolveClass(1015 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (63232 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                        18 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1.toByte(), name)
                    val resolved = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                    LookupTables.methodCache.put(829697117, resolved)
                    resolved
                }
                // The helper is static, so null is the receiver; the arguments are ordered
                // (lengthSeed, lengthKey).
                length = (method as Method).invoke(null, *args) as Int
                usesTable = length == -1
            } catch (t: Throwable) {
                // Method.invoke wraps whatever the helper throws in InvocationTargetException, so
                // rethrowing its cause surfaces the helper's own exception; a throwable without a
                // cause is rethrown unchanged.
                throw t.cause ?: t
            }
            if (usesTable) {
                val next = branchCounterNext + 63
                branchCounter = next % 128
                var table = cipherBytes
                if (table != null) {
                    val source = table
                    val size = source.size
                    // Each byte is passed as an Int to a one-argument reflected helper, and its
                    // Byte result is stored in a copy; an empty cipherBytes gives an empty copy
                    // without any reflective call.
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        val value = source[index]
                        val convertedValue: Byte
                        try {
                            val args = arrayOf<Any?>(value.toInt())
                            val method = LookupTables.methodCache.get(1939487435) ?: run {
                                val owner = LookupTables.resolveClass(1367 + (ViewConfiguration.getScrollBarSize() shr 8),
                                    (36843 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                    19 + (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0.toByte(), name)
                                val resolved = owner.getMethod(name[0] as String, Int::class.java)
                                LookupTables.methodCache.put(1939487435, resolved)
                                resolved
                            }
                            convertedValue = (method as Method).invoke(null, *args) as Byte
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        converted[index] = convertedValue
                    }
                    table = converted
                }
                if (table != null) {
                    val bytes = cipherBytes
                    val indexKeyValue = indexKey
                    val position: Int
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexKeyValue
                        args[0] = indexSeed
                        val method = LookupTables.methodCache.get(829697117) ?: run {
                            val owner = LookupTables.resolveClass(1015 + (KeyEvent.getMaxKeyCode() shr 16),
                                (63232 + View.resolveSize(0, 0)).toChar(),
                                19 + ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 1.toByte(), name)
                            val resolved = owner.getMethod(name[0] as String, Int::class.java, Int::class.java)
                            LookupTables.methodCache.put(829697117, resolved)
                            resolved
                        }
                        // The same two-int helper, now given (indexSeed, indexKey), yields the
                        // position of the byte that holds the length.
                        position = (method as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    // The stored byte is xored and narrowed to a byte, the xored lengthKey is
                    // added, and the sum is narrowed again, so the length falls in -128..127;
                    // negative results skip decoding.
                    length = ((bytes!![position].toLong() xor XOR_MASK).toInt().toByte()
                            + (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    // Without a byte table, the length comes from cipherShorts at indexSeed plus
                    // the xored indexKey. It is decoded the same way but narrowed to a short,
                    // giving -32768..32767.
                    length = ((cipherShorts!![indexSeed + (indexKey.toLong() xor XOR_MASK).toInt()].toLong()
                            xor XOR_MASK).toInt().toShort() + (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // Characters are read backwards from this start, and the table branch begins one
                // slot later through adjust. For example, indexSeed 10, length 4 and an xored
                // indexKey of 0 give start 12, so the loop reads slots 12, 11 and 10, or 13, 12
                // and 11 with adjust 1.
                val start = indexSeed + length - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
                val adjust: Int
                if (usesTable) {
                    val next = branchCounter + 25
                    branchCounterNext = next % 128
                    adjust = 1
                } else {
                    adjust = 0
                    val next = branchCounterNext + 35
                    branchCounter = next % 128
                }
                state.index = start + adjust
                val mask = charMask
                val charKeyValue = charKey
                val result: Any?
                try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = charKeyValue
                    args[1] = charSeed
                    args[0] = state
                    // Called with (state, charKey, charSeed, builder); the result is cast back to
                    // StringBuilder, and the character appended next is read from state.current
                    // after the call.
                    val method = LookupTables.methodCache.get(-932583381) ?: run {
                        val owner = LookupTables.resolveClass(1971 + (Process.myTid() shr 22),
                            (22889 + TextUtils.indexOf("", '0')).toChar(),
                            19 - TextUtils.indexOf("", "", 0)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 3.toByte(), name)
                        val resolved = owner.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java,
                            Any::class.java)
                        LookupTables.methodCache.put(-932583381, resolved)
                        resolved
                    }
                    result = (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                // This xored copy matters only through being non-null, which sets fromBytes; the
                // loop reads cipherBytes itself and xors each value as it goes.
                var table = cipherBytes
                if (table != null) {
                    val next = branchCounterNext + 35
                    branchCounter = next % 128
                    val source = table
                    val size = source.size
                    val converted = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = branchCounter + 41
                        branchCounterNext = step % 128
                        converted[index] = (source[index].toLong() xor XOR_MASK).toInt().toByte()
                        index++
                    }
                    table = converted
                }
                val fromBytes = table != null
                state.count = 1
                // count starts at 1 because the first character was appended above, so the loop
                // adds length - 1 more.
                while (state.count < length) {
                    if (!fromBytes) {
                        val value = (cipherShorts!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                        // Each character is a delta from the previous one: value plus charOffset,
                        // truncated to the array's width, xored with charMask sign-extended to
                        // Int, then added to the previous code. For example, previous 100, value +
                        // charOffset 5 and mask 1 give 5 xor 1 = 4, so the next code is 104.
                        state.current = (state.previous.code + ((value + charOffset).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (cipherBytes!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + charOffset).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Empty when length was 0 or negative, since nothing was appended.
            val decoded = builder.toString()
            val next = branchCounterNext + 83
            branchCounter = next % 128
            out[0] = decoded
        }

        // Decodes a reflective method name from the name table into out[0].
        private fun decodeName(tableOffset: Int, halfLength: Int, base: Byte, out: Array<Any?>) {
            // Produces 2*halfLength + 1 bytes. The first is 111 - base, and each later byte is the
            // previous one minus the next nameTable entry, read from index 2*tableOffset + 4
            // onward. With halfLength 0, as in every call here, the loop stores only the first
            // byte and returns a one-character string.
            var position = 0
            var current = 111 - base
            var lastIndex = 2 * halfLength
            lastIndex++
            val table = nameTable
            var tableIndex = 2 * tableOffset
            tableIndex += 4
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A null table starts in the subtracting state with delta set to lastIndex, so the
            // first byte becomes 111 - base - 2*halfLength.
            if (table == null) {
                previous = current
                delta = lastIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = current.toByte()
                    if (position == lastIndex) {
                        // ISO-8859-1 maps each byte to the char with its unsigned value, so the
                        // string has one char per byte.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    previous = current
                    position++
                    delta = table!![tableIndex].toInt()
                    emit = false
                    continue
                }
                current = previous - delta
                tableIndex++
                emit = true
            }
        }
    }
}
