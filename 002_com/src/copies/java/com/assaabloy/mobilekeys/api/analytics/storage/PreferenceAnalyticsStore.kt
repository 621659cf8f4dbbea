/*
 * Keeps analytics counters, an event log and an install identifier in a private SharedPreferences
 * file. Counters are Long values stored under keys that begin with keyPrefix, the event log is a
 * single JSON string under jsonKey, and the install id is a random UUID written under uuidKey the
 * first time the file is opened. The constructor derives the file name and all three keys through
 * the companion's decoding routines before anything touches prefs. The file is then opened lazily
 * through loadPrefs and getOrCreatePrefs. setMetric and the event reads go through the static
 * dispatch, and every write uses commit(), so each write finishes before the call returns.
 */
package com.assaabloy.mobilekeys.api.analytics.storage

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.codec.state.BlockState
import com.codec.state.IntCursor
import java.lang.reflect.Method
import java.util.UUID
import org.json.JSONObject

/**
 * Persist analytics in [SharedPreferences].
 */
@SuppressLint("ApplySharedPref")
class PreferenceAnalyticsStore(private val context: Context, private val baseName: String) :
    Metrics {
    /**
     * Derived text followed by baseName, so stores built with different baseName values use
     * separate preference files.
     */
    private val prefsName: String
    /**
     * Key of the single string entry that holds the whole event object.
     */
    private val jsonKey: String

    /**
     * Every counter key is this prefix followed by the metric name, and getMetrics recognises
     * counters by it.
     */
    private val keyPrefix: String

    /**
     * Key of the install id entry, set once by getOrCreatePrefs.
     */
    private val uuidKey: String

    /**
     * Opened on first access rather than in the constructor, so the init block has already set
     * prefsName and uuidKey by then. That first access also creates the install id if the file has
     * none.
     */
    private val prefs: SharedPreferences by lazy {
        loadPrefs(
            this,
            getContext(
                this
            )
        )
    }

    init {
        // The arguments to the decoding calls are built from platform calls at construction time.
        // Each routine writes its string into slot 0 of a one-element array.
        val rotation = 7 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val length = 11 - ImageFormat.getBitsPerPixel(0)
        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
        val prefsNameOut = arrayOfNulls<Any>(1)
        decodeShifted(
            rotation, true, length, "",
            108 + (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
            prefsNameOut
        )
        // The decoded text is interned and then joined with baseName.
        prefsName = (prefsNameOut[0] as String).intern() + baseName
        val jsonKeyOut = arrayOfNulls<Any>(1)
        decodeShifted(
            15 + (ViewConfiguration.getTouchSlop() shr 8), false, 16 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            "",
            137 - ExpandableListView.getPackedPositionChild(0L), jsonKeyOut
        )
        this.jsonKey = (jsonKeyOut[0] as String).intern()
        val prefixLength = 13 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        val deadChar = KeyEvent.getDeadChar(0, 0)
        val maxVolume = AudioTrack.getMaxVolume()
        val keyPrefixOut = arrayOfNulls<Any>(1)
        decodeIndexed(
            prefixLength, deadChar,
            (36896 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(), keyPrefixOut
        )
        keyPrefix = (keyPrefixOut[0] as String).intern()
        val uuidKeyOut = arrayOfNulls<Any>(1)
        decodeIndexed(
            12 + TextUtils.lastIndexOf("", '0', 0, 0), 13 - (android.os.Process.myTid() shr 22),
            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(), uuidKeyOut
        )
        uuidKey = (uuidKeyOut[0] as String).intern()
    }


    /**
     * Builds a fresh map on every call from all entries in the file. Entries whose keys lack
     * keyPrefix are skipped.
     */
    override fun getMetrics(): Map<String, Long> {
        val metrics = HashMap<String, Long>()
        val prefMap = prefs.all
        for ((key, value) in prefMap) {
            if ((key as String).startsWith(keyPrefix)) {
                // Kotlin's replaceFirst with String arguments matches literally, and the prefix
                // sits at the start, so only the prefix is removed: keyPrefix + "opens" becomes
                // "opens".
                val name = key.replaceFirst(keyPrefix, "")
                // Values go through toString() and then toLong(), so a Long written by setMetric
                // round-trips. Any non-numeric value stored under the prefix throws
                // NumberFormatException.
                metrics[name] = value.toString().toLong()
            }
        }
        return metrics
    }

    override fun setMetric(
        metricName: String,
        value: Long
    ) {
        // Packs the receiver, name and value into the array that dispatch's storing branch reads
        // by position. The two constant products and the identity hash are the selector inputs,
        // and this pair differs from the pair used for event reads.
        dispatch(
            arrayOf<Any?>(
                this,
                metricName,
                value
            ), 1400395221 * 1697782836, -1400395221 * 1697782836, System.identityHashCode(
                this
            )
        )
    }

    override fun removeMetric(metricName: String) {
        // Removing a name that was never stored leaves the file's contents unchanged.
        prefs.edit().remove(keyPrefix + metricName).commit()
    }

    override fun getEvents(): JSONObject {
        // Uses the selector inputs that route dispatch to readEvents, which returns a parsed
        // JSONObject; the cast relies on that branch.
        return dispatch(
            arrayOf<Any?>(
                this
            ), 1525108683 * 335231708, -1525108683 * -650879751, System.identityHashCode(
                this
            )
        ) as JSONObject
    }

    override fun setEvents(events: JSONObject) {
        // Replaces the whole event log in one entry; nothing is merged with what was stored
        // before.
        prefs.edit().putString(jsonKey, events.toString()).commit()
    }

    override fun removeEvent(metricName: String) {
        // Read-modify-write: loads the log through the same dispatch path as getEvents, drops one
        // top-level name and writes the full object back. If the name is absent, the same content
        // is simply rewritten.
        val events =
            dispatch(
                arrayOf<Any?>(
                    this
                ), 1525108683 * 335231708, -1525108683 * -650879751, System.identityHashCode(
                    this
                )
            ) as JSONObject
        events.remove(metricName)
        prefs.edit().putString(jsonKey, events.toString()).commit()
    }

    override fun getInstallId(): String {
        // The !! holds because reaching prefs runs getOrCreatePrefs, which writes the id before
        // the file is returned.
        return prefs.getString(uuidKey, null)!!
    }

    /**
     * Runs only from the lazy prefs delegate. MODE_PRIVATE keeps the file private to this app.
     */
    private fun getOrCreatePrefs(context: Context): SharedPreferences {
        val prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // Generates the id only when it is missing, so it stays the same across instances and
        // restarts until the file is cleared. commit() writes it synchronously before the prefs
        // are handed back.
        if (prefs.getString(uuidKey, null) == null) {
            val uuid = UUID.randomUUID().toString()
            prefs.edit().putString(uuidKey, uuid).commit()
        }
        return prefs
    }

    /**
     * Shared state and helpers; the tables and keys below are read by the decoding routines that
     * the constructor calls.
     */
    companion object {
        private var charKey: Int = 0
        private var charTable: CharArray = CharArray(0)
        private var longKey: Long = 0L
        private var byteTable: ByteArray? = null

        init {
            // Runs before the keys are assigned, so byteTable is already non-null when
            // decodeMethodName first runs.
            initTables()

            charKey = -1860099701
            charTable = CharArray(0)
            longKey = -1411557803237407387L
        }

        /**
         * Static bridge from the lazy delegate to the private getOrCreatePrefs.
         */
        @JvmStatic
        fun loadPrefs(store: PreferenceAnalyticsStore, context: Context): SharedPreferences {
            return store.getOrCreatePrefs(context)
        }

        @JvmStatic
        fun getContext(store: PreferenceAnalyticsStore): Context {
            return store.context
        }

        /**
         * Read side of dispatch's event branch; data[0] must be the store.
         */
        private fun readEvents(data: Array<Any?>): Any? {
            val store = data[0] as PreferenceAnalyticsStore
            val preferences = store.prefs
            val key = store.jsonKey
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val defaultOut = arrayOfNulls<Any>(1)
            decodeIndexed(
                1 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                24 + TextUtils.indexOf("", ""),
                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(), defaultOut
            )
            // When no log has been stored, a decoded default string is used instead. The !! holds
            // for a missing key because getString then returns that non-null default. JSONObject
            // throws JSONException if the stored or default text is not a JSON object.
            val events = preferences.getString(key, (defaultOut[0] as String).intern())!!
            return JSONObject(events)
        }

        // Selects the operation from the three int arguments: 1 reads the events, anything else stores a metric.
        @JvmStatic
        fun dispatch(data: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            // The selector is a fixed mix of multiplications, additions and bitwise NOT/OR over
            // the three inputs, and the third input is the store's identity hash.
            val selector = -209 * first + -209 * second + 210 * (first.inv() or second.inv()).inv() +
                210 * ((second.inv() or third.inv()).inv() or (first.inv() or third).inv()) +
                210 * ((first.inv() or third.inv() or second).inv() or (second.inv() or first or third).inv())
            return when (selector) {
                1 -> readEvents(data)
                else -> {
                    // Any other selector assumes a three-slot array holding the store, the metric
                    // name as a String and a Number value. A different layout fails with
                    // ClassCastException or an index error.
                    val store = data[0] as PreferenceAnalyticsStore
                    val metricName = data[1] as String
                    val value = (data[2] as Number).toLong()
                    // Writes keyPrefix + name, the same key form that getMetrics strips and
                    // removeMetric deletes.
                    store.prefs.edit().putLong(store.keyPrefix + metricName, value).commit()
                    null
                }
            }
        }

        private fun initTables() {
            byteTable = ByteArray(0)
        }

        // Shifts each char by offset, maps it through a looked-up decoder, then optionally rotates and reverses.
        private fun decodeShifted(
            magnitude: Int, exponent: Boolean, times: Int, base: String?, offset: Int,
            result: Array<Any?>
        ) {
            // base must be non-null and at least times chars long; otherwise source!! or the index
            // access throws.
            val source = base?.toCharArray()
            val state = BlockState()
            var chars = CharArray(times)
            state.index = 0
            // The loop never increments state.index itself. It ends only because the reflected
            // call that takes the state twice moves the index forward.
            while (state.index < times) {
                state.current = source!![state.index]
                // Each source char is shifted by offset before the reflected decoder is applied
                // together with charKey.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val current = chars[position]
                val decoded = try {
                    // Methods are cached by an int key: the first call loads the class and looks
                    // up the method, and later calls reuse the cached Method.
                    val method = (ReflectionCache.methodCache.get(-1321112134) ?: run {
                        val scrollDefaultDelay = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val classIndex = 991 + MotionEvent.axisFromString("")
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val method = (ReflectionCache.loadClass(
                            scrollDefaultDelay, classIndex,
                            17 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
                        ) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1321112134, method)
                        method
                    }) as Method
                    method.invoke(null, current.code, charKey) as Char
                } catch (error: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException, so the
                    // cause is rethrown to surface the original error.
                    throw error.cause ?: error
                }
                chars[position] = decoded
                try {
                    val method = (ReflectionCache.methodCache.get(-1591734987) ?: run {
                        val classKey = (1202 + ExpandableListView.getPackedPositionGroup(0L)).toChar()
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val method = (ReflectionCache.loadClass(
                            classKey,
                            293 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                            47 - (ViewConfiguration.getTapTimeout() shr 16)
                        ) as Class<*>)
                            .getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1591734987, method)
                        method
                    }) as Method
                    method.invoke(null, state, state)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            // Rotates left by magnitude: with times 5 and shift 2, "abcde" becomes "cdeab". A
            // magnitude larger than times gives a negative copy length, and System.arraycopy
            // throws.
            if (magnitude > 0) {
                state.shift = magnitude
                val copy = CharArray(times)
                System.arraycopy(chars, 0, copy, 0, times)
                System.arraycopy(copy, 0, chars, times - state.shift, state.shift)
                System.arraycopy(copy, state.shift, chars, 0, times - state.shift)
            }
            // Reverses the buffer, so the example "cdeab" becomes "baedc". As in the first loop,
            // the index advances only through the reflected call.
            if (exponent) {
                val reversed = CharArray(times)
                state.index = 0
                while (state.index < times) {
                    reversed[state.index] = chars[times - state.index - 1]
                    try {
                        // Uses the same cache key as the first loop, so the Method looked up there
                        // is reused here.
                        val method = (ReflectionCache.methodCache.get(-1591734987) ?: run {
                            val method = (ReflectionCache.loadClass(
                                (1202 + View.combineMeasuredStates(0, 0)).toChar(),
                                292 - TextUtils.getCapsMode("", 0, 0),
                                47 + TextUtils.getCapsMode("", 0, 0)
                            ) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1591734987, method)
                            method
                        }) as Method
                        method.invoke(null, state, state)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                chars = reversed
            }
            result[0] =
                String(chars)
        }

        // Decodes chars of the char table through looked-up decoder methods keyed by position and longKey.
        private fun decodeIndexed(
            magnitude: Int,
            offset: Int,
            times: Char,
            result: Array<Any?>
        ) {
            // Works in two passes: the first fills one Long per position from charTable starting
            // at offset, and the second narrows each Long to a char. offset + magnitude must stay
            // within charTable.
            val cursor = IntCursor()
            val values = LongArray(magnitude)
            cursor.index = 0
            while (cursor.index < magnitude) {
                val position = cursor.index
                val tableChar = charTable[offset + cursor.index]
                val raw = try {
                    val method = (ReflectionCache.methodCache.get(-1686882066) ?: run {
                        val classKey = (47456 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                        val classIndex = 1149 + Gravity.getAbsoluteGravity(0, 0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val targetClass = ReflectionCache.loadClass(
                            classKey, classIndex,
                            18 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        val method = targetClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-1686882066, method)
                        method
                    }) as Method
                    // The first reflected method maps the table char's code to a Long.
                    method.invoke(null, tableChar.code) as Long
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                val index = cursor.index.toLong()
                val key = longKey
                val mixed = try {
                    val method = (ReflectionCache.methodCache.get(-489853958) ?: run {
                        val classKey = (16835593 + Color.rgb(0, 0, 0)).toChar()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val targetClass = ReflectionCache.loadClass(
                            classKey,
                            1021 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            18 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(2, 0, 0, nameOut)
                        val method = targetClass.getMethod(
                            nameOut[0] as String, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(-489853958, method)
                        method
                    }) as Method
                    // The second reflected method combines that Long with the position, longKey
                    // and the code of times, so each result depends on all four.
                    method.invoke(null, raw, index, key, times.code) as Long
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                values[position] = mixed
                try {
                    val method = (ReflectionCache.methodCache.get(-1271829362) ?: run {
                        val targetClass = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            1286 - TextUtils.getOffsetBefore("", 0), -16777189 - Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, 0, nameOut)
                        val method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1271829362, method)
                        method
                    }) as Method
                    // As in decodeShifted, the cursor index advances only through this reflected
                    // call; the loop has no increment of its own.
                    method.invoke(null, cursor, cursor)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            val chars = CharArray(values.size)
            cursor.index = 0
            while (cursor.index < magnitude) {
                // toInt().toChar() keeps only the low 16 bits: 0x10041L becomes 65601, which
                // becomes char code 65.
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    val method = (ReflectionCache.methodCache.get(-1271829362) ?: run {
                        val classKey = (-16777216 - Color.rgb(0, 0, 0)).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val targetClass = ReflectionCache.loadClass(
                            classKey,
                            1285 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            27 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, 0, nameOut)
                        val method = targetClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1271829362, method)
                        method
                    }) as Method
                    method.invoke(null, cursor, cursor)
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
            }
            result[0] = String(chars)
        }

        // Builds a method name from the byte table, each byte being the previous one minus the next table entry.
        private fun decodeMethodName(value: Int, index: Int, count: Int, result: Array<Any?>) {
            // When the table is present, the first byte is value + 71. The output has 4 * count +
            // 1 bytes, so count 0 yields a single byte, and the method returns before it reads the
            // table at all.
            var current = value + 71
            val length = 4 * count + 1
            // Table reads start at 2 * index + 4, and the position moves one entry for each byte
            // after the first.
            var position = 2 * index + 4
            var written = 0
            val table = byteTable
            val bytes = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, the first byte is instead (2 * index + 4) minus the length. Any
            // further byte would need the table, and table!! then throws.
            if (table == null) {
                previous = position
                delta = length
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[written] = current.toByte()
                    if (++written == length) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has one char
                        // per byte.
                        result[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    previous = current
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                position++
                current = previous - delta
                emit = true
            }
        }
    }
}
