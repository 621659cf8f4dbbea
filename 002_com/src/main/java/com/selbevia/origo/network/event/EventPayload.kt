/*
 * Holds an event record whose four fields map to short JSON keys through Gson's SerializedName,
 * and builds its text form by alternating field values with label strings produced at run time.
 * toString calls decode once before each field and once after the last. decode takes characters
 * from the companion's encodedChars table and passes each one through static methods found by
 * reflection and cached in ReflectiveBridge.cacheByKey under fixed integer keys. The companion
 * initializer runs when the class is initialized, so encodedChars, nameBytes and mixSeed are set
 * before decode or unscramble can read them.
 */
package com.selbevia.origo.network.event

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.Offset
import com.loader.cache.ReflectiveBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

/**
 * Event payload serialized with Gson.
 *
 * @property eventType The type code of the event.
 * @property zoneIds Zone ids related to the event, or null.
 * @property eventDetail Optional detail text of the event, or null.
 * @property timestamp The time of the event.
 */
data class EventPayload(
    /**
     * The type code of the event.
     */
    @SerializedName("type")
    private val eventType: Int,

    /**
     * Zone ids related to the event; may be null.
     */
    @SerializedName("zids")
    private val zoneIds: ArrayList<String>? = null,

    /**
     * Optional detail text of the event; may be null.
     */
    @SerializedName("ed")
    private val eventDetail: String? = null,

    /**
     * The time of the event.
     */
    @SerializedName("dt")
    private val timestamp: Long
) {
    /**
     * This is the only accessor. The other fields are private, so outside code sees them only
     * through toString, equals and hashCode, or through Gson, which sets fields reflectively.
     */
    fun getTimestamp(): Long {
        return timestamp
    }

    override fun toString(): String {
        // 128 is only the starting capacity; the builder grows if the labels and values need more
        // room.
        return StringBuilder(128).apply {
            // Each decode call takes a key character, a length and a start index into
            // encodedChars, all built from platform calls with constant arguments. The result is
            // interned, so repeated calls share one String instance.
            append(decode(
                (-16768223 - Color.rgb(0, 0, 0)).toChar(),
                31 - ImageFormat.getBitsPerPixel(0),
                Color.green(0)).intern())
            append(eventType)
            val minVolume = AudioTrack.getMinVolume()
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            // The nested ifs reduce a float or long to -1, 0 or 1 before it is used. The key and
            // length therefore shift by at most one whatever the exact platform value is. For
            // example, a minVolume of 0.0f gives key character 0.
            append(decode(
                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1).toChar(),
                9 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                32 - KeyEvent.keyCodeFromString("")).intern())
            // A null list or detail string is appended as the text "null" by StringBuilder.append.
            append(zoneIds)
            append(decode(
                (android.os.Process.myTid() shr 22).toChar(),
                12 + TextUtils.indexOf("", "", 0, 0),
                41 - (ViewConfiguration.getTapTimeout() shr 16)).intern())
            append(eventDetail)
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            append(decode(
                KeyEvent.keyCodeFromString("").toChar(),
                10 - TextUtils.lastIndexOf("", '0'),
                52 + (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).intern())
            append(timestamp)
            val packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0)
            append(decode(
                (20885 + TextUtils.indexOf("", "", 0)).toChar(),
                1 + (if (packedPositionForGroup1 < 0L) -1 else if (packedPositionForGroup1 == 0L) 0 else 1),
                64 - (ViewConfiguration.getFadingEdgeLength() shr 16)).intern())
        }.toString()
    }

    /**
     * Uses the usual multiply-by-31 fold over the same four fields that equals compares, and a
     * null field adds 0. For example, eventType 1 with both nullable fields null and timestamp 0
     * gives ((1*31)*31)*31 = 29791.
     */
    override fun hashCode(): Int {
        var result = eventType.hashCode()
        result = 31 * result + (zoneIds?.hashCode() ?: 0)
        result = 31 * result + (eventDetail?.hashCode() ?: 0)
        result = 31 * result + timestamp.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is EventPayload) return false

        if (eventType != other.eventType) return false
        // ArrayList equality compares elements in order, so the same ids in a different order make
        // two payloads unequal.
        if (zoneIds != other.zoneIds) return false
        if (eventDetail != other.eventDetail) return false
        if (timestamp != other.timestamp) return false

        return true
    }

    companion object {
        /**
         * Byte table read by unscramble. decode dereferences it with !!, so it must be non-null
         * before the first lookup, which initTables ensures.
         */
        private var nameBytes: ByteArray? = null

        /**
         * Source characters for decode. Every call needs start + length to stay within its size.
         */
        private var encodedChars = CharArray(0)

        /**
         * Passed on every character as the third argument to the second reflective routine.
         */
        private var mixSeed = 0L

        /**
         * initTables runs first so nameBytes is assigned before anything can call unscramble.
         */
        init {
            initTables()
            encodedChars = charArrayOf()
            mixSeed = 5309482447726243533L
        }

        private fun initTables() {
            nameBytes = byteArrayOf()
        }

        /**
         * Decodes [length] characters of [encodedChars] starting at [start],
         * mixing each one with [key] through reflectively resolved routines.
         */
        private fun decode(key: Char, length: Int, start: Int): String {
            // Works in two passes. The first stores one mixed long per position in values, and the
            // second narrows each long to a char.
            val values = LongArray(length)
            val offset = Offset()
            offset.offset = 0

            // The cursor routine invoked at the end of each pass advances offset.offset.
            while (offset.offset < length) {
                val index = offset.offset
                val encoded = encodedChars[start + offset.offset]
                var mixed = 0L
                try {
                    val charArgs = arrayOf<Any?>(encoded.code)
                    // The first call resolves the class through dispatchTriple, finds a one-int
                    // method whose name comes from unscramble and caches it. Later characters and
                    // later calls reuse the cached Method.
                    if (ReflectiveBridge.cacheByKey.get(-1277208112) == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val method = (ReflectiveBridge.dispatchTriple(
                            20 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            (-1 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar(),
                            1141 - View.MeasureSpec.getMode(0)
                        ) as Class<*>).getMethod(
                            unscramble(
                                0,
                                0,
                                nameBytes!!.size.toByte()
                            ),
                            Int::class.javaPrimitiveType
                        )
                        ReflectiveBridge.cacheByKey.put(-1277208112, method)
                    }
                    val invoke = (ReflectiveBridge.cacheByKey[-1277208112]!! as Method)
                    // A null receiver works only because the method is static.
                    mixed = invoke.invoke(null, *charArgs) as Long
                } catch (undeclared: Throwable) {
                    // Reflection wraps exceptions from the target in InvocationTargetException, so
                    // rethrowing the cause surfaces the original. Lookup failures such as
                    // NoSuchMethodException have no cause and are rethrown as they are.
                    throw undeclared.cause ?: undeclared
                }
                val position = offset.offset.toLong()
                val seed = mixSeed

                var mixedValue = 0L
                try {
                    // The slots are filled in reverse but end up in parameter order: mixed,
                    // position, seed, key code, matching the three Long parameters and the Int
                    // parameter.
                    val mixArgs = arrayOfNulls<Any>(4)
                    mixArgs[3] = key.code
                    mixArgs[2] = seed
                    mixArgs[1] = position
                    mixArgs[0] = mixed
                    if (ReflectiveBridge.cacheByKey.get(-1943066621) == null) {
                        val method = (ReflectiveBridge.dispatchTriple(
                            18 - KeyEvent.getModifierMetaStateMask().toByte(),
                            (2983 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            1221 - KeyEvent.keyCodeFromString("")) as Class<*>).getMethod(
                                unscramble(0, 0, 3), Long::class.java, Long::class.java,
                            Long::class.java, Int::class.java)
                        ReflectiveBridge.cacheByKey.put(-1943066621, method)
                    }
                    val invoke = (ReflectiveBridge.cacheByKey[-1943066621]!! as Method)
                    mixedValue = invoke.invoke(null, *mixArgs) as Long
                } catch (undeclared: Throwable) {
                    throw undeclared.cause ?: undeclared
                }
                // index was taken before the cursor call, so each value lands at the position it
                // was read from.
                values[index] = mixedValue
                try {
                    // Both arguments are the same Offset instance.
                    val cursorArgs = arrayOfNulls<Any>(2)
                    cursorArgs[1] = offset
                    cursorArgs[0] = offset
                    if (ReflectiveBridge.cacheByKey.get(-142090235) == null) {
                        val method = (ReflectiveBridge.dispatchTriple(
                            18 - TextUtils.indexOf("", '0', 0, 0),
                            (2983 + TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            1221 - View.MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>).getMethod(unscramble(
                                0,
                                0, 0),
                            Any::class.java, Any::class.java)
                        // The first and second loops use the same cache key, so the Method
                        // resolved in the first pass is reused in the second.
                        ReflectiveBridge.cacheByKey[-142090235] = method
                    }
                    val invoke = (ReflectiveBridge.cacheByKey[-142090235]!! as Method)
                    invoke.invoke(null, *cursorArgs)
                } catch (undeclared: Throwable) {
                    throw undeclared.cause ?: undeclared
                }
            }

            val chars = CharArray(values.size)
            // The cursor must go back to 0 because the first pass left it at length.
            offset.offset = 0
            while (offset.offset < length) {
                val slot = offset.offset
                // Only the low 16 bits survive. For example, a value of 0x10041 becomes the Int
                // 65601 and then the char 0x0041.
                chars[slot] = values[offset.offset].toInt().toChar()
                try {
                    val cursorArgs = arrayOfNulls<Any>(2)
                    cursorArgs[1] = offset
                    cursorArgs[0] = offset
                    if (ReflectiveBridge.cacheByKey.get(-142090235) == null) {
                        val method = (ReflectiveBridge.dispatchTriple(
                            18 - android.os.Process.getGidForName(""), (2982 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), 1222 + ImageFormat.getBitsPerPixel(0)) as Class<*>).getMethod(unscramble(0, 0, 0),
                            Any::class.java, Any::class.java)
                        ReflectiveBridge.cacheByKey[-142090235] = method
                    }
                    val invoke = (ReflectiveBridge.cacheByKey[-142090235]!! as Method)
                    invoke.invoke(null, *cursorArgs)
                } catch (undeclared: Throwable) {
                    throw undeclared.cause ?: undeclared
                }
            }

            // A length of 0 skips both loops and yields an empty string. A negative length makes
            // the LongArray constructor throw.
            return String(chars)
        }

        /**
         * Rebuilds a method name from [nameBytes]: each byte is the previous value
         * minus the next table entry.
         */
        private fun unscramble(
                lengthSeed: Short,
                indexSeed: Byte,
                valueSeed: Byte): String {
            // Every call here passes 0 for lengthSeed, so lastIndex starts at 1: a one-byte array
            // whose last index becomes 0.
            var lastIndex = 1 - 2 * lengthSeed
            var value = 113 - valueSeed
            var index = 3 - 4 * indexSeed
            val table = nameBytes
            var position = 0
            val bytes = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // A non-null table makes the first byte value itself. A null table makes it value
            // minus index, computed by the subtraction step before the first emit.
            if (table == null) {
                previous = value
                delta = index
                emit = false
            } else {
                emit = true
            }

            while (true) {
                if (emit) {
                    bytes[position] = value.toByte()
                    index++
                    if (position == lastIndex) {
                        // This constructor combines each byte with a high byte of 0, so every byte
                        // becomes a char from 0 to 255 without a charset.
                        return java.lang.String(bytes, 0).toString()
                    }
                    previous = value
                    // After a byte is emitted and more remain, the next delta comes from the table
                    // at index. index starts at 3 - 4 * indexSeed and goes up by one per byte.
                    delta = table!![index].toInt()
                    position++
                    emit = false
                    continue
                }
                // Each new byte is the previous byte minus the current delta, and the emit branch
                // then stores it.
                value = previous - delta
                emit = true
            }
        }
    }
}
