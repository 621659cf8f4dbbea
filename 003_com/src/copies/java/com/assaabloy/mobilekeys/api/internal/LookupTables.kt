/*
 * Holds the logging configuration: LoggerBuilder fills defaults from an Android Context, and build
 * validates them when logging is enabled before wrapping the builder itself in a LookupTables.
 * DefaultLogFormatter turns a timestamp, method, level and content into a log line. It reuses a
 * per-thread Date and per-thread date formatters across calls. Text such as the line pattern, the
 * path suffix and validation messages is produced at runtime by decryptText and decodeText. Those
 * methods resolve helper methods by reflection through RuntimeClasses and keep them in
 * RuntimeClasses.methodCache under fixed integer keys. Two builder getters read their fields
 * through dispatch, which picks a reader from a value mixed out of its integer arguments.
 */
package com.assaabloy.mobilekeys.api.internal

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.RuntimeClasses
import com.protection.strings.CharDecodeState
import com.protection.strings.TeaCipher
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Logging configuration created by [LoggerBuilder.build].
 */
class LookupTables private constructor(@JvmField val config: LoggerBuilder) {
    /**
     * Default [TextResolver] that formats log lines with a timestamp,
     * the process id and the thread id.
     */
    class DefaultLogFormatter : TextResolver {
        /**
         * Per-thread full date-and-time formatter for formatId; SimpleDateFormat keeps mutable
         * state, so each thread gets its own instance instead of sharing one.
         */
        private val dateTimeFormat = LocaleDateFormatHolder()
        /**
         * Per-thread time-of-day formatter used only by encodeId.
         */
        private val timeFormat = PatternDateFormatHolder()
        /**
         * Per-thread Date that both format methods overwrite before formatting, so no Date is
         * allocated per call and threads never see each other's timestamps.
         */
        private val currentDate = DateThreadLocal()

        /**
         * Decoded once per formatter instance and interned; formatId feeds it six arguments in
         * order: formatted date, process id, thread id, method, level, content.
         */
        private val pattern = decryptText(IntArray(0), 18 - Drawable.resolveOpacity(0, 0)).intern()
        /**
         * Formats one log line.
         *
         * @param timestamp moment of the event in milliseconds
         * @return the formatted line
         */
        override fun formatId(
            timestamp: Long,
            method: String?,
            level: String?,
            content: String?
        ): String {
            // Mutates the calling thread's shared Date; its value stays valid only until the next
            // format call on the same thread.
            currentDate.get().time = timestamp
            // Locale.ENGLISH keeps any locale-sensitive conversion in the pattern independent of
            // the device locale.
            return String.format(java.util.Locale.ENGLISH, pattern,
                    dateTimeFormat.get().format(currentDate.get()), Process.myPid(), Process.myTid(),
                    method, level, content)
        }

        /**
         * Formats the time of day of [timestamp] followed by a decoded suffix.
         *
         * @param timestamp moment of the event in milliseconds
         */
        override fun encodeId(timestamp: Long): String {
            currentDate.get().time = timestamp;
            // The time part is zero-padded 24-hour time with milliseconds, e.g. a local time of
            // 9:05:03 and 7 ms gives "09:05:03.007", followed by the decoded suffix.
            return timeFormat.get().format(currentDate.get()) +
                    decryptText(IntArray(0), 4 + View.resolveSizeAndState(0, 0, 0)).intern();
        }

        companion object {
            /**
             * Source of round keys; each entry passes through a reflectively resolved int-to-int
             * method before decryptText uses it.
             */
            private val cipherKeys = IntArray(0)
            /**
             * Byte deltas that memberName adds up to build reflective method names.
             */
            private val memberBytes = ByteArray(0)
            private val memberSeed = 179

            /**
             * Decodes text stored as pairs of cipher blocks; [length] is the
             * number of characters kept from the decoded buffer.
             */
            private fun decryptText(data: IntArray, length: Int): String {
                // The state object carries index, left and right, and is passed to the reflective
                // helpers, which may read or change it.
                val state = TeaCipher()
                val block = CharArray(4)
                // Each input int yields two 16-bit chars, so the output holds twice as many chars
                // as there are ints.
                val result = CharArray(data.size * 2)
                // This first transformed copy only fixes the size of the round-key array
                val sizedKeys = IntArray(cipherKeys.size)
                for (i in cipherKeys.indices) {
                    sizedKeys[i] = try {
                        // A cache hit skips class loading; on a miss the class is loaded and the
                        // method is resolved and stored. The same key is used by the next loop, so
                        // whichever loop runs first fills it.
                        val method = (RuntimeClasses.methodCache[528568524]
                            ?: (RuntimeClasses.load(
                                948 + Process.getGidForName(""),
                                (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                17 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                .also { RuntimeClasses.methodCache[528568524] = it }) as Method
                        method.invoke(null, cipherKeys[i]) as Int
                    } catch (e: Throwable) {
                        // Unwraps the reflection wrapper so the helper's own exception propagates;
                        // if there is no cause, the original is rethrown.
                        throw e.cause ?: e
                    }
                }
                val roundKeys = IntArray(sizedKeys.size)
                val transformedKeys = IntArray(cipherKeys.size)
                for (i in cipherKeys.indices) {
                    transformedKeys[i] = try {
                        val method = (RuntimeClasses.methodCache[528568524]
                            ?: (RuntimeClasses.load(
                                947 + AudioTrack.getMinVolume().compareTo(0.0f),
                                Color.red(0).toChar(),
                                17 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                                .also { RuntimeClasses.methodCache[528568524] = it }) as Method
                        method.invoke(null, cipherKeys[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The working round keys are a copy of the transformed keys, so mixKeys below
                // changes only roundKeys and never transformedKeys.
                System.arraycopy(transformedKeys, 0, roundKeys, 0, roundKeys.size)
                state.index = 0
                // Each block reads data[index] and data[index + 1], so data must have an even
                // length. Nothing in the loop body but the reflective call at its end changes
                // state.index.
                while (state.index < data.size) {
                    // Splits each int into high and low 16-bit halves; the rejoin below restores
                    // the ints exactly, so left and right start as data[index] and data[index +
                    // 1].
                    block[0] = (data[state.index] shr 16).toChar()
                    block[1] = data[state.index].toChar()
                    block[2] = (data[state.index + 1] shr 16).toChar()
                    block[3] = data[state.index + 1].toChar()
                    state.left = (block[0].code shl 16) + block[1].code
                    state.right = (block[2].code shl 16) + block[3].code
                    // mixKeys runs on roundKeys before and after every block, so the key state
                    // depends on all earlier blocks and blocks must be processed in order.
                    TeaCipher.mixKeys(roundKeys)
                    var round = 0
                    // Sixteen rounds use roundKeys[0..15], and keys 16 and 17 are applied after
                    // them, so roundKeys needs at least 18 entries once data is non-empty.
                    while (round < 16) {
                        state.left = state.left xor roundKeys[round]
                        val mixed = TeaCipher.roundFunction(state.left)
                        val next = try {
                            // The round output comes from a reflectively resolved static method
                            // taking state, the mixed value, state and state; its name is built by
                            // memberName from values derived from memberSeed.
                            val method = (RuntimeClasses.methodCache[183925360]
                                ?: run {
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val seed = (memberSeed and 5).toByte()
                                    val offset = (seed - 1).toByte()
                                    (RuntimeClasses.load(
                                        1734 + uptimeMillis.compareTo(0L),
                                        (53799 + elapsedRealtimeNanos.compareTo(0L)).toChar(),
                                        20 + (ViewConfiguration.getTouchSlop() shr 8)
                                    ) as Class<*>).getMethod(
                                        memberName(seed.toShort(), offset.toInt(), offset.toInt()),
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                    ).also { RuntimeClasses.methodCache[183925360] = it }
                                }) as Method
                            method.invoke(null, state, mixed, state, state) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Feistel swap: the old right half becomes left, and the round output
                        // becomes the new right half.
                        state.left = state.right
                        state.right = next
                        round++
                    }
                    // Swaps the halves once more after the last round, then applies the two final
                    // keys.
                    val left = state.left
                    state.left = state.right
                    state.right = left
                    state.right = state.right xor roundKeys[16]
                    state.left = state.left xor roundKeys[17]
                    block[0] = (state.left ushr 16).toChar()
                    block[1] = state.left.toChar()
                    block[2] = (state.right ushr 16).toChar()
                    block[3] = state.right.toChar()
                    TeaCipher.mixKeys(roundKeys)
                    // Four chars per block are written at index * 2, which fits the output only if
                    // index advances by two per block.
                    result[state.index * 2] = block[0]
                    result[state.index * 2 + 1] = block[1]
                    result[state.index * 2 + 2] = block[2]
                    result[state.index * 2 + 3] = block[3]
                    try {
                        val method = (RuntimeClasses.methodCache[1907337408]
                            ?: (RuntimeClasses.load(
                                1424 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                                Color.alpha(0).toChar(),
                                19 - (Process.myPid() shr 22)
                            ) as Class<*>).getMethod(memberName(0, 0, 0), Any::class.java, Any::class.java)
                                .also { RuntimeClasses.methodCache[1907337408] = it }) as Method
                        // Called once per block with state; as nothing else changes state.index,
                        // this call must advance it or the loop never ends.
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Keeps only the first length chars; length above result.size makes the String
                // constructor throw.
                return String(result, 0, length)
            }

            /**
             * Builds a reflective member name from [memberBytes].
             */
            private fun memberName(seed: Short, offset: Int, count: Int): String {
                // Output length is 1 - 3 * count and reading starts at memberBytes[4 - 3 *
                // offset]; with count 0 the name is a single char and memberBytes is not read.
                val length = 1 - 3 * count
                var index = 4 - 3 * offset
                var value = 105 - 8 * seed
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    // The first byte comes from seed, and each later byte is the previous value
                    // plus the next delta; toByte keeps the low 8 bits, and ISO-8859-1 maps each
                    // byte to one char.
                    bytes[position++] = value.toByte()
                    if (position == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    value += memberBytes[index]
                    index++
                }
            }
        }
    }

    /**
     * Collects the settings of a [LookupTables] instance.
     */
    class LoggerBuilder(context: Context) {
        private var context: Context
        private val level: Int
        private val maxFiles: Int
        private val maxFileSize: Long
        private val maxTotalSize: Long
        private var enabled: Boolean
        private val path: String
        private var fileName: String
        private val mode = 0
        /**
         * Set only by build, which installs a DefaultLogFormatter when logging is enabled and none
         * is present.
         */
        var formatter: TextResolver? = null
            private set

        fun getContext(): Context {
            // Reads context through dispatch; the selector computed from these arguments must not
            // be 1, or the result is an Int and the cast throws.
            return dispatch(arrayOf<Any?>(this), 672074815 * -1103098496, -672074815 * -1103098496,
                    System.identityHashCode(this)) as Context
        }

        fun getLevel(): Int {
            return level
        }

        fun getMaxFiles(): Int {
            // Reads maxFiles through dispatch; the selector for these arguments must equal 1 for
            // the Int cast to succeed.
            return dispatch(arrayOf<Any?>(this), -169893955 * -1653558477, 169893955 * -1674600546,
                    System.identityHashCode(this)) as Int
        }

        fun getMaxTotalSize(): Long {
            return maxTotalSize
        }

        fun getFileName(): String {
            return fileName
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun getPath(): String {
            return path
        }

        fun getMode(): Int {
            return mode
        }


        /**
         * Enabling is one-way: no member sets enabled back to false.
         */
        fun enable(): LoggerBuilder {
            enabled = true
            return this
        }

        fun build(): LookupTables {
            // Recomputes the name only when it is null or empty; a name set in init is kept.
            if (TextUtils.isEmpty(fileName)) {
                fileName = LogFileNames.dispatch(arrayOf<Any?>(context), -1603149771 * 2033095529,
                        1603149771 * 2033095529, System.currentTimeMillis().toInt()) as String
            }
            // Validation and the default formatter apply only to enabled builders; a disabled one
            // builds without checks.
            if (enabled) {
                if (formatter == null) {
                    formatter = LookupTables.DefaultLogFormatter()
                }
                require(level >= 0) { decodeText("", 1423 + TextUtils.getOffsetBefore("", 0)).intern() + level }
                // Level 1 requires a positive file count and level 2 a positive total size; other
                // non-negative levels pass unchecked. The defaults (level 1, three files) pass.
                when (level) {
                    1 -> require(maxFiles > 0) { decodeText("", 29789 - TextUtils.getOffsetBefore("", 0)).intern() }
                    2 -> require(maxTotalSize > 0) { decodeText("", 56123 + MeasureSpec.makeMeasureSpec(0, 0)).intern() }
                }
            }
            // Wraps this builder itself, not a copy, so a later enable() on it is visible through
            // config.
            return LookupTables(this)
        }

        init {
            // The file name comes from LogFileNames.dispatch with the context, using the current
            // time truncated to Int as its last argument.
            fileName = LogFileNames.dispatch(arrayOf<Any?>(context), -1603149771 * 2033095529,
                    1603149771 * 2033095529, System.currentTimeMillis().toInt()) as String
            level = 1
            maxFiles = 3
            // 5 * 1024 * 1024 = 5,242,880 bytes, computed in Int and then widened; it fits well
            // within Int range.
            maxFileSize = (5 * 1024 * 1024).toLong()
            // Three files' worth: 3 * 5,242,880 = 15,728,640 bytes.
            maxTotalSize = 3 * maxFileSize
            enabled = false
            // Keeps the application context rather than the caller's, so the builder holds no
            // reference to a possibly shorter-lived component.
            this.context = context.applicationContext
            // Log directory is the app's private files directory plus a decoded suffix.
            path = context.filesDir.toString() + decodeText("", 41256 - TextUtils.lastIndexOf("", '0', 0, 0)).intern()
        }
        companion object {
            /**
             * Combined with a second constant in decodeText to form the XOR mask applied to each
             * decoded value.
             */
            private val textMask = 9045405362661576039L
            private val nameBytes = ByteArray(0)

            private fun readContext(args: Array<Any?>): Any {
                val builder = args[0] as LoggerBuilder
                return builder.context
            }

            private fun readMaxFiles(args: Array<Any?>): Any {
                val builder = args[0] as LoggerBuilder
                return builder.maxFiles
            }

            /**
             * Reads a builder field; the reader is chosen by the sum of [first] and [second].
             */
            @JvmStatic
            fun dispatch(args: Array<Any?>, first: Int, second: Int, salt: Int): Any {
                // Mixes the three ints with bitwise operations and multiplications that wrap on
                // overflow; only the resulting selector decides which field is read.
                val selector = -167 * first + -167 * second +
                        168 * ((first.inv() or second.inv()).inv() or (second.inv() or salt.inv()).inv()) +
                        168 * (first.inv() or second.inv() or salt).inv() +
                        168 * ((first.inv() or salt.inv()).inv() or (first.inv() or second).inv() or
                                (second.inv() or first or salt).inv())
                // Selector 1 reads maxFiles; any other value, including unexpected ones, falls
                // back to the context.
                return when (selector) {
                    1 -> readMaxFiles(args)
                    else -> readContext(args)
                }
            }

            /**
             * Decodes obfuscated text character by character with [key].
             */
            private fun decodeText(text: String, key: Int): String {
                val chars = text.toCharArray()
                val state = CharDecodeState()
                state.key = key
                // The first pass decodes every char into a long; the second pass narrows the longs
                // to chars.
                val values = LongArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val character = chars[state.index]
                    val decoded = try {
                        // Cache hit skips class loading; on a miss the helper is resolved with an
                        // Int and two state parameters and then stored.
                        val method = (RuntimeClasses.methodCache[-63465548]
                            ?: run {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                val elapsedCpuTime = Process.getElapsedCpuTime()
                                (RuntimeClasses.load(
                                    804 + uptimeMillis.compareTo(0L),
                                    (-1 + elapsedCpuTime.compareTo(0L)).toChar(),
                                    42 + MeasureSpec.getSize(0)
                                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                    .also { RuntimeClasses.methodCache[-63465548] = it }
                            }) as Method
                        method.invoke(null, character.code, state, state) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Stores the decoded value at the position captured before the calls, since
                    // the helper that follows may move state.index.
                    values[position] = decoded xor (textMask xor 0x7449db3573d722d2L)
                    try {
                        // This cache key is shared with the second pass, so whichever pass runs
                        // first resolves the method and the other reuses it.
                        val method = (RuntimeClasses.methodCache[-2015424444]
                            ?: (RuntimeClasses.load(
                                1107 + Color.green(0),
                                MeasureSpec.getSize(0).toChar(),
                                18 - View.resolveSizeAndState(0, 0, 0)
                            ) as Class<*>).getMethod(nameFromTable(0, 0, 0), Any::class.java, Any::class.java)
                                .also { RuntimeClasses.methodCache[-2015424444] = it }) as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val output = CharArray(values.size)
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits of each decoded long.
                    output[state.index] = values[state.index].toInt().toChar()
                    try {
                        val method = (RuntimeClasses.methodCache[-2015424444]
                            ?: run {
                                val classIndex = 1106 - TextUtils.indexOf("", '0', 0)
                                val threadTime = SystemClock.currentThreadTimeMillis()
                                (RuntimeClasses.load(
                                    classIndex,
                                    (-1 + threadTime.compareTo(-1L)).toChar(),
                                    16777234 + Color.rgb(0, 0, 0)
                                ) as Class<*>).getMethod(nameFromTable(0, 0, 0), Any::class.java, Any::class.java)
                                    .also { RuntimeClasses.methodCache[-2015424444] = it }
                            }) as Method
                        method.invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                return String(output)
            }

            /**
             * Builds a reflective member name from [nameBytes].
             */
            private fun nameFromTable(seed: Short, offset: Int, count: Short): String {
                // Output length is 4 * count + 1 and reading starts at nameBytes[4 - 2 * offset];
                // each byte after the first is the previous value minus the next delta, and with
                // count 0 nameBytes is not read.
                val length = 4 * count + 1
                var index = 4 - 2 * offset
                var value = 2 * seed + 67
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    bytes[position] = value.toByte()
                    if (++position == length) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    value -= nameBytes[index]
                    index++
                }
            }
        }
    }

    /**
     * Lazily creates one time-of-day formatter per thread on first get().
     */
    private class PatternDateFormatHolder() : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm:ss.SSS", Locale.ENGLISH)
        }
    }

    /**
     * Lazily creates one full date-and-time formatter per thread on first get().
     */
    private class LocaleDateFormatHolder() : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    Locale.ENGLISH
            )
        }
    }

    private class DateThreadLocal : ThreadLocal<Date>() {
        override fun initialValue(): Date {
            // Starts at the creation time, but formatId and encodeId always overwrite it before
            // formatting.
            return Date()
        }
    }
}
