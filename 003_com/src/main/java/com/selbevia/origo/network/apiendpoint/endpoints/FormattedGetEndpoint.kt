/*
 * Builds a GET endpoint whose path comes from formatting the given template with a pattern string
 * that is assembled at run time. The companion rebuilds that pattern one character at a time from
 * a character table. Each character passes through three static methods that are looked up by
 * reflection, keyed by a numeric id and then reused from a shared cache. The counters in the
 * companion are updated on every call and kept between calls.
 */
package com.selbevia.origo.network.apiendpoint.endpoints

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.app.archive.DecodeCursor
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpoint
import java.lang.reflect.Method

/**
 * Hands the base endpoint the formatted path, the GET method and the variable parameters
 * unchanged, so the template is formatted once, while the superclass constructor arguments are
 * evaluated.
 */
class FormattedGetEndpoint(
    pathTemplate: String,
    varParams: List<Pair<String, String>>
    ): OrigoApiEndpoint(
    format(pathTemplate),
    OrigoApiEndpoint.HttpMethod.GET,
    varParams
) {
    companion object {
        /**
         * Passed unchanged as the seed argument to the per-character method with id 913309018;
         * nothing in this class changes it.
         */
        private var seedValue = -1173599729222305670L
        /**
         * counterA and counterB feed each other: the first loop of decodeString sets counterB from
         * counterA, the second sets counterA from counterB, each reduced modulo 128.
         */
        private var counterA = 0
        private var counterB = 1
        /**
         * Source characters for decodeString, indexed from the offset it is given.
         */
        private var stringTable = charArrayOf()
        /**
         * decodeKeyString reads this for every byte after the first; its size also supplies the x
         * argument when resolving the method with id 1687772764.
         */
        private var byteTable = byteArrayOf()
        private var byteTableKey = 121

        /**
         * Produces 4 * v + 1 bytes: the first is 111 - x, and each later byte is the previous one
         * minus the next table entry, starting at index 4 - 3 * z. With v = 0, as in every call
         * shown, the result is one character whose code is the low eight bits of 111 - x, and the
         * table is never indexed.
         */
        private fun decodeKeyString(v: Short, z: Short, x: Byte): String {
            val table = byteTable
            var tableIndex = 4 - 3 * z
            var cursor = 0
            var current = 111 - x
            var last = 4 * v
            last++
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = last
                delta = current
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // toByte keeps only the low eight bits, so a value outside the byte range
                    // wraps.
                    bytes[cursor] = current.toByte()
                    if (cursor == last) {
                        // each byte becomes the char with the same low eight bits
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    cursor++
                    previous = current
                    // The delta is read before tableIndex advances, so byte k equals byte k-1
                    // minus table[4 - 3 * z + k - 1].
                    delta = table[tableIndex].toInt()
                    emit = false
                    continue
                }
                tableIndex++
                current = previous - delta
                emit = true
            }
        }

        // Rethrows the cause of a failed reflective call when there is one.
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // For a failed Method.invoke this throws the exception the target method raised
                // instead of its InvocationTargetException wrapper; an exception without a cause
                // is rethrown unchanged.
                throw e.cause ?: e
            }

        private fun cachedMethod(
            id: Int,
            declaringClass: () -> Any?,
            name: () -> String,
            vararg parameterTypes: Class<*>
        ): Method {
            // The cache is keyed only by id, so an id must always go with the same class, name and
            // parameter types. A hit returns the stored Method without evaluating either lambda.
            val cached = ReflectionBridge.methodCache[id]
            if (cached != null) {
                return cached as Method
            }
            // getMethod finds only public methods, inherited ones included. The cast fails if the
            // class lambda returns anything other than a Class.
            val method = (declaringClass() as Class<*>).getMethod(name(), *parameterTypes)
            ReflectionBridge.methodCache[id] = method
            return method
        }

        /**
         * Fills result[0] with a string of length characters. Each character is read from
         * stringTable, converted to a Long, then combined with its position, seedValue and key by
         * the reflectively resolved methods.
         */
        private fun decodeString(offset: Int, length: Int, key: Char, result: Array<Any?>) {
            val cursor = DecodeCursor()
            val decoded = LongArray(length)
            cursor.position = 0
            while (cursor.position < length) {
                // counterA does not change inside this loop, so every character of one call takes
                // the same branch. Example: with counterA = 0, step is 33, which is odd, so
                // characters are read at offset + position and counterB becomes 33.
                val step = counterA + 33
                counterB = step % 128
                if (step % 2 == 0) {
                    val index = cursor.position
                    val encoded = stringTable[offset % cursor.position]
                    val charValue = unwrapping {
                        cachedMethod(1687772764, {
                            ReflectionBridge.loadClass(
                                616 + ExpandableListView.getPackedPositionChild(0L),
                                (490 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                                19 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            )
                        }, { decodeKeyString(0, 0, byteTable.size.toByte()) }, Int::class.java)
                            .invoke(null, encoded.code) as Long
                    }
                    val position = cursor.position.toLong()
                    val seed = seedValue
                    decoded[index] = unwrapping {
                        cachedMethod(913309018, {
                            ReflectionBridge.loadClass(
                                168 - Drawable.resolveOpacity(0, 0),
                                (7737 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).toChar(),
                                18 - TextUtils.indexOf("", '0', 0)
                            )
                        }, { decodeKeyString(0, 0, 0) },
                            Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            .invoke(null, charValue, position, seed, key.code) as Long
                    }
                    // Nothing else in the loop changes cursor.position, so the loop ends only if
                    // this call moves the cursor forward.
                    unwrapping {
                        cachedMethod(1563220942, {
                            ReflectionBridge.loadClass(
                                206 + KeyEvent.getDeadChar(0, 0),
                                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(),
                                19 - TextUtils.getTrimmedLength("")
                            )
                        }, { decodeKeyString(0, 0, 1) }, Any::class.java, Any::class.java)
                            .invoke(null, cursor, cursor)
                    }
                } else {
                    val index = cursor.position
                    val encoded = stringTable[offset + cursor.position]
                    val charValue = unwrapping {
                        cachedMethod(1687772764, {
                            ReflectionBridge.loadClass(
                                615 + (ViewConfiguration.getPressedStateDuration() shr 16),
                                (490 + Color.alpha(0)).toChar(),
                                19 - Color.argb(0, 0, 0, 0)
                            )
                        }, { decodeKeyString(0, 0, byteTable.size.toByte()) }, Int::class.java)
                            .invoke(null, encoded.code) as Long
                    }
                    val position = cursor.position.toLong()
                    val seed = seedValue
                    decoded[index] = unwrapping {
                        cachedMethod(913309018, {
                            ReflectionBridge.loadClass(
                                168 - TextUtils.getTrimmedLength(""),
                                (7738 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L)).toChar(),
                                16777235 + Color.rgb(0, 0, 0)
                            )
                        }, { decodeKeyString(0, 0, 0) },
                            Long::class.java, Long::class.java, Long::class.java, Int::class.java)
                            .invoke(null, charValue, position, seed, key.code) as Long
                    }
                    unwrapping {
                        cachedMethod(1563220942, {
                            ReflectionBridge.loadClass(
                                205 + ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                                (ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                18 + SystemClock.currentThreadTimeMillis().compareTo(-1L)
                            )
                        }, { decodeKeyString(0, 0, 1) }, Any::class.java, Any::class.java)
                            .invoke(null, cursor, cursor)
                    }
                }
            }
            // Second pass: narrows each decoded Long to a character and updates counterA.
            // Continuing the example, counterB = 33 gives step 104 and counterA = 104.
            val chars = CharArray(decoded.size)
            cursor.position = 0
            while (cursor.position < length) {
                val step = counterB + 71
                counterA = step % 128
                // toInt().toChar() keeps only the low sixteen bits of each decoded value.
                chars[cursor.position] = decoded[cursor.position].toInt().toChar()
                // As in the first pass, this call is the only step in the loop that can advance
                // the cursor.
                unwrapping {
                    cachedMethod(1563220942, {
                        ReflectionBridge.loadClass(
                            206 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            Color.red(0).toChar(),
                            19 + (ViewConfiguration.getPressedStateDuration() shr 16)
                        )
                    }, { decodeKeyString(0, 0, 1) }, Any::class.java, Any::class.java)
                        .invoke(null, cursor, cursor)
                }
            }
            result[0] = String(chars)
        }

        /**
         * Rebuilds a pattern string through decodeString and formats it with the template as the
         * only argument.
         */
        private fun format(templateString: String): String {
            val r = arrayOfNulls<Any>(1)
            val start = ExpandableListView.getPackedPositionGroup(0L)
            // The length is 51 adjusted by the result of TextUtils.indexOf on an empty string.
            val length = 51 + TextUtils.indexOf("", '0', 0, 0)
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            // The key character is taken from how the packed group position compares with zero.
            decodeString(start, length, packedPositionForGroup.compareTo(0L).toChar(), r)
            // intern returns the canonical JVM instance, so equal patterns built by separate calls
            // share one String.
            val pattern = (r[0] as String).intern()
            // Any format specifier in the pattern beyond the one argument supplied here makes
            // String.format throw.
            return String.format(pattern, templateString)
        }
    }
}
