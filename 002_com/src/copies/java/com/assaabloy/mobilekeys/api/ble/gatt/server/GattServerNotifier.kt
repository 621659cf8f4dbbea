/*
 * Sends GATT characteristic notifications for a server session and reports whether the platform
 * accepted them. notifyCharacteristicChanged is called without confirmation, and the returned
 * status code is logged with a message string built at runtime by decodeString. The method returns
 * true only for BluetoothStatusCodes.SUCCESS. The logger and several helper methods are found
 * through reflection and stored in ReflectionCache.methodCache under fixed integer keys, so each
 * lookup runs only on a cache miss. The companion object holds mutable decoder state shared by all
 * instances: a character table, a key seed, flags that choose the input form, and counters kept
 * modulo 128.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.server

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.bridge.AdvertisingParameters
import com.assaabloy.mobilekeys.api.ble.core.gatt.server.BleDeviceSessionCallback
import com.assaabloy.mobilekeys.api.ble.gatt.discovery.callbacks.GattServerSession
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.codec.runtime.DecodeState
import java.lang.reflect.Method

@TargetApi(31)
class GattServerNotifier(
    scheduler: Scheduler,
    context: Context,
    callback: BleDeviceSessionCallback,
    advertisingParameters: AdvertisingParameters,
) : GattServerSession(
    scheduler,
    context,
    callback,
    advertisingParameters
) {
    /**
     * Set once in init and later used by notifyCharacteristic to log each notification status.
     */
    private val logger: Log4KeysLogger

    init {
        // The logger factory method is resolved reflectively and cached by key
        logger = try {
            // On a cache hit the class lookup and getMethod call are skipped entirely.
            val cached = ReflectionCache.methodCache.get(358260692)
            val method = if (cached != null) {
                cached
            } else {
                val maxVolume = AudioTrack.getMaxVolume()
                // The three lookup arguments come from arithmetic on platform calls. For example,
                // AudioTrack.getMaxVolume() returns 1.0, so the third argument is 44 - 1 = 43.
                val found = (ReflectionCache.lookupClass(
                    KeyEvent.keyCodeFromString("").toChar(),
                    756 + TextUtils.lastIndexOf("", '0'),
                    44 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                ) as Class<*>).getMethod("", Class::class.java)
                // Storing the Method lets later instances reuse it without resolving the class
                // again.
                ReflectionCache.methodCache.put(358260692, found)
                found
            }
            (method as Method).invoke(null, GattServerNotifier::class.java) as Log4KeysLogger
        } catch (throwable: Throwable) {
            // Reflective calls wrap thrown exceptions in InvocationTargetException. Rethrowing the
            // cause, when there is one, surfaces the original exception to the constructor's
            // caller.
            throw throwable.cause ?: throwable
        }
    }

    override fun notifyCharacteristic(
        bluetoothGattServer: BluetoothGattServer,
        device: BluetoothDevice,
        characteristic: BluetoothGattCharacteristic,
        data: ByteArray,
    ): Boolean {
        // Both counters stay in 0..127 because of the modulo. Their values never affect the return
        // value.
        val entryState = exitCounter + 83
        entryCounter = entryState % 128
        // Passing false for confirm sends a notification rather than an indication. The Int result
        // is a status code, not a boolean.
        val err = bluetoothGattServer.notifyCharacteristicChanged(
            device,
            characteristic,  /* confirm= */false, data
        )
        // complexToFraction of 0 gives 0.0, so the offset passed below works out to 127 + 0 = 127.
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // decodeString writes its result into this one-element array instead of returning it.
        val message = arrayOfNulls<Any>(1)
        decodeString(
            null,
            127 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
            null,
            "",
            message
        )
        // The decoded text is interned and logged with the status code as its argument.
        logger.debug((message[0] as String).intern(), err)
        // Any status other than SUCCESS, including other BluetoothStatusCodes values, gives false.
        if (err == BluetoothStatusCodes.SUCCESS) {
            val exitState = entryCounter + 71
            exitCounter = exitState % 128
            return true
        }
        return false
    }

    companion object {
        /**
         * These fields are shared by every caller of decodeString and decodeName. Calls write
         * decodeCounter as they run, and nothing here synchronizes that. When alphabet is null,
         * decodeString uses no lookup table remapping.
         */
        private var alphabet: CharArray? = charArrayOf()
        private var keySeed = -834329772
        private var decodeChars = true
        private var decodeBytes = true
        private var entryCounter = 0
        private var exitCounter = 1
        private var decodeSeed = 0
        private var decodeCounter = 1
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 246

        // Decodes a string from int codes, chars or ISO-8859-1 bytes, read in reverse against a character table
        private fun decodeString(codes: IntArray?, offset: Int, chars: String?, bytes: String?, out: Array<Any?>) {
            // Only one input is read per call. bytes is used when decodeBytes is true, chars when
            // decodeChars is true, and codes otherwise.
            val byteInput = bytes?.toByteArray(Charsets.ISO_8859_1)
            val charInput = chars?.toCharArray()
            val state = DecodeState()
            var table = alphabet
            // Each character of the table is passed through a reflective method into a new array.
            // alphabet itself is never replaced, so this remapping is repeated on every call.
            if (table != null) {
                val start = decodeSeed + 93
                decodeCounter = start % 128
                val source = table
                val mapped = CharArray(source.size)
                var position = if (start % 2 == 0) 1 else 0
                while (position < source.size) {
                    val converted = try {
                        val cached = ReflectionCache.methodCache.get(729814081)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionCache.lookupClass(
                                Drawable.resolveOpacity(0, 0).toChar(),
                                479 + (KeyEvent.getMaxKeyCode() shr 16),
                                53 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(729814081, found)
                            found
                        }
                        (method as Method).invoke(null, source[position].code) as Char
                    } catch (throwable: Throwable) {
                        throw throwable.cause ?: throwable
                    }
                    mapped[position] = converted
                    position++
                }
                table = mapped
            }
            val lookup = table
            // The key comes from a reflective call on keySeed. It is subtracted from every
            // looked-up character in all three branches.
            val keySource = keySeed
            val key = try {
                val cached = ReflectionCache.methodCache.get(1603121196)
                val method = if (cached != null) {
                    cached
                } else {
                    val minVolume = AudioTrack.getMinVolume()
                    val owner = ReflectionCache.lookupClass(
                        (52144 + Process.getGidForName("")).toChar(),
                        1736 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        20 + (ViewConfiguration.getPressedStateDuration() shr 16)
                    ) as Class<*>
                    // The method name is built by decodeName, using the first byte of nameBytes
                    // for all three seeds.
                    val seed = nameBytes!![0]
                    val name = arrayOfNulls<Any>(1)
                    decodeName(seed, seed.toInt(), seed, name)
                    val found = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(1603121196, found)
                    found
                }
                (method as Method).invoke(null, keySource) as Int
            } catch (throwable: Throwable) {
                throw throwable.cause ?: throwable
            }
            // decodeBytes is checked first, so when it is true the chars and codes inputs are
            // ignored.
            if (decodeBytes) {
                val input = byteInput!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // Input is read back to front, so for length 3, result[0] comes from input[2].
                    // ISO-8859-1 bytes above 127 are negative as Kotlin bytes, and offset is added
                    // before indexing the table.
                    result[state.index] = (lookup!![input[state.length - 1 - state.index] + offset].code - key).toChar()
                    // The reflective step advances the decode state
                    try {
                        val cached = ReflectionCache.methodCache.get(-547433537)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val found = (ReflectionCache.lookupClass(
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                89 + TextUtils.getOffsetBefore("", 0),
                                48 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-547433537, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (throwable: Throwable) {
                        throw throwable.cause ?: throwable
                    }
                }
                // The byte branch ends here and skips the char and code branches.
                out[0] = String(result)
                return
            }
            if (decodeChars) {
                val input = charInput!!
                state.length = input.size
                val result = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    // In this branch the offset is subtracted from each character code, where the
                    // byte branch adds it.
                    result[state.index] = (lookup!![input[state.length - 1 - state.index].code - offset].code - key).toChar()
                    // The reflective step advances the decode state
                    try {
                        val cached = ReflectionCache.methodCache.get(-547433537)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionCache.lookupClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                89 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                47 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-547433537, found)
                            found
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (throwable: Throwable) {
                        throw throwable.cause ?: throwable
                    }
                }
                val text = String(result)
                // Updates decodeCounter modulo 128 on exit from the char branch.
                val exit = decodeSeed + 55
                decodeCounter = exit % 128
                if (exit % 2 == 0) {
                    (null as Array<Any>?)!!.size
                }
                out[0] = text
                return
            }
            // The int-code branch advances its index directly instead of through a reflective
            // step.
            val input = codes!!
            state.length = input.size
            val result = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                // The offset is subtracted here, as in the char branch, before indexing the table.
                result[state.index] = (lookup!![input[state.length - 1 - state.index] - offset].code - key).toChar()
                state.index++
            }
            val text = String(result)
            val exit = decodeSeed + 107
            decodeCounter = exit % 128
            if (exit % 2 == 0) {
                4 / 0
            }
            out[0] = text
        }

        // Builds a method name from running differences over the name byte table
        private fun decodeName(positionSeed: Byte, valueSeed: Int, countSeed: Byte, out: Array<Any?>) {
            // The start value is 4·valueSeed + 76, the start position is 5 − 3·positionSeed, and
            // the output length is 1 − 2·countSeed. With a seed of −2, for example, these give 68,
            // 11 and 5.
            var value = 4 * valueSeed
            value += 76
            val source = nameBytes
            var position = 5 - 3 * positionSeed
            val count = 1 - 2 * countSeed
            var written = 0
            val result = ByteArray(count)
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a table present, the first loop pass emits the start value. Otherwise the first
            // pass subtracts position from value before emitting anything.
            if (source == null) {
                previous = value
                delta = position
                emit = false
            } else {
                emit = true
            }
            // Each pass alternates two steps: emit the current value as a byte, then read the next
            // delta from source and subtract it from the previous value. For example, a value of
            // 68 and source[11] = 3 give 65 next.
            while (true) {
                if (emit) {
                    result[written++] = value.toByte()
                    if (written == count) {
                        // ISO-8859-1 maps each byte to exactly one char, so the name has exactly
                        // count characters.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = previous - delta
                emit = true
            }
        }
    }
}
