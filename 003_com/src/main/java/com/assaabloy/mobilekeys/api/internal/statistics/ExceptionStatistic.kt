/*
 * Builds an exception statistics event by passing category EXCEPTION and an array of key/value
 * pairs to BasicEvent. The pair keys are produced once, when the class loads, by decryptString.
 * decryptString runs a cursor-driven loop over key, table and data characters and calls helper
 * methods that it looks up reflectively through LookupTables and caches in
 * LookupTables.methodCache. initConstants must run before the first decryptString call, because
 * the output step reads longMask, intMask and charMask. buildPairs always yields the stack trace
 * and context pairs, and adds a third pair carrying info only when info is non-null.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.ByteCursor
import com.assaabloy.mobilekeys.api.internal.DeviceContext
import com.assaabloy.mobilekeys.api.internal.LookupTables
import app.crypto.stackTraceToString
import java.lang.reflect.Method
import kotlin.Pair

/**
 * The spread operator hands the array built by buildPairs to BasicEvent as varargs. buildPairs
 * runs inside the superclass constructor arguments, so it can use only companion state.
 */
class ExceptionStatistic(context: DeviceContext, exception: Exception, info: String?) :
    BasicEvent(StatisticsEvent2.Category.EXCEPTION, *buildPairs(context, exception, info)) {
    companion object {
        // Byte table from which reflectively looked-up method names are built
        private val nameBytes = byteArrayOf()
        /**
         * These three masks stay zero until initConstants assigns them, and the output step in
         * decryptString depends on their assigned values.
         */
        private var charMask: Char = '\u0000'
        private var intMask: Int = 0
        private var longMask: Long = 0L
        /**
         * Both keys are computed once in the init block and interned, so every event shares the
         * same key instances.
         */
        private val stackTraceKey: String
        private val contextKey: String

        init {
            // This call must come first, because both decryptString calls below read the masks it
            // sets.
            initConstants()
            // result is a one-slot out-parameter. decryptString stores the built String in
            // result[0], and the cast below reads it back.
            var result = arrayOfNulls<Any>(1)
            decryptString("\u0000\u0000\u0000\u0000", (ViewConfiguration.getTapTimeout() shr 16).toChar(),
                -677084776 - View.MeasureSpec.getMode(0), "", "", result)
            stackTraceKey = (result[0] as String).intern()
            result = arrayOfNulls(1)
            decryptString("\u0000\u0000\u0000\u0000", TextUtils.indexOf("", "", 0).toChar(),
                1869118279 - (ViewConfiguration.getScrollBarSize() shr 8), "", "", result)
            contextKey = (result[0] as String).intern()
        }

        private fun buildPairs(context: DeviceContext, exception: Exception, info: String?): Array<Pair<String, String>> {
            // When info is null the event has two pairs. Otherwise it has three, and the third
            // pair's value is info itself.
            return info?.let {
                val stackTracePair = Pair(stackTraceKey, exception.stackTraceToString())
                val contextPair = Pair(contextKey, context.describe())
                val minVolume = AudioTrack.getMinVolume()
                val result = arrayOfNulls<Any>(1)
                decryptString("\u0000\u0000\u0000\u0000",
                    (8687 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(),
                    -1449314747 + TextUtils.lastIndexOf("", '0', 0), "", "", result)
                arrayOf(stackTracePair, contextPair, Pair((result[0] as String).intern(), it))
            } ?: arrayOf(Pair(stackTraceKey, exception.stackTraceToString()), Pair(contextKey, context.describe()))
        }

        private fun initConstants() {
            longMask = 7022168060634004550
            intMask = 1731132486
            charMask = '\ua889'
        }

        // Decodes an obfuscated string; the helper methods are resolved reflectively and cached
        private fun decryptString(tableText: String, xorKey: Char, offset: Int, keyText: String, dataText: String, result: Array<Any?>) {
            // The cursor carries the loop index and a value that the reflective helpers read, and
            // its value is copied into key below.
            val cursor = ByteCursor()
            val key: CharArray = keyText.toCharArray()
            val table: CharArray = tableText.toCharArray()
            val dataArray: CharArray = dataText.toCharArray()
            // Only the first key character is XORed with xorKey, and table[2] is shifted by
            // offset.
            key[0] = (key[0].code xor xorKey.code).toChar()
            table[2] = table[2] + offset
            // The output has one character per data character. Empty dataText therefore yields an
            // empty string without resolving any helper.
            val output = CharArray(dataArray.size)
            cursor.index = 0
            while (cursor.index < output.size) {
                try {
                    // Each helper follows the same pattern: read it from methodCache by its int
                    // key, resolve and store it on the first miss, then reuse it on later
                    // iterations and calls.
                    var cached: Any? = LookupTables.methodCache[1946219026]
                    if (cached == null) {
                        cached = (LookupTables.invokeMixed(879 - MotionEvent.axisFromString(""),
                            View.MeasureSpec.getSize(0).toChar(), 16 - View.getDefaultSize(0, 0)) as Class<*>)
                            .getMethod("", Any::class.java)
                        LookupTables.methodCache[1946219026] = cached
                    }
                    // The first helper returns the table index to read for this step.
                    val tableIndex = (cached as Method).invoke(null, cursor) as Int

                    cached = LookupTables.methodCache[-1871962862]
                    if (cached == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        cached = (LookupTables.invokeMixed(
                            998 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar(),
                            17 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)) as Class<*>)
                            .getMethod("", Any::class.java)
                        LookupTables.methodCache[-1871962862] = cached
                    }
                    // The second helper returns the slot that this step writes back into table and
                    // key.
                    val slot = (cached as Method).invoke(null, cursor) as Int

                    // The key is read at index mod 4, so once index reaches 3 the key needs at
                    // least four characters.
                    val keyProduct = key[cursor.index % 4].code * 32718
                    val tableChar: Char = table[tableIndex]
                    cached = LookupTables.methodCache[-1276799275]
                    if (cached == null) {
                        val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val holder = LookupTables.invokeMixed(
                            1311 - (if (elapsedNanos < 0L) -1 else if (elapsedNanos == 0L) 0 else 1),
                            Color.red(0).toChar(),
                            20 - (if (keyTimeout < 0L) -1 else if (keyTimeout == 0L) 0 else 1)) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // With base 0, count 0 and start -1, decodeName sets last to 0 and writes
                        // only byte 114. It returns a one-character name without reading
                        // nameBytes.
                        decodeName(0, 0, -1, name)
                        cached = holder.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        LookupTables.methodCache[-1276799275] = cached
                    }
                    (cached as Method).invoke(null, cursor, keyProduct, tableChar.code)

                    val slotProduct = key[slot].code * 32718
                    val slotTableChar: Char = table[tableIndex]
                    cached = LookupTables.methodCache[910580082]
                    if (cached == null) {
                        val complexValue = TypedValue.complexToFloat(0)
                        cached = (LookupTables.invokeMixed(16777556 + Color.rgb(0, 0, 0),
                            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            46 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)) as Class<*>)
                            .getMethod("", Int::class.java, Int::class.java)
                        LookupTables.methodCache[910580082] = cached
                    }
                    val mixed = (cached as Method).invoke(null, slotProduct, slotTableChar.code) as Char

                    // These write-backs change table and key for later iterations, so the step
                    // order inside the loop matters.
                    table[slot] = mixed
                    key[slot] = cursor.value
                    // The output character is the data character XORed with key[slot], which now
                    // holds cursor.value. It is also XORed with three mask terms, each of which
                    // has the same 64-bit constant XORed in and is then cut to Long, Int and Char
                    // width, before the whole result is cut to a Char.
                    output[cursor.index] = (dataArray[cursor.index].code.toLong() xor key[slot].code.toLong()
                            xor (longMask xor 0x6173c0a5672efc46L)
                            xor (intMask.toLong() xor 0x6173c0a5672efc46L).toInt().toLong()
                            xor (charMask.code.toLong() xor 0x6173c0a5672efc46L).toInt().toChar().code.toLong()).toInt().toChar()
                    cursor.index++
                } catch (e: Throwable) {
                    // Reflective calls wrap the helper's own exception. Rethrowing the cause
                    // surfaces that exception, and the original is thrown when there is no cause.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            }
            result[0] = String(output)
        }

        // Builds a method name from nameBytes, one Latin-1 character per byte
        private fun decodeName(base: Byte, count: Short, start: Byte, result: Array<Any?>) {
            // position is incremented before each read, so the first byte read is nameBytes[start
            // + 5]. The name has 4 * count + 1 characters, and each character after the first is
            // the previous one minus the next byte.
            var position = start + 4
            val last = 4 * count
            var current = 114 - 4 * base
            val bytes = ByteArray(last + 1)
            var written = 0
            while (true) {
                bytes[written] = current.toByte()
                if (written++ == last) {
                    // Masking with 0xff maps each byte to a character from 0 to 255.
                    result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                position++
                current -= nameBytes[position]
            }
        }
    }
}
