/*
 * Opens GATT connections for GattSessionHandler, runs one public no-argument method of each new
 * BluetoothGatt by reflection, and logs warnings when values are requested. The log texts and the
 * reflected method name are built at run time by three companion routines: decryptStream mixes
 * chars one position at a time under a key, decryptBlock runs sixteen rounds over each pair of
 * chars, and decodeName builds helper names from byteTable. Each helper those routines need is
 * resolved once through ReflectionCache.resolveClass, stored in ReflectionCache.methodCache under
 * a fixed integer key, and reused on later calls. The counters and keys live in the companion
 * object, so all instances share them, and every call updates them.
 */
package com.assaabloy.mobilekeys.api.ble.gatt2

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.ble.error.BleConnection
import com.assaabloy.mobilekeys.api.ble.gatt.BleEventSink
import com.assaabloy.mobilekeys.api.ble.gatt.GattEventLogger
import com.assaabloy.mobilekeys.api.ble.gatt.GattSessionHandler
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.strings.cipher.CharCipherState
import com.strings.cipher.CharIndex
import java.lang.reflect.Method

/**
 * BLE central operations.
 */
open class BleGattClient(
    context: Context,
    scheduler: Scheduler,
    uuids: Map<Int, UuidPair>,
    eventSink: BleEventSink,
    connection: BleConnection,
    listener: BleConnection.ConfigListener
) : GattSessionHandler(context, scheduler, uuids, eventSink, connection, listener) {

    // The logger factory is looked up by reflection and cached.
    private val logger: Log4KeysLogger = try {
        // A cache hit reuses the stored Method. On a miss, the class is resolved from three
        // computed arguments, its method taking a single Class parameter is fetched, and that
        // Method is stored under the same key, so later instances skip the lookup.
        val cached = ReflectionCache.methodCache[358260692]
        val method = if (cached != null) {
            cached
        } else {
            // Each platform value shifted right by 16 adds 0 for any result below 65536, so these
            // arguments move off their base numbers only when the platform returns larger values.
            val created = (ReflectionCache.resolveClass(
                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                755 + View.resolveSize(0, 0),
                43 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            ) as Class<*>).getMethod("", Class::class.java)
            ReflectionCache.methodCache[358260692] = created
            created
        }
        (method as Method).invoke(null, BleGattClient::class.java) as Log4KeysLogger
    } catch (e: Throwable) {
        // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
        // Rethrowing the cause surfaces the factory's own exception from the constructor rather
        // than the reflective wrapper.
        throw e.cause ?: e
    }

    /**
     * The answer depends only on the shared counters, never on gatt. Example: with branchSeed 1,
     * step is 40, branchCounter becomes 40 and the method returns false.
     */
    override fun shouldDispatch(gatt: BluetoothGatt): Boolean {
        val step = branchSeed + 39
        branchCounter = step % 128
        return step % 2 != 0
    }

    /**
     * The callback is cast to BluetoothGattCallback, so a GattEventLogger that is not a subtype
     * fails with ClassCastException before any connection starts. Whether the platform
     * auto-connects is taken from connectionParams.
     */
    override fun connectGatt(device: BluetoothDevice, callback: GattEventLogger): BluetoothGatt? {
        val step = branchSeed + 113
        branchCounter = step % 128
        val gatt = device.connectGatt(
            context,
            connectionParams.autoConnect(),
            callback as BluetoothGattCallback
        )
        // The reflected call runs only when the platform returned a GATT object. A failure inside
        // it is logged and swallowed, so the connection is still returned to the caller.
        if (gatt != null) invokeGattMethod(gatt)
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        // A null from device.connectGatt is passed on unchanged, so callers must handle a missing
        // GATT object.
        return gatt
    }

    /**
     * Logs one warning made of a run-time text, the decimal form of value and a closing
     * parenthesis.
     */
    override fun onValueRequest(value: Int) {
        val builder = StringBuilder()
        val message = arrayOfNulls<Any>(1)
        // The routine writes its text into message[0], which is read right after. The array only
        // exists to carry that result back.
        decryptStream(
            -64218746 - (ViewConfiguration.getJumpTapTimeout() shr 16), "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
            "",
            "", message
        )
        // intern() returns the canonical String instance. StringBuilder.append(Int) writes value
        // in decimal, so -5 appears as "-5".
        logger.warn(builder.append((message[0] as String).intern()).append(value).append(')').toString())
        val step = branchSeed + 27
        branchCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Invokes a method of the GATT object by reflection; a failure is only logged.
     */
    private fun invokeGattMethod(gatt: BluetoothGatt) {
        // branchSeed is moved before the try, so it changes even when the reflective call below
        // fails.
        val first = branchCounter + 101
        branchSeed = first % 128
        try {
            val gattClass = gatt.javaClass
            val name = arrayOfNulls<Any>(1)
            // The method name is produced at run time into name[0] and used only for this lookup.
            decryptStream(
                44345651 + (KeyEvent.getMaxKeyCode() shr 16), "\u0000\u0000\u0000\u0000", Color.red(0).toChar(),
                "", "", name
            )
            // getMethod with no parameter types matches only a public method that takes no
            // arguments. invoke uses gatt as the receiver, and any return value is ignored.
            gattClass.getMethod((name[0] as String).intern()).invoke(gatt)
        } catch (e: Exception) {
            val message = arrayOfNulls<Any>(1)
            decryptBlock(
                "",
                44 + (ViewConfiguration.getMaximumFlingVelocity() shr 16), message
            )
            logger.warn((message[0] as String).intern())
            // The early return skips the counter update below, so a failed call leaves branchSeed
            // at the value set on entry.
            return
        }
        val step = branchCounter + 111
        branchSeed = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * A value of -1 suppresses the warning, and any other value logs it. The counter update after
     * the if runs in both cases.
     */
    override fun onGattValueRequest(gatt: BluetoothGatt, value: Int) {
        if (value != -1) {
            val message = arrayOfNulls<Any>(1)
            decryptStream(
                -48 + AndroidCharacter.getMirror('0').code, "\u0000\u0000\u0000\u0000",
                ((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                "",
                "", message
            )
            logger.warn((message[0] as String).intern())
            // This step runs only when the warning was logged, so branchSeed advances one extra
            // time on that path.
            val inner = branchCounter + 65
            branchSeed = inner % 128
        }
        val step = branchSeed + 95
        branchCounter = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    companion object {

        /**
         * decodeName reads this table one byte per output position after the first. A null table
         * makes decodeName start from base minus delta instead of emitting the seed value
         * directly.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var tableOffset: Int = 25

        // Counters stepped by the string ciphers and by the branches of this class.
        private var cipherCounter: Int = 0
        private var cipherSeed: Int = 1
        private var branchCounter: Int = 0
        private var branchSeed: Int = 1

        /**
         * decryptStream XORs each of these three keys with the same 64-bit constant before using
         * them, so only the XOR result ever enters the cipher.
         */
        private var streamKeyLong: Long = 1080560914056155102L
        private var streamKeyInt: Int = 545066974
        private var streamKeyChar: Char = '\uca8a'
        /**
         * decryptBlock XORs blockKey0 and blockKey2 with its own 64-bit constant, but passes
         * blockKey1 and blockKey3 to the round helper unchanged.
         */
        private var blockKey2: Char = '\u93fc'
        private var blockKey3: Char = '\uf62d'
        private var blockKey0: Char = '\u8ba1'
        private var blockKey1: Char = '\uad20'

        /**
         * Copies key and table into work arrays so the caller's strings are untouched. It XORs the
         * first key char with mask and adds shift to table char 2. Then, for each data position,
         * two helpers derive index and slot from state, two more fold key and table chars into
         * mixed[slot] and work[slot], and the data char is XORed with work[slot] and the three
         * stream keys. work[position % 4] cycles through the first four key chars, so the key
         * needs at least four.
         */
        private fun decryptStream(shift: Int, table: String, mask: Char, data: String, key: String, out: Array<Any?>) {
            var step = cipherSeed + 87
            cipherCounter = step % 128
            val keyChars = key.toCharArray()
            step = cipherCounter + 63
            cipherSeed = step % 128
            val dataChars = data.toCharArray()
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            val tableChars = table.toCharArray()
            step = cipherCounter + 3
            cipherSeed = step % 128
            val state = CharCipherState()
            val work = CharArray(keyChars.size)
            val mixed = CharArray(tableChars.size)
            System.arraycopy(keyChars, 0, work, 0, work.size)
            System.arraycopy(tableChars, 0, mixed, 0, mixed.size)
            work[0] = (work[0].code xor mask.code).toChar()
            // shift.toChar() keeps only the low 16 bits of shift, and the final toChar() wraps the
            // sum modulo 65536. Example: 0xFFFF plus 0x0002 becomes 0x0001.
            mixed[2] = (mixed[2].code + shift.toChar().code).toChar()
            val length = dataChars.size
            val result = CharArray(length)
            // The loop position lives in state, not in a local variable, because state is the
            // object handed to each reflected helper.
            state.position = 0
            while (state.position < length) {
                step = cipherSeed + 89
                cipherCounter = step % 128
                var index = 0
                var slot = 0
                try {
                    // The first helper returns the index into mixed for this position. It is
                    // cached under its own key, so the resolve-and-decode path below runs only on
                    // the first pass.
                    val firstCached = ReflectionCache.methodCache[-2147178761]
                    val first = if (firstCached != null) {
                        firstCached
                    } else {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.resolveClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar(),
                            1378 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                            20 + TextUtils.lastIndexOf("", '0')
                        ) as Class<*>
                        // minusOne is the byte -1, so "minusOne and 9" is 9. The same pattern
                        // below yields 7 and 8, giving each helper a different decodeName seed.
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), minusOne.toInt(), (minusOne.toInt() and 9).toShort(), name)
                        val method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-2147178761] = method
                        method
                    }
                    // invoke returns a boxed Integer, which the cast unboxes. Any other return
                    // type fails with ClassCastException.
                    index = (first as Method).invoke(null, state) as Int
                    val secondCached = ReflectionCache.methodCache[-1346553599]
                    val second = if (secondCached != null) {
                        secondCached
                    } else {
                        val kind = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        val id = 1530 + View.resolveSizeAndState(0, 0, 0)
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.resolveClass(
                            kind, id,
                            18 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), minusOne.toInt(), (minusOne.toInt() and 7).toShort(), name)
                        val method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-1346553599] = method
                        method
                    }
                    slot = (second as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // The original exception from a helper is rethrown, as in the logger lookup,
                    // so a failing helper aborts the whole string.
                    throw e.cause ?: e
                }
                // The largest char code, 65535, times 32718 is 2,144,174,130, which stays below
                // Int.MAX_VALUE, so this product cannot overflow.
                val keyProduct = work[state.position % 4].code * 32718
                val tableChar = mixed[index]
                try {
                    val cached = ReflectionCache.methodCache[-1500492389]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.resolveClass(
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                            2022 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            20 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(zero.toInt(), minusOne.toInt(), (minusOne.toInt() and 8).toShort(), name)
                        val created = owner.getMethod(
                            name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[-1500492389] = created
                        created
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val slotProduct = work[slot].code * 32718
                val slotChar = mixed[index]
                val mixedChar = try {
                    val cached = ReflectionCache.methodCache[-1551595854]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val created = (ReflectionCache.resolveClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            2243 - AndroidCharacter.getMirror('0').code,
                            19 - TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1551595854] = created
                        created
                    }
                    (method as Method).invoke(null, slotProduct, slotChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into mixed and work changes the chars that later positions read, so
                // each output char depends on all earlier positions.
                mixed[slot] = mixedChar
                // work[slot] takes state.carry after the helpers ran. The XOR below therefore uses
                // this new value, not the key char that was read earlier.
                work[slot] = state.carry
                // The whole XOR ends in toInt().toChar(), which keeps only its low 16 bits. Each
                // stream key's contribution is thereby cut to its low 16 bits, even though
                // streamKeyLong enters as a full Long.
                result[state.position] = (dataChars[state.position].code.toLong() xor
                        work[slot].code.toLong() xor
                        (streamKeyLong xor 0xefeec6d207d0fdeL) xor
                        (streamKeyInt.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                        (streamKeyChar.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            val text = String(result)
            step = cipherCounter + 7
            cipherSeed = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            // out[0] is set only after the whole loop finishes, so a helper exception leaves out
            // unchanged.
            out[0] = text
        }

        /**
         * Reads data two chars at a time. Each pair gets sixteen rounds that rewrite the right
         * char and then the left char through a helper, and a second helper advances the cursor.
         * The first length chars of the result go to out[0]. The data must hold an even number of
         * chars, and length must not exceed that count.
         */
        private fun decryptBlock(data: String, length: Int, out: Array<Any?>) {
            var step = cipherSeed + 53
            cipherCounter = step % 128
            val chars = data.toCharArray()
            val cursor = CharIndex()
            val result = CharArray(chars.size)
            cursor.position = 0
            val pair = CharArray(2)
            step = cipherCounter + 109
            cipherSeed = step % 128
            // cursor.position is never changed in this method itself. It moves only through the
            // helper at the end of each pass that receives cursor.
            while (cursor.position < chars.size) {
                pair[0] = chars[cursor.position]
                pair[1] = chars[cursor.position + 1]
                // sum falls by 40503 each round: 58224, 17721, -22782 and so on, reaching 58224 -
                // 16*40503 = -589824 after the last round. It is an Int, so it goes negative
                // without wrapping into the char range.
                var sum = 58224
                var round = 0
                // Sixteen rounds over each pair of chars.
                while (round < 16) {
                    step = cipherCounter + 9
                    cipherSeed = step % 128
                    val right = pair[1]
                    // shl 4 on a char code can reach 1048560. The expression is kept as an Int,
                    // and only the helper's Char result brings the value back to 16 bits.
                    val mixedLeft = (pair[0].code + sum) xor
                            ((pair[0].code shl 4) + (blockKey0.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedLeft = pair[0].code ushr 5
                    val key1 = blockKey1
                    val newRight = try {
                        val cached = ReflectionCache.methodCache[1531987314]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionCache.resolveClass(
                                KeyEvent.getDeadChar(0, 0).toChar(),
                                1397 + (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                20 + TextUtils.lastIndexOf("", '0')
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), minusOne.toInt(), (minusOne + 1).toShort(), name)
                            val created = owner.getMethod(
                                name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[1531987314] = created
                            created
                        }
                        (method as Method).invoke(null, right.code, mixedLeft, shiftedLeft, key1.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The right char is replaced first, and the left-half formula below reads this
                    // new pair[1]. Swapping the two halves would change every result.
                    pair[1] = newRight
                    val left = pair[0]
                    val mixedRight = (pair[1].code + sum) xor
                            ((pair[1].code shl 4) + (blockKey2.code.toLong() xor 0x4e3f407314d47848L).toInt().toChar().code)
                    val shiftedRight = pair[1].code ushr 5
                    val key3 = blockKey3
                    val newLeft = try {
                        // This lookup shares cache key 1531987314 with the right-half helper.
                        // Whichever half resolves first fills the entry, so these class arguments
                        // matter only when the entry is missing.
                        val cached = ReflectionCache.methodCache[1531987314]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.resolveClass(
                                (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                                16778613 + Color.rgb(0, 0, 0),
                                19 + TextUtils.getOffsetBefore("", 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero.toInt(), minusOne.toInt(), (minusOne + 1).toShort(), name)
                            val created = owner.getMethod(
                                name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache[1531987314] = created
                            created
                        }
                        (method as Method).invoke(null, left.code, mixedRight, shiftedRight, key3.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    // sum changes once per round, after both halves, so both helpers in a round
                    // see the same sum.
                    sum -= 40503
                    round++
                }
                // The two transformed chars are stored at the cursor's current position before the
                // helper moves it.
                result[cursor.position] = pair[0]
                result[cursor.position + 1] = pair[1]
                try {
                    val cached = ReflectionCache.methodCache[1679226610]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val created = (ReflectionCache.resolveClass(
                            MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            907 + (ViewConfiguration.getTapTimeout() shr 16),
                            -16777200 - Color.rgb(0, 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[1679226610] = created
                        created
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // String(result, 0, length) throws IndexOutOfBoundsException when length is larger
            // than the char count of data.
            out[0] = String(result, 0, length)
        }

        /**
         * Builds 4 * count + 1 bytes and alternates two steps: emit the current value as a byte,
         * then set value to base minus the next table entry. It returns once the byte at index
         * last is written. Each byte becomes one char through the 0xff mask, so negative bytes map
         * to codes 128 to 255.
         */
        private fun decodeName(count: Int, start: Int, seed: Short, out: Array<Any?>) {
            var index = start + 4
            var value = seed + 107
            val table = byteTable
            var last = 4 * count
            last++
            var written = 0
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // With a table present, the first byte is seed + 107 unchanged. Without one, the first
            // byte is that value minus last.
            if (table == null) {
                base = value
                delta = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[written] = value.toByte()
                    // The post-increment compares the old count with last, so the array is
                    // complete exactly when the byte just written was the final slot.
                    if (written++ == last) {
                        // Each byte becomes one char with a zero high byte.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    index++
                    base = value
                    // Each later byte is the previous value minus the table entry at the next
                    // index, which starts at start + 5. Subtraction wraps through toByte().
                    delta = table!![index].toInt()
                    emit = false
                    continue
                }
                value = base - delta
                emit = true
            }
        }
    }
}
