/*
 * Builds statistics events that pair a category code with an error-code name, choosing the event's
 * category from the error code. Both constructors pass the resolved category and two key/value
 * pairs to BasicEvent; the pair keys, and the name in the second constructor, are produced at
 * runtime by decodeChars. ErrorCodeResolver turns an error code into a StatisticsEvent2.Category,
 * sending codes above defaultValue to OTHER and looking up the rest by enum name. Helper methods
 * are found through ClassLookup and invoked reflectively. They are cached in
 * ClassLookup.methodCache by integer key, so each lookup lambda runs only when its key is missing.
 * The companion's init block runs before its decoded keys are computed, so the tables and flags
 * are in place first.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ClassLookup
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.decoding.support.DecodeContext
import com.decoding.support.DecodeState
import java.lang.reflect.Method
import kotlin.math.sign

// Two's-complement form of 0xd6d35beeb685e1d4
private const val MASK = -0x292ca411497a1e2cL

// Reflective lookups are cached by key in ClassLookup.methodCache
private fun cachedMethod(key: Int, lookup: () -> Method): Method {
    // Returns the Method stored under this key. On a miss it runs the lookup and stores the
    // result, so later calls with the same key skip the reflective search.
    val cached = ClassLookup.methodCache.get(key)
    if (cached != null) {
        return cached as Method
    }
    val method = lookup()
    ClassLookup.methodCache.put(key, method)
    return method
}

private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
    // Invokes the cached method with a null receiver, so it must be static. Reflection wraps a
    // thrown exception in one whose cause is the original, so rethrowing the cause surfaces the
    // invoked method's own error; a failure with no cause is rethrown unchanged.
    try {
        return cachedMethod(key, lookup).invoke(null, *args)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

/**
 * Statistics event carrying a category code and the name of an error code.
 */
class ApduSessionRunner : BasicEvent {
    /**
     * The category comes from errCode, while categoryCode is stored separately under keyCode, so
     * the two codes may differ. The enum constant's name is stored under keyName.
     */
    constructor(categoryCode: Int, errCode: Int, errName: InternalErrorCode) : super(
        ErrorCodeResolver.resolveCategory(errCode),
        keyCode to categoryCode, keyName to errName.name
    )

    /**
     * Like the first constructor, but the name is decoded rather than taken from an enum. The
     * symbol index is 127 whenever the key repeat timeout is below 65536 ms, since shr 16 then
     * yields 0. Because javaClass is non-null, decodeChars can take its byte path.
     */
    constructor(category: Int, errCode: Int) : super(
        ErrorCodeResolver.resolveCategory(errCode),
        keyCode to category,
        keyName to decodeChars(null, 127 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), null, "").intern()
    )

    /**
     * The private no-arg constructor plus the Byte overload let the outer companion instantiate
     * this class, which forces this companion's static setup to run.
     */
    class ErrorCodeResolver private constructor() {
        constructor(marker: Byte) : this()

        companion object {
            private var byteTable: ByteArray = byteArrayOf()
            private var byteCount: Int = 0
            private const val key1 = 1140946761
            private const val key2 = -1232739843
            private const val key3 = -1687379926
            // decodeString reads from bytes when it is non-null and falls back to shorts
            // otherwise. Only bytes is assigned here, so shorts stays null.
            private var bytes: ByteArray? = null
            private var shorts: ShortArray? = null

            // initByteTable runs before initFields, and both run before any decode call made
            // through resolveCategory.
            init {
                initByteTable()
                initFields()
            }

            private fun initFields() {
                bytes = byteArrayOf()
            }

            private fun initByteTable() {
                byteTable = byteArrayOf()
                byteCount = 9
            }

            // Any code greater than defaultValue (2) maps to OTHER, so 5 gives OTHER. Other codes,
            // including negative ones, become an enum name made of a decoded prefix plus the
            // code's decimal text: 1 appends "1" and -1 appends "-1". Enum valueOf throws
            // IllegalArgumentException if no constant has that name. The thread-priority term
            // (priority + 20) shr 6 is 0 for priorities from -20 to 19.
            private fun lookupCategory(appId: Int): StatisticsEvent2.Category {
                return if (appId > ApduSessionRunner.defaultValue) {
                    StatisticsEvent2.Category.OTHER
                } else {
                    StatisticsEvent2.Category.valueOf(
                        decodeString(
                            View.getDefaultSize(0, 0).toByte(),
                            -770261419 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (-1 - TextUtils.lastIndexOf("", '0')).toShort(),
                            226191715 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            -31 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                        ).intern() + appId
                    )
                }
            }

            // Public static entry point used by both outer constructors before BasicEvent's
            // constructor runs.
            @JvmStatic
            fun resolveCategory(errorCode: Int): StatisticsEvent2.Category {
                return lookupCategory(errorCode)
            }

            // Produces a string one character at a time. The first character comes from a
            // reflective call, and each later one is the previous character plus a decoded delta.
            // The length comes from a reflective call, or from the tables when that call returns
            // -1. A length of zero or less yields an empty string.
            private fun decodeString(xorKey: Byte, seedOffset: Int, shift: Short, tableIndex: Int, lengthIndex: Int): String {
                val context = DecodeContext()
                val builder = StringBuilder()
                // A result of -1 means the length has to be read from the tables
                var length = invokeCached(1387733312, {
                    val timeout = ViewConfiguration.getZoomControlsTimeout()
                    (ClassLookup.resolveClass(
                        MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                        941 + TextUtils.lastIndexOf("", '0', 0),
                        17 - timeout.sign
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, lengthIndex, key2) as Int
                val fromTable = length == -1
                if (fromTable) {
                    // Copies bytes element by element through a reflective byte transform. The
                    // copy only decides which branch computes the length; the length itself is
                    // read from the untransformed array.
                    var table = bytes
                    if (table != null) {
                        val source = table
                        val copy = ByteArray(source.size)
                        for (index in source.indices) {
                            copy[index] = invokeCached(42343022, {
                                val cpuTime = Process.getElapsedCpuTime()
                                val owner = ClassLookup.resolveClass(
                                    (31442 + cpuTime.sign).toChar(),
                                    1804 + MeasureSpec.getMode(0),
                                    19 + (Process.myPid() shr 22)
                                ) as Class<*>
                                owner.getMethod(decodeByteString(0, 0, 0), Int::class.javaPrimitiveType)
                            }, source[index].toInt()) as Byte
                        }
                        table = copy
                    }
                    // In both branches, the stored element's low bits are XORed with MASK, then
                    // the truncated key2 ^ MASK is added. The sum is narrowed back to byte or
                    // short, so the length can wrap to a negative value and produce no output.
                    length = if (table != null) {
                        val original = bytes!!
                        val position = invokeCached(1387733312, {
                            (ClassLookup.resolveClass(
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                                939 - ExpandableListView.getPackedPositionChild(0L),
                                16 + ((Process.getThreadPriority(0) + 20) shr 6)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }, tableIndex, key1) as Int
                        ((original[position].toLong() xor MASK).toInt().toByte() +
                                (key2.toLong() xor MASK).toInt()).toByte().toInt()
                    } else {
                        ((shorts!![tableIndex + (key1.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                                (key2.toLong() xor MASK).toInt()).toShort().toInt()
                    }
                }
                if (length > 0) {
                    // Reading goes backwards from this index: the loop post-decrements position
                    // for every character after the first.
                    context.position = tableIndex + length - 2 + (key1.toLong() xor MASK).toInt() + (if (fromTable) 1 else 0)
                    // The reflective call receives the context and the builder and returns a
                    // builder. context.current is then appended to it as the first character and
                    // becomes the base for the next delta.
                    val appended = invokeCached(931731501, {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ClassLookup.resolveClass(
                            (1 - timeout.sign).toChar(),
                            586 + View.combineMeasuredStates(0, 0),
                            54 - MeasureSpec.getSize(0)
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Any::class.java
                        )
                    }, context, seedOffset, key3, builder) as StringBuilder
                    appended.append(context.current)
                    context.previous = context.current
                    // This XORed copy is only tested for null. useBytes depends solely on whether
                    // bytes is non-null, and the loop reads bytes directly.
                    var converted = bytes
                    if (converted != null) {
                        val source = converted
                        val copy = ByteArray(source.size)
                        for (index in source.indices) {
                            copy[index] = (source[index].toLong() xor MASK).toInt().toByte()
                        }
                        converted = copy
                    }
                    val useBytes = converted != null
                    context.count = 1
                    // Each character equals the previous character's code plus ((value + shift)
                    // narrowed, XOR xorKey). For example, previous 'A' (65), with value + shift =
                    // 2 and xorKey 0, gives 67, which is 'C'. The count starts at 1 because the
                    // first character is already written.
                    while (context.count < length) {
                        if (!useBytes) {
                            val value = (shorts!![context.position--].toLong() xor MASK).toInt().toShort()
                            context.current = (context.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (bytes!![context.position--].toLong() xor MASK).toInt().toByte()
                            context.current = (context.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        }
                        builder.append(context.current)
                        context.previous = context.current
                        context.count++
                    }
                }
                return builder.toString()
            }

            // Writes size = 1 - 2 * lengthSeed bytes. Each byte after the first adds the next
            // table entry to the running value, and ISO-8859-1 turns each byte into one character.
            // With all seeds 0 the size is 1, so it returns after the first write without reading
            // the table.
            private fun decodeByteString(indexSeed: Int, lengthSeed: Int, valueSeed: Int): String {
                var current = 118 - 3 * valueSeed
                var index = 3 - 2 * indexSeed
                val table = byteTable
                val size = 1 - 2 * lengthSeed
                val out = ByteArray(size)
                val last = size - 1
                var position = 0
                while (true) {
                    out[position] = current.toByte()
                    val written = position
                    index++
                    position++
                    if (written == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    current += table[index]
                }
            }
        }
    }

    /**
     * Kotlin runs this init block and these property initializers in the order written.
     * initByteTable, initFields and the nested class's setup therefore finish before keyCode and
     * keyName are decoded.
     */
    companion object {
        private var byteTable: ByteArray = byteArrayOf()
        private var byteCount: Int = 0
        private var charTable: CharArray = charArrayOf()
        /**
         * Passed to a reflective method whose result is subtracted from every decoded character in
         * decodeChars.
         */
        private var seed = 0
        /**
         * These flags choose decodeChars' input path. initFields sets both true, which selects the
         * javaClass byte path.
         */
        private var ready = false
        private var initialized = false

        init {
            initByteTable()
            initFields()
            ErrorCodeResolver(0)
        }

        /**
         * For thread ids below 2^22, myTid() shr 22 is 0, so the symbol index is 127. In keyName,
         * combineMeasuredStates(0, 0) is 0, so its index is also 127.
         */
        private val keyCode: String = decodeChars(null, 127 - (Process.myTid() shr 22), null, "").intern()
        private val keyName: String = decodeChars(null, 127 + View.combineMeasuredStates(0, 0), null, "").intern()
        private const val defaultCategory = 2

        /**
         * Threshold used by lookupCategory: codes above this value become OTHER.
         */
        @JvmStatic
        val defaultValue: Int
            get() = defaultCategory

        private fun initFields() {
            charTable = charArrayOf()
            seed = -834329690
            ready = true
            initialized = true
        }

        private fun initByteTable() {
            byteTable = byteArrayOf()
            byteCount = 20
        }

        /**
         * Has three paths. When initialized is false, ready selects the characters of name, and
         * otherwise it selects the values array. When initialized is true, the bytes of javaClass
         * are used. In each path, output character i comes from input element length - 1 - i, so
         * the input is read reversed. The char paths subtract symbolIndex from the table index,
         * while the byte path adds it.
         */
        private fun decodeChars(
            values: IntArray?,
            symbolIndex: Int,
            name: String?,
            javaClass: String?
        ): String {
            val bs: ByteArray? = if (javaClass != null) (javaClass as java.lang.String).getBytes("") else null
            val cs: CharArray? = name?.toCharArray()
            val state = DecodeState()

            // cs1 is charTable with each character passed through a reflective transform. It is
            // rebuilt on every call.
            val source = charTable
            val cs1 = CharArray(source.size)
            for (i in source.indices) {
                cs1[i] = invokeCached(729814081, {
                    (ClassLookup.resolveClass(
                        TextUtils.getTrimmedLength("").toChar(),
                        479 + Drawable.resolveOpacity(0, 0),
                        53 - TextUtils.getOffsetBefore("", 0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                }, source[i].code) as Char
            }

            val key = invokeCached(1603121196, {
                val nanos = SystemClock.elapsedRealtimeNanos()
                val owner = ClassLookup.resolveClass(
                    (52142 + nanos.sign).toChar(),
                    1736 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                    20 - Color.red(0)
                ) as Class<*>
                owner.getMethod(decodeBytes(0, 0, 0), Int::class.javaPrimitiveType)
            }, seed) as Int

            if (!initialized) {
                if (ready) {
                    val chars = cs!!
                    state.length = chars.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // With length 3, result[0] takes its table index from chars[2], and
                        // result[2] from chars[0]. The subtracted key is the reflective result
                        // computed from seed.
                        result[state.index] = (cs1[chars[state.length - 1 - state.index].code - symbolIndex].code - key).toChar()
                        // Advances the state's index
                        invokeCached(-547433537, {
                            (ClassLookup.resolveClass(
                                (1 + MotionEvent.axisFromString("")).toChar(),
                                90 + TextUtils.indexOf("", '0'),
                                47 - Drawable.resolveOpacity(0, 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        }, state, state)
                    }
                    return String(result)
                }
                val ints = values!!
                state.length = ints.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] = (cs1[ints[state.length - 1 - state.index] - symbolIndex].code - key).toChar()
                    state.index++
                }
                return String(result)
            }

            // Bytes are signed, so adding symbolIndex keeps negative bytes in range: byte -100
            // with index 127 selects cs1[27].
            val input = bs!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] = (cs1[input[state.length - 1 - state.index] + symbolIndex].code - key).toChar()
                // Advances the state's index
                invokeCached(-547433537, {
                    (ClassLookup.resolveClass(
                        (Process.myTid() shr 22).toChar(),
                        88 - KeyEvent.getModifierMetaStateMask().toByte(),
                        47 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                }, state, state)
            }
            return String(result)
        }

        /**
         * Same pattern as decodeByteString, but the size is 1 - 3 * values and the starting table
         * index steps by 4 per byteIndex. With all arguments 0 it writes one byte and returns
         * before reading the table.
         */
        private fun decodeBytes(values: Int, byteIndex: Int, length: Int): String {
            var current = 76 - 2 * length
            var index = 3 - 4 * byteIndex
            val table = byteTable
            val size = 1 - 3 * values
            val bs = ByteArray(size)
            var written = 0
            while (true) {
                bs[written++] = current.toByte()
                index++
                if (written == size) {
                    return String(bs, Charsets.ISO_8859_1)
                }
                current += table[index]
            }
        }
    }
}
