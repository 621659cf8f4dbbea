/*
 * Records named analytics events by merging per-call properties, the saved super-properties, a
 * session id, further fields from TimingHelper and an optional elapsed duration into one JSON
 * object, then wraps it in an outer record and hands it to an AnalyticsController for queuing and
 * sending. The constructor builds the controller from an EventStore, an HTTP sender and a
 * listener, and loads saved counters, properties and the session id from a PrefStore.
 * addProperties, removeProperty and startTimer each write to both the in-memory copy and
 * sessionStore, and the constructor reloads from sessionStore, so saved timers and properties are
 * found again by a later instance. Most JSON keys are produced at call time by the companion
 * decoders, which rebuild strings from tables and keys and look up their helper methods by
 * reflection, caching each one.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.decode.CipherState
import com.runtime.decode.TableDecodeState
import com.assaabloy.mobilekeys.api.analytics.TrackerConfig
import com.assaabloy.mobilekeys.api.analytics.AnalyticsListener
import com.assaabloy.mobilekeys.api.analytics.database.DeviceInfo
import com.assaabloy.mobilekeys.api.analytics.database.EventStore
import com.assaabloy.mobilekeys.api.analytics.database.PrefStore
import com.assaabloy.mobilekeys.api.analytics.config.ConfigKeys
import com.assaabloy.mobilekeys.api.analytics.config.MetaDataConfig
import com.assaabloy.mobilekeys.api.analytics.impl.listener.NoOpListener
import com.assaabloy.mobilekeys.api.analytics.device2.Readiness
import com.assaabloy.mobilekeys.api.analytics.storage.Metrics
import com.assaabloy.mobilekeys.api.analytics.http.HttpReportSender
import com.assaabloy.mobilekeys.api.internal.LookupTables
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.UUID

class EventTracker(context: Context, config: TrackerConfig) {

    /**
     * Declared before the init block so it is built first; init reads deviceInfo.context and
     * deviceInfo.analytics to construct both stores.
     */
    private val deviceInfo: DeviceInfo =
        DeviceInfo(context, config)
    /**
     * Receives every finished record through enqueue and also owns the callback list and flushing.
     */
    private val eventDispatcher: AnalyticsController
    private val sessionStore: Metrics
    private val config: TrackerConfig
    /**
     * Maps an event name to the wall-clock millis at which startTimer was called. It starts as a
     * copy of the saved counters, so a timer started by an earlier instance can still produce a
     * duration here.
     */
    private val startTimes: MutableMap<String, Long>
    /**
     * Super-properties copied into every tracked event. This is the in-memory twin of the values
     * held by sessionStore.
     */
    private val properties: JSONObject
    private val timingHelper: TimingHelper
    /**
     * Read once at construction and attached to every event built by this instance.
     */
    private val sessionId: String

    init {
        val metaDataProvider = MetaDataConfig.getInstance(context)
        // Built with the same ConfigKeys.key(deviceInfo.analytics) value that PrefStore receives
        // below, so both stores use one key.
        val eventStore: EventStore = EventStore(
            deviceInfo.context,
            ConfigKeys.key(deviceInfo.analytics)
        )
        val eventSender: Readiness = HttpReportSender(context)
        // A config without a listener falls back to NoOpListener, so the controller is always
        // handed a non-null listener.
        var listener: AnalyticsListener? =
            if (config.listener != null) config.listener else null
        if (listener == null) {
            listener =
                NoOpListener()
        }
        eventDispatcher = AnalyticsController(
            config,
            metaDataProvider,
            eventStore,
            eventSender,
            listener
        )
        this.config = config
        sessionStore = PrefStore(deviceInfo.context, ConfigKeys.key(deviceInfo.analytics))
        // toMutableMap makes a separate map, so adding or removing timers here never edits the map
        // held by the store.
        startTimes = sessionStore.counters.toMutableMap()
        properties = sessionStore.toJson()
        timingHelper = TimingHelper(context)
        sessionId = sessionStore.sessionId
    }

    /**
     * Persists the whole map through loadFromJson, then copies each entry into the in-memory
     * object. JSONObject.put replaces any existing value under the same key, so repeated calls
     * leave the last value for each key.
     */
    fun addProperties(properties: Map<String, Any>) {
        sessionStore.loadFromJson(JSONObject(properties))
        for ((key, value) in properties) {
            this.properties.put(key, value)
        }
    }

    /**
     * Drops the key from the store and from memory; JSONObject.remove on a missing key returns
     * null and changes nothing.
     */
    fun removeProperty(property: String) {
        sessionStore.removeCounter(property)
        properties.remove(property)
    }

    /**
     * A second call for the same event replaces the earlier start time, so the next trackEvent
     * measures only from the latest call.
     */
    fun startTimer(event: String) {
        val time = System.currentTimeMillis()
        startTimes[event] = time
        sessionStore.putCounter(event, time)
    }

    /**
     * Builds eventData (caller properties, session id, super-properties, TimingHelper fields,
     * optional duration), then an outer body holding the name, a fresh id, config values, a
     * timestamp and eventData, and enqueues it.
     */
    fun trackEvent(name: String, properties: Map<String, Any>?) {
        // A null map yields an empty object, so the later puts always have a target.
        val eventData = if (properties != null) JSONObject(properties) else JSONObject()
        // Each decodeTableString argument folds the sign or shifted bits of a platform call on
        // fixed inputs into a constant. The interned result becomes the key under which sessionId
        // is stored.
        val length = PointF.length(0.0f, 0.0f)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        eventData.put(
            decodeTableString(
                721866146 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                Color.green(0).toShort(),
                (-1 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toByte(),
                -42 + (ViewConfiguration.getLongPressTimeout() shr 16),
                2128436982 - TextUtils.lastIndexOf("", '0')
            ).intern(),
            sessionId
        )
        // Captured once, so the duration below and the formatted timestamp in the body refer to
        // the same instant.
        val time = System.currentTimeMillis()
        val propertyKeys = this.properties.keys()

        // Super-properties are written after the caller's map, so if both use a key the
        // super-property value overwrites the per-call one.
        while (propertyKeys.hasNext()) {
            val key = propertyKeys.next() as String
            eventData.put(key, this.properties.get(key))
        }

        timingHelper.addDeviceInfo(eventData)

        // A duration is added only when startTimer was called for this exact name and has not yet
        // been consumed.
        val start = startTimes[name]

        if (start != null) {
            val complexToFloat = TypedValue.complexToFloat(0)
            // The value is in seconds as a Double. For example, start 1000 ms and time 3500 ms
            // give 3.5 minus 1.0, which is 2.5.
            eventData.put(
                decodeTableString(
                    721866146 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                    KeyEvent.keyCodeFromString("").toShort(),
                    Color.alpha(0).toByte(),
                    -44 + android.os.Process.getGidForName(""),
                    2128436994 + (ViewConfiguration.getPressedStateDuration() shr 16)
                ).intern(),
                time / 1e3 - start / 1e3
            )
            // Consuming the timer in both places means a second trackEvent for the same name
            // reports no duration unless startTimer runs again.
            startTimes.remove(name)
            sessionStore.resetCounter(name)
        }

        // One random id per event. It is stored in the body and is also the id passed to enqueue
        // below.
        val eventId = UUID.randomUUID().toString()

        // Outer record. The caller's data travels nested inside it under its own key, apart from
        // the name, id, config token, config name and timestamp.
        val body = JSONObject()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val maxVolume = AudioTrack.getMaxVolume()
        // The event name goes under a decoded key, with arguments derived the same way as above.
        body.put(
            decodeTableString(
                721866227 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                ((android.os.Process.getThreadPriority(0) + 20) shr 6).toShort(),
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
                -50 - TextUtils.getOffsetAfter("", 0),
                2128437003 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            ).intern(),
            name
        )
        body.put(
            decodeCipherString(
                "", (21778 + Color.green(0)).toChar(),
                ViewConfiguration.getTapTimeout() shr 16, "", ""
            ).intern(),
            eventId
        )
        // Both this entry's key and its value come from decodeTableString, so the pair is fixed
        // text rebuilt on every call.
        val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val elapsedRealtime = SystemClock.elapsedRealtime()
        val staticKey = decodeTableString(
            721866211 + TextUtils.lastIndexOf("", '0', 0, 0),
            (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1).toShort(),
            (ViewConfiguration.getLongPressTimeout() shr 16).toByte(),
            -38 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
            2128437005 + KeyEvent.normalizeMetaState(0)
        ).intern()
        body.put(
            staticKey,
            decodeTableString(
                721866206 - ExpandableListView.getPackedPositionChild(0L),
                Color.alpha(0).toShort(),
                (ViewConfiguration.getKeyRepeatDelay() shr 16).toByte(),
                -37 + TextUtils.indexOf("", '0', 0),
                2128437019 - MeasureSpec.getMode(0)
            ).intern()
        )
        // The arguments are computed into locals before the call; this is the same as passing them
        // inline.
        val elapsedRealtime1 = SystemClock.elapsedRealtime()
        val tokenOffset = 721866226 - (if (elapsedRealtime1 < 0L) -1 else if (elapsedRealtime1 == 0L) 0 else 1)
        val tokenShift = (ViewConfiguration.getTapTimeout() shr 16).toShort()
        val tokenMask = (ViewConfiguration.getScrollBarSize() shr 8).toByte()
        val quartSecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // Stores config.token under a decoded key.
        body.put(
            decodeTableString(
                tokenOffset, tokenShift, tokenMask,
                -43 - (if (quartSecDegrees1 > 0.0) 1 else if (quartSecDegrees1 == 0.0) 0 else -1),
                2128437033 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
            ).intern(),
            config.token
        )
        val minVolume = AudioTrack.getMinVolume()
        // Stores config.name under a key from decodeCipherString.
        body.put(
            decodeCipherString(
                "",
                (650 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                ViewConfiguration.getMaximumDrawingCacheSize() shr 24, "", ""
            ).intern(),
            config.name
        )
        // Another decoded key whose value is also decoded text, as with staticKey above.
        val secondStaticKey = decodeCipherString(
            "", (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            -1553800296 - (ViewConfiguration.getLongPressTimeout() shr 16),
            "", ""
        ).intern()
        val valueOffset = 721866207 + (ViewConfiguration.getLongPressTimeout() shr 16)
        val valueShift = KeyEvent.normalizeMetaState(0).toShort()
        val valueMask = View.getDefaultSize(0, 0).toByte()
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        body.put(
            secondStaticKey,
            decodeTableString(
                valueOffset, valueShift, valueMask,
                -44 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                2128437044 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
            ).intern()
        )
        val timeOffset = 721866226 + ExpandableListView.getPackedPositionType(0L)
        val timeShift = TextUtils.getTrimmedLength("").toShort()
        val timeMask = TextUtils.indexOf("", "").toByte()
        val timeIndex = -50 + TextUtils.indexOf("", "", 0, 0)
        val uptimeMillis = SystemClock.uptimeMillis()
        // The timestamp is the same time value used for the duration, formatted by
        // ConfigKeys.formatTime.
        body.put(
            decodeTableString(
                timeOffset, timeShift, timeMask, timeIndex,
                2128437053 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
            ).intern(),
            ConfigKeys.formatTime(time)
        )
        val maxVolume1 = AudioTrack.getMaxVolume()
        val quartSecDegrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        // Nests the complete eventData object inside the body.
        body.put(
            decodeCipherString(
                "",
                (47239 - (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)).toChar(),
                if (quartSecDegrees2 > 0.0) 1 else if (quartSecDegrees2 == 0.0) 0 else -1,
                "", ""
            ).intern(),
            eventData
        )

        // Handing off is the last step; nothing in this method touches body or eventData
        // afterwards.
        eventDispatcher.enqueue(eventId, body)
    }

    /**
     * Delegates to the controller, which holds the callback list.
     */
    fun addCallback(callback: () -> Unit) {
        eventDispatcher.addCallback(callback)
    }

    fun removeCallback(callback: () -> Unit) {
        eventDispatcher.removeCallback(callback)
    }

    /**
     * Delegates to the controller.
     */
    fun flush() {
        eventDispatcher.flush()
    }

    companion object {
        /**
         * XORed with table entries and with tableOffsetKey and tableBaseKey before they are used,
         * so none of them is read as stored.
         */
        private const val TABLE_MASK = 0x31bdfb14a38c5724L
        /**
         * XORed with cipherKeyLong, cipherKeyInt and cipherKeyChar to recover the constant terms
         * folded into each output char of decodeCipherString.
         */
        private const val CIPHER_MASK = 0x6173c0a5672efc46L

        // Source bytes for reflective method names
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed: Int = 42

        // Keys and tables for the encoded strings
        private var tableOffsetKey: Int = 581891629
        /**
         * Passed with lengthIndex to a reflective helper to obtain the string length, and after
         * XOR with TABLE_MASK added to each length byte read from the tables.
         */
        private var tableBaseKey: Int = -1551083758
        private var decodeSeed: Int = 2004182438
        /**
         * When byteTable is non-null, decodeTableString reads from it. shortTable is read only
         * when byteTable is null.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var shortTable: ShortArray? = null
        private var cipherKeyLong: Long = 333853486453519107L
        private var cipherKeyInt: Int = 1731132486
        private var cipherKeyChar: Char = '\ufc46'

        /** Rebuilds an encoded string from the byte or short table through reflective helpers. */
        private fun decodeTableString(seed: Int, offset: Short, mask: Byte, lengthIndex: Int, position: Int): String {
            // state carries position, current, previous and count between the reflective helper
            // and the loop below.
            val state = TableDecodeState()
            val builder = StringBuilder()
            val baseKey = tableBaseKey
            // The first helper maps lengthIndex and baseKey to a length. A result of -1 tells the
            // code to read the length from a table instead.
            var length = try {
                val args = arrayOf<Any?>(lengthIndex, baseKey)
                // Helpers are cached in LookupTables.methodCache under fixed ids, so each class
                // load and method lookup happens once. The lookup further down uses the same id,
                // so whichever runs first fills the cache for both.
                var method = LookupTables.methodCache[829697117]
                if (method == null) {
                    val owner = LookupTables.loadClass(
                        1015 + TextUtils.getCapsMode("", 0, 0),
                        (63232 - View.combineMeasuredStates(0, 0)).toChar(),
                        -16777198 - Color.rgb(0, 0, 0)
                    ) as Class<*>
                    val first: Byte = 0
                    val second = (first + 2).toByte()
                    method = owner.getMethod(
                        decodeMethodName(first, second, (second - 2).toByte().toShort()),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    LookupTables.methodCache[829697117] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                // Unwraps the exception raised by the invoked helper so callers see its own
                // exception rather than the reflection wrapper.
                throw e.cause ?: e
            }
            val fromBytes = length == -1
            if (fromBytes) {
                // The per-byte helper results go into a new array held only by the local table.
                // table is non-null exactly when byteTable is, which decides the branch below.
                var table = byteTable
                if (table != null) {
                    val source = table
                    val decoded = ByteArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        val value = try {
                            val args = arrayOf<Any?>(source[i].toInt())
                            var method = LookupTables.methodCache[1939487435]
                            if (method == null) {
                                val owner = LookupTables.loadClass(
                                    1367 - ExpandableListView.getPackedPositionGroup(0L),
                                    (36843 - TextUtils.getTrimmedLength("")).toChar(),
                                    19 - (ViewConfiguration.getTapTimeout() shr 16)
                                ) as Class<*>
                                val nameByte = nameBytes!![2]
                                method = owner.getMethod(
                                    decodeMethodName(0, nameByte, (nameByte - 3).toByte().toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                LookupTables.methodCache[1939487435] = method
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[i] = value
                        i++
                    }
                    table = decoded
                }
                if (table != null) {
                    val bytes = byteTable
                    val offsetKey = tableOffsetKey
                    // A helper maps position and offsetKey to the index of the length byte in
                    // byteTable.
                    val index = try {
                        val args = arrayOf<Any?>(position, offsetKey)
                        var method = LookupTables.methodCache[829697117]
                        if (method == null) {
                            val owner = LookupTables.loadClass(
                                1015 - Color.red(0),
                                (63233 + ImageFormat.getBitsPerPixel(0)).toChar(),
                                19 + TextUtils.indexOf("", '0', 0)
                            ) as Class<*>
                            val first: Byte = 0
                            val second = (first + 2).toByte()
                            method = owner.getMethod(
                                decodeMethodName(first, second, (second - 2).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            LookupTables.methodCache[829697117] = method
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The length is the table byte XOR the mask, cut to a byte, plus the decoded
                    // base key, cut to a byte again. Lengths therefore fall in -128..127.
                    length = ((bytes!![index].toLong() xor TABLE_MASK).toInt().toByte() +
                            (tableBaseKey.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
                } else {
                    // Without byteTable, the length comes from shortTable at position plus the
                    // decoded offset key, cut to a short.
                    length = ((shortTable!![position + (tableOffsetKey.toLong() xor TABLE_MASK).toInt()].toLong()
                            xor TABLE_MASK).toInt().toShort() +
                            (tableBaseKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding and returns an empty string.
            if (length > 0) {
                // This is the highest index to be read, since the loop walks the table downward.
                // The byte-derived length path starts one entry higher.
                state.position = position + length - 2 + (tableOffsetKey.toLong() xor TABLE_MASK).toInt() +
                        (if (fromBytes) 1 else 0)
                val key = decodeSeed
                // The helper receives state, seed, decodeSeed and builder. The first character
                // appended is whatever state.current holds after it returns.
                val target = try {
                    val args = arrayOf<Any?>(state, seed, key, builder)
                    var method = LookupTables.methodCache[-932583381]
                    if (method == null) {
                        val owner = LookupTables.loadClass(
                            1971 - (KeyEvent.getMaxKeyCode() shr 16),
                            (22888 - TextUtils.indexOf("", "", 0)).toChar(),
                            19 + Color.red(0)
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        method = owner.getMethod(
                            decodeMethodName(first, second, second.toShort()),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                        )
                        LookupTables.methodCache[-932583381] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current
                // This XOR-decoded copy also stays local. Its only effect is that useBytes is true
                // exactly when byteTable is non-null.
                var table = byteTable
                if (table != null) {
                    val source = table
                    val decoded = ByteArray(source.size)
                    var i = 0
                    while (i < source.size) {
                        decoded[i] = (source[i].toLong() xor TABLE_MASK).toInt().toByte()
                        i++
                    }
                    table = decoded
                }
                val useBytes = table != null
                state.count = 1
                // count starts at 1 because one character is already in builder, so the loop adds
                // length-1 more. Each char is the previous code plus ((entry + offset), cut to the
                // table width, XOR mask). For example, previous code 65, entry 3, offset 0 and
                // mask 0 give 68.
                while (state.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![state.position--].toLong() xor TABLE_MASK).toInt().toByte()
                        state.current = (state.previous.code + ((value + offset).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor TABLE_MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + offset).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Holds exactly length characters when length was positive, otherwise none.
            return builder.toString()
        }

        /** Decodes an encoded string with a rolling key table through reflective helpers. */
        private fun decodeCipherString(table: String, salt: Char, shift: Int, key: String, data: String): String {
            // Key and table are copied so the salt and shift tweaks below and the per-char updates
            // never alter the caller's arrays.
            val dataChars = data.toCharArray()
            val keyChars = key.toCharArray()
            val tableChars = table.toCharArray()
            val state = CipherState()
            val keyCopy = CharArray(keyChars.size)
            val tableCopy = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            keyCopy[0] = (keyCopy[0].code xor salt.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
            val length = dataChars.size
            val output = CharArray(length)
            state.index = 0
            // One output char per data char, in order. Two helpers derive tableIndex and keyIndex
            // from state, a third updates state from a key char and a table char, and a fourth
            // yields a replacement table char.
            while (state.index < length) {
                val tableIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = LookupTables.methodCache[1946219026]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val classId = 880 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        val classKey = ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar()
                        val maxVolume = AudioTrack.getMaxVolume()
                        method = (LookupTables.loadClass(
                            classId, classKey,
                            15 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache[1946219026] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = LookupTables.methodCache[-1871962862]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val classId = 997 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
                        val classKey = TextUtils.indexOf("", "", 0).toChar()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = (LookupTables.loadClass(
                            classId, classKey,
                            17 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache[-1871962862] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key char index cycles modulo 4, so index 5 uses keyCopy[1]. The char code is
                // multiplied by 32718 before it goes to the state-updating helper.
                val mixed = keyCopy[state.index % 4].code * 32718
                val tableChar = tableCopy[tableIndex]
                try {
                    val args = arrayOf<Any?>(state, mixed, tableChar.code)
                    var method = LookupTables.methodCache[-1276799275]
                    if (method == null) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val owner = LookupTables.loadClass(
                            1309 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            TextUtils.getCapsMode("", 0, 0).toChar(),
                            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>
                        val first: Byte = 0
                        method = owner.getMethod(
                            decodeMethodName(first, (first.toInt() or 6).toByte(), 0),
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        LookupTables.methodCache[-1276799275] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This product pairs the key char at keyIndex with the table char, and the helper
                // turns the pair into the new table char.
                val mixedKey = keyCopy[keyIndex].code * 32718
                val tableChar2 = tableCopy[tableIndex]
                val replaced = try {
                    val args = arrayOf<Any?>(mixedKey, tableChar2.code)
                    var method = LookupTables.methodCache[910580082]
                    if (method == null) {
                        method = (LookupTables.loadClass(
                            340 + (ViewConfiguration.getLongPressTimeout() shr 16),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            46 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[910580082] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The table entry and key entry at keyIndex are overwritten here and read again by
                // later iterations. Each char therefore depends on every earlier one, and the loop
                // cannot be reordered.
                tableCopy[keyIndex] = replaced
                keyCopy[keyIndex] = state.value
                // The output char is the data char XOR the updated key char, XOR the three
                // recovered constants, truncated to the low 16 bits of a char.
                output[state.index] = ((dataChars[state.index].code xor keyCopy[keyIndex].code).toLong() xor
                        (cipherKeyLong xor CIPHER_MASK) xor
                        (cipherKeyInt.toLong() xor CIPHER_MASK).toInt().toLong() xor
                        (cipherKeyChar.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(output)
        }

        /** Builds a reflective method name from the name bytes. */
        private fun decodeMethodName(first: Byte, start: Byte, count: Short): String {
            // The first byte emitted is start + 108, and the name is 3 * count + 1 bytes long;
            // count 0 gives a one-byte name.
            var current = start + 108
            var written = 0
            // Starts at index 4 when first is 0. Each later byte is the previous byte plus
            // nameBytes at the next index.
            var index = 4 - 4 * first
            val source = nameBytes
            var size = 3 * count
            size++
            val result = ByteArray(size)
            var base = 0
            var step = 0
            var emit: Boolean
            // With no source array, the first byte is size plus the initial index instead of start
            // + 108.
            if (source == null) {
                base = size
                step = index
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between emitting current and advancing index and current. It
            // returns as soon as written reaches size.
            while (true) {
                if (emit) {
                    result[written++] = current.toByte()
                    if (written == size) {
                        // Each byte maps to the char of the same low value
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = current
                    step = source!![index].toInt()
                    emit = false
                    continue
                }
                index++
                current = base + step
                emit = true
            }
        }
    }
}
