/*
 * Logs Bluetooth GATT server callbacks: each overridden handler builds a message tag, gathers the
 * event's arguments and passes them to a logger obtained once per instance. Tags come from two
 * private decoders in the companion object. One is driven by a char-valued state and the other by
 * a long-valued state, and both feed each character through methods found by reflection. Those
 * methods are resolved through RuntimeClasses and cached under an integer key in its methodCache,
 * so later calls skip the class load. Two pairs of companion counters, shared by all instances and
 * updated without locking, are advanced modulo 128 throughout the handlers and decoders.
 */
package com.assaabloy.mobilekeys.api.ble.server

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.RuntimeClasses
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.cipher.state.CharCipherState
import com.cipher.state.LongCipherState
import java.lang.reflect.Method
import kotlin.math.sign

// Traces every GATT server event to the Log4Keys logger.
open class GattCallbackBase : BluetoothGattServerCallback() {
    /**
     * Shared mutable state for the decoders and handlers; because it lives in the companion
     * object, every instance and every thread reads and writes the same values.
     */
    companion object {
        /**
         * counterA and counterB step each other inside the decoders: each update adds a fixed step
         * to one and stores the sum modulo 128 in the other, so both stay in 0..127 while they
         * start non-negative. For example, counterA 0 plus 47 puts 47 in counterB.
         */
        private var counterA = 0
        private var counterB = 1
        /**
         * stateA and stateB play the same role for the GATT handlers; for instance,
         * onConnectionStateChange with stateA 0 sets stateB to 121 on entry.
         */
        private var stateA = 0
        private var stateB = 1
        /**
         * Seed values mixed into decoder output, each XORed with a fixed mask before use, so
         * changing one changes every tag produced by the decoder that reads it.
         */
        private var seedLong = 7022168060634004550L
        private var seedInt = -1349460441
        private var seedChar = '\ufc46'
        private var seedLongAlt = -1838348042067810995L
        /**
         * Byte table read by decodeMethodName; when it is null, that decoder computes its first
         * value from arithmetic alone.
         */
        private var tableBytes: ByteArray? = byteArrayOf()
        private var tableOffset = 170

        // Decodes an encoded log message into out[0].
        private fun xorDecrypt(table: String, salt: Char, shift: Int, key: String, buffer: String, out: Array<Any?>) {
            // The result goes back through the single-slot out array rather than a return value.
            // key supplies the key chars and table the symbol chars; both are copied into fresh
            // arrays that the loop then rewrites.
            val dataCounter = counterA + 47
            counterB = dataCounter % 128
            val bufferChars = buffer.toCharArray()
            if (dataCounter % 2 == 0) {
                throw NullPointerException()
            }

            val keyChars = key.toCharArray()
            val keyCounter = counterB + 71
            counterA = keyCounter % 128

            val tableChars = table.toCharArray()
            val tableCounter = counterA + 121
            counterB = tableCounter % 128

            // state is the object every reflective helper in the loop receives, and its keyChar is
            // read back after the helper calls to refresh the key array.
            val state = CharCipherState()
            val indices = CharArray(keyChars.size)
            val symbols = CharArray(tableChars.size)

            System.arraycopy(keyChars, 0, indices, 0, indices.size)
            System.arraycopy(tableChars, 0, symbols, 0, symbols.size)

            // Before decoding, the first key char is XORed with salt and the third symbol is
            // shifted by shift, so the same key and table yield different output for different
            // salt and shift values. The symbol array therefore needs at least three entries and
            // the key array at least one.
            indices[0] = (indices[0].code xor salt.code).toChar()
            symbols[2] = (symbols[2].code + shift).toChar()

            val length = bufferChars.size
            val output = CharArray(length)

            state.index = 0
            // One output char per input char; state.index is the loop counter and advances only at
            // the end of each pass.
            while (state.index < length) {
                val loopCounter = counterA + 119
                counterB = loopCounter % 128

                // Each reflective lookup follows one pattern: check methodCache under a fixed
                // integer key; on a miss, load the class through RuntimeClasses.loadClass, resolve
                // the method and store it; then invoke it statically with a null receiver.
                // Method.invoke wraps failures in InvocationTargetException, so the catch rethrows
                // the cause when there is one, and callers see the original exception.
                val tableIndex = try {
                    val cached = RuntimeClasses.methodCache.get(1946219026)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val resolved = (RuntimeClasses.loadClass(
                            879 + elapsedRealtimeNanos.sign,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            16 - (Process.myTid() shr 22)
                        ) as Class<*>).getMethod("", Any::class.java)
                        RuntimeClasses.methodCache.put(1946219026, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // keyIndex selects which slot of the key and symbol arrays this pass rewrites, so
                // it must lie inside both arrays.
                val keyIndex = try {
                    val cached = RuntimeClasses.methodCache.get(-1871962862)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (RuntimeClasses.loadClass(
                            998 - (ViewConfiguration.getScrollBarSize() shr 8),
                            (1 + TextUtils.lastIndexOf("", '0')).toChar(),
                            17 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod("", Any::class.java)
                        RuntimeClasses.methodCache.put(-1871962862, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // transformedIndex cycles over the first four key slots by state.index % 4. For
                // example, index 6 reads slot 2, so the key array must hold a slot for every
                // remainder the loop reaches.
                val transformedIndex = indices[state.index % 4].code * 32718
                val tableChar = symbols[tableIndex]
                // The result of this call is discarded, so it matters only through what it does
                // with state before the next steps read it.
                try {
                    val cached = RuntimeClasses.methodCache.get(-1276799275)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val classId = 1309 + elapsedRealtimeNanos.sign
                        val classKey = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cipherClass = RuntimeClasses.loadClass(classId, classKey, 18 + zoomControlsTimeout.sign) as Class<*>
                        val b: Byte = -1
                        val b1 = (b + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // With b -1 and b1 0, the name decoder gets lengthByte 0, so length is 1 -
                        // 4 * 0 = 1 and a single byte is emitted.
                        decodeMethodName(b, b1.toInt(), b1, nameOut)
                        val resolved = cipherClass.getMethod(
                            nameOut[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        RuntimeClasses.methodCache.put(-1276799275, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, state, transformedIndex, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The key char at keyIndex is combined with the same symbol char to produce the
                // value stored back at keyIndex.
                val rotatingKeyIndex = indices[keyIndex].code * 32718
                val rotatingTableChar = symbols[tableIndex]
                val charValue = try {
                    val cached = RuntimeClasses.methodCache.get(910580082)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val resolved = (RuntimeClasses.loadClass(
                            339 + elapsedRealtime.sign,
                            (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                            46 + Color.argb(0, 0, 0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        RuntimeClasses.methodCache.put(910580082, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, rotatingKeyIndex, rotatingTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The symbol and key arrays are rewritten in place before the output char is
                // formed. The XOR below therefore uses the key char just taken from state, and
                // later passes see the rewritten arrays.
                symbols[keyIndex] = charValue
                indices[keyIndex] = state.keyChar
                // Each output char is the input char XORed with the current key char and three
                // masked seeds. The int and char seed terms are narrowed before being widened
                // again, so only their low 32 and 16 bits count. The final toInt().toChar() keeps
                // the low 16 bits of the whole XOR.
                output[state.index] = (bufferChars[state.index].code.toLong()
                        xor indices[keyIndex].code.toLong()
                        xor (seedLong xor 0x6173c0a5672efc46L)
                        xor (seedInt.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
                        xor (seedChar.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong()).toInt().toChar()

                state.index++
            }

            // The decoded chars become a new string in the caller's out slot; callers cast it to
            // String and intern it.
            out[0] = String(output)
        }

        // Decodes an encoded log message into out[0] using the long-valued cipher.
        private fun longRoundTransform(buffer: String, salt: Int, out: Array<Any?>) {
            // Unlike xorDecrypt, this decoder takes no key or table: salt seeds a LongCipherState,
            // and each char of buffer is turned into a long through reflective helpers, then
            // narrowed back to a char in a second pass.
            val validChars = buffer.toCharArray()
            val longBuffer = LongCipherState()
            longBuffer.seed = salt

            val longValues = LongArray(validChars.size)
            longBuffer.index = 0

            // Nothing in this loop body changes longBuffer.index directly, so the loop ends only
            // if the second reflective call, which receives longBuffer, moves it forward.
            // seedIndex is captured before the calls so the result lands in the slot of the char
            // that produced it.
            while (longBuffer.index < validChars.size) {
                val loopCounter = counterA + 107
                counterB = loopCounter % 128
                val seedIndex = longBuffer.index
                val charValue = validChars[longBuffer.index]

                val longValue = try {
                    val cached = RuntimeClasses.methodCache.get(-63465548)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val resolved = (RuntimeClasses.loadClass(
                            806 + packedPositionForChild.sign,
                            Color.blue(0).toChar(),
                            90 - AndroidCharacter.getMirror('0').code
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache.put(-63465548, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, charValue.code, longBuffer, longBuffer) as Long
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The helper's long is XORed with seedLongAlt and a fixed mask before being
                // stored.
                longValues[seedIndex] = longValue xor (seedLongAlt xor 0x7449db3573d722d2L)

                try {
                    val cached = RuntimeClasses.methodCache.get(-2015424444)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val cipherClass = RuntimeClasses.loadClass(
                            1107 - ((Process.getThreadPriority(0) + 20) shr 6),
                            ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            18 + Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val b: Byte = -1
                        val b1 = (-b).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        // Here b1 is 1, so the name decoder gets multiplier 1 and lengthByte 0.
                        // That gives a one-byte name, as in xorDecrypt, but from a different
                        // starting value.
                        decodeMethodName(b, b1.toInt(), (b1 - 1).toByte(), nameOut)
                        val resolved = cipherClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache.put(-2015424444, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, longBuffer, longBuffer)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            val resultChars = CharArray(longValues.size)
            // The second pass resets the index and narrows each stored long to Int and then to
            // Char, keeping its low 16 bits; for example, 0x10041 becomes 0x0041.
            longBuffer.index = 0

            while (longBuffer.index < validChars.size) {
                val loopCounter = counterB + 125
                counterA = loopCounter % 128
                if (loopCounter % 2 != 0) {
                    resultChars[longBuffer.index] = longValues[longBuffer.index].toInt().toChar()
                    try {
                        val cached = RuntimeClasses.methodCache.get(-2015424444)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val cipherClass = RuntimeClasses.loadClass(
                                1107 - KeyEvent.keyCodeFromString(""),
                                View.resolveSizeAndState(0, 0, 0).toChar(),
                                18 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                            ) as Class<*>
                            val b: Byte = -1
                            val b1 = (-b).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(b, b1.toInt(), (b1 - 1).toByte(), nameOut)
                            val resolved = cipherClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            RuntimeClasses.methodCache.put(-2015424444, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, longBuffer, longBuffer)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
                // Both branches and the first loop share the cache key -2015424444, so whichever
                // path resolves the method first stores it for the others.
                resultChars[longBuffer.index] = longValues[longBuffer.index].toInt().toChar()
                try {
                    val cached = RuntimeClasses.methodCache.get(-2015424444)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classId = 1106 - TextUtils.lastIndexOf("", '0')
                        val classKey = Drawable.resolveOpacity(0, 0).toChar()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cipherClass = RuntimeClasses.loadClass(
                            classId,
                            classKey,
                            19 - globalActionKeyTimeout.sign
                        ) as Class<*>
                        val b: Byte = -1
                        val b1 = (-b).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(b, b1.toInt(), (b1 - 1).toByte(), nameOut)
                        val resolved = cipherClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        RuntimeClasses.methodCache.put(-2015424444, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, longBuffer, longBuffer)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // The narrowed chars form the tag returned through out[0].
            out[0] = String(resultChars)
        }

        // Builds a reflective method name from the byte table into out[0].
        private fun decodeMethodName(offsetByte: Byte, multiplier: Int, lengthByte: Byte, out: Array<Any?>) {
            // The decoder starts from arithmetic on its arguments: position from offsetByte, the
            // first value from multiplier and the name length from lengthByte. For example,
            // offsetByte -1, multiplier 0 and lengthByte 0 give position 3, current 114 and length
            // 1.
            var position = offsetByte + 4
            var current = 114 - 47 * multiplier
            val length = 1 - 4 * lengthByte
            val table = tableBytes
            var written = 0
            val bytes = ByteArray(length)
            var base = 0
            var delta = 0
            var emit: Boolean
            // A null table means no deltas can be read, so the first value is computed as position
            // minus length instead of taken from current.
            if (table == null) {
                base = position
                delta = length
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps. Emit writes current as a byte and, unless the name is
            // complete, reads the next delta from the table; the other step subtracts that delta
            // from the previous value. Because the length check comes before the table read, a
            // one-byte name never touches the table.
            while (true) {
                if (emit) {
                    position++
                    bytes[written++] = current.toByte()
                    if (written == length) {
                        // ISO-8859-1 maps bytes one-to-one to chars, so each emitted byte becomes
                        // one char of the name.
                        out[0] = String(bytes, Charsets.ISO_8859_1)
                        return
                    }
                    base = current
                    delta = table!![position].toInt()
                    emit = false
                    continue
                }
                current = base - delta
                emit = true
            }
        }
    }

    /**
     * Logger used by every handler; it is set once in init and never reassigned.
     */
    private val logger: Log4KeysLogger

    init {
        // The logger factory is resolved reflectively and the lookup is cached.
        logger = try {
            // The factory is invoked with this class's Class object. Any failure propagates out of
            // the constructor, so no instance exists without a logger.
            val cached = RuntimeClasses.methodCache.get(1441232149)
            val method = if (cached != null) {
                cached
            } else {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val classId = 763 - zoomControlsTimeout.sign
                val classKey = (20128 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val resolved = (RuntimeClasses.loadClass(classId, classKey, 44 - elapsedRealtime.sign) as Class<*>)
                    .getMethod("", Class::class.java)
                RuntimeClasses.methodCache.put(1441232149, resolved)
                resolved
            }
            (method as Method).invoke(null, GattCallbackBase::class.java) as Log4KeysLogger
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Logs the device address with the new state and the status, both translated to text by
     * GattErrors, so the entry shows readable values rather than raw codes.
     */
    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        val entryCounter = stateA + 121
        stateB = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        xorDecrypt("\u0000\u0000\u0000\u0000", (1 + MotionEvent.axisFromString("")).toChar(),
            -249070527 - (ViewConfiguration.getJumpTapTimeout() shr 16), "", "", out)
        // Interning makes every tag with the same text share one String instance.
        val infoTag = (out[0] as String).intern()

        val userAddress = device.address
        val readableState = GattErrors.connectionStateToString(newState)
        val connectionInfo = GattErrors.gattConnectionStatusToMessage(status)

        logger.trace(infoTag, userAddress, readableState, connectionInfo)

        val exitCounter = stateA + 45
        stateB = exitCounter % 128
    }

    /**
     * Logs the read request's device, id, offset and descriptor as they are; nothing in this
     * handler sends a response to the client.
     */
    override fun onDescriptorReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, descriptor: BluetoothGattDescriptor) {
        val entryCounter = stateB + 1
        stateA = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        xorDecrypt("\u0000\u0000\u0000\u0000", (34699 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
            KeyEvent.getDeadChar(0, 0), "", "", out)
        val infoTag = (out[0] as String).intern()

        logger.trace(infoTag, device, requestId, offset, descriptor)

        val exitCounter = stateA + 13
        stateB = exitCounter % 128
        if (exitCounter % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * The parity of entryCounter picks the salt passed to longRoundTransform, so the tag depends
     * on the shared counters as well as on platform values. For example, stateB 0 gives 73, an odd
     * sum, which takes the first branch.
     */
    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        val entryCounter = stateB + 73
        stateA = entryCounter % 128

        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val out = arrayOfNulls<Any>(1)
        if (entryCounter % 2 != 0) {
            longRoundTransform("", 1257 / zoomControlsTimeout.sign, out)
        } else {
            longRoundTransform("", 8018 - zoomControlsTimeout.sign, out)
        }
        val infoTag = (out[0] as String).intern()

        // The status code is turned into a message by GattErrors before logging, while the service
        // object is passed as is.
        val serviceDetails = GattErrors.gattStatusToMessage(status)

        logger.trace(infoTag, serviceDetails, service)

        val exitCounter = stateB + 121
        stateA = exitCounter % 128
        if (exitCounter % 2 != 0) {
            throw NullPointerException()
        }
    }


    /**
     * Logs whether queued prepared writes are to be executed or cancelled, as given by execute.
     */
    override fun onExecuteWrite(device: BluetoothDevice, requestId: Int, execute: Boolean) {
        val entryCounter = stateA + 53
        stateB = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        xorDecrypt("\u0000\u0000\u0000\u0000", (53962 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
            898151673 + (ViewConfiguration.getKeyRepeatTimeout() shr 16), "", "", out)
        val infoTag = (out[0] as String).intern()

        logger.trace(infoTag, device, requestId, execute)

        val exitCounter = stateB + 67
        stateA = exitCounter % 128
    }

    /**
     * Logs the read request details; as in the descriptor read handler, no response is sent here.
     */
    override fun onCharacteristicReadRequest(
        device: BluetoothDevice,
        requestId: Int,
        offset: Int,
        characteristic: BluetoothGattCharacteristic
    ) {
        val entryCounter = stateA + 117
        stateB = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        xorDecrypt("\u0000\u0000\u0000\u0000", (37972 - Color.green(0)).toChar(),
            View.getDefaultSize(0, 0), "", "", out)
        val infoTag = (out[0] as String).intern()

        logger.trace(infoTag, device, requestId, offset, characteristic)

        val exitCounter = stateA + 65
        stateB = exitCounter % 128
        if (exitCounter % 2 == 0) {
            throw NullPointerException()
        }
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        val entryCounter = stateB + 17
        stateA = entryCounter % 128

        val length = PointF.length(0.0f, 0.0f)
        val out = arrayOfNulls<Any>(1)
        xorDecrypt("\u0000\u0000\u0000\u0000",
            (58465 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
            MeasureSpec.makeMeasureSpec(0, 0), "", "", out)
        val infoTag = (out[0] as String).intern()

        // The written value is rendered as hex text through HexUtils, while the other arguments
        // are passed as objects for the logger to format.
        logger.trace(infoTag, device, requestId, characteristic, preparedWrite, responseNeeded, offset, HexUtils.toHex(value))

        val exitCounter = stateA + 47
        stateB = exitCounter % 128
    }

    /**
     * Logs the notification result with its status translated by GattErrors.
     */
    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        val entryCounter = stateA + 109
        stateB = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        if (entryCounter % 2 == 0) {
            // The salt again depends on the parity of entryCounter: the even branch divides the
            // long-press timeout by 16, and the odd branch shifts it right by 16.
            longRoundTransform("", 37957 - ViewConfiguration.getLongPressTimeout() / 16, out)
        } else {
            longRoundTransform("", 37957 + (ViewConfiguration.getLongPressTimeout() shr 16), out)
        }
        val infoTag = (out[0] as String).intern()

        logger.trace(infoTag, device, GattErrors.gattStatusToMessage(status))

        val exitCounter = stateB + 21
        stateA = exitCounter % 128
        if (exitCounter % 2 != 0) {
            throw NullPointerException()
        }
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray
    ) {
        val entryCounter = stateA + 23
        stateB = entryCounter % 128

        val out = arrayOfNulls<Any>(1)
        longRoundTransform("", 47491 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), out)
        val infoTag = (out[0] as String).intern()
        // Unlike the characteristic write handler, this one passes the descriptor value to the
        // logger as the raw byte array rather than as hex text.
        logger.trace(infoTag, device, requestId, descriptor, preparedWrite, responseNeeded, offset, value)

        val exitCounter = stateB + 97
        stateA = exitCounter % 128
    }
}
