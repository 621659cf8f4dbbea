/*
 * Receives Android GATT server callbacks and passes them to a GattServerSession. Most events are
 * posted to a Scheduler held through a weak reference, so the session runs on that scheduler's
 * thread rather than on the callback thread. Connection, MTU, descriptor-write,
 * characteristic-write and notification-sent events each post a static companion handler, which
 * calls the matching session method; service-added events go straight to the optional listener.
 * Write requests that ask for a response are answered at once by echoing the written bytes with
 * GATT_SUCCESS, which needs setGattServer to have been called first. Log text is built at run time
 * by the companion decode helpers, whose helper methods are looked up reflectively and cached in
 * LookupTables by integer key.
 */
package com.assaabloy.mobilekeys.api.ble.server

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.gatt.server.callbacks.GattServerSession
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.strings.cipher.IndexState
import com.strings.cipher.PairCipherState
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import java.util.Arrays

/**
 * The GattServerCallback of our application.
 */
internal class ServerEventCallback(
    looper: Scheduler,
    private val serviceHandler: GattServerSession,
    private val addedListener: ((status: Int, service: BluetoothGattService) -> Unit)?
) : GattCallbackBase() {

    // The logger factory is resolved reflectively and cached.
    private val logger: Log4KeysLogger = try {
        // The Method is read from the shared LookupTables.cache under a fixed key, so class
        // resolution and getMethod run only when no earlier lookup has stored it.
        val cached = LookupTables.cache.get(1441232149)
        val factory = if (cached != null) {
            cached
        } else {
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            // The third resolveClass argument subtracts the sign of elapsedRealtimeNanos compared
            // with zero from 44, giving 43 for any positive reading.
            val method = (LookupTables.resolveClass(
                762 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                (20128 + Color.green(0)).toChar(),
                44 - elapsedRealtimeNanos.compareTo(0L)
            ) as Class<*>).getMethod("", Class::class.java)
            // The resolved Method is stored under the same key so later instances skip the
            // reflective lookup.
            LookupTables.cache.put(1441232149, method)
            method
        }
        (factory as Method).invoke(null, ServerEventCallback::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Reflection wraps an exception thrown by the invoked method in InvocationTargetException;
        // rethrowing its cause lets the original error escape construction, and any other failure
        // is rethrown unchanged.
        throw e.cause ?: e
    }

    /**
     * Held weakly so this callback does not keep the scheduler alive; each posting handler returns
     * or skips its post once the scheduler has been collected.
     */
    private val looperRef = WeakReference(looper)

    /**
     * Null until setGattServer is called; sendResponse reads it and sends nothing while it is
     * null.
     */
    private var gattServer: BluetoothGattServer? = null

    /**
     * Sets gatt server object that is required when sending responses.
     */
    fun setGattServer(gattServer: BluetoothGattServer) {
        // Must be called before clients write with responseNeeded set, otherwise those writes are
        // logged but never answered.
        this.gattServer = gattServer
    }

    /**
     * Forwards only connect and disconnect transitions to the session, on the scheduler thread.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)

        val pitLooper = looperRef.get() ?: return
        // Only newState is handed on; status goes to the superclass but not to the handler, so a
        // failed connection reported as STATE_DISCONNECTED is handled as a plain disconnect.
        pitLooper.post { handleConnectionStateChange(newState, this, device) }
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        val pitLooper = looperRef.get() ?: return
        // The MTU is logged and forwarded on the scheduler thread, not on the callback thread.
        pitLooper.post { handleMtuChanged(this, mtu, device) }
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onDescriptorWriteRequest(
            device,
            requestId,
            descriptor,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )

        // Session calls happen only on an exact byte match with one of the two standard
        // notification values; any other value, such as an indication request, skips both branches
        // and reaches only the response step.
        when {
            Arrays.equals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, value) -> {
                // The sign of this value, as 1, 0 or -1, is subtracted from 127 to form the offset
                // given to decodeIndexed.
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val decoded = arrayOfNulls<Any>(1)
                // decodeIndexed stores its result in decoded[0], and the cast below expects a
                // String there.
                decodeIndexed(
                    null,
                    127 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                    null,
                    "",
                    decoded
                )
                // The decoded prefix is followed by the device's string form; logging happens on
                // the callback thread before the session hears of the subscription.
                logger.debug((decoded[0] as String).intern() + device)
                // handleNotificationEnabled reports both the descriptor write and a subscribe
                // request for this device.
                looperRef.get()?.post { handleNotificationEnabled(this, device, descriptor) }
            }
            Arrays.equals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE, value) -> {
                val decoded = arrayOfNulls<Any>(1)
                decodeIndexed(
                    null,
                    127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    null,
                    "",
                    decoded
                )
                logger.debug((decoded[0] as String).intern() + device)
                // A disable request reaches the session only as onUnsubscribe; the descriptor
                // itself is not passed.
                looperRef.get()?.post { handleNotificationDisabled(this, device) }
            }
        }

        // Runs for every descriptor write, matched or not; the descriptor's stored value is set to
        // the written bytes before those bytes are echoed back.
        if (responseNeeded) {
            descriptor.value = value
            sendResponse(device, requestId, value)
        }
    }

    /**
     * Hands every characteristic write to the session and, if asked, acknowledges it straight
     * away.
     */
    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onCharacteristicWriteRequest(
            device,
            requestId,
            characteristic,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )

        // The write is posted to the session while the response below is sent at once, so the
        // client can get its acknowledgement before onWriteRequest runs; the posted task and the
        // response share the same value array.
        looperRef.get()?.post { handleCharacteristicWrite(this, device, value) }

        if (responseNeeded) {
            sendResponse(device, requestId, value)
        }
    }

    /**
     * Sends a success response that echoes value; all write handlers reply through here.
     */
    private fun sendResponse(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        // Read once into a local so that the null check and the send act on the same reference.
        val currentGattServer = gattServer
        // The sign of the minimum volume, as 1, 0 or -1, is added to 16 to give the length
        // decodePairs produces.
        val minVolume = AudioTrack.getMinVolume()
        val decoded = arrayOfNulls<Any>(1)
        decodePairs(
            (46 + MotionEvent.axisFromString("")).toByte(),
            16 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            "",
            decoded
        )
        // The log line is written even when no server is set and the response is then dropped.
        logger.debug((decoded[0] as String).intern())
        currentGattServer ?: return
        // Always reports GATT_SUCCESS with offset 0 and the received bytes, whatever the request's
        // offset or preparedWrite flag.
        currentGattServer.sendResponse(
            device,
            requestId,
            BluetoothGatt.GATT_SUCCESS,
            0,
            value
        )
    }


    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)

        // status is carried into the posted task so handleNotificationSent can choose between
        // retrying the session and logging.
        looperRef.get()?.post { handleNotificationSent(status, this, device) }
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        super.onServiceAdded(status, service)
        // Called directly on the callback thread, not posted to the scheduler, and skipped when no
        // listener was given.
        addedListener?.invoke(status, service)
    }

    companion object {

        /**
         * Delta bytes read by decodeName; its size, narrowed to a byte, is also the seed
         * decodePairs passes to decodeName.
         */
        private val encodedNames: ByteArray = byteArrayOf()

        /**
         * Source characters for decodeIndexed; each call maps them one by one through a reflected
         * method, and the mapped copy serves as the lookup table while this array stays unchanged.
         */
        private val indexAlphabet: CharArray? = charArrayOf()

        /**
         * Passed to a reflected method whose Int result is subtracted from every character
         * decodeIndexed looks up.
         */
        private val indexShift = 76837651

        /**
         * Together with useBytes, selects which input decodeIndexed reads; useBytes is tested
         * first.
         */
        private val useChars = true

        private val useBytes = true

        /**
         * Source characters for the decodePairs grid, mapped on each call the same way as
         * indexAlphabet.
         */
        private val pairAlphabet: CharArray? = charArrayOf()

        /**
         * Passed through the same mapping method as pairAlphabet; the code of the mapped character
         * is the side length of the square grid.
         */
        private val gridSeed = '\u7626'

        @JvmStatic
        private fun handleConnectionStateChange(state: Int, callback: ServerEventCallback, bluetoothDevice: BluetoothDevice) {
            // STATE_CONNECTING and STATE_DISCONNECTING fall into the no-op branch, so the session
            // sees only completed transitions.
            when (state) {
                BluetoothProfile.STATE_DISCONNECTED -> callback.serviceHandler.onDeviceDisconnected(bluetoothDevice)
                BluetoothProfile.STATE_CONNECTED -> callback.serviceHandler.onDeviceConnected(bluetoothDevice)
                else ->                 //no-op
                    Unit
            }
        }

        @JvmStatic
        private fun handleMtuChanged(callback: ServerEventCallback, newMtu: Int, device: BluetoothDevice) {
            // The sign of the maximum volume, as 1, 0 or -1, is subtracted from 118 to form the
            // shift byte.
            val maxVolume = AudioTrack.getMaxVolume()
            val decoded = arrayOfNulls<Any>(1)
            decodePairs(
                (118 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte(),
                21 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                "",
                decoded
            )
            // The new MTU is appended to the decoded prefix and logged before the session is told.
            callback.logger.debug((decoded[0] as String).intern() + newMtu)
            // Runs on the scheduler thread because onMtuChanged posts this handler.
            callback.serviceHandler.onMtuChanged(device, newMtu)
        }

        @JvmStatic
        private fun handleNotificationEnabled(
            callback: ServerEventCallback,
            bluetoothDevice: BluetoothDevice,
            descriptor: BluetoothGattDescriptor
        ) {
            // The descriptor write is reported before the subscribe request, so the session can
            // record the descriptor before it acts on the subscription.
            callback.serviceHandler.onDescriptorWrite(bluetoothDevice, descriptor)
            callback.serviceHandler.onDeviceSubscribeRequest(bluetoothDevice)
        }

        @JvmStatic
        private fun handleNotificationDisabled(callback: ServerEventCallback, bluetoothDevice: BluetoothDevice) {
            // Only the device is passed; the session is not told which descriptor was written.
            callback.serviceHandler.onUnsubscribe(bluetoothDevice)
        }

        @JvmStatic
        private fun handleCharacteristicWrite(
            callback: ServerEventCallback,
            bluetoothDevice: BluetoothDevice,
            value: ByteArray
        ) {
            // The session receives the raw bytes; the offset and preparedWrite flag are not passed
            // on.
            callback.serviceHandler.onWriteRequest(bluetoothDevice, value)
        }

        @JvmStatic
        private fun handleNotificationSent(status: Int, callback: ServerEventCallback, bluetoothDevice: BluetoothDevice) {
            // On success the session gets another onDeviceSubscribeRequest, the same call that
            // follows a notification enable; on failure only a log entry is written.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                callback.serviceHandler.onDeviceSubscribeRequest(bluetoothDevice)
            } else {
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val decoded = arrayOfNulls<Any>(1)
                decodePairs(
                    (23 + currentThreadTimeMillis.compareTo(-1L)).toByte(),
                    40 - globalActionKeyTimeout.compareTo(0L),
                    "",
                    decoded
                )
                // The status is given to the logger as a separate argument, not appended to the
                // text.
                callback.logger.debug((decoded[0] as String).intern(), status)
            }
        }

        // Decodes a string encrypted as character pairs over a square grid; the result goes to result[0].
        @JvmStatic
        private fun decodePairs(shift: Byte, length: Int, encoded: String?, result: Array<Any?>) {
            // encodedChars is dereferenced with !! whenever length is at least 1, so encoded must
            // then be non-null and hold at least length characters.
            val encodedChars = encoded?.toCharArray()
            val state = PairCipherState()
            // The mapping below builds a new array on every call; pairAlphabet itself is never
            // overwritten.
            var alphabet = pairAlphabet
            if (alphabet != null) {
                val source = alphabet
                val mapped = CharArray(source.size)
                for (position in source.indices) {
                    val character = try {
                        // This cache key is shared with the gridSize lookup below, so whichever
                        // lookup runs first stores the Method and the other reuses it.
                        val cached = LookupTables.cache.get(-319639783)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (LookupTables.resolveClass(
                                964 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (26499 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                17 - Color.argb(0, 0, 0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            LookupTables.cache.put(-319639783, found)
                            found
                        }
                        (method as Method).invoke(null, source[position].code) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper so the invoked method's own exception
                        // propagates.
                        throw e.cause ?: e
                    }
                    mapped[position] = character
                }
                // From here on, grid positions index the mapped copy.
                alphabet = mapped
            }
            val grid = alphabet
            var count = length
            // gridSize is a Char whose code is the grid's side length; every position below is row
            // * side + column.
            val gridSize = try {
                // Same key as the alphabet mapping above, so both lookups resolve to one cached
                // Method.
                val cached = LookupTables.cache.get(-319639783)
                val method = if (cached != null) {
                    cached
                } else {
                    val classIndex = 965 + TextUtils.indexOf("", '0', 0)
                    val classKey = (26499 + (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val found = (LookupTables.resolveClass(
                        classIndex,
                        classKey,
                        18 - elapsedRealtimeNanos.compareTo(0L)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    LookupTables.cache.put(-319639783, found)
                    found
                }
                (method as Method).invoke(null, gridSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output length comes from the length argument, not from the length of encoded.
            val output = CharArray(count)
            // An odd trailing character is only shifted.
            if (count % 2 != 0) {
                // Example: length 7 gives count 6; output[6] becomes encoded[6] minus shift, and
                // the pair loop covers indices 0 to 5.
                count--
                output[count] = (encodedChars!![count].code - shift).toChar()
            }
            // Pairs are read two characters at a time, from state.index and state.index + 1.
            if (count > 1) {
                state.index = 0
                while (state.index < count) {
                    state.first = encodedChars!![state.index]
                    state.second = encodedChars[state.index + 1]
                    // Two equal characters cannot form a grid pair, so each one is only shifted.
                    if (state.first == state.second) {
                        output[state.index] = (state.first.code - shift).toChar()
                        output[state.index + 1] = (state.second.code - shift).toChar()
                    } else {
                        // The row and column fields used below are not assigned in this method
                        // before this call, so they come from what the reflected call stores in
                        // the shared state object; its Int result selects the case.
                        val pairResult = try {
                            val arguments = arrayOf<Any?>(
                                state, state, gridSize.code, state, state, gridSize.code, state,
                                state, gridSize.code, state, state, gridSize.code, state
                            )
                            val cached = LookupTables.cache.get(302016967)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val owner = LookupTables.resolveClass(
                                    1990 + (android.os.Process.myTid() shr 22),
                                    (51825 + (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                    20 + View.getDefaultSize(0, 0)
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                // The method name is decoded with encodedNames.size, narrowed to a
                                // byte, as the seed.
                                decodeName(0, 0, encodedNames.size.toByte().toShort(), name)
                                val found = owner.getMethod(
                                    name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                                LookupTables.cache.put(302016967, found)
                                found
                            }
                            (method as Method).invoke(null, *arguments) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // Three cases follow: the result equals secondColumn, both characters
                        // share a row, or neither holds.
                        if (pairResult == state.secondColumn) {
                            // In this case the first position comes from another reflected call,
                            // while the second is computed directly from row and column.
                            val firstPosition = try {
                                val arguments = arrayOf<Any?>(
                                    state, state, gridSize.code, gridSize.code, state, state,
                                    gridSize.code, gridSize.code, state, gridSize.code, state
                                )
                                val cached = LookupTables.cache.get(-1885041685)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val complexToFloat = TypedValue.complexToFloat(0)
                                    val found = (LookupTables.resolveClass(
                                        913 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                        (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                        18 + TextUtils.indexOf("", '0')
                                    ) as Class<*>).getMethod(
                                        "", Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    LookupTables.cache.put(-1885041685, found)
                                    found
                                }
                                (method as Method).invoke(null, *arguments) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // Example: side 5, row 3, column 2 gives position 17.
                            val secondPosition = state.secondRow * gridSize.code + state.secondColumn
                            output[state.index] = grid!![firstPosition]
                            output[state.index + 1] = grid[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Moves each column one step left with wraparound; adding side - 1
                            // instead of subtracting 1 keeps the value non-negative, so column 0
                            // with side 5 becomes 4.
                            state.firstColumn = (state.firstColumn + gridSize.code - 1) % gridSize.code
                            state.secondColumn = (state.secondColumn + gridSize.code - 1) % gridSize.code
                            val firstPosition = state.firstRow * gridSize.code + state.firstColumn
                            val secondPosition = state.secondRow * gridSize.code + state.secondColumn
                            output[state.index] = grid!![firstPosition]
                            output[state.index + 1] = grid[secondPosition]
                        } else {
                            // Each character takes the other's column and keeps its own row; with
                            // side 5, first (1,0) and second (3,4) give positions 9 and 15.
                            val firstPosition = state.firstRow * gridSize.code + state.secondColumn
                            val secondPosition = state.secondRow * gridSize.code + state.firstColumn
                            output[state.index] = grid!![firstPosition]
                            output[state.index + 1] = grid[secondPosition]
                        }
                    }
                    // Advances to the next pair; an odd trailing character was already handled
                    // before the loop.
                    state.index += 2
                }
            }
            for (position in output.indices) {
                // Every output character is XORed with 0x359a as the last step, including shifted
                // equal pairs and the odd trailing character.
                output[position] = (output[position].code xor 0x359a).toChar()
            }
            // The result is handed back through result[0] instead of a return value.
            result[0] = String(output)
        }

        // Decodes a reflected method name from encodedNames; the result goes to result[0].
        @JvmStatic
        private fun decodeName(halfLength: Byte, offset: Short, seed: Short, result: Array<Any?>) {
            // Builds 2 * halfLength + 1 bytes: the first is seed + 113, and each later byte is the
            // previous one plus the next byte of encodedNames, starting at index 4 - 2 * offset.
            var value = seed.toInt()
            var position = 3 - 2 * offset
            var index = 0
            // Example: halfLength 1 and offset 0 give three bytes, namely seed + 113, that plus
            // data[4], and then that plus data[5].
            value += 113
            val data: ByteArray? = encodedNames
            var last = 2 * halfLength
            last++
            val output = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var ready: Boolean
            if (data == null) {
                previous = last
                delta = position
                ready = false
            } else {
                ready = true
            }
            while (true) {
                if (ready) {
                    // toByte keeps only the low 8 bits of the running sum, so values outside -128
                    // to 127 wrap around.
                    output[index] = value.toByte()
                    if (index == last) {
                        // ISO_8859_1 maps each byte to exactly one char, so the string has exactly
                        // last + 1 characters.
                        result[0] = String(output, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    // position moves forward one byte before each delta is read, so the first
                    // delta comes from index 4 - 2 * offset.
                    position++
                    delta = data!![position].toInt()
                    index++
                    ready = false
                    continue
                }
                // The pending delta is applied here, and the top of the loop then stores the new
                // byte.
                value = previous + delta
                ready = true
            }
        }

        // Decodes a string given as reversed indices into indexAlphabet; the result goes to result[0].
        @JvmStatic
        private fun decodeIndexed(
            indices: IntArray?,
            offset: Int,
            encodedChars: String?,
            encodedBytes: String?,
            result: Array<Any?>
        ) {
            val bytes = encodedBytes?.toByteArray(charset(""))
            val chars = encodedChars?.toCharArray()
            val state = IndexState()
            // The table is built fresh on every call from indexAlphabet, through a reflected
            // single-argument method cached under its own key.
            var alphabet = indexAlphabet
            if (alphabet != null) {
                val source = alphabet
                val mapped = CharArray(source.size)
                var position = 0
                while (position < source.size) {
                    val character = try {
                        val cached = LookupTables.cache.get(1285825441)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val classIndex = 1519 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            val classKey = (1 + TextUtils.indexOf("", '0', 0)).toChar()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = LookupTables.resolveClass(
                                classIndex,
                                classKey,
                                19 + (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 3, name)
                            val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.cache.put(1285825441, found)
                            found
                        }
                        (method as Method).invoke(null, source[position].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[position] = character
                    position++
                }
                alphabet = mapped
            }
            val table = alphabet
            // The shift is obtained once per call and subtracted from every looked-up character.
            val shift = try {
                val cached = LookupTables.cache.get(363323509)
                val method = if (cached != null) {
                    cached
                } else {
                    val owner = LookupTables.resolveClass(
                        1971 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        (22888 - TextUtils.getTrimmedLength("")).toChar(),
                        16777235 + Color.rgb(0, 0, 0)
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.cache.put(363323509, found)
                    found
                }
                (method as Method).invoke(null, indexShift) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With useBytes set, the byte input is read and the method returns from inside this
            // branch.
            if (useBytes) {
                val source = bytes!!
                // The output length equals the number of encoded bytes.
                state.length = source.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // The input is read backwards: for length 3, output[0] uses source[2] and
                    // output[2] uses source[0]. Bytes are signed, so the table index ranges from
                    // offset - 128 to offset + 127.
                    output[state.index] = table!![source[state.length - 1 - state.index] + offset] - shift
                    // The loop body does not advance state.index; the reflected call receives the
                    // state object and is the only step here that can change it.
                    try {
                        val cached = LookupTables.cache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classIndex = 1775 + ExpandableListView.getPackedPositionChild(0L)
                            val classKey = (29454 + Color.red(0)).toChar()
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = LookupTables.resolveClass(
                                classIndex,
                                classKey,
                                19 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 7, name)
                            val found = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.cache.put(1608018732, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The decoded text is returned through result[0], which callers cast to String.
                result[0] = String(output)
                return
            }
            if (useChars) {
                val source = chars!!
                state.length = source.size
                val output = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    output[state.index] = table!![source[state.length - 1 - state.index].code - offset] - shift
                    try {
                        val cached = LookupTables.cache.get(1608018732)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = LookupTables.resolveClass(
                                1774 - packedPositionForGroup.compareTo(0L),
                                (29454 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                                19 - TextUtils.indexOf("", '0')
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 7, name)
                            val found = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            LookupTables.cache.put(1608018732, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(output)
                return
            }
            val source = indices!!
            state.length = source.size
            val output = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                output[state.index] = table!![source[state.length - 1 - state.index] - offset] - shift
                state.index++
            }
            result[0] = String(output)
        }
    }
}
