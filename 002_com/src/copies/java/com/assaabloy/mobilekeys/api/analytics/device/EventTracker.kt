/*
 * Builds one analytics record per tracked event and passes it to AnalyticsController under a fresh
 * UUID. A record merges the caller's map, the stored properties, device details and an optional
 * timer duration, then wraps them with the event name, id, settings values and a formatted
 * timestamp. Properties and timers are kept both in memory and in the event sink, so each mutator
 * writes to both. startTimer must run before trackEvent for a duration to appear, and each timer
 * is used up by one event. Field names come from the companion decoders, whose lookups are cached
 * in ReflectionCache.
 */
package com.assaabloy.mobilekeys.api.analytics.device

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.SecureValue
import com.assaabloy.mobilekeys.api.analytics.core.defaults.ReflectionBridge
import com.assaabloy.mobilekeys.api.analytics.device2.ContextFeatureChecker
import com.assaabloy.mobilekeys.api.analytics.settings.SdkConfig
import com.assaabloy.mobilekeys.api.analytics.storage.AnalyticsFactory
import com.assaabloy.mobilekeys.api.analytics.device.system.DeviceSystemInfo
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.state.KeyStreamState
import com.cipher.state.PairState
import org.json.JSONObject
import java.lang.reflect.Method
import java.util.UUID

class EventTracker(
    context: Context,
    private val settings: SecureValue
) {
    /**
     * The factory supplies both the sender's event queue and the event sink, and both are built
     * from the same context and settings.
     */
    private val factory = AnalyticsFactory(context, settings)

    /**
     * When settings.extra is null, a new ReflectionBridge is handed to the controller instead.
     */
    private val sender = AnalyticsController(
        settings,
        SdkConfig.forContext(context),
        factory.createEventQueue(),
        ContextFeatureChecker(context),
        settings.extra ?: ReflectionBridge()
    )

    private val eventLog = factory.createEventSink()

    /**
     * startTimer writes to this map and to the sink together, and trackEvent clears both, so the
     * two stay in step.
     */
    private val timers: MutableMap<String, Long> = eventLog.counters

    /**
     * Read once at construction; later changes are applied to this object and to the sink
     * separately.
     */
    private val properties = eventLog.toJson()

    private val deviceInfo = DeviceInfoCollector(context)

    /**
     * Captured once, so every event from this tracker carries the same value.
     */
    private val clientId = eventLog.sessionId

    fun setProperties(extra: Map<String, Any>) {
        // Persists first, then mirrors into memory; a key that already exists is overwritten in
        // both places.
        eventLog.load(JSONObject(extra))
        for ((k, v) in extra) {
            properties.put(k, v)
        }
    }

    fun removeProperty(name: String) {
        // Removes the name from the sink and from the in-memory properties, so later events no
        // longer carry it.
        eventLog.removeCounter(name)
        properties.remove(name)
    }

    fun startTimer(name: String) {
        // Wall-clock milliseconds are used here, and trackEvent subtracts the same clock; calling
        // again for the same name replaces the earlier start time.
        val now = System.currentTimeMillis()
        timers[name] = now
        eventLog.putCounter(name, now)
    }

    fun trackEvent(name: String, extra: Map<String, Any>?) {
        // A null map gives an empty object, so an event with no extra data still gets all the
        // added fields.
        val eventData = extra?.let { JSONObject(it) } ?: JSONObject()
        val clientIdKey = arrayOfNulls<Any>(1)
        // The key is decoded at runtime into clientIdKey[0] and cast to String, so the decoder
        // must have filled slot 0.
        decodeString("", android.os.Process.myPid() shr 22, clientIdKey)
        eventData.put((clientIdKey[0] as String).intern(), clientId)
        val ts = System.currentTimeMillis()
        // Stored properties are written after the caller's map, so a property with the same key
        // replaces the caller's value; deviceInfo then writes on top of both.
        properties.keys().forEach { k -> eventData.put(k, properties[k]) }
        deviceInfo.fillJson(eventData)
        // Only a started timer adds a duration, in seconds: a start of 1000500 ms and ts of
        // 1003000 ms give 1003.0 - 1000.5 = 2.5.
        timers[name]?.let { start ->
            val durationKey = arrayOfNulls<Any>(1)
            decodeString("", KeyEvent.getMaxKeyCode() shr 16, durationKey)
            eventData.put((durationKey[0] as String).intern(), (ts / 1000.0) - (start / 1000.0))
            // The timer is dropped from memory and the sink, so a second event with this name has
            // no duration unless startTimer runs again.
            timers.remove(name)
            eventLog.resetCounter(name)
        }

        // The same random id is stored inside the record and used as the key in
        // sender.setProperties.
        val entry = UUID.randomUUID().toString()
        // The outer record holds the name, the id, two decoded name/value pairs, both settings
        // values, the timestamp and eventData.
        val record = JSONObject()
        val nameKey = arrayOfNulls<Any>(1)
        decodeChars((96 + (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(), "",
            4 + TextUtils.getCapsMode("", 0, 0), nameKey)
        record.put((nameKey[0] as String).intern(), name)
        val entryKey = arrayOfNulls<Any>(1)
        decodeChars((16 - (ViewConfiguration.getPressedStateDuration() shr 16)).toByte(), "",
            -46 + AndroidCharacter.getMirror('0').code, entryKey)
        record.put((entryKey[0] as String).intern(), entry)
        val complexToFloat = TypedValue.complexToFloat(0)
        val constantKey = arrayOfNulls<Any>(1)
        // The shift and length passed to decodeChars are computed from platform calls, so each key
        // is produced only at runtime.
        decodeChars((19 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte(), "",
            15 - (ViewConfiguration.getScrollBarFadeDuration() shr 16), constantKey)
        val constantName = (constantKey[0] as String).intern()
        val constantValue = arrayOfNulls<Any>(1)
        decodeChars((122 + TextUtils.lastIndexOf("", '0')).toByte(), "",
            16 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), constantValue)
        record.put(constantName, (constantValue[0] as String).intern())
        val secondaryKey = arrayOfNulls<Any>(1)
        decodeChars((71 + TextUtils.indexOf("", "")).toByte(), "",
            11 - View.getDefaultSize(0, 0), secondaryKey)
        record.put((secondaryKey[0] as String).intern(), settings.secondary)
        val primaryKey = arrayOfNulls<Any>(1)
        decodeChars((114 - MeasureSpec.makeMeasureSpec(0, 0)).toByte(), "",
            5 - KeyEvent.getModifierMetaStateMask().toByte(), primaryKey)
        record.put((primaryKey[0] as String).intern(), settings.primary)
        val fixedKey = arrayOfNulls<Any>(1)
        decodeString("", ViewConfiguration.getKeyRepeatTimeout() shr 16, fixedKey)
        val fixedName = (fixedKey[0] as String).intern()
        val fixedValue = arrayOfNulls<Any>(1)
        decodeChars((60 - TextUtils.indexOf("", "", 0, 0)).toByte(), "",
            57 - AndroidCharacter.getMirror('0').code, fixedValue)
        record.put(fixedName, (fixedValue[0] as String).intern())
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val timestampKey = arrayOfNulls<Any>(1)
        decodeChars((32 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toByte(), "",
            4 - Color.red(0), timestampKey)
        // The timestamp is formatted from the same ts used for the duration, so both describe one
        // moment.
        record.put((timestampKey[0] as String).intern(), DeviceSystemInfo.formatTimestamp(ts))
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val dataKey = arrayOfNulls<Any>(1)
        decodeChars((78 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toByte(), "",
            4 + View.getDefaultSize(0, 0), dataKey)
        record.put((dataKey[0] as String).intern(), eventData)

        // The finished record is handed off here; trackEvent itself does not send or flush.
        sender.setProperties(entry, record)
    }

    fun sendWithCallback(callback: () -> Unit) {
        // Delegates to the controller, which decides when the callback runs.
        sender.notifyComplete(callback)
    }

    fun dispatchCallback(callback: () -> Unit) {
        // Goes through the companion dispatch, which uses only the array contents.
        dispatch(arrayOf<Any?>(this, callback), -91191819 * -281653735, 91191819 * -281653735, System.identityHashCode(this))
    }

    fun flush() {
        // Delegates directly; any queued records are handled by the controller.
        sender.flush()
    }

    companion object {
        /**
         * Used twice by decodeString: mixed with a fixed constant as the expansion key, and passed
         * raw to the reflected per-character call.
         */
        private var xorKey: Long = -402859324304005271L
        /**
         * When non-null, decodeChars maps each entry through a reflected call on every invocation,
         * and the mapped array is never stored back.
         */
        private var stringTable: CharArray? = CharArray(0)
        /**
         * Passed through the reflected call in decodeChars to obtain the grid width used for every
         * pair.
         */
        private var fallbackChar: Char = '\u52e5'
        /**
         * Read by decodeBytes from index start + 5 onward.
         */
        private var byteTable: ByteArray? = ByteArray(0)
        private var byteKey: Int = 81

        // Expects the tracker and the callback in args; the remaining parameters are not used.
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, mask: Int, seed: Int): Any? {
            // Both casts fail with ClassCastException if the array is not built as in
            // dispatchCallback.
            val tracker = args[0] as EventTracker
            val callback = args[1] as () -> Unit
            val controller = tracker.sender
            // Forwards the tracker's own controller and the callback to the controller-level
            // dispatch and returns null.
            AnalyticsController.dispatch(arrayOf<Any?>(controller, callback), 1910355051 * 1648851788, -1910355051 * -165141751,
                System.identityHashCode(controller))
            return null
        }

        // Builds a reflected method name from the byte table into out[0].
        private fun decodeBytes(start: Int, seed: Short, halfLength: Int, out: Array<Any?>) {
            val table = byteTable
            // The first table read uses index start + 5 because index is incremented before use;
            // with start -1 that is index 4.
            var index = start + 4
            var value = 122 - seed
            // The output has 2 * halfLength + 1 bytes; halfLength 2 gives 5 bytes and reads table
            // indices start + 5 to start + 8.
            val last = 2 * halfLength
            val bytes = ByteArray(last + 1)
            var pos = 0
            // A null table lowers the starting value by last, but any halfLength above 0 then
            // reaches table!! and throws, so only halfLength 0 works without a table.
            if (table == null) {
                value -= last
            }
            while (true) {
                index++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // ISO-8859-1 maps each byte to one char, so the name length equals the byte
                    // count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                pos++
                value -= table!![index]
            }
        }

        // Decodes a string pairwise against the decoded character table into out[0].
        private fun decodeChars(shift: Byte, input: String?, length: Int, out: Array<Any?>) {
            // A null input is allowed only while no character is read from it, as when length is
            // 0.
            val chars = input?.toCharArray()
            val state = PairState()
            var table = stringTable
            if (table != null) {
                val source = table
                val decodedTable = CharArray(source.size)
                for (index in source.indices) {
                    decodedTable[index] = try {
                        val args = arrayOf<Any?>(source[index].code)
                        // The resolved Method is cached by integer id, so the class lookup and
                        // getMethod run only on the first call; the width lookup below shares this
                        // id.
                        val method = ReflectionCache.methods.get(162923692) ?: run {
                            val found = (ReflectionCache.loadClass((58211 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                840 + (android.os.Process.getThreadPriority(0) + 20 shr 6),
                                15 - android.os.Process.getGidForName("")) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(162923692, found)
                            found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps thrown errors, so the cause is rethrown to surface the
                        // original exception.
                        throw e.cause ?: e
                    }
                }
                table = decodedTable
            }
            val alphabet = table
            // The width is the number of columns: each pair is decoded by treating the table as
            // rows of this many chars.
            val width = try {
                val args = arrayOf<Any?>(fallbackChar.code)
                val method = ReflectionCache.methods.get(162923692) ?: run {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val found = (ReflectionCache.loadClass((58211
                        - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toChar(),
                        840 + Drawable.resolveOpacity(0, 0), 16 + (ViewConfiguration.getScrollBarSize() shr 8)) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(162923692, found)
                    found
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var count = length
            val result = CharArray(count)
            // An odd trailing character is only shifted.
            if (count % 2 != 0) {
                count--
                result[count] = (chars!![count].code - shift).toChar()
            }
            if (count > 1) {
                state.position = 0
                while (state.position < count) {
                    state.first = chars!![state.position]
                    state.second = chars[state.position + 1]
                    // Two equal chars in a pair are each only shifted, without a table lookup.
                    if (state.first == state.second) {
                        result[state.position] = (state.first.code - shift).toChar()
                        result[state.position + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The reflected call receives state and width, and its result picks the
                        // case: equal to state.secondColumn, same row, or neither.
                        val column = try {
                            val args = arrayOf<Any?>(state, state, width.code, state, state, width.code, state, state,
                                width.code, state, state, width.code, state)
                            val method = ReflectionCache.methods.get(1649662992) ?: run {
                                val owner = ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                                    1286 + KeyEvent.getDeadChar(0, 0), 75 - AndroidCharacter.getMirror('0').code) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val methodName = arrayOfNulls<Any>(1)
                                decodeBytes(first.toInt(), second.toShort(), second.toInt(), methodName)
                                val found = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methods.put(1649662992, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In the same-column case, the first index comes from another reflected
                        // call and the second from secondRow * width + secondColumn.
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(state, state, width.code, width.code, state, state, width.code,
                                    width.code, state, width.code, state)
                                val method = ReflectionCache.methods.get(2123651890) ?: run {
                                    val owner = ReflectionCache.loadClass((1 + TextUtils.indexOf("", '0')).toChar(),
                                        1006 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                        15 - (android.os.Process.myTid() shr 22)) as Class<*>
                                    val first: Byte = -1
                                    val methodName = arrayOfNulls<Any>(1)
                                    decodeBytes(first.toInt(), (first.toInt() and 0x39).toShort(), 0, methodName)
                                    val found = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methods.put(2123651890, found)
                                    found
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.position] = alphabet!![firstIndex]
                            result[state.position + 1] = alphabet[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Each column moves one step left with wraparound: for width 5, column
                            // 0 becomes (0 + 5 - 1) % 5 = 4, and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.position] = alphabet!![firstIndex]
                            result[state.position + 1] = alphabet[secondIndex]
                        } else {
                            // Rows stay and columns swap: with width 5, rows 1 and 3 and columns 0
                            // and 2 give indices 1*5+2 = 7 and 3*5+0 = 15.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.position] = alphabet!![firstIndex]
                            result[state.position + 1] = alphabet[secondIndex]
                        }
                    }
                    // Advances one pair; count is even here, so position + 1 never passes the last
                    // paired index.
                    state.position += 2
                }
            }
            for (i in result.indices) {
                // Every output char, shifted or looked up, is XORed with one fixed value before
                // the string is built.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Decodes a string with the key stream into out[0], skipping the four leading characters.
        private fun decodeString(input: String?, seed: Int, out: Array<Any?>) {
            val chars = input?.toCharArray()
            val state = KeyStreamState()
            // The expansion key is xorKey XORed with a fixed constant, while the reflected call
            // below receives xorKey itself.
            val decoded = KeyStreamState.expand(xorKey xor 0x28fcb50c7cf4d4cbL, chars, seed)
            // The first four decoded chars serve only as a key for index % 4 and are left out of
            // the result.
            state.index = 4
            while (state.index < decoded.size) {
                state.offset = state.index - 4
                val target = state.index
                // Each char from index 4 on is XORed with one of the first four, cycling every
                // four positions.
                val mixed = (decoded[state.index].code xor decoded[state.index % 4].code).toLong()
                val position = state.offset.toLong()
                val key = xorKey
                val value = try {
                    val args = arrayOf<Any?>(mixed, position, key)
                    val method = ReflectionCache.methods.get(-255104783) ?: run {
                        val owner = ReflectionCache.loadClass((64683 + Color.blue(0)).toChar(),
                            1586 + View.getDefaultSize(0, 0), 19 + View.getDefaultSize(0, 0)) as Class<*>
                        val first: Byte = -1
                        val second = (first + 4).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(first.toInt(), second.toShort(), second - 3, methodName)
                        val found = owner.getMethod(methodName[0] as String, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-255104783, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The result is written at target, captured before the second call, so the slot is
                // right even if that call changes state.index.
                decoded[target] = value
                try {
                    // This loop body does not advance state.index, so the loop ends only if this
                    // reflected call, which receives state, moves it forward.
                    val args = arrayOf<Any?>(state, state)
                    val method = ReflectionCache.methods.get(1413830415) ?: run {
                        val ownerKey = (-1 - TextUtils.indexOf("", '0', 0)).toChar()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(ownerKey,
                            1862 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            19 - KeyEvent.keyCodeFromString("")) as Class<*>
                        val first: Byte = -1
                        val second = (-first).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(first.toInt(), second.toShort(), second - 1, methodName)
                        val found = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(1413830415, found)
                        found
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The first four chars are dropped: a decoded array of 10 chars yields a 6-char
            // string.
            out[0] = String(decoded, 4, decoded.size - 4)
        }
    }
}
