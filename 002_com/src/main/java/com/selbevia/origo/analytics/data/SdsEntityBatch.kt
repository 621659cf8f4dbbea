/*
 * Holds a list of MelSdsEntity together with a label and a list of tags as a value object whose
 * equality and hash depend on all three fields. toString joins the fields with separator text that
 * decodeString produces at runtime. decodeString walks its input one char at a time. At each step
 * it calls static helper methods, found by reflection and cached in ReflectiveBridge.methodCache
 * under fixed int keys, which read and advance a shared ArrayOps state. decodeName builds those
 * helpers' method names from NAME_BYTES.
 */
package com.selbevia.origo.analytics.data

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.ArrayOps
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity
import java.lang.reflect.Method

/**
 * The three fields are never reassigned, so the hash and equality results stay stable while the
 * lists themselves are not modified.
 */
class SdsEntityBatch(
    private val entities: List<MelSdsEntity>,
    private val label: String,
    private val tags: List<String>
) {

    fun getLabel(): String = label

    fun getTags(): List<String> = tags

    /**
     * Each separator is decoded into its own one-element array, interned, and followed by the
     * matching field, and a closing ')' ends the text.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        // decodeString returns nothing, so its result comes back through slot 0 of this array.
        val entitiesPart = arrayOfNulls<Any>(1)
        decodeString(
            "", "\u0000\u0000\u0000\u0000", "", TextUtils.indexOf("", "").toChar(),
            -458979881 - Gravity.getAbsoluteGravity(0, 0), entitiesPart
        )
        val withEntities = builder.append((entitiesPart[0] as String).intern()).append(entities)
        val labelPart = arrayOfNulls<Any>(1)
        decodeString(
            "", "\u0000\u0000\u0000\u0000", "", (15717 + KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
            -1 - TextUtils.indexOf("", '0', 0, 0), labelPart
        )
        val withLabel = withEntities.append((labelPart[0] as String).intern()).append(label)
        // The key char comes from the fading-edge length shifted right by 16.
        val tagsKey = (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val tagsPart = arrayOfNulls<Any>(1)
        decodeString(
            "", "\u0000\u0000\u0000\u0000", "", tagsKey,
            if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1, tagsPart
        )
        return withLabel.append((tagsPart[0] as String).intern()).append(tags).append(')').toString()
    }

    override fun hashCode(): Int {
        // Standard 31-multiplier fold: ((entities*31)+label)*31+tags, so changing any one field
        // changes the hash.
        return (entities.hashCode() * 31 + label.hashCode()) * 31 + tags.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SdsEntityBatch) return false
        // The fields are compared one by one with structural equality, so two batches with equal
        // but distinct lists are equal.
        if (entities != other.entities) return false
        if (label != other.label) return false
        return tags == other.tags
    }

    companion object {
        /**
         * These three constants are each XORed with MASK in the per-char step and then mixed into
         * every output char.
         */
        private const val KEY_LONG = 8608448683448622872L
        private const val KEY_INT = -735944936
        private const val KEY_CHAR = '\ua049'
        private const val MASK = 0x77775a77d4225f18L

        /**
         * decodeName reads this difference table, and its size also sets the base argument of the
         * third helper lookup.
         */
        private val NAME_BYTES = byteArrayOf()

        // Decodes an encrypted string, using reflectively resolved helpers for the key schedule
        private fun decodeString(
            data: String,
            table: String,
            key: String,
            firstKey: Char,
            offset: Int,
            out: Array<Any?>
        ) {
            val source = data.toCharArray()
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            // The state carries the current position and a current char, and the reflective
            // helpers receive it as their only state argument.
            val state = ArrayOps()
            val keys = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            // Working copies let the loop overwrite key and table slots without touching the
            // caller's strings.
            System.arraycopy(keySource, 0, keys, 0, keys.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableChars.size)
            // The seed changes key slot 0 and table slot 2, so the same data gives different
            // output for different firstKey and offset values.
            keys[0] = (keys[0].code xor firstKey.code).toChar()
            tableChars[2] = (tableChars[2].code + offset).toChar()
            val length = source.size
            val result = CharArray(length)
            state.position = 0
            while (state.position < length) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // On a cache miss the owner class is resolved from arguments built from
                    // platform calls, its one-argument method is looked up, and the method is
                    // stored. Later chars and later calls reuse it.
                    val first = (ReflectiveBridge.methodCache[1831263330] ?: run {
                        val typeIndex = 16 - (ViewConfiguration.getPressedStateDuration() shr 16)
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectiveBridge.resolveClass(
                            typeIndex,
                            (27531 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                            240 + Color.green(0)
                        ) as Class<*>
                        val method = owner.getMethod(decodeName(0, 0, 1), Any::class.java)
                        ReflectiveBridge.methodCache[1831263330] = method
                        method
                    }) as Method
                    tableIndex = first.invoke(null, state) as Int
                    val second = (ReflectiveBridge.methodCache[1007947838] ?: run {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val typeIndex = 20 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                        val typeKey = ExpandableListView.getPackedPositionGroup(0L).toChar()
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ReflectiveBridge.resolveClass(
                            typeIndex,
                            typeKey,
                            1317 - (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)
                        ) as Class<*>
                        val method = owner.getMethod(decodeName(0, 0, 3), Any::class.java)
                        ReflectiveBridge.methodCache[1007947838] = method
                        method
                    }) as Method
                    keyIndex = second.invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The key slot cycles with position modulo 4. For example, position 6 uses
                // keys[2], whose code is multiplied by 32718 before it is passed with the table
                // char to update the state.
                val mixed = keys[state.position % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                try {
                    val update = (ReflectiveBridge.methodCache[488984776] ?: run {
                        val owner = ReflectiveBridge.resolveClass(
                            26 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (56045 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            472 - (ViewConfiguration.getLongPressTimeout() shr 16)
                        ) as Class<*>
                        // This helper takes the state plus two ints and returns nothing, so it can
                        // act only by changing the state.
                        val method = owner.getMethod(
                            decodeName(0, 0, NAME_BYTES.size.toByte().toInt()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache[488984776] = method
                        method
                    }) as Method
                    update.invoke(null, state, mixed, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyMixed = keys[keyIndex].code * 32718
                val keyTableChar = tableChars[tableIndex]
                val nextChar: Char
                try {
                    val combine = (ReflectiveBridge.methodCache[551981943] ?: run {
                        val owner = ReflectiveBridge.resolveClass(
                            19 - (Process.myPid() shr 22),
                            MeasureSpec.getSize(0).toChar(),
                            535 + TextUtils.indexOf("", '0', 0)
                        ) as Class<*>
                        val method = owner.getMethod(
                            decodeName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.methodCache[551981943] = method
                        method
                    }) as Method
                    // The fourth helper folds the scaled key char and the table char into one
                    // char.
                    nextChar = combine.invoke(null, keyMixed, keyTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into the table and key arrays makes every later char depend on the
                // ones decoded before it.
                tableChars[keyIndex] = nextChar
                keys[keyIndex] = state.current
                // The source char, the updated key char and the masked constants are XORed as
                // longs. The final toInt().toChar() keeps the low 16 bits.
                result[state.position] = (source[state.position].code.toLong() xor
                        keys[keyIndex].code.toLong() xor
                        (KEY_LONG xor MASK) xor
                        (KEY_INT.toLong() xor MASK).toInt().toLong() xor
                        (KEY_CHAR.code.toLong() xor MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            // The output always has the same length as data.
            out[0] = String(result)
        }

        // Builds a method name from the byte table by successive differences
        private fun decodeName(start: Int, count: Int, base: Int): String {
            // The first byte is 102 minus base. Each later byte subtracts the next table byte from
            // the previous value.
            var value = 102 - base
            val bytes = NAME_BYTES
            var index = 0
            // The name length is 4*count+1. For example, count 2 gives 9 bytes, which reads 8
            // table bytes starting at cursor 3*start+4.
            val length = 4 * count + 1
            var cursor = 3 * start + 4
            val out = ByteArray(length)
            while (true) {
                out[index] = value.toByte()
                // The loop returns right after the last byte is written, so the table is read only
                // length-1 times.
                if (++index == length) {
                    // Each byte becomes the low half of a char, with a zero high byte
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                // Byte subtraction wraps through the Int value, and the later toByte keeps only
                // its low 8 bits.
                value -= bytes[cursor]
                cursor++
            }
        }
    }
}
