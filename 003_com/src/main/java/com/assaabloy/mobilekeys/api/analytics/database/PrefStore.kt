/*
 * Keeps analytics counters, a JSON snapshot and a random per-install session id in one private
 * SharedPreferences file, whose name is a decoded base with the store name appended. The file
 * opens lazily on the first access to preferences, and that first access writes a UUID under the
 * id key if none exists. Counters are stored as long entries sharing one key prefix, so
 * getCounters finds them by filtering on that prefix and stripping it. The JSON snapshot sits in a
 * single string entry that toJson parses and that loadFromJson and removeCounter overwrite. Each
 * write uses commit, so it finishes before the method returns.
 */
package com.assaabloy.mobilekeys.api.analytics.database

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.assaabloy.mobilekeys.api.analytics.storage.Metrics
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.support.decoding.CharCursor
import com.support.decoding.CharDecodeState
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.UUID

/**
 * Silences the lint warning about commit; every edit here commits synchronously, so callers can
 * read their writes back at once.
 */
@SuppressLint("ApplySharedPref")
class PrefStore(private val context: Context, private val storeName: String) : Metrics {
    /**
     * Because storeName is appended to the decoded base, different store names on the same context
     * get separate preference files.
     */
    private val fileName: String = decodeString(
        true,
        12 + (ViewConfiguration.getPressedStateDuration() shr 16),
        6 - (ViewConfiguration.getFadingEdgeLength() shr 16),
        90 + View.getDefaultSize(0, 0),
        ""
    ).intern() + storeName
    /**
     * Key of the single string entry holding the JSON snapshot used by toJson, loadFromJson and
     * removeCounter.
     */
    private val jsonKey = decodeName("", 63929 + View.resolveSize(0, 0)).intern()
    /**
     * Every counter entry is written as this prefix plus the caller's key, and getCounters uses
     * the prefix to pick counter entries out of the file.
     */
    private val keyPrefix = decodeString(
        true,
        13 - TextUtils.getTrimmedLength(""),
        12 - TextUtils.indexOf("", "", 0, 0),
        116 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
        ""
    ).intern()
    /**
     * Key of the entry holding the session id that initPreferences creates and getSessionId reads.
     */
    private val idKey = decodeName("", 6912 - signOf(ViewConfiguration.getGlobalActionKeyTimeout())).intern()
    /**
     * Kotlin's default lazy is synchronized, so concurrent first callers share one initPreferences
     * run and one SharedPreferences instance.
     */
    private val lazyPrefs = lazy { initPreferences(context) }

    /**
     * Every member goes through this getter, so the first member call of any kind opens the file
     * and ensures the id exists.
     */
    private val preferences: SharedPreferences
        get() = lazyPrefs.value

    // Opens the preference file and stores a random id on first use
    private fun initPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).apply {
            // The id is written only when absent, so later opens of the same file, including new
            // instances with the same storeName, keep the earlier id.
            if (getString(idKey, null) == null) {
                edit().putString(idKey, UUID.randomUUID().toString()).commit()
            }
        }
    }

    /**
     * Builds a new map on each call, so changes to the result never reach the stored entries.
     */
    override fun getCounters(): Map<String, Long> = HashMap<String, Long>().apply {
            preferences.all
                .forEach {
                    // Entries without the prefix, such as the id and JSON entries, are skipped.
                    if (it.key.startsWith(keyPrefix)) {
                        // Kotlin's replaceFirst with a String argument matches literally, and
                        // startsWith guarantees the first match is the leading prefix. For
                        // example, an entry of prefix plus "launches" holding 5 becomes "launches"
                        // to 5. A prefixed value that is not numeric makes toLong throw
                        // NumberFormatException.
                        this[it.key.replaceFirst(keyPrefix, "")] = it.value.toString().toLong()
                    }
                }
        }

    override fun putCounter(key: String, value: Long) {
        // Overwrites any earlier value under the same key, and the prefix makes the entry visible
        // to getCounters.
        preferences.edit().putLong(keyPrefix + key, value).commit()
    }

    override fun resetCounter(key: String) {
        // Removes the entry outright, so the key drops out of getCounters instead of reading as
        // zero.
        preferences.edit().remove(keyPrefix + key).commit()
    }

    /**
     * When no snapshot has been stored, a decoded default string is parsed instead. A malformed
     * stored string makes the JSONObject constructor throw JSONException. Each call returns a new
     * object, so edits to it persist only if they are passed back through loadFromJson.
     */
    override fun toJson(): JSONObject = JSONObject(
            preferences.getString(jsonKey, decodeName("", 46932 + signOf(ViewConfiguration.getScrollFriction())).intern())!!
        )

    override fun loadFromJson(json: JSONObject) {
        // Replaces the whole snapshot; no merge with the earlier content is done.
        preferences.edit().putString(jsonKey, json.toString()).commit()
    }

    /**
     * Acts on the JSON snapshot, not on the prefixed counter entries: it reads, drops the key and
     * writes back. A key that is not present leaves the content unchanged but still rewrites it.
     */
    override fun removeCounter(key: String) {
        val current = toJson()
        current.remove(key)
        preferences.edit().putString(jsonKey, current.toString()).commit()
    }

    /**
     * Accessing preferences runs initPreferences first, and that call stores an id when it is
     * missing before getString reads it.
     */
    override fun getSessionId(): String = preferences.getString(idKey, null)!!

    companion object {
        private const val CHAR_KEY = -139776774
        private const val LONG_KEY = 2014458504366315712L

        private val methodNameTable: ByteArray? = byteArrayOf()

        /**
         * Returns -1, 0 or 1 by comparing with zero, for example -7L gives -1.
         */
        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        /**
         * NaN fails both comparisons and so yields -1.
         */
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        // Shifts each character, then optionally rotates and reverses the result
        private fun decodeString(reverse: Boolean, length: Int, rotation: Int, offset: Int, encoded: String): String {
            val source = encoded.toCharArray()
            val cursor = CharCursor()
            var chars = CharArray(length)
            cursor.index = 0
            // Nothing in the loop body increments cursor.index directly; the loop relies on the
            // second reflective call to advance the cursor.
            while (cursor.index < length) {
                cursor.current = source[cursor.index]
                chars[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val shifted = try {
                    // The method is looked up once and cached under a fixed key in LookupTables,
                    // and later calls reuse it.
                    val method = (LookupTables.cache[168107799] ?: (LookupTables.loadClass(
                        879 - MotionEvent.axisFromString(""),
                        (-1 - Process.getGidForName("")).toChar(),
                        16 + Gravity.getAbsoluteGravity(0, 0)
                    ) as Class<*>).getMethod("", Integer.TYPE, Integer.TYPE)
                        .also { LookupTables.cache.put(168107799, it) }) as Method
                    method.invoke(null, chars[position].code, CHAR_KEY) as Char
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper so callers see the exception the invoked
                    // method threw.
                    throw e.cause ?: e
                }
                chars[position] = shifted
                try {
                    val method = (LookupTables.cache[1388390062] ?: (LookupTables.loadClass(
                        1227 + View.MeasureSpec.makeMeasureSpec(0, 0),
                        (-1 - TextUtils.indexOf("", '0')).toChar(),
                        19 - View.combineMeasuredStates(0, 0)
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                        .also { LookupTables.cache.put(1388390062, it) }) as Method
                    method.invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A left rotation: with length 5 and rotation 2, "abcde" becomes "cdeab". A rotation
            // of zero or less skips this step.
            if (rotation > 0) {
                cursor.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // The first rotation characters move to the tail of the array.
                System.arraycopy(copy, 0, chars, length - cursor.shift, cursor.shift)
                // The remaining characters shift to the front of the array.
                System.arraycopy(copy, cursor.shift, chars, 0, length - cursor.shift)
            }
            // Reverses the rotated array into a new one, so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    try {
                        val method = (LookupTables.cache[1388390062] ?: (LookupTables.loadClass(
                            1227 + Color.green(0),
                            View.MeasureSpec.getMode(0).toChar(),
                            19 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 1), Any::class.java, Any::class.java)
                            .also { LookupTables.cache.put(1388390062, it) }) as Method
                        method.invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            return String(chars)
        }

        // Maps each character through a keyed long transform
        private fun decodeName(encoded: String, seed: Int): String {
            val source = encoded.toCharArray()
            val state = CharDecodeState()
            state.seed = seed
            val values = LongArray(source.size)
            state.index = 0
            // As in decodeString, the index advances only through the reflective call taking state
            // twice.
            while (state.index < source.size) {
                val position = state.index
                val ch = source[state.index]
                val decoded = try {
                    val method = (LookupTables.cache[-63465548] ?: run {
                        val classId = 804 - TextUtils.lastIndexOf("", '0', 0, 0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val complexToFraction = TypedValue.complexToFraction(0, 0f, 0f)
                        (LookupTables.loadClass(
                            classId,
                            (-1 + signOf(maxVolume)).toChar(),
                            42 - signOf(complexToFraction)
                        ) as Class<*>).getMethod("", Integer.TYPE, Any::class.java, Any::class.java)
                            .also { LookupTables.cache.put(-63465548, it) }
                    }) as Method
                    method.invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // XORs with a single mask built from two constants.
                values[position] = decoded xor (LONG_KEY xor 0x7449db3573d722d2L)
                try {
                    val method = (LookupTables.cache[-2015424444] ?: run {
                        val classId = 1107 - Color.green(0)
                        val minVolume = AudioTrack.getMinVolume()
                        (LookupTables.loadClass(
                            classId,
                            signOf(minVolume).toChar(),
                            17 - TextUtils.indexOf("", '0', 0)
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                            .also { LookupTables.cache.put(-2015424444, it) }
                    }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val chars = CharArray(values.size)
            // The index is reset because the first pass left it at the end of the array.
            state.index = 0
            while (state.index < source.size) {
                // toInt then toChar keeps only the low 16 bits of each value.
                chars[state.index] = values[state.index].toInt().toChar()
                try {
                    val method = (LookupTables.cache[-2015424444] ?: (LookupTables.loadClass(
                        1107 - Color.blue(0),
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                        18 + View.MeasureSpec.makeMeasureSpec(0, 0)
                    ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        .also { LookupTables.cache.put(-2015424444, it) }) as Method
                    method.invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        // Builds a reflective method name from the byte table
        private fun decodeMethodName(start: Int, lengthSeed: Byte, valueSeed: Int): String {
            var index = 4 - 3 * start
            var value = 67 - 2 * valueSeed
            var position = 0
            val table = methodNameTable
            var last = 1 - 4 * lengthSeed
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    // Returns once the byte at position last has been written, so the loop runs
                    // exactly as many times as the array length.
                    if (position++ == last) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous - delta
                emit = true
            }
        }
    }
}
