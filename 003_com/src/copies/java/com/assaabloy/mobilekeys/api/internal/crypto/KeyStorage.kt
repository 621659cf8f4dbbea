/*
 * Keeps a per-installation key in SharedPreferences as a hex string. getKey calls getOrCreateKey,
 * which reads the string under an entry name computed at run time by decodeString and returns its
 * bytes. When nothing is stored, getOrCreateKey builds a new key with buildDecryptor, writes its
 * hex form with a blocking commit and returns it. decodeString runs a character-by-character
 * transform through helper methods that LookupTables loads and caches, and decodeName builds one
 * of those helper names. Every method advances the companion's static counters modulo 128, and the
 * companion init must set the tables and key constants before any decode runs.
 */
package com.assaabloy.mobilekeys.api.internal.crypto

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.cipher.state.ByteCursor
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.lang.reflect.Method

/**
 * Only prefs is kept by this class; context is passed straight to BaseKeyProvider.
 */
class KeyStorage(context: Context, private val prefs: SharedPreferences) :
    BaseKeyProvider(context) {

    /**
     * Returns the stored key, or creates, stores and returns a new one when none is stored yet.
     * The preference entry name is kept encoded and decoded on each access.
     */
    @SuppressLint("ApplySharedPref")
    private fun getOrCreateKey(): ByteArray {
        val i = 2 % 2
        // stateIndex becomes (nextState + 119) mod 128, and the parity of the sum picks the read
        // branch; for example, nextState 23 gives 142, so stateIndex is 14 and the else branch
        // runs.
        val i2 = nextState + 119
        stateIndex = i2 % 128
        val prefsKey: String?
        if (i2 % 2 != 0) {
            val sharedPreferences =
                prefs
            // The degree value is compared with 1.0 here and with 0.0 in the else branch, so the
            // mask is the char of 1, 0 or -1; the mask and shift are the only inputs that differ
            // between the two branches.
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val nameHolder = arrayOfNulls<Any>(1)
            // In Kotlin, an Int shift count is taken mod 32, so shl 87 shifts the thread id left
            // by 23 bits.
            decodeString(
                "",
                (if (degrees > 1.0) 1 else if (degrees == 1.0) 0 else -1).toChar(),
                1106100218 - (android.os.Process.myTid() shl 87),
                "",
                "",
                nameHolder
            )
            // getString returns null when no entry exists, which sends control to the create path
            // below.
            prefsKey =
                sharedPreferences.getString(
                    (nameHolder[0] as String).intern(), null
                )
        } else {
            val sharedPreferences2 =
                prefs
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val nameHolder = arrayOfNulls<Any>(1)
            decodeString(
                "",
                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(),
                1106100218 - (android.os.Process.myTid() shr 22),
                "",
                "",
                nameHolder
            )
            prefsKey =
                sharedPreferences2.getString(
                    (nameHolder[0] as String).intern(),
                    null
                )
        }
        if (prefsKey != null) {
            // nextState is advanced from stateIndex before the stored value is converted.
            val i3 = stateIndex + 29
            nextState = i3 % 128
            // The stored value is the hex text written by the create path, converted back into raw
            // bytes.
            val stored = HexUtils.toBytes(prefsKey)
            if (i3 % 2 == 0) {
                throw NullPointerException()
            }
            return stored
        }
        // A new key is built only when no entry was found, so repeated calls reuse the first
        // stored key.
        val newKey = buildDecryptor()
        val editor = prefs.edit()
        val nameHolder = arrayOfNulls<Any>(1)
        // The name is decoded a third time for the write; it must equal the name used for reading,
        // or each call would miss the entry and create a fresh key.
        decodeString(
            "",
            Color.argb(0, 0, 0, 0).toChar(),
            1106100218 + TextUtils.indexOf("", ""),
            "",
            "",
            nameHolder
        )
        // commit writes synchronously and returns false on failure; a failed write raises
        // DATA_STORAGE_ENCRYPTION_FAILED, so a key that was not persisted is never returned.
        if (!editor.putString((nameHolder[0] as String).intern(), HexUtils.toHex(newKey)).commit()) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED)
        }
        return newKey
    }

    /**
     * Passes the key through unchanged, advancing stateIndex before the call to getOrCreateKey and
     * nextState after it.
     */
    public override fun getKey(): ByteArray? {
        val i = 2 % 2
        // stateIndex is set to (nextState + 79) mod 128; its parity is checked only after
        // getOrCreateKey has returned.
        val i2 = nextState + 79
        stateIndex = i2 % 128
        val orCreateKey = getOrCreateKey()
        if (i2 % 2 != 0) {
            throw ArithmeticException("/ by zero")
        }
        val i3 = stateIndex + 9
        nextState = i3 % 128
        if (i3 % 2 == 0) {
            throw NullPointerException()
        }
        return orCreateKey
    }


    companion object {
        /**
         * keyLong, keyInt and keyChar are set once by initKeyConstants and are mixed into every
         * character that decodeString produces.
         */
        private var keyLong: Long = 0L

        private var keyInt: Int = 0

        private var keyChar: Char = '\u0000'

        // Counters that steer the control flow; some states deliberately fail.
        private var stateIndex: Int = 0

        private var nextState: Int = 0

        /**
         * decodeIndex and decodeState are advanced only by decodeString, separately from the pair
         * used by the instance methods.
         */
        private var decodeIndex: Int = 0

        private var decodeState: Int = 0

        /**
         * decodeName reads this array; it is empty after initTables.
         */
        private var tableBytes: ByteArray? = null

        private var tableSeed: Int = 0

        /**
         * The tables and key constants are set before any other code in the class can call
         * decodeString or decodeName.
         */
        init {
            initTables()
            decodeIndex = 0
            decodeState = 1
            stateIndex = 0
            nextState = 1
            initKeyConstants()
            View.getDefaultSize(0, 0)
            TextUtils.getOffsetBefore("", 0)
            // With stateIndex 0, the sum is 23, so nextState starts at 23.
            val i = stateIndex + 23
            nextState = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Resets tableBytes to an empty array and tableSeed to 120.
         */
        fun initTables() {
            tableBytes = byteArrayOf()
            tableSeed = 120
        }

        private fun initKeyConstants() {
            keyLong = -7179144755263854608L
            keyInt = 1731132486
            keyChar = 64582.toChar()
        }

        /** Decodes [text] with [key] and [table] through reflectively resolved helpers; stores the result in result[0]. */
        private fun decodeString(
            table: String?,
            keyMask: Char,
            tableShift: Int,
            key: String?,
            text: String?,
            result: Array<Any?>
        ) {
            val i = 2 % 2
            // decodeState becomes (decodeIndex + 101) mod 128, and its parity is checked before
            // any work starts.
            val i2 = decodeIndex + 101
            decodeState = i2 % 128
            if (i2 % 2 == 0) {
                throw NullPointerException()
            }
            // A null text, key or table leaves its array null, so the !! below throws
            // NullPointerException.
            val textChars = text?.toCharArray()
            val keyChars = key?.toCharArray()
            var tableChars: CharArray? = null
            if (table != null) {
                val i3 = decodeState + 69
                decodeIndex = i3 % 128
                tableChars = table.toCharArray()
            }
            val cursor = ByteCursor()
            // The copies are changed in the loop; the key needs at least four chars and the table
            // at least three, or the indexing below throws.
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            // The caller's mask changes only the first key char, and the shift changes only the
            // third table char.
            keyCopy[0] = (keyCopy[0].code xor keyMask.code).toChar()
            tableCopy[2] = (tableCopy[2].code + tableShift).toChar()
            val length = textChars!!.size
            val out = CharArray(length)
            cursor.index = 0
            val i4 = decodeIndex + 39
            decodeState = i4 % 128
            // One output char is produced for each char of text, in index order, because later
            // steps depend on the slots written by earlier ones.
            while (cursor.index < length) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // Each helper Method is resolved once and kept in LookupTables.methodCache
                    // under a fixed id, so later characters and later calls skip the class lookup.
                    var cached = LookupTables.methodCache.get(1946219026)
                    if (cached == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val classId = 879 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        val classKey = (16777216 + Color.rgb(0, 0, 0)).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        val method = (LookupTables.loadClass(
                            classId, classKey,
                            15 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache.put(1946219026, method)
                        cached = method
                    }
                    // Both indices come from helpers that take the cursor; tableIndex picks a
                    // table char and keyIndex picks the key slot to overwrite.
                    tableIndex = (cached as Method).invoke(null, cursor) as Int
                    var cachedNext = LookupTables.methodCache.get(-1871962862)
                    if (cachedNext == null) {
                        val classId = 998 - TextUtils.indexOf("", "", 0)
                        val classKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val method = (LookupTables.loadClass(
                            classId, classKey,
                            18 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache.put(-1871962862, method)
                        cachedNext = method
                    }
                    keyIndex = (cachedNext as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception, so its cause is rethrown to let the
                    // caller see the helper's own exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // The key char is chosen by the cursor position mod 4; for example, index 5 uses
                // keyCopy[1].
                val cursorKey = keyCopy[cursor.index % 4].code * 32718
                val cursorTableChar = tableCopy[tableIndex]
                try {
                    var cached = LookupTables.methodCache.get(-1276799275)
                    if (cached == null) {
                        val helperClass = LookupTables.loadClass(
                            1310 - MeasureSpec.makeMeasureSpec(0, 0),
                            MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            19 + (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        val seed: Byte = 0
                        val nameHolder = arrayOfNulls<Any>(1)
                        // Zero arguments give halfLen 1, so decodeName writes one byte from sh and
                        // returns before tableBytes is indexed.
                        decodeName(seed.toInt(), seed.toShort(), seed, nameHolder)
                        val method = helperClass.getMethod(
                            nameHolder[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        LookupTables.methodCache.put(-1276799275, method)
                        cached = method
                    }
                    (cached as Method).invoke(null, cursor, cursorKey, cursorTableChar.code)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val slotKey = keyCopy[keyIndex].code * 32718
                val slotTableChar = tableCopy[tableIndex]
                val charValue: Char
                try {
                    var cached = LookupTables.methodCache.get(910580082)
                    if (cached == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val method = (LookupTables.loadClass(
                            340 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                            47 + android.os.Process.getGidForName("")
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache.put(910580082, method)
                        cached = method
                    }
                    // The fourth helper mixes the scaled key char with the table char and returns
                    // the char that replaces the table slot.
                    charValue = (cached as Method).invoke(null, slotKey, slotTableChar.code) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                // Overwriting the table and key slots makes each later character depend on all
                // earlier ones, so the loop order cannot change.
                tableCopy[keyIndex] = charValue
                keyCopy[keyIndex] = cursor.value
                // The three constants each go through the same XOR mask before they join, the int
                // and char terms are narrowed first, and the result is cut to a 16-bit char.
                out[cursor.index] = (textChars[cursor.index].code.toLong()
                        xor keyCopy[keyIndex].code.toLong()
                        xor (keyLong xor 0x6173c0a5672efc46L)
                        xor (keyInt.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
                        xor (keyChar.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                cursor.index++
            }
            val decoded = String(out)
            // The decode counters advance once more, and result[0] is written only after the whole
            // text has been processed.
            val i5 = decodeIndex + 83
            decodeState = i5 % 128
            if (i5 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            result[0] = decoded
        }

        /** Builds a short name from [tableBytes] and stores it in result[0]. */
        private fun decodeName(
            key: Int,
            seed: Short,
            count: Byte,
            result: Array<Any?>
        ) {
            // count 0 gives one byte; each further byte is the previous byte minus a table entry.
            val halfLen = 1 - 2 * count
            var sh: Int = 2 * seed
            sh += 114
            var cnt = 0
            val table = tableBytes
            var temp: Int = 3 - 4 * key
            val out = ByteArray(halfLen)
            var outV = 0
            var valV = 0
            var isZero: Boolean
            // Table null starts with sh minus temp before the first write; a table present writes
            // sh unchanged first.
            if (table == null) {
                outV = sh
                valV = temp
                isZero = false
            } else {
                isZero = true
            }

            while (true) {
                if (isZero) {
                    out[cnt++] = sh.toByte()
                    if (cnt == halfLen) {
                        // Each byte becomes one char with a zero high byte.
                        result[0] = java.lang.String(out, 0).toString()
                        return
                    }
                    outV = sh
                    // temp starts at 3 - 4 * key and is raised before each read, so key 0 reads
                    // from index 4 onward and the table must cover halfLen - 1 further bytes.
                    temp++
                    valV = table!![temp].toInt()
                    isZero = false
                    continue
                }
                sh = outV - valV
                isZero = true
            }
        }
    }
}
