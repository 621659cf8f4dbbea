/*
 * Builds a DEVICE statistics event from a device name, protocol id and timestamp, and renders it
 * as labelled text. The superclass receives key/value pairs from pairs, and toString puts a label
 * in front of each value. Every label and key comes from decode. decode walks a ByteCursor one
 * character at a time, using helper methods that LookupTables loads by reflection and caches in
 * its methodCache. decode and methodName depend on key fields and a byte table that the
 * companion's init sets before any event can be built.
 */
package com.assaabloy.mobilekeys.api.ble.config

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.statistics.BasicEvent
import com.assaabloy.mobilekeys.api.internal.statistics.StatisticsEvent2
import com.cipher.runtime.ByteCursor
import java.lang.reflect.Method

/**
 * The three constructor values are stored only for toString; the superclass gets them through
 * pairs, which runs while the superclass arguments are evaluated, before these properties are
 * assigned.
 */
class DeviceStatisticEvent(
    private val deviceName: String,
    private val protocolId: String,
    private val timestamp: Long
) : BasicEvent(StatisticsEvent2.Kind.DEVICE, pairs(deviceName, protocolId, timestamp)) {

    /**
     * Produces label, name, label, id, label, timestamp in that order; each label is written by
     * decode into slot 0 of a one-element array.
     */
    override fun toString(): String {
        return StringBuilder().apply {
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val deviceNameLabel = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                Color.argb(0, 0, 0, 0).toChar(),
                1 - (when {
                    // The comparison is against -1, not 0, so any non-negative thread time takes
                    // the else branch and the offset is 1 - 1 = 0.
                    currentThreadTimeMillis < -1L -> -1
                    currentThreadTimeMillis == -1L -> 0
                    else -> 1
                }),
                "",
                "",
                deviceNameLabel
            )
            // intern returns the canonical String instance for the label; the raw deviceName
            // follows it unchanged.
            append((deviceNameLabel[0] as String).intern()).append(deviceName)
            val protocolIdLabel = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                View.resolveSizeAndState(0, 0, 0).toChar(),
                TextUtils.getOffsetBefore("", 0),
                "",
                "",
                protocolIdLabel
            )
            // The protocol id is appended without any separator beyond what the decoded label
            // holds.
            append((protocolIdLabel[0] as String).intern()).append(protocolId)
            val timestampLabel = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                -2125432588 + TextUtils.lastIndexOf("", '0', 0, 0),
                "",
                "",
                timestampLabel
            )
            // The timestamp is appended as its decimal Long form.
            append((timestampLabel[0] as String).intern()).append(timestamp)
        }.toString()
    }

    companion object {
        /**
         * The three masks below are XORed into every character decode emits; their values come
         * from init.
         */
        private var longKey = 0L
        private var intKey = 0
        private var charKey = '\u0000'
        /**
         * Holds signed byte deltas that methodName adds one after another.
         */
        private var methodNameTable: ByteArray? = null

        /**
         * Decodes an obfuscated string; the per-character mixing steps are resolved reflectively
         * and cached in [LookupTables.methodCache].
         */
        private fun decode(
            state: String,
            keyChar: Char,
            offset: Int,
            key: String,
            data: String,
            result: Array<Any?>
        ) {
            // The state copy becomes a four-slot table whose slot 2 is shifted by offset, and the
            // key copy becomes a rolling key whose slot 0 is XORed with keyChar.
            val input = data.toCharArray()
            val keyChars = key.toCharArray()
            val stateChars = state.toCharArray()
            val cursor = ByteCursor()
            val rollingKey = keyChars.copyOf()
            val table = stateChars.copyOf()
            rollingKey[0] = (rollingKey[0].code xor keyChar.code).toChar()
            table[2] = (table[2].code + offset.toChar().code).toChar()
            val length = input.size
            val output = CharArray(length)
            cursor.index = 0
            // Produces one output character per input character, using cursor.index as the
            // position.
            while (cursor.index < length) {
                val tableIndex: Int
                val keyIndex: Int
                try {
                    // The two lookups are keyed by fixed numbers and resolved only once, then
                    // reused for later characters and later calls; each takes the cursor and
                    // returns an index into table or rollingKey.
                    var method = LookupTables.methodCache[1946219026]
                    if (method == null) {
                        method = (LookupTables.loadClass(
                            880 + ExpandableListView.getPackedPositionGroup(0L),
                            Color.argb(0, 0, 0, 0).toChar(),
                            16 + View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache[1946219026] = method
                    }
                    tableIndex = (method as Method).invoke(null, cursor) as Int
                    var method2 = LookupTables.methodCache[-1871962862]
                    if (method2 == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method2 = (LookupTables.loadClass(
                            999 - (when {
                                globalActionKeyTimeout < 0L -> -1
                                globalActionKeyTimeout == 0L -> 0
                                else -> 1
                            }),
                            KeyEvent.normalizeMetaState(0).toChar(),
                            17 + (ViewConfiguration.getDoubleTapTimeout() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java)
                        LookupTables.methodCache[-1871962862] = method2
                    }
                    keyIndex = (method2 as Method).invoke(null, cursor) as Int
                } catch (e: Throwable) {
                    // Reflection wraps whatever the invoked method throws; rethrowing the cause
                    // exposes the original exception, and any other throwable is rethrown as is.
                    throw e.cause ?: e
                }
                // Key slots cycle through positions 0 to 3, so position 5 uses slot 1.
                val mixed = rollingKey[cursor.index % 4].code * 32718
                val tableChar = table[tableIndex]
                try {
                    // The result of this step is discarded, so any effect it has goes through its
                    // arguments, such as cursor. Its name comes from methodName rather than a
                    // literal.
                    var method = LookupTables.methodCache[-1276799275]
                    if (method == null) {
                        val owner = LookupTables.loadClass(
                            1310 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar(),
                            19 - View.MeasureSpec.getMode(0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        LookupTables.methodCache[-1276799275] = method
                    }
                    (method as Method).invoke(null, cursor, mixed, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // This reuses table[tableIndex] but multiplies the key slot chosen by keyIndex;
                // the reflective call combines the two into the character stored at
                // table[keyIndex].
                val mixed2 = rollingKey[keyIndex].code * 32718
                val tableChar2 = table[tableIndex]
                val charValue: Char
                try {
                    var method = LookupTables.methodCache[910580082]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        method = (LookupTables.loadClass(
                            339 - Process.getGidForName(""),
                            Drawable.resolveOpacity(0, 0).toChar(),
                            46 + (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        LookupTables.methodCache[910580082] = method
                    }
                    charValue = (method as Method).invoke(null, mixed2, tableChar2.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Updating table and rollingKey after each character makes later characters depend
                // on earlier ones, so positions must be handled strictly in order.
                table[keyIndex] = charValue
                rollingKey[keyIndex] = cursor.value
                // Each stored mask is XORed with the same 64-bit constant. The int term is cut to
                // 32 bits and sign-extended, the char term to 16 bits, and the final toChar keeps
                // only the low 16 bits.
                output[cursor.index] = ((input[cursor.index].code xor rollingKey[keyIndex].code).toLong() xor
                        (longKey xor 0x6173c0a5672efc46L) xor
                        (intKey.toLong() xor 0x6173c0a5672efc46L).toInt().toLong() xor
                        (charKey.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong()).toInt().toChar()
                cursor.index++
            }
            // If any step throws, result[0] stays null and the exception reaches the caller.
            result[0] = String(output)
        }

        /**
         * Builds a method name from [methodNameTable]; each byte becomes one character.
         */
        private fun methodName(count: Byte, start: Short, seed: Short, result: Array<Any?>) {
            // Produces 4*count+1 characters. The first has code 2*seed+114, and each later one
            // adds the next delta from the table, starting at index 4-3*start. With count 0 only
            // one character is written and the table is never indexed.
            val table = methodNameTable
            var index = 4 - 3 * start
            var value = 2 * seed + 114
            var last = 4 * count + 1
            var position = 0
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var step = 0
            // emit alternates between writing the current value and advancing index and value to
            // the next one.
            var emit: Boolean
            if (table == null) {
                previous = index
                step = last
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    if (position == last) {
                        // Masking with 0xff maps each byte to 0..255, so negative bytes become
                        // chars U+0080 to U+00FF instead of negative codes.
                        result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    previous = value
                    step = table!![index].toInt()
                    position++
                    emit = false
                    continue
                }
                index++
                value = previous + step
                emit = true
            }
        }

        /**
         * Runs inside the superclass constructor call, so it must be a companion function. Keys
         * are decoded labels; the name gets a decoded prefix, and protocolId and timestamp go in
         * unchanged, with timestamp boxed.
         */
        private fun pairs(deviceName: String, protocolId: String, timestamp: Long): Array<Pair<String, Any>> {
            val deviceNameKey = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                1761581137 - (ViewConfiguration.getTapTimeout() shr 16),
                "",
                "",
                deviceNameKey
            )
            val deviceNameLabel = (deviceNameKey[0] as String).intern()
            val deviceNamePrefix = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar(),
                ViewConfiguration.getTouchSlop() shr 8,
                "",
                "",
                deviceNamePrefix
            )
            val deviceNamePair = deviceNameLabel to StringBuilder()
                .append((deviceNamePrefix[0] as String).intern())
                .append(deviceName)
                .toString()

            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val protocolIdKey = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                TextUtils.indexOf("", "", 0).toChar(),
                284919574 - (when {
                    globalActionKeyTimeout < 0L -> -1
                    globalActionKeyTimeout == 0L -> 0
                    else -> 1
                }),
                "",
                "",
                protocolIdKey
            )
            val protocolIdPair = (protocolIdKey[0] as String).intern() to protocolId

            val timestampKey = arrayOfNulls<Any>(1)
            decode(
                "\u0000\u0000\u0000\u0000",
                View.MeasureSpec.getSize(0).toChar(),
                Color.argb(0, 0, 0, 0),
                "",
                "",
                timestampKey
            )
            val timestampPair = (timestampKey[0] as String).intern() to timestamp

            // Order is name, protocol id, timestamp, the same order toString uses.
            return arrayOf(deviceNamePair, protocolIdPair, timestampPair)
        }

        /**
         * Property initializers run first and this block then overwrites them. It runs during
         * class initialisation, so even the first constructor call sees these values.
         */
        init {
            methodNameTable = byteArrayOf()
            longKey = 7022168060634004550L
            intKey = 1731132486
            charKey = '\u5e8a'
        }
    }
}
