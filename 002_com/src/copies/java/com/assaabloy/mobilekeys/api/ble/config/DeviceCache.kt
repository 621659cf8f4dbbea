/*
 * Keeps a map of BLE devices seen in scans, keyed by address, and tells listeners when the map
 * gains its first device, when it empties, and whether any device advertises as active. Each scan
 * event goes through addOrUpdate, which decodes the advertisement, creates or updates the entry,
 * adjusts a running count of active devices and hands the wrapDevice result to the session
 * listener. A periodic task on the given scheduler calls evictExpired to drop devices not seen
 * within the scan timeout, keeping the same counter in step. Subclasses decide how devices are
 * created and wrapped. The companion rebuilds log text and reflective method names at run time
 * from key values.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.reflect2.AdvertisementDecoder
import com.assaabloy.mobilekeys.api.ble.reflect2.BleDeviceInfo
import com.assaabloy.mobilekeys.api.ble.device.scan.cache.callback.ReaderSessionListener
import com.assaabloy.mobilekeys.api.ble.device.scan.cache.callback.ScanResultHandler
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ClassRegistry
import com.assaabloy.mobilekeys.api.internal.looper.PeriodicTask
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.codec.base.CipherHelper
import com.codec.base.IntCursor
import java.lang.reflect.Method
import java.util.Arrays
import java.util.Collections
import java.util.LinkedHashMap

/**
 * Shared base for device caches; T is the subclass's device type, and config supplies the timeout,
 * cleanup interval, RSSI sensitivity and default vendor data used below.
 */
abstract class DeviceCache<T : ScannedDevice> (
    private val config: ScanConfiguration2,
    scheduler: Scheduler,
    private val store: ReaderSessionListener,
    private val scanController: ScanResultHandler)
{
    companion object {
        /**
         * Key for decodeString, combined by XOR with a constant before the CipherHelper step and
         * passed unchanged to the per-character reflective call.
         */
        private val mKey: Long = 8513248961062000050L
        /**
         * Character table that decodeChars reads from, starting at its offset argument.
         */
        private var mStr: CharArray = charArrayOf()
        /**
         * Key passed to the per-character mixing call in decodeChars.
         */
        private var mKey2: Long = 2622081270542917151L
        /**
         * Table read by buildMethodName; each byte is added to the previous output byte.
         */
        private var mKeyValues: ByteArray? = null
        private var mOffset: Int = 0

        /**
         * Runs on first access to the companion, so the table is set before any name is built.
         */
        init {
            initKeyValues()
        }

        private fun initKeyValues() {
            mKeyValues = byteArrayOf()
            mOffset = 227
        }

        // Decrypts an obfuscated string literal, resolving the cipher steps reflectively.
        private fun decodeString(encoded: String?, offset: Int): String {
            // A null input stays null here and goes to CipherHelper.decrypt as null.
            val chars: CharArray? = encoded?.toCharArray()
            val cursor = CipherHelper()
            val decoded: CharArray = CipherHelper.decrypt(mKey xor 0x28fcb50c7cf4d4cbL, chars, offset)
            // The first four decrypted characters are not output; they act as a rotating XOR
            // source for the rest and are cut off by the return.
            cursor.index = 4
            // The loop has no increment of its own, so cursor.index changes only through the
            // second reflective call, which receives the cursor.
            while (cursor.index < decoded.size) {
                cursor.step = cursor.index - 4
                val target = cursor.index
                // Example: at index 6 the character is XORed with the one at index 2, since 6 % 4
                // is 2.
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val step = cursor.step.toLong()
                val key = mKey
                decoded[target] = try {
                    // Each reflective Method is looked up once and stored in
                    // ClassRegistry.methodCache under a fixed int key; later calls reuse it
                    // without loading the class again.
                    val cached = ClassRegistry.methodCache[-255104783]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val type = ClassRegistry.loadClass((64683 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                            1586 + TextUtils.getTrimmedLength(""),
                            19 - (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>
                        val first: Byte = -1
                        val second = (first + 3).toByte()
                        val created = type.getMethod(buildMethodName(first.toInt(), second, (second - 2).toShort()),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        ClassRegistry.methodCache[-255104783] = created
                        created
                    }
                    (method as Method).invoke(null, mixed, step, key) as Char
                } catch (e: Throwable) {
                    // Rethrows the cause so a failure inside the invoked method reaches the caller
                    // as its own exception rather than wrapped by reflection; with no cause the
                    // original is thrown.
                    throw e.cause ?: e
                }
                try {
                    val cached = ClassRegistry.methodCache[1413830415]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val minVolume = AudioTrack.getMinVolume()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ClassRegistry.loadClass((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                            1864 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            19 - (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>
                        val first: Byte = -1
                        val second = (first + 1).toByte()
                        val created = type.getMethod(buildMethodName(first.toInt(), second, second.toShort()),
                            Any::class.java, Any::class.java)
                        ClassRegistry.methodCache[1413830415] = created
                        created
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Skips the four leading characters consumed as XOR source.
            return String(decoded, 4, decoded.size - 4)
        }

        // Decrypts an obfuscated string from the encoded character table.
        private fun decodeChars(count: Int, offset: Int, key: Char): String {
            val cursor = IntCursor()
            // Holds one long per output character; the two loops below first fill it and then
            // narrow it to chars.
            val values = LongArray(count)
            cursor.index = 0
            // First pass: expand each table character to a long, then mix it with its position,
            // mKey2 and the key argument.
            while (cursor.index < count) {
                val target = cursor.index
                val encoded = mStr[offset + cursor.index]
                val expanded: Long = try {
                    val cached = ClassRegistry.methodCache[-1686882066]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val first = (47457 + View.resolveSize(0, 0)).toChar()
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ClassRegistry.loadClass(first,
                            1149 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            20 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>
                        val mask: Byte = -1
                        val created = type.getMethod(buildMethodName(mask.toInt(), (mask.toInt() and 0x32).toByte(), 0),
                            Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[-1686882066] = created
                        created
                    }
                    (method as Method).invoke(null, encoded.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val step = cursor.index.toLong()
                val charKey = mKey2
                // The mix depends on the position, so equal table characters at different
                // positions can give different results.
                val mixed: Long = try {
                    val cached = ClassRegistry.methodCache[-489853958]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val type = ClassRegistry.loadClass((58376
                                + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            1022 + TextUtils.lastIndexOf("", '0', 0, 0), 18 - Drawable.resolveOpacity(0, 0)) as Class<*>
                        val mask: Byte = -1
                        val created = type.getMethod(buildMethodName(mask.toInt(), (mask.toInt() and 0x30).toByte(), 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType)
                        ClassRegistry.methodCache[-489853958] = created
                        created
                    }
                    (method as Method).invoke(null, expanded, step, charKey, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                values[target] = mixed
                try {
                    val cached = ClassRegistry.methodCache[-1271829362]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ClassRegistry.loadClass((1
                                - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                            1286 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            28 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)) as Class<*>
                        val mask: Byte = -1
                        val created = type.getMethod(buildMethodName(mask.toInt(), (mask.toInt() and 0x31).toByte(), 0),
                            Any::class.java, Any::class.java)
                        ClassRegistry.methodCache[-1271829362] = created
                        created
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Second pass: toInt().toChar() keeps only the low 16 bits of each mixed value.
            val chars = CharArray(values.size)
            cursor.index = 0
            while (cursor.index < count) {
                chars[cursor.index] = values[cursor.index].toInt().toChar()
                try {
                    // Uses the same cache key as the first loop, so when count is above zero the
                    // Method was already stored there and this branch's class lookup is not
                    // reached.
                    val cached = ClassRegistry.methodCache[-1271829362]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val first = ExpandableListView.getPackedPositionType(0L).toChar()
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val type = ClassRegistry.loadClass(first,
                            1287 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            27 + TextUtils.getTrimmedLength("")) as Class<*>
                        val mask: Byte = -1
                        val created = type.getMethod(buildMethodName(mask.toInt(), (mask.toInt() and 0x31).toByte(), 0),
                            Any::class.java, Any::class.java)
                        ClassRegistry.methodCache[-1271829362] = created
                        created
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            return String(chars)
        }

        // Builds a reflective method name from the key table.
        private fun buildMethodName(start: Int, seed: Byte, count: Short): String {
            var index = start
            var current = 121 - seed
            var size = 3 * count
            size++
            index += 4
            var written = 0
            val source = mKeyValues
            val result = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = size
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    val slot = written
                    index++
                    written++
                    result[slot] = current.toByte()
                    if (written == size) {
                        // The hibyte constructor maps each byte to a char with a zero high byte.
                        return java.lang.String(result, 0).toString()
                    }
                    previous = current
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                current = previous + delta
                emit = true
            }
        }
    }

    /**
     * Obtained through a reflective factory method that takes this class.
     */
    private val logger: Log4KeysLogger
    /**
     * Synchronized LinkedHashMap keeps insertion order; callers of pages still get RSSI order
     * because sortedDevices sorts a copy.
     */
    private val devices: MutableMap<String, T>
    /**
     * Number of cached devices whose advertisement flags are active; raised and lowered in
     * addOrUpdate and evictExpired, reset only by clear.
     */
    private var activeCount: Int = 0
    private val observableDevices: ElapsedTimeReporter<T>
    private val cleanupTask: PeriodicTask<*>
    private val vendorFilter: AdvertisementDecoder

    init
    {
        // The logger factory is resolved reflectively and cached.
        logger = try {
            val cached = ClassRegistry.methodCache[358260692]
            val method = if (cached != null) {
                cached
            } else {
                val created = (ClassRegistry.loadClass(KeyEvent.keyCodeFromString("").toChar(),
                    755 + ExpandableListView.getPackedPositionType(0L), 43 + View.combineMeasuredStates(0, 0)) as Class<*>)
                    .getMethod("", Class::class.java)
                ClassRegistry.methodCache[358260692] = created
                created
            }
            (method as Method).invoke(null, DeviceCache::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        devices = Collections.synchronizedMap(LinkedHashMap<String, T>())
        // The reporter wraps the device map and calls evictExpired with the reference time it is
        // given.
        observableDevices = ElapsedTimeReporter<T>(devices) { evictExpired(it) }
        // Runs the reporter on the scheduler at the configured cleanup interval.
        cleanupTask = PeriodicTask(scheduler, observableDevices, config.scanCleanupInterval())

        // One decoder built from the default vendor data is reused for every scan event.
        vendorFilter = AdvertisementDecoder(config.defaultAdvertisementVendorData())
    }

    fun pages(): List<T>
    {
        return sortedDevices()
    }

    /**
     * Case-insensitive scan over all entries, unlike the exact key lookup in addOrUpdate; with
     * duplicates differing only by case, the first in insertion order wins.
     */
    fun findByAddress(address: String): T?
    {
        for (device in devices.values) {
            if (device.address().equals(address, ignoreCase = true)) {
                return device
            }
        }

        return null
    }

    /**
     * Submits one run of the cleanup task with repeating cleared, then rescheduleCleanup sets it
     * to repeat after its delay.
     */
    fun toggleCleanup()
    {
        cleanupTask.repeating = false
        cleanupTask.scheduler.submit(cleanupTask)
        rescheduleCleanup()
    }

    /**
     * Submits a final run with repeating cleared and does not reschedule.
     */
    fun stopCleanup()
    {
        cleanupTask.repeating = false
        cleanupTask.scheduler.submit(cleanupTask)
    }

    /**
     * Resets the counter with the map so a later addOrUpdate starts counting from zero; no
     * listener is notified here.
     */
    fun clear()
    {
        devices.clear()
        activeCount = 0
    }

    fun addOrUpdate(scanEvent: ScanEvent): T
    {
        // Read before insertion so onDevicesFound fires only when the first device arrives.
        val wasEmpty = devices.isEmpty()

        val address: String = scanEvent.address
        // Decodes a copy of the scan bytes, leaving the event's own array untouched by the
        // decoder.
        val info: BleDeviceInfo = vendorFilter.decode(Arrays.copyOf(scanEvent.data, scanEvent.data.size))
        
        val isCreated: Boolean
        var device: T? = devices[address]
        if (device == null) {
            device = createDevice(address, info)
            // A new device counts as active if the package createDevice built for it is marked
            // active.
            if (device.advertisementPackage.flags().active) {
                activeCount++
            }
            isCreated = true
            devices[address] = device
        } else {
            isCreated = false
        }
        
        if (!isCreated) {
            // Reads the stored package before device.update runs, so the old state is compared
            // with the new one. Example: count 1, was active, now inactive gives 0 and
            // onNoActiveDevices below.
            val wasActive = device.advertisementPackage.flags().active
            val isNowActive = info.flags().active

            if (wasActive != isNowActive) {
                if (isNowActive) activeCount++
                else if (wasActive) activeCount--
            }
        }
        device.update(scanEvent, info, config.rssiSensitivity())
        
        if (wasEmpty) {
            logger.debug(decodeString("", 1 + View.MeasureSpec.getSize(0)).intern())
            scanController.onDevicesFound()
        }
        // One of these two callbacks fires on every call, not only when the count changes.
        if (activeCount > 0) {
            scanController.onActiveDevices()
        } else {
            scanController.onNoActiveDevices()
        }
        
        val wrapped = wrapDevice(device)
        // The store learns of the device through the wrapDevice result, which is also returned.
        if (isCreated) {
            store.onDeviceAdded(wrapped)
        } else {
            store.onDeviceUpdated(wrapped)
        }
        
        return wrapped
    }

    abstract fun createDevice(address: String, info: BleDeviceInfo): T
    
    abstract fun wrapDevice(device: T): T

    /**
     * Reuses the task's delay, clears any earlier result and schedules it again as repeating.
     */
    private fun rescheduleCleanup()
    {
        val delayMsec: Long = cleanupTask.delayMillis
        cleanupTask.result = null
        cleanupTask.repeating = true
        cleanupTask.scheduler.schedule(cleanupTask, delayMsec)
    }
    
    fun evictExpired(reference: Long)
    {
        val wasEmpty = devices.isEmpty()
        // Example: reference 10000 and timeout 3000 give cutoff 7000; a device last seen at 6500
        // is removed, one at 7000 stays, as the test is strictly less than.
        val cutoff = reference - config.scanTimeout()
        devices.entries.removeAll { entry ->
            val expired = entry.value.lastSeenTime < cutoff
            // Removed devices that were active are taken off the counter so it matches the
            // remaining map.
            if (expired && entry.value.advertisementPackage.flags().active) {
                activeCount--
            }
            expired
        }
        // onDevicesLost fires only when this pass emptied a map that held devices; an already
        // empty map stays silent.
        if (devices.isEmpty() && !wasEmpty) {
            logger.debug(decodeChars(38 - TextUtils.indexOf("", '0'),
                -1 - ExpandableListView.getPackedPositionChild(0L),
                (46677 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()).intern())
            scanController.onDevicesLost()
        }
    }

    private fun sortedDevices(): List<T>
    {
        // Returns a new list sorted by descending RSSI, so later map changes do not alter it.
        return devices.values.sortedWith(compareByDescending { it.rssi })
    }
}
