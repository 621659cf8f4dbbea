/*
 * Logs each statistics event at info level through a logger obtained by reflection, then passes
 * the event on unchanged. The logger and several helper methods are found by class and method
 * lookups that are cached under integer keys, so each lookup runs only on a cache miss. map builds
 * its message prefix with decodeString, which steps a ByteCursor through reflective calls and uses
 * decodeName to get one method name. filter hands the events to the inherited mapAll, and flush
 * does nothing.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.strings.decoder.ByteCursor
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

class EventLogger : AdMapper{

    /**
     * Resolved once per instance; the static target is invoked with this class's Class object, and
     * its result must be a Log4KeysLogger or the cast throws.
     */
    private val logger: Log4KeysLogger = invokeStatic(1441232149, {
        (LookupTables.loadClass(761 - TextUtils.indexOf("", '0'),
            (20127 - TextUtils.lastIndexOf("", '0')).toChar(),
            43 - (ViewConfiguration.getScrollDefaultDelay() shr 16)) as Class<*>).getMethod("", Class::class.java)
    }, EventLogger::class.java) as Log4KeysLogger

    override fun map(statisticsEvent: StatisticsEvent2): StatisticsEvent2? {
        var builder = StringBuilder()
        var out = arrayOf<Any?>(null)
        // The decoded prefix comes back through the one-slot out array, not as a return value.
        decodeString("\u0000\u0000\u0000\u0000", (48 - AndroidCharacter.getMirror('0').code).toChar(),
            331622691 + (ViewConfiguration.getPressedStateDuration() shr 16), "", "", out)
        // intern returns the pooled canonical instance of the decoded text.
        var prefix: String = (out.get(0) as String).intern()
        var message = builder.append(prefix)
        // The line is the prefix, then the header's event name, then the parameters' string form,
        // with no separator between them.
        logger.info(message.append(statisticsEvent.getHeader().getEventName()).append(statisticsEvent.getParameters()).toString())
        // The same event is returned, so map never drops or alters an event that it has logged.
        return statisticsEvent
    }

    /**
     * map writes each event at once and keeps nothing, so there is nothing to flush.
     */
    override fun flush() {
    }

    private fun filterValid(statisticsEvents: Iterable<StatisticsEvent2>): List<StatisticsEvent2> {
        // Which events survive depends on the inherited mapAll.
        return super.mapAll(statisticsEvents)
    }

    override fun filter(statisticsEvents: Iterable<StatisticsEvent2>): Iterable<StatisticsEvent2> {
        return filterValid(statisticsEvents)
    }

    companion object {
        /**
         * Each of the three seeds is xored with one shared mask inside decodeString and folded
         * into every decoded character.
         */
        private val seedLong: Long = 7022168060634004550L

        private val seedInt: Int = 1731132486

        private val seedChar: Char = '\u684e'

        /**
         * Empty but non-null, so decodeName starts in its emit branch.
         */
        private val nameBytes: ByteArray? = byteArrayOf()

        // Invokes a static method cached under the given key, rethrowing the target's own exception.
        private fun invokeStatic(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // On a miss, lookup runs and its Method is stored under the key, so later calls
                // with that key skip the lookup.
                val cached = LookupTables.methodCache.get(key)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val loaded = lookup()
                    LookupTables.methodCache.put(key, loaded)
                    method = loaded
                }
                // The receiver is null, so the target must be a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflective invoke wraps the target's exception, so the cause is rethrown when
                // there is one; errors that have no cause propagate unchanged.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string and stores it in out[0].
        private fun decodeString(table: String?, keyChar: Char, tableShift: Int, key: String?, data: String?, out: Array<Any?>) {
            val dataChars = data?.toCharArray()
            val keyChars = key?.toCharArray()
            val tableChars = table?.toCharArray()
            val state = ByteCursor()
            // Data, key and table must be non-null, because !! throws otherwise; only the copies
            // are changed, so the caller's strings stay as they were.
            val keyCopy = CharArray(keyChars!!.size)
            val tableCopy = CharArray(tableChars!!.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyCopy.size)
            System.arraycopy(tableChars, 0, tableCopy, 0, tableCopy.size)
            keyCopy[0] = (keyCopy[0].code xor keyChar.code).toChar()
            // The table needs at least three chars for this shift.
            tableCopy[2] = (tableCopy[2].code + tableShift).toChar()
            val length = dataChars!!.size
            val result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // The index is read from the cursor, which each helper receives along with it.
                val tableIndex = invokeStatic(1946219026, {
                    (LookupTables.loadClass(880 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar(),
                        16 - Color.blue(0)) as Class<*>).getMethod("", Any::class.java)
                }, state) as Int
                val keyIndex = invokeStatic(-1871962862, {
                    (LookupTables.loadClass(998 - View.combineMeasuredStates(0, 0),
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        18 + MotionEvent.axisFromString("")) as Class<*>).getMethod("", Any::class.java)
                }, state) as Int
                // The return value is discarded; the key char is picked by index mod 4 and scaled
                // by 32718, so at index 5 keyCopy[1] is used.
                invokeStatic(-1276799275, {
                    val stepClass = LookupTables.loadClass(1309 - TextUtils.indexOf("", '0'),
                        KeyEvent.normalizeMetaState(0).toChar(),
                        19 + View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    // With arguments 0, 0, 0 the buffer length is 1, so decodeName returns after
                    // storing its first byte.
                    decodeName(0, 0, 0, nameOut)
                    stepClass.getMethod(nameOut[0] as String, Any::class.java,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, state, keyCopy[state.index % 4].code * 32718, tableCopy[tableIndex].code)
                val nextChar = invokeStatic(910580082, {
                    (LookupTables.loadClass(339 - TextUtils.lastIndexOf("", '0', 0, 0),
                        TextUtils.getOffsetBefore("", 0).toChar(),
                        46 - View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                        .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }, keyCopy[keyIndex].code * 32718, tableCopy[tableIndex].code) as Char
                // Both working arrays change at every position, so each output char depends on all
                // earlier ones and the chars must be processed in order.
                tableCopy[keyIndex] = nextChar
                keyCopy[keyIndex] = state.lastChar
                // The Int and Char seeds are narrowed to their own widths after masking, then
                // widened again before the xor.
                result[state.index] = ((dataChars[state.index].code xor keyCopy[keyIndex].code).toLong()
                    xor (seedLong xor 0x6173c0a5672efc46L)
                    xor (seedInt.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
                    xor (seedChar.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Decodes a reflected method name and stores it in out[0].
        private fun decodeName(first: Short, second: Byte, third: Short, out: Array<Any?>) {
            var index = 0
            val source = nameBytes
            // With all-zero arguments sourceIndex starts at 4 and the buffer length is 1.
            var current = 114 - 4 * first
            var sourceIndex = 4 - 4 * second
            var last = 1 - 3 * third
            val bytes = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var emit: Boolean
            // A null source starts with a step from the initial values; a non-null source first
            // emits current.
            if (source == null) {
                base = current
                delta = sourceIndex
                emit = false
            } else {
                emit = true
            }
            // Emit and step phases alternate: emit stores current and reads the next delta, and
            // step advances sourceIndex and sets current to base minus delta.
            while (true) {
                if (emit) {
                    bytes[index] = current.toByte()
                    if (index == last) {
                        // Each byte is taken as unsigned, so values 0 to 255 map straight to
                        // chars.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    index++
                    base = current
                    delta = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                sourceIndex++
                current = base + -delta
                emit = true
            }
        }
    }
}
