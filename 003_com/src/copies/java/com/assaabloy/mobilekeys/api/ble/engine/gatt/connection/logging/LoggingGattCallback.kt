/*
 * Connects to a device over GATT and drives two session steps, MTU negotiation and
 * connection-priority requests, logging each through a Log4KeysLogger that is obtained
 * reflectively when an instance is built. Before each platform request, the session state on the
 * transport is updated through setMtu. Log text comes from the companion's decrypt, which combines
 * a shared key table, a reflectively transformed seed and an encoded input, and which relies on
 * decodeName to build the names of the methods it looks up. Resolved methods are cached in
 * LookupTables.methodCache under fixed integer keys, so later calls reuse the first lookup.
 */
package com.assaabloy.mobilekeys.api.ble.engine.gatt.connection.logging

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.runtime.decoder.DecodeState
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.engine.config.BleConfig
import com.assaabloy.mobilekeys.api.ble.connection.ConnectionConfig
import com.assaabloy.mobilekeys.api.ble.connection.GattCallbackHandler
import com.assaabloy.mobilekeys.api.ble.gatt.client.BleGattConnector
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import java.lang.reflect.Method
import java.nio.charset.Charset

/**
 * The class is open so that GattConnection can extend it, but the MTU, priority and session-state
 * methods are final, so subclasses can change only how connectGatt is called.
 */
open class LoggingGattCallback(
    applicationContext: Context,
    lockBackground: Scheduler,
    characteristicUuids: Map<Int, UuidPair>,
    connectionConfig: ConnectionConfig,
    config: BleConfig,
    callback: BleConfig.ConnectionListener
) : BleGattConnector(
    applicationContext,
    lockBackground,
    characteristicUuids,
    connectionConfig,
    config,
    callback
) {
    // The logger factory is resolved reflectively and cached in LookupTables
    private val logger: Log4KeysLogger = try {
        // Each instance gets its logger by invoking a static factory method that takes one Class
        // argument, and this class is the argument passed.
        val ownClass: Class<*> = LoggingGattCallback::class.java
        val arguments = arrayOf<Any?>(ownClass)
        // A Method already cached under this key skips class resolution; otherwise the method is
        // resolved and stored so that later instances reuse it.
        val cached = LookupTables.methodCache.get(1441232149)
        val factory: Any
        if (cached != null) {
            factory = cached
        } else {
            val method = (LookupTables.resolveClass(
                762 + View.resolveSize(0, 0),
                (20128 + View.MeasureSpec.getMode(0)).toChar(),
                43 + View.MeasureSpec.makeMeasureSpec(0, 0)
            ) as Class<*>).getMethod("", Class::class.java)
            LookupTables.methodCache.put(1441232149, method)
            factory = method
        }
        (factory as Method).invoke(null, *arguments) as Log4KeysLogger
    } catch (error: Throwable) {
        // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to surface
        // the original error; an exception with no cause is rethrown as is.
        throw error.cause ?: error
    }

    /**
     * Uses the three-argument connectGatt overload, so no transport or PHY flags are passed,
     * unlike the subclasses; the handler must be a BluetoothGattCallback or the cast throws.
     */
    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackHandler): BluetoothGatt? {
        return device.connectGatt(
            appContext,
            connectionConfig.autoConnect(),
            callback as BluetoothGattCallback
        )
    }

    /**
     * Returns false without logging or changing the session state when the config disables MTU
     * negotiation. Otherwise the result only says whether the platform accepted the request to
     * start negotiation, not whether negotiation finished.
     */
    final override fun isServiceReady(gatt: BluetoothGatt): Boolean {
        if (!connectionConfig.shouldNegotiateMtu()) {
            return false
        }
        // decrypt writes the log text into this one-element array, and the text is interned before
        // being logged together with the requested MTU value.
        val message = arrayOfNulls<Any>(1)
        decrypt(null, 127 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null, "", message)
        logger.debug((message[0] as String).intern(), 517)
        // The session state changes before requestMtu is called, so it changes even when the
        // request is rejected and the method returns false.
        setMtu(SessionState.REQUESTING_MTU_UPDATE)
        return gatt.requestMtu(517)
    }

    final override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        // -1 acts as a no-op value: nothing is logged, the state is not changed and no request is
        // made.
        if (priority == -1) {
            return // nothing to do
        }
        // The offset handed to decrypt is 128 plus the sign of this packed position, which is -1,
        // 0 or 1.
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val message = arrayOfNulls<Any>(1)
        decrypt(
            null,
            128 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
            null,
            "",
            message
        )
        logger.debug(
            (message[0] as String).intern(),
            GattErrors.connectionPriorityToString(priority)
        )
        // As on the MTU path, the state is set first, and the boolean from
        // requestConnectionPriority is discarded, so a rejected request still leaves the state at
        // REQUEST_CONNECTION_PRIORITY.
        setMtu(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }

    /**
     * Whatever the parameter name suggests, the value goes to the transport as a session state;
     * when getTransport returns null, the call does nothing.
     */
    final override fun setMtu(mtu: Int) {
        getTransport()?.setSessionState(mtu)
    }

    companion object {
        /**
         * This state is shared by every decrypt call: keyTable is the source alphabet, keySeed
         * seeds the per-call key, and nameBytes holds the deltas that decodeName adds.
         */
        private var keyTable: CharArray? = charArrayOf()
        private var keySeed: Int = 76837698
        /**
         * useBytes is checked first, so the chars path runs only when useBytes is false, and the
         * int-codes path runs only when both flags are false.
         */
        private var useChars: Boolean = true
        private var useBytes: Boolean = true
        private var nameBytes: ByteArray? = byteArrayOf()

        // Rebuilds a protected string from the key table; the result is stored in out[0]
        private fun decrypt(codes: IntArray?, offset: Int, chars: String?, encoded: String?, out: Array<Any?>) {
            // Both optional inputs are converted up front, although each of the three decoding
            // paths reads at most one of them.
            var encodedBytes: ByteArray? = null
            if (encoded != null) {
                encodedBytes = encoded.toByteArray(Charset.forName(""))
            }
            var inputChars: CharArray? = null
            if (chars != null) {
                inputChars = chars.toCharArray()
            }
            // state holds the loop length and index that are passed to the reflective stepper
            // inside the decoding loops.
            val state = DecodeState()
            var table = keyTable
            if (table != null) {
                val source = table
                val length = source.size
                val mapped = CharArray(length)
                var index = 0
                // Each key-table character goes through a reflective Int-to-Char mapper into a new
                // array. keyTable itself is never replaced, so this mapping is repeated on every
                // call.
                while (index < length) {
                    val current = source[index]
                    val mappedChar = try {
                        val arguments = arrayOf<Any?>(current.code)
                        val cached = LookupTables.methodCache.get(1285825441)
                        val mapper: Any
                        if (cached != null) {
                            mapper = cached
                        } else {
                            val mapperClass = LookupTables.resolveClass(
                                1518 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (16777216 + Color.rgb(0, 0, 0)).toChar(),
                                19 + View.getDefaultSize(0, 0)
                            ) as Class<*>
                            // Passing count 0 makes decodeName return a one-character name.
                            val nameLength = nameBytes!!.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, nameLength.toInt(), (nameLength - 4).toByte().toInt(), nameOut)
                            val method = mapperClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(1285825441, method)
                            mapper = method
                        }
                        (mapper as Method).invoke(null, *arguments) as Char
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                    mapped[index] = mappedChar
                    index++
                }
                table = mapped
            }
            val keySource = table
            val seed = keySeed
            // The key subtracted from every output character is keySeed run through a reflective
            // Int-to-Int transformer, and it is computed once per call.
            val key = try {
                val arguments = arrayOf<Any?>(seed)
                val cached = LookupTables.methodCache.get(363323509)
                val transformer: Any
                if (cached != null) {
                    transformer = cached
                } else {
                    val transformerClass = LookupTables.resolveClass(
                        1923 + AndroidCharacter.getMirror('0').code,
                        (22888 - View.resolveSize(0, 0)).toChar(),
                        19 - KeyEvent.getDeadChar(0, 0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(zero.toInt(), (zero.toInt() or 7).toByte().toInt(), 0, nameOut)
                    val method = transformerClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    LookupTables.methodCache.put(363323509, method)
                    transformer = method
                }
                (transformer as Method).invoke(null, *arguments) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
            // On the bytes path, output position i reads encoded byte length-1-i, so the input is
            // read back to front. That byte plus offset indexes the mapped table, and key is
            // subtracted from the character found. For a length of 3, result[0] comes from
            // bytes[2] and result[2] from bytes[0].
            if (useBytes) {
                val bytes = encodedBytes!!
                state.length = bytes.size
                val result = CharArray(state.length)
                state.index = 0
                // Nothing in this loop body increments state.index, so the loop moves forward only
                // through the reflective stepper, which receives state as both of its arguments.
                while (state.index < state.length) {
                    result[state.index] =
                        (keySource!![bytes[state.length - 1 - state.index] + offset].code - key).toChar()
                    try {
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = state
                        arguments[0] = state
                        val cached = LookupTables.methodCache.get(1608018732)
                        val stepper: Any
                        if (cached != null) {
                            stepper = cached
                        } else {
                            val actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val stepperClass = LookupTables.resolveClass(
                                1773 + (if (actionKeyTimeout < 0L) -1 else if (actionKeyTimeout == 0L) 0 else 1),
                                (29454 - TextUtils.indexOf("", "", 0)).toChar(),
                                19 - TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            val method = stepperClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, method)
                            stepper = method
                        }
                        (stepper as Method).invoke(null, *arguments)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                // This early return means the chars and int-codes paths are never reached while
                // useBytes is true.
                out[0] = String(result)
                return
            }
            // The chars path uses the same back-to-front walk, but it subtracts offset from the
            // char code instead of adding it.
            if (useChars) {
                val input = inputChars!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    result[state.index] =
                        (keySource!![input[state.length - 1 - state.index].code - offset].code - key).toChar()
                    try {
                        val arguments = arrayOfNulls<Any>(2)
                        arguments[1] = state
                        arguments[0] = state
                        val cached = LookupTables.methodCache.get(1608018732)
                        val stepper: Any
                        if (cached != null) {
                            stepper = cached
                        } else {
                            val stepperClass = LookupTables.resolveClass(
                                1774 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (29453 - TextUtils.indexOf("", '0', 0)).toChar(),
                                20 - KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            val method = stepperClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            LookupTables.methodCache.put(1608018732, method)
                            stepper = method
                        }
                        (stepper as Method).invoke(null, *arguments)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                out[0] = String(result)
                return
            }
            // The int-codes path also reads back to front and subtracts offset, but here
            // state.index advances directly, with no reflective call.
            val intCodes = codes!!
            state.length = intCodes.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                result[state.index] =
                    (keySource!![intCodes[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective member name from nameBytes; the result is stored in out[0]
        private fun decodeName(count: Int, start: Int, step: Int, out: Array<Any?>) {
            // The result has 2*count+1 bytes. The first is 120 minus start, and each later byte is
            // the previous byte plus nameBytes[sourceIndex], where sourceIndex starts at 4 minus
            // 2*step and rises by one per byte. For count 1 and step 0, the bytes are 120-start,
            // then that plus nameBytes[4], then that plus nameBytes[5].
            var position = 0
            var value = 120 - start
            val source = nameBytes
            var size = 2 * count
            size++
            var sourceIndex = 4 - 2 * step
            val result = ByteArray(size)
            size--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // When nameBytes is null, the first byte is sourceIndex plus size instead of 120 minus
            // start.
            if (source == null) {
                previous = sourceIndex
                delta = size
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // toByte keeps only the low 8 bits, and ISO-8859-1 maps each byte to exactly
                    // one character, so the name is as long as the array.
                    result[position] = value.toByte()
                    if (position == size) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    position++
                    delta = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                sourceIndex++
                emit = true
            }
        }
    }
}
