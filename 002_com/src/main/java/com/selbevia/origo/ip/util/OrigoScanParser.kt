/*
 * Parses advertised BLE scan-response data for a reader's local name and produces millisecond
 * timestamps, with helpers that rebuild its string constants at run time. parseLocalName walks
 * length-prefixed entries in the reader's scan data; getTimestamp and parseTimestamp format and
 * parse the current time through SimpleDateFormat with a pattern and time zone produced by
 * decodeShuffled and decodeXor. Both decoders do their per-character work through invokeCached,
 * which resolves static methods by reflection once per id and keeps them in
 * ReflectiveBridge.cache; the method names come from decodeName.
 */
package com.selbevia.origo.ip.util

import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Bounds
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.ble.OrigoReader
import com.selbevia.origo.logger.OrigoLogger
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sign

object OrigoScanParser {

    // Table the reflective method names are decoded from
    private val nameTable = byteArrayOf()
    /**
     * Used only to build the first argument of decodeName in decodeShuffled's index-advancing
     * call.
     */
    private val nameSeed = 18

    // Seed mixed into every character of the XOR-encoded strings
    private val xorSeed = 9219613449716004329L
    /**
     * Read by decodeShuffled; when non-null each entry is remapped before slicing, and
     * decodeShuffled cannot copy from it when null.
     */
    private val charTable: CharArray? = charArrayOf()

    /**
     * Logger name is a decoded prefix followed by this object's simple class name.
     */
    private val log = OrigoLogger.getLoggerFactory().getLogger(
        "${decodeXor("", 23447 + KeyEvent.keyCodeFromString(""))}${OrigoScanParser::class.simpleName}"
    )

    @JvmStatic
    fun parseLocalName(reader: OrigoReader): String {
        // With no scan-response data the function falls through and returns an empty string.
        reader.optionalScanResponseData?.let { scanData ->
            val buff = ByteBuffer.wrap(scanData)

            while (buff.hasRemaining()) {
                val b = buff.get()
                // Each header byte packs the entry type in its high nibble and the data length in
                // its low nibble, so 0x25 gives type 2 and length 5, and at most 15 data bytes
                // follow one header.
                val type = (b.toInt() and 0xF0) ushr 4
                val len = b.toInt() and 0x0F

                // Type 2 holds the local name
                if (type == 2) {
                    val slice = buff.slice()
                    // The length is capped by the bytes left, so a truncated last entry yields a
                    // shorter name instead of an underflow.
                    val length = slice.limit().coerceAtMost(len)
                    slice.limit(length)
                    // Moves the outer buffer past the name so the slice and the buffer stay in
                    // step.
                    buff.position(buff.position() + length)

                    val value = ByteArray(slice.remaining())
                    slice.get(value)

                    return String(value, Charsets.UTF_8)
                }
                // Any other entry is passed over with its data
                buff.position(buff.position() + buff.remaining().coerceAtMost(len))
            }
        }

        return ""
    }

    // Current time, formatted and parsed back in the configured time zone
    fun getTimestamp(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar.timeZone = TimeZone.getTimeZone(decodeXor("", 57373 - TextUtils.getOffsetBefore("", 0)))
        val time = calendar.time
        val formatter: DateFormat = SimpleDateFormat(decodeShuffled("", true, intArrayOf()), Locale.ENGLISH)
        formatter.timeZone = TimeZone.getTimeZone(decodeXor("", 57373 + signOf(TypedValue.complexToFloat(0))))
        val formatted = formatter.format(time)
        return parseTimestamp(formatted, decodeShuffled("", true, intArrayOf()))
    }

    @JvmStatic
    fun now(): Long = System.currentTimeMillis()

    fun parseTimestamp(timestamp: String, format: String): Long {
        val sdf = SimpleDateFormat(format, Locale.ENGLISH)
        // The zone key adds the sign of the maximum volume, so a positive maximum gives 57373, the
        // same key getTimestamp uses.
        sdf.timeZone = TimeZone.getTimeZone(decodeXor("", 57374 - signOf(AudioTrack.getMaxVolume())))

        val date: Date = try {
            sdf.parse(timestamp)
        } catch (e: ParseException) {
            log.debug(decodeShuffled("", true, intArrayOf()) + timestamp)
            // On unparsable input the text is logged and the current time from getTimestamp is
            // returned instead of failing.
            return getTimestamp()
        }
        return date.time
    }

    @JvmStatic
    fun stripSeparators(str: String): String {
        // Drops the first five and last four characters before trimming; input shorter than nine
        // characters makes substring throw StringIndexOutOfBoundsException.
        val formatted = str.substring(5, str.length - 4)
        return formatted.trim()
    }

    /**
     * NaN fails both comparisons and maps to -1.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    // Looks up a cached reflective method (resolving and caching it on first use) and invokes it
    private fun invokeCached(id: Int, args: Array<out Any?>, resolve: () -> Method): Any? {
        try {
            // The resolver runs only on a cache miss, and its Method is stored under the id so
            // later calls skip reflection.
            val method = (ReflectiveBridge.cache.get(id) ?: resolve().also { ReflectiveBridge.cache.put(id, it) }) as Method
            // A null receiver means every cached method is invoked as a static method.
            return method.invoke(null, *args)
        } catch (e: Throwable) {
            // Rethrows the cause when there is one, so an exception thrown inside the invoked
            // method reaches the caller unwrapped instead of as InvocationTargetException.
            throw e.cause ?: e
        }
    }

    // Decodes a string whose characters are mixed with a per-string key
    private fun decodeXor(encoded: String, key: Int): String {
        val chars = encoded.toCharArray()
        val state = Bounds()
        state.key = key
        val values = LongArray(chars.size)
        state.index = 0
        // The loop body never changes state.index itself; the loop ends only because the second
        // cached call moves it forward.
        while (state.index < chars.size) {
            // The index is saved before the calls, since they receive state and may change it
            // before the result is stored.
            val position = state.index
            val mixed = invokeCached(3800629, arrayOf(chars[state.index].code, state, state)) {
                val owner = ReflectiveBridge.loadClass(
                    27 + TextUtils.getTrimmedLength(""),
                    (29742 - TextUtils.indexOf("", '0', 0)).toChar(),
                    996 - Drawable.resolveOpacity(0, 0)
                ) as Class<*>
                owner.getMethod(decodeName(6, 0, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
            } as Long
            // Each mixed value, taken from the character code and the shared state holding the
            // key, is XORed with a seed-derived constant.
            values[position] = mixed xor (xorSeed xor 0x3869ca66c53ccf15L)
            invokeCached(1049858680, arrayOf(state, state)) {
                val owner = ReflectiveBridge.loadClass(
                    19 + Drawable.resolveOpacity(0, 0),
                    (22312 - KeyEvent.keyCodeFromString("")).toChar(),
                    1277 - TextUtils.getOffsetAfter("", 0)
                ) as Class<*>
                owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
            }
        }
        val decoded = CharArray(values.size)
        state.index = 0
        while (state.index < chars.size) {
            // Only the low 16 bits of each Long survive the conversion to Char.
            decoded[state.index] = values[state.index].toInt().toChar()
            invokeCached(1049858680, arrayOf(state, state)) {
                val owner = ReflectiveBridge.loadClass(
                    -29 + AndroidCharacter.getMirror('0').code,
                    (22311 + ViewConfiguration.getZoomControlsTimeout().sign).toChar(),
                    1277 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                ) as Class<*>
                owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
            }
        }
        return String(decoded)
    }

    // Decodes a string taken from the character table, then rotated, optionally reversed and shifted
    private fun decodeShuffled(encoded: String, reverse: Boolean, params: IntArray): String {
        val flags = encoded.toByteArray(charset(""))
        val state = IndexHolder()
        // params must hold at least four entries: start, length, shift and rotation.
        val start = params[0]
        val length = params[1]
        val shift = params[2]
        val rotation = params[3]
        var table = charTable
        if (table != null) {
            val mapped = CharArray(table.size)
            for (k in table.indices) {
                mapped[k] = invokeCached(-1588967562, arrayOf(table[k].code)) {
                    val owner = ReflectiveBridge.loadClass(
                        17 - KeyEvent.getDeadChar(0, 0),
                        (48 - AndroidCharacter.getMirror('0').code).toChar(),
                        68 + ExpandableListView.getPackedPositionForChild(0, 0).sign
                    ) as Class<*>
                    owner.getMethod("", Int::class.javaPrimitiveType)
                } as Char
            }
            table = mapped
        }
        var chars = CharArray(length)
        // Takes length characters starting at start from the possibly remapped table; start plus
        // length must stay within the table.
        System.arraycopy(table, start, chars, 0, length)

        val decoded = CharArray(length)
        var previous = '\u0000'
        state.index = 0
        while (state.index < length) {
            val position = state.index
            val current = chars[state.index]
            // The flag byte at each position chooses which of two cached two-argument methods
            // combines the current character with the previous decoded one.
            if (flags[state.index] == 1.toByte()) {
                decoded[position] = invokeCached(-557880600, arrayOf(current.code, previous.code)) {
                    val owner = ReflectiveBridge.loadClass(
                        19 - signOf(PointF.length(0.0f, 0.0f)),
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        610 - ViewConfiguration.getGlobalActionKeyTimeout().sign
                    ) as Class<*>
                    owner.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Char
            } else {
                decoded[position] = invokeCached(-912190710, arrayOf(current.code, previous.code)) {
                    val owner = ReflectiveBridge.loadClass(
                        19 + TextUtils.getCapsMode("", 0, 0),
                        signOf(AudioTrack.getMinVolume()).toChar(),
                        741 + (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>
                    owner.getMethod(decodeName(56, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Char
            }
            // Chains decoding: each output character is an input to the next, so positions must be
            // processed in order.
            previous = decoded[state.index]
            invokeCached(-1872756627, arrayOf(state, state)) {
                val owner = ReflectiveBridge.loadClass(
                    18 - android.os.Process.getGidForName(""),
                    (30759 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                    683 - TextUtils.indexOf("", '0', 0)
                ) as Class<*>
                owner.getMethod(decodeName((nameSeed or 0x25).toByte(), 0, 0), Any::class.java, Any::class.java)
            }
        }
        chars = decoded

        // Rotates left by rotation places, so length 5 with rotation 2 turns abcde into cdeab;
        // rotation must not exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - rotation, rotation)
            System.arraycopy(copy, rotation, chars, 0, length - rotation)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = chars[length - state.index - 1]
                state.index++
            }
            chars = reversed
        }
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                // Subtracts the shift from every character after rotation and reversal.
                chars[state.index] = chars[state.index] - params[2]
                state.index++
            }
        }
        return String(chars)
    }

    // Decodes a reflective method name from the name table
    private fun decodeName(first: Byte, count: Int, offset: Int): String {
        // The index is incremented before each read, so the first table byte read is at 4 minus
        // twice the offset.
        var index = 3 - 2 * offset
        // Always an odd length; with count 0 only the single starting value is written and the
        // table is never read.
        val length = 2 * count + 1
        var value = 122 - first
        var written = 0
        val out = ByteArray(length)
        while (true) {
            index++
            out[written++] = value.toByte()
            if (written == length) {
                // each byte becomes one char with a zero high byte
                return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
            }
            // Each further byte is the previous one minus the next table entry, so with count 1
            // and offset 0 the bytes are 122 minus first, then that minus nameTable[4], then that
            // minus nameTable[5].
            value -= nameTable[index]
        }
    }
}
