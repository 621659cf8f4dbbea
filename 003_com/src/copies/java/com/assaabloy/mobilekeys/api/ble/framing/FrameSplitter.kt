/*
 * Splits outgoing byte arrays into BLE frames sized from a negotiated MTU, and parses received
 * frames back into fragment objects. configure sets chunkSize and chunkLimit, which splitFrames
 * and parseFrame both read; init runs it with 23, so later calls with a larger MTU change the
 * frame size for all following splits and parses. splitFrames cuts the data into chunkLimit-sized
 * pieces through chunk and labels each piece with a frame type and a count of the parts still to
 * come, while parseFrame reads the type and a 5-bit count back from the header byte. Log and
 * exception texts are built at runtime by the companion's decode, which reads charTable and
 * charKey through static methods found by reflection and cached in LookupTables.objectCache.
 */
package com.assaabloy.mobilekeys.api.ble.framing

import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.CipherState
import com.assaabloy.mobilekeys.api.ble.config.link.BleConnectionException
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.io.ByteArrayInputStream
import java.lang.reflect.Method
import java.util.Arrays

/**
 * Splits outgoing data into frames sized from the MTU and parses received frames.
 */
open class FrameSplitter {

    private var chunkSize:Int = 0 /* MTU minus 3 */
    private var chunkLimit:Int = 0 /* chunk size minus the header byte */

    /**
     * With the default MTU of 23, chunkSize becomes 20 and chunkLimit 19, so an instance can split
     * and parse before configure is called again.
     */
    init { configure(23) }
    fun configure(mtu:Int) {
        // Values from 23 through 517 are accepted, so chunkLimit ranges from 19 to 513. For
        // example, an MTU of 247 gives chunkSize 244 and chunkLimit 243. Any other value leaves
        // both fields unchanged and throws a BleConnectionException whose message ends with the
        // rejected MTU.
        if (mtu in 23..517) {
            chunkSize = mtu - 3
            chunkLimit = chunkSize - 1

            // decode writes its result into the single slot of this array. That string is interned
            // and used as the debug message, with the new chunkLimit passed as its argument.
            val message = arrayOfNulls<Any>(1)
            decode((122 - Gravity.getAbsoluteGravity(0, 0)).toByte(),
                25 + ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                "",
                message)
            logger.debug((message[0] as String).intern(), Integer.valueOf(chunkLimit))

        } else {
            val message = arrayOfNulls<Any>(1)
            decode((19 + MeasureSpec.makeMeasureSpec(0, 0)).toByte(),
                18 - (ViewConfiguration.getTouchSlop() shr 8),
                "",
                message)
            throw BleConnectionException((message[0] as String).intern() + mtu)
        }
    }

    /**
     * Returns an empty list for empty input, because chunk yields no pieces and neither branch
     * adds a frame.
     */
    fun splitFrames(data:ByteArray):List<ApduFragment> {
        val out = ArrayList<ApduFragment>()

        // Each piece holds at most chunkLimit bytes, which leaves room for the one header byte
        // within chunkSize. For example, 50 bytes with chunkLimit 19 become pieces of 19, 19 and
        // 12 bytes.
        val chunks = chunk(data, chunkLimit)
        val maxIndex = chunks.size

        /* a single chunk is sent as one unsegmented frame */
        if (maxIndex==1) {
            // Here the whole input already fits one piece, so data itself is used and carries the
            // same bytes as chunks[0].
            out.add(
                ApduFragment(
                    ApduFragment.FrameType.SINGLE,
                    0,
                    data)
            )
        }
        /* the first frame carries the number of remaining parts,
        * the last frame carries 0 */
        else for (i in 0 until maxIndex) {

            // The count is maxIndex - 1 - i for every frame: index 0 gets maxIndex - 1 and the
            // last index gets 0. With three pieces the frames are FIRST 2, CONTINUATION 1 and LAST
            // 0.
            when(i){
                /* initial */
                0 -> out.add(
                    ApduFragment(
                        ApduFragment.FrameType.FIRST,
                        maxIndex - 1,
                        chunks[i])
                )
                /* terminal */
                maxIndex-1-> out.add(
                    ApduFragment(
                        ApduFragment.FrameType.LAST,
                        0,
                        chunks[i])
                )
                /* continuation */
                else -> out.add(
                    ApduFragment(
                        ApduFragment.FrameType.CONTINUATION,
                        maxIndex - 1 - i, /* decrementing sequence counts */
                        chunks[i])
                )
            }
        }

        return out
    }

    fun parseFrame(data:ByteArray):ApduFragment {
        // A frame may hold at most chunkSize bytes, that is, the header byte plus chunkLimit
        // payload bytes. A longer frame throws, and the message includes both the limit and the
        // received size.
        if (data.size > chunkSize) {
            val prefix = arrayOfNulls<Any>(1)
            decode((69 + (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
                42 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                "",
                prefix)
            val separator = arrayOfNulls<Any>(1)
            decode((24 - TextUtils.lastIndexOf("", '0', 0)).toByte(),
                12 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                "",
                separator)
            throw BleConnectionException((prefix[0] as String).intern() + chunkSize + (separator[0] as String).intern() + data.size)
        }

        // The first byte is the header; its type is taken from it here, and its count from the low
        // bits on the next line.
        val sw = ApduFragment.FrameType.fromHeader(data[0])
        // Masking with 0x1F keeps only the low five bits, so the parsed count is always between 0
        // and 31.
        val seq = (data[0].toInt() and 0x1F).toByte()
        // Everything after the header is payload. A frame of only the header byte yields an empty
        // payload.
        val payload:ByteArray = if (data.size > 1) {
            Arrays.copyOfRange(data, 1, data.size)
        }else{
            ByteArray(0)
        }

        return ApduFragment(
            sw,
            seq.toInt(),
            payload)

    }

    /**
     * The parameter shadows the field of the same name; splitFrames passes chunkLimit here.
     */
    private fun chunk (data:ByteArray, chunkSize:Int):List<ByteArray> {
        val out = ArrayList<ByteArray>()
        val bais = ByteArrayInputStream(data)

        while (bais.available()>0) {
            // Every piece is full-sized except possibly the last, which takes whatever remains.
            // For example, 12 bytes left with a limit of 19 gives a 12-byte buffer.
            val buffer = ByteArray(Math.min(chunkSize, bais.available()))
            val read = bais.read(buffer, 0, buffer.size)
            // A read shorter than the buffer would leave trailing zero bytes in the piece, so it
            // throws instead of adding it.
            if (read != buffer.size) {
                val shift = (7 + ExpandableListView.getPackedPositionGroup(0L)).toByte()
                val maxVolume = AudioTrack.getMaxVolume()
                val message = arrayOfNulls<Any>(1)
                decode(shift,
                    58 + (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1),
                    "",
                    message)
                throw BleConnectionException((message[0] as String).intern())
            }
            out.add(buffer)
        }

        return out
    }

    companion object {
        /**
         * This runs when the companion is initialised, so a failed reflective lookup surfaces as
         * soon as the class is first used.
         */
        private val logger = loadLogger()
        
        private var byteKey = 0xBF
        
        /**
         * Passed through the same reflective Int-to-Char method as the table; the code of the
         * resulting character becomes the width of decode's grid.
         */
        private var charKey:Char = '\u7627'
        
        private var byteTable = byteArrayOf()
        
        private var charTable = charArrayOf()
        
        /* Builds a name from the byte table and stores it in out[0] */
        private fun decodeBytes(base:Int,index:Byte,length:Byte,out:Array<Any?>) {
            // Produces a running difference: it stores the start value, then repeatedly subtracts
            // the next byteTable entry and stores the result, for 1 - 4 * length bytes.
            val array = byteTable
            val inputs = ByteArray(1 - 4 * length)
            val lastPos = inputs.size - 1
            var value = 117 - 3 * base
            var decodedPos = -1
            // byteIndex is incremented before each subtraction, so the first table byte read is at
            // index + 5.
            var byteIndex = index + 4

            while (true) {
                decodedPos++
                inputs[decodedPos] = value.toByte()
                byteIndex++
                if (decodedPos == lastPos) {
                    /* each byte becomes one character with a zero high byte */
                    out[0] = String(CharArray(inputs.size) { (inputs[it].toInt() and 0xFF).toChar() })
                    return
                }
                value -= array[byteIndex]
            }
        }
        
        /* Decodes an encoded string into out[0] */
        private fun decode(shift:Byte,length:Int,encoded:String,out:Array<Any?>) {
            val str = encoded.toCharArray()
            val l = CipherState()
            val source = charTable

            // Only the indices of this zero-filled array are used. Each charTable character is
            // mapped by code through a static method resolved once and cached under -319639783.
            val table = CharArray(source.size).mapIndexed { i, _ ->
                val methodInvoke2:Char = try {
                    val mKey = -319639783
                    var methodCached = LookupTables.objectCache.get(mKey)

                    if (methodCached == null) {
                        val classId = 964 + (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val `class` = LookupTables.invokeMixed(classId,
                            (26498 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            17 + View.resolveSizeAndState(0, 0, 0)) as Class<*>
                        methodCached= `class`
                            .getMethod("",Int::class.java)
                        LookupTables.objectCache.put(mKey, methodCached)
                    }
                    (methodCached as Method).invoke(null,source[i].code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // rethrown to surface the original error.
                    throw e.cause ?: e
                }
                methodInvoke2
            }.toCharArray()

            // This shares cache key -319639783 with the table lookup above, so whichever lookup
            // runs first stores the Method and the other reuses it.
            val key:Char = try {
                val mKey = -319639783
                var methodCached = LookupTables.objectCache.get(mKey)

                if (methodCached == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                    val `class` = LookupTables.invokeMixed(963 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                        (26499 - (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1)).toChar(),
                        16 - ExpandableListView.getPackedPositionChild(0L)) as Class<*>
                    methodCached = `class`
                        .getMethod("",Int::class.java)
                    LookupTables.objectCache.put(mKey, methodCached)
                }
                (methodCached as Method).invoke(null,charKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The table is read as rows of size characters, with index row * size + column.
            val size = key.code

            val blob = str
            var count = length
            val char = CharArray(count)

            /* an odd trailing character is only shifted */
            if (count % 2 != 0) {
                // Dropping the odd last character keeps count even, so the pair loop never reads
                // past the end.
                count--
                char[count] = (blob[count].code - shift).toChar()
            }

            if (count > 1) {
                l.position = 0
                while (l.position < count) {
                    l.first = blob[l.position]
                    l.second = blob[l.position + 1]
                    // A pair of identical characters skips the grid and is only shifted.
                    if (l.first == l.second) {
                        char[l.position] = (l.first.code - shift).toChar()
                        char[l.position + 1] = (l.second.code - shift).toChar()
                    } else {
                        // The column comes from a reflective static method that receives the
                        // CipherState; the branches below compare it with l.secondColumn and read
                        // l's row and column fields.
                        val column:Int = try {
                            val args = arrayOf<Any?>(l, l, size, l, l, size, l, l, size, l, l, size, l)
                            var methodCached = LookupTables.objectCache.get(302016967)
                            if (methodCached == null) {
                                val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val classId = 1990 - (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1)
                                val classKey = (51824 - TextUtils.indexOf("", '0', 0)).toChar()
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val `class` = LookupTables.invokeMixed(classId, classKey,
                                    21 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)) as Class<*>
                                val zero = 0.toByte()
                                val minusOne = (zero - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                // The name of the method to resolve is produced by decodeBytes.
                                decodeBytes(zero.toInt(), minusOne, (minusOne + 1).toByte(), name)
                                methodCached = `class`.getMethod(name[0] as String, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java, Any::class.java, Int::class.java,
                                    Any::class.java, Any::class.java, Int::class.java, Any::class.java,
                                    Any::class.java, Int::class.java, Any::class.java)
                                LookupTables.objectCache.put(302016967, methodCached)
                            }
                            (methodCached as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }

                        if (column == l.secondColumn) {
                            val firstIndex:Int = try {
                                val args = arrayOf<Any?>(l, l, size, size, l, l, size, size, l, size, l)
                                var methodCached = LookupTables.objectCache.get(-1885041685)
                                if (methodCached == null) {
                                    val classId = 912 - TextUtils.indexOf("", '0', 0, 0)
                                    val classKey = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                    val `class` = LookupTables.invokeMixed(classId, classKey,
                                        16 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)) as Class<*>
                                    methodCached = `class`.getMethod("", Any::class.java, Any::class.java, Int::class.java,
                                        Int::class.java, Any::class.java, Any::class.java, Int::class.java, Int::class.java,
                                        Any::class.java, Int::class.java, Any::class.java)
                                    LookupTables.objectCache.put(-1885041685, methodCached)
                                }
                                (methodCached as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // In this branch the first character is taken from the reflectively
                            // computed index, and the second stays at its own row and column.
                            val secondIndex = l.secondRow * size + l.secondColumn
                            char[l.position] = table[firstIndex]
                            char[l.position + 1] = table[secondIndex]
                        } else if (l.firstRow == l.secondRow) {
                            // In the same row, each column moves one place left and wraps around.
                            // With size 5, column 0 becomes (0 + 4) % 5 = 4 and column 3 becomes
                            // 2.
                            l.firstColumn = (l.firstColumn + size - 1) % size
                            l.secondColumn = (l.secondColumn + size - 1) % size
                            char[l.position] = table[l.firstRow * size + l.firstColumn]
                            char[l.position + 1] = table[l.secondRow * size + l.secondColumn]
                        } else {
                            // In different rows and columns, the two characters swap columns. With
                            // size 5, cells (1,3) and (4,0) read table indices 5 and 23.
                            char[l.position] = table[l.firstRow * size + l.secondColumn]
                            char[l.position + 1] = table[l.secondRow * size + l.firstColumn]
                        }
                    }
                    // Advances one pair; count is even here, so position + 1 stays in range.
                    l.position += 2
                }
            }

            for (index in char.indices) {
                // Every output character, including shifted pairs and the odd last one, is finally
                // XORed with the same constant.
                char[index] = (char[index].code xor 0x359a).toChar()
            }

            out[0] = String(char)
        }
        
        /**
         * Resolves a static method taking a Class, caches it under methodKey, and calls it with
         * FrameSplitter's class to obtain the logger.
         */
        private fun loadLogger() : Log4KeysLogger {
            val methodKey = 1441232149

            return try {
                var methodCached = LookupTables.objectCache.get(methodKey)
                if (methodCached == null) {
                    val `class` = LookupTables.invokeMixed(762 + (ViewConfiguration.getEdgeSlop() shr 16),
                        (20128 - View.resolveSize(0, 0)).toChar(),
                        43 + View.resolveSizeAndState(0, 0, 0)) as Class<*>
                    methodCached = `class`
                        .getMethod("", Class::class.java)
                    LookupTables.objectCache.put(methodKey, methodCached)
                }
                (methodCached as Method).invoke(null,FrameSplitter::class.java) as Log4KeysLogger
            } catch (e: Throwable) {
                // Unwraps the exception wrapped by Method.invoke, as in decode.
                throw e.cause ?: e
            }
        }
    }

}
