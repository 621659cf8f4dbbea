/*
 * Keeps a cache of scanned Bluetooth devices, keyed by the address in each scan request, and
 * reports changes to a DeviceCallback and a DeviceListener. upsert parses each advertisement, then
 * creates or updates the entry and keeps a running count of connectable entries. It then fires the
 * first-device, connectable and added/updated notifications. A DelayedDelivery task built over a
 * TimestampCallback leads to removeExpired, which drops entries whose advertisement timestamp is
 * older than the scan timeout. reschedule starts that task and stopCleanupTimer cancels it.
 * Subclasses supply createDevice and wrapDevice, and the companion helpers resolve reflective
 * methods through the shared LookupTables.methodCache and rebuild log text.
 */
package com.assaabloy.mobilekeys.api.ble.base

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.scanner.device.base.advertisement.AdvertisementData
import com.assaabloy.mobilekeys.api.ble.scanner.device.base.advertisement.AdvertisementParser
import com.assaabloy.mobilekeys.api.ble.scanner.device.base.events.DeviceCallback
import com.assaabloy.mobilekeys.api.ble.scanner.device.base.events.DeviceListener
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.DelayedDelivery
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.decoder.state.IndexCursor
import com.decoder.state.KeyedCursor
import com.obfuscation.runtime.DecodeState
import java.lang.reflect.Method
import java.util.Collections
import java.util.LinkedHashMap
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Base cache for one device type T: subclasses decide how a new entry is built from an address and
 * parsed advertisement, and how an entry is wrapped before it is handed to listeners and callers.
 */
internal abstract class ScanResultCache<T : BaseDevice>(
    private val config: ScanConfig,
    scheduler: Scheduler,
    private val listener: DeviceListener,
    private val callback: DeviceCallback
) {

    // The logger factory is resolved reflectively through the shared method cache
    private val logger: Log4KeysLogger = invokeCached(1441232149, {
        (LookupTables.loadClass(714 + AndroidCharacter.getMirror('0').code,
                (20128 + (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                43 - PointF.length(0.0f, 0.0f).compareTo(0.0f)) as Class<*>)
                .getMethod("", Class::class.java)
    }, ScanResultCache::class.java) as Log4KeysLogger
    /**
     * Insertion-ordered map from the request address to its device; synchronizedMap guards single
     * calls such as get, put and clear on the map.
     */
    private val entries: MutableMap<String, T> = Collections.synchronizedMap(LinkedHashMap())
    /**
     * Wraps the entry map together with a lambda that forwards its Long argument to removeExpired,
     * so the cleanup path ends in the expiry sweep below.
     */
    private val cache: TimestampCallback<T> = TimestampCallback(entries) { removeExpired(it) }
    /**
     * Periodic cleanup job on the given scheduler, using the interval from scanCleanupInterval;
     * its running and pending fields are set by stopCleanupTimer and rescheduleCleanup.
     */
    private val cleanupTask: DelayedDelivery<T> = DelayedDelivery(scheduler, cache, config.scanCleanupInterval())
    /**
     * Number of entries whose advertisement header is flagged connectable; upsert adjusts it and
     * clear resets it to zero.
     */
    private var connectableCount: Int = 0
    /**
     * One parser per cache, configured with the default vendor data from ScanConfig and reused for
     * every scan record.
     */
    private val advertisementParser = AdvertisementParser(config.defaultAdvertisementVendorData())

    /**
     * Returns a new list ordered by signal strength, strongest first, so callers can't reorder the
     * map itself.
     */
    fun getSortedDevices(): List<T> = sortedDevices()

    private fun sortedDevices(): List<T> {
        // sortedWith copies the values into a fresh list; equal RSSI values keep the map's
        // insertion order because the sort is stable.
        return entries.values.sortedWith(RssiComparator())
    }

    /**
     * Linear scan that compares each device's own address() case-insensitively rather than the map
     * key, so "aa:bb" matches "AA:BB"; returns null when nothing matches or the cache is empty.
     */
    fun findByAddress(address: String): T? {
        return entries.values.firstOrNull { it.address().equals(address, ignoreCase = true) }
    }

    fun reschedule() {
        // Cancelling first ensures a reschedule replaces any pending run instead of adding a
        // second one, and the next sweep waits a full interval.
        stopCleanupTimer()
        rescheduleCleanup()
    }

    fun stopCleanupTimer() {
        // running is cleared before the scheduler cancel, so the task is already marked stopped if
        // it is inspected during the cancel.
        cleanupTask.running = false
        cleanupTask.scheduler.cancel(cleanupTask)
    }

    fun clear() {
        // Resets the connectable count with the map so the two stay consistent; no callback fires
        // and the cleanup timer keeps its state.
        entries.clear()
        connectableCount = 0
    }

    /**
     * Adds or refreshes the entry for request.address and returns the wrapped device, after firing
     * callback and listener events in a fixed order: first-device, then connectable state, then
     * added or updated.
     */
    fun upsert(request: ScanRequest): T {
        // Read before any insert, so it is true only when this call meets an empty cache; that
        // includes the first scan after clear or after removeExpired emptied the map.
        val firstAdvertisement = entries.isEmpty()
        var newDevice = false

        val mac = request.address
        // The scan record array is spread into the parser's vararg parameter.
        val advData = advertisementParser.parse(*request.scanRecord)

        var device: T? = entries[mac]
        if (device != null) {
            // A known device that flips its connectable flag moves the count by one. For example,
            // stored false and new true adds 1, and stored true and new false subtracts 1. An
            // unchanged flag leaves the count alone.
            if (device.getAdvertisementPackage().header.connectable != advData.header.connectable) {
                connectableCount += if (advData.header.connectable) 1 else -1
            }
        } else {
            // A new address gets a device from the subclass, and it counts toward the connectable
            // total only if its own advertisement header says connectable.
            device = createDevice(mac, advData)
            if (device.getAdvertisementPackage().header.connectable) {
                connectableCount++
            }
            newDevice = true
            entries[mac] = device
        }

        // The connectable comparison above has already read the stored advertisement package, so
        // update runs only after it, using the new request, parsed data and configured RSSI
        // sensitivity.
        device.update(request, advData, config.rssiSensitivity())

        // Logs a message built by decodeString and notifies that the first device appeared; this
        // repeats each time the cache goes from empty to non-empty.
        if (firstAdvertisement) {
            val message = arrayOfNulls<Any>(1)
            decodeString("", 21139 + KeyEvent.normalizeMetaState(0), message)
            logger.debug((message[0] as String).intern())
            callback.onFirstDeviceFound()
        }

        // Runs on every upsert, not only on changes. A count of zero or less reports no
        // connectable devices, so listeners get a steady stream of state reports.
        if (connectableCount > 0) {
            callback.onConnectableDevicesFound()
        } else {
            callback.onNoConnectableDevices()
        }

        // The map keeps the unwrapped device, while the listener and the caller both receive the
        // wrapper from the subclass.
        val changedDevice = wrapDevice(device)
        if (newDevice) {
            listener.onDeviceAdded(changedDevice)
        } else {
            listener.onDeviceUpdated(changedDevice)
        }
        return changedDevice
    }

    abstract fun wrapDevice(device: T): T

    abstract fun createDevice(mac: String, data: AdvertisementData): T

    private fun rescheduleCleanup() {
        // Reuses the interval already stored on the task and clears any pending item before
        // marking the task running and handing it to the scheduler.
        val interval = cleanupTask.interval
        cleanupTask.pending = null
        cleanupTask.running = true
        cleanupTask.scheduler.schedule(cleanupTask, interval)
    }

    /**
     * Drops every entry whose advertisement timestamp is strictly older than now minus
     * scanTimeout. For example, now 10000 and timeout 3000 give a cutoff of 7000: a stamp of 6999
     * is removed and 7000 is kept. A null timestamp throws through the !! operator.
     */
    fun removeExpired(now: Long) {
        val wasEmpty = entries.isEmpty()
        val expiryTime = now - config.scanTimeout()
        // removeAll on the entry set removes the matching mappings from the underlying map itself.
        entries.entries.removeAll { it.value.getAdvertisementPackage().timestamp!! < expiryTime }
        val isEmpty = entries.isEmpty()

        // Fires only on the transition from non-empty to empty; a sweep over an already empty
        // cache stays silent.
        if (isEmpty && !wasEmpty) {
            val message = arrayOfNulls<Any>(1)
            decodeIndexed(39 - KeyEvent.normalizeMetaState(0),
                    (28708 + AndroidCharacter.getMirror('0').code).toChar(),
                    ViewConfiguration.getKeyRepeatTimeout() shr 16, message)
            logger.debug((message[0] as String).intern())
            callback.onAllDevicesLost()
        }
    }

    /**
     * Orders devices by descending RSSI by comparing second to first. For -40 and -70, compare
     * returns (-70).compareTo(-40) = -1, so the -40 device sorts first.
     */
    private class RssiComparator<T : BaseDevice> : Comparator<T> {
        override fun compare(first: T, second: T): Int {
            return second.rssi().compareTo(first.rssi())
        }
    }

    companion object {
        /**
         * Static table and keys read by decodeMethodName, decodeString and decodeIndexed;
         * initMethodNames fills the name table and seed when the companion is first loaded.
         */
        private var methodNameBytes: ByteArray? = null
        private var methodNameSeed: Int = 0
        private var stringKey: Long = -2325426297640406910L
        private var encodedChars: CharArray = charArrayOf()
        private var charKey: Long = 215868185219224195L

        init {
            initMethodNames()
        }

        private fun initMethodNames() {
            methodNameBytes = byteArrayOf()
            methodNameSeed = 82
        }

        // Looks up a method once through the shared cache, invokes it statically and rethrows the underlying cause
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The lookup lambda runs only when the cache slot for this key is empty; its
                // Method is stored under that key and later calls skip class loading entirely. The
                // null receiver means the target must be a static method.
                val method = LookupTables.methodCache[key] ?: lookup().also { LookupTables.methodCache[key] = it }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps target exceptions, so the cause is thrown when there is one and
                // the caller sees the original exception.
                throw e.cause ?: e
            }
        }

        // Decodes a string character by character using a keyed cursor
        private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
            // Works in two passes over the input. The first pass turns each character into a long
            // through a cached method and masks it, and the second narrows each long back to a
            // Char. Empty input yields an empty string.
            val chars = encoded.toCharArray()
            val cursor = KeyedCursor()
            cursor.key = key
            val decoded = LongArray(chars.size)
            cursor.index = 0
            // The loop body never increments cursor.index itself; the cached reflective call at
            // the end of each pass advances the cursor, and the loop depends on that to end.
            while (cursor.index < chars.size) {
                val position = cursor.index
                val character = chars[cursor.index]
                val value = invokeCached(-63465548, {
                    (LookupTables.loadClass(804 + android.os.Process.getElapsedCpuTime().compareTo(0L),
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            43 + TextUtils.indexOf("", '0', 0)) as Class<*>)
                            .getMethod("", Int::class.java, Any::class.java, Any::class.java)
                }, character.code, cursor, cursor) as Long
                // Each value is XORed with a mask formed from stringKey and a fixed constant.
                decoded[position] = value xor (stringKey xor 0x7449db3573d722d2L)
                invokeCached(-2015424444, {
                    val advanceClass = LookupTables.loadClass(1107 + (ViewConfiguration.getTouchSlop() shr 8),
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            18 + View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            // Second pass: toInt().toChar() keeps only the low 16 bits of each long, which become
            // the output characters.
            val result = CharArray(decoded.size)
            cursor.index = 0
            while (cursor.index < chars.size) {
                result[cursor.index] = decoded[cursor.index].toInt().toChar()
                invokeCached(-2015424444, {
                    val advanceClass = LookupTables.loadClass(1107 + TypedValue.complexToFloat(0).compareTo(0.0f),
                            Color.blue(0).toChar(),
                            18 - View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 0, name)
                    advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            out[0] = String(result)
        }

        // Decodes a run of characters from the shared encoded table starting at the given offset
        private fun decodeIndexed(count: Int, key: Char, offset: Int, out: Array<Any?>) {
            // Reads count characters from the shared encodedChars table starting at offset, so
            // offset + count must not exceed the table length.
            val cursor = IndexCursor()
            val decoded = LongArray(count)
            cursor.index = 0
            while (cursor.index < count) {
                val position = cursor.index
                val character = encodedChars[offset + cursor.index]
                // The first cached method maps the raw character code to a long; the second,
                // below, combines that long with the position, charKey and the key character.
                val value = invokeCached(1987114116, {
                    (LookupTables.loadClass(643 - TextUtils.indexOf("", '0', 0),
                            (55699 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            63 + Drawable.resolveOpacity(0, 0)) as Class<*>)
                            .getMethod("", Int::class.java)
                }, character.code) as Long
                // The position is widened to Long so it matches the second method's signature.
                val index = cursor.index.toLong()
                val indexKey = charKey
                decoded[position] = invokeCached(-1894469667, {
                    val transformClass = LookupTables.loadClass(2009 - android.os.Process.getGidForName(""),
                            (19845 + (android.os.Process.myTid() shr 22)).toChar(),
                            20 + ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 1, name)
                    transformClass.getMethod(name[0] as String, Long::class.java, Long::class.java,
                            Long::class.java, Int::class.java)
                }, value, index, indexKey, key.code) as Long
                // As in decodeString, the cursor is moved forward only by this reflective call.
                invokeCached(724929447, {
                    val advanceClass = LookupTables.loadClass(1070 + Drawable.resolveOpacity(0, 0),
                            (27893 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            19 - TextUtils.getOffsetAfter("", 0)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 3, name)
                    advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            // Narrows each combined long back to a character, using the same cursor-advancing call
            // as the first pass.
            val result = CharArray(decoded.size)
            cursor.index = 0
            while (cursor.index < count) {
                result[cursor.index] = decoded[cursor.index].toInt().toChar()
                invokeCached(724929447, {
                    val advanceClass = LookupTables.loadClass(1070 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (27893 - View.getDefaultSize(0, 0)).toChar(),
                            19 + PointF.length(0.0f, 0.0f).compareTo(0.0f)) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, 3, name)
                    advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                }, cursor, cursor)
            }
            out[0] = String(result)
        }

        // Builds a method name from the seed and the method name table
        private fun decodeMethodName(start: Byte, lengthFactor: Int, seed: Int, out: Array<Any?>) {
            // The output length is 1 - 3 * lengthFactor, and the first byte is 2 * seed + 67. Each
            // later byte is the previous byte plus the table byte at position, which starts at 2 *
            // start + 4 and moves up by one after each read. With lengthFactor 0 the result is a
            // single byte and the table is never read.
            var last = 1 - 3 * lengthFactor
            var value = 2 * seed + 67
            var index = 0
            var position = 2 * start + 4
            val source = methodNameBytes
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit = source != null
            if (source == null) {
                previous = value
                delta = position
            }
            while (true) {
                if (emit) {
                    result[index] = value.toByte()
                    if (index++ == last) {
                        // This String constructor takes each byte as a character's low byte with a
                        // high byte of zero, so the result keeps one character per byte.
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous + delta
                emit = true
            }
        }
    }

    /**
     * Function reference of arity one bound to a ScanResultCache receiver, with its name and
     * signature strings built by decodeName. Calling it passes its argument on to removeExpired on
     * that receiver.
     */
    private class ReceiverLongFunction(receiver: Any?) : FunctionReferenceImpl(
        1,
        receiver,
        ScanResultCache::class.java,
        decodeName(127 + PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }),
        decodeName(127 + KeyEvent.normalizeMetaState(0)),
        0
    ), Function1<Any?, Unit> {

        private fun applyToReceiver(value: Long) {
            // callCounter and callMarker are kept modulo 128 around the call and do not change
            // what removeExpired receives.
            val before = callCounter + 53
            callMarker = before % 128
            (receiver as ScanResultCache).removeExpired(value)
            val after = callMarker + 17
            callCounter = after % 128
        }

        override fun invoke(p1: Any?): Unit {
            // The parity of this step picks the branch below; both branches call applyToReceiver
            // with the argument as a Long.
            val step = callCounter + 17
            callMarker = step % 128
            val unit: Unit
            when (if (step % 2 == 0) 0 else 1) {
                1 -> {
                    // The argument must be a Number or the cast throws; toLong truncates
                    // fractional values.
                    applyToReceiver((p1 as Number).toLong())
                    unit = Unit
                }
                else -> {
                    applyToReceiver((p1 as Number).toLong())
                    unit = Unit
                    (null as Any?)!!.hashCode()
                }
            }
            val after = callMarker + 1
            callCounter = after % 128
            return unit
        }

        companion object {
            /**
             * Shared state for decode and buildName: the name byte table and seed, the key
             * character table, the seed for the subtracted key, the flags that pick the input
             * form, and the counters kept modulo 128.
             */
            private var tableBytes: ByteArray? = byteArrayOf()
            private var tableSeed: Int = 197
            private var decodeMarker: Int = 0
            private var decodeCounter: Int = 1
            private var callCounter: Int = 0
            private var callMarker: Int = 1
            private var keyChars: CharArray? = charArrayOf()
            private var seedValue: Int = 76837849
            private var preferChars: Boolean = true
            private var preferBytes: Boolean = true

            /**
             * Passes only the byte-text input with a null code array and char text, so output
             * depends on preferBytes taking the byte path; the result is interned.
             */
            fun decodeName(offset: Int): String {
                val out = arrayOfNulls<Any>(1)
                decode(null, offset, null, "", out)
                return (out[0] as String).intern()
            }

            private fun decode(codes: IntArray?, offset: Int, charText: String?, byteText: String?, out: Array<Any?>) {
                var bytes: ByteArray? = null
                if (byteText != null) {
                    val step = decodeCounter + 53
                    decodeMarker = step % 128
                    bytes = (byteText as java.lang.String).getBytes("")
                }
                val chars = charText?.toCharArray()
                val state = DecodeState()
                // When keyChars is set, each of its characters is first mapped through a cached
                // static method taking an int, building a new table the same size; a null keyChars
                // is used as is.
                var table = keyChars
                if (table != null) {
                    val mapped = CharArray(table.size)
                    for (pos in table.indices) {
                        val source = table[pos]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(source.code)
                            val cached = LookupTables.methodCache.get(1285825441)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val classIndex = 1518 - KeyEvent.normalizeMetaState(0)
                                val classKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                val owner = LookupTables.resolveClass(classIndex, classKey,
                                    19 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)) as Class<*>
                                val nameSeed: Byte = 3
                                val nameOffset = (nameSeed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(nameSeed, nameOffset.toInt(), nameOffset.toInt(), name)
                                val resolved = owner.getMethod(name[0] as String, Integer.TYPE)
                                LookupTables.methodCache.put(1285825441, resolved)
                                method = resolved
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        mapped[pos] = charValue
                    }
                    table = mapped
                }
                val keyTable = table
                val intValue: Int
                try {
                    // A key integer is derived from seedValue through another cached method; it is
                    // subtracted from every looked-up table character below.
                    val args = arrayOf<Any?>(seedValue)
                    val cached = LookupTables.methodCache.get(363323509)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = LookupTables.resolveClass(1971 - View.MeasureSpec.getMode(0),
                            (22888 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            19 - Color.alpha(0)) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildName(nameSeed, nameSeed.toInt(), nameSeed.toInt(), name)
                        val resolved = owner.getMethod(name[0] as String, Integer.TYPE)
                        LookupTables.methodCache.put(363323509, resolved)
                        method = resolved
                    }
                    intValue = (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                val key = intValue
                // With preferBytes set, the bytes of byteText are used and the other inputs are
                // ignored; this path needs byteText to be non-null or the !! throws.
                if (preferBytes) {
                    val source = bytes!!
                    state.length = source.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        // The input is read in reverse, so for length 3 position 0 uses source[2]
                        // and position 2 uses source[0]. The byte plus offset indexes the key
                        // table, and the key is subtracted from the character found there.
                        result[state.index] = keyTable!![source[state.length - 1 - state.index] + offset] - key
                        try {
                            // The same state object is passed for both arguments, and this
                            // reflective call is what advances state.index; the loop has no
                            // increment of its own.
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cached = LookupTables.methodCache.get(1608018732)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val owner = LookupTables.resolveClass(1775 + TextUtils.lastIndexOf("", '0', 0, 0),
                                    (29455 + ImageFormat.getBitsPerPixel(0)).toChar(),
                                    20 + TextUtils.indexOf("", "", 0)) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildName(7.toByte(), nameSeed.toInt(), nameSeed.toInt(), name)
                                val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                LookupTables.methodCache.put(1608018732, resolved)
                                method = resolved
                            }
                            (method as Method).invoke(null, *args)
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // With preferBytes false, preferChars picks the char-text path; otherwise the
                // int-code path runs.
                when (if (preferChars) 7 else 97) {
                    97 -> {
                        val source = codes!!
                        state.length = source.size
                        val result = CharArray(state.length)
                        state.index = 0
                        while (state.index < state.length) {
                            // This path subtracts offset from each code, while the byte path adds
                            // it, so the same offset points the two inputs at different parts of
                            // the key table.
                            result[state.index] = keyTable!![source[state.length - 1 - state.index] - offset] - key
                            // Unlike the other two paths, this loop advances its index directly
                            // instead of through a reflective call.
                            state.index++
                        }
                        val text = String(result)
                        val step = decodeMarker + 103
                        decodeCounter = step % 128
                        if (step % 2 == 0) {
                            (null as Any?)!!.hashCode()
                            out[0] = text
                            return
                        }
                        out[0] = text
                        return
                    }
                    else -> {
                        val source = chars!!
                        state.length = source.size
                        val result = CharArray(state.length)
                        state.index = 0
                        // The end check comes first, so empty char text returns an empty string at
                        // once.
                        while (true) {
                            if (state.index >= state.length) {
                                out[0] = String(result)
                                return
                            }
                            val step = decodeCounter + 57
                            decodeMarker = step % 128
                            // Characters are read in reverse, and each code minus offset indexes
                            // the key table before the key is subtracted.
                            result[state.index] = keyTable!![source[state.length - 1 - state.index].code - offset] - key
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cached = LookupTables.methodCache.get(1608018732)
                                val method: Any
                                if (cached != null) {
                                    method = cached
                                } else {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val length = PointF.length(0.0f, 0.0f)
                                    val owner = LookupTables.resolveClass(
                                        1775 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                        (29454 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                                        20 - View.getDefaultSize(0, 0)) as Class<*>
                                    val nameSeed: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    buildName(7.toByte(), nameSeed.toInt(), nameSeed.toInt(), name)
                                    val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    LookupTables.methodCache.put(1608018732, resolved)
                                    method = resolved
                                }
                                (method as Method).invoke(null, *args)
                            } catch (failure: Throwable) {
                                throw failure.cause ?: failure
                            }
                        }
                    }
                }
            }

            // Builds a reflective member name from the byte table.
            private fun buildName(seed: Byte, offsetStep: Int, lengthStep: Int, out: Array<Any?>) {
                // The first byte is seed + 113, and the length is 4 * lengthStep + 1. The table
                // position starts at 4 - 4 * offsetStep, and each later byte adds the table byte
                // at the current position to the previous one. With lengthStep 0, as in every call
                // here, the name is one byte and the table is not read.
                var value = seed.toInt()
                var pos = 4 - 4 * offsetStep
                value += 113
                var length = 4 * lengthStep
                length++
                val source = tableBytes
                var written = 0
                val result = ByteArray(length)
                var previous = 0
                var delta = 0
                var emit: Boolean
                // A null table sets the starting byte to pos + length instead of writing the
                // seed-based byte first.
                if (source == null) {
                    previous = pos
                    delta = length
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        result[written++] = value.toByte()
                        if (written == length) {
                            // Each byte becomes one character with a zero high byte, as in
                            // decodeMethodName.
                            out[0] = java.lang.String(result, 0).toString()
                            return
                        }
                        previous = value
                        delta = source!![pos].toInt()
                        emit = false
                        continue
                    }
                    pos++
                    value = previous + delta
                    emit = true
                }
            }
        }
    }
}
