/*
 * Sends GATT characteristic notifications for the server session and reports whether the stack
 * accepted them. notifyCharacteristic pushes the value to the device, builds a log message with
 * the companion's decodeString and logs it with the status code, then maps the status to a
 * Boolean. The logger setup and decodeString find their helper methods reflectively through
 * LookupTables and store them in LookupTables.methodCache under fixed keys, so later calls reuse a
 * stored Method. The companion counters are static state shared by all instances.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.server.impl

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.media.AudioTrack
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration

import com.runtime.text.CharCursor
import com.assaabloy.mobilekeys.api.ble.gatt.scan.config.BleScanConfig
import com.assaabloy.mobilekeys.api.ble.server.ServerSettings
import com.assaabloy.mobilekeys.api.ble.gatt.server.callbacks.GattServerSession
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler

import java.lang.reflect.Method

// class for characteristic notifications
@TargetApi(Build.VERSION_CODES.S)
class GattServerCharacteristicNotifier(scheduler: Scheduler,
                                       context: Context,
                                       settings: ServerSettings,
                                       bleScanConfig: BleScanConfig
) : GattServerSession(scheduler, context, settings, bleScanConfig) {

    /**
     * Set once in init; every notification result is logged through it.
     */
    private val logger: Log4KeysLogger

    init {
        // The logger comes from a factory method that is resolved reflectively and cached.
        logger = try {
            // The Method is resolved only when the cache has nothing under this key, and it is
            // stored before use, so later instances skip resolveClass and getMethod.
            val factoryMethod = LookupTables.methodCache[1441232149] ?: run {
                val method = (LookupTables.resolveClass(762 + TextUtils.getOffsetBefore("", 0),
                    (20128 + View.MeasureSpec.getMode(0)).toChar(),
                    44 + TextUtils.indexOf("", '0')) as Class<*>)
                    .getMethod("", Class::class.java)
                LookupTables.methodCache[1441232149] = method
                method
            }
            (factoryMethod as Method).invoke(null, GattServerCharacteristicNotifier::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            // Reflective calls wrap failures, so the cause is rethrown when present and the
            // throwable itself otherwise; construction then fails instead of leaving logger unset.
            throw e.cause ?: e
        }
    }

    override fun notifyCharacteristic(
        bluetoothGattServer: BluetoothGattServer,
        device: BluetoothDevice,
        bluetoothGattCharacteristic: BluetoothGattCharacteristic,
        byteArray: ByteArray
    ): Boolean {
        // callFlowB becomes (callFlowA + 13) mod 128, so 0 + 13 gives 13; nothing here feeds the
        // returned value.
        val entryFlow = callFlowA + 13
        callFlowB = entryFlow % 128
        // Passing false asks for a notification rather than an indication, so no confirmation from
        // the device is awaited; the call returns an int status code.
        val notifyCharResult = bluetoothGattServer.notifyCharacteristicChanged(device,
            bluetoothGattCharacteristic, false, byteArray)
        val minVolume = AudioTrack.getMinVolume()
        val message = arrayOfNulls<Any>(1)
        // Length is 26 plus the sign of the minimum volume (-1, 0 or 1), so 25 to 27 characters
        // are produced; the text comes back in message[0].
        decodeString(false, 26 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
            3 + (KeyEvent.getMaxKeyCode() shr 16),
            152 + Gravity.getAbsoluteGravity(0, 0),
            "",
            message)
        // Logging happens before the status check, so failed notifications are logged with their
        // code too.
        logger.debug((message[0] as String).intern(), notifyCharResult)

        // Any status other than SUCCESS maps to false; no exception is raised for a failed send.
        return if (notifyCharResult == BluetoothStatusCodes.SUCCESS) {
            // Both writes keep callFlowA in 0..127, and only the second value is kept.
            val firstFlow = callFlowB + 77
            callFlowA = firstFlow % 128
            val secondFlow = callFlowB + 43
            callFlowA = secondFlow % 128
            true
        } else {
            false
        }
    }

    companion object {
        /**
         * Table read by decodeName; it is not null, so decodeName starts writing bytes at once.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 140
        /**
         * These four counters are updated modulo 128 and shared by all instances without
         * synchronization.
         */
        private var decodeFlowA = 0
        private var decodeFlowB = 1
        private var callFlowA = 0
        private var callFlowB = 1
        /**
         * Passed with each character code to the reflectively resolved character method.
         */
        private var decodeKey = -139776824

        // Decodes an encoded string: every char is offset and passed through a reflectively
        // resolved decoder, then the result is optionally rotated and reversed.
        private fun decodeString(
            reverse: Boolean, length: Int, shift: Int,
            offset: Int, encoded: String?, out: Array<Any?>
        ) {
            // Stays null when encoded is null, and the loop below dereferences it, so callers must
            // pass at least length characters whenever length > 0.
            var source: CharArray? = null
            if (encoded != null) {
                source = encoded.toCharArray()
                val flow = decodeFlowB + 57
                decodeFlowA = flow % 128
            }

            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.position = 0

            // The loop itself never changes position; it ends only when the reflectively invoked
            // cursor method moves cursor.position forward.
            while (cursor.position < length) {
                cursor.current = source!![cursor.position]
                // The character is first offset, so offset 152 turns code 10 into 162; that value
                // then goes to the character method with decodeKey.
                result[cursor.position] = cursor.current + offset
                val position = cursor.position
                val encodedChar = result[position]
                try {
                    val charMethod = LookupTables.methodCache[168107799] ?: run {
                        val method = (LookupTables.resolveClass(880 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                            16 + View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[168107799] = method
                        method
                    }
                    // The reflective result replaces the offset character; the cast needs the
                    // method to return a Char.
                    result[position] = (charMethod as Method).invoke(null, encodedChar.code, decodeKey) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    // The reverse loop uses the same cache key, so whichever loop runs first
                    // resolves the method, with its name built by decodeName.
                    val advanceMethod = LookupTables.methodCache[1388390062] ?: run {
                        val cursorClass = LookupTables.resolveClass(1227 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (1 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            19 - View.MeasureSpec.getMode(0)) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, nameOut)
                        val method = cursorClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        LookupTables.methodCache[1388390062] = method
                        method
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Rotates left by shift: with length 5 and shift 2, abcde becomes cdeab. A shift
            // larger than length makes arraycopy throw.
            if (shift > 0) {
                val flow = decodeFlowB + 25
                decodeFlowA = flow % 128
                cursor.shift = shift
                // The copy is needed because both arraycopy calls must read the order from before
                // the rotation while writing into result.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.shift, cursor.shift)
                System.arraycopy(copy, cursor.shift, result, 0, length - cursor.shift)
            }

            // Reversal runs after rotation, so cdeab becomes baedc.
            if (reverse) {
                val flow = decodeFlowB + 121
                decodeFlowA = flow % 128
                val reversed = CharArray(length)
                cursor.position = 0
                while (cursor.position < length) {
                    // Position 0 takes result[length - 1], and so on down to result[0].
                    reversed[cursor.position] = result[length - cursor.position - 1]
                    try {
                        val advanceMethod = LookupTables.methodCache[1388390062] ?: run {
                            val classIndex = 1227 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cursorClass = LookupTables.resolveClass(classIndex,
                                (-1 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                19 + (ViewConfiguration.getLongPressTimeout() shr 16)) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            val method = cursorClass.getMethod(nameOut[0] as String, Any::class.java,
                                Any::class.java)
                            LookupTables.methodCache[1388390062] = method
                            method
                        }
                        (advanceMethod as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }

            // The string goes back through out[0] because decodeString returns nothing.
            out[0] = String(result)
        }

        // Builds a method name from the name table by successive subtraction.
        private fun decodeName(mode: Int, start: Short, count: Short, out: Array<Any?>) {
            // Produces 2*count + 1 bytes: the first is 3*start + 65, and each next byte is the
            // previous one minus the table byte at successive indices. With all-zero arguments, as
            // passed here, the result is one byte and the table is never read.
            val source = nameBytes
            var lastIndex = 2 * count
            lastIndex++
            var value = 3 * start
            value += 65
            // mode 0 starts reading the table at index 4 and mode 1 at index 0.
            var sourceIndex = 4 - 4 * mode
            var position = 0
            val result = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var write: Boolean
            if (source == null) {
                previous = value
                delta = lastIndex
                write = false
            } else {
                write = true
            }
            while (true) {
                if (write) {
                    // toByte keeps the low eight bits, so a subtraction below zero wraps around;
                    // ISO_8859_1 then turns each byte into exactly one char.
                    result[position] = value.toByte()
                    // Returns as soon as the last byte is written, before any further table read.
                    if (position == lastIndex) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    position++
                    delta = source!![sourceIndex].toInt()
                    write = false
                    continue
                }
                sourceIndex++
                value = previous - delta
                write = true
            }
        }
    }
}
