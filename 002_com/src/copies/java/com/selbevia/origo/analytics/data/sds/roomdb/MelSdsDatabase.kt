/*
 * Room database holding MelSdsEntity rows, reached through a lazily created singleton. getDatabase
 * gets the database file name from decodeString at runtime. decodeString maps a character table
 * through methods that it finds by reflection and keeps in ReflectiveBridge.cache. It then applies
 * a chained per-character transform, a left rotation, a reversal and a subtraction, each only when
 * asked for. decodeName supplies some of those reflective method names, built from a byte table.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.content.Context
import android.media.AudioTrack
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * [Database] class for storing analytics events.
 */
@Database(entities = [MelSdsEntity::class], version = 1, exportSchema = false)
abstract class MelSdsDatabase : RoomDatabase() {
    /**
     * Room generates the implementation; callers reach it through the instance returned by
     * getDatabase.
     */
    abstract fun dao(): EventDao

    companion object {

        // Encoded characters read by the string decoder
        private val encodedChars: CharArray? = charArrayOf()

        // Encoded bytes used to build reflective method names
        private val nameBytes: ByteArray? = byteArrayOf()

        /**
         * Volatile so that a thread reading outside the lock sees an instance fully published by
         * another thread.
         */
        @Volatile
        private var instance: MelSdsDatabase? = null

        fun getDatabase(context: Context): MelSdsDatabase {
            // The first call builds the database while holding the companion's lock; later calls
            // return the cached instance without locking.
            return instance ?: synchronized(this) {
                // One-element array used as an out parameter, since decodeString returns its
                // result in out[0].
                val name = arrayOfNulls<Any>(1)
                decodeString("", true, intArrayOf(), name)
                // applicationContext keeps the singleton from holding on to an Activity or other
                // short-lived context.
                val instance = Room.databaseBuilder(
                    context.applicationContext, MelSdsDatabase::class.java, (name[0] as String).intern()
                ).build()
                this.instance = instance
                instance
            }
        }

        // Decodes an encoded string and stores the result in out[0]
        private fun decodeString(input: String?, reverse: Boolean, params: IntArray, out: Array<Any?>) {
            // ISO_8859_1 turns each char 0–255 into exactly one byte, so bytes[i] stays aligned
            // with chars[i].
            val bytes = input?.toByteArray(Charsets.ISO_8859_1)
            val holder = IndexHolder()
            // params layout: start offset into the table, output length, amount subtracted from
            // each char, and left-rotation count.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var source = encodedChars
            // When the table is present, each entry goes through a one-int-argument method into a
            // new array; the field itself is left unchanged.
            if (source != null) {
                val mapped = CharArray(source.size)
                for (i in source.indices) {
                    val charValue = try {
                        // The method is resolved once from the class returned by
                        // ReflectiveBridge.load and stored under a fixed key, so later iterations
                        // and calls skip the lookup.
                        val method = ReflectiveBridge.cache.get(-1588967562) ?: run {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val loaded = (ReflectiveBridge.load(
                                16 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                                (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar(),
                                67 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectiveBridge.cache.put(-1588967562, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (e: Throwable) {
                        // Unwraps InvocationTargetException so that the invoked method's own
                        // exception propagates; anything without a cause is rethrown as is.
                        throw e.cause ?: e
                    }
                    mapped[i] = charValue
                }
                source = mapped
            }
            var chars = CharArray(length)
            // Takes table entries start to start+length-1; a range beyond the table throws.
            System.arraycopy(source, start, chars, 0, length)
            // The per-char transform runs only when input is given; each output char depends on
            // the current char and the previously decoded one.
            if (bytes != null) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                holder.index = 0
                while (holder.index < length) {
                    val index = holder.index
                    val current = chars[holder.index]
                    // A marker byte of exactly 1 selects this method; any other byte value selects
                    // the one in the else branch. Both take (current, previous).
                    if (bytes[holder.index].toInt() == 1) {
                        decoded[index] = try {
                            val method = ReflectiveBridge.cache.get(-557880600) ?: run {
                                val loaded = (ReflectiveBridge.load(
                                    19 + ExpandableListView.getPackedPositionGroup(0L),
                                    View.resolveSize(0, 0).toChar(),
                                    609 + View.combineMeasuredStates(0, 0)
                                ) as Class<*>).getMethod(
                                    decodeName(0, 0, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.cache.put(-557880600, loaded)
                                loaded
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        decoded[index] = try {
                            val method = ReflectiveBridge.cache.get(-912190710) ?: run {
                                val loaded = (ReflectiveBridge.load(
                                    19 + TextUtils.indexOf("", "", 0, 0),
                                    (1 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                                    741 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                                ) as Class<*>).getMethod(
                                    decodeName(0, 0x38, 0),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.cache.put(-912190710, loaded)
                                loaded
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Chains on the decoded char, not the raw one, so each output char influences
                    // the next.
                    previous = decoded[holder.index]
                    // Advances holder.index
                    try {
                        // holder is passed as both arguments; the loop ends only after this call
                        // has moved holder.index up to length.
                        val method = ReflectiveBridge.cache.get(-1872756627) ?: run {
                            val minVolume = AudioTrack.getMinVolume()
                            val loaded = (ReflectiveBridge.load(
                                19 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (30758 + View.MeasureSpec.getMode(0)).toChar(),
                                684 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            ) as Class<*>).getMethod(decodeName(0, 0x37, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.cache.put(-1872756627, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }
            // Rotates left: with length 5 and rotation 2, "abcde" becomes "cdeab". rotation must
            // not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            // Runs after the rotation; swapping the two steps would give a different string.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
            }
            // Subtracts shift from every char code, e.g. 'e' with shift 4 becomes 'a'.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    chars[holder.index] = chars[holder.index] - shift
                    holder.index++
                }
            }
            out[0] = String(chars)
        }

        // Builds a reflective method name from nameBytes
        private fun decodeName(offset: Int, base: Byte, lengthFactor: Byte): String {
            val source = nameBytes
            // lengthFactor 0 gives one byte; lengthFactor -1 gives 5.
            val size = 1 - 4 * lengthFactor
            // Deltas are read from consecutive table entries starting at 3*offset+4.
            var index = 3 * offset + 4
            var value = 122 - base
            var position = 0
            val result = ByteArray(size)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (source == null) {
                previous = index
                delta = size
                emit = false
            } else {
                emit = true
            }
            // Alternates two steps: emit writes value and reads the next delta, then the other
            // step advances index and adds that delta to the last written value.
            while (true) {
                if (emit) {
                    result[position] = value.toByte()
                    if (++position == size) {
                        // ISO_8859_1 turns each byte into the char with the same code.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = source!![index].toInt()
                    emit = false
                    continue
                }
                index++
                value = previous + delta
                emit = true
            }
        }
    }
}
