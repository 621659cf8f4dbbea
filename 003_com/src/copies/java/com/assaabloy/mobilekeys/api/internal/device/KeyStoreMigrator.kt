/*
 * Moves up to three string entries from a plain SharedPreferences file into an encrypted one, and
 * returns whether it did as the Event loadState result. The companion object holds static state
 * that every instance shares: decode fields set by initNameBytes and initCipher in the static
 * initializer, a logger built through a cached reflective call, and two counter pairs kept modulo
 * 128 that most methods update as they run. File names, keys and the log message are built at run
 * time by decodeText or decodeChars from numeric arguments, using helper routines fetched through
 * LookupTables and cached under integer keys. migrate opens the plain file, checks for entries
 * with isMigrated, stages each move with moveEntry, and commits the encrypted editor before the
 * plain one.
 */
package com.assaabloy.mobilekeys.api.internal.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.statistics.DecryptionFailureEvent
import com.assaabloy.mobilekeys.api.internal.statistics.EventSink
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.text.codec.PairCipherState
import com.text.codec.RotationState
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException

/**
 * Migrates existing preferences in unencrypted shared preferences to encrypted shared preferences.
 */
class KeyStoreMigrator(private val context: Context, private val statisticsSink: EventSink) : Event {

    /**
     * All fields here are static and shared by every instance, and no synchronization is used
     * around their updates.
     */
    companion object {
        /**
         * Passed with each character to the reflected per-character routine in decodeText; only
         * initCipher assigns it.
         */
        private var cipherKey = 0
        /**
         * Table for decodeChars. When it is non-null, decodeChars maps a local copy through a
         * reflected routine and leaves this field unchanged.
         */
        private var cipherTable: CharArray? = null
        /**
         * Its code is passed through the same reflected mapping in decodeChars to give the grid
         * width used for row and column arithmetic.
         */
        private var gridWidth = 0.toChar()
        /**
         * toggle and toggleNext form a counter pair kept in 0..127 by the % 128 after each update;
         * a method reads one, adds a constant and stores the result in the other.
         */
        private var toggle = 0
        private var toggleNext = 0
        /**
         * Second counter pair of the same kind, updated only inside the decode routines.
         */
        private var decodeToggle = 0
        private var decodeToggleNext = 0
        /**
         * Source of the per-byte deltas in decodeBytes; nameBytes[1] also supplies the arguments
         * for building reflected method names.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * Assigned once in the static initializer from the reflective factory call; migrate uses
         * it to log security and I/O failures.
         */
        private val logger: Log4KeysLogger

        /**
         * The order matters: nameBytes and the cipher fields are set before any reflected lookup
         * or decode runs, and both counter pairs start at 0 and 1.
         */
        init {
            initNameBytes()
            decodeToggle = 0
            decodeToggleNext = 1
            toggle = 0
            toggleNext = 1
            initCipher()
            // The return values of these three calls are discarded.
            Color.alpha(0)
            ViewConfiguration.getWindowTouchSlop()
            ExpandableListView.getPackedPositionGroup(0L)
            // The instance is not kept; the factory below receives the Guard class object instead.
            Guard(0.toByte())
            val guardClass = Guard::class.java
            val created = try {
                val args = arrayOf<Any?>(guardClass)
                // methodCache keeps the reflected Method under a fixed integer key, so loadClass
                // and getMethod run only on the first lookup and later calls reuse the cached
                // object.
                val cached = LookupTables.methodCache[1441232149]
                val method = if (cached != null) {
                    cached
                } else {
                    // For a non-negative thread clock, compareTo(-1L) is 1, so classIndex is 762.
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val classIndex = 761 + currentThreadTimeMillis.compareTo(-1L)
                    // The right shift by 16 yields 0 for any duration under 65536, which leaves
                    // the key char at code 20128.
                    val classKey = (20128 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    // The third argument is 43 once any CPU time has elapsed and 42 when the
                    // elapsed time is exactly zero.
                    val loaded = (LookupTables.loadClass(classIndex, classKey,
                        42 + elapsedCpuTime.compareTo(0L)) as Class<*>).getMethod("", Class::class.java)
                    LookupTables.methodCache[1441232149] = loaded
                    loaded
                }
                (method as Method).invoke(null, *args) as Log4KeysLogger
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException. Rethrowing the cause
                // surfaces the underlying error, and the wrapper itself is thrown only when it has
                // no cause.
                throw e.cause ?: e
            }
            logger = created
            // With toggle still 0 here, toggleNext ends at 47.
            val next = toggle + 47
            toggleNext = next % 128
        }

        /**
         * Stages the move of one key: its string value is put into the encrypted editor and the
         * key is removed from the plain editor. Nothing is written until migrate commits. An
         * absent key leaves both editors untouched.
         */
        private fun moveEntry(
            key: String,
            clearPreferences: SharedPreferences,
            clearEditor: SharedPreferences.Editor,
            encryptedEditor: SharedPreferences.Editor
        ) {
            // The null default makes an absent key read as null instead of throwing.
            val data = clearPreferences.getString(key, null)
            if (data == null) {
                // On the absent-key path, the parity of the counter sum decides between returning
                // and throwing NullPointerException.
                val next = toggleNext + 11
                toggle = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return
            }
            // Both edits are only staged. Because migrate commits the encrypted editor first, a
            // failed commit there leaves the plain copy in place.
            encryptedEditor.putString(key, data)
            clearEditor.remove(key)
            val next = toggleNext + 47
            toggle = next % 128
        }

        /**
         * Returns the plain preferences file by way of dispatch. The integer arguments do not
         * change which routine runs, because dispatch only has an else branch.
         */
        private fun getPreferences(context: Context): SharedPreferences {
            // These Int products overflow silently; their values only feed dispatch's selector
            // expression.
            return dispatch(arrayOf<Any?>(context), 1451916505 * -1963176522, -1451916505 * -1963176522,
                System.currentTimeMillis().toInt()) as SharedPreferences
        }

        /**
         * Builds the file name and key alias at run time and opens the encrypted store through
         * EncryptedPreferences. Failures there surface as GeneralSecurityException or IOException,
         * which migrate catches and reports.
         */
        @Throws(GeneralSecurityException::class, IOException::class)
        private fun openEncryptedPreferences(context: Context): SharedPreferences {
            val next = toggleNext + 1
            toggle = next % 128
            // View.combineMeasuredStates(0, 0) is 0, so the decoded name has 19 characters.
            val name = decodeText(true, 19 - View.combineMeasuredStates(0, 0), 11 + TextUtils.indexOf("", '0', 0),
                234 - TextUtils.indexOf("", "", 0, 0), "").intern()
            // complexToFloat(0) is 0.0f, so the sign term adds 0 and the first argument below is
            // 72; Color.red(0) is 0, giving 23 characters.
            val complexToFloat = TypedValue.complexToFloat(0)
            val alias = decodeChars(
                (72 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte(),
                23 + Color.red(0), ""
            ).intern()
            val preferences: SharedPreferences = EncryptedPreferences.openSharedPreferences(context, name, alias)
            val next2 = toggleNext + 71
            toggle = next2 % 128
            if (next2 % 2 != 0) {
                throw NullPointerException()
            }
            return preferences
        }

        /**
         * Returns true as soon as one of up to three decoded keys holds a string in the given
         * file. It returns false only when every key it checks is absent, and migrate treats false
         * as nothing to move. The second key is read only when the first is missing, and the third
         * only when both earlier keys are missing.
         */
        private fun isMigrated(sharedPreferences: SharedPreferences): Boolean {
            val next = toggle + 21
            toggleNext = next % 128
            // check for existence of any of the properties defined here
            val firstKey = decodeChars((31 + View.resolveSizeAndState(0, 0, 0)).toByte(),
                13 + android.os.Process.getGidForName(""), "").intern()
            val found = sharedPreferences.getString(firstKey, null) != null
            if (found) {
                val next2 = toggleNext + 117
                toggle = next2 % 128
            } else {
                val next2 = toggle + 7
                toggleNext = next2 % 128
                // For a fade duration under 65536 the shift yields 0, so length is 18;
                // Color.argb(0, 0, 0, 0) is 0, so shift is 7, and a positive scroll friction makes
                // the offset 261.
                val length = 18 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                val shift = 7 + Color.argb(0, 0, 0, 0)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val secondKey = decodeText(false, length, shift,
                    260 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1), "").intern()
                if (sharedPreferences.getString(secondKey, null) == null) {
                    val next3 = toggle + 9
                    toggleNext = next3 % 128
                    // The parity of next3 picks one of two different encodings, so which third key
                    // is read depends on the counter state at call time.
                    val thirdKey = if (next3 % 2 == 0) {
                        // Kotlin shl uses only the low five bits of the shift count, and toByte
                        // keeps only the low eight bits of the result.
                        decodeChars((40 shl (ViewConfiguration.getKeyRepeatDelay() * 41)).toByte(),
                            50 shr KeyEvent.getDeadChar(0, 0), "").intern()
                    } else {
                        decodeChars((106 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte(),
                            15 + KeyEvent.getDeadChar(0, 0), "").intern()
                    }
                    // This is reached only with both earlier keys absent, so a missing third key
                    // is the one path that returns false.
                    if (sharedPreferences.getString(thirdKey, null) == null) {
                        return false
                    }
                    val next4 = toggle + 89
                    toggleNext = next4 % 128
                }
            }
            val next5 = toggleNext + 57
            toggle = next5 % 128
            if (next5 % 2 != 0) {
                throw NullPointerException()
            }
            return true
        }

        /**
         * Sets the three fields that decodeText and decodeChars read; the static initializer calls
         * it before any decode.
         */
        @JvmStatic
        internal fun initCipher() {
            cipherKey = -139776915
            cipherTable = charArrayOf()
            gridWidth = '\u7626'
        }

        /**
         * Takes the Context from args[0], decodes the file name and opens the file with mode 0,
         * which is Context.MODE_PRIVATE. An element of another type in args fails the cast with
         * ClassCastException.
         */
        private fun openPlainPreferences(args: Array<Any?>): Any? {
            val context = args[0] as Context
            val next = toggle + 41
            toggleNext = next % 128
            // A tap timeout under 65536 shifts to 0, so length is 20. The offset below is 262 once
            // uptime is positive.
            val length = 20 - (ViewConfiguration.getTapTimeout() shr 16)
            val shift = 18 + View.combineMeasuredStates(0, 0)
            val uptimeMillis = SystemClock.uptimeMillis()
            val name = decodeText(false, length, shift, 261 + uptimeMillis.compareTo(0L), "").intern()
            val sharedPreferences: SharedPreferences = context.getSharedPreferences(name, 0)
            // The parity of next2 decides between returning the preferences and throwing
            // ArithmeticException.
            val next2 = toggle + 37
            toggleNext = next2 % 128
            if (next2 % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            return sharedPreferences
        }

        /**
         * The when has only an else branch, so the weighted selector is evaluated and discarded
         * and every call goes to openPlainPreferences with args. first, second and third have no
         * other effect.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            when (-464 * first + -929 * second + -465 * (first.inv() or (second or third).inv()) +
                    930 * (second or (first.inv() or third).inv()) + 465 * (second or third or first.inv())) {
                else -> return openPlainPreferences(args)
            }
        }

        /**
         * Sets nameBytes and nameSeed. This must run before decodeBytes, or before any method-name
         * lookup that indexes nameBytes.
         */
        @JvmStatic
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 51
        }

        /**
         * Decodes length characters in three stages: each char gets offset added and is then
         * replaced by a reflected transform with cipherKey; the result is optionally rotated left
         * by shift and optionally reversed. Each reflected routine is looked up once and then
         * cached.
         */
        private fun decodeText(reverse: Boolean, length: Int, shift: Int, offset: Int, s: String): String {
            val source = s.toCharArray()
            val state = RotationState()
            // out is a var because the reversal stage replaces it with a new array.
            var out = CharArray(length)
            state.index = 0
            // The loop body never assigns state.index itself; the same RotationState is handed to
            // the second reflected call at each step.
            while (state.index < length) {
                val next = decodeToggle + 43
                decodeToggleNext = next % 128
                state.current = source[state.index]
                // The offset is added to the char code first, so offset 260 on code 5 gives 265.
                // That code is then passed with cipherKey to the reflected transform, whose result
                // overwrites the slot.
                out[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val encoded = out[position]
                val decoded = try {
                    val args = arrayOf<Any?>(encoded.code, cipherKey)
                    val cached = LookupTables.methodCache[168107799]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val loaded = (LookupTables.loadClass(880 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                            16 + (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[168107799] = loaded
                        loaded
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                out[position] = decoded
                try {
                    val args = arrayOf<Any?>(state, state)
                    val cached = LookupTables.methodCache[1388390062]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classIndex = 1227 + (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val owner = LookupTables.loadClass(classIndex,
                            (1 - zoomControlsTimeout.compareTo(0L)).toChar(),
                            19 - TextUtils.indexOf("", "", 0)) as Class<*>
                        // The method name is decoded from nameBytes[1]: first is nameBytes[1] - 1
                        // truncated to a byte, and the third argument is nameBytes[1] - 1 again.
                        val first = (nameBytes!![1] - 1).toByte()
                        val second = nameBytes!![1]
                        val loaded = owner.getMethod(decodeBytes(first.toShort(), second, (second - 1).toByte()),
                            Any::class.java, Any::class.java)
                        LookupTables.methodCache[1388390062] = loaded
                        loaded
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val next2 = decodeToggleNext + 3
                decodeToggle = next2 % 128
            }
            // Rotates left by shift, so the first shift chars move to the end: with length 5 and
            // shift 2, "abcde" becomes "cdeab". A shift of 0 or less skips this step, and a shift
            // above length makes System.arraycopy throw IndexOutOfBoundsException.
            if (shift > 0) {
                state.shift = shift
                val copy = CharArray(length)
                // The copy is needed because both arraycopy calls write into out while reading the
                // original order.
                System.arraycopy(out, 0, copy, 0, length)
                System.arraycopy(copy, 0, out, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, out, 0, length - state.shift)
            }
            // reversed[i] takes out[length - 1 - i], so "cdeab" becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = out[length - state.index - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cached = LookupTables.methodCache[1388390062]
                        val method = if (cached != null) {
                            cached
                        } else {
                            // A max key code under 65536 shifts to 0, giving the same 1227 as the
                            // first loop. Both paths store under cache key 1388390062, so
                            // whichever runs first fills the cache for both.
                            val classIndex = 1227 - (KeyEvent.getMaxKeyCode() shr 16)
                            val classKey = ExpandableListView.getPackedPositionGroup(0L).toChar()
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = LookupTables.loadClass(classIndex, classKey,
                                20 - globalActionKeyTimeout.compareTo(0L)) as Class<*>
                            val first = (nameBytes!![1] - 1).toByte()
                            val second = nameBytes!![1]
                            val loaded = owner.getMethod(decodeBytes(first.toShort(), second, (second - 1).toByte()),
                                Any::class.java, Any::class.java)
                            LookupTables.methodCache[1388390062] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out = reversed
                val next = decodeToggle + 79
                decodeToggleNext = next % 128
            }
            return String(out)
        }

        /**
         * Decodes i1 characters of s in pairs against a character grid. The table and the grid
         * width are first mapped through a reflected routine, then each pair takes one of four
         * rules, and finally every char is XORed with 0x359a. b1 is subtracted from the chars that
         * bypass the grid.
         */
        private fun decodeChars(b1: Byte, i1: Int, s: String): String {
            val source = s.toCharArray()
            val state = PairCipherState()
            var table = cipherTable
            if (table != null) {
                val next = decodeToggle + 119
                decodeToggleNext = next % 128
                // mapped is a new array, so only this call's local table sees the mapped values.
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val value = table[index]
                    val decoded = try {
                        val args = arrayOf<Any?>(value.code)
                        val cached = LookupTables.methodCache[-319639783]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val loaded = (LookupTables.loadClass(964 + (ViewConfiguration.getTapTimeout() shr 16),
                                (26499 + (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                                17 + View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                            LookupTables.methodCache[-319639783] = loaded
                            loaded
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = decoded
                }
                table = mapped
            }
            val grid = table
            var size = i1
            val width = try {
                // This uses the same cache key as the table mapping, so gridWidth goes through the
                // same routine; whichever lookup runs first fills the cache.
                val args = arrayOf<Any?>(gridWidth.code)
                val cached = LookupTables.methodCache[-319639783]
                val method = if (cached != null) {
                    cached
                } else {
                    val loaded = (LookupTables.loadClass(964 + (android.os.Process.myPid() shr 22),
                        (26499 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)).toChar(),
                        17 + (ViewConfiguration.getPressedStateDuration() shr 16)) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType)
                    LookupTables.methodCache[-319639783] = loaded
                    loaded
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // out has i1 slots. An odd count peels off the last char first so the pair loop sees
            // an even size: for i1 = 5, out[4] = source[4] - b1, then pairs 0-1 and 2-3 follow.
            val out = CharArray(size)
            if (size % 2 != 0) {
                val next = decodeToggleNext + 11
                decodeToggle = next % 128
                size--
                out[size] = (source[size].code - b1).toChar()
            }
            // When size is below 2 the pair loop is skipped; an i1 of 1 was already handled by the
            // odd branch.
            if (size > 1) {
                state.position = 0
                while (state.position < size) {
                    state.first = source[state.position]
                    state.second = source[state.position + 1]
                    // A pair of identical chars skips the grid and both chars just lose b1.
                    if (state.first == state.second) {
                        val next = decodeToggleNext + 51
                        decodeToggle = next % 128
                        out[state.position] = (state.first.code - b1).toChar()
                        out[state.position + 1] = (state.second.code - b1).toChar()
                    } else {
                        // Before this point the method has not assigned the row or column fields
                        // of state that are read below; state is passed to this reflected call and
                        // the next one.
                        val located = try {
                            val args = arrayOf<Any?>(state, state, width.code, state, state, width.code, state, state,
                                width.code, state, state, width.code, state)
                            val cached = LookupTables.methodCache[302016967]
                            val method = if (cached != null) {
                                cached
                            } else {
                                val classIndex = 1990 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val owner = LookupTables.loadClass(classIndex,
                                    (51826 - elapsedCpuTime.compareTo(0L)).toChar(),
                                    20 + (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>
                                val first = (nameBytes!![1] - 1).toByte()
                                val second = first
                                val loaded = owner.getMethod(decodeBytes(first.toShort(), second, second),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                LookupTables.methodCache[302016967] = loaded
                                loaded
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this branch the first output index comes from a further reflected
                        // call, and the second uses row * width + column.
                        if (located == state.secondColumn) {
                            val next = decodeToggle + 11
                            decodeToggleNext = next % 128
                            val firstIndex = try {
                                val args = arrayOf<Any?>(state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state)
                                val cached = LookupTables.methodCache[-1885041685]
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val loaded = (LookupTables.loadClass(913 - (android.os.Process.myTid() shr 22),
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                        17 + (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    LookupTables.methodCache[-1885041685] = loaded
                                    loaded
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            out[state.position] = grid!![firstIndex]
                            out[state.position + 1] = grid[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            val next = decodeToggle + 111
                            decodeToggleNext = next % 128
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            out[state.position] = grid!![firstIndex]
                            out[state.position + 1] = grid[secondIndex]
                        } else {
                            // Different row and column: rows stay and columns swap. With width 5,
                            // (row 1, col 0) and (row 2, col 3) read grid[8] and grid[10].
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            out[state.position] = grid!![firstIndex]
                            out[state.position + 1] = grid[secondIndex]
                            val next = decodeToggle + 57
                            decodeToggleNext = next % 128
                        }
                    }
                    state.position += 2
                }
            }
            // The XOR covers every slot, including those filled on the b1 paths.
            for (index in out.indices) {
                out[index] = (out[index].code xor 0x359a).toChar()
            }
            return String(out)
        }

        /**
         * Builds 1 - 2 * b2 bytes. The first byte is 117 - 52 * b1, and each later byte is the
         * previous value plus nameBytes[sourceIndex], with sourceIndex starting at 4 - 2 * s and
         * rising by one per byte. For example, b2 = -1 and b1 = 1 give three bytes, the first
         * being 65. Values are truncated to bytes, and the bytes become a String under ISO-8859-1,
         * one char each.
         */
        private fun decodeBytes(s: Short, b1: Byte, b2: Byte): String {
            val source = nameBytes
            var lastIndex = 1 - 2 * b2
            var index = 0
            var sourceIndex = 4 - 2 * s
            var value = 117 - 52 * b1
            // A positive b2 gives a negative size, and ByteArray throws
            // NegativeArraySizeException.
            val out = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                previous = lastIndex
                step = sourceIndex
                emit = false
            } else {
                emit = true
            }
            // emit alternates between writing value and computing the next one from previous +
            // step.
            while (true) {
                if (emit) {
                    out[index] = value.toByte()
                    // The post-increment compares the old index, so the method returns right after
                    // writing slot lastIndex.
                    if (index++ == lastIndex) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    previous = value
                    step = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                value = previous + step
                sourceIndex++
                emit = true
            }
        }
    }

    /**
     * Outside code can only build it through the marker-byte constructor, which does not store the
     * byte.
     */
    class Guard private constructor() {
        constructor(marker: Byte) : this()
    }

    /**
     * Runs migrate and passes on its MIGRATED or NOT_MIGRATED result, unless the counter parity
     * check afterwards throws NullPointerException.
     */
    @Throws(ApiException::class)
    override fun loadState(): Event.EventType {
        val next = toggle + 117
        toggleNext = next % 128
        val result = migrate()
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * commit() writes synchronously and reports success, hence the lint suppression. The encrypted
     * editor is committed first, and the plain removals only after it succeeds, so a failed
     * encrypted write leaves the original values in the plain file.
     */
    @SuppressLint("ApplySharedPref")
    private fun migrate(): Event.EventType {
        val next = toggle + 117
        toggleNext = next % 128
        val sharedPreferences = getPreferences(context)
        // A false result means none of the checked keys exist in the plain file, so there is
        // nothing to move.
        if (!isMigrated(sharedPreferences)) {
            return Event.EventType.NOT_MIGRATED
        }
        val next2 = toggleNext + 51
        toggle = next2 % 128
        // A return inside this try leaves migrate directly and skips the counter check at the end.
        val result = try {
            val encryptedSharedPreferences = openEncryptedPreferences(context)
            val encryptedEditor = encryptedSharedPreferences.edit()
            val clearEditor = sharedPreferences.edit()
            val firstKey = decodeText(false, 17 - TextUtils.lastIndexOf("", '0', 0, 0),
                7 - TextUtils.getOffsetBefore("", 0), 260 - TextUtils.lastIndexOf("", '0', 0, 0), "").intern()
            moveEntry(firstKey, sharedPreferences, clearEditor, encryptedEditor)
            moveEntry(
                decodeChars((106 + ExpandableListView.getPackedPositionType(0L)).toByte(),
                    15 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), "").intern(),
                sharedPreferences, clearEditor, encryptedEditor
            )
            moveEntry(
                decodeChars((32 + TextUtils.indexOf("", '0', 0)).toByte(),
                    12 - (ViewConfiguration.getMinimumFlingVelocity() shr 16), "").intern(),
                sharedPreferences, clearEditor, encryptedEditor
            )
            // On failure the plain editor is dropped uncommitted, so no keys are removed from the
            // plain file.
            if (!encryptedEditor.commit()) {
                return Event.EventType.NOT_MIGRATED
            }
            // The result of this commit is ignored, so MIGRATED is returned even if the plain
            // removals were not written.
            clearEditor.commit()
            Event.EventType.MIGRATED
        } catch (e: Exception) {
            // Every exception ends in NOT_MIGRATED, but only security and I/O failures are logged
            // and reported; others, such as a ClassCastException from getString, return without a
            // report.
            if (e is GeneralSecurityException || e is IOException) {
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val uptimeMillis = SystemClock.uptimeMillis()
                logger.error(
                    decodeChars((56 + currentThreadTimeMillis.compareTo(-1L)).toByte(),
                        42 + uptimeMillis.compareTo(0L), "").intern(),
                    e
                )
                // The report carries the exception, the MIGRATION type and the plain file's value
                // under a decoded key, which may be null. ImageFormat.getBitsPerPixel(0) is -1 and
                // a positive elapsedRealtimeNanos adds 1, so the arguments are 106 and 15, the
                // same values the second moveEntry call gets when its shift yields 0.
                val failureType = DecryptionFailureEvent.EventType.MIGRATION
                val keyShift = (107 + ImageFormat.getBitsPerPixel(0)).toByte()
                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                val migrationKey = decodeChars(keyShift, 14 + elapsedRealtimeNanos.compareTo(0L), "").intern()
                statisticsSink.submit(
                    DecryptionFailureEvent(
                        e,
                        failureType,
                        sharedPreferences.getString(migrationKey, null)
                    )
                )
            }
            return Event.EventType.NOT_MIGRATED
        }
        val next3 = toggle + 25
        toggleNext = next3 % 128
        if (next3 % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }
}
