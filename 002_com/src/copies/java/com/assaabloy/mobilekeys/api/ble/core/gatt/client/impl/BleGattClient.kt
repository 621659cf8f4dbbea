/*
 * Connects a BluetoothDevice with auto-connect taken from the connection parameters, then requests
 * a connection priority or an MTU change, recording the matching SessionState before each request
 * and passing applied MTU sizes on to the MTU listener. Debug message text comes from
 * decryptToString, which runs a 16-round block routine over pairs of ints, using keys from
 * convertKey and helper methods resolved by reflection. Each reflected Method is looked up once
 * and cached in ReflectionSupport.methodCache under a fixed key. Method names for some of those
 * lookups come from decryptBytes, which reads the shared encodedText deltas.
 */
package com.assaabloy.mobilekeys.api.ble.core.gatt.client.impl

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.core.gatt.client.GattClientCallback
import com.assaabloy.mobilekeys.api.ble.core.gatt.client.GattService
import com.assaabloy.mobilekeys.api.ble.core.gatt.client.base.BaseGattClient
import com.assaabloy.mobilekeys.api.ble.core.session.SessionConnection
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionSupport
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.cipher.block.CipherState
import java.lang.reflect.Method

open class BleGattClient(
    context: Context,
    scheduler: Scheduler,
    uuidPairs: Map<Int, UuidPair>,
    service: GattService,
    connection: SessionConnection,
    configListener: SessionConnection.ConfigListener
) :
    BaseGattClient(context, scheduler, uuidPairs, service, connection, configListener) {
    companion object {
        /**
         * Companion state is shared by every instance: convertKey is applied to each roundKeys
         * entry for every decryptToString call, and decryptBytes reads encodedText.
         */
        private var roundKeys = intArrayOf()
        private var encodedText = ByteArray(0)
        private var encodedSeed = 62
    }

    private val logger: Log4KeysLogger

    override fun connectGatt(device: BluetoothDevice, callback: GattClientCallback): BluetoothGatt? {
        // The callback is cast to BluetoothGattCallback, so a GattClientCallback that is not one
        // fails here with a ClassCastException.
        return device.connectGatt(context, connectionParams.autoConnect(), callback as BluetoothGattCallback)
    }

    final override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        // -1 leaves the connection priority untouched
        if (priority == -1) return

        // A one-element array acts as the out-parameter that decryptToString fills with the
        // resulting String.
        val message = arrayOfNulls<Any>(1)
        decryptToString(intArrayOf(), 34, message)
        logger.debug((message[0] as String).intern(), GattErrors.connectionPriorityToString(priority))

        // The state is set before the platform request is issued, so it already shows the pending
        // request when the request is made.
        setState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }

    final override fun applyMtu(mtuSize: Int) {
        // With no listener set, the safe call makes this a no-op.
        mtuListener?.onMtuApplied(mtuSize)
    }

    init {
        // the logger factory is looked up reflectively and cached
        logger = try {
            var method = ReflectionSupport.methodCache.get(358260692)
            if (method == null) {
                // The resolved class is asked for a public method taking one Class, which is
                // invoked statically with this class as its argument.
                method = (ReflectionSupport.resolveClass('\u0000', 755, 43) as Class<*>).getMethod("", Class::class.java)
                ReflectionSupport.methodCache.put(358260692, method)
            }
            (method as Method).invoke(null, BleGattClient::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            // Reflection wraps thrown exceptions, so the cause is rethrown when there is one and
            // callers see the underlying error.
            throw e.cause ?: e
        }
    }

    final override fun shouldDispatch(gatt: BluetoothGatt): Boolean {
        // When negotiation is enabled, the result is requestMtu's Boolean for whether the request
        // started; otherwise false is returned and the state is left unchanged.
        return if (connectionParams.shouldNegotiateMtu()) {
            val message = arrayOfNulls<Any>(1)
            decryptToString(intArrayOf(), 25, message)
            logger.debug((message[0] as String).intern(), 517)
            setState(SessionState.REQUESTING_MTU_UPDATE)
            gatt.requestMtu(517)
        } else {
            false
        }
    }

    // Decodes an encrypted string two ints at a time with 16 Feistel rounds over the converted round keys;
    // the reflectively cached helpers convert the keys, mix each round and finish each block.
    private fun decryptToString(encrypted: IntArray, length: Int, result: Array<Any?>) {
        val state = CipherState()
        val block = CharArray(4)
        val out = CharArray(encrypted.size * 2)

        // sizingKeys is used only for its length, so keys ends up the same size as roundKeys;
        // indices 0 through 17 are read below, so at least 18 keys are needed.
        val sizingKeys = IntArray(roundKeys.size)
        for (k in roundKeys.indices) {
            sizingKeys[k] = convertKey(roundKeys[k])
        }
        val keys = IntArray(sizingKeys.size)
        val convertedKeys = IntArray(roundKeys.size)
        for (k in roundKeys.indices) {
            convertedKeys[k] = convertKey(roundKeys[k])
        }
        System.arraycopy(convertedKeys, 0, keys, 0, keys.size)

        state.index = 0
        while (state.index < encrypted.size) {
            // Each int is split into a high and a low 16-bit char; for example, 0x00410042 gives
            // 0x0041 and 0x0042, and the next lines join them back into the same int.
            block[0] = (encrypted[state.index] shr 16).toChar()
            block[1] = (encrypted[state.index]).toChar()
            block[2] = (encrypted[state.index + 1] shr 16).toChar()
            block[3] = (encrypted[state.index + 1]).toChar()

            state.left = ((block[0].code) shl 16) + block[1].code
            state.right = ((block[2].code) shl 16) + block[3].code

            CipherState.prepareKeys(keys)
            var j = 0
            // In each round, left is XORed with key j and mixed; the reflected helper derives the
            // new right half from the mixed value and the state, and the old right half becomes
            // left.
            while (j < 16) {
                state.left = state.left xor keys[j]
                val mixed = CipherState.roundFunction(state.left)
                val next = try {
                    var method = ReflectionSupport.methodCache.get(-2017208632)
                    if (method == null) {
                        method = (ReflectionSupport.resolveClass('\u0000', 956, 17) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionSupport.methodCache.put(-2017208632, method)
                    }
                    (method as Method).invoke(null, state, mixed, state, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                state.left = state.right
                state.right = next
                j++
            }
            // Once the rounds finish, the halves are swapped back and whitened with keys 16 and
            // 17.
            val swap = state.left
            state.left = state.right
            state.right = swap
            state.right = state.right xor keys[16]
            state.left = state.left xor keys[17]

            block[0] = (state.left ushr 16).toChar()
            block[1] = (state.left).toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = (state.right).toChar()
            CipherState.prepareKeys(keys)

            // Each pass reads two ints and writes four chars at index times two, so the output
            // keeps pace with the input.
            out[state.index * 2] = block[0]
            out[(state.index * 2) + 1] = block[1]
            out[(state.index * 2) + 2] = block[2]
            out[(state.index * 2) + 3] = block[3]

            try {
                var method = ReflectionSupport.methodCache.get(1249939603)
                if (method == null) {
                    val owner = ReflectionSupport.resolveClass('\u0000', 1168, 19) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decryptBytes(1, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionSupport.methodCache.put(1249939603, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Only the first length chars are kept; String throws if length exceeds twice the
        // encrypted size.
        result[0] = String(out, 0, length)
    }

    /**
     * The reflected converter is resolved once; its name comes from decryptBytes with all-zero
     * arguments.
     */
    private fun convertKey(key: Int): Int {
        try {
            var method = ReflectionSupport.methodCache.get(1559710604)
            if (method == null) {
                val owner = ReflectionSupport.resolveClass('\u0000', 1863, 19) as Class<*>
                val name = arrayOfNulls<Any>(1)
                decryptBytes(0, 0, 0, name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionSupport.methodCache.put(1559710604, method)
            }
            return (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a string whose bytes start at a seed value and step down by the deltas in encodedText.
    private fun decryptBytes(seed: Int, offset: Short, lengthSeed: Int, result: Array<Any?>) {
        val enc: ByteArray = encodedText
        // The read position starts at 2*offset+4, and the first byte is 67+2*seed.
        var index = 2 * offset + 4
        var value = 67 + 2 * seed
        // With lengthSeed 0 the array holds one byte, so the loop writes value once and returns
        // before reading encodedText.
        val dec = ByteArray(1 - 2 * lengthSeed)
        val last = dec.size - 1
        var position = -1
        while (true) {
            position++
            dec[position] = value.toByte()
            if (position == last) {
                // The hibyte-0 String constructor maps each byte to a char with a zero high byte.
                result[0] = java.lang.String(dec, 0).toString()
                return
            }
            // Each later byte is the previous value minus the next delta in encodedText.
            value -= enc[index]
            index++
        }
    }
}
