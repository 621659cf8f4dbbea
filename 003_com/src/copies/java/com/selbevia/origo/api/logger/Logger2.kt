/*
 * Builds a file logger's settings and formats its log lines. LoggerBuilder fills in defaults,
 * checks them in build only when logging is enabled, and passes itself to Logger2, which just
 * hands it back through getBuilder. DefaultFormatter turns a millisecond time and request fields
 * into text using per-thread date holders, and DefaultWriter sends every level to
 * LogFileUtils.write. Fixed texts such as the file name, the path suffix and the error messages
 * are decoded at run time by routines whose helper methods are found by reflection and cached in
 * invokeCached.
 */
package com.selbevia.origo.api.logger

import android.content.Context
import android.os.Process
import com.guard.strings.ByteCursor
import com.guard.strings.CharCursor
import com.guard.strings.reflect.ClassResolver
import java.lang.reflect.Method
import java.util.Locale

class Logger2 private constructor(private val builder: LoggerBuilder) {
    /**
     * Secondary constructor that build uses, always passing 0; the marker byte is not stored, so
     * every Logger2 holds only its builder.
     */
    constructor(builder: LoggerBuilder, marker: Byte) : this(builder)

    class DefaultFormatter : ReportFormatter {
        // Each thread has its own format and date holder, so concurrent calls never share one
        // formatter instance or the mutable date.
        private val dateFormat = PatternDateFormatThreadLocal()
        private val timeFormat = DateFormatThreadLocal()
        private val dateHolder = DateThreadLocal()
        // Decoded once per formatter and used as the String.format pattern in formatReport, which
        // supplies six arguments in order: formatted date, pid, tid, requestId, status, reason.
        private val messageTemplate = decodeChars(null, 127, null, "").intern()

        override fun formatTimestamp(millis: Long): String {
            // The shared per-thread date is set to the new time before formatting, so the result
            // always reflects this call's millis. The suffix appended on the return line is
            // decoded again on every call.
            dateHolder.get()!!.time = millis
            return timeFormat.get()!!.format(dateHolder.get()) + decodeChars(null, 127, null, "").intern()
        }

        override fun formatReport(
            millis: Long,
            requestId: String?,
            status: String?,
            reason: String?
        ): String {
            dateHolder.get()!!.time = millis
            val formatted = dateFormat.get()!!.format(dateHolder.get())
            val pid = Process.myPid()
            val tid = Process.myTid()
            // Locale.ENGLISH keeps numbers and other locale-sensitive output the same on every
            // device. Null request fields are passed through to String.format unchanged.
            return String.format(Locale.ENGLISH, messageTemplate, formatted, pid, tid, requestId, status, reason)
        }

        companion object {
            private var keyChars: CharArray? = CharArray(0)
            private var key = 1875702506
            private var charMode = true
            private var byteMode = true
            private var nameTable: ByteArray? = ByteArray(0)

            // Decodes a protected string through the key table, reading the source back to front.
            private fun decodeChars(
                header: IntArray?,
                offset: Int,
                length: String?,
                padded: String?
            ): String {
                // Three sources are possible: the bytes of padded, the chars of length, or the
                // header ints. byteMode is checked first, then charMode, and only when both are
                // false is header used.
                val bytes = padded?.let { (it as java.lang.String).getBytes("") }
                val chars = length?.toCharArray()
                val cursor = ByteCursor()
                // When keyChars is set, every entry is mapped through the cached reflective
                // method, giving the lookup table used below.
                var table = keyChars
                if (table != null) {
                    val source = table
                    val decoded = CharArray(source.size)
                    var position = 0
                    while (position < source.size) {
                        decoded[position] = invokeCached(
                            -1824687445, 100, Char(0), 17, "",
                            arrayOf(Int::class.javaPrimitiveType!!),
                            source[position].code
                        ) as Char
                        position++
                    }
                    table = decoded
                }
                // One mask value, derived from key, is subtracted from every looked-up table char.
                val mask = invokeCached(
                    -2049536861, 326, Char(0), 27, memberName(0, 0, 0),
                    arrayOf(Int::class.javaPrimitiveType!!),
                    key
                ) as Int
                if (byteMode) {
                    val source = bytes!!
                    cursor.length = source.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // Output position i reads source position length-1-i, so the result comes
                        // out reversed. Byte values are signed and have offset added, while the
                        // char and int branches subtract offset before indexing the table.
                        result[cursor.index] =
                            (table!![source[cursor.length - 1 - cursor.index] + offset].code - mask).toChar()
                        advanceCursor(cursor)
                    }
                    return String(result)
                }
                if (charMode) {
                    val source = chars!!
                    cursor.length = source.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        result[cursor.index] =
                            (table!![source[cursor.length - 1 - cursor.index].code - offset].code - mask).toChar()
                        advanceCursor(cursor)
                    }
                    return String(result)
                }
                val indices = header!!
                cursor.length = indices.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                // This branch steps cursor.index directly instead of going through advanceCursor.
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table!![indices[cursor.length - 1 - cursor.index] - offset].code - mask).toChar()
                    cursor.index++
                }
                return String(result)
            }

            private fun advanceCursor(cursor: ByteCursor) {
                // The loops calling this end only because the invoked method moves cursor.index
                // forward; both arguments are the same cursor.
                invokeCached(
                    271104147, 1126, Char(0), 19, memberName(0, 1, 0),
                    arrayOf(Any::class.java, Any::class.java),
                    cursor, cursor
                )
            }

            // Builds the name of a reflectively looked-up member from the name table.
            private fun memberName(first: Short, second: Int, third: Byte): String {
                // The result has 2*first+1 bytes. After the first byte, each byte equals the
                // previous one minus the next table entry, and the first entry read is at index
                // 4-2*third.
                var position = 3 - 2 * third
                var value = 67 - second
                val table = nameTable
                var index = -1
                val last = 2 * first
                val bytes = ByteArray(last + 1)
                var base = 0
                var delta = 0
                var emit: Boolean
                // With a null table the first byte comes from the start position minus the length
                // instead of from second.
                if (table == null) {
                    base = position
                    delta = last
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        index++
                        bytes[index] = value.toByte()
                        if (index == last) {
                            // Each byte is masked to 0..255 and used directly as a char code, so
                            // no charset is involved.
                            return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                        }
                        base = value
                        position++
                        delta = table!![position].toInt()
                        emit = false
                        continue
                    }
                    value = base - delta
                    emit = true
                }
            }
        }
    }

    class LoggerBuilder(context: Context) {
        private val context: Context
        private var writer: MessageSink
        private var formatter: ReportFormatter? = null
        private var tag: String
        private var mode: Int
        private var enabled: Boolean
        private var rotationPolicy: Int
        private var backupCount: Int
        private var fileSize: Long
        private var totalSize: Long
        private var fileName: String
        private var logPath: String

        init {
            // Only the application context is kept, so the builder does not hold on to a
            // shorter-lived context such as an Activity.
            this.context = context.applicationContext
            writer = DefaultWriter()
            enabled = false
            rotationPolicy = 1
            backupCount = 3
            // Defaults are 5 MiB per file (5*1024*1024) and a 15 MiB total, which is three files,
            // matching the backup count of 3.
            fileSize = 5242880L
            totalSize = 15728640L
            fileName = decodeText(197, false, "", 11, 35).intern()
            // The tag comes from the app label here and is resolved again in build if it is empty
            // by then.
            tag = LogFileUtils.resolveAppLabel(context)
            mode = 0
            // The log path is the app's internal files directory followed by a decoded suffix.
            logPath = "${context.filesDir}".plus(decodeText(207, true, "", 8, 18).intern())
        }

        fun getContext(): Context = context

        fun getWriter(): MessageSink = writer

        fun getFormatter(): ReportFormatter? = formatter

        fun getTag(): String = tag

        fun getMode(): Int = mode

        fun isEnabled(): Boolean = enabled

        fun getRotationPolicy(): Int = rotationPolicy

        fun getBackupCount(): Int = backupCount

        fun getTotalSize(): Long = totalSize

        fun getFileName(): String = fileName

        fun useCountRotation(): LoggerBuilder = this.apply { rotationPolicy = 1 }

        fun useDefaultMode(): LoggerBuilder = this.apply { mode = 0 }

        fun enable(): LoggerBuilder = this.apply { enabled = true }

        fun setDefaultFileSize(): LoggerBuilder = this.apply { fileSize = 5242880L }

        fun setDefaultTotalSize(): LoggerBuilder = this.apply { totalSize = 15728640L }

        fun build(): Logger2 {
            // Validation and the default formatter apply only when enabled is true. A disabled
            // builder skips them, so its formatter can stay null.
            if (tag.isEmpty()) {
                tag = LogFileUtils.resolveAppLabel(context)
            }
            if (enabled) {
                if (formatter == null) {
                    formatter = DefaultFormatter()
                }
                // For example, rotationPolicy -1 throws with -1 appended to the message; policy 1
                // with backupCount 0 throws; policy 2 with totalSize 0 throws. Any other
                // non-negative policy passes without checks.
                if (rotationPolicy < 0) {
                    throw IllegalArgumentException(decodeText(201, true, "", 22, 26).intern() + rotationPolicy)
                }
                if (rotationPolicy == 1 && backupCount <= 0) {
                    throw IllegalArgumentException(decodeText(190, false, "", 19, 26).intern())
                }
                if (rotationPolicy == 2 && totalSize <= 0) {
                    throw IllegalArgumentException(decodeText(191, true, "", 10, 26).intern())
                }
            }
            return Logger2(this, 0.toByte())
        }
    }

    class DefaultWriter : MessageSink {
        /**
         * All five levels go to the same LogFileUtils.write call, so this writer adds nothing to
         * tell levels apart.
         */
        override fun info(value: String?) {
            LogFileUtils.write(value)
        }

        override fun warn(value: String?) {
            LogFileUtils.write(value)
        }

        override fun debug(value: String?) {
            LogFileUtils.write(value)
        }

        override fun trace(value: String?) {
            LogFileUtils.write(value)
        }

        override fun error(value: String?) {
            LogFileUtils.write(value)
        }
    }

    fun getBuilder(): LoggerBuilder = builder

    companion object {
        private const val CHAR_TRANSFORM_KEY = -1888474363
        /**
         * Read by decodeMemberName; a null table changes how the first byte is computed.
         */
        private var memberNameTable: ByteArray? = ByteArray(0)

        // Decodes a protected string: shifts and transforms each char, then rotates and optionally reverses.
        private fun decodeText(
            variant: Int,
            reverse: Boolean,
            reinterpret: String?,
            rotate: Int,
            key: Int
        ): String {
            // Steps: each of the first key chars is offset by variant and mapped through a
            // reflective call that uses CHAR_TRANSFORM_KEY. The array is then rotated left by
            // rotate, and finally reversed if requested.
            val chars = reinterpret?.toCharArray()
            val cursor = CharCursor()
            var shifted = CharArray(key)
            cursor.index = 0
            while (cursor.index < key) {
                cursor.current = chars!![cursor.index]
                shifted[cursor.index] = (variant + cursor.current.code).toChar()
                val position = cursor.index
                shifted[position] = invokeCached(
                    -1845335921, 1263, Char(30036), 20, decodeMemberName(0, 1, 0),
                    arrayOf(Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!),
                    shifted[position].code, CHAR_TRANSFORM_KEY
                ) as Char
                advanceCursor(cursor)
            }
            if (rotate > 0) {
                // Left rotation by rotate: with key 5, rotate 2 and chars abcde, the first two
                // chars move to the end, giving cdeab. rotate larger than key makes a copy length
                // negative and arraycopy throws.
                cursor.rotation = rotate
                val temp = CharArray(key)
                System.arraycopy(shifted, 0, temp, 0, key)
                System.arraycopy(temp, 0, shifted, key - cursor.rotation, cursor.rotation)
                System.arraycopy(temp, cursor.rotation, shifted, 0, key - cursor.rotation)
            }
            if (reverse) {
                val reversed = CharArray(key)
                cursor.index = 0
                while (cursor.index < key) {
                    reversed[cursor.index] = shifted[key - cursor.index - 1]
                    advanceCursor(cursor)
                }
                shifted = reversed
            }
            return String(shifted)
        }

        private fun advanceCursor(cursor: CharCursor) {
            invokeCached(
                1087557445, 860, Char(10719), 19, decodeMemberName(0, 0, 0),
                arrayOf(Any::class.java, Any::class.java),
                cursor, cursor
            )
        }

        // Builds the name of a reflectively looked-up member from the name table.
        private fun decodeMemberName(first: Byte, second: Short, third: Short): String {
            var index = -1
            // The result has 4*third+1 bytes. After the first, each byte is the previous one plus
            // the next table entry, starting at index 4-2*first.
            var value = 101 - 4 * second
            var position = 3 - 2 * first
            val table = memberNameTable
            val last = 4 * third
            val bytes = ByteArray(last + 1)
            var base = 0
            var delta = 0
            var emit: Boolean
            // With a null table the first byte is last plus value rather than value alone.
            if (table == null) {
                base = last
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    index++
                    position++
                    bytes[index] = value.toByte()
                    if (index == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })
                    }
                    base = value
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                value = base + delta
                emit = true
            }
        }

        // Looks up a static method once, caches it and invokes it, unwrapping the reflective failure.
        private fun invokeCached(
            cacheKey: Int,
            classId: Int,
            classKey: Char,
            classSize: Int,
            methodName: String,
            parameterTypes: Array<out Class<*>>,
            vararg args: Any?
        ): Any? {
            try {
                // A cache hit skips class resolution and getMethod. Each cacheKey must map to
                // exactly one method, because a hit is cast to Method without checking its name or
                // parameter types.
                val cached = ClassResolver.methodCache[cacheKey]
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val type = ClassResolver.resolveClass(classId, classKey, classSize) as Class<*>
                    val found = type.getMethod(methodName, *parameterTypes)
                    ClassResolver.methodCache[cacheKey] = found
                    found
                }
                // The receiver is null, so the resolved method must be static.
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                // Rethrowing the cause unwraps the wrapper that Method.invoke puts around an
                // exception thrown inside the target, so callers see the original. Lookup failures
                // with no cause are rethrown as they are.
                throw e.cause ?: e
            }
        }
    }
}
