/*
 * Builds a logger configuration and formats log lines for it. A FileLogger can only be made
 * through Builder.build, which fills in defaults (the app name as file prefix, a
 * TimestampFormatter when enabled) and checks the file mode before wrapping the builder as config.
 * The roll prefix, storage path suffix, error messages and line template are not kept as literals.
 * Each companion's decode rebuilds them at runtime by calling two static methods that are found by
 * reflection through ClassResolver and cached in its shared methodCache under fixed integer keys.
 * The outer companion's dispatch returns a logger's config from an argument array.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.strings.cipher.DecodeState
import com.strings.cipher.loader.ClassResolver
import java.lang.reflect.Method
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The private constructor leaves Builder.build as the only way to get an instance. The builder is
 * kept by reference, so calling its chaining methods after build still changes this logger's
 * config.
 */
class FileLogger private constructor(val config: Builder) {

    /**
     * The constructor already resolves the app name, application context, roll prefix and storage
     * path. Only the limits and flags are left to the chaining methods, each of which mutates this
     * instance and returns it.
     */
    class Builder(context: Context) {

        /**
         * Holds the application context, not the context passed in, so a builder or logger kept
         * for a long time holds only the application-wide context; build reads it again to
         * recompute the prefix.
         */
        val appContext: Context
        /**
         * A val with no setter, so every builder and every logger built from it carries this
         * discarding sink.
         */
        val sink: MessageSink = NoOpSink()
        /**
         * Stays null until build runs on an enabled builder, which installs a TimestampFormatter;
         * a disabled builder leaves it null.
         */
        var formatter: LogFormatter? = null
            private set
        var filePrefix: String
            private set
        /**
         * Starts at 0 and is written only by resetFileCount.
         */
        var fileCount: Int = 0
            private set
        var enabled: Boolean = false
            private set
        /**
         * Selects the check build runs: a negative value is rejected, 1 checks maxFileCount, 2
         * checks perDeviceLimit, and any other value passes unchecked.
         */
        var allowedFiles: Int = 1
            private set
        val maxFileCount: Int = 3
        /**
         * 5L * 1024 * 1024 = 5,242,880 bytes; the Long first operand keeps the product in Long
         * arithmetic.
         */
        private var maxFileSize: Long = 5L * 1024 * 1024
        /**
         * 15L * 1024 * 1024 = 15,728,640 bytes, three times the default file size; build rejects a
         * value of zero or less only in mode 2.
         */
        var perDeviceLimit: Long = 15L * 1024 * 1024
            private set
        val rollPrefix: String
        val path: String

        /**
         * Every val without an initializer must be assigned here; decode needs no context, so
         * rollPrefix can be built before appContext is set.
         */
        init {
            this.filePrefix = LogUtils.getAppName(context)
            val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // decode takes the encoded source, a reverse flag, a per-character offset, the output
            // length and a left rotation; each numeric argument is a constant adjusted by a
            // runtime-derived term.
            this.rollPrefix = decode(
                "",
                true,
                95 + (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1),
                35 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                1 - KeyEvent.normalizeMetaState(0)
            )
            this.appContext = context.applicationContext
            // The app-private files directory as a string; path below joins it to the decoded
            // suffix with no separator added here.
            val deviceDir = context.filesDir.toString()
            val deviceDir2 = decode(
                "",
                true,
                105 + Color.alpha(0),
                18 - (android.os.Process.myTid() shr 22),
                10 - KeyEvent.getModifierMetaStateMask().toByte()
            )
            this.path = "$deviceDir$deviceDir2"
        }

        /**
         * Restores the 5,242,880-byte default, undoing any change to maxFileSize.
         */
        fun withDefaultFileSize(): Builder {
            maxFileSize = 5L * 1024 * 1024
            return this
        }

        /**
         * Restores the 15,728,640-byte limit, which build checks only in mode 2.
         */
        fun withDefaultTotalSize(): Builder {
            perDeviceLimit = 15L * 1024 * 1024
            return this
        }

        /**
         * The only writer of fileCount.
         */
        fun resetFileCount(): Builder {
            fileCount = 0
            return this
        }

        /**
         * Sets mode 1, which makes build require a positive maxFileCount.
         */
        fun useSingleBackup(): Builder {
            allowedFiles = 1
            return this
        }

        /**
         * Only an enabled builder gets the default formatter and the mode checks in build; a
         * disabled one builds with none of them.
         */
        fun enable(): Builder {
            enabled = true
            return this
        }

        /**
         * Fills in defaults, then validates only when enabled. A failed check throws
         * IllegalArgumentException with a decoded message, and no logger is returned.
         */
        fun build(): FileLogger {
            // filePrefix is declared non-null, so in practice this catches an empty name from
            // getAppName and asks again through the application context.
            if (filePrefix.isNullOrEmpty()) {
                filePrefix = LogUtils.getAppName(appContext)
            }
            if (enabled) {
                if (formatter == null) {
                    formatter = TimestampFormatter()
                }
                when {
                    // The message is the decoded text followed directly by the value, so mode -1
                    // ends in "-1".
                    allowedFiles < 0 -> {
                        val deviceDir2 = decode(
                            "",
                            false,
                            98 - TextUtils.lastIndexOf("", '0', 0),
                            26 + ExpandableListView.getPackedPositionType(0L),
                            23 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        )
                        throw IllegalArgumentException(
                            "$deviceDir2$allowedFiles"
                        )
                    }
                    // Mode 1 needs at least one file; maxFileCount is a val set to 3.
                    allowedFiles == 1 -> {
                        if (maxFileCount <= 0) {
                            val deviceDir2 = decode(
                                "",
                                false,
                                88 + (KeyEvent.getMaxKeyCode() shr 16),
                                25 - TextUtils.indexOf("", '0'),
                                3 - (ViewConfiguration.getTouchSlop() shr 8)
                            )
                            throw IllegalArgumentException(deviceDir2)
                        }
                    }
                    // Mode 2 needs a positive total limit, which withDefaultTotalSize restores.
                    allowedFiles == 2 -> {
                        if (perDeviceLimit <= 0) {
                            val deviceDir2 = decode(
                                "",
                                true,
                                89 + (ViewConfiguration.getTapTimeout() shr 16),
                                26 + TextUtils.indexOf("", ""),
                                11 - TextUtils.indexOf("", "", 0)
                            )
                            throw IllegalArgumentException(deviceDir2)
                        }
                    }
                }
            }
            return FileLogger(this)
        }

        /**
         * Private helpers for the builder's encoded strings. The cache keys match those in
         * TimestampFormatter's companion, so a method resolved by either companion is reused by
         * the other.
         */
        private companion object {
            private const val CIPHER_KEY = -1058166170
            /**
             * Non-null, so methodName starts by emitting; only a name longer than one character
             * would read from it.
             */
            private var methodNameBytes: ByteArray? = byteArrayOf()
            private var nameSeed = 14

            // Rebuilds an encoded string: shifts and mixes each char, then optionally rotates and reverses the result.
            private fun decode(source: String, reverse: Boolean, offset: Int, length: Int, rotation: Int): String {
                // Each output character is the source character plus offset, passed through a
                // reflected (int, int) -> char method with CIPHER_KEY. The whole array is then
                // optionally rotated left and reversed.
                val chars = source.toCharArray()
                val state = DecodeState()
                var out = CharArray(length)
                state.index = 0
                // Nothing in this loop increments state.index directly; it depends on advance
                // moving the index forward to finish.
                while (state.index < length) {
                    state.current = chars[state.index]
                    // The sum is cut to 16 bits by toChar, so an offset that overflows a char
                    // wraps around.
                    out[state.index] = (offset + state.current.code).toChar()
                    val position = state.index
                    val mixed: Char
                    try {
                        // On a cache miss the owner class is resolved once, and its (int, int)
                        // method is looked up and stored; later calls from either companion skip
                        // the lookup.
                        var method = ClassResolver.methodCache.get(1448468136)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val owner = ClassResolver.resolve(
                                27 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (29743 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                                996 + Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(0, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(1448468136, method)
                        }
                        // A static call, so the receiver is null; the result must be a Char or the
                        // cast throws.
                        mixed = (method as Method).invoke(null, out[position].code, CIPHER_KEY) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception in InvocationTargetException.
                        // Rethrowing the cause surfaces the real error, or the original throwable
                        // if there is no cause.
                        throw e.cause ?: e
                    }
                    out[position] = mixed
                    // The lambda runs only when advance finds the cache empty.
                    advance(state) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        ClassResolver.resolve(
                            19 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (8477 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                            1023 - TextUtils.getCapsMode("", 0, 0)
                        )
                    }
                }
                // Rotates left by rotation: with length 5 and shift 2, "abcde" becomes "cdeab".
                // The first two arraycopy calls move the head to the tail and the rest to the
                // front.
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    System.arraycopy(out, 0, copy, 0, length)
                    System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, out, 0, length - state.shift)
                }
                // Reverses the rotated result, so "cdeab" becomes "baedc"; rotation is always
                // applied before reversal.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = out[length - state.index - 1]
                        advance(state) {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            ClassResolver.resolve(
                                19 - (KeyEvent.getMaxKeyCode() shr 16),
                                (8477 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                                1024 + TextUtils.indexOf("", '0')
                            )
                        }
                    }
                    out = reversed
                }
                return String(out)
            }

            // Moves the decode state on by a method looked up once and cached.
            private fun advance(state: DecodeState, resolveOwner: () -> Any?) {
                try {
                    var method = ClassResolver.methodCache.get(1200782592)
                    if (method == null) {
                        // On a miss, the owner class comes from the caller's lambda and must be a
                        // Class, or the cast throws.
                        val owner = resolveOwner() as Class<*>
                        method = owner.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(1200782592, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            /**
             * Emits length = 4 * count + 1 bytes. It starts with 108 - start, and each later byte
             * is the previous value minus data[position], with position advancing after each step.
             * With count 0 the length is 1, so only the first byte is written and data is never
             * read.
             */
            private fun methodName(count: Byte, start: Int, offset: Int): String {
                var index = 0
                val length = 4 * count + 1
                val data = methodNameBytes
                var value = 108 - start
                var position = 3 * offset + 4
                val out = ByteArray(length)
                var previous = 0
                var delta = 0
                var emit: Boolean
                // A null table starts in the subtraction step instead of the emit step.
                if (data == null) {
                    previous = length
                    delta = position
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        out[index++] = value.toByte()
                        if (index == length) {
                            // Masking each byte to 0..255 maps it to a character in that range.
                            return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                        }
                        previous = value
                        delta = data!![position].toInt()
                        emit = false
                        continue
                    }
                    value = previous - delta
                    position++
                    emit = true
                }
            }
        }
    }

    /**
     * Builds a log line from a time, the process and thread ids, and three caller strings, using a
     * template decoded once per instance.
     */
    class TimestampFormatter : LogFormatter {

        /**
         * SimpleDateFormat keeps mutable state, so each thread gets its own instance and threads
         * do not share one.
         */
        private val dateCache = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat("", Locale.ENGLISH)
            }
        }

        private val timestamp = object : ThreadLocal<SimpleDateFormat>() {
            override fun initialValue(): SimpleDateFormat {
                return SimpleDateFormat("", Locale.ENGLISH)
            }
        }

        /**
         * Each thread reuses one Date, which is overwritten on every call instead of being
         * allocated again.
         */
        private val date = object : ThreadLocal<Date>() {
            override fun initialValue(): Date {
                return Date()
            }
        }

        /**
         * Used as a String.format pattern that takes six arguments in the order given in
         * formatEvent.
         */
        private val lineTemplate: String

        init {
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            lineTemplate = decode(
                "",
                true,
                63 - (ViewConfiguration.getLongPressTimeout() shr 16),
                19 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                9 - MotionEvent.axisFromString("")
            )
        }

        /**
         * Sets the thread's Date to timeMillis, formats it with the event formatter, and fills the
         * template with it, the process id, the thread id, payload, type and locale.
         */
        override fun formatEvent(
            timeMillis: Long,
            payload: String?,
            type: String?,
            locale: String?
        ): String {
            val format = date.get()!!
            format.time = timeMillis
            val device = dateCache.get()!!.format(format)
            // Despite its name, this holds the process id, and deviceName below holds the thread
            // id.
            val level = android.os.Process.myPid()
            val deviceName = android.os.Process.myTid()
            val data: Array<out Any?> = arrayOf(
                device,
                level,
                deviceName,
                payload,
                type,
                locale
            )
            // Locale.ENGLISH fixes how numbers are rendered, whatever the device's default locale.
            return String.format(
                Locale.ENGLISH,
                lineTemplate,
                *data
            )
        }

        /**
         * Uses the second thread-local formatter and appends a freshly decoded suffix on every
         * call.
         */
        override fun formatTimestamp(timeMillis: Long): String {
            val format = date.get()!!
            format.time = timeMillis
            val device = timestamp.get()!!.format(format)
            val deviceDir = decode(
                "",
                false,
                45 + AndroidCharacter.getMirror('0').code,
                4 + (android.os.Process.myPid() shr 22),
                1 - (ViewConfiguration.getWindowTouchSlop() shr 8)
            )
            return "$device$deviceDir"
        }

        /**
         * Mirrors the builder's helpers but with its own key, nameSeed and name arithmetic; the
         * cache keys are the same, so resolved methods are shared.
         */
        private companion object {
            private const val CIPHER_KEY = -1058166171
            private var methodNameBytes: ByteArray? = byteArrayOf()
            private var nameSeed = 43

            // Rebuilds an encoded string: shifts and mixes each char, then optionally rotates and reverses the result.
            private fun decode(source: String, reverse: Boolean, offset: Int, length: Int, rotation: Int): String {
                val chars = source.toCharArray()
                val state = DecodeState()
                var out = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    state.current = chars[state.index]
                    out[state.index] = (offset + state.current.code).toChar()
                    val position = state.index
                    val mixed: Char
                    try {
                        var method = ClassResolver.methodCache.get(1448468136)
                        if (method == null) {
                            val owner = ClassResolver.resolve(
                                27 - TextUtils.indexOf("", "", 0),
                                (29743 + View.combineMeasuredStates(0, 0)).toChar(),
                                995 - ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>
                            method = owner.getMethod(
                                methodName(0, -1, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ClassResolver.methodCache.put(1448468136, method)
                        }
                        mixed = (method as Method).invoke(null, out[position].code, CIPHER_KEY) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    out[position] = mixed
                    advance(state) {
                        ClassResolver.resolve(
                            19 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (8476 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                            -16776193 - Color.rgb(0, 0, 0)
                        )
                    }
                }
                if (rotation > 0) {
                    state.shift = rotation
                    val copy = CharArray(length)
                    System.arraycopy(out, 0, copy, 0, length)
                    System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                    System.arraycopy(copy, state.shift, out, 0, length - state.shift)
                }
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = out[length - state.index - 1]
                        advance(state) {
                            ClassResolver.resolve(
                                19 - (android.os.Process.myPid() shr 22),
                                (8477 + MotionEvent.axisFromString("")).toChar(),
                                1023 - (ViewConfiguration.getTouchSlop() shr 8)
                            )
                        }
                    }
                    out = reversed
                }
                return String(out)
            }

            // Moves the decode state on by a method looked up once and cached.
            private fun advance(state: DecodeState, resolveOwner: () -> Any?) {
                try {
                    var method = ClassResolver.methodCache.get(1200782592)
                    if (method == null) {
                        val owner = resolveOwner() as Class<*>
                        // nameSeed is 43, and 43 and 5 = 1, so seed is 1, negated is -1 and count
                        // is 0. methodName then emits a single byte with value 108 - 1 = 107.
                        val seed = (nameSeed and 5).toByte()
                        val negated = (-seed).toByte()
                        method = owner.getMethod(
                            methodName(seed.toShort(), negated.toInt(), (negated + 1).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ClassResolver.methodCache.put(1200782592, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            /**
             * Like the builder's version, this emits 4 * count + 1 bytes, but each step adds
             * data[position] instead of subtracting. position advances before the read, so the
             * first delta comes from start + 5.
             */
            private fun methodName(first: Short, start: Int, count: Byte): String {
                val length = 4 * count + 1
                var index = 0
                val data = methodNameBytes
                var position = start + 4
                var value = 108 - first
                val out = ByteArray(length)
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (data == null) {
                    previous = value
                    delta = position
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        position++
                        out[index++] = value.toByte()
                        if (index == length) {
                            return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                        }
                        previous = value
                        delta = data!![position].toInt()
                        emit = false
                        continue
                    }
                    // Adds the delta to the previous value; the byte is truncated on the next
                    // emit.
                    value = previous + delta
                    emit = true
                }
            }
        }
    }

    /**
     * Discards every message at every level; it is the builder's fixed sink.
     */
    class NoOpSink : MessageSink {
        override fun trace(message: String?) {}
        override fun debug(message: String?) {}
        override fun info(message: String?) {}
        override fun warn(message: String?) {}
        override fun error(message: String?) {}
    }

    /**
     * dispatch reads none of op, arg or seed. An empty array fails the index, and a null or
     * non-FileLogger first element fails the cast.
     */
    companion object {
        // Every selector reads the configuration of args[0]
        @JvmStatic
        fun dispatch(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any? = (args[0] as FileLogger).config
    }
}
