/*
 * Moves up to three string entries from a private plain SharedPreferences store into an encrypted
 * store built by SecurePreferences, and reports whether anything moved. runMigration first checks
 * the plain store for any of three keys and stops with NOT_MIGRATED if none is set. Otherwise each
 * present key is copied to the new editor and its removal is staged on the old editor, and the
 * encrypted store is committed before the plain one. Store names, key names and log text are built
 * at run time by companion helpers that call cipher routines found by reflection and cached in
 * ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.internal.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.statistics.ErrorStatisticsEvent
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsReporter
import com.assaabloy.mobilekeys.api.internal.migration.MigrationStep
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.cipher.runtime.CharCipherState
import com.cipher.runtime.CipherHelper
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException

/**
 * Needs the Android context to open both stores and a StatisticsReporter that receives storage
 * failures seen during migration.
 */
class LegacyPreferencesMigrator(private val context: Context,
                                private val statisticsReporter: StatisticsReporter) : MigrationStep {

    /**
     * Delegates to migrateSharedPreferences, which returns MIGRATED or NOT_MIGRATED.
     */
    @Throws(ApiException::class)
    override fun runMigration(): MigrationStep.ConnectionStatus = migrateSharedPreferences()

    @SuppressLint("ApplySharedPref")
    private fun migrateSharedPreferences(): MigrationStep.ConnectionStatus {
        val oldPrefs = openPlainPreferences(context)

        // An empty or never-used plain store ends the step here, before the encrypted store is
        // created.
        if (!hasStoredValues(oldPrefs)) {
            return MigrationStep.ConnectionStatus.NOT_MIGRATED
        }

        return try {
            // Creating the encrypted store can throw GeneralSecurityException or IOException,
            // which the catch below reports.
            val newPrefs = openEncryptedPreferences(context)

            // Both editors only stage changes, so nothing in either store changes until the
            // commits below.
            val newEditor = newPrefs.edit()
            val oldEditor = oldPrefs.edit()

            val keyString = decodeString(Color.argb(0, 0, 0, 0), "\u0000\u0000\u0000\u0000", (50391 + TextUtils.indexOf("", '0', 0, 0)).toChar(), "", "").intern()
            // Each of the three keys goes through the same copy-and-remove step, and a key without
            // a value is skipped.
            moveKeyToEncrypted(keyString, oldPrefs, oldEditor, newEditor)

            val secondKeyString = decodeStream("", -1 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).intern()
            moveKeyToEncrypted(secondKeyString, oldPrefs, oldEditor, newEditor)

            val thirdKeyString = decodeStream("", ExpandableListView.getPackedPositionGroup(0L)).intern()
            moveKeyToEncrypted(thirdKeyString, oldPrefs, oldEditor, newEditor)

            // The encrypted side is written first, so if this commit fails the plain store keeps
            // every value and the step can run again.
            if (!newEditor.commit()) {
                return MigrationStep.ConnectionStatus.NOT_MIGRATED
            }
            // The result of this commit is ignored, so if it fails the values sit in both stores
            // and MIGRATED is still returned.
            oldEditor.commit()

            MigrationStep.ConnectionStatus.MIGRATED
        } catch (e: Exception) {
            run {
                // Only security and I/O failures are logged and reported, while any other
                // exception yields NOT_MIGRATED without a record.
                if (e is GeneralSecurityException || e is IOException) {
                    logger.error(decodeStream("", ViewConfiguration.getScrollBarSize() shr 8).intern(), e)
                    // The report carries the string stored under one more plain-store key, or null
                    // when that key has no value.
                    statisticsReporter.recordEvent(ErrorStatisticsEvent(e, ErrorStatisticsEvent.ErrorCategory.STORAGE_ERROR,
                            oldPrefs.getString(decodeStream("", Color.red(0)).intern(), null)))
                }
            }
            // Every caught exception ends as NOT_MIGRATED rather than propagating to the caller.
            MigrationStep.ConnectionStatus.NOT_MIGRATED
        }
    }

    private fun moveKeyToEncrypted(key: String, oldPrefs: SharedPreferences, oldEditor: SharedPreferences.Editor, newEditor: SharedPreferences.Editor) {
        // getString with a null default means a missing key returns here and stages nothing on
        // either editor.
        val value = oldPrefs.getString(key, null) ?: return
        newEditor.putString(key, value)
        // Removal is staged on the old editor only after the value is queued on the new one, so a
        // key is never dropped without being copied.
        oldEditor.remove(key)
    }

    private fun openPlainPreferences(context: Context): SharedPreferences {
        val preferencesNamePlain = decodeString(TextUtils.getTrimmedLength(""), "\u0000\u0000\u0000\u0000", ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(), "", "").intern()
        // MODE_PRIVATE keeps the legacy store readable only by this app.
        return context.getSharedPreferences(preferencesNamePlain, Context.MODE_PRIVATE)
    }

    @Throws(GeneralSecurityException::class, IOException::class)
    private fun openEncryptedPreferences(context: Context): SharedPreferences {
        val minVolume = AudioTrack.getMinVolume()
        // The store name and a legacy name are both computed and passed to
        // SecurePreferences.create together with the context.
        val name = decodeString(193410124 - (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1), "\u0000\u0000\u0000\u0000", (9424 + TextUtils.indexOf("", '0', 0, 0)).toChar(), "", "").intern()
        val legacyName = decodeString(-440103286 - View.resolveSizeAndState(0, 0, 0), "\u0000\u0000\u0000\u0000", (ViewConfiguration.getTapTimeout() shr 16).toChar(), "", "").intern()
        // The result of SecurePreferences.create is cast to SharedPreferences, so the caller
        // treats the encrypted store like any other preferences.
        return SecurePreferences.create(arrayOf<Any?>(context, name, legacyName),
                202083737 * -307707098, -202083737 * -1543383596, System.currentTimeMillis().toInt()) as SharedPreferences
    }

    private fun hasStoredValues(oldPrefs: SharedPreferences): Boolean {
        // The checks short-circuit, so the first key holding a non-null string returns true and
        // later keys are not read.
        val firstKey = decodeStream("", (Process.getThreadPriority(0) + 20) shr 6).intern()
        if (oldPrefs.getString(firstKey, null) != null) {
            return true
        }

        val secondKey = decodeString(ExpandableListView.getPackedPositionForGroup(0).compareTo(0L), "\u0000\u0000\u0000\u0000", (50390 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(), "", "").intern()
        if (oldPrefs.getString(secondKey, null) != null) {
            return true
        }

        val thirdKey = decodeStream("", ViewConfiguration.getDoubleTapTimeout() shr 16).intern()
        // False only when all three keys are absent or hold no string.
        return oldPrefs.getString(thirdKey, null) != null
    }

    companion object Sentinel {
        /**
         * nameTable is read by decodeMethodName only when the requested name is longer than one
         * byte.
         */
        private val nameTable = byteArrayOf()

        private val cipherLongKey = 1080560914056155102L
        private val cipherIntKey = 545066974
        private val cipherCharKey = '\u0373'
        private val streamSeed = 3859510950640486161L

        /**
         * The logger is resolved once when the companion is first used, by invoking a cached
         * static method with the Sentinel class.
         */
        private val logger: Log4KeysLogger = try {
            // A cache miss resolves the owning class, looks up the method and stores it under the
            // same integer key for later use.
            val method = ReflectionCache.cache[358260692] as Method? ?: run {
                val owner = ReflectionCache.resolveClass(Color.green(0).toChar(), 755 + (ViewConfiguration.getFadingEdgeLength() shr 16), 43 - View.MeasureSpec.getSize(0)) as Class<*>
                owner.getMethod("", Class::class.java).also { ReflectionCache.cache[358260692] = it }
            }
            method.invoke(null, Sentinel::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            // Rethrowing the cause unwraps the exception raised inside the reflected call, so
            // class initialisation fails with the real error.
            throw e.cause ?: e
        }

        // Decodes a string from the table, data and key characters; the cipher steps are looked up
        // reflectively and their Method objects are cached in ReflectionCache.
        private fun decodeString(seed: Int, table: String, salt: Char, data: String, key: String): String {
            val keyChars = key.toCharArray()
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val state = CharCipherState()
            // Only the first key character is salted and only the third table character is shifted
            // by seed, and both happen before the loop starts.
            keyChars[0] = (keyChars[0].code xor salt.code).toChar()
            tableChars[2] = (tableChars[2].code + seed).toChar()
            val result = CharArray(dataChars.size)
            state.index = 0
            // One output character is produced per data character, so the result has exactly the
            // data length.
            while (state.index < dataChars.size) {
                try {
                    val tableIndexMethod = ReflectionCache.cache[-2147178761] as Method? ?: run {
                        val owner = ReflectionCache.resolveClass(View.getDefaultSize(0, 0).toChar(), 1378 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                19 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 2), Any::class.java).also { ReflectionCache.cache[-2147178761] = it }
                    }
                    // The table index and the key index both come from the shared state, which the
                    // update call below changes on each pass.
                    val tableIndex = tableIndexMethod.invoke(null, state) as Int

                    val keyIndexMethod = ReflectionCache.cache[-1346553599] as Method? ?: run {
                        val owner = ReflectionCache.resolveClass(Gravity.getAbsoluteGravity(0, 0).toChar(), 1529 + SystemClock.elapsedRealtime().compareTo(0L),
                                18 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 0), Any::class.java).also { ReflectionCache.cache[-1346553599] = it }
                    }
                    val keyIndex = keyIndexMethod.invoke(null, state) as Int

                    val mixedKey = keyChars[state.index % 4].code * 32718
                    val tableChar = tableChars[tableIndex]
                    val updateMethod = ReflectionCache.cache[-1500492389] as Method? ?: run {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val ownerChar = (1 - (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1)).toChar()
                        val ownerIndex = 2021 + (ViewConfiguration.getPressedStateDuration() shr 16)
                        val owner = ReflectionCache.resolveClass(ownerChar, ownerIndex,
                                21 - Process.getElapsedCpuTime().compareTo(0L)) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 1), Any::class.java, Int::class.java, Int::class.java)
                                .also { ReflectionCache.cache[-1500492389] = it }
                    }
                    // The state update must run before the key index is used again, because
                    // state.current, which is read below, comes from this state.
                    updateMethod.invoke(null, state, mixedKey, tableChar.code)

                    val mixedKeyAtIndex = keyChars[keyIndex].code * 32718
                    val nextTableChar = tableChars[tableIndex]
                    val charMethod = ReflectionCache.cache[-1551595854] as Method? ?: run {
                        val fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                        val ownerChar = (if (fraction > 0.0F) 1 else if (fraction == 0.0F) 0 else -1).toChar()
                        val ownerIndex = 2195 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val owner = ReflectionCache.resolveClass(ownerChar, ownerIndex,
                                20 - SystemClock.elapsedRealtime().compareTo(0L)) as Class<*>
                        owner.getMethod("", Int::class.java, Int::class.java).also { ReflectionCache.cache[-1551595854] = it }
                    }
                    val charValue = charMethod.invoke(null, mixedKeyAtIndex, nextTableChar.code) as Char

                    // Writing back into the table and key arrays makes each later character depend
                    // on the ones decoded before it.
                    tableChars[keyIndex] = charValue
                    keyChars[keyIndex] = state.current
                    // The data character is XORed with the updated key character and three fixed
                    // constants, then cut to an Int and a Char, so only the low 16 bits remain.
                    result[state.index] = (dataChars[state.index].code.toLong() xor
                            keyChars[keyIndex].code.toLong() xor
                            (cipherLongKey xor 0xefeec6d207d0fdeL) xor
                            (cipherIntKey.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                            (cipherCharKey.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps failures, so the cause is rethrown when present, and
                    // otherwise the original exception.
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Decodes a string whose first four characters serve as the rolling key.
        private fun decodeStream(data: String, seed: Int): String {
            val helper = CipherHelper()
            // prepare builds the working array from the data and seed, and its first four
            // characters are the rolling key.
            val chars = CipherHelper.prepare(streamSeed xor 0x28fcb50c7cf4d4cbL, data.toCharArray(), seed)
            helper.position = 4
            // Nothing in this loop raises position directly, so the loop depends on the advance
            // call moving helper.position forward to end.
            while (helper.position < chars.size) {
                // offset counts output characters from zero, so position 4 gives offset 0.
                helper.offset = helper.position - 4
                val position = helper.position
                try {
                    // Each character is XORed with one of the four key characters chosen by
                    // position % 4, for example position 9 uses key character 1.
                    val mixed = (chars[position].code xor chars[position % 4].code).toLong()
                    val offset = helper.offset.toLong()
                    val charMethod = ReflectionCache.cache[-255104783] as Method? ?: run {
                        val ownerChar = (64683 - Color.blue(0)).toChar()
                        val ownerIndex = 1586 + View.combineMeasuredStates(0, 0)
                        val owner = ReflectionCache.resolveClass(ownerChar, ownerIndex,
                                18 + SystemClock.elapsedRealtime().compareTo(0L)) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 5), Long::class.java, Long::class.java, Long::class.java)
                                .also { ReflectionCache.cache[-255104783] = it }
                    }
                    // The decoded character replaces the input in place, so the array becomes the
                    // output.
                    chars[position] = charMethod.invoke(null, mixed, offset, streamSeed) as Char

                    val advanceMethod = ReflectionCache.cache[1413830415] as Method? ?: run {
                        val owner = ReflectionCache.resolveClass((ViewConfiguration.getTapTimeout() shr 16).toChar(),
                                1863 + (ViewConfiguration.getTouchSlop() shr 8),
                                19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>
                        owner.getMethod(decodeMethodName(0, 0, 7), Any::class.java, Any::class.java)
                                .also { ReflectionCache.cache[1413830415] = it }
                    }
                    advanceMethod.invoke(null, helper, helper)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The four key characters are dropped, so a 10-character working array yields a
            // 6-character string.
            return String(chars, 4, chars.size - 4)
        }

        // Builds a method name by summing the table bytes onto a start value.
        private fun decodeMethodName(lengthSeed: Short, offsetSeed: Short, start: Byte): String {
            val table = nameTable
            // The first byte is start + 114, so start 2 gives byte 116.
            var value = start + 114
            var offset = 4 - 4 * offsetSeed
            // With both seeds at zero the length is 1, and a negative lengthSeed gives 1 + 4 ×
            // |lengthSeed| bytes.
            val length = 1 - 4 * lengthSeed
            val bytes = ByteArray(length)
            var count = 0
            while (true) {
                bytes[count++] = value.toByte()
                if (count == length) {
                    // ISO_8859_1 turns each byte into one character, so the name has exactly
                    // length characters.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                // For a one-byte name the loop returns before reaching this line, so the table is
                // never read.
                value += table[offset++]
            }
        }
    }

}
