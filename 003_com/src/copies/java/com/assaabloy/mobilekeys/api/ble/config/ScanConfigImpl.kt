/*
 * Holds the BLE scanning configuration for reader communication. Construction validates the
 * arguments and turns each positive 24-bit service code into a pair of UUIDs by OR-ing the code
 * into the low bits of two base UUIDs. Read access goes through the ScanConfiguration getters.
 * Changing the service codes or the scan mode calls onReady on the inherited listener, and
 * changing the bluetooth mode calls onModeChanged with the old and new modes. Every validation
 * message and both base UUID texts are built at runtime by decodeString, which transforms
 * characters from a companion table through reflectively resolved methods cached in
 * LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.SparseArray
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.support.decoding.Counter
import com.assaabloy.mobilekeys.api.ble.AttemptBlePredicate
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerMediator
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams
import com.assaabloy.mobilekeys.api.ble.ReaderScanningParams
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.util.InputValidator
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID

/**
 * openingTriggers, rssiSensitivity, scanMode and rawServiceCodes go through validateNotNull.
 * rawServiceCodes must also pass validateNotEmpty, and each code must lie in 1..0xffffff or
 * construction throws IllegalArgumentException.
 */
class ScanConfigImpl(
    rawServiceCodes: List<Int>,
    rssiSensitivity: RssiSensitivity,
    scanMode: ScanMode,
    openingTriggers: List<OpeningTrigger>,
    readerConnectionParams: ReaderConnectionParams?,
    readerScanningParams: ReaderScanningParams?,
    bluetoothMode: BluetoothMode,
    allowBackgroundScanning: Boolean,
    stopsScanningOnConnect: Boolean,
    attemptBlePredicate: AttemptBlePredicate?,
    advertisementVendorData: SparseArray<ByteArray>?
) : ScanConfigurationBase(), ScanConfiguration {

    /**
     * Set only in init and has no setter, so it is fixed for the life of the object.
     */
    private val allowBackgroundScanning: Boolean
    private var bluetoothMode: BluetoothMode
    /**
     * Created empty in init and filled with the constructor's triggers. getRootOpeningTrigger
     * hands out this same instance, not a copy.
     */
    private val rootOpeningTrigger: OpeningTriggerMediator
    private var rssiSensitivity: RssiSensitivity
    private var scanMode: ScanMode
    /**
     * Assigned inside buildServiceCodeUuids, which init calls before any getter can run.
     * setLockServiceCodes later replaces it with a fresh map.
     */
    private lateinit var serviceCodeUuids: MutableMap<Int, UuidPair>
    /**
     * Both reader parameter fields are assigned only in init in this class. The four scanning
     * getters dereference scanningParams with !!.
     */
    private var connectionParams: ReaderConnectionParams?
    private var scanningParams: ReaderScanningParams?
    private var stopsScanningOnConnect: Boolean
    /**
     * Stored and returned as the same reference, so changes made through the caller's array are
     * visible here.
     */
    private var advertisementVendorData: SparseArray<ByteArray>?
    private val attemptPredicate: AttemptBlePredicate?

    init {
        // Builds the validation message into a one-element array. The three arguments are the
        // length, key and offset that decodeString reads, computed from platform calls at each
        // run.
        val text = arrayOfNulls<Any>(1)
        decodeString(
            24 - (Process.myTid() shr 22),
            ExpandableListView.getPackedPositionGroup(0L).toChar(),
            MeasureSpec.getSize(0),
            text
        )
        // The cast assumes decodeString stored a String in text[0]. The message is interned before
        // it is handed to the validator.
        InputValidator.validateNotNull(openingTriggers, (text[0] as String).intern())
        val length1 = 15 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val text1 = arrayOfNulls<Any>(1)
        decodeString(
            length1,
            (-1 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
            24 - Color.alpha(0),
            text1
        )
        InputValidator.validateNotNull(rssiSensitivity, (text1[0] as String).intern())
        val text2 = arrayOfNulls<Any>(1)
        decodeString(
            8 + MeasureSpec.makeMeasureSpec(0, 0),
            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
            39 - TextUtils.getOffsetBefore("", 0),
            text2
        )
        InputValidator.validateNotNull(scanMode, (text2[0] as String).intern())
        // Runs before any field is assigned. If a service code is rejected, the exception aborts
        // construction.
        this.buildServiceCodeUuids(rawServiceCodes)
        this.rssiSensitivity = rssiSensitivity
        this.scanMode = scanMode
        // A fresh mediator receives every trigger from the list in list order.
        rootOpeningTrigger = OpeningTriggerMediator()

        rootOpeningTrigger.addAll(openingTriggers)
        connectionParams = readerConnectionParams
        scanningParams = readerScanningParams
        this.bluetoothMode = bluetoothMode
        this.allowBackgroundScanning = allowBackgroundScanning
        this.stopsScanningOnConnect = stopsScanningOnConnect
        attemptPredicate = attemptBlePredicate
        this.advertisementVendorData = advertisementVendorData
    }

    override fun getReaderConnectionParams(): ReaderConnectionParams? {
        return connectionParams
    }

    override fun getReaderScanningParams(): ReaderScanningParams? {
        return scanningParams
    }

    /**
     * Returns a shallow copy: callers may add or remove entries without touching serviceCodeUuids,
     * but the UuidPair values are shared.
     */
    override fun lockServiceCodeUuids(): Map<Int, UuidPair> {
        return HashMap(serviceCodeUuids)
    }

    /**
     * Boxes the varargs into a list and rebuilds the map. Validation finishes before
     * serviceCodeUuids is replaced, so a rejected code leaves the previous mapping in place and
     * skips onReady. A call with no codes still reaches validateNotEmpty.
     */
    override fun setLockServiceCodes(vararg codes: Int) {
        val list: MutableList<Int> = ArrayList()

        for (code: Int in codes) {
            list.add(code)
        }

        this.buildServiceCodeUuids(list)
        // listener comes from ScanConfigurationBase. It is read once into a local so the null
        // check and the call use the same reference.
        val confListener = listener

        if (confListener != null) {
            confListener.onReady()
        }
    }

    override fun rssiSensitivity(): RssiSensitivity {
        return rssiSensitivity
    }

    /**
     * Validates and stores the value but, unlike setScanMode, does not notify the listener.
     */
    override fun setRssiSensitivity(rssiSensitivity: RssiSensitivity) {
        val text = arrayOfNulls<Any>(1)
        decodeString(
            15 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
            View.resolveSizeAndState(0, 0, 0).toChar(),
            24 - (Process.myTid() shr 22),
            text
        )
        InputValidator.validateNotNull(rssiSensitivity, (text[0] as String).intern())
        this.rssiSensitivity = rssiSensitivity
    }

    override fun getRootOpeningTrigger(): OpeningTriggerMediator {
        return rootOpeningTrigger
    }

    override fun scanMode(): ScanMode {
        return scanMode
    }

    /**
     * The message for the null check is decoded the same way as in init, from values taken from
     * ViewConfiguration and TextUtils.
     */
    override fun setScanMode(scanMode: ScanMode) {
        val length = 8 - TextUtils.getOffsetBefore("", 0)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val text = arrayOfNulls<Any>(1)
        decodeString(
            length,
            (-1 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
            38 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            text
        )
        InputValidator.validateNotNull(scanMode, (text[0] as String).intern())
        this.scanMode = scanMode
        // onReady fires on every successful call, even when the new scan mode equals the old one.
        val confListener = listener

        if (confListener != null) {
            confListener.onReady()
        }
    }

    override fun allowBackgroundScanning(): Boolean {
        return allowBackgroundScanning
    }

    override fun bluetoothMode(): BluetoothMode {
        return bluetoothMode
    }

    override fun attemptBlePredicate(): AttemptBlePredicate? {
        return attemptPredicate
    }

    /**
     * Passing a mode equal to the current one returns early with no listener call. Otherwise the
     * old mode is kept so onModeChanged receives the old value and then the new value.
     */
    override fun setBluetoothModeIfSupported(bluetoothMode: BluetoothMode) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val text = arrayOfNulls<Any>(1)
        decodeString(
            12 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
            (6411 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
            47 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
            text
        )
        InputValidator.validateNotNull(bluetoothMode, (text[0] as String).intern())

        if (this.bluetoothMode == bluetoothMode) {
            return
        }

        val oldMode = this.bluetoothMode
        this.bluetoothMode = bluetoothMode
        val confListener = listener

        if (confListener != null) {
            confListener.onModeChanged(oldMode, bluetoothMode)
        }
    }

    /**
     * This getter and the three below throw NullPointerException when the configuration was built
     * with null readerScanningParams.
     */
    override fun scanFilterBuilder(): ScanFilter.Builder {
        return scanningParams!!.scanFilterBuilder
    }

    override fun scanSettings(): ScanSettings {
        return scanningParams!!.scanSettings
    }

    override fun scanTimeout(): Long {
        return scanningParams!!.scanTimeout
    }

    override fun scanCleanupInterval(): Long {
        return scanningParams!!.scanCleanupInterval
    }

    override fun defaultAdvertisementVendorData(): SparseArray<ByteArray>? {
        return advertisementVendorData
    }

    override fun connectingToReaderStopsScanning(): Boolean {
        return this.stopsScanningOnConnect
    }

    companion object {

        /**
         * Byte table read by decodeMethodName. Its first entry also seeds the arguments that
         * decodeString passes to decodeMethodName.
         */
        private val nameTable: ByteArray = byteArrayOf()

        /**
         * Source characters for decodeString, which reads the range from offset to offset + length
         * - 1.
         */
        private val encodedChars: CharArray = charArrayOf()

        /**
         * Passed unchanged to the second reflective step for every character, together with the
         * caller's key and the character position.
         */
        private val decodeKey: Long = -5069437212264061169L

        private val serviceBaseUuid: UUID

        private val codeBaseUuid: UUID

        /**
         * Runs once, when the class is loaded. UUID.fromString throws IllegalArgumentException if
         * the decoded text is not in UUID form, which would fail class initialisation.
         */
        init {
            val length = 36 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
            val key = KeyEvent.normalizeMetaState(0).toChar()
            val maxVolume = AudioTrack.getMaxVolume()
            val text = arrayOfNulls<Any>(1)
            decodeString(
                length,
                key,
                102 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                text
            )
            serviceBaseUuid = UUID.fromString((text[0] as String).intern())
            val text1 = arrayOfNulls<Any>(1)
            decodeString(
                37 + TextUtils.indexOf("", '0'),
                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                139 - ((Process.getThreadPriority(0) + 20) shr 6),
                text1
            )
            codeBaseUuid = UUID.fromString((text1[0] as String).intern())
        }

        /**
         * Keeps the high 64 bits and ORs the code into the low 64 bits. Service code 0x123 sets
         * only bits 0, 1, 5 and 8, so base bits already set there stay set. Validation keeps codes
         * positive, so toLong adds no sign bits.
         */
        private fun serviceUuid(serviceCode: Int): UUID {
            return UUID(serviceBaseUuid.mostSignificantBits, serviceBaseUuid.getLeastSignificantBits() or serviceCode.toLong())
        }

        /**
         * Same OR scheme as serviceUuid, applied to the second base UUID.
         */
        private fun codeUuid(serviceCode: Int): UUID {
            return UUID(codeBaseUuid.mostSignificantBits, codeBaseUuid.getLeastSignificantBits() or serviceCode.toLong())
        }

        // Decodes an obfuscated string into out[0]; the per-character steps are resolved reflectively and cached.
        private fun decodeString(length: Int, key: Char, offset: Int, out: Array<Any?>) {
            // The counter is shared by both loops. Neither loop changes counter.value directly, so
            // each loop advances only through the reflective call that receives the counter as
            // both arguments.
            val counter = Counter()
            val decoded = LongArray(length)
            counter.value = 0
            while (counter.value < length) {
                val index = counter.value
                val encodedChar = encodedChars[offset + counter.value]
                val widened: Long = try {
                    // The method is resolved on first use and cached under a fixed key, so later
                    // calls skip class and name lookup. This step maps the character code to a
                    // Long.
                    var method = LookupTables.methodCache.get(1987114116)
                    if (method == null) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        method = (LookupTables.resolveClass(
                            645 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (55700 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                            111 - AndroidCharacter.getMirror('0').code
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        LookupTables.methodCache.put(1987114116, method)
                    }
                    (method as Method).invoke(null, encodedChar.code) as Long
                } catch (e: Throwable) {
                    // Reflection wraps exceptions in InvocationTargetException. Rethrowing the
                    // cause gives the caller the underlying exception, or the throwable itself
                    // when there is no cause.
                    throw e.cause ?: e
                }
                val position = counter.value.toLong()
                val keyValue = decodeKey
                // Combines the widened character, its position, decodeKey and the caller's key
                // into the Long that is stored at decoded[index].
                val mixed: Long = try {
                    var method = LookupTables.methodCache.get(-1894469667)
                    if (method == null) {
                        val classId = 2010 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = LookupTables.resolveClass(
                            classId,
                            (19844 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
                            20 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The method name comes from decodeMethodName rather than a literal. The
                        // class comes from LookupTables.resolveClass.
                        decodeMethodName(nameTable[0].toInt(), nameTable[0].toInt(), nameTable[0].toInt(), name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        LookupTables.methodCache.put(-1894469667, method)
                    }
                    (method as Method).invoke(null, widened, position, keyValue, key.code) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[index] = mixed
                try {
                    // Both loops share cache key 724929447, so whichever loop resolves it first
                    // fills the entry for the other.
                    var method = LookupTables.methodCache.get(724929447)
                    if (method == null) {
                        val classId = -16776146 - Color.rgb(0, 0, 0)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = LookupTables.resolveClass(
                            classId,
                            (27894 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            19 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName((nameTable[0] + 1).toByte().toInt(), nameTable[0].toInt(), nameTable[0].toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(724929447, method)
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // One char per decoded Long. The array length equals length.
            val chars = CharArray(decoded.size)
            counter.value = 0
            while (counter.value < length) {
                // toInt().toChar() keeps only the low 16 bits of each decoded value.
                chars[counter.value] = decoded[counter.value].toInt().toChar()
                try {
                    var method = LookupTables.methodCache.get(724929447)
                    if (method == null) {
                        val classId = 1070 + (ViewConfiguration.getEdgeSlop() shr 16)
                        val key1 = (27894 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        val minVolume = AudioTrack.getMinVolume()
                        val type = LookupTables.resolveClass(
                            classId,
                            key1,
                            19 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName((nameTable[0] + 1).toByte().toInt(), nameTable[0].toInt(), nameTable[0].toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(724929447, method)
                    }
                    (method as Method).invoke(null, counter, counter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The result is written into the caller's one-element array instead of being returned.
            out[0] = String(chars)
        }

        // Rebuilds a reflectively looked-up method name from the name table into out[0].
        private fun decodeMethodName(seed: Int, lengthSeed: Int, indexSeed: Int, out: Array<Any?>) {
            // Derives the start index, first byte value and output length from the seeds. For
            // example, seed 0, lengthSeed -1 and indexSeed 0 give index 5, first value 69 and
            // length 3.
            var index = 5 - 4 * indexSeed
            var value = 4 * seed + 69
            val length = 1 - 2 * lengthSeed
            val table = nameTable
            var position = 0
            val bytes = ByteArray(length)
            while (true) {
                // The first byte is written before any table entry is read, so a length of 1 never
                // touches the table.
                bytes[position++] = value.toByte()
                if (position == length) {
                    // ISO-8859-1 maps each byte to exactly one char, so the string length equals
                    // the byte count.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous value minus the next table entry. value is
                // an Int, and toByte keeps only its low 8 bits.
                value -= table[index]
                index++
            }
        }
    }

    /**
     * Checks, in order, that the list is non-null, non-empty and within range, and only then
     * builds a new map. This lets a failed rebuild leave the old map untouched.
     */
    private fun buildServiceCodeUuids(rawServiceCodes: List<Int>) {
        val text = arrayOfNulls<Any>(1)
        decodeString(
            16 - (ViewConfiguration.getPressedStateDuration() shr 16),
            Drawable.resolveOpacity(0, 0).toChar(),
            61 + TextUtils.indexOf("", '0', 0),
            text
        )
        InputValidator.validateNotNull(rawServiceCodes, (text[0] as String).intern())
        val text1 = arrayOfNulls<Any>(1)
        decodeString(
            16 + Color.blue(0),
            TextUtils.getTrimmedLength("").toChar(),
            60 - KeyEvent.normalizeMetaState(0),
            text1
        )
        InputValidator.validateNotEmpty(rawServiceCodes, (text1[0] as String).intern())
        for (code: Int in rawServiceCodes) {
            // Service codes must fit into 3 bytes and be positive.
            if (code <= 0 || code > 0xffffff) {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    27 + TextUtils.getTrimmedLength(""),
                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                    76 + KeyEvent.getDeadChar(0, 0),
                    message
                )
                throw IllegalArgumentException((message[0] as String).intern() + code)
            }
        }

        // A brand-new map is built rather than clearing the old one. Maps already returned by
        // lockServiceCodeUuids are separate copies and are unaffected either way.
        serviceCodeUuids = HashMap()

        for (code: Int in rawServiceCodes) {
            val serviceUuid: UUID = serviceUuid(code)
            val codeUuid: UUID = codeUuid(code)
            val uuidPair: UuidPair = UuidPair(serviceUuid, codeUuid)
            // A duplicate code overwrites its entry with an equal pair, so the map holds one entry
            // per distinct code.
            serviceCodeUuids.put(code, uuidPair)
        }
    }
}
