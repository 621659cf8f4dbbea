/*
 * Declares a Room database of MelSdsEntity rows and keeps one instance per process; its file name
 * is computed at runtime by decrypt. getDatabase returns the cached instance, or builds one from
 * the application context and stores it through setInstance. decrypt walks the input characters
 * with a Slot whose position it shares with four helper methods. Those helpers are resolved by
 * reflection through ReflectionBridge and cached in its methodCache under fixed integer keys.
 * Three of the lookups take their method names from methodName, which rebuilds a name byte by byte
 * from methodNameBytes.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * The builder below registers no migrations, so raising version means adding migrations first, or
 * Room refuses to open an existing older file. exportSchema = false means no schema JSON is
 * written at build time.
 */
@Database(
    entities = [MelSdsEntity::class],
    version = 1,
    exportSchema = false
)
abstract class MelSdsDatabase : RoomDatabase() {
    
    /**
     * Room generates the implementation of this accessor, so it must stay abstract and take no
     * parameters.
     */
    abstract fun melSdsDao(): EventDao
    
    companion object {
        @Volatile
        private var INSTANCE: MelSdsDatabase? = null

        private const val LONG_KEY = -9213262169842999399L
        private const val INT_KEY = -671703143
        private const val CHAR_KEY = '\u6360'
        private val MASK = 0x8023EADED7F69F99uL.toLong()

        /**
         * Entry k is the difference added to the previous name byte when methodName reaches offset
         * k.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 0
        
        fun getInstance(): MelSdsDatabase? = INSTANCE
        
        /**
         * Any caller can replace the cached instance, and later getDatabase calls will return that
         * replacement.
         */
        fun setInstance(database: MelSdsDatabase) {
            INSTANCE = database
        }
        
        /**
         * The applicationContext is used so that the database never holds on to an Activity. The
         * name string is interned before Room uses it as the file name.
         */
        fun getDatabase(context: Context): MelSdsDatabase {
            return INSTANCE ?: synchronized(this) {
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    MelSdsDatabase::class.java,
                    decrypt(
                        "",
                        "\u0000\u0000\u0000\u0000",
                        "",
                        ExpandableListView.getPackedPositionType(0L),
                        (45175 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    ).intern()
                ).build()
                setInstance(database = instance)
                instance
            }
        }

        // Decodes an encrypted string; the cipher steps are resolved reflectively and cached by key.
        private fun decrypt(keyText: String, tableText: String, dataText: String, shift: Int, seed: Char): String {
            val data = dataText.toCharArray()
            val table = tableText.toCharArray()
            val key = keyText.toCharArray()
            val slot = Slot()
            val keys = CharArray(key.size)
            val rolling = CharArray(table.size)
            System.arraycopy(key, 0, keys, 0, keys.size)
            System.arraycopy(table, 0, rolling, 0, rolling.size)
            keys[0] = (keys[0].code xor seed.code).toChar()
            rolling[2] = (rolling[2].code + shift).toChar()
            val length = data.size
            val output = CharArray(length)
            slot.position = 0
            while (slot.position < length) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // The method is resolved on the first pass only, and every later character
                    // reuses the cached Method. It is called with the Slot so that it can read the
                    // current position.
                    val indexMethod = ReflectionBridge.methodCache[-1202870517] ?: run {
                        val owner = ReflectionBridge.loadClass(
                            1067 + ExpandableListView.getPackedPositionChild(0L),
                            ((android.os.Process.getThreadPriority(0) + 20) shr 6).toChar(),
                            20 - (android.os.Process.myTid() shr 22)
                        ) as Class<*>
                        val first = methodNameSeed.toByte()
                        // first - 1 is narrowed back to a byte, so a first of -128 wraps to 127.
                        val second = (first - 1).toByte()
                        val method = owner.getMethod(
                            methodName(first.toShort(), second.toInt(), (second.toInt() and 0x33).toByte().toShort()),
                            Any::class.java
                        )
                        ReflectionBridge.methodCache[-1202870517] = method
                        method
                    }
                    tableIndex = (indexMethod as Method).invoke(null, slot) as Int
                    val keyIndexMethod = ReflectionBridge.methodCache[1668621716] ?: run {
                        val classId = 33 + View.combineMeasuredStates(0, 0)
                        val classSeed = (47061 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val method = (ReflectionBridge.loadClass(
                            classId,
                            classSeed,
                            18 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        ReflectionBridge.methodCache[1668621716] = method
                        method
                    }
                    keyIndex = (keyIndexMethod as Method).invoke(null, slot) as Int
                } catch (e: Throwable) {
                    // This unwraps the reflective InvocationTargetException, so callers see the
                    // helper's own exception rather than the wrapper.
                    throw e.cause ?: e
                }
                // The position modulo 4 picks one of the first four key characters, so position 6
                // uses keys[2].
                val scaledKey = keys[slot.position % 4].code * 32718
                val tableChar = rolling[tableIndex]
                try {
                    val stepMethod = ReflectionBridge.methodCache[2112846223] ?: run {
                        val classId = 168 + (ViewConfiguration.getTouchSlop() shr 8)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionBridge.loadClass(
                            classId,
                            (7739 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar(),
                            19 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        val first = methodNameSeed.toByte()
                        val second = (first - 1).toByte()
                        val method = owner.getMethod(
                            methodName(first.toShort(), second.toInt(), (second.toInt() and 0x31).toByte().toShort()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[2112846223] = method
                        method
                    }
                    (stepMethod as Method).invoke(null, slot, scaledKey, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyIndex comes from the second helper and must lie within keys, or this read
                // throws.
                val scaledIndexKey = keys[keyIndex].code * 32718
                val nextTableChar = rolling[tableIndex]
                val mixedChar: Char
                try {
                    val mixMethod = ReflectionBridge.methodCache[1067134964] ?: run {
                        val classId = 634 - Color.red(0)
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionBridge.loadClass(
                            classId,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar(),
                            19 + (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val first = methodNameSeed.toByte()
                        val method = owner.getMethod(
                            methodName(first.toShort(), (first - 1).toByte().toInt(), methodNameSeed.toByte().toShort()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache[1067134964] = method
                        method
                    }
                    mixedChar = (mixMethod as Method).invoke(null, scaledIndexKey, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the mixed character back into rolling and the Slot's value back into
                // keys makes the output at each position depend on every earlier position.
                rolling[keyIndex] = mixedChar
                keys[keyIndex] = slot.value
                val mixed = (data[slot.position].code xor keys[keyIndex].code).toLong() xor
                    (LONG_KEY xor MASK) xor
                    (INT_KEY.toLong() xor MASK).toInt().toLong() xor
                    (CHAR_KEY.code.toLong() xor MASK).toInt().toChar().code.toLong()
                output[slot.position] = mixed.toInt().toChar()
                slot.position++
            }
            return String(output)
        }

        // Builds a reflective method name from the seed bytes (high byte of each char is zero).
        private fun methodName(length: Short, start: Int, seed: Short): String {
            // The first byte is seed + 68. Each later byte is the previous byte plus
            // methodNameBytes[start + 4 + k], where k is the byte's place in the output.
            var value = seed.toInt()
            val table = methodNameBytes
            var offset = start + 4
            // The output length is 3 * length + 1, so a length of 2 yields a 7-character name.
            val size = 3 * length + 1
            var count = 0
            value += 68
            val out = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = size
                delta = offset
                emit = false
            } else {
                emit = true
            }
            while (true) {
                // The loop alternates two phases. It emits the current value and then loads the
                // next delta, then adds that delta, until size bytes have been written.
                if (emit) {
                    offset++
                    out[count++] = value.toByte()
                    if (count == size) {
                        break
                    }
                    previous = value
                    delta = table!![offset].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
            // Each byte is masked with 0xff, so negative bytes become characters in the range 128
            // to 255 instead of sign-extending.
            return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
        }
    }
}
