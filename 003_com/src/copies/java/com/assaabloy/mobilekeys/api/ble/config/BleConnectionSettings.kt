/*
 * Supplies a fixed set of BLE transport and scan parameters for proximity openings, acting as both
 * a BleConfig and a BleScanConfig. Most properties return constants. description, txPower,
 * connectionPriority and physicalFlags go through the companion's dispatch, which picks one of
 * three fixed results from three integer keys. tag, address and deviceName are rebuilt on every
 * read by decryptText from companion-held keys and tables, using helper methods looked up by
 * reflection and kept in ReflectionRegistry.methodCache. createSession packs rssi and openingTypes
 * into AdvertisementData under a fresh random UUID.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.config.scan.session.data.AdvertisementData
import com.assaabloy.mobilekeys.api.ble.config.scan.settings.BleScanConfig
import com.assaabloy.mobilekeys.api.ble.config.transport.BleConfig
import com.assaabloy.mobilekeys.api.ble.config.transport.advertising.params.AdvertisementParameters
import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry
import com.support.text.DecoderState
import java.lang.reflect.Method
import java.util.UUID

/**
 * Fixed BLE connection and scan settings for proximity openings.
 */
public class BleConnectionSettings: BleConfig, BleScanConfig {
    /**
     * Keeps the caller's list reference as is, so later changes to a mutable list passed in show
     * through codes.
     */
    constructor(codes: List<Int>) {
        this.codes = codes
    }

    override val codes: List<Int>

    override val configurationCode: Int
        get() {
            return 302
        }

    override val description: String?
        get() {
            // Both products wrap around in 32-bit Int arithmetic, so dispatch receives the wrapped
            // values rather than the mathematical products; the identity hash of this instance is
            // passed as the third key.
            val idx: Int = -1263987 * -162282034
            val value: Int = 1263987 * 659672388
            val sum: Int = System.identityHashCode(this)
            // The cast to String? accepts only null or a String from dispatch; an Int result would
            // throw ClassCastException here.
            return dispatch(arrayOf<Any?>(this), idx, value, sum) as String?
        }

    override val tag: String
        get() {
            // decryptText returns nothing and writes its result into the single slot of this
            // array, which is read back after the call.
            val output = arrayOfNulls<Any>(1)
            // Color.argb(0, 0, 0, 0) is 0, and a ViewConfiguration value shifted right by 16 is 0
            // whenever it is below 65536, so those terms leave the literals unchanged in that
            // range.
            decryptText(
                1209446859 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                (-111 - TextUtils.indexOf("", "", 0)).toShort(),
                (32 - Color.argb(0, 0, 0, 0)).toByte(),
                -111 - Color.argb(0, 0, 0, 0),
                1663795173 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                output
            )
            // intern returns the pooled instance, so repeated reads give the same String object
            // even though each read decodes it again.
            return (output[0] as String).intern()
        }

    override fun autoConnect(): Boolean {
        return false
    }

    override val address: String
        get() {
            val seed: Int = 1209446859 + ExpandableListView.getPackedPositionType(0L)
            val offset: Short = (35 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toShort()
            val mask: Byte = (-38 - Color.blue(0)).toByte()
            val packedPositionForChild: Long = ExpandableListView.getPackedPositionForChild(0, 0)
            val currentThreadTimeMillis: Long = SystemClock.currentThreadTimeMillis()
            val output = arrayOfNulls<Any>(1)
            // Each ternary below reduces a Long to its sign (-1, 0 or 1), so these two arguments
            // differ from their literals by at most one.
            decryptText(
                seed,
                offset,
                mask,
                -110 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                1663795202 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                output
            )
            return (output[0] as String).intern()
        }

    override val deviceName: String
        get() {
            val seed: Int = 1209446859 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            // Thread priorities from getThreadPriority lie in -20..19, so adding 20 gives 0..39
            // and shifting right by 6 gives 0, leaving the offset at -31 for any such priority.
            val offset: Short = (-31 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toShort()
            val mask: Byte = (87 + View.resolveSize(0, 0)).toByte()
            val zoomControlsTimeout: Long = ViewConfiguration.getZoomControlsTimeout()
            val complexToFraction: Float = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            val output = arrayOfNulls<Any>(1)
            // As in address, the comparisons turn a Long and a Float into -1, 0 or 1 before they
            // adjust the length and data indices.
            decryptText(
                seed,
                offset,
                mask,
                -112 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                1663795239 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                output
            )
            return (output[0] as String).intern()
        }

    override val txPower: Int
        get() {
            val idx: Int = -317612951 * 2077559784
            val value: Int = 317612951 * -798533617
            val sum = System.identityHashCode(this)
            // The cast to Int unboxes the result, so a null or non-Int value from dispatch throws
            // here.
            return dispatch(arrayOf<Any?>(this), idx, value, sum) as Int
        }

    override val rssi: Int
        get() {
            return -39
        }

    /**
     * Each call draws a new random UUID, so separate sessions get distinct identifiers except by
     * chance; the result is built fresh and not stored on this object.
     */
    fun createSession(): AdvertisementData {
        val uuid = UUID.randomUUID()
        // The first byte and the three negative values are fixed, while rssi (-39) and
        // openingTypes are read from this object's own getters.
        var adv: AdvertisementParameters = AdvertisementParameters(1.toByte(), rssi, -65, -65, -75, false, false, null, openingTypes)
        // The empty string and 0 are fixed trailing values of every session's data.
        var advData = AdvertisementData(uuid, adv, "", 0)
        return advData
    }

    override val openingTypes: Set<OpeningType>
        get() {
            // A new one-element set is built on each read.
            return setOf(OpeningType.PROXIMITY)
        }

    override fun shouldNegotiateMtu(): Boolean {
        return true
    }

    override val connectionTimeout: Int
        get() {
            return 2000
        }

    override val disconnectionTimeout: Int
        get() {
            return 5000
        }

    override val apduTimeout: Int
        get() {
            return 500
        }

    override val apduFragmentTimeout: Int
        get() {
            return 100
        }

    override val eotPayload: ByteArray
        get() {
            // A new empty array is returned on each read, so a caller that writes into it cannot
            // affect later reads.
            return ByteArray(0)
        }

    override val connectionPriority: Int
        get() {
            var idx: Int = -1035017729 * -1263897731
            val value: Int = 1035017729 * 304290176
            val sum = System.identityHashCode(this)
            return dispatch(arrayOf<Any?>(this), idx, value, sum) as Int
        }

    override fun transportFlags(): Int {
        return 0
    }

    override val retryCount: Int
        get() {
            return 2
        }

    override fun physicalFlags(): Int {
        // The second key is the negation of the first: (-a) * b equals -(a * b) in Int arithmetic
        // even after wraparound.
        val idx: Int = 559136691 * -688969529
        val value: Int = -559136691 * -688969529
        val sum: Int = System.identityHashCode(this)
        return dispatch(arrayOf<Any?>(this), idx, value, sum) as Int
    }

    override val scanInterval: Long
        get() {
            return 1000L
        }

    companion object {
        /**
         * Shared keys and tables read by decryptText and decodeMethodName; being companion fields,
         * every instance sees the same values.
         */
        private var psEncoder = 1062786879
        private var psMkSeed = -1551083702
        private var psStrCtor = 342169921
        private var psData = ByteArray(0)
        private var sPsBuffer: ShortArray? = null
        /**
         * nameBytes starts non-null, which sends decodeMethodName down its emit-first path.
         */
        private var nameBytes: ByteArray? = ByteArray(0)

        /**
         * Selects one of the fixed value providers from the three keys.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The when subject mixes the three keys with multiplication, inversion, OR and
            // addition, all wrapping in Int arithmetic; results 1, 2 and 3 select valueTwo,
            // nullValue and valueZero, and any other result gives 0.
            val result: Any?
            when (-919 * first + -919 * second
                    + 920 * ((first.inv() or second.inv() or third).inv() or (second.inv() or third.inv() or first).inv())
                    + 920 * ((first.inv() or second.inv()).inv() or (first.inv() or third.inv()).inv())
                    + 920 * ((first.inv() or second.inv() or third.inv()).inv() or (first.inv() or second or third).inv()
                    or (second.inv() or first or third).inv())) {
                1 -> result = valueTwo(args)
                2 -> result = nullValue(args)
                3 -> result = valueZero(args)
                else -> {
                    // The cast only checks that args[0] is a BleConnectionSettings and throws
                    // ClassCastException otherwise; its value is not used.
                    args[0] as BleConnectionSettings
                    result = 0
                }
            }
            return result
        }

        /**
         * Like nullValue and valueZero, checks the argument's type and returns a constant
         * regardless of the instance's state.
         */
        private fun valueTwo(args: Array<Any?>): Any? {
            args[0] as BleConnectionSettings
            return 2
        }

        private fun nullValue(args: Array<Any?>): Any? {
            args[0] as BleConnectionSettings
            return null
        }

        private fun valueZero(args: Array<Any?>): Any? {
            args[0] as BleConnectionSettings
            return 0
        }

        /**
         * Decodes an obfuscated string and stores it in output[0]. Failures of the
         * reflective helpers are rethrown as their cause when one is present.
         */
        private fun decryptText(seed: Int, offset: Short, mask: Byte, lengthIndex: Int, dataIndex: Int, output: Array<Any?>) {
            // state carries the read index, the current and previous characters and the loop
            // position between the steps below; builder collects the characters.
            val state = DecoderState()
            val builder = StringBuilder()
            val lengthKey = psMkSeed
            // A static two-int helper maps lengthIndex and psMkSeed to the character count; a
            // result of -1 means the count must instead be read from a table.
            var count: Int = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = lengthKey
                args[0] = lengthIndex
                // Cache key 829697117 is also used for the table-index lookup further down, so
                // whichever lookup runs first stores the Method and the other reuses it.
                val cached = ReflectionRegistry.methodCache.get(829697117)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val type = ReflectionRegistry.resolveClass(
                        1015 - View.resolveSize(0, 0),
                        (63232 - KeyEvent.getDeadChar(0, 0)).toChar(),
                        17 - TextUtils.lastIndexOf("", '0', 0, 0)
                    ) as Class<*>
                    val nameStart: Byte = 0
                    val nameEnd = (nameStart + 2).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeMethodName(nameStart.toShort(), nameEnd.toInt(), (nameEnd - 2).toByte().toShort(), names)
                    // getMethod finds only a public method with two int parameters under the
                    // decoded name; a missing method throws NoSuchMethodException.
                    val found = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionRegistry.methodCache.put(829697117, found)
                    method = found
                }
                (method as Method).invoke(null, *args) as Int
            } catch (error: Throwable) {
                // Method.invoke wraps a helper's own exception in InvocationTargetException, so
                // its cause is rethrown to surface the original error; errors without a cause
                // propagate unchanged.
                throw error.cause ?: error
            }
            // lengthFromTable is 1 or 0 and is also added to the starting index later, shifting
            // the read position by one when the count came from the table.
            val lengthFromTable: Int = if (count == -1) 1 else 0
            if (lengthFromTable != 0) {
                var data: ByteArray? = psData
                if (data != null) {
                    val source = data
                    val size = source.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val value = source[index]
                        // Each byte is mapped through a static one-int helper that returns a Byte,
                        // resolved once under cache key 1939487435.
                        val decodedByte: Byte = try {
                            val args = arrayOf<Any?>(value.toInt())
                            val cached = ReflectionRegistry.methodCache.get(1939487435)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val classId = 1367 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                val globalActionKeyTimeout: Long = ViewConfiguration.getGlobalActionKeyTimeout()
                                val packedPositionForChild: Long = ExpandableListView.getPackedPositionForChild(0, 0)
                                val type = ReflectionRegistry.resolveClass(
                                    classId,
                                    (36842 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                    20 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)
                                ) as Class<*>
                                val nameStart: Byte = 0
                                val nameEnd = (nameStart + 3).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeMethodName(nameStart.toShort(), nameEnd.toInt(), (nameEnd - 3).toByte().toShort(), names)
                                val found = type.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                                ReflectionRegistry.methodCache.put(1939487435, found)
                                method = found
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (error: Throwable) {
                            throw error.cause ?: error
                        }
                        decoded[index] = decodedByte
                        index++
                    }
                    // data now refers to the mapped copy; psData itself is left unchanged.
                    data = decoded
                }
                if (data != null) {
                    val table = psData
                    val indexKey = psEncoder
                    // The same two-int helper used for the count turns dataIndex and psEncoder
                    // into an index into psData.
                    val tableIndex: Int = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = indexKey
                        args[0] = dataIndex
                        val cached = ReflectionRegistry.methodCache.get(829697117)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val type = ReflectionRegistry.resolveClass(
                                1015 - View.resolveSizeAndState(0, 0, 0),
                                (63232 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                                18 - (android.os.Process.myTid() shr 22)
                            ) as Class<*>
                            val nameStart: Byte = 0
                            val nameEnd = (nameStart + 2).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeMethodName(nameStart.toShort(), nameEnd.toInt(), (nameEnd - 2).toByte().toShort(), names)
                            val found = type.getMethod(names[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache.put(829697117, found)
                            method = found
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // toInt keeps the low 32 bits of each XOR and toByte then keeps the low 8
                    // bits, so the sum truncated back to a byte puts count in -128..127.
                    count = ((table[tableIndex].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte()
                            + (psMkSeed.toLong() xor 0x31bdfb14a38c5724L).toInt()).toByte().toInt()
                } else {
                    // The short-table variant truncates to a Short instead, so count falls in
                    // -32768..32767.
                    count = ((sPsBuffer!![dataIndex + (psEncoder.toLong() xor 0x31bdfb14a38c5724L).toInt()].toLong()
                            xor 0x31bdfb14a38c5724L).toInt().toShort()
                            + (psMkSeed.toLong() xor 0x31bdfb14a38c5724L).toInt()).toShort().toInt()
                }
            }
            // A count of zero or below skips decoding altogether, and output[0] then receives an
            // empty string.
            if (count > 0) {
                // The start index combines dataIndex, the count and the key; the loop below reads
                // the table backwards from there.
                state.index = dataIndex + count - 2 + (psEncoder.toLong() xor 0x31bdfb14a38c5724L).toInt() + lengthFromTable
                val maskValue = mask
                val ctorKey = psStrCtor
                // The four-argument static helper receives state, seed, psStrCtor and builder;
                // state.current is appended after the call, so the first character is whatever
                // state holds once it returns.
                val result: Any? = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = ctorKey
                    args[1] = seed
                    args[0] = state
                    val cached = ReflectionRegistry.methodCache.get(-932583381)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val type = ReflectionRegistry.resolveClass(
                            1971 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (22888 + (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                            16777235 + Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val nameStart: Byte = 0
                        val nameEnd: Byte = nameStart
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(nameStart.toShort(), nameEnd.toInt(), nameEnd.toShort(), names)
                        val found = type.getMethod(
                            names[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionRegistry.methodCache.put(-932583381, found)
                        method = found
                    }
                    (method as Method).invoke(null, *args)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var data: ByteArray? = psData
                if (data != null) {
                    val source = data
                    val size = source.size
                    val decoded = ByteArray(size)
                    // Each byte keeps the low 8 bits of its XOR with the 64-bit constant.
                    for (index in 0 until size) {
                        decoded[index] = (source[index].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte()
                    }
                    data = decoded
                }
                // fromBytes is 1 whenever data is non-null, which selects the byte-table branch
                // inside the loop.
                val fromBytes: Int = if (data != null) 1 else 0
                state.position = 1
                // Positions 1 to count-1 add count-1 characters after the first, so a count of 3
                // yields a 3-character string.
                while (state.position < count) {
                    if (fromBytes == 0) {
                        // state.index-- reads the current slot and then steps back one, so
                        // successive characters come from descending table positions.
                        val raw = (sPsBuffer!![state.index--].toLong() xor 0x31bdfb14a38c5724L).toInt().toShort()
                        // Each character is the previous one plus the masked delta: the raw value
                        // plus offset, truncated to a Short, then XORed with mask.
                        state.current = (state.previous.code + ((raw + offset).toShort().toInt() xor maskValue.toInt())).toChar()
                    } else {
                        // This branch reads psData directly rather than the mapped copy and
                        // truncates the delta to a Byte before the XOR.
                        val raw = (psData[state.index--].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte()
                        state.current = (state.previous.code + ((raw + offset).toByte().toInt() xor maskValue.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.position++
                }
            }
            // output[0] is always set, to an empty string if no characters were produced.
            output[0] = builder.toString()
        }

        /**
         * Builds the name of a reflectively called method and stores it in output[0].
         */
        private fun decodeMethodName(first: Short, second: Int, third: Short, output: Array<Any?>) {
            // The name's length is 1 - 2 * first and its first byte value is second plus 108; with
            // first at 0, as in every call here, the name is a single byte.
            var value = second
            var length = 1 - 2 * first
            // position starts at 4 * third + 4 and indexes nameBytes when further bytes are
            // needed.
            var position = 4 * third
            position += 4
            var written = -1
            value += 108
            val source = nameBytes
            val bytes = ByteArray(length)
            // length now holds the last index to fill, so the loop returns once written reaches
            // it.
            length--
            var base = 0
            var step = 0
            var emit: Boolean
            // Without nameBytes the loop starts with an advance step whose increment is the
            // initial position, rather than emitting the first byte right away.
            if (source == null) {
                base = value
                step = position
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    written++
                    bytes[written] = value.toByte()
                    if (written == length) {
                        // This String constructor builds each char from a zero high byte and the
                        // byte's unsigned value, so every character lies in 0..255.
                        output[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    base = value
                    // When more bytes are needed, the next increment is read from nameBytes at the
                    // current position.
                    step = source!![position].toInt()
                    emit = false
                    continue
                }
                // Emit and advance steps alternate: each advance moves to the next table slot and
                // adds the stored increment to the last emitted value.
                position++
                value = base + step
                emit = true
            }
        }
    }
}
