/*
 * Reads a name field from an OrigoReader's optional scan-response bytes and offers helpers for
 * trimming such names and for producing timestamps. readLocalName goes through dispatch to
 * extractScanName, which walks the bytes as a sequence of one-byte headers followed by their data.
 * currentTimestamp formats the present moment in a configured zone and parses it back through
 * parseTimestamp, and parseTimestamp in turn falls back to currentTimestamp when parsing fails.
 * The logger name, zone id and date patterns are built at runtime by sdecr and xorDecrypt from
 * state that the init block sets. The members those two routines call are looked up through
 * ReflectionBridge and cached by integer key.
 */
package com.selbevia.origo.ip.scan

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.api.ble.OrigoReader
import com.selbevia.origo.logger.OrigoLogger
import com.stream.cipher.Counter
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import org.slf4j.Logger
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.sign

/**
 * Reads the name field from an Origo reader's scan-response data and provides timestamp helpers.
 */
internal object BleNameReader {
    /**
     * Number of leading characters trimSubstring drops from a raw name.
     */
    private const val TIMESTAMP_OFFSET = 5

    // 0x8023eaded7f69f99 as a signed long
    private const val KEY_MASK = -0x7FDC152128096067L

    /**
     * Source of the per-step increments that decodeName adds when it builds a member name.
     */
    private var byteTable: ByteArray? = null
    private var salt = 0
    /**
     * Character table that sdecr copies its slice from; when non-null, each entry is first mapped
     * through a reflective call.
     */
    private var keyChars: CharArray? = null
    /**
     * Together with keyInt and keyChar, each mixed with KEY_MASK, this yields a term that
     * xorDecrypt folds into every output character; the term stays the same across calls once
     * initKeys has run.
     */
    private var seed = 0L
    private var keyInt = 0
    private var keyChar = '\u0000'

    /**
     * The init block runs after the field initializers above and before the logger initializer
     * below, so the tables and keys are in place when xorDecrypt builds the logger name. If the
     * block were moved above the field declarations, those initializers would overwrite what it
     * sets.
     */
    init {
        initByteTable()
        initKeys()
    }

    /**
     * The logger name is a runtime-built prefix followed by the object's simple class name.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(
        xorDecrypt(
            "", "", "", 1062648597 - Color.alpha(0),
            (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
        ).intern() + BleNameReader::class.simpleName
    )

    /**
     * Reads the name field from the reader's optional scan-response data.
     */
    @JvmStatic
    fun readLocalName(reader: OrigoReader): String =
        dispatch(
            arrayOf<Any?>(reader), -1224757457 * 1664342795, 1224757457 * 1664342795,
            System.currentTimeMillis().toInt()
        ) as String

    /**
     * Returns the current time in milliseconds after a format-and-parse round trip.
     */
    fun currentTimestamp(): Long {
        // Only the instant is taken from cal, so setting its zone does not change the value passed
        // on to the formatter.
        val cal = Calendar.getInstance()
        cal.time = Date()
        cal.timeZone = TimeZone.getTimeZone(sdecr(IntArray(0), false, "").intern())
        val time = cal.time
        // The string is formatted with one pattern and re-parsed with a second, so the result
        // keeps only the fields those patterns carry, not the raw millisecond clock.
        val formatted = SimpleDateFormat(
            xorDecrypt(
                "", "", "", -1523246257 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                (52077 - TextUtils.indexOf("", '0', 0, 0)).toChar()
            ).intern(), Locale.ENGLISH
        ).also {
            it.timeZone = TimeZone.getTimeZone(sdecr(IntArray(0), false, "").intern())
        }.format(time)
        // If this parse fails, parseTimestamp calls back into currentTimestamp, so the two methods
        // call each other.
        return parseTimestamp(
            formatted,
            xorDecrypt(
                "", "", "", -1523246257 + View.combineMeasuredStates(0, 0),
                (52078 - View.resolveSize(0, 0)).toChar()
            ).intern()
        )
    }

    /**
     * Strips the 5-character prefix and 4-character suffix from the raw name
     * and trims surrounding whitespace.
     */
    @JvmStatic
    fun trimSubstring(name: String): String {
        // A name must have at least 9 characters; anything shorter makes substring throw
        // StringIndexOutOfBoundsException. For example, a 16-character name keeps indices 5
        // through 11.
        val start = TIMESTAMP_OFFSET
        val end = name.length - 4
        val substring = name.substring(start, end)
        return substring.trim()
    }

    // ── Date Parsing ──────────────────────────────────────────────────────

    fun parseTimestamp(raw: String, format: String): Long {
        // The parse uses the same runtime-built zone id as currentTimestamp, so the text is read
        // in the zone it was written in.
        val dateFormat = SimpleDateFormat(format, Locale.ENGLISH).also {
            it.timeZone = TimeZone.getTimeZone(sdecr(IntArray(0), false, "").intern())
        }
        return try {
            val date: Date = dateFormat.parse(raw)
            date.time
        } catch (e: ParseException) {
            logger.debug(sdecr(IntArray(0), false, "").intern() + raw)
            currentTimestamp()
        }
    }

    // ── Misc Helpers ──────────────────────────────────────────────────────

    @JvmStatic
    fun currentMillis(): Long = System.currentTimeMillis()

    // ── BLE Name Extraction ───────────────────────────────────────────────

    private fun extractScanName(reader: OrigoReader): String {
        // A reader with no scan-response data yields an empty string, as does data that contains
        // no type-2 field.
        val data = reader.optionalScanResponseData ?: return ""
        val buf = ByteBuffer.wrap(data)

        // Each header byte packs the field type in its high nibble and the data length in its low
        // nibble, so a field carries at most 15 data bytes.
        while (buf.hasRemaining()) {
            val header = buf.get()
            // Example: header 0x25 gives length 5 and type 2, so the next five bytes are read as
            // the name.
            val length = header.toInt() and 0xF
            val type = header.toInt() and 0xF0 shr 4

            // High nibble: field type, low nibble: field length
            if (type.toByte() == 2.toByte()) {
                // The slice starts at the current position. Clamping it to the bytes left keeps a
                // short final field from reading past the end.
                val field = buf.slice().apply {
                    limit(length.coerceAtMost(limit()))
                }
                // Advancing buf is required because reading from the slice does not move the
                // parent buffer's position.
                buf.position(buf.position() + field.limit())
                // Only the first type-2 field is returned, decoded as UTF-8; later fields are
                // never visited.
                val result = ByteArray(field.remaining()).also { field.get(it) }
                return String(result, Charsets.UTF_8)
            }
            // Any other field is passed over with its data
            buf.position(buf.position() + length.coerceAtMost(buf.remaining()))
        }
        // Reached only after every header has been skipped without finding a type-2 field.
        return ""
    }

    // ── Dispatcher ────────────────────────────────────────────────────────

    // The selector arguments do not change the outcome: every call extracts the scan name.
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
        extractScanName(args[0] as OrigoReader)

    // ── String Decoding ───────────────────────────────────────────────────

    private fun sdecr(key: IntArray, reversed: Boolean, mask: String?): String {
        val bytes = mask?.toByteArray(charset(""))
        val counter = Counter()
        // key must hold at least four entries: the start index into the table, the slice length, a
        // per-character shift and a rotation count.
        val start = key[0]
        val length = key[1]
        val shift = key[2]
        val rotation = key[3]
        // If keyChars is null, the slice is copied from the table exactly as stored.
        var table = keyChars
        if (table != null) {
            val decoded = CharArray(table.size)
            for (index in table.indices) {
                val value: Char
                try {
                    // Each reflective Method is resolved once and stored in
                    // ReflectionBridge.methodCache under a fixed integer key, so later calls skip
                    // the class and name lookup.
                    val method = (ReflectionBridge.methodCache.get(1708357215) ?: run {
                        val cls = ReflectionBridge.loadClass(
                            709 - TypedValue.complexToFloat(0).sign.toInt(),
                            (13230 - View.getDefaultSize(0, 0)).toChar(),
                            19 + Color.argb(0, 0, 0, 0)
                        ) as Class<*>
                        val b1 = byteTable!![3]
                        val b2 = (b1 - 5).toByte()
                        val created = cls.getMethod(decodeName(b1, b2.toInt(), b2.toInt()), Int::class.javaPrimitiveType)
                        ReflectionBridge.methodCache.put(1708357215, created)
                        created
                    }) as Method
                    value = method.invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so the underlying
                    // cause is rethrown when present.
                    throw e.cause ?: e
                }
                decoded[index] = value
            }
            table = decoded
        }

        // The slice takes length characters starting at start, so start plus length must not
        // exceed the table size.
        var chars = CharArray(length)
        System.arraycopy(table, start, chars, 0, length)
        // When a mask is given, each mask byte selects one of two two-argument transforms for the
        // character at the same position.
        if (bytes != null) {
            val decoded = CharArray(length)
            var previous = '\u0000'
            counter.count = 0
            while (counter.count < length) {
                val index = counter.count
                val current = chars[counter.count]
                val value: Char
                if (bytes[counter.count] == 1.toByte()) {
                    try {
                        val method = (ReflectionBridge.methodCache.get(-848469038) ?: run {
                            val cls = ReflectionBridge.loadClass(
                                325 + ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
                                (-1 + AudioTrack.getMaxVolume().sign.toInt()).toChar(),
                                27 - Gravity.getAbsoluteGravity(0, 0)
                            ) as Class<*>
                            val b1 = byteTable!!.size.toByte()
                            val b2 = (b1 - 4).toByte()
                            val created = cls.getMethod(
                                decodeName(b1, b2.toInt(), b2.toInt()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(-848469038, created)
                            created
                        }) as Method
                        value = method.invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    try {
                        val method = (ReflectionBridge.methodCache.get(-1713453986) ?: run {
                            val created = (ReflectionBridge.loadClass(
                                1457 - (ViewConfiguration.getTapTimeout() shr 16),
                                (9888 - (Process.myPid() shr 22)).toChar(),
                                16 + (ViewConfiguration.getTouchSlop() shr 8)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(-1713453986, created)
                            created
                        }) as Method
                        value = method.invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded[index] = value
                // Each step receives the previously produced character, so every output depends on
                // all the characters before it.
                previous = decoded[counter.count]
                try {
                    val method = (ReflectionBridge.methodCache.get(-1243048918) ?: run {
                        val cls = ReflectionBridge.loadClass(
                            1205 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (21251 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                            19 - TextUtils.indexOf("", '0', 0, 0)
                        ) as Class<*>
                        val created = cls.getMethod(decodeName(3, 0, 0), Any::class.java, Any::class.java)
                        ReflectionBridge.methodCache.put(-1243048918, created)
                        created
                    }) as Method
                    // The loop has no counter++ of its own and relies on this call to move
                    // counter.count forward.
                    method.invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = decoded
        }
        // This is a left rotation by rotation places. Example: "abcde" with rotation 2 becomes
        // "cdeab". rotation must not exceed length.
        if (rotation > 0) {
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            System.arraycopy(copy, 0, chars, length - rotation, rotation)
            System.arraycopy(copy, rotation, chars, 0, length - rotation)
        }
        // Reversal runs after rotation, so the example above ends as "baedc".
        if (reversed) {
            val flipped = CharArray(length)
            counter.count = 0
            while (counter.count < length) {
                flipped[counter.count] = chars[length - counter.count - 1]
                counter.count++
            }
            chars = flipped
        }
        // The shift runs last and subtracts shift from each character code; for example, 'd' with
        // shift 3 becomes 'a'.
        if (shift > 0) {
            counter.count = 0
            while (counter.count < length) {
                chars[counter.count] = chars[counter.count] - shift
                counter.count++
            }
        }
        return String(chars)
    }

    private fun initByteTable() {
        byteTable = byteArrayOf()
        salt = 197
    }

    /**
     * Decodes cipherText one character at a time, using working copies of the key and IV that
     * evolve as the loop runs; the result has exactly as many characters as cipherText.
     */
    private fun xorDecrypt(keyText: String, ivText: String, cipherText: String, ivShift: Int, mask: Char): String {
        val cipherChars = cipherText.toCharArray()
        val ivChars = ivText.toCharArray()
        val keyTextChars = keyText.toCharArray()

        val state = Slot()
        val keyState = CharArray(keyTextChars.size)
        val ivState = CharArray(ivChars.size)
        System.arraycopy(keyTextChars, 0, keyState, 0, keyState.size)
        System.arraycopy(ivChars, 0, ivState, 0, ivState.size)
        // Before the loop starts, the first key character is XORed with mask and the third IV
        // character is offset by ivShift. This requires at least one key character and at least
        // three IV characters.
        keyState[0] = (keyState[0].code xor mask.code).toChar()
        ivState[2] = ivState[2] + ivShift

        val ptLen = cipherChars.size
        val pt = CharArray(ptLen)
        state.code = 0
        // state carries the loop index in code, and on each step it also supplies the two indices
        // blkIdx and nextIdx through reflective calls.
        while (state.code < ptLen) {
            val blkIdx: Int
            val nextIdx: Int
            try {
                val first = (ReflectionBridge.methodCache.get(-1202870517) ?: run {
                    val cls = ReflectionBridge.loadClass(
                        1066 + (Process.myPid() shr 22),
                        (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                        20 + PointF.length(0.0f, 0.0f).sign.toInt()
                    ) as Class<*>
                    val created = cls.getMethod(decodeName(0, 0, 0), Any::class.java)
                    ReflectionBridge.methodCache.put(-1202870517, created)
                    created
                }) as Method
                blkIdx = first.invoke(null, state) as Int
                val second = (ReflectionBridge.methodCache.get(1668621716) ?: run {
                    val created = (ReflectionBridge.loadClass(
                        33 - Color.alpha(0),
                        (47062 - AudioTrack.getMaxVolume().sign.toInt()).toChar(),
                        17 + Drawable.resolveOpacity(0, 0)
                    ) as Class<*>).getMethod("", Any::class.java)
                    ReflectionBridge.methodCache.put(1668621716, created)
                    created
                }) as Method
                nextIdx = second.invoke(null, state) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Indexing by code modulo 4 cycles through the first four key characters, so the key
            // needs at least four of them.
            val mixedKey = keyState[state.code % 4].code * 32718
            val ivChar = ivState[blkIdx]
            try {
                val method = (ReflectionBridge.methodCache.get(2112846223) ?: run {
                    val cls = ReflectionBridge.loadClass(
                        168 + KeyEvent.keyCodeFromString(""),
                        (7737 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar(),
                        19 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>
                    val created = cls.getMethod(
                        decodeName(2, 0, 0), Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(2112846223, created)
                    created
                }) as Method
                method.invoke(null, state, mixedKey, ivChar.code)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Like mixedKey, this is scaled by 32718 before being combined with an IV character to
            // produce the replacement IV character.
            val nextKey = keyState[nextIdx].code * 32718
            val nextIv = ivState[blkIdx]
            val value: Char
            try {
                val method = (ReflectionBridge.methodCache.get(1067134964) ?: run {
                    val cls = ReflectionBridge.loadClass(
                        634 - Drawable.resolveOpacity(0, 0),
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        19 + Color.red(0)
                    ) as Class<*>
                    val created = cls.getMethod(
                        decodeName(51, 0, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(1067134964, created)
                    created
                }) as Method
                value = method.invoke(null, nextKey, nextIv.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            ivState[nextIdx] = value
            // The key slot at nextIdx takes the value left in state by the update call, and that
            // value feeds both this step's output and later steps.
            keyState[nextIdx] = state.value
            // The three KEY_MASK terms do not change between characters. Narrowing through Int and
            // Char keeps only their low bits, and the final toChar keeps the low 16 bits of the
            // whole XOR.
            pt[state.code] = ((cipherChars[state.code].code xor keyState[nextIdx].code).toLong() xor
                    (seed xor KEY_MASK) xor
                    (keyInt.toLong() xor KEY_MASK).toInt().toLong() xor
                    (keyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
            state.code++
        }
        return String(pt)
    }

    // Builds a reflective member name from the byte table.
    private fun decodeName(first: Byte, offset: Int, count: Int): String {
        // The first output byte is 119 minus first; each later byte adds the next byteTable entry
        // to the running value.
        var value = 119 - first
        val table = byteTable
        var index = 3 * offset + 4
        // With count 0, last is 0, so out holds one byte and the loop returns on its first pass
        // without reading the table.
        val last = 1 - 2 * count - 1
        val out = ByteArray(last + 1)
        var pos = 0
        // A null table shifts the starting value and index by one step before the loop begins.
        if (table == null) {
            value += index
            index++
        }
        while (true) {
            out[pos] = value.toByte()
            // Bytes are mapped one-to-one to characters through ISO-8859-1.
            if (pos++ == last) {
                return String(out, Charsets.ISO_8859_1)
            }
            value += table!![index]
            index++
        }
    }

    /**
     * Sets the constants that xorDecrypt combines with KEY_MASK; keyChars starts out empty.
     */
    private fun initKeys() {
        keyChars = CharArray(0)
        seed = 4821674179232393634L
        keyInt = -671703143
        keyChar = '\u9f99'
    }

}
