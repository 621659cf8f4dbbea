/*
 * Keeps analytics events in a per-name SQLite table and hands them back as EventBatch objects. All
 * stores share one DatabaseHelper, lock on it for each operation and close it in a finally block.
 * An SQLException in append2, discard or flush logs the error and makes the helper delete its
 * database file and recreate the tables it remembers. SQL text, column names and table names are
 * rebuilt at run time by private decoders whose steps are static methods looked up by reflection
 * and cached in ReflectionRegistry.methodCache under fixed integer keys. checkEnvironment
 * separately runs reflective boolean checks and compares the first lines of files with decoded
 * strings.
 */
package com.assaabloy.mobilekeys.api.analytics.storage

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.provider.BaseColumns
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
import com.assaabloy.mobilekeys.api.analytics.event.config.AnalyticsEvent
import com.assaabloy.mobilekeys.api.analytics.event.config.EventBatch
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionRegistry
import com.cipher.runtime.CharCipherState
import com.cipher.runtime.CharIndex
import com.cipher.runtime.DecodeContext
import com.cipher.runtime.IndexHolder
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements EventBuffer over one table named by Schema.Table.tableName(name). Construction
 * already touches the database: the helper field calls getHelper, which makes sure the table
 * exists before the init block decodes statementPrefix and looks up the logger.
 */
internal class EventStore(context: Context, name: String) : EventBuffer {

    companion object {
        /**
         * Process-wide helper shared by every EventStore. All public operations synchronize on it,
         * so stores for different names never run their database work at the same time.
         */
        private var instance: DatabaseHelper? = null

        /**
         * Source characters for decodeCharTable. Each entry is passed through a reflective char
         * method into a local copy, so decodeCharTable never rewrites this array.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * streamKey, streamMask and streamSeed are each XORed with the same 64-bit constant in
         * decodeStream. They are folded into one term that every output char is XORed with.
         */
        private val streamKey = -6636252767481501772L
        private val streamMask = 545066974
        private val streamSeed = '\u0fde'
        /**
         * Step values for the companion's decodeMethodName. After the first byte, each further
         * byte is the previous one minus the next entry here.
         */
        private val methodNameBytes = byteArrayOf()

        /**
         * Key chars for decodeBlock. Each shift key is XORed with a 64-bit constant, cut back to a
         * 16-bit char and added to the shifted half. Each mix key is handed unchanged as the last
         * argument of the reflective round method.
         */
        private val blockShiftKey2 = '\ua07d'
        private val blockMixKey2 = '\u5d11'
        private val blockShiftKey1 = '\u85c2'
        private val blockMixKey1 = '\u0603'
        /**
         * These three drive decodeTable. The offset moves the read position, and the seed goes to
         * the length lookup and is folded into a count read from the table. The key is passed to
         * the reflective call that yields the first char.
         */
        private val tableOffset = -2105759509
        private val tableSeed = -1232739859
        private val tableKey = -273408787
        /**
         * Encoded entries for decodeTable. Whenever this is non-null it is used, and tableShorts
         * is read only when this is null.
         */
        private var tableBytes: ByteArray? = byteArrayOf()
        private var tableShorts: ShortArray? = null
        /**
         * checkNameBytes feeds decodeCheckMethodName by subtraction. checkNameSeed contributes
         * only its lowest bit, as 127 and 1 gives 1 in checkEnvironment.
         */
        private val checkNameBytes = byteArrayOf()
        private val checkNameSeed = 127
        /**
         * Step values for decodeHelperMethodName, which adds them to the running byte rather than
         * subtracting them.
         */
        private val helperNameBytes = byteArrayOf()

        // Shares one helper between all stores and makes sure the table for the given name exists
        @JvmStatic
        fun getHelper(context: Context, s: String): DatabaseHelper {
            // The helper is created once, on first use, from the application context, so the
            // static field never keeps an Activity or other short-lived context alive.
            if (instance == null) {
                val applicationContext = context.applicationContext
                instance = DatabaseHelper(applicationContext)
            }
            // This runs on every call, even when the helper already existed. Each new store name
            // therefore gets its table and is remembered for a later resetDatabase.
            instance!!.ensureTable(s)
            return instance!!
        }

        /**
         * Returns a four-slot array. Slot 0 is state; slot 1 is state, or state XORed with 1, 2,
         * 0xa or 0x14 depending on which stage decided. Slot 2 is a file line or null, and slot 3
         * is the Int from a reflective call taking seed, a flag and a salt. The flag is 16 exactly
         * when slot 1 differs from state and 0 when it equals it. Stages run in order, and the
         * first that changes slot 1 ends the method; for state 5 the changed values are 4, 7, 15
         * and 17.
         */
        @JvmStatic
        fun checkEnvironment(state: Int, seed: Int): Array<Any?> {
            // First stage. Any Exception in this block lands in the catch below and yields state
            // XOR 2, including one rethrown by a reflective call inside the matched or unmatched
            // branch.
            val first: Array<Any?> = try {
                val os1 = arrayOf<Any?>(null)
                decodeBlock("", 19 + Color.blue(0), os1)
                val complexToFloat = TypedValue.complexToFloat(0)
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val os2 = arrayOf<Any?>(null)
                decodeTable(
                    (-55 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte(),
                    -1496448195 + currentThreadTimeMillis.compareTo(-1L),
                    (Process.myTid() shr 22).toShort(),
                    -888752447 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                    -58 + TextUtils.indexOf("", "", 0, 0),
                    os2
                )
                // The two decoded strings are method names, tried one after the other on a class
                // whose name is decoded inside the loop.
                val checks = arrayOf((os1[0] as String).intern(), (os2[0] as String).intern())
                var matched = false
                var index = 0
                while (index < checks.size) {
                    val name = checks[index]
                    val os3 = arrayOf<Any?>(null)
                    decodeTable(
                        (-27 + TextUtils.getCapsMode("", 0, 0)).toByte(),
                        -1496448216 - KeyEvent.normalizeMetaState(0),
                        TextUtils.indexOf("", "", 0).toShort(),
                        -871975213 + Color.rgb(0, 0, 0),
                        -58 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        os3
                    )
                    val type = Class.forName((os3[0] as String).intern())
                    // getMethod is given no parameter types, so only a public no-argument method
                    // matches. Passing the Class as receiver has no effect for a static method.
                    // The result must be a Boolean, and the first true stops the loop.
                    if (type.getMethod(name).invoke(type) as Boolean) {
                        matched = true
                        break
                    }
                    index++
                }
                if (matched) {
                    val mask1 = 511571736
                    val mask2 = -424747794
                    // The salt is a fixed mix of sums and bitwise terms over state and two
                    // constants. Each branch below has its own constants and coefficients for this
                    // expression.
                    val salt = 193 * mask1 + 193 * mask2 + -192 * (state.inv() or (mask1.inv() or mask2).inv()) +
                        -384 * ((mask1.inv() or mask2.inv()).inv() or (mask2.inv() or state.inv()).inv()) +
                        192 * ((mask1.inv() or mask2.inv() or state).inv() or (mask2.inv() or state.inv() or mask1).inv() or
                            (mask1 or mask2 or state).inv())
                    val value = try {
                        // All branches share cache key -92680163, so only the first lookup in the
                        // process uses its own loadClass arguments. Every later branch reuses that
                        // cached Method.
                        val cached = ReflectionRegistry.methodCache.get(-92680163)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val length = PointF.length(0.0f, 0.0f)
                            val type = ReflectionRegistry.loadClass(
                                TextUtils.indexOf("", "").toChar(),
                                1843 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>
                            val os4 = arrayOf<Any?>(null)
                            decodeCheckMethodName(0, 0, 0, os4)
                            // The method is looked up by a decoded name and three int parameters,
                            // matching the later call with seed, a flag and the salt.
                            val found = type.getMethod(
                                os4[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(-92680163, found)
                            found
                        }
                        // Flag 16 here goes with the changed slot 1 in the array below.
                        method.invoke(null, seed, 16, salt) as Int
                    } catch (error: Throwable) {
                        // Catching Throwable and rethrowing its cause unwraps the
                        // InvocationTargetException from Method.invoke, so the invoked method's
                        // own exception propagates. Any other throwable that has a cause is
                        // replaced by that cause as well.
                        throw error.cause ?: error
                    }
                    // state XOR 1 always differs from state, so the check after this stage returns
                    // this array at once.
                    arrayOf(intArrayOf(state), intArrayOf(state xor 1), null, intArrayOf(value))
                } else {
                    // No check returned true, so slot 1 stays equal to state and the flag is 0.
                    // This is the only first-stage outcome that lets the later stages run.
                    val mask1 = 906173740
                    val mask2 = -819349798
                    val salt = -55 * mask1 + -55 * mask2 + 56 * (mask2 or (mask1 or state).inv()) +
                        -56 * (mask1 or mask2).inv() + 56 * (mask1 or (state.inv() or mask2).inv())
                    val value = try {
                        val cached = ReflectionRegistry.methodCache.get(-92680163)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val type = ReflectionRegistry.loadClass(
                                TextUtils.indexOf("", "", 0).toChar(),
                                1844 - elapsedRealtime.compareTo(0L),
                                19 - TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>
                            val os4 = arrayOf<Any?>(null)
                            decodeCheckMethodName(0, 0, 0, os4)
                            val found = type.getMethod(
                                os4[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(-92680163, found)
                            found
                        }
                        method.invoke(null, seed, 0, salt) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    arrayOf(intArrayOf(state), intArrayOf(state), null, intArrayOf(value))
                }
            } catch (e: Exception) {
                // Reached when decoding, class loading, a check or the salt call throws an
                // Exception. Errors are not caught here and leave the method.
                val mask1 = 905990043
                val mask2 = -819166101
                val salt = -1975 * mask1 + 989 * mask2 + 988 * (state or (mask1.inv() or mask2).inv()) +
                    -1976 * ((mask2.inv() or mask1).inv() or (state.inv() or mask1).inv()) +
                    988 * ((mask1.inv() or mask2).inv() or (mask2.inv() or state).inv() or (state.inv() or mask2).inv())
                val value = try {
                    val cached = ReflectionRegistry.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val type = ReflectionRegistry.loadClass(
                            (-1 + elapsedCpuTime.compareTo(0L)).toChar(),
                            1843 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            20 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        val os4 = arrayOf<Any?>(null)
                        decodeCheckMethodName(0, 0, 0, os4)
                        val found = type.getMethod(
                            os4[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-92680163, found)
                        found
                    }
                    method.invoke(null, seed, 16, salt) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // state XOR 2 differs from state, so the check below returns this outcome.
                arrayOf(intArrayOf(state), intArrayOf(state xor 2), null, intArrayOf(value))
            }
            // Continues only when the first stage left slot 1 equal to state, which happens only
            // on the unmatched path.
            if (state != (first[1] as IntArray)[0]) {
                return first
            }

            // Reads a Long from a reflective no-argument static method cached under key
            // 1080681465. Unlike the first stage, nothing in this method catches its exceptions,
            // so they reach the caller.
            val stamp = try {
                val cached = ReflectionRegistry.methodCache.get(1080681465)
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val type = ReflectionRegistry.loadClass(
                        KeyEvent.normalizeMetaState(0).toChar(),
                        2001 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                        20 - (ViewConfiguration.getTouchSlop() shr 8)
                    ) as Class<*>
                    // checkNameSeed is 127, so b1 is 1 and b2 is 0. decodeCheckMethodName then
                    // builds a one-byte name that starts from 101 - 1 = 100.
                    val b1 = (checkNameSeed and 1).toByte()
                    val b2 = (b1 - 1).toByte()
                    val os2 = arrayOf<Any?>(null)
                    decodeCheckMethodName(b1.toShort(), b2.toShort(), b2.toShort(), os2)
                    val found = type.getMethod(os2[0] as String)
                    ReflectionRegistry.methodCache.put(1080681465, found)
                    found
                }
                method.invoke(null) as Long
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            val base = -1383244972L
            val mixA = -346229229 * 1465191225
            val mixB = 346229229 * -6890933
            val mixC = 476575705 * -332966905
            val mixD = -476575705 * 1313439530
            // combined mixes the stamp, state and the constant base with fixed coefficients and
            // bitwise terms, then adds another constant. Long arithmetic wraps silently on
            // overflow.
            val combined = 50 * base + -97 * stamp +
                98 * ((stamp.inv() or state.toLong().inv()).inv() or (stamp.inv() or base).inv()) +
                -49 * (stamp.inv() or (base.inv() or state.toLong().inv()).inv() or (base or state.toLong()).inv()) +
                49 * ((stamp.inv() or state.toLong()).inv() or (base or stamp).inv()) + 1410960505
            // The upper and lower 32 bits of combined are each ANDed with a mask derived from
            // state. The second stage counts as triggered only when the OR of the two masked
            // halves is exactly 1; any other value, zero included, takes the else branch.
            val high = (combined shr 32).toInt() and (141 * mixA + -279 * mixB + 140 * (mixB or state) +
                -280 * ((mixA.inv() or mixB).inv() or (state.inv() or mixB).inv()) +
                140 * ((mixB.inv() or mixA).inv() or (state.inv() or mixA).inv() or (mixA.inv() or mixB or state).inv()))
            val low = combined.toInt() and (-445 * mixC + -445 * mixD +
                446 * ((mixC.inv() or mixD.inv()).inv() or (mixD.inv() or state.inv()).inv()) +
                446 * ((mixC.inv() or mixD).inv() or (mixD.inv() or mixC or state).inv()) +
                446 * (mixC.inv() or mixD.inv()).inv())

            val second: Array<Any?> = if ((high or low) == 1) {
                val mask1 = 50670114
                val mask2 = 36153828
                val salt = 755 * mask1 + -753 * mask2 +
                    -754 * ((mask1.inv() or mask2).inv() or (mask1.inv() or state).inv() or (mask2 or state).inv()) +
                    -754 * ((mask1.inv() or mask2 or state).inv() or (state.inv() or mask1 or mask2).inv()) +
                    754 * (mask1.inv() or state.inv())
                val value = try {
                    val cached = ReflectionRegistry.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val type = ReflectionRegistry.loadClass(
                            TextUtils.getOffsetAfter("", 0).toChar(),
                            1844 + ImageFormat.getBitsPerPixel(0),
                            20 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        val os5 = arrayOf<Any?>(null)
                        decodeCheckMethodName(0, 0, 0, os5)
                        val found = type.getMethod(
                            os5[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-92680163, found)
                        found
                    }
                    method.invoke(null, seed, 16, salt) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                // state XOR 0xa differs from state, so the following check returns this array; for
                // state 5, slot 1 is 15.
                arrayOf(intArrayOf(state), intArrayOf(state xor 0xa), null, intArrayOf(value))
            } else {
                val mask1 = 298953085
                val mask2 = -212129143
                val salt = -380 * mask1 + 382 * mask2 + -381 * (mask2 or state or mask1.inv()) +
                    381 * ((mask1.inv() or mask2.inv()).inv() or (state.inv() or mask2).inv() or (mask1 or mask2).inv()) +
                    381 * (mask1.inv() or mask2).inv()
                val value = try {
                    val cached = ReflectionRegistry.methodCache.get(-92680163)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val type = ReflectionRegistry.loadClass(
                            (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                            1843 + (ViewConfiguration.getScrollBarSize() shr 8),
                            20 - (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val os5 = arrayOf<Any?>(null)
                        decodeCheckMethodName(0, 0, 0, os5)
                        val found = type.getMethod(
                            os5[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-92680163, found)
                        found
                    }
                    method.invoke(null, seed, 0, salt) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                arrayOf(intArrayOf(state), intArrayOf(state), null, intArrayOf(value))
            }
            // Proceeds only from the else branch above, where slot 1 equals state.
            if (state != (second[1] as IntArray)[0]) {
                return second
            }

            // firstLine is non-null only when the decoded file can be read and its first line
            // differs from the decoded comparison value. An unreadable file, an equal line or any
            // exception gives null. An empty file also gives null, because readLine returns null,
            // which compares unequal and is returned as the line.
            val firstLine: String? = try {
                val os4 = arrayOf<Any?>(null)
                decodeTable(
                    (-49 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
                    -1496448266 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    View.combineMeasuredStates(0, 0).toShort(),
                    -888752413 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                    -58 + (Process.myTid() shr 22),
                    os4
                )
                val file = File((os4[0] as String).intern())
                if (!file.canRead()) {
                    null
                } else {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    val line: String?
                    val matches: Boolean
                    try {
                        line = bufferedReader.readLine()
                        val os5 = arrayOf<Any?>(null)
                        decodeTable(
                            (126 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
                            -1496448203 - TextUtils.getTrimmedLength(""),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toShort(),
                            -888752373 + Color.green(0),
                            -59 - ImageFormat.getBitsPerPixel(0),
                            os5
                        )
                        matches = line == (os5[0] as String).intern()
                    } finally {
                        // Both readers are closed in finally, so the file handle is released even
                        // when decoding the comparison string throws.
                        reader.close()
                        bufferedReader.close()
                    }
                    if (matches) null else line
                }
            } catch (e: Exception) {
                null
            }

            // True only when a second decoded file is readable and its first line equals a decoded
            // value. Every failure, a missing file included, yields false instead of throwing.
            val fileMatches = try {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val os4 = arrayOf<Any?>(null)
                decodeTable(
                    (-51 - Drawable.resolveOpacity(0, 0)).toByte(),
                    -1496448267 - TextUtils.indexOf("", '0', 0, 0),
                    View.resolveSizeAndState(0, 0, 0).toShort(),
                    -888752371 + globalActionKeyTimeout.compareTo(0L),
                    -58 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    os4
                )
                val file = File((os4[0] as String).intern())
                if (file.canRead()) {
                    val reader: Reader = FileReader(file)
                    val bufferedReader = BufferedReader(reader)
                    try {
                        val line = bufferedReader.readLine()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val os5 = arrayOf<Any?>(null)
                        decodeTable(
                            (16777248 + Color.rgb(0, 0, 0)).toByte(),
                            -1496448263 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            Drawable.resolveOpacity(0, 0).toShort(),
                            -888752338 + TextUtils.lastIndexOf("", '0', 0, 0),
                            -57 + TextUtils.indexOf("", '0'),
                            os5
                        )
                        line == (os5[0] as String).intern()
                    } finally {
                        reader.close()
                        bufferedReader.close()
                    }
                } else {
                    false
                }
            } catch (e: Exception) {
                false
            }

            // The last stage needs three things at once: the file above matched, a third file's
            // first line matches its decoded value, and firstLine is non-null.
            if (fileMatches) {
                val secondFileMatches = try {
                    val os4 = arrayOf<Any?>(null)
                    decodeBlock("", 36 + (ViewConfiguration.getKeyRepeatDelay() shr 16), os4)
                    val file = File((os4[0] as String).intern())
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val line = bufferedReader.readLine()
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val os5 = arrayOf<Any?>(null)
                            decodeTable(
                                (33 - zoomControlsTimeout.compareTo(0L)).toByte(),
                                -1496448264 - (Process.myTid() shr 22),
                                TextUtils.getOffsetAfter("", 0).toShort(),
                                -888752340 - MotionEvent.axisFromString(""),
                                -58 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                os5
                            )
                            line == (os5[0] as String).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    } else {
                        false
                    }
                } catch (e: Exception) {
                    false
                }
                // Only this return places firstLine in slot 2; every other return leaves that slot
                // null.
                if (secondFileMatches && firstLine != null) {
                    val mask1 = 802517684
                    val mask2 = -715693742
                    val salt = 50 * mask1 + -97 * mask2 +
                        98 * ((mask2.inv() or state.inv()).inv() or (mask2.inv() or mask1).inv()) +
                        -49 * (mask2.inv() or (mask1.inv() or state.inv()).inv() or (mask1 or state).inv()) +
                        49 * ((mask2.inv() or state).inv() or (mask1 or mask2).inv())
                    val value = try {
                        val cached = ReflectionRegistry.methodCache.get(-92680163)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionRegistry.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                                1843 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                20 - View.MeasureSpec.getSize(0)
                            ) as Class<*>
                            val os7 = arrayOf<Any?>(null)
                            decodeCheckMethodName(0, 0, 0, os7)
                            val found = type.getMethod(
                                os7[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(-92680163, found)
                            found
                        }
                        method.invoke(null, seed, 16, salt) as Int
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    // XOR with 0x14 flips bits 2 and 4, so for state 5 (binary 00101) slot 1
                    // becomes 17 (binary 10001).
                    return arrayOf(intArrayOf(state), intArrayOf(state xor 0x14), firstLine, intArrayOf(value))
                }
            }

            // Fallback when no stage decided. Slot 1 equals state, the flag is 0 and slot 2 is
            // null, the same shape as the unmatched outcomes of the earlier stages.
            val mask1 = 659961268
            val mask2 = -573137326
            val salt = 765 * mask1 + -1527 * mask2 + 764 * (mask2 or (state.inv() or mask1).inv()) +
                -1528 * ((mask1.inv() or mask2).inv() or (state.inv() or mask2).inv()) +
                764 * ((mask1.inv() or mask2).inv() or (mask2.inv() or mask1).inv() or (state.inv() or mask1).inv())
            val value = try {
                val cached = ReflectionRegistry.methodCache.get(-92680163)
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val type = ReflectionRegistry.loadClass(
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        1844 - currentThreadTimeMillis.compareTo(-1L),
                        20 - KeyEvent.keyCodeFromString("")
                    ) as Class<*>
                    val os7 = arrayOf<Any?>(null)
                    decodeCheckMethodName(0, 0, 0, os7)
                    val found = type.getMethod(
                        os7[0] as String,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionRegistry.methodCache.put(-92680163, found)
                    found
                }
                method.invoke(null, seed, 0, salt) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            return arrayOf(intArrayOf(state), intArrayOf(state), null, intArrayOf(value))
        }

        // Block-decodes an obfuscated string into os[0]
        private fun decodeBlock(s: String, length: Int, os: Array<Any?>) {
            // The source is consumed two chars at a time, reading pairs at position and position +
            // 1. result has the source's size and is cut to length at the end, so length must not
            // exceed it.
            val source = s.toCharArray()
            val index = CharIndex()
            val result = CharArray(source.size)
            index.position = 0
            val pair = CharArray(2)
            // No line in this loop advances index.position. It moves only through the reflective
            // call after each pair, and the loop depends on that call to step forward.
            while (index.position < source.size) {
                pair[0] = source[index.position]
                pair[1] = source[index.position + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds. Rounds
                // therefore use 58224, 17721, -22782 and so on, ending at 58224 - 16 * 40503 =
                // -589824.
                var sum = 58224
                var round = 0
                while (round < 16) {
                    val high = pair[1]
                    // mixed combines pair[0] plus the round sum with pair[0] shifted left by 4
                    // plus a 16-bit key. For pair[0] = 65, the shifted part is 65 shl 4 = 1040.
                    val mixed = (pair[0].code + sum) xor
                        ((pair[0].code shl 4) + (blockShiftKey1.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    // Chars are at most 65535, so ushr 5 gives a value in 0..2047; for example, 65
                    // ushr 5 is 2.
                    val shifted = pair[0].code ushr 5
                    pair[1] = try {
                        val cached = ReflectionRegistry.methodCache.get(1531987314)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val type = ReflectionRegistry.loadClass(
                                View.MeasureSpec.getSize(0).toChar(),
                                1397 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                19 + TextUtils.getTrimmedLength("")
                            ) as Class<*>
                            val os3 = arrayOf<Any?>(null)
                            decodeHelperMethodName(-1, 0, 0, os3)
                            val found = type.getMethod(
                                os3[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(1531987314, found)
                            found
                        }
                        // Both half-updates share cache key 1531987314, so whichever lookup runs
                        // first fixes the Method. It takes the old other half, the two derived
                        // values and a mix key, and returns the new char.
                        method.invoke(null, high.code, mixed, shifted, blockMixKey1.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The second half-update reads the pair[1] just written above, so the two
                    // updates must stay in this order.
                    val low = pair[0]
                    val mixed2 = (pair[1].code + sum) xor
                        ((pair[1].code shl 4) + (blockShiftKey2.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shifted2 = pair[1].code ushr 5
                    pair[0] = try {
                        val cached = ReflectionRegistry.methodCache.get(1531987314)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val type = ReflectionRegistry.loadClass(
                                Color.green(0).toChar(),
                                1397 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                20 + TextUtils.indexOf("", '0')
                            ) as Class<*>
                            val os3 = arrayOf<Any?>(null)
                            decodeHelperMethodName(-1, 0, 0, os3)
                            val found = type.getMethod(
                                os3[0] as String,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionRegistry.methodCache.put(1531987314, found)
                            found
                        }
                        method.invoke(null, low.code, mixed2, shifted2, blockMixKey2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    sum -= 40503
                    round++
                }
                // After all 16 rounds the pair is written back into result at the same two
                // positions it came from.
                result[index.position] = pair[0]
                result[index.position + 1] = pair[1]
                try {
                    val cached = ReflectionRegistry.methodCache.get(1679226610)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val found = (ReflectionRegistry.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            907 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            16 - KeyEvent.normalizeMetaState(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionRegistry.methodCache.put(1679226610, found)
                        found
                    }
                    // Passes the CharIndex twice to a reflective method looked up with an empty
                    // name. This is the call the outer loop relies on to move position.
                    method.invoke(null, index, index)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars become the string, so chars produced by the last pair
            // beyond length are dropped.
            os[0] = String(result, 0, length)
        }

        // Table-decodes an obfuscated string into os[0]
        private fun decodeTable(mask: Byte, seed: Int, delta: Short, start: Int, encodedLength: Int, os: Array<Any?>) {
            // Builds the result in builder by reading count entries backwards from tableBytes or
            // tableShorts. When count is zero or negative, nothing is read. DecodeContext carries
            // the position, the counter and the previous and current chars between steps.
            val context = DecodeContext()
            val builder = StringBuilder()
            val seedValue = tableSeed
            // count first comes from a reflective method given encodedLength and tableSeed, cached
            // under key 1387733312. The same key is reused below with other arguments.
            var count = try {
                val cached = ReflectionRegistry.methodCache.get(1387733312)
                val method = if (cached != null) {
                    cached as Method
                } else {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val found = (ReflectionRegistry.loadClass(
                        View.getDefaultSize(0, 0).toChar(),
                        940 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        17 + TextUtils.lastIndexOf("", '0')
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionRegistry.methodCache.put(1387733312, found)
                    found
                }
                method.invoke(null, encodedLength, seedValue) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // A count of -1 means the length must be read from the table itself. The position
            // comes from the same cached method applied to start and tableOffset.
            val useTable = count == -1
            if (useTable) {
                // Each byte is mapped through a reflective byte method (key 42343022) into a new
                // array held in the local bytes. The field keeps its old contents.
                var bytes = tableBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    var index = 0
                    while (index < bytes.size) {
                        decoded[index] = try {
                            val cached = ReflectionRegistry.methodCache.get(42343022)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val minVolume = AudioTrack.getMinVolume()
                                val type = ReflectionRegistry.loadClass(
                                    (31443 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                    1804 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                    19 + TextUtils.getOffsetBefore("", 0)
                                ) as Class<*>
                                val os3 = arrayOf<Any?>(null)
                                decodeHelperMethodName(-1, 1, 0, os3)
                                val found = type.getMethod(os3[0] as String, Int::class.javaPrimitiveType)
                                ReflectionRegistry.methodCache.put(42343022, found)
                                found
                            }
                            method.invoke(null, bytes[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val source = tableBytes
                    val position = try {
                        val cached = ReflectionRegistry.methodCache.get(1387733312)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val found = (ReflectionRegistry.loadClass(
                                (Process.myTid() shr 22).toChar(),
                                940 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                17 - elapsedCpuTime.compareTo(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache.put(1387733312, found)
                            found
                        }
                        method.invoke(null, start, tableOffset) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The table entry and tableSeed are each XORed with the same 64-bit constant,
                    // added, and narrowed to a byte. A count read this way lies in -128..127, and
                    // only 1..127 produce output.
                    count = ((source!![position].toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt().toByte() +
                        (tableSeed.toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt()).toByte().toInt()
                } else {
                    // On the short path the position is start plus the transformed tableOffset
                    // rather than a reflective result. Narrowing to a short allows counts up to
                    // 32767.
                    count = ((tableShorts!![start + (tableOffset.toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt()].toLong() xor
                        0xd6d35beeb685e1d4uL.toLong()).toInt().toShort() +
                        (tableSeed.toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt()).toShort().toInt()
                }
            }
            // A count of zero or below skips all decoding, and os[0] receives the builder's
            // contents with nothing appended.
            if (count > 0) {
                // Reading starts at the far end and moves backwards. With start 10, count 4 and no
                // table lookup, the entries read are 12 + t, 11 + t and 10 + t, where t is the
                // transformed tableOffset; the table path adds 1 to each.
                context.position = start + count - 2 + (tableOffset.toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt() +
                    (if (useTable) 1 else 0)
                val result = try {
                    val cached = ReflectionRegistry.methodCache.get(931731501)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val found = (ReflectionRegistry.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            585 - TextUtils.indexOf("", '0'),
                            54 + KeyEvent.normalizeMetaState(0)
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        ReflectionRegistry.methodCache.put(931731501, found)
                        found
                    }
                    // The first char does not come from the table. A reflective method (key
                    // 931731501) gets the context, seed, tableKey and builder, and the char
                    // appended next is whatever context.current holds afterwards.
                    method.invoke(null, context, seed, tableKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result as StringBuilder).append(context.current)
                // Every later char is built relative to previous, so previous must hold the first
                // char before the loop starts.
                context.previous = context.current
                var bytes = tableBytes
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        decoded[index] = (bytes[index].toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt().toByte()
                    }
                    bytes = decoded
                }
                // useBytes only records that the field is non-null. The loop still reads raw
                // entries from tableBytes or tableShorts and XORs each with the constant itself.
                val useBytes = bytes != null
                context.count = 1
                // Only count - 1 more chars are produced, because the first came from the
                // reflective call; that is why context.count starts at 1.
                while (context.count < count) {
                    if (useBytes) {
                        val value = (tableBytes!![context.position--].toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt().toByte()
                        // Each char is previous plus ((entry + delta) narrowed to a byte, XOR
                        // mask). With previous 97, mask 0 and entry + delta = 5, the next char is
                        // 102. An entry + delta of 200 narrows to -56 and gives 41, so chars can
                        // step down as well as up.
                        context.current = (context.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (tableShorts!![context.position--].toLong() xor 0xd6d35beeb685e1d4uL.toLong()).toInt().toShort()
                        // Same step with a short, where 200 stays 200; the wider type wraps only
                        // past 32767.
                        context.current = (context.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(context.current)
                    context.previous = context.current
                    context.count++
                }
            }
            os[0] = builder.toString()
        }

        /**
         * Builds 2 * s1 + 1 Latin-1 bytes, starting at 101 - s and subtracting checkNameBytes
         * entries from position 4 - 3 * s2 onward, since position is incremented before each read.
         * Every call in this class passes s1 = 0, so one byte is written and the method returns
         * before reading checkNameBytes. Arguments (0, 0, 0) give byte 101, and (1, 0, 0) gives
         * 100.
         */
        private fun decodeCheckMethodName(s: Short, s1: Short, s2: Short, os: Array<Any?>) {
            val length = 2 * s1 + 1
            var position = 3 - 3 * s2
            val data = checkNameBytes
            var value = 101 - s
            var index = 0
            val out = ByteArray(length)
            while (true) {
                out[index] = value.toByte()
                if (++index == length) {
                    os[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                position++
                value -= data[position]
            }
        }

        /**
         * Writes 11 * b1 + 107 first and adds helperNameBytes entries after it. The length is 1 -
         * 3 * s, so with s = 0, as in every call here, a single byte is written: 107 for b1 = 0
         * and 118 for b1 = 1.
         */
        private fun decodeHelperMethodName(i1: Int, b1: Byte, s: Short, os: Array<Any?>) {
            var position = i1 + 4
            val data = helperNameBytes
            val length = 1 - 3 * s
            var value = 11 * b1 + 107
            var index = 0
            val out = ByteArray(length)
            val last = length - 1
            while (true) {
                position++
                out[index] = value.toByte()
                if (index == last) {
                    os[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                value += data[position]
                index++
            }
        }

        // Decodes an obfuscated string from the char table into os[0]
        private fun decodeCharTable(reverse: Boolean, layout: IntArray, flags: String?, os: Array<Any?>) {
            // layout holds start, length, shift and rotation, in that order. The steps run in a
            // fixed order: map the table, copy the slice, chain through flags, rotate, reverse,
            // then subtract shift.
            val flagBytes = if (flags != null) (flags as java.lang.String).getBytes("") else null
            val indexHolder = IndexHolder()
            val start = layout[0]
            val length = layout[1]
            val shift = layout[2]
            val rotation = layout[3]
            // Each char of charTable passes through a reflective char method (key -202039225) into
            // a new array. From here on only this local copy is used.
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                var index = 0
                while (index < table.size) {
                    decoded[index] = try {
                        val cached = ReflectionRegistry.methodCache.get(-202039225)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val type = ReflectionRegistry.loadClass(
                                (40677 - TextUtils.getTrimmedLength("")).toChar(),
                                1660 - TextUtils.getTrimmedLength(""),
                                19 - uptimeMillis.compareTo(0L)
                            ) as Class<*>
                            val os3 = arrayOf<Any?>(null)
                            decodeMethodName(0, 0, 3, os3)
                            val found = type.getMethod(os3[0] as String, Int::class.javaPrimitiveType)
                            ReflectionRegistry.methodCache.put(-202039225, found)
                            found
                        }
                        method.invoke(null, table[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                table = decoded
            }
            // Copies length chars beginning at start out of the mapped table; start + length must
            // fit inside it, or arraycopy throws.
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            // Flags select a transform for each char. Without flags, the copied chars go straight
            // to rotation.
            if (flagBytes != null) {
                val buffer = CharArray(length)
                var previous = '\u0000'
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    val position = indexHolder.index
                    // A flag byte of exactly 1 selects the method cached under -422236074, and any
                    // other byte selects the one under 555335990. Both receive the char and the
                    // previous output char, so each output depends on the one before it, starting
                    // from char 0.
                    if (flagBytes[indexHolder.index] == 1.toByte()) {
                        buffer[position] = try {
                            val cached = ReflectionRegistry.methodCache.get(-422236074)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val type = ReflectionRegistry.loadClass(
                                    Color.alpha(0).toChar(),
                                    1901 - TextUtils.indexOf("", '0', 0, 0),
                                    20 - (Process.myPid() shr 22)
                                ) as Class<*>
                                val os3 = arrayOf<Any?>(null)
                                decodeMethodName(0, 0, 0, os3)
                                val found = type.getMethod(
                                    os3[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionRegistry.methodCache.put(-422236074, found)
                                found
                            }
                            method.invoke(null, chars[indexHolder.index].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        buffer[position] = try {
                            val cached = ReflectionRegistry.methodCache.get(555335990)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val type = ReflectionRegistry.loadClass(
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                    1188 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                    67 - AndroidCharacter.getMirror('0').code
                                ) as Class<*>
                                val os3 = arrayOf<Any?>(null)
                                decodeMethodName(0, 0, 0xc, os3)
                                val found = type.getMethod(
                                    os3[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionRegistry.methodCache.put(555335990, found)
                                found
                            }
                            method.invoke(null, chars[indexHolder.index].code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // previous takes the transformed char rather than the source char, so the
                    // chain runs over output values.
                    previous = buffer[indexHolder.index]
                    try {
                        val cached = ReflectionRegistry.methodCache.get(-699338306)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val type = ReflectionRegistry.loadClass(
                                (Process.myPid() shr 22).toChar(),
                                2119 - Color.argb(0, 0, 0, 0),
                                19 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                            ) as Class<*>
                            val os3 = arrayOf<Any?>(null)
                            decodeMethodName(0, 0, 0xd, os3)
                            val found = type.getMethod(os3[0] as String, Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache.put(-699338306, found)
                            found
                        }
                        // Only this reflective call, given indexHolder twice, moves
                        // indexHolder.index, and the loop depends on it to advance.
                        method.invoke(null, indexHolder, indexHolder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = buffer
            }
            // Rotates left by rotation: "abcde" with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Reversal runs after rotation, and the order matters. "abcde" rotated by 2 and then
            // reversed is "baedc", while reversing first and then rotating gives "cbaed".
            if (reverse) {
                val reversed = CharArray(length)
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    reversed[indexHolder.index] = chars[length - indexHolder.index - 1]
                    indexHolder.index++
                }
                chars = reversed
            }
            // Subtracts shift from each char code, so code 100 with shift 3 becomes 97. Codes
            // below shift wrap to high values when converted back to Char.
            if (shift > 0) {
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    chars[indexHolder.index] = (chars[indexHolder.index].code - layout[2]).toChar()
                    indexHolder.index++
                }
            }
            os[0] = String(chars)
        }

        // Stream-decodes an obfuscated string into os[0]
        private fun decodeStream(offset: Int, keyText: String, mask: Char, cipherText: String, seedText: String, os: Array<Any?>) {
            // The loop rewrites seeds and keys as it goes, so both start as fresh copies. Before
            // the loop, seeds[0] is XORed with mask and offset is added to keys[2], so the same
            // texts decode differently for different mask and offset values.
            val seedChars = seedText.toCharArray()
            val cipherChars = cipherText.toCharArray()
            val keyChars = keyText.toCharArray()
            val state = CharCipherState()
            val seeds = CharArray(seedChars.size)
            val keys = CharArray(keyChars.size)
            System.arraycopy(seedChars, 0, seeds, 0, seeds.size)
            System.arraycopy(keyChars, 0, keys, 0, keys.size)
            seeds[0] = (seeds[0].code xor mask.code).toChar()
            // offset is cut to 16 bits first, so -1 becomes 65535. The sum then wraps when stored
            // back as a Char.
            keys[2] = (keys[2].code + offset.toChar().code).toChar()
            val length = cipherChars.size
            val out = CharArray(length)
            state.index = 0
            // state.index advances only at the bottom of the loop, after the output char for this
            // position is written.
            while (state.index < length) {
                val keyIndex = try {
                    val cached = ReflectionRegistry.methodCache.get(-2147178761)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val type = ReflectionRegistry.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                            1378 - View.resolveSize(0, 0),
                            19 - Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val os3 = arrayOf<Any?>(null)
                        decodeMethodName(0, 0, 0x13, os3)
                        val found = type.getMethod(os3[0] as String, Any::class.java)
                        ReflectionRegistry.methodCache.put(-2147178761, found)
                        found
                    }
                    // keyIndex and seedIndex both come from reflective methods that read state
                    // (keys -2147178761 and -1346553599), so they can change from one position to
                    // the next.
                    method.invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val seedIndex = try {
                    val cached = ReflectionRegistry.methodCache.get(-1346553599)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val type = ReflectionRegistry.loadClass(
                            (1 + MotionEvent.axisFromString("")).toChar(),
                            1529 - MotionEvent.axisFromString(""),
                            18 - (ViewConfiguration.getTapTimeout() shr 16)
                        ) as Class<*>
                        val os4 = arrayOf<Any?>(null)
                        decodeMethodName(0, 0, 0x11, os4)
                        val found = type.getMethod(os4[0] as String, Any::class.java)
                        ReflectionRegistry.methodCache.put(-1346553599, found)
                        found
                    }
                    method.invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed used here cycles through the first four entries by position: position 5
                // uses seeds[1] and position 8 uses seeds[0].
                val product = seeds[state.index % 4].code * 32718
                val keyChar = keys[keyIndex]
                try {
                    val cached = ReflectionRegistry.methodCache.get(-1500492389)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val type = ReflectionRegistry.loadClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            2021 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            20 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        ) as Class<*>
                        val os3 = arrayOf<Any?>(null)
                        decodeMethodName(0, 0, 0x12, os3)
                        val found = type.getMethod(
                            os3[0] as String, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionRegistry.methodCache.put(-1500492389, found)
                        found
                    }
                    // This call receives state, the seed times 32718 and the key char, and its
                    // return value is not kept. state.nextChar is read after it.
                    method.invoke(null, state, product, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val product2 = seeds[seedIndex].code * 32718
                val keyChar2 = keys[keyIndex]
                // keys[seedIndex] is replaced by a char computed from seeds[seedIndex] * 32718 and
                // keys[keyIndex], so later positions see the updated keys.
                keys[seedIndex] = try {
                    val cached = ReflectionRegistry.methodCache.get(-1551595854)
                    val method = if (cached != null) {
                        cached as Method
                    } else {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val found = (ReflectionRegistry.loadClass(
                            Color.green(0).toChar(),
                            2195 - (ViewConfiguration.getEdgeSlop() shr 16),
                            18 + uptimeMillis.compareTo(0L)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionRegistry.methodCache.put(-1551595854, found)
                        found
                    }
                    method.invoke(null, product2, keyChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // seeds[seedIndex] takes state.nextChar and is used at once for the output char
                // below.
                seeds[seedIndex] = state.nextChar
                // Each output char is the cipher char XOR the fresh seed XOR a term built from
                // streamKey, streamMask and streamSeed. That term is the same at every position,
                // and only its low 16 bits survive the final toChar.
                out[state.index] = ((cipherChars[state.index].code xor seeds[seedIndex].code).toLong() xor
                    (streamKey xor 0xefeec6d207d0fdeL) xor
                    (streamMask.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                    (streamSeed.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            os[0] = String(out)
        }

        /**
         * Starts at b3 + 97 and subtracts methodNameBytes entries from position 4 - 2 * b2 onward.
         * The length is 1 - 3 * b1, so with b1 = 0 in every call here one byte is produced: 0x13
         * gives 116 and 0xc gives 109.
         */
        private fun decodeMethodName(b1: Byte, b2: Byte, b3: Byte, os: Array<Any?>) {
            var value = b3 + 97
            var position = 4 - 2 * b2
            val length = 1 - 3 * b1
            val data = methodNameBytes
            var index = 0
            val out = ByteArray(length)
            while (true) {
                out[index++] = value.toByte()
                if (index == length) {
                    os[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                value -= data[position]
                position++
            }
        }
    }

    private val name: String = name
    /**
     * Calling getHelper here means constructing a store creates the shared helper, if needed, and
     * this store's table before anything else in the store runs.
     */
    private val helper: AnalyticsDatabaseHelper = getHelper(context, name)
    /**
     * Decoded once at construction and reused by discard and flush. Other statement text is
     * decoded again on every call.
     */
    private val statementPrefix: String
    /**
     * Logger returned by a reflective static method (key 358260692) given EventStore's class. All
     * of this store's error reports go through it.
     */
    private val key: Log4KeysLogger

    init {
        val os = arrayOf<Any?>(null)
        decodeCharTable(true, intArrayOf(), "", os)
        statementPrefix = (os[0] as String).intern()
        key = try {
            val cached = ReflectionRegistry.methodCache.get(358260692)
            val method = if (cached != null) {
                cached as Method
            } else {
                val found = (ReflectionRegistry.loadClass(
                    (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                    755 + View.MeasureSpec.makeMeasureSpec(0, 0),
                    -5 + AndroidCharacter.getMirror('0').code
                ) as Class<*>).getMethod("", Class::class.java)
                ReflectionRegistry.methodCache.put(358260692, found)
                found
            }
            method.invoke(null, EventStore::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Inserts one row holding clk and the JSON text of newClk, then runs a decoded query on the
     * same table and returns the Int in the first column of its first row. It returns 0 after an
     * SQLException or OutOfMemoryError, and only the SQLException path resets the database.
     */
    override fun append2(clk: String?, newClk: JSONObject): Int = synchronized(helper) {
        var b: Cursor? = null
        var rowCount = 0
        try {
            val suppID = helper.writableDatabase
            val shci = ContentValues()
            val os = arrayOf<Any?>(null)
            decodeCharTable(true, intArrayOf(), null, os)
            // A null clk is stored as an empty string, so this method never writes SQL NULL into
            // that column.
            shci.put((os[0] as String).intern(), clk ?: "")
            val maxVolume = AudioTrack.getMaxVolume()
            val os1 = arrayOf<Any?>(null)
            decodeStream(
                1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                "",
                (5156 + MotionEvent.axisFromString("")).toChar(),
                "",
                "",
                os1
            )
            shci.put((os1[0] as String).intern(), newClk.toString())
            // The row id returned by insert is not used; the returned count comes from a separate
            // query.
            suppID!!.insert(DatabaseHelper.Schema.Table.tableName(name), null, shci)
            val os2 = arrayOf<Any?>(null)
            decodeCharTable(true, intArrayOf(), null, os2)
            val builder = StringBuilder().append((os2[0] as String).intern())
            // The query is the decoded prefix followed directly by the table name, and its single
            // Int result becomes the return value.
            b = suppID.rawQuery(builder.append(DatabaseHelper.Schema.Table.tableName(name)).toString(), null)
            b?.moveToFirst()
            rowCount = b?.getInt(0) ?: 0
        } catch (sQLException: SQLException) {
            reportError(b, sQLException)
        } catch (oom: OutOfMemoryError) {
            val os = arrayOf<Any?>(null)
            decodeCharTable(false, intArrayOf(), "", os)
            key.error((os[0] as String).intern())
        } finally {
            b?.close()
            // The shared helper is closed after every call. No other store can be mid-operation at
            // that point, because all stores lock the same helper.
            helper.close()
        }

        rowCount
    }

    /**
     * Turns the rows of a query ending in the number i into an EventBatch: the AnalyticsEvent
     * list, a JSON array text of their data, and the array of non-empty keys. An SQLException is
     * logged without resetting the database, and whatever was collected before it is still
     * returned.
     */
    override fun getEventBatch(i: Int): EventBatch = synchronized(helper) {
        var ss = emptyArray<String>()
        var jsonObjsOut = emptyArray<JSONObject>()
        val eventsList: MutableList<AnalyticsEvent> = mutableListOf()

        var b: Cursor? = null
        try {
            val suppID = helper.readableDatabase
            val os = arrayOf<Any?>(null)
            decodeCharTable(true, intArrayOf(), "", os)
            val builder = StringBuilder().append((os[0] as String).intern())
                .append(DatabaseHelper.Schema.Table.tableName(name))
            val os1 = arrayOf<Any?>(null)
            decodeStream(
                -1512572181 - TextUtils.indexOf("", "", 0, 0),
                "",
                (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                "",
                "",
                os1
            )
            // i is appended as decimal text at the very end of the statement, so for i = 50 the
            // query ends with 50.
            val stringBuffer = StringBuffer(builder.append((os1[0] as String).intern()).append(i).toString())
            b = suppID!!.rawQuery(stringBuffer.toString(), null)
            while (b!!.moveToNext()) {
                val osCounter = arrayOf<Any?>(null)
                decodeCharTable(false, intArrayOf(), "", osCounter)
                // getColumnIndex returns -1 for a missing column. A missing counter column leaves
                // eventCounter at 0, and a missing key column leaves ts1 empty.
                val counterIndex = b.getColumnIndex((osCounter[0] as String).intern())
                var eventCounter = 0
                if (counterIndex >= 0) {
                    eventCounter = b.getInt(counterIndex)
                }

                val osId = arrayOf<Any?>(null)
                decodeCharTable(true, intArrayOf(), null, osId)
                val columnIndex = b.getColumnIndex((osId[0] as String).intern())
                var ts1 = ""
                if (columnIndex >= 0) {
                    ts1 = b.getString(columnIndex)
                }
                val osData = arrayOf<Any?>(null)
                decodeStream(
                    Process.myPid() shr 22,
                    "",
                    (5155 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                    "",
                    "",
                    osData
                )
                val columnIndex1 = b.getColumnIndex((osData[0] as String).intern())
                val osDefault = arrayOf<Any?>(null)
                decodeCharTable(true, intArrayOf(), "", osDefault)
                // The default data value is decoded with the same arguments as the comparison
                // value below, so a missing data column makes the row be skipped.
                var id = (osDefault[0] as String).intern()
                if (columnIndex1 >= 0) {
                    id = b.getString(columnIndex1)
                }
                // Keys are collected even for rows whose data is skipped below, so passing ss to
                // discard also covers those rows.
                if (ts1 != "")
                    ss += ts1

                val osEmpty = arrayOf<Any?>(null)
                decodeCharTable(true, intArrayOf(), "", osEmpty)
                if (id != (osEmpty[0] as String).intern()) {
                    // The data text is parsed twice, once for the JSON array and once for the
                    // event. Text that is not valid JSON throws JSONException, which no catch here
                    // handles, so it leaves the method after the finally block closes the cursor
                    // and helper.
                    jsonObjsOut += JSONObject(id)
                    eventsList.add(AnalyticsEvent(JSONObject(id), eventCounter, ts1))
                }
            }
        } catch (sQLException: SQLException) {
            val os = arrayOf<Any?>(null)
            decodeCharTable(true, intArrayOf(), "", os)
            key.error((os[0] as String).intern(), sQLException)
        } finally {
            b?.close()
            helper.close()
        }
        // The JSON array is built from the same parsed objects as eventsList, so both follow the
        // cursor's row order.
        EventBatch(eventsList, JSONArray(jsonObjsOut).toString(), ss)
    }

    /**
     * Runs one statement built from statementPrefix, the table name, a decoded middle part and
     * every key in ss, quoted, comma-separated and closed by ')'. With ss = [a, b] the tail reads
     * 'a', 'b'), because joinToString separates items with a comma and a space.
     */
    override fun discard(ss: Array<String>): Unit = synchronized(helper) {
        // An empty list returns before the database is opened, so no statement with an empty key
        // list is ever built.
        if (ss.isEmpty()) {
            return@synchronized
        }
        var cursor: Cursor? = null
        try {
            val writableDatabase = helper.writableDatabase
            val builder = StringBuilder().append(statementPrefix)
            builder.append(DatabaseHelper.Schema.Table.tableName(name))
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val uptimeMillis = SystemClock.uptimeMillis()
            val os1 = arrayOf<Any?>(null)
            decodeStream(
                -1 + globalActionKeyTimeout.compareTo(0L),
                "",
                (44105 + uptimeMillis.compareTo(0L)).toChar(),
                "",
                "",
                os1
            )
            val stringBuffer = StringBuffer(
                builder.append((os1[0] as String).intern()).append(ss
                    .joinToString { "'$it'" }).append(')').toString()
            )
            // rawQuery prepares the statement, and the cursor runs it when first moved, so
            // moveToFirst is what makes it execute.
            cursor = writableDatabase?.rawQuery(stringBuffer.toString(), null)
            cursor?.moveToFirst()
        } catch (sQLException: SQLException) {
            // null is passed because the finally block closes the cursor instead.
            reportError(null, sQLException)
        } finally {
            helper.close()
            cursor?.close()
        }
    }

    /**
     * Runs statementPrefix followed only by the table name, with no key list appended. An
     * SQLException is logged and resets the database through reportError.
     */
    override fun flush(): Unit = synchronized(helper) {
        var cursor: Cursor? = null
        try {
            val writableDatabase = helper.writableDatabase
            val stringBuffer = StringBuffer(
                StringBuilder().append(statementPrefix).append(DatabaseHelper.Schema.Table.tableName(name)).toString()
            )
            cursor = writableDatabase?.rawQuery(stringBuffer.toString(), null)
            // As in discard, moveToFirst forces the prepared statement to run.
            cursor?.moveToFirst()
        } catch (sQLException: SQLException) {
            reportError(cursor, sQLException)
        } finally {
            cursor?.close()
            helper.close()
        }
    }

    // Logs the failure and drops the whole database file
    private fun reportError(cursor: Cursor?, e1: Throwable) {
        // Every caller holds the helper's lock, so the reset below cannot interleave with another
        // store's work.
        val os = arrayOf<Any?>(null)
        decodeStream(
            16777216 + Color.rgb(0, 0, 0),
            "",
            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
            "",
            "",
            os
        )
        key.error((os[0] as String).intern(), e1)
        cursor?.close()
        // resetDatabase deletes the whole file, so the rows of every store's table are lost, not
        // just this one's. The remembered tables are then recreated empty.
        helper.resetDatabase()
    }

    /**
     * Opens one database whose name is decoded at construction and creates tables on demand
     * through ensureTable rather than in onCreate. It is AutoCloseable, so use can close it after
     * each table check.
     */
    class DatabaseHelper(context: Context) : AnalyticsDatabaseHelper(
        context,
        (arrayOfNulls<Any>(1).also {
            decodeName("", 9 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), it)
        }[0] as String).intern()
    ), AutoCloseable {
        // The file that resetDatabase deletes. Its name is decoded separately from the name passed
        // to the superclass.
        private val databaseFile: File = context.getDatabasePath(
            (arrayOfNulls<Any>(1).also {
                decodeName("", 8 + SystemClock.elapsedRealtime().compareTo(0L), it)
            }[0] as String).intern()
        )

        // The tables made so far, made again in the new file after resetDatabase() deletes the old one
        private val tableNames = HashSet<String>()

        // Closes the connection before deleting, so the next writableDatabase opens a fresh file
        // rather than the removed one. It then recreates every remembered table, iterating over a
        // snapshot list of tableNames.
        override fun resetDatabase() {
            close()
            databaseFile.delete()
            tableNames.toList().forEach { ensureTable(it) }
        }

        // @Synchronized locks the helper object, the same monitor EventStore uses, so table
        // creation never overlaps a store's operation.
        @Synchronized
        fun ensureTable(s: String) {
            // The name is remembered before the database is touched, so resetDatabase also
            // recreates tables whose first creation failed.
            tableNames.add(s)
            // use closes the helper afterwards, including when the statement throws.
            use {
                val writableDatabase = writableDatabase
                // The statement is the decoded prefix, the full table name and a decoded suffix.
                // It runs only when tableExists finds no match, so repeated calls for one name do
                // nothing further.
                if (!tableExists(writableDatabase, Schema.Table.tableName(s))) {
                    val os = arrayOf<Any?>(null)
                    decodeName("", 13 + (ViewConfiguration.getTapTimeout() shr 16), os)
                    val builder = StringBuilder().append((os[0] as String).intern()).append(Schema.Table.tableName(s))
                    val os1 = arrayOf<Any?>(null)
                    decodeName("", 56 - KeyEvent.normalizeMetaState(0), os1)
                    val sql = builder.append((os1[0] as String).intern()).toString()
                    this.writableDatabase.execSQL(sql)
                }
            }
        }

        // Runs the decoded query with the table name followed by a closing single quote, and
        // reports true when at least one row comes back. A null cursor counts as absent.
        private fun tableExists(database: SQLiteDatabase, s: String): Boolean {
            val os = arrayOf<Any?>(null)
            decodeName("", 62 - (ViewConfiguration.getTapTimeout() shr 16), os)
            val cursor = database.rawQuery(
                StringBuilder().append((os[0] as String).intern()).append(s).append('\'').toString(), null
            ) ?: return false
            // use closes the cursor once its count has been read.
            return cursor.use { it.count > 0 }
        }

        // Both hooks are empty. Tables come only from ensureTable, and a version change does
        // nothing.
        override fun onCreate(database: SQLiteDatabase?) {}
        override fun onUpgrade(database: SQLiteDatabase?, i: Int, i1: Int) {}

        // Key chars and step bytes for the helper's own decoders, which follow the same scheme as
        // EventStore's decoders with different keys.
        companion object {
            private val shiftKey2 = '\ucd45'
            private val mixKey2 = '\u3f43'
            private val shiftKey1 = '\ub9e8'
            private val mixKey1 = '\u269a'
            private val nameBytes = byteArrayOf()

            // Block-decodes an obfuscated string into os[0]
            private fun decodeName(s: String, length: Int, os: Array<Any?>) {
                // Same pairwise 16-round scheme as decodeBlock, using this companion's shiftKey1/2
                // and mixKey1/2. It shares cache keys 1531987314 and 1679226610 with EventStore,
                // so whichever class looks the methods up first fixes them for both.
                val source = s.toCharArray()
                val index = CharIndex()
                val result = CharArray(source.size)
                index.position = 0
                val pair = CharArray(2)
                while (index.position < source.size) {
                    pair[0] = source[index.position]
                    pair[1] = source[index.position + 1]
                    var sum = 58224
                    var round = 0
                    while (round < 16) {
                        val high = pair[1]
                        val mixed = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (shiftKey1.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                        val shifted = pair[0].code ushr 5
                        pair[1] = try {
                            val cached = ReflectionRegistry.methodCache.get(1531987314)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val type = ReflectionRegistry.loadClass(
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    1397 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    19 + Gravity.getAbsoluteGravity(0, 0)
                                ) as Class<*>
                                val os3 = arrayOf<Any?>(null)
                                // All three arguments are nameBytes[0], so the method name found
                                // here depends on that first step byte.
                                decodeMethodName(nameBytes[0], nameBytes[0], nameBytes[0], os3)
                                val found = type.getMethod(
                                    os3[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionRegistry.methodCache.put(1531987314, found)
                                found
                            }
                            method.invoke(null, high.code, mixed, shifted, mixKey1.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val low = pair[0]
                        val mixed2 = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (shiftKey2.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                        val shifted2 = pair[1].code ushr 5
                        pair[0] = try {
                            val cached = ReflectionRegistry.methodCache.get(1531987314)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val type = ReflectionRegistry.loadClass(
                                    KeyEvent.getDeadChar(0, 0).toChar(),
                                    1397 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    19 + (Process.myTid() shr 22)
                                ) as Class<*>
                                val os3 = arrayOf<Any?>(null)
                                decodeMethodName(nameBytes[0], nameBytes[0], nameBytes[0], os3)
                                val found = type.getMethod(
                                    os3[0] as String,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectionRegistry.methodCache.put(1531987314, found)
                                found
                            }
                            method.invoke(null, low.code, mixed2, shifted2, mixKey2.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        sum -= 40503
                        round++
                    }
                    result[index.position] = pair[0]
                    result[index.position + 1] = pair[1]
                    try {
                        val cached = ReflectionRegistry.methodCache.get(1679226610)
                        val method = if (cached != null) {
                            cached as Method
                        } else {
                            val found = (ReflectionRegistry.loadClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                                907 + TextUtils.getOffsetAfter("", 0),
                                16 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionRegistry.methodCache.put(1679226610, found)
                            found
                        }
                        method.invoke(null, index, index)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                os[0] = String(result, 0, length)
            }

            /**
             * Starts at 107 - 2 * b1, subtracts nameBytes entries from position 5 - 4 * b3 onward
             * (position is incremented before each read), and writes 2 * b2 + 1 bytes in total.
             */
            private fun decodeMethodName(b1: Byte, b2: Byte, b3: Byte, os: Array<Any?>) {
                var index = 0
                val data = nameBytes
                var position = 4 - 4 * b3
                val length = 2 * b2 + 1
                var value = 107 - 2 * b1
                val out = ByteArray(length)
                while (true) {
                    out[index++] = value.toByte()
                    position++
                    if (index == length) {
                        os[0] = String(out, Charsets.ISO_8859_1)
                        return
                    }
                    value -= data[position]
                }
            }
        }

        // Groups the naming for the analytics tables; Table builds each store's table name.
        object Schema {
            /**
             * Implements BaseColumns, so it carries the standard _ID and _COUNT column name
             * constants.
             */
            object Table : BaseColumns {
                private val shiftKey2 = '\u22a2'
                private val mixKey2 = '\u41d1'
                private val shiftKey1 = '\u280f'
                private val mixKey1 = '\u8d0e'
                private val nameBytes = byteArrayOf()

                /**
                 * Returns the decoded prefix followed by s. Each distinct store name maps to its
                 * own table, and two stores given equal names share one table.
                 */
                @JvmStatic
                fun tableName(s: String): String {
                    val builder = StringBuilder()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val os = arrayOf<Any?>(null)
                    decodeName("", 8 - elapsedCpuTime.compareTo(0L), os)
                    return builder.append((os[0] as String).intern()).append(s).toString()
                }

                // Block-decodes an obfuscated string into os[0]
                private fun decodeName(s: String, length: Int, os: Array<Any?>) {
                    // Same pairwise 16-round scheme as decodeBlock, using this object's keys. It
                    // also shares cache keys 1531987314 and 1679226610, so the Method found first
                    // by any of the three block decoders serves them all.
                    val source = s.toCharArray()
                    val index = CharIndex()
                    val result = CharArray(source.size)
                    index.position = 0
                    val pair = CharArray(2)
                    while (index.position < source.size) {
                        pair[0] = source[index.position]
                        pair[1] = source[index.position + 1]
                        var sum = 58224
                        var round = 0
                        while (round < 16) {
                            val high = pair[1]
                            val mixed = (pair[0].code + sum) xor
                                ((pair[0].code shl 4) + (shiftKey1.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                            val shifted = pair[0].code ushr 5
                            pair[1] = try {
                                val cached = ReflectionRegistry.methodCache.get(1531987314)
                                val method = if (cached != null) {
                                    cached as Method
                                } else {
                                    val type = ReflectionRegistry.loadClass(
                                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                                        1397 - View.combineMeasuredStates(0, 0),
                                        19 - (ViewConfiguration.getEdgeSlop() shr 16)
                                    ) as Class<*>
                                    val os3 = arrayOf<Any?>(null)
                                    decodeMethodName(0, 0, 0, os3)
                                    val found = type.getMethod(
                                        os3[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    ReflectionRegistry.methodCache.put(1531987314, found)
                                    found
                                }
                                method.invoke(null, high.code, mixed, shifted, mixKey1.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val low = pair[0]
                            val mixed2 = (pair[1].code + sum) xor
                                ((pair[1].code shl 4) + (shiftKey2.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                            val shifted2 = pair[1].code ushr 5
                            pair[0] = try {
                                val cached = ReflectionRegistry.methodCache.get(1531987314)
                                val method = if (cached != null) {
                                    cached as Method
                                } else {
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val type = ReflectionRegistry.loadClass(
                                        (1 - elapsedRealtime.compareTo(0L)).toChar(),
                                        1397 - packedPositionForGroup.compareTo(0L),
                                        18 + uptimeMillis.compareTo(0L)
                                    ) as Class<*>
                                    val os3 = arrayOf<Any?>(null)
                                    decodeMethodName(0, 0, 0, os3)
                                    val found = type.getMethod(
                                        os3[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    ReflectionRegistry.methodCache.put(1531987314, found)
                                    found
                                }
                                method.invoke(null, low.code, mixed2, shifted2, mixKey2.code) as Char
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            sum -= 40503
                            round++
                        }
                        result[index.position] = pair[0]
                        result[index.position + 1] = pair[1]
                        try {
                            val cached = ReflectionRegistry.methodCache.get(1679226610)
                            val method = if (cached != null) {
                                cached as Method
                            } else {
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val found = (ReflectionRegistry.loadClass(
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                                    907 - (ViewConfiguration.getTapTimeout() shr 16),
                                    16 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectionRegistry.methodCache.put(1679226610, found)
                                found
                            }
                            method.invoke(null, index, index)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    os[0] = String(result, 0, length)
                }

                /**
                 * Starts at 2 * i2 + 107 and adds nameBytes entries from 4 * b1 + 4 onward. The
                 * length is 1 - 4 * i1, so the calls here with (0, 0, 0) produce a single byte,
                 * 107.
                 */
                private fun decodeMethodName(i1: Int, b1: Byte, i2: Int, os: Array<Any?>) {
                    var value = 2 * i2 + 107
                    var index = 0
                    val length = 1 - 4 * i1
                    val data = nameBytes
                    var position = 4 * b1 + 4
                    val out = ByteArray(length)
                    while (true) {
                        out[index] = value.toByte()
                        if (++index == length) {
                            os[0] = String(out, Charsets.ISO_8859_1)
                            return
                        }
                        value += data[position]
                        position++
                    }
                }
            }
        }
    }
}
