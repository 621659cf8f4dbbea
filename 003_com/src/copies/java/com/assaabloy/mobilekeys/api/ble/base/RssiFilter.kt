/*
 * Examines one cached scan entry at a time and decides, by comparing its RSSI with a fixed
 * threshold, whether to report it. Entries whose RSSI is below the threshold are logged, reported
 * to the scanner's listener as found devices and answered with true; connectable ones also count
 * down the scanner's connectable total and fire a completion callback once that total is used up.
 * Log text comes from the companion's decoding helpers, which resolve static methods by reflection
 * on first use and cache them in LookupTables.methodCache under fixed keys, so later calls skip
 * the lookup.
 */
package com.assaabloy.mobilekeys.api.ble.base

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.base.callback.DeviceCallback
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.runtime.text.DecodeState
import java.lang.reflect.Method

internal class RssiFilter(private val threshold: Long, private val scanner: ScanResultCache) : Function1<Map.Entry<*, *>, Boolean> {
    companion object {
        /**
         * Key characters that decodeString maps through derivedKey before indexing; when null no
         * mapping is done, and the later key!! access fails.
         */
        private var keyChars: CharArray? = charArrayOf()
        /**
         * Argument passed to the method resolved in secretNumber; its result is the offset
         * subtracted from each decoded character.
         */
        private var keySeed = 76837850

        // Decode from the characters of the encoded string
        private var reveres = true

        // Decode from the bytes of the encoded string
        private var reverse = true

        // Byte table used to build the names of the lookup methods
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var tableSeed = 206

        // Maps every key character through the resolved lookup method
        private fun derivedKey(source: CharArray): CharArray {
            // Output keeps the source's length, so each key position maps one to one.
            val mapped = CharArray(source.size)
            for (index in source.indices) {
                val value = try {
                    // The first call resolves and stores the method, and later characters reuse
                    // the cached entry.
                    val method = LookupTables.methodCache[1285825441] ?: run {
                        val owner = LookupTables.classFor(
                            1518 + (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            (1 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                            18 - TextUtils.lastIndexOf("", '0')
                        ) as Class<*>
                        // The same nameSeed, taken from table byte 1 plus one, is used by all
                        // three lookups; only the offset argument differs, here the table size.
                        val nameSeed = (encodedBytes!![1] + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        data_decode1(nameSeed.toInt(), nameSeed.toShort(), encodedBytes!!.size.toByte().toShort(), name)
                        // The resolved method must be static and take a primitive int, because it
                        // is invoked with a null receiver.
                        val resolved = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[1285825441] = resolved
                        resolved
                    }
                    (method as Method).invoke(null, source[index].code) as Char
                } catch (e: Throwable) {
                    // Reflective failures arrive wrapped, so the underlying cause is rethrown when
                    // present.
                    throw e.cause ?: e
                }
                mapped[index] = value
            }
            return mapped
        }

        // Resolves the value subtracted from every decoded character
        private fun secretNumber(): Int {
            return try {
                // Same cache-then-resolve pattern as derivedKey, under its own key.
                val method = LookupTables.methodCache[363323509] ?: run {
                    val owner = LookupTables.classFor(
                        1971 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (22888 + View.resolveSizeAndState(0, 0, 0)).toChar(),
                        19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    ) as Class<*>
                    val nameSeed = (encodedBytes!![1] + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    data_decode1(nameSeed.toInt(), nameSeed.toShort(), (nameSeed.toInt() or 7).toByte().toShort(), name)
                    val resolved = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.methodCache[363323509] = resolved
                    resolved
                }
                (method as Method).invoke(null, keySeed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string into result[0]
        private fun decodeString(keyIndices: IntArray?, seed: Int, mode: String?, input: String?, result: Array<Any?>) {
            val inputBytes: ByteArray? = (input as java.lang.String?)?.getBytes("")
            val inputChars: CharArray? = mode?.toCharArray()
            val state = DecodeState()
            // The key is derived again on every call, not cached.
            var key = keyChars
            if (key != null) {
                key = derivedKey(key)
            }
            val secret = secretNumber()
            // The branch is chosen by flag, checked in this order: reverse reads the input's
            // bytes, reveres reads its characters, and only when both are false are the keyIndices
            // used; both flags start true, so the byte branch runs unless reverse is changed.
            if (reverse) {
                val bytes = inputBytes!!
                state.length = bytes.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read from the end: for length 3, output 0 takes input 2 and output
                    // 2 takes input 0. Each value, offset by seed, indexes the key, and the secret
                    // is subtracted from that key character.
                    output[state.index] = (key!![bytes[state.length - 1 - state.index] + seed].code - secret).toChar()
                    // The resolved method advances the state
                    try {
                        val method = LookupTables.methodCache[1608018732] ?: run {
                            val owner = LookupTables.classFor(
                                1774 - Color.green(0),
                                (29454 - KeyEvent.normalizeMetaState(0)).toChar(),
                                20 - View.combineMeasuredStates(0, 0)
                            ) as Class<*>
                            val nameSeed = (encodedBytes!![1] + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            data_decode1(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort(), name)
                            val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache[1608018732] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
                return
            }
            if (reveres) {
                val chars = inputChars!!
                state.length = chars.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Same as the byte branch, but the seed is subtracted from the character code
                    // rather than added.
                    output[state.index] = (key!![chars[state.length - 1 - state.index].code - seed].code - secret).toChar()
                    // The resolved method advances the state
                    try {
                        val method = LookupTables.methodCache[1608018732] ?: run {
                            val owner = LookupTables.classFor(
                                1774 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (29454 + (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                                19 - ImageFormat.getBitsPerPixel(0)
                            ) as Class<*>
                            val nameSeed = (encodedBytes!![1] + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            data_decode1(nameSeed.toInt(), nameSeed.toShort(), nameSeed.toShort(), name)
                            val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache[1608018732] = resolved
                            resolved
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
                return
            }
            val indices = keyIndices!!
            state.length = indices.size
            val output = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // Unlike the two branches above, this loop advances state.index itself.
                output[state.index] = (key!![indices[state.length - 1 - state.index] - seed].code - secret).toChar()
                state.index++
            }
            result[0] = String(output)
        }

        // Builds a name from the byte table into result[0]
        private fun data_decode1(seed: Int, count: Short, offset: Short, result: Array<Any?>) {
            // The first output byte is 120 minus offset, and each later byte adds the next table
            // entry to the byte before it.
            var current = 120 - offset
            // The index is pre-incremented before each read, so the first entry used is 4 -
            // 4·seed.
            var index = 3 - 4 * seed
            var last = 3 * count + 1
            var position = 0
            val table = encodedBytes
            // The output length is 3·count + 1; for count 1 that is four bytes, reading table
            // entries at 4 - 4·seed, 5 - 4·seed and 6 - 4·seed.
            val output = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var write: Boolean
            // With no table, the first pass skips the write and starts from previous = last and
            // delta = current, so the first byte becomes last plus (120 - offset).
            if (table == null) {
                previous = last
                delta = current
                write = false
            } else {
                write = true
            }
            while (true) {
                if (write) {
                    // toByte keeps only the low 8 bits, so sums wrap around.
                    output[position] = current.toByte()
                    if (position == last) {
                        // ISO-8859-1 turns each byte into one character of the same code.
                        result[0] = String(output, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    previous = current
                    delta = table!![index].toInt()
                    position++
                    write = false
                    continue
                }
                current = previous + delta
                write = true
            }
        }
    }

    private fun filterEntry(entry: Map.Entry<*, *>): Boolean {
        val result: Boolean
        // The entry's value must be a BaseDevice; any other value throws ClassCastException.
        val scanResult = entry.value as BaseDevice
        // Reports only when the RSSI is strictly below the threshold: with threshold -70, an RSSI
        // of -80 is reported and yields true, while -70 or -60 yields false.
        if (threshold > scanResult.scanRssiHolder.rssi) {
            val message = arrayOfNulls<Any>(1)
            decodeString(null, 126 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L), null, "", message)
            // The decoded message is interned and logged with the scan result.
            scanner.logger.debug((message[0] as String).intern(), scanResult)
            if (scanResult.advertisementPackage.flags.connectable) {
                // Only connectable advertisements count down the total; once it reaches zero the
                // check below keeps passing, so each further connectable entry fires the callback
                // again as the count goes negative.
                scanner.setConnectableCount(scanner.getConnectableCount() - 1)
                if (scanner.getConnectableCount() <= 0) {
                    val doneMessage = arrayOfNulls<Any>(1)
                    decodeString(null, 127 + TextUtils.indexOf("", ""), null, "", doneMessage)
                    scanner.logger.debug((doneMessage[0] as String).intern())
                    (ScanResultCache.dispatch(arrayOf<Any?>(scanner), -806484649 * -729595401, 806484649 * -1905095792,
                        System.currentTimeMillis().toInt()) as DeviceCallback).onConnectableDevicesHandled()
                }
            }
            // Every reported entry reaches the listener, whether connectable or not.
            val device = scanner.wrapDevice(scanResult)
            scanner.getListener().onDeviceFound(device)
            result = true
        } else {
            result = false
        }
        return result
    }

    /**
     * Lets the filter act as a (Map.Entry) -> Boolean predicate; it only delegates to filterEntry.
     */
    override fun invoke(p1: Map.Entry<*, *>): Boolean = filterEntry(p1)

}
