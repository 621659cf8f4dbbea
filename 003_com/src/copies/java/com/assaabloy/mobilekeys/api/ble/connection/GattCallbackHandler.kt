/*
 * Logs every Bluetooth GATT callback through one shared logger and turns failure statuses from
 * service discovery, characteristic and descriptor reads and writes, and MTU changes into a thrown
 * BleConnectionException. Each callback writes its trace entry first and only then calls logError,
 * so a failed event is always logged before the exception leaves the callback. Message text comes
 * from two decoders in the companion: decryptString runs a block cipher over int data, and
 * decodeString rebuilds characters from byte or short tables. Helper classes and methods are found
 * by reflection and cached in LookupTables.methodCache under fixed int keys. unwrapped rethrows
 * the cause of any failure in these calls.
 */
package com.assaabloy.mobilekeys.api.ble.connection

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.connection.error.BleConnectionException
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.runtime.cipher.DecodeState2
import com.runtime.cipher.TeaCipher
import java.lang.reflect.Method

/**
 * GATT callback that logs all events.
 *
 * Service discovery, characteristic and descriptor reads and writes and MTU changes throw
 * [BleConnectionException] when they report a failure status.
 */
open class GattCallbackHandler : BluetoothGattCallback() {

    /**
     * Only traces the new state and the status text; a failure status here is logged but never
     * thrown.
     */
    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        logger.trace(decryptString(intArrayOf(), 46 + signOf(Process.getElapsedCpuTime())).intern(), gatt,
            GattErrors.connectionStateToString(newState), GattErrors.gattConnectionStatusToMessage(status))
    }

    /**
     * Traces first, then hands the status to logError, which throws when discovery did not
     * succeed.
     */
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        logger.trace(decryptString(intArrayOf(), 59 - signOf(Process.getElapsedCpuTime())).intern(), gatt,
            GattErrors.gattStatusToMessage(status))
        // The second argument names the operation and is placed into the exception message that
        // logError builds.
        logError(status, decryptString(intArrayOf(), 21 + MotionEvent.axisFromString("")).intern())
    }

    /**
     * Same trace-then-check pattern as service discovery, with the characteristic also passed to
     * the logger.
     */
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        logger.trace(decryptString(intArrayOf(), 79 + TextUtils.indexOf("", "", 0, 0)).intern(), gatt, characteristic,
            GattErrors.gattStatusToMessage(status))
        // Throws BleConnectionException for any status other than GATT_SUCCESS, after the trace
        // above has been written.
        logError(status, decryptString(intArrayOf(), 20 + signOf(PointF.length(0.0f, 0.0f))).intern())
    }

    /**
     * Logs the written bytes as hex from characteristic.value rather than the characteristic
     * object itself.
     */
    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        logger.trace(decryptString(intArrayOf(), 80 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern(),
            gatt, HexUtils.toHex(characteristic.value), GattErrors.gattStatusToMessage(status))
        // decodeString takes a seed, a shift, a mask, a length index and a table index, and every
        // part of the result is derived from those five arguments.
        logError(status, decodeString(-1337848196 - signOf(SystemClock.currentThreadTimeMillis(), -1L),
            (1 - signOf(SystemClock.elapsedRealtime())).toShort(),
            (-94 + (Process.myTid() shr 22)).toByte(),
            -106 - MeasureSpec.getSize(0),
            -573884366 + Gravity.getAbsoluteGravity(0, 0)).intern())
    }

    /**
     * Notifications carry no status, so this callback only traces and never throws.
     */
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        logger.trace(decodeString(-1337848197 + (ViewConfiguration.getFadingEdgeLength() shr 16),
            (ViewConfiguration.getLongPressTimeout() shr 16).toShort(),
            (-14 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte(),
            -106 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            -573884345 + (Process.myPid() shr 22)).intern(), gatt, characteristic)
    }

    /**
     * Descriptor reads follow the same pattern: trace, then throw on a failure status.
     */
    override fun onDescriptorRead(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        logger.trace(decryptString(intArrayOf(), 72 + TextUtils.lastIndexOf("", '0', 0, 0)).intern(), gatt, descriptor,
            GattErrors.gattStatusToMessage(status))
        // Operation name for the error message, built by decodeString from its five arguments.
        logError(status, decodeString(-1337848197 + TextUtils.indexOf("", ""),
            (-16777216 - Color.rgb(0, 0, 0)).toShort(),
            (3 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
            -106 - ExpandableListView.getPackedPositionGroup(0L),
            -573884275 - signOf(Process.getElapsedCpuTime())).intern())
    }

    /**
     * Traces the descriptor write with its status text before the failure check below.
     */
    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        logger.trace(decodeString(-1337848197 - (ViewConfiguration.getFadingEdgeLength() shr 16),
            MeasureSpec.getMode(0).toShort(),
            (93 + (ViewConfiguration.getWindowTouchSlop() shr 8)).toByte(),
            -105 + TextUtils.lastIndexOf("", '0'),
            -590661476 - Color.rgb(0, 0, 0)).intern(), gatt, descriptor, GattErrors.gattStatusToMessage(status))
        // Throws when the descriptor write did not succeed.
        logError(status, decryptString(intArrayOf(), 17 - Color.argb(0, 0, 0, 0)).intern())
    }

    /**
     * Only traces; a failed reliable write is logged but does not throw.
     */
    override fun onReliableWriteCompleted(gatt: BluetoothGatt, status: Int) {
        logger.trace(decodeString(-1337848198 - KeyEvent.getModifierMetaStateMask().toByte(),
            ExpandableListView.getPackedPositionType(0L).toShort(),
            (38 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
            -107 + signOf(ViewConfiguration.getScrollFriction()),
            -573884188 + Color.blue(0)).intern(), gatt, GattErrors.gattStatusToMessage(status))
    }

    /**
     * Only traces the RSSI and status text; it never throws.
     */
    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        logger.trace(decryptString(intArrayOf(), 65 + Color.red(0)).intern(), gatt, rssi,
            GattErrors.gattStatusToMessage(status))
    }

    /**
     * Traces the new MTU, then throws on a failure status through logError.
     */
    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        logger.trace(decryptString(intArrayOf(), 60 - MeasureSpec.makeMeasureSpec(0, 0)).intern(), gatt, mtu,
            GattErrors.gattStatusToMessage(status))
        // Operation name for the error message, built by decodeString.
        logError(status, decodeString(-1337848197 + View.resolveSize(0, 0),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toShort(),
            (108 - signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0))).toByte(),
            -106 + Color.red(0),
            -573884126 + Drawable.resolveOpacity(0, 0)).intern())
    }

    /**
     * Shared state for every handler instance: the decoding tables and keys, the logger, and the
     * helpers that decode message text.
     */
    companion object {

        /**
         * XORed with table entries and keys; only its low 32 bits affect an Int result and only
         * its low byte affects a Byte result.
         */
        private const val MASK = 0x31bdfb14a38c5724L

        /**
         * Read by decodeName; each entry is added to the running character value.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        /**
         * Passed through transformKeys to build the per-string round-key schedule in
         * decryptString.
         */
        private val blockKeys: IntArray? = intArrayOf()
        /**
         * Key for lookupIndex, and also XORed with MASK to offset table positions in decodeString.
         */
        private val indexKey = -2118610710
        /**
         * Key used with lookupIndex to find a string's length, and also XORed with MASK as a
         * length correction.
         */
        private val lengthKey = -1551083699
        /**
         * Forwarded to the reflective call that produces the first character in decodeString.
         */
        private val seedKey = -332290352
        /**
         * Read backwards by decodeString; each entry, after XOR with MASK, gives the step from one
         * character to the next.
         */
        private val byteTable: ByteArray? = byteArrayOf()
        /**
         * Read by decodeString only when the byte table is null.
         */
        private val shortTable: ShortArray? = null

        /**
         * Resolved once when the companion is initialised. The reflective static method is called
         * with GattCallbackHandler's class and its result is cast to Log4KeysLogger; if the call
         * fails, unwrapped rethrows the cause during initialisation.
         */
        private val logger: Log4KeysLogger = unwrapped {
            cachedMethod(1441232149) {
                (LookupTables.resolveClass(763 - signOf(ViewConfiguration.getZoomControlsTimeout()),
                    (20127 - signOf(ExpandableListView.getPackedPositionForChild(0, 0))).toChar(),
                    43 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>)
                    .getMethod("", Class::class.java)
            }.invoke(null, GattCallbackHandler::class.java) as Log4KeysLogger
        }

        /**
         * Does nothing on GATT_SUCCESS, so callers can pass every status without checking it
         * themselves.
         */
        private fun logError(status: Int, operation: String) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                // Logs the raw status and its text before throwing, so the error is recorded even
                // if the caller catches the exception.
                logger.error(decryptString(intArrayOf(), 58 + signOf(ViewConfiguration.getScrollFriction())).intern(),
                    status, GattErrors.gattStatusToMessage(status))
                // The message is decoded fragments around the operation name, the numeric status
                // and its text, in that order.
                val errorMessage = StringBuilder()
                    .append(decodeString(-1337848240 - signOf(ViewConfiguration.getGlobalActionKeyTimeout()),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                        (76 + TextUtils.lastIndexOf("", '0')).toByte(),
                        -106 + Color.blue(0),
                        -573884113 - signOf(ViewConfiguration.getZoomControlsTimeout())).intern())
                    .append(operation)
                    .append(decodeString(-1337848276 + TextUtils.getCapsMode("", 0, 0),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                        (-51 + View.resolveSizeAndState(0, 0, 0)).toByte(),
                        -106 - TextUtils.getOffsetAfter("", 0),
                        -573884101 - TextUtils.getCapsMode("", 0, 0)).intern())
                    .append(status)
                    .append(decodeString(-1337848265 - ExpandableListView.getPackedPositionChild(0L),
                        Color.red(0).toShort(),
                        (-4 + (ViewConfiguration.getScrollBarSize() shr 8)).toByte(),
                        -105 - signOf(ViewConfiguration.getScrollFriction()),
                        -573884065 - View.resolveSizeAndState(0, 0, 0)).intern())
                    .append(GattErrors.gattStatusToMessage(status))
                    .append(decryptString(intArrayOf(), 17 - TextUtils.lastIndexOf("", '0', 0, 0)).intern())
                    .toString()
                // Throwing here ends the calling callback; nothing after logError in the callbacks
                // runs on failure.
                throw BleConnectionException(errorMessage, false)
            }
        }

        /**
         * Returns -1, 0 or 1 by comparing value with pivot, for example signOf(3L, -1L) is 1 and
         * signOf(-2L, -1L) is -1.
         */
        private fun signOf(value: Long, pivot: Long = 0L): Int = if (value < pivot) -1 else if (value == pivot) 0 else 1

        /**
         * NaN is neither greater than nor equal to zero, so it yields -1.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same three-way result as the Float version, and NaN also yields -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /** Runs [block], rethrowing the cause of a failure (such as a reflective invocation error) when there is one. */
        private inline fun <T> unwrapped(block: () -> T): T =
            try {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so taking the cause exposes the real error.
                block()
            } catch (e: Throwable) {
                // An exception with no cause is rethrown as it is.
                throw e.cause ?: e
            }

        /** Returns the method cached under [key], resolving and caching it on first use. */
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            // A hit returns at once, so resolve runs only when no method is cached under key.
            val cached = LookupTables.methodCache.get(key)
            if (cached != null) {
                return cached as Method
            }
            // Resolving can throw, and in that case nothing is stored and the next call tries
            // again.
            val method = resolve()
            // Later calls with the same key return this Method regardless of the resolve lambda
            // they pass.
            LookupTables.methodCache.put(key, method)
            return method
        }

        /** Passes every entry of [keys] through the reflective key transform. */
        private fun transformKeys(keys: IntArray): IntArray {
            // Output has the same length as input and index i maps only from keys[i], so order is
            // kept.
            val result = IntArray(keys.size)
            for (index in keys.indices) {
                // Each key goes through the same cached static method, taking one int and
                // returning an int.
                result[index] = unwrapped {
                    cachedMethod(528568524) {
                        (LookupTables.resolveClass(947 - TextUtils.getCapsMode("", 0, 0),
                            MeasureSpec.getSize(0).toChar(),
                            17 - (ViewConfiguration.getFadingEdgeLength() shr 16)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType)
                    }.invoke(null, keys[index]) as Int
                }
            }
            // A fresh array is returned each time; blockKeys itself is never changed.
            return result
        }

        /**
         * Returns the int from a cached two-argument static method; decodeString treats -1 from a
         * length lookup as a signal to read the length from a table.
         */
        private fun lookupIndex(value: Int, key: Int): Int = unwrapped {
            cachedMethod(829697117) {
                (LookupTables.resolveClass(1015 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    (63233 + TextUtils.lastIndexOf("", '0')).toChar(),
                    18 + TextUtils.getOffsetBefore("", 0)) as Class<*>)
                    .getMethod(decodeName(-1, 1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            }.invoke(null, value, key) as Int
        }

        /** Decrypts a string stored two characters per int in [data] with a 16-round Feistel network. */
        private fun decryptString(data: IntArray, length: Int): String {
            // Holds the left and right halves and the block position for this call only, so calls
            // share no cipher state.
            val state = TeaCipher()
            val block = CharArray(4)
            val out = CharArray(data.size * 2)
            var keys = blockKeys
            if (keys != null) {
                keys = transformKeys(keys)
            }
            // The schedule needs at least 18 entries: 16 round keys plus two output whitening keys
            // at 16 and 17.
            val schedule = IntArray(keys!!.size)
            var source = blockKeys
            if (source != null) {
                source = transformKeys(source)
            }
            // Copies a second transformed key set into the schedule, so rounds use a fresh copy
            // and never touch blockKeys.
            System.arraycopy(source, 0, schedule, 0, schedule.size)
            state.position = 0
            // Each pass consumes two ints and emits four characters; data must have an even size
            // or data[position + 1] goes out of range.
            while (state.position < data.size) {
                // Each int is split into its high and low 16 bits, one character per half.
                block[0] = (data[state.position] shr 16).toChar()
                block[1] = data[state.position].toChar()
                block[2] = (data[state.position + 1] shr 16).toChar()
                block[3] = data[state.position + 1].toChar()
                // Halves are rebuilt as 32-bit ints from pairs of characters; for example
                // characters 1 and 2 give left = 65538.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Applied to the schedule before and after every block, so each block starts from
                // the same handling of the key order.
                TeaCipher.flipKeys(schedule)
                // Each round XORs the left half with its round key, mixes it, combines the result
                // reflectively with the state, then swaps halves.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = TeaCipher.mix(state.left)
                    val next = unwrapped {
                        cachedMethod(183925360) {
                            (LookupTables.resolveClass(1735 - TextUtils.getTrimmedLength(""),
                                (53800 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toChar(),
                                20 + (ViewConfiguration.getTouchSlop() shr 8)) as Class<*>)
                                .getMethod(decodeName(-1, 14, 0), Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                        }.invoke(null, state, mixed, state, state) as Int
                    }
                    // Standard Feistel swap: the old right half becomes the new left and the
                    // computed value becomes the new right.
                    state.left = state.right
                    state.right = next
                }
                // Undoes the swap from the last round before the final XORs.
                val swap = state.left
                state.left = state.right
                state.right = swap
                // Output whitening uses the two keys after the 16 round keys.
                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]
                // ushr keeps the high half unsigned so the character holds exactly the top 16
                // bits.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                // Brackets the block with the earlier call so the next block sees the schedule
                // handled the same way.
                TeaCipher.flipKeys(schedule)
                // Block position p fills out[2p] to out[2p + 3], so the output is twice the int
                // count.
                out[state.position * 2] = block[0]
                out[state.position * 2 + 1] = block[1]
                out[state.position * 2 + 2] = block[2]
                out[state.position * 2 + 3] = block[3]
                // Advances the cipher state to the next block.
                unwrapped {
                    cachedMethod(1907337408) {
                        (LookupTables.resolveClass(1423 + TextUtils.getCapsMode("", 0, 0),
                            (-1 + signOf(ViewConfiguration.getScrollFriction())).toChar(),
                            19 + KeyEvent.keyCodeFromString("")) as Class<*>)
                            .getMethod(decodeName(-1, 6, 0), Any::class.java, Any::class.java)
                    }.invoke(null, state, state)
                }
            }
            // Only the first length characters are returned, which drops padding from the last
            // block.
            return String(out, 0, length)
        }

        /** Decodes a string from the byte (or short) table, each character chained to the previous one. */
        private fun decodeString(seed: Int, shift: Short, mask: Byte, lengthIndex: Int, tableIndex: Int): String {
            // Tracks the read offset, the count, and the previous and current characters for the
            // chained decoding below.
            val state = DecodeState2()
            val builder = StringBuilder()
            // A length of -1 means the real length is stored in a table; fromTable then also
            // shifts the start offset by one.
            var length = lookupIndex(lengthIndex, lengthKey)
            // Kept as 0 or 1 so it can be added straight into the offset.
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                // The decoded copy only picks which branch below reads the length; the raw
                // byteTable is indexed in the else branch.
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        val value = table[index].toInt()
                        decoded[index] = unwrapped {
                            cachedMethod(1939487435) {
                                (LookupTables.resolveClass(1367 - signOf(PointF.length(0.0f, 0.0f)),
                                    (36843 + Gravity.getAbsoluteGravity(0, 0)).toChar(),
                                    19 + Color.green(0)) as Class<*>)
                                    .getMethod(decodeName(-1, 0, 0), Int::class.javaPrimitiveType)
                            }.invoke(null, value) as Byte
                        }
                    }
                    table = decoded
                }
                // The stored entry is XORed with MASK and a corrected lengthKey is added,
                // truncated to the table's element width.
                length = if (table == null) {
                    ((shortTable!![tableIndex + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                        (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                } else {
                    val raw = byteTable
                    ((raw!![lookupIndex(tableIndex, indexKey)].toLong() xor MASK).toInt().toByte() +
                        (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                }
            }
            // A length of zero or less returns an empty string without touching the tables.
            if (length > 0) {
                // The offset starts at the last entry of this string, since characters are read
                // backwards with offset--.
                state.offset = tableIndex + length - 2 + (indexKey.toLong() xor MASK).toInt() + fromTable
                // The reflective call sets state.current to the first character from seed and
                // seedKey and returns the builder, which then gets that character.
                val seeded = unwrapped {
                    cachedMethod(-932583381) {
                        (LookupTables.resolveClass(1971 - TextUtils.getCapsMode("", 0, 0),
                            (22888 - Color.green(0)).toChar(),
                            18 + signOf(SystemClock.elapsedRealtime())) as Class<*>)
                            .getMethod(decodeName(-1, 3, 0), Any::class.java, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Any::class.java)
                    }.invoke(null, state, seed, seedKey, builder)
                }
                (seeded as StringBuilder).append(state.current)
                // Each later character is the previous one plus a decoded step, so the chain
                // starts from this one.
                state.previous = state.current
                var table = byteTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (index in table.indices) {
                        decoded[index] = (table[index].toLong() xor MASK).toInt().toByte()
                    }
                    table = decoded
                }
                // Chooses the byte table when it exists, otherwise the short table, for the whole
                // string.
                val useBytes = if (table != null) 1 else 0
                state.count = 1
                // count starts at 1 because the first character is already appended, so the loop
                // adds length minus one more.
                while (state.count < length) {
                    if (useBytes != 0) {
                        // Entries are read from high to low index; the decrement happens after the
                        // read.
                        val value = (byteTable!![state.offset--].toLong() xor MASK).toInt().toByte()
                        // Step is ((entry + shift) xor mask) added to the previous code; for
                        // example previous 100 with step 3 gives 103.
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        // Same chaining with 16-bit table entries and 16-bit truncation of the
                        // sum.
                        val value = (shortTable!![state.offset--].toLong() xor MASK).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Returns the first character followed by every chained one, length characters in all
            // when length is positive.
            return builder.toString()
        }

        /** Decodes a reflective member name from the name table. */
        private fun decodeName(seed: Int, start: Int, count: Int): String {
            // Each name is a running sum: the first byte comes from start and each following byte
            // adds one table entry.
            val table = nameTable
            // The table is read from seed + 5 onwards, because index is advanced before each read.
            var index = seed + 4
            var value = 111 - start
            // The name has 4 * count + 1 bytes, so a count of 0 gives one character whose code is
            // 111 minus start.
            val lastPosition = 4 * count
            val out = ByteArray(lastPosition + 1)
            var position = 0
            // With no table the seed-derived index is added into the first value.
            if (table == null) {
                value += index
            }
            // Writes the current value, then returns once the last position is filled or adds the
            // next table entry and moves on.
            while (true) {
                out[position] = value.toByte()
                index++
                if (position == lastPosition) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Byte values are added signed, so negative entries lower the next character code;
                // bytes map one-to-one to characters in ISO-8859-1.
                value += table!![index]
                position++
            }
        }
    }
}
