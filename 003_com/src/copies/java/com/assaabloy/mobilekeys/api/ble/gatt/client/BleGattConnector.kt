/*
 * Opens a GATT connection to a Bluetooth device for a mobile-keys session and, when the connection
 * object is returned, calls one more method on it by reflection. The other overrides change
 * nothing on the device: service readiness is always reported as false, and value updates and most
 * priority requests only log a warning. Log texts and the reflected method name are stored encoded
 * and rebuilt at run time by the two companion decoders, decryptPairs and decryptStream. Their
 * helper methods and the logger factory are found through LookupTables.resolveClass and
 * reflection. invokeCached stores each found Method in LookupTables.cache under an integer key, so
 * a lookup lambda runs only while that key has no entry.
 */
package com.assaabloy.mobilekeys.api.ble.gatt.client

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.support.cipher.ByteCursor
import com.support.cipher.CipherState
import com.assaabloy.mobilekeys.api.ble.connection.ConnectionConfig
import com.assaabloy.mobilekeys.api.ble.connection.GattCallbackHandler
import com.assaabloy.mobilekeys.api.ble.connection.GattSession
import com.assaabloy.mobilekeys.api.ble.core.config.BleConfig
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.looper.Scheduler
import java.lang.reflect.Method

/**
 * Every constructor argument goes straight to GattSession; this class adds only the logger and the
 * overrides below.
 */
internal open class BleGattConnector(
    context: Context,
    scheduler: Scheduler,
    uuidMapping: Map<Int, UuidPair>,
    connectionConfig: ConnectionConfig,
    bleConfig: BleConfig,
    connectionListener: BleConfig.ConnectionListener
) : GattSession(context, scheduler, uuidMapping, connectionConfig, bleConfig, connectionListener) {

    /**
     * Assigned once in the init block from a factory found by reflection; a result that is not a
     * Log4KeysLogger fails the cast and aborts construction.
     */
    private val logger: Log4KeysLogger

    /**
     * Returns false for every GATT object, whatever services it holds.
     */
    override fun isServiceReady(gatt: BluetoothGatt): Boolean {
        return false
    }

    override fun connectGatt(
        device: BluetoothDevice,
        callback: GattCallbackHandler
    ): BluetoothGatt? {
        // Uses the autoConnect flag from connectionConfig; the handler must also be a
        // BluetoothGattCallback, or the cast throws ClassCastException before any connection is
        // attempted.
        val gatt: BluetoothGatt? =
            device.connectGatt(context, connectionConfig.autoConnect(), callback as BluetoothGattCallback)
        // The reflective call is made only on a non-null object, and a null result from
        // connectGatt is passed back to the caller unchanged.
        if (gatt != null) invokeGattMethod(gatt)
        return gatt
    }

    override fun updateValue(value: Int) {
        // The value is neither stored nor sent; it only appears in the warning text, after a
        // decoded prefix and before a closing parenthesis.
        logger.warn(
            decryptPairs(
                (98 + Drawable.resolveOpacity(0, 0)).toByte(),
                48 - TextUtils.lastIndexOf("", '0'),
                ""
            ).intern() + value + ")"
        )
    }

    /**
     * Invokes a no-argument method of the GATT object by reflection; a failure is only logged.
     */
    private fun invokeGattMethod(gatt: BluetoothGatt) {
        try {
            val localBluetoothGatt: Class<out BluetoothGatt?> = gatt.javaClass
            // getMethod is given a decoded name and no parameter types, so it matches only a
            // public zero-argument method of the runtime class or one of its supertypes.
            val localMethod =
                localBluetoothGatt.getMethod(
                    decryptStream(
                        "",
                        (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                        -1571274436 - TextUtils.lastIndexOf("", '0'),
                        "",
                        ""
                    ).intern()
                )
            // Whatever the invoked method returns is discarded.
            localMethod.invoke(gatt)
        } catch (e: Exception) {
            // Any Exception, including NoSuchMethodException and InvocationTargetException, ends
            // here, so connectGatt still returns the GATT object.
            logger.warn(
                decryptPairs(
                    (28 - TextUtils.indexOf("", '0', 0, 0)).toByte(),
                    44 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    ""
                ).intern()
            )
        }
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        // A priority of -1 returns silently; any other value is never applied to the GATT object
        // and only produces a warning.
        if (priority == -1) {
            return
        }

        logger.warn(
            decryptStream(
                "",
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                ViewConfiguration.getWindowTouchSlop() shr 8,
                "",
                ""
            ).intern()
        )
    }

    /**
     * Constants and decoders shared by all instances; between calls, the Method cache in
     * LookupTables is the only state these helpers reuse.
     */
    companion object {
        /**
         * decryptPairs maps each entry through a cached helper, then reads the mapped copy as a
         * row-major grid that is keyCode characters wide.
         */
        private val cipherTable = CharArray(0)
        /**
         * decryptPairs passes this through the same helper as the table entries, and the result's
         * code becomes the grid width keyCode.
         */
        private val tableKey: Char = '\u7626'
        /**
         * decryptStream XORs this mask and the next two with the same 64-bit constant and folds
         * all three into every output character.
         */
        private val maskLong: Long = -1301024404082284589L
        private val maskInt: Int = 1731132486
        private val maskChar: Char = '\ufc46'
        /**
         * buildName reads deltas from here only when the requested length is above one, starting
         * at index 4 when indexSeed is 0.
         */
        private val nameBytes = ByteArray(0)

        /**
         * Runs a static method that is looked up once and then kept in the shared cache.
         * A failure is rethrown as its cause when it has one.
         */
        private fun invokeCached(key: Int, loader: () -> Method, vararg args: Any?): Any? {
            try {
                val cached = LookupTables.cache[key]
                val method = if (cached != null) {
                    cached
                } else {
                    // The loader runs only when the key has no entry, and its Method is stored
                    // before it is invoked, so later calls reuse it even if this invocation
                    // throws.
                    val loaded = loader()
                    LookupTables.cache[key] = loaded
                    loaded
                }
                // The receiver is null, so the cached Method has to be static.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException so callers see the helper's own exception; a
                // failure without a cause, such as one thrown by the loader, is rethrown
                // unchanged.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a string that is stored as character pairs over [cipherTable].
         */
        private fun decryptPairs(offset: Byte, length: Int, data: String): String {
            val source = data.toCharArray()
            val state = CipherState()
            var table = cipherTable
            // The mapped copy replaces table for all lookups below; cipherTable itself is left
            // unchanged.
            val decoded = CharArray(table.size)
            for (index in table.indices) {
                decoded[index] = invokeCached(-319639783, {
                    (LookupTables.resolveClass(
                        964 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (26500 + TextUtils.lastIndexOf("", '0')).toChar(),
                        17 - Color.green(0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                }, table[index].code) as Char
            }
            table = decoded
            // Shares cache key -319639783 with the table loop above, so whichever lambda runs
            // first supplies the Method used by both.
            val key = invokeCached(-319639783, {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val uptimeMillis = SystemClock.uptimeMillis()
                (LookupTables.resolveClass(
                    965 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                    (26500 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                    17 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
            }, tableKey.code) as Char
            val keyCode = key.code
            // length, not data.length, sets the output size, so data must hold at least length
            // characters or indexing throws.
            var count = length
            val output = CharArray(count)
            // An odd trailing character is only shifted back by the offset
            if (count % 2 != 0) {
                count--
                output[count] = (source[count].code - offset).toChar()
            }
            // count is now even, so position + 1 stays in range; with length 5, output[4] is the
            // shifted tail and the pairs are (0,1) and (2,3).
            if (count > 1) {
                state.position = 0
                while (state.position < count) {
                    state.first = source[state.position]
                    state.second = source[state.position + 1]
                    // A pair of equal characters skips the grid and is only shifted back by
                    // offset, like an odd tail.
                    if (state.first == state.second) {
                        output[state.position] = (state.first.code - offset).toChar()
                        output[state.position + 1] = (state.second.code - offset).toChar()
                    } else {
                        // The row and column fields used in the branches below are read from state
                        // after this call, which receives state and keyCode several times.
                        val column = invokeCached(302016967, {
                            val classIndex = 1990 - View.resolveSizeAndState(0, 0, 0)
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val stateClass = LookupTables.resolveClass(
                                classIndex,
                                (51824 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                                20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            ) as Class<*>
                            stateClass.getMethod(
                                buildName(0, 0, 0),
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                        }, state, state, keyCode, state, state, keyCode, state, state, keyCode, state, state, keyCode, state) as Int
                        // When the returned column equals secondColumn, the first character comes
                        // from another cached helper and the second from the grid cell at
                        // secondRow and secondColumn.
                        if (column == state.secondColumn) {
                            val firstIndex = invokeCached(-1885041685, {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                (LookupTables.resolveClass(
                                    914 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (1 + TextUtils.indexOf("", '0', 0)).toChar(),
                                    17 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                ) as Class<*>).getMethod(
                                    "",
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java
                                )
                            }, state, state, keyCode, keyCode, state, state, keyCode, keyCode, state, keyCode, state) as Int
                            // Cells are row-major, so row 2, column 3 in a grid 5 wide gives index
                            // 2 * 5 + 3 = 13.
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: each column moves one step left with wrap-around; adding
                            // keyCode - 1 keeps the value non-negative, so column 0 in a 5-wide
                            // grid becomes (0 + 4) % 5 = 4.
                            state.firstColumn = (state.firstColumn + keyCode - 1) % keyCode
                            state.secondColumn = (state.secondColumn + keyCode - 1) % keyCode
                            val firstIndex = state.firstRow * keyCode + state.firstColumn
                            val secondIndex = state.secondRow * keyCode + state.secondColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        } else {
                            // Different rows: the two columns are swapped while each keeps its
                            // row, so positions (1,0) and (3,2) read cells (1,2) and (3,0).
                            val firstIndex = state.firstRow * keyCode + state.secondColumn
                            val secondIndex = state.secondRow * keyCode + state.firstColumn
                            output[state.position] = table[firstIndex]
                            output[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (index in output.indices) {
                // Every output character is XORed with 0x359a here, including those that were only
                // shifted by offset.
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /**
         * Decodes a string with a running key whose state is kept in a [ByteCursor].
         */
        private fun decryptStream(
            seedText: String,
            keyMask: Char,
            seedShift: Int,
            keyText: String,
            data: String
        ): String {
            val input = data.toCharArray()
            val keySource = keyText.toCharArray()
            val seedSource = seedText.toCharArray()
            val cursor = ByteCursor()
            val keys = CharArray(keySource.size)
            val seeds = CharArray(seedSource.size)
            System.arraycopy(keySource, 0, keys, 0, keys.size)
            System.arraycopy(seedSource, 0, seeds, 0, seeds.size)
            // keyText needs at least one character and seedText at least three, or these two
            // adjustments throw ArrayIndexOutOfBoundsException.
            keys[0] = (keys[0].code xor keyMask.code).toChar()
            seeds[2] = (seeds[2].code + seedShift).toChar()
            // The output has one character per input character; keyText and seedText only feed the
            // running state.
            val length = input.size
            val output = CharArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                // Both indices come from cached helpers that are given the cursor, and they are
                // computed again at every position.
                val seedIndex = invokeCached(1946219026, {
                    (LookupTables.resolveClass(
                        880 - ((Process.getThreadPriority(0) + 20) shr 6),
                        Color.green(0).toChar(),
                        16 - TextUtils.getTrimmedLength("")
                    ) as Class<*>).getMethod("", Any::class.java)
                }, cursor) as Int
                val keyIndex = invokeCached(-1871962862, {
                    val minVolume = AudioTrack.getMinVolume()
                    (LookupTables.resolveClass(
                        998 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        TextUtils.getTrimmedLength("").toChar(),
                        17 - ((Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>).getMethod("", Any::class.java)
                }, cursor) as Int
                // Key slots repeat every four positions, so position 6 reads keys[2], and keyText
                // must hold four characters once data reaches position 3.
                val scaledKey = keys[cursor.position % 4].code * 32718
                val seed = seeds[seedIndex]
                // The result of this call is ignored; it receives the cursor, the scaled key and
                // the seed, and cursor.value is read two calls later.
                invokeCached(-1276799275, {
                    val classIndex = 1310 + View.combineMeasuredStates(0, 0)
                    val classMask = MeasureSpec.getSize(0).toChar()
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val cursorClass = LookupTables.resolveClass(
                        classIndex,
                        classMask,
                        19 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                    ) as Class<*>
                    cursorClass.getMethod(
                        buildName(0, 1, 0),
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                }, cursor, scaledKey, seed.code)
                val nextScaledKey = keys[keyIndex].code * 32718
                val nextSeed = seeds[seedIndex]
                // The seed slot at keyIndex takes the helper's result and the key slot at keyIndex
                // takes cursor.value, so later positions see the updated arrays.
                seeds[keyIndex] = invokeCached(910580082, {
                    (LookupTables.resolveClass(
                        339 - TextUtils.indexOf("", '0', 0),
                        MeasureSpec.getMode(0).toChar(),
                        46 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, nextScaledKey, nextSeed.code) as Char
                keys[keyIndex] = cursor.value
                // The input character is XORed with the updated key and the three unmasked
                // constants; the Long result is cut back to a 16-bit char by toInt().toChar().
                output[cursor.position] = (input[cursor.position].code.toLong()
                        xor keys[keyIndex].code.toLong()
                        xor (maskLong xor 0x6173c0a5672efc46L)
                        xor (maskInt.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
                        xor (maskChar.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong())
                    .toInt().toChar()
                cursor.position++
            }
            return String(output)
        }

        /**
         * Builds a method name from [nameBytes], each byte adding to the previous character.
         */
        private fun buildName(lengthSeed: Int, valueSeed: Short, indexSeed: Byte): String {
            var count = 0
            // A positive lengthSeed gives a negative length, and ByteArray then throws
            // NegativeArraySizeException; with all seeds 0 the length is 1 and the value 117, so
            // one byte is stored and nothing is read from nameBytes.
            val length = 1 - 2 * lengthSeed
            var index = 3 - 3 * indexSeed
            var value = 117 - 3 * valueSeed
            val source = nameBytes
            val bytes = ByteArray(length)
            while (true) {
                bytes[count++] = value.toByte()
                if (count == length) {
                    // Each byte is read unsigned through and 0xff, so byte values above 127 become
                    // chars 128 to 255 rather than negative codes.
                    return String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // value is an Int and can grow past one byte; toByte keeps only its low 8 bits.
                index++
                value += source[index]
            }
        }
    }

    init {
        // Runs after the companion and property initializers; the factory is a static method
        // called with this class, and its result must be a Log4KeysLogger or the cast aborts
        // construction.
        logger = invokeCached(1441232149, {
            (LookupTables.resolveClass(
                762 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                (20128 + Color.alpha(0)).toChar(),
                43 - Color.red(0)
            ) as Class<*>).getMethod("", Class::class.java)
        }, BleGattConnector::class.java) as Log4KeysLogger
    }
}
