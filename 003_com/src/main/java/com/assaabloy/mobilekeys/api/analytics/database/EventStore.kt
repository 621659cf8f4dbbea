/*
 * Buffers analytics events as JSON text in SQLite tables, one table per store name, and hands them
 * back in batches. EventStore implements EventBuffer: append inserts a row, takeBatch reads up to
 * a limit of rows into AnalyticsEvent objects plus a JSON array text and an identifier list, and
 * discard and flush run statements built from a shared prefix. Every store shares one
 * DatabaseHelper kept in the companion; each public operation locks on it and closes it when done,
 * so the next call reopens the database. SQL text and column names are produced at runtime by
 * private decode helpers, which call reflected static methods that LookupTables resolves and
 * caches by key.
 */
package com.assaabloy.mobilekeys.api.analytics.database

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.provider.BaseColumns
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.event.config.AnalyticsEvent
import com.assaabloy.mobilekeys.api.analytics.event.config.EventBatch
import com.assaabloy.mobilekeys.api.analytics.storage.EventBuffer
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.protection.runtime.BlockDecodeState
import com.protection.runtime.StreamDecodeState
import com.protection.runtime.TableDecodeState
import org.json.JSONArray
import org.json.JSONObject
import java.lang.reflect.Method

// 0xe4fa6e51b3440a51 as a signed long
private const val BLOCK_MASK = -0x1b0591ae4cbbf5afL
/**
 * XORed with stored bytes, shorts and the key constants in decodeStream; the toInt after each XOR
 * keeps only the low 32 bits.
 */
private const val STREAM_MASK = 0x31bdfb14a38c5724L

/**
 * Returns the sign of value as -1, 0 or 1; NaN fails both comparisons and so gives -1.
 */
private fun compareToZero(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

/**
 * Same as the Float version; NaN likewise gives -1.
 */
private fun compareToZero(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

/**
 * Tests for negative first; a Long has no NaN case, so the three branches cover every value.
 */
private fun compareToZero(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

// Resolves a hidden static method once, caches it and invokes it, rethrowing the underlying cause on failure.
private fun invokeHidden(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
    try {
        // The key picks the cache slot, and call sites that resolve the same method pass the same
        // key, such as 1789360886 in both decodeBlocks versions and 724929447 twice in
        // decodeTable.
        val cached = LookupTables.methodCache.get(key)
        val method = if (cached != null) {
            cached
        } else {
            val resolved = lookup()
            LookupTables.methodCache.put(key, resolved)
            resolved
        }
        // A null receiver means the resolved method must be static.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Reflection wraps what the target throws in an exception whose cause is the original, so
        // rethrowing the cause surfaces the real error; an exception without a cause is rethrown
        // as is.
        throw e.cause ?: e
    }
}

/**
 * Each store works on one named table inside the shared helper's database.
 */
class EventStore(context: Context, private val tableName: String) : EventBuffer {
    private val helper: AnalyticsDatabaseHelper

    init {
        // Only the first store creates the helper, using the application context so the helper
        // holds no shorter-lived context; later stores reuse it.
        if (instance == null) {
            instance = DatabaseHelper(context.applicationContext)
        }
        // Registers the name so DatabaseHelper.reset can make the table again, and creates the
        // table if it is not there yet.
        instance!!.createTable(tableName)
        // This shared object is also the monitor every public method below synchronizes on.
        helper = instance!!
    }

    // Statement prefix shared by delete() and clear()
    private val deletePrefix = decodeTable(13 - compareToZero(AudioTrack.getMaxVolume()),
        (27827 - View.resolveSize(0, 0)).toChar(), TextUtils.getCapsMode("", 0, 0)).intern()
    /**
     * Initialised after the init block, since property initialisers and init blocks run in
     * declaration order; the reflected static call receives EventStore's class, and a result of
     * any other type fails the cast with ClassCastException.
     */
    private val logger = invokeHidden(1441232149, {
        (LookupTables.resolveClass(762 - (ViewConfiguration.getEdgeSlop() shr 16),
            (20129 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
            43 - View.MeasureSpec.getSize(0)) as Class<*>).getMethod("", Class::class.java)
    }, EventStore::class.java) as Log4KeysLogger

    override fun append(identifier: String?, obj: JSONObject): Int = synchronized(helper) {
        var cursor: Cursor? = null
        // Stays 0 when the query throws or yields no cursor.
        var count = 0
        try {
            val db = helper.writableDatabase
            val cv = ContentValues()
            val identifierColumn = decodeBlocks("",
                2 + compareToZero(ExpandableListView.getPackedPositionForGroup(0))).intern()
            // A null identifier is stored as an empty string, which takeBatch later leaves out of
            // its identifier list.
            if (identifier == null) {
                cv.put(identifierColumn, "")
            } else {
                cv.put(identifierColumn, identifier)
            }
            // The event is stored as its JSON text.
            cv.put(decodeBlocks("", 16 - compareToZero(TypedValue.complexToFraction(0, 0.0f, 0.0f))).intern(),
                obj.toString())
            // SQLiteDatabase.insert returns -1 on failure instead of throwing; that value is
            // ignored, so the result comes only from the query below.
            db.insert(DatabaseHelper.Schema.EventColumns.tableName(tableName), null, cv)
            cursor = db.rawQuery(decodeBlocks("", 21 + View.MeasureSpec.getSize(0)).intern()
                    + DatabaseHelper.Schema.EventColumns.tableName(tableName), null)
            cursor?.moveToFirst()
            // Reads the first column of the first row as an int.
            count = cursor?.getInt(0) ?: 0
        } catch (e: SQLException) {
            // Logs the error, closes the cursor and calls reset on the helper.
            logAndClose(cursor, e)
        } catch (err: OutOfMemoryError) {
            // Out-of-memory is logged without the throwable and without a reset, and the method
            // still returns count.
            logger.error(decodeBlocks("", 39 - compareToZero(PointF.length(0.0f, 0.0f))).intern())
        } finally {
            // Closing the helper as well leaves the database closed between calls; the next
            // writableDatabase reopens it.
            cursor?.close()
            helper.close()
        }
        count
    }

    /**
     * Only reads: nothing here removes the rows it returns.
     */
    override fun takeBatch(limit: Int): EventBatch = synchronized(helper) {
        val list = ArrayList<AnalyticsEvent>()
        // These arrays grow by copying on each +=, so both keep cursor order.
        var analyticsArray = arrayOf<JSONObject>()
        var identifierMap = arrayOf<String>()
        var cursor: Cursor? = null
        try {
            val db = helper.readableDatabase

            // The query text is a decoded prefix, the table name, a decoded suffix, and limit
            // appended as plain digits.
            cursor = db.rawQuery(decodeBlocks("", 14 - TextUtils.getCapsMode("", 0, 0)).intern()
                    + DatabaseHelper.Schema.EventColumns.tableName(tableName)
                    + decodeTable(8 + compareToZero(ExpandableListView.getPackedPositionForChild(0, 0)),
                        (3008 + TextUtils.indexOf("", '0', 0)).toChar(),
                        12 - (KeyEvent.getMaxKeyCode() shr 16)).intern()
                    + limit, null)
            // moveToNext starts before the first row and returns false once the rows run out.
            while (cursor!!.moveToNext()) {
                // getColumnIndex returns -1 for a column the result lacks, in which case id stays
                // 0.
                val idIndex = cursor.getColumnIndex(decodeTable(3 - TextUtils.getOffsetBefore("", 0),
                    (26907 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    19 - View.combineMeasuredStates(0, 0)).intern())
                var id = 0
                if (idIndex >= 0) {
                    id = cursor.getInt(idIndex)
                }
                val identifierIndex = cursor.getColumnIndex(
                    decodeBlocks("", 3 + TextUtils.indexOf("", '0', 0)).intern())
                var identifier = ""
                if (identifierIndex >= 0) {
                    identifier = cursor.getString(identifierIndex)
                }
                val analyticsIndex = cursor.getColumnIndex(
                    decodeBlocks("", 16 - ((Process.getThreadPriority(0) + 20) shr 6)).intern())
                // Starts from a decoded default; rows whose text equals the value decoded at the
                // check below are skipped.
                var analytics = decodeTable(2 + compareToZero(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                    (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                    22 + compareToZero(PointF.length(0.0f, 0.0f))).intern()
                if (analyticsIndex >= 0) {
                    analytics = cursor.getString(analyticsIndex)
                }
                // Empty identifiers are left out, so identifierMap can be shorter than list; a
                // null identifier passed to append ends up here as "" and is dropped.
                if (!identifier.isNullOrEmpty()) {
                    identifierMap += identifier
                }
                if (analytics != decodeTable(2 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                        23 - compareToZero(ViewConfiguration.getScrollFriction())).intern()) {
                    // The text is parsed twice so the array and the event each get their own
                    // JSONObject; malformed text throws JSONException, which the SQLException
                    // handler does not catch, so it propagates after the finally block runs.
                    analyticsArray += JSONObject(analytics)
                    list += AnalyticsEvent(JSONObject(analytics), id, identifier)
                }
            }
        } catch (e: SQLException) {
            // A read failure is only logged, without reset, and the rows gathered before it are
            // still returned.
            logger.error(decodeTable(39 + ((Process.getThreadPriority(0) + 20) shr 6),
                (43618 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                24 - TextUtils.getOffsetAfter("", 0)).intern(), e)
        } finally {
            cursor?.close()
            helper.close()
        }

        // The parsed objects become one JSON array whose text is the batch payload.
        val jsonArray = JSONArray(analyticsArray)
        EventBatch(list, jsonArray.toString(), identifierMap)
    }

    override fun discard(ids: Array<String>): Unit = synchronized(helper) {
        // An empty id list returns before opening the database, so no statement is built with an
        // empty list.
        if (ids.isEmpty()) return@synchronized
        var cursor: Cursor? = null
        try {
            val db = helper.writableDatabase
            // Each id is wrapped in single quotes with inner quotes doubled, then joined with
            // joinToString's default ", " separator; ids 7 and o'k give '7', 'o''k' followed by
            // the closing ")".
            cursor = db?.rawQuery(
                deletePrefix + DatabaseHelper.Schema.EventColumns.tableName(tableName)
                        + decodeBlocks("", 14 - compareToZero(PointF.length(0.0f, 0.0f))).intern()
                        + ids.joinToString { "'" + it.replace("'", "''") + "'" } + ")",
                null)
            // rawQuery compiles the statement lazily; moving the cursor is what makes SQLite
            // execute it.
            cursor?.moveToFirst()
        } catch (ex: SQLException) {
            // The cursor is not handed over, so it is closed in finally instead.
            logAndClose(null, ex)
        } finally {
            helper.close()
            cursor?.close()
        }
    }

    /**
     * Shared failure path: log with the exception, close the cursor if given, then have the helper
     * delete its file and recreate the registered tables.
     */
    private fun logAndClose(cursor: Cursor?, e: Throwable) {
        logger.error(decodeTable(60 - compareToZero(PointF.length(0.0f, 0.0f)),
            (44719 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
            63 - KeyEvent.normalizeMetaState(0)).intern(), e)
        cursor?.close()
        helper.reset()
    }

    /**
     * Runs the shared prefix against this store's table with nothing after it.
     */
    override fun flush(): Unit = synchronized(helper) {
        var cursor: Cursor? = null
        try {
            val db = helper.writableDatabase
            cursor = db?.rawQuery(deletePrefix + DatabaseHelper.Schema.EventColumns.tableName(tableName), null)
            // As in discard, moving the cursor is what runs the statement.
            cursor?.moveToFirst()
        } catch (ex: SQLException) {
            logAndClose(cursor, ex)
        } finally {
            cursor?.close()
            helper.close()
        }
    }

    companion object {
        /**
         * Set by the first EventStore constructed and never cleared here.
         */
        private var instance: DatabaseHelper? = null

        /**
         * decodeTable reads entries offset through offset + count - 1, so those indexes must
         * exist.
         */
        private val cipherTable = charArrayOf()
        /**
         * Passed, with the per-call key, to the reflected method that produces each decoded value.
         */
        private const val CIPHER_SEED = -3921122150098764217L
        /**
         * The FIRST pair drives the half-round that updates block[1]; the SECOND pair drives the
         * half-round that updates block[0].
         */
        private const val FIRST_ROUND_KEY = '\u919b'
        private const val FIRST_ROUND_ARG = '\ue040'
        private const val SECOND_ROUND_KEY = '\u9656'
        private const val SECOND_ROUND_ARG = '\u2cc6'
        /**
         * decodeName reads from this table, and the decode lookups use its entry at index 2 minus
         * one as arguments.
         */
        private val nameBytes = byteArrayOf()

        // Decodes an embedded string from the character table
        private fun decodeTable(count: Int, key: Char, offset: Int): String {
            // counter's index is the loop position in both passes, and the object itself goes to a
            // reflected call.
            val counter = TableDecodeState()
            val values = LongArray(count)
            counter.index = 0
            while (counter.index < count) {
                val slot = counter.index
                val raw = cipherTable[offset + counter.index]
                // Each stored char code is first expanded to a Long by a reflected method.
                val expanded = invokeHidden(1987114116, {
                    (LookupTables.resolveClass(644 + Color.blue(0),
                        (55701 - compareToZero(SystemClock.elapsedRealtimeNanos())).toChar(),
                        63 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType)
                }, raw.code) as Long
                // The expanded value is combined with its position, CIPHER_SEED and key to give
                // the final value for this slot.
                values[slot] = invokeHidden(-1894469667, {
                    val nameByte = (nameBytes[2] - 1).toByte()
                    (LookupTables.resolveClass(2011 - compareToZero(SystemClock.elapsedRealtimeNanos()),
                        (19845 - compareToZero(TypedValue.complexToFraction(0, 0.0f, 0.0f))).toChar(),
                        19 + View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                        .getMethod(decodeName(52, nameByte.toInt(), nameByte), Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, expanded, counter.index.toLong(), CIPHER_SEED, key.code) as Long
                // The loop body never changes counter.index itself; leaving the loop depends on
                // this reflected call, which receives counter twice.
                invokeHidden(724929447, {
                    val nameByte = (nameBytes[2] - 1).toByte()
                    (LookupTables.resolveClass(1070 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (27893 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                        19 + Color.blue(0)) as Class<*>)
                        .getMethod(decodeName(48, nameByte.toInt(), nameByte), Any::class.java, Any::class.java)
                }, counter, counter)
            }
            // Second pass: toInt then toChar keeps the low 16 bits, so 0x10041L becomes the char
            // 0x0041.
            val chars = CharArray(values.size)
            counter.index = 0
            while (counter.index < count) {
                chars[counter.index] = values[counter.index].toInt().toChar()
                // As in the first pass, progress through this loop depends on the reflected call
                // on counter.
                invokeHidden(724929447, {
                    val nameByte = (nameBytes[2] - 1).toByte()
                    (LookupTables.resolveClass(1069 + compareToZero(ViewConfiguration.getScrollFriction()),
                        (27892 - TextUtils.indexOf("", '0')).toChar(),
                        19 - (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>)
                        .getMethod(decodeName(48, nameByte.toInt(), nameByte), Any::class.java, Any::class.java)
                }, counter, counter)
            }
            return String(chars)
        }

        // Decodes an embedded string two characters at a time
        private fun decodeBlocks(encoded: String, length: Int): String {
            // Source characters are consumed in pairs, so an odd length makes source[state.index +
            // 1] go out of bounds on the last pair.
            val source = encoded.toCharArray()
            val state = BlockDecodeState()
            // Holds the whole decoded text; the requested length then trims it and must not exceed
            // its size.
            val result = CharArray(source.size)
            state.index = 0
            val block = CharArray(2)
            while (state.index < source.size) {
                block[0] = source[state.index]
                block[1] = source[state.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending at
                // 58224 - 16 * 40503 = -589824, well within Int range.
                var sum = 58224
                for (round in 0 until 16) {
                    val second = block[1]
                    // Mixes block[0] as (x + sum) xor ((x shl 4) + k), where k is the low 16 bits
                    // of FIRST_ROUND_KEY XOR BLOCK_MASK, taken through toInt().toChar().
                    val mixed = (block[0].code + sum) xor ((block[0].code shl 4)
                            + (FIRST_ROUND_KEY.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                    // Char codes are never negative, so ushr 5 and shr 5 agree here.
                    val shifted = block[0].code ushr 5
                    // A reflected method merges the old block[1] with the mixed and shifted values
                    // and FIRST_ROUND_ARG, returning the new char.
                    block[1] = invokeHidden(1789360886, {
                        val nameByte = (nameBytes[2] - 1).toByte()
                        (LookupTables.resolveClass(1126 - compareToZero(ViewConfiguration.getGlobalActionKeyTimeout()),
                            (18886 - compareToZero(SystemClock.elapsedRealtimeNanos())).toChar(),
                            24 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>)
                            .getMethod(decodeName(nameByte.toInt(), nameByte.toInt(), nameByte),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, second.code, mixed, shifted, FIRST_ROUND_ARG.code) as Char
                    // The second half-round works from the block[1] just written, so the two
                    // updates must stay in this order.
                    val first = block[0]
                    val mixedSecond = (block[1].code + sum) xor ((block[1].code shl 4)
                            + (SECOND_ROUND_KEY.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                    val shiftedSecond = block[1].code ushr 5
                    block[0] = invokeHidden(1789360886, {
                        val nameByte = (nameBytes[2] - 1).toByte()
                        (LookupTables.resolveClass(1125 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (18885 + View.MeasureSpec.getMode(0)).toChar(),
                            26 - compareToZero(ViewConfiguration.getScrollFriction())) as Class<*>)
                            .getMethod(decodeName(nameByte.toInt(), nameByte.toInt(), nameByte),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    }, first.code, mixedSecond, shiftedSecond, SECOND_ROUND_ARG.code) as Char
                    // The round value changes after both halves, so each half of a round sees the
                    // same sum.
                    sum -= 40503
                }
                result[state.index] = block[0]
                result[state.index + 1] = block[1]
                // The loop body does not move state.index; the reflected call on state has to move
                // it past the pair.
                invokeHidden(467791001, {
                    (LookupTables.resolveClass(1630 - TextUtils.indexOf("", '0'),
                        (60950 - View.resolveSize(0, 0)).toChar(),
                        20 - (ViewConfiguration.getWindowTouchSlop() shr 8)) as Class<*>)
                        .getMethod(decodeName(3, 0, 0.toByte()), Any::class.java, Any::class.java)
                }, state, state)
            }
            // Trims the output to the requested number of characters.
            return String(result, 0, length)
        }

        // Builds a method name from the name table
        private fun decodeName(start: Int, offset: Int, length: Byte): String {
            // The name has 2 * length + 1 bytes: the first is 121 - start, and each later byte
            // subtracts the next nameBytes entry from index 2 * offset + 4 upward; a negative
            // length gives a negative array size and throws.
            var index = 2 * offset + 4
            var value = 121 - start
            val out = ByteArray(2 * length + 1)
            var pos = 0
            while (true) {
                out[pos] = value.toByte()
                // Post-increment compares the old pos, so the byte just written at the last slot
                // ends the loop.
                if (pos++ == out.size - 1) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name keeps the byte
                    // count.
                    return String(out, Charsets.ISO_8859_1)
                }
                value -= nameBytes[index]
                index++
            }
        }
    }

    /**
     * Passes a decoded database name to AnalyticsDatabaseHelper; being AutoCloseable lets
     * createTable use use {}, which closes the helper afterwards.
     */
    internal class DatabaseHelper(context: Context) : AnalyticsDatabaseHelper(context,
        decodeStream(854695278 + TextUtils.indexOf("", "", 0, 0),
            (22 - compareToZero(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toShort(),
            (120 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte(),
            -82 - compareToZero(ViewConfiguration.getScrollFriction()),
            -1866545594 - Color.blue(0)).intern()), AutoCloseable {

        /**
         * The file that reset deletes, resolved through the context's database directory.
         */
        private val dbFile = context.getDatabasePath(decodeStream(854695278 + TextUtils.indexOf("", ""),
            (21 + compareToZero(SystemClock.elapsedRealtime())).toShort(),
            (120 + ((Process.getThreadPriority(0) + 20) shr 6)).toByte(),
            -83 - (Process.myPid() shr 22),
            -1866545594 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern())

        // The tables made so far, made again in the new file after reset() deletes the old one
        private val tableNames = HashSet<String>()

        override fun reset() {
            // Closes first so the open connection is released before the file goes away.
            close()
            dbFile.delete()
            // Iterates a copy because createTable writes to the same set.
            tableNames.toList().forEach { createTable(it) }
        }

        /**
         * Locks the same helper object that EventStore's synchronized blocks use.
         */
        @Synchronized
        fun createTable(tableName: String) {
            // The name is registered before creation, so reset retries it even if this creation
            // fails.
            tableNames.add(tableName)
            use {
                // writableDatabase returns the helper's cached connection, so both calls use one
                // open database; the table is made only when the decoded lookup query finds no
                // rows.
                if (!writableDatabase.hasRow(Schema.EventColumns.tableName(tableName))) {
                    writableDatabase.execSQL(decodeStream(854695244 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        (-78 + View.resolveSize(0, 0)).toShort(),
                        (-100 + (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte(),
                        16777133 + Color.rgb(0, 0, 0),
                        -1866545585 + compareToZero(TypedValue.complexToFraction(0, 0.0f, 0.0f))).intern()
                            + Schema.EventColumns.tableName(tableName)
                            + decodeStream(854695209 - View.combineMeasuredStates(0, 0),
                        (9 - ImageFormat.getBitsPerPixel(0)).toShort(),
                        (-105 + compareToZero(SystemClock.elapsedRealtime())).toByte(),
                        -83 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        -1866545571 + compareToZero(ExpandableListView.getPackedPositionForChild(0, 0))).intern())
                }
            }
        }

        /**
         * Answers false when rawQuery yields null; use closes the cursor once its count is read.
         */
        private fun SQLiteDatabase.hasRow(tableName: String): Boolean {
            return this.rawQuery(decodeStream(854695292 - Color.red(0),
                (73 + ((Process.getThreadPriority(0) + 20) shr 6)).toShort(),
                (77 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
                -83 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                -1866545517 - TextUtils.indexOf("", '0')).intern() + tableName + "'", null)?.use { cursor ->
                cursor.count > 0
            } ?: false
        }

        /**
         * The private constructor means Schema only groups EventColumns.
         */
        class Schema private constructor() {

            /**
             * Inherits the _ID and _COUNT constants from BaseColumns.
             */
            object EventColumns : BaseColumns {
                /**
                 * These shadow the outer companion's constants of the same names inside
                 * EventColumns, so its decodeBlocks uses its own keys.
                 */
                private const val FIRST_ROUND_KEY = '\u3d17'
                private const val FIRST_ROUND_ARG = '\u575e'
                private const val SECOND_ROUND_KEY = '\uc8e3'
                private const val SECOND_ROUND_ARG = '\ub8d1'
                private val nameBytes = byteArrayOf()

                @JvmStatic
                fun tableName(tablename: String): String {
                    // Every table name this file uses passes through here, so each stored table
                    // carries the decoded prefix before the store's name.
                    return decodeBlocks("", 7 - Color.alpha(0)).intern() + tablename
                }

                // Decodes an embedded string two characters at a time
                private fun decodeBlocks(encoded: String, length: Int): String {
                    // Same two-half-round scheme as the outer decodeBlocks, but with EventColumns'
                    // keys and its own name table for the lookups.
                    val source = encoded.toCharArray()
                    val state = BlockDecodeState()
                    val result = CharArray(source.size)
                    state.index = 0
                    val block = CharArray(2)
                    // Pairs are read here too, so the source length must be even.
                    while (state.index < source.size) {
                        block[0] = source[state.index]
                        block[1] = source[state.index + 1]
                        var sum = 58224
                        for (round in 0 until 16) {
                            val second = block[1]
                            val mixed = (block[0].code + sum) xor ((block[0].code shl 4)
                                    + (FIRST_ROUND_KEY.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                            val shifted = block[0].code ushr 5
                            block[1] = invokeHidden(1789360886, {
                                (LookupTables.resolveClass(1125 + Color.green(0),
                                    (-16758331 - Color.rgb(0, 0, 0)).toChar(),
                                    25 + (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>)
                                    .getMethod(decodeName(0, 0, 1),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }, second.code, mixed, shifted, FIRST_ROUND_ARG.code) as Char
                            val first = block[0]
                            val mixedSecond = (block[1].code + sum) xor ((block[1].code shl 4)
                                    + (SECOND_ROUND_KEY.code.toLong() xor BLOCK_MASK).toInt().toChar().code)
                            val shiftedSecond = block[1].code ushr 5
                            block[0] = invokeHidden(1789360886, {
                                (LookupTables.resolveClass(1125 - TextUtils.getTrimmedLength(""),
                                    (18885 - compareToZero(ExpandableListView.getPackedPositionForGroup(0))).toChar(),
                                    25 + (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>)
                                    .getMethod(decodeName(0, 0, 1),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            }, first.code, mixedSecond, shiftedSecond, SECOND_ROUND_ARG.code) as Char
                            sum -= 40503
                        }
                        result[state.index] = block[0]
                        result[state.index + 1] = block[1]
                        // Advancing state.index past each pair is again left to this reflected
                        // call.
                        invokeHidden(467791001, {
                            (LookupTables.resolveClass(1631 + (KeyEvent.getMaxKeyCode() shr 16),
                                (60950 + TextUtils.getCapsMode("", 0, 0)).toChar(),
                                21 + TextUtils.indexOf("", '0', 0)) as Class<*>)
                                .getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        }, state, state)
                    }
                    // The length argument must not exceed the decoded size.
                    return String(result, 0, length)
                }

                // Builds a method name from the name table
                private fun decodeName(offset: Int, length: Short, start: Short): String {
                    // Unlike the outer version, bytes grow by adding nameBytes entries; length 0
                    // yields one byte equal to 3 * start + 118 and reads no table entry.
                    var index = 3 * offset + 4
                    var value = 3 * start + 118
                    // Produces 4 * length + 1 bytes.
                    val out = ByteArray(4 * length + 1)
                    var pos = 0
                    while (true) {
                        out[pos] = value.toByte()
                        if (pos == out.size - 1) {
                            return String(out, Charsets.ISO_8859_1)
                        }
                        // pos moves after the add, so the check above sees the slot just written.
                        value += nameBytes[index]
                        index++
                        pos++
                    }
                }
            }
        }

        /**
         * Left empty: tables are made per store by createTable, not when the database is first
         * created.
         */
        override fun onCreate(db: SQLiteDatabase?) {

        }

        /**
         * Left empty, so a version change keeps existing tables and rows as they are.
         */
        override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

        }

        companion object {
            /**
             * Each key is XORed with STREAM_MASK before use; OFFSET_KEY's result is added to
             * stream positions and LENGTH_KEY's to the stored length.
             */
            private const val OFFSET_KEY = -858952034
            private const val LENGTH_KEY = -1551083658
            private const val START_KEY = 1854027219
            /**
             * decodeStream reads from this byte stream when it is non-null and from cipherShorts
             * otherwise.
             */
            private val cipherBytes: ByteArray? = byteArrayOf()
            private val cipherShorts: ShortArray? = null
            private val nameBytes = byteArrayOf()

            // Decodes an embedded string from the byte stream, walking it backwards
            private fun decodeStream(start: Int, shift: Short, mask: Byte, lengthIndex: Int, offsetIndex: Int): String {
                // state holds the read position, the running count and the current and previous
                // characters across the reflected calls.
                val state = StreamDecodeState()
                val builder = StringBuilder()
                // A reflected method maps lengthIndex and LENGTH_KEY to the run length; -1 means
                // the length is stored in the stream itself.
                var length = invokeHidden(829697117, {
                    val nameByte = nameBytes[0]
                    (LookupTables.resolveClass(1063 - AndroidCharacter.getMirror('0').code,
                        (63232 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        18 - (KeyEvent.getMaxKeyCode() shr 16)) as Class<*>)
                        .getMethod(decodeName(nameByte.toInt(), (nameByte + 2).toByte().toShort(), nameByte.toShort()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, lengthIndex, LENGTH_KEY) as Int
                // When set, this flag also moves the start position forward by one in the
                // calculation below.
                val derived = if (length == -1) 1 else 0
                if (derived != 0) {
                    var bytes = cipherBytes
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            val raw = bytes[index]
                            decoded[index] = invokeHidden(1939487435, {
                                val nameByte = nameBytes[0]
                                (LookupTables.resolveClass(1367 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    (36844 + MotionEvent.axisFromString("")).toChar(),
                                    18 - KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>)
                                    .getMethod(decodeName(nameByte.toInt(), (nameByte + 3).toByte().toShort(),
                                        nameByte.toShort()), Int::class.javaPrimitiveType)
                            }, raw.toInt()) as Byte
                        }
                        bytes = decoded
                    }
                    // The stored length is the masked stream value plus the masked LENGTH_KEY, cut
                    // back to a byte or short, so the byte form lies between -128 and 127.
                    length = if (bytes != null) {
                        val position = invokeHidden(829697117, {
                            val nameByte = nameBytes[0]
                            (LookupTables.resolveClass(1015 - View.MeasureSpec.getSize(0),
                                (63232 - Color.green(0)).toChar(),
                                19 + TextUtils.lastIndexOf("", '0', 0, 0)) as Class<*>)
                                .getMethod(decodeName(nameByte.toInt(), (nameByte + 2).toByte().toShort(),
                                    nameByte.toShort()), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }, offsetIndex, OFFSET_KEY) as Int
                        ((cipherBytes!![position].toLong() xor STREAM_MASK).toInt().toByte()
                                + (LENGTH_KEY.toLong() xor STREAM_MASK).toInt()).toByte().toInt()
                    } else {
                        ((cipherShorts!![offsetIndex + (OFFSET_KEY.toLong() xor STREAM_MASK).toInt()].toLong()
                                xor STREAM_MASK).toInt().toShort()
                                + (LENGTH_KEY.toLong() xor STREAM_MASK).toInt()).toShort().toInt()
                    }
                }
                // A length of zero or less returns the empty builder.
                if (length > 0) {
                    // Points at the last character's entry, because the loop below reads the
                    // stream backwards.
                    state.position = offsetIndex + length - 2 + (OFFSET_KEY.toLong() xor STREAM_MASK).toInt() + derived
                    // The reflected call receives state, start, START_KEY and the builder and
                    // returns the builder, to which state.current is appended as the first
                    // character.
                    val result = invokeHidden(-932583381, {
                        val nameByte = nameBytes[0]
                        (LookupTables.resolveClass(1971 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            (22888 + View.MeasureSpec.getMode(0)).toChar(),
                            19 - compareToZero(PointF.length(0.0f, 0.0f))) as Class<*>)
                            .getMethod(decodeName(nameByte.toInt(), nameByte.toShort(), nameByte.toShort()),
                                Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Any::class.java)
                    }, state, start, START_KEY, builder) as StringBuilder
                    result.append(state.current)
                    state.previous = state.current
                    var bytes = cipherBytes
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        for (index in bytes.indices) {
                            decoded[index] = (bytes[index].toLong() xor STREAM_MASK).toInt().toByte()
                        }
                        bytes = decoded
                    }
                    // Chooses the byte or short stream once for the whole run.
                    val useBytes = bytes != null
                    state.count = 1
                    // Counting starts at 1 because the first character is already appended, so the
                    // run yields exactly length characters.
                    while (state.count < length) {
                        if (useBytes) {
                            // Post-decrement reads the current entry, then steps toward lower
                            // indexes.
                            val value = (cipherBytes!![state.position--].toLong() xor STREAM_MASK).toInt().toByte()
                            // Each char is the previous code plus ((value + shift) cut to a byte)
                            // xor mask; with previous 65, value 3, shift 2 and mask 0 it becomes
                            // 70. A negative mask is sign-extended by toInt.
                            state.current = (state.previous.code
                                    + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                        } else {
                            val value = (cipherShorts!![state.position--].toLong() xor STREAM_MASK).toInt().toShort()
                            state.current = (state.previous.code
                                    + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                return builder.toString()
            }

            // Builds a method name from the name table
            private fun decodeName(length: Int, start: Short, offset: Short): String {
                // The output has 1 - 4 * length bytes, so length must be zero or less; 0 yields
                // one byte, start + 108, and reads no table entry.
                var value = start + 108
                var index = 4 - 4 * offset
                val out = ByteArray(1 - 4 * length)
                var pos = 0
                while (true) {
                    out[pos] = value.toByte()
                    // index moves before the end check, so the first entry read is nameBytes[5 - 4
                    // * offset].
                    index++
                    if (pos == out.size - 1) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    pos++
                    value -= nameBytes[index]
                }
            }
        }
    }
}
