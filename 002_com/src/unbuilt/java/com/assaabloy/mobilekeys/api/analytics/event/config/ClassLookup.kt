/*
 * Filters a string array against a JSON config that can list disabled indices. Its companion
 * builds a four-slot result array whose contents depend on a reflective check run against an
 * Android Context. All string and byte-table decoding goes through decodeChars, decodeString,
 * decodeBytesA and decodeBytesB. Each static Method that drives decoding or the result code is
 * fetched once per fixed int key and stored in ReflectionCache.cache, so later calls reuse the
 * first Method stored. Reflective steps run inside unwrapping, so failures surface as their cause.
 */
package com.assaabloy.mobilekeys.api.analytics.event.config

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.settings.SdkConfig
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.codec.state.IndexCursor
import com.codec.state.KeyedCursor
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method
import kotlin.math.sign
import org.json.JSONException
import org.json.JSONObject

/**
 * strings is the full candidate list; json supplies a mode value and the disabled list; settings
 * only provides maxBytes for one of the mode checks.
 */
class ClassLookup(
    private val strings: Array<String>,
    private val json: JSONObject,
    private val settings: SdkConfig) {

    /**
     * Mode value read from json under a decoded key. A missing key or a non-int value throws
     * JSONException and yields -1. The getter runs on every read, so one access to stringsList can
     * parse json up to three times.
     */
    private val intValue: Int
        get() {
            try {
                return json.getInt(decodeString("", signOf(AudioTrack.getMinVolume())).intern())
            } catch (ignored: JSONException) {
                return -1
            }

        }

    /**
     * Recomputed on every access. Mode 0 returns strings itself, the same array and not a copy.
     * Mode -1, or a mode equal to settings.maxBytes, returns an empty array. Any other mode
     * filters by the disabled list. The checks run in order, so if settings.maxBytes is 0, mode 0
     * still returns strings.
     */
    val stringsList: Array<String>
        get() {
            if (intValue == 0) return strings
            if (intValue == -1) return arrayOf()
            if (intValue == settings.maxBytes) return arrayOf()

            var names = arrayOf<String>()
            var ids = arrayOf<Int>()

            try {
                // A missing array throws JSONException, which makes the whole result empty. Each
                // element is turned into text, reparsed as a JSONObject, and one int is read from
                // it into ids. An element that is not an object, or lacks that int, also empties
                // the whole result rather than skipping the element.
                val disabled = json.getJSONArray(
                    decodeChars(
                        7 - TextUtils.getOffsetAfter("", 0),
                        1 + ImageFormat.getBitsPerPixel(0),
                        KeyEvent.normalizeMetaState(0).toChar()
                    ).intern()
                )
                val count = disabled.length()

                for (i in 0 until count) {
                    val jo = JSONObject(disabled.get(i).toString())
                    ids += jo.getInt(
                        decodeChars(
                            8 - signOf(AudioTrack.getMinVolume()),
                            6 + ViewConfiguration.getZoomControlsTimeout().sign,
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar()
                        ).intern()
                    )
                }
            } catch (ignored: JSONException) {
                return arrayOf()
            }

            // let's filter out disabled
            for (i in strings.indices) {
                if (i !in ids) names += strings[i]
            }

            return names

        }

    companion object {

        /**
         * dataD is read by decodeBytesB, dataA by decodeBytesA and keyChars by decodeChars. Each
         * decode indexes into its table, so callers must pass offsets and lengths that stay inside
         * these arrays, or an ArrayIndexOutOfBoundsException is thrown.
         */
        private val dataD: ByteArray = byteArrayOf()
        private val dataA: ByteArray = byteArrayOf()
        private val keyChars: CharArray = charArrayOf()
        /**
         * seedA feeds each per-character step of decodeChars. seedB feeds both the expansion and
         * the per-character step of decodeString.
         */
        private val seedA: Long = 5206805939360890242L
        private val seedB: Long = -2623398545260794793L

        /**
         * Returns a four-slot array. Slot 0 is a one-element IntArray holding value, slot 1 holds
         * value or value xor 1, slot 2 is null, and slot 3 holds the Int returned by the cached
         * three-int static method for key. There are three exits: a null context, a match found by
         * the check below, and the default after the loop or after any Throwable. Only the match
         * exit flips slot 1 and passes 16 instead of 0 as the middle argument. In the null-context
         * and default exits, failures while computing slot 3 propagate to the caller.
         */
        @JvmStatic
        fun invokeReflective(context: Context?, value: Int, key: Int): Array<Any?> {
            if (context == null) {
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = value
                (result[1] as IntArray)[0] = value
                result[2] = null
                // The mixing uses Int arithmetic, which wraps silently on overflow, so it is
                // defined for every value. Each exit uses its own pair of constants, so the same
                // value yields a different mixed input per exit.
                val x = 560139887
                val y = -473315945
                val z = value
                // mixes the input with fixed constants before it is handed to the cached method
                val mixed = 567 * x + -565 * y + -566 * ((x.inv() or y).inv() or (x.inv() or z).inv()) +
                        566 * (y.inv() or x).inv() + 566 * (x.inv() or y.inv() or z).inv()
                val code = unwrapping {
                    // Cache key -92680163 is shared by all three exits. Whichever exit runs first
                    // loads the class and stores the Method, and later calls from any exit reuse
                    // it. The differing loadClass arguments in the other exits therefore only
                    // matter while the cache is still empty.
                    val method = (ReflectionCache.cache.get(-92680163) ?: run {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val c = ReflectionCache.loadClass(
                            (1 - signOf(scrollFriction)).toChar(),
                            1843 - ExpandableListView.getPackedPositionType(0L),
                            20 + KeyEvent.normalizeMetaState(0)
                        ) as Class<*>
                        val m = c.getMethod(
                            decodeBytesA(-1, 0, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-92680163, m)
                        m
                    }) as Method
                    // Invoked with a null receiver, so the cached Method must be static. Its
                    // result must be an Int or the cast throws.
                    method.invoke(null, key, 0, mixed) as Int
                }
                (result[3] as IntArray)[0] = code
                return result
            }

            // Builds a two-element array whose element type comes from a decoded class name. It
            // then fills the array with two instances made through a String constructor; these are
            // the values the loop compares against. Any Throwable from here to the end of the loop
            // is swallowed and leads to the default exit, including a null candidate at the !!
            // check.
            try {
                @Suppress("UNCHECKED_CAST")
                val expected = java.lang.reflect.Array.newInstance(
                    Class.forName(
                        decodeChars(
                            37 + android.os.Process.getElapsedCpuTime().sign,
                            15 - Drawable.resolveOpacity(0, 0),
                            ExpandableListView.getPackedPositionForGroup(0).sign.toChar()
                        ).intern()
                    ), 2
                ) as Array<Any?>
                val firstArg = decodeChars(
                    31 + View.getDefaultSize(0, 0),
                    53 - (ViewConfiguration.getLongPressTimeout() shr 16),
                    View.resolveSize(0, 0).toChar()
                ).intern()
                expected[0] = unwrapping {
                    Class.forName(
                        decodeChars(
                            38 + (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            14 + SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        ).intern()
                    ).getDeclaredConstructor(String::class.java).newInstance(firstArg)
                }
                val secondArg = decodeChars(
                    31 - (ViewConfiguration.getScrollBarSize() shr 8),
                    84 + (android.os.Process.myTid() shr 22),
                    (40518 - AndroidCharacter.getMirror('0').code).toChar()
                ).intern()
                expected[1] = unwrapping {
                    Class.forName(
                        decodeChars(
                            38 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            15 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            TextUtils.getTrimmedLength("").toChar()
                        ).intern()
                    ).getDeclaredConstructor(String::class.java).newInstance(secondArg)
                }
                // Three chained reflective calls. A no-arg method invoked on context gives
                // manager, and another no-arg method on context gives name. A (String, int) method
                // on manager is then given name and 64. The field read below from that result must
                // hold an array, or the cast throws and the default exit is used.
                val manager = unwrapping {
                    val c = Class.forName(decodeString("", -16777216 - Color.rgb(0, 0, 0)).intern())
                    c.getMethod(
                        decodeChars(
                            17 - MeasureSpec.makeMeasureSpec(0, 0),
                            116 + ImageFormat.getBitsPerPixel(0),
                            (65145 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                        ).intern()
                    ).invoke(context)
                }
                val name = unwrapping {
                    val c = Class.forName(decodeString("", -48 + AndroidCharacter.getMirror('0').code).intern())
                    c.getMethod(decodeString("", KeyEvent.getMaxKeyCode() shr 16).intern()).invoke(context)
                }
                val info = unwrapping {
                    val c = Class.forName(
                        decodeChars(
                            32 - TextUtils.lastIndexOf("", '0', 0),
                            132 - Drawable.resolveOpacity(0, 0),
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ).intern()
                    )
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    c.getMethod(
                        decodeString("", -1 + signOf(scrollFriction)).intern(),
                        String::class.java, Int::class.javaPrimitiveType
                    ).invoke(manager, name, 64)
                }
                val infoClass = Class.forName(
                    decodeString("", ExpandableListView.getPackedPositionForGroup(0).sign).intern()
                )
                @Suppress("UNCHECKED_CAST")
                val entries = infoClass.getField(
                    decodeChars(
                        10 + ExpandableListView.getPackedPositionGroup(0L),
                        165 + TextUtils.indexOf("", ""),
                        ExpandableListView.getPackedPositionForGroup(0).sign.toChar()
                    ).intern()
                ).get(info) as Array<Any?>

                // Each entry yields a byte array, which is parsed through a parser from a static
                // factory taking typeName. The first parsed entry whose property equals either
                // expected value ends the method through the match exit. If entries is empty or
                // nothing matches, control leaves the loop and reaches the default exit.
                for (entry in entries) {
                    // Rebuilt on every pass, although neither the decoded name nor the parser
                    // depends on entry.
                    val typeName = decodeChars(
                        5 + (ViewConfiguration.getScrollBarSize() shr 8),
                        176 + TextUtils.lastIndexOf("", '0', 0, 0),
                        View.resolveSize(0, 0).toChar()
                    ).intern()
                    val parser = unwrapping {
                        val c = Class.forName(decodeString("", 1 + ExpandableListView.getPackedPositionChild(0L)).intern())
                        c.getMethod(
                            decodeString("", -1 + ViewConfiguration.getGlobalActionKeyTimeout().sign).intern(),
                            String::class.java
                        ).invoke(null, typeName)
                    }
                    val bytes = unwrapping {
                        val c = Class.forName(
                            decodeChars(
                                28 - MeasureSpec.getMode(0),
                                180 + signOf(PointF.length(0.0f, 0.0f)),
                                (-1 + SystemClock.elapsedRealtime().sign).toChar()
                            ).intern()
                        )
                        c.getMethod(
                            decodeChars(
                                11 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                208 - MeasureSpec.makeMeasureSpec(0, 0),
                                Color.red(0).toChar()
                            ).intern()
                        ).invoke(entry) as ByteArray
                    }
                    // The stream wraps bytes directly, so the parser reads exactly this entry's
                    // bytes.
                    val stream = ByteArrayInputStream(bytes)
                    val parsed = unwrapping {
                        val c = Class.forName(decodeString("", MeasureSpec.makeMeasureSpec(0, 0)).intern())
                        c.getMethod(decodeString("", TextUtils.indexOf("", "", 0)).intern(), InputStream::class.java)
                            .invoke(parser, stream)
                    }
                    // Equality uses equals on the candidate. Index 0 is tried before index 1, but
                    // a match on either gives the same result.
                    for (index in 0 until 2) {
                        val candidate = expected[index]
                        val actual = unwrapping {
                            val c = Class.forName(decodeString("", ViewConfiguration.getKeyRepeatDelay() shr 16).intern())
                            c.getMethod(decodeString("", KeyEvent.getDeadChar(0, 0)).intern()).invoke(parsed)
                        }
                        if (candidate!! == actual) {
                            // Example: value 6 gives flipped 7, and value 7 gives 6; only the
                            // lowest bit changes.
                            val flipped = value xor 1
                            val result = arrayOfNulls<Any>(4)
                            result[0] = IntArray(1)
                            result[1] = IntArray(1)
                            result[3] = IntArray(1)
                            (result[0] as IntArray)[0] = value
                            (result[1] as IntArray)[0] = flipped
                            result[2] = null
                            val x = 458398138
                            val y = -371574196
                            val z = value
                            // mixes the input with fixed constants before it is handed to the cached method
                            val mixed = -519 * x + 521 * y +
                                    520 * ((x.inv() or y.inv() or z.inv()).inv() or (y or z).inv()) +
                                    -1040 * ((y.inv() or z.inv()).inv() or (x or z).inv()) +
                                    520 * ((x.inv() or z.inv()).inv() or (y.inv() or x).inv() or (x or z).inv())
                            // Unlike the other exits, this computation runs inside the try. A
                            // failure here is swallowed, and the method returns the default
                            // result, with an unflipped slot 1, instead.
                            val code = unwrapping {
                                val method = (ReflectionCache.cache.get(-92680163) ?: run {
                                    val c = (-1 + ViewConfiguration.getZoomControlsTimeout().sign).toChar()
                                    val start = 1843 - TextUtils.getOffsetBefore("", 0)
                                    val loaded = ReflectionCache.loadClass(
                                        c, start,
                                        21 + ExpandableListView.getPackedPositionForChild(0, 0).sign
                                    ) as Class<*>
                                    val m = loaded.getMethod(
                                        decodeBytesA(-1, 0, 0),
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.cache.put(-92680163, m)
                                    m
                                }) as Method
                                method.invoke(null, key, 16, mixed) as Int
                            }
                            (result[3] as IntArray)[0] = code
                            return result
                        }
                    }
                }
            } catch (ignored: Throwable) {
                // any failure while checking falls through to the default result
            }

            // Reached when the check found no match or threw. Slot 1 keeps value and the middle
            // argument is 0, as in the null-context exit.
            val result = arrayOfNulls<Any>(4)
            result[0] = IntArray(1)
            result[1] = IntArray(1)
            result[3] = IntArray(1)
            (result[0] as IntArray)[0] = value
            (result[1] as IntArray)[0] = value
            result[2] = null
            val x = 1002451560
            val y = -915627618
            val z = value
            // mixes the input with fixed constants before it is handed to the cached method
            val mixed = -575 * x + -575 * y + 576 * ((x.inv() or y.inv()).inv() or (y.inv() or z).inv()) +
                    576 * ((x.inv() or y).inv() or (y.inv() or z.inv() or x).inv()) + 576 * (x.inv() or y.inv()).inv()
            val code = unwrapping {
                val method = (ReflectionCache.cache.get(-92680163) ?: run {
                    val c = (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                    val loaded = ReflectionCache.loadClass(
                        c,
                        1843 + ExpandableListView.getPackedPositionForGroup(0).sign,
                        19 + SystemClock.uptimeMillis().sign
                    ) as Class<*>
                    val m = loaded.getMethod(
                        decodeBytesA(-1, 0, 0),
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache.put(-92680163, m)
                    m
                }) as Method
                method.invoke(null, key, 0, mixed) as Int
            }
            (result[3] as IntArray)[0] = code
            return result
        }

        /**
         * Returns a string of exactly seed chars built from keyChars[ctx] through keyChars[ctx +
         * seed - 1]. A seed of 0 gives an empty string, and a negative seed throws when the
         * LongArray is allocated. Each char goes through two cached static methods; the second is
         * also given its position, seedA and key0. The Long result is kept whole until the second
         * loop.
         */
        private fun decodeChars(seed: Int, ctx: Int, key0: Char): String {
            val cursor = IndexCursor()
            val valueLongChars = LongArray(seed)
            cursor.index = 0
            while (cursor.index < seed) {
                val slot = cursor.index
                // ctx + seed must not exceed keyChars.size, or this read throws.
                val ch = keyChars[ctx + cursor.index]
                val first = unwrapping {
                    val method = (ReflectionCache.cache.get(-1686882066) ?: run {
                        val c = (47457 + (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        val start = 1149 + Color.green(0)
                        val loaded = ReflectionCache.loadClass(
                            c, start, 18 + android.os.Process.getElapsedCpuTime().sign
                        ) as Class<*>
                        val m = loaded.getMethod(decodeBytesB(0, 0, 0), Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(-1686882066, m)
                        m
                    }) as Method
                    method.invoke(null, ch.code) as Long
                }
                val position = cursor.index.toLong()
                val second = unwrapping {
                    val method = (ReflectionCache.cache.get(-489853958) ?: run {
                        val loaded = ReflectionCache.loadClass(
                            (58378 - android.os.Process.getElapsedCpuTime().sign).toChar(),
                            1021 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            18 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>
                        val m = loaded.getMethod(
                            decodeBytesB(0, 0, 2),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-489853958, m)
                        m
                    }) as Method
                    method.invoke(null, first, position, seedA, key0.code) as Long
                }
                valueLongChars[slot] = second
                // Nothing else in the loop changes cursor.index, so the loop only ends because
                // this cached call on cursor moves it forward. The second loop depends on the same
                // call.
                unwrapping {
                    val method = (ReflectionCache.cache.get(-1271829362) ?: run {
                        val loaded = ReflectionCache.loadClass(
                            MeasureSpec.getMode(0).toChar(),
                            1286 - Color.alpha(0),
                            26 - MotionEvent.axisFromString("")
                        ) as Class<*>
                        val m = loaded.getMethod(decodeBytesB(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1271829362, m)
                        m
                    }) as Method
                    method.invoke(null, cursor, cursor)
                }
            }
            // Each Long is cut to its low 16 bits by toInt().toChar(), so any higher bits returned
            // by the second method are dropped.
            val valueChars = CharArray(valueLongChars.size)
            cursor.index = 0
            while (cursor.index < seed) {
                valueChars[cursor.index] = valueLongChars[cursor.index].toInt().toChar()
                unwrapping {
                    val method = (ReflectionCache.cache.get(-1271829362) ?: run {
                        val loaded = ReflectionCache.loadClass(
                            (1 + MotionEvent.axisFromString("")).toChar(),
                            1286 + ExpandableListView.getPackedPositionType(0L),
                            27 - (ViewConfiguration.getTouchSlop() shr 8)
                        ) as Class<*>
                        val m = loaded.getMethod(decodeBytesB(0, 0, 1), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-1271829362, m)
                        m
                    }) as Method
                    method.invoke(null, cursor, cursor)
                }
            }
            return String(valueChars)

        }

        /**
         * Expands s with KeyedCursor.expand into a char array whose first four chars act as a
         * rotating key. Every char from index 4 on is XORed with newData[index % 4], and the
         * cached step then decodes it using its offset and seedB. Example: index 9 pairs with
         * newData[1] and has offset 5. Writes only touch indices 4 and up, so the key chars are
         * never overwritten.
         */
        private fun decodeString(s: String?, seed0: Int): String {
            val data = s?.toCharArray()
            val cursor = KeyedCursor()
            val newData = KeyedCursor.expand(seedB xor 0x28fcb50c7cf4d4cbL, data, seed0)
            // Starting at 4 skips the key and makes offset count from 0.
            cursor.index = 4
            while (cursor.index < newData.size) {
                cursor.offset = cursor.index - 4
                val slot = cursor.index
                val mixed = (newData[cursor.index].code xor newData[cursor.index % 4].code).toLong()
                val position = cursor.offset.toLong()
                val decoded = unwrapping {
                    val method = (ReflectionCache.cache.get(-255104783) ?: run {
                        val loaded = ReflectionCache.loadClass(
                            (64683 - TextUtils.indexOf("", "")).toChar(),
                            1586 + TextUtils.indexOf("", "", 0, 0),
                            19 + (android.os.Process.myTid() shr 22)
                        ) as Class<*>
                        val m = loaded.getMethod(
                            decodeBytesB(0, 0, 0x30),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-255104783, m)
                        m
                    }) as Method
                    method.invoke(null, mixed, position, seedB) as Char
                }
                newData[slot] = decoded
                // Moves cursor forward; the while loop has no other step.
                unwrapping {
                    val method = (ReflectionCache.cache.get(1413830415) ?: run {
                        val c = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        val start = 1863 - TextUtils.indexOf("", "")
                        val loaded = ReflectionCache.loadClass(
                            c, start, 20 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                        ) as Class<*>
                        val m = loaded.getMethod(decodeBytesB(0, 0, 0x32), Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(1413830415, m)
                        m
                    }) as Method
                    method.invoke(null, cursor, cursor)
                }
            }
            // The four key chars are not part of the result. If expand returned fewer than four
            // chars, the loop does not run and this constructor throws on the negative length.
            return String(newData, 4, newData.size - 4)
        }

        /**
         * Produces 2 * key0 + 1 bytes as a running sum. The first byte is 101 - 4 * seed, and each
         * next byte adds dataA[ctx + 5], dataA[ctx + 6] and so on to the previous sum. Example:
         * key0 = 1 gives three bytes and reads two table entries, while key0 = 0 gives one byte
         * and reads none. A negative key0 makes the array size negative and throws.
         */
        private fun decodeBytesA(ctx: Int, key0: Short, seed: Byte): String {
            var i = ctx + 4
            val dataA = dataA
            val last = 2 * key0
            var x1 = 101 - 4 * seed
            val decodedString = ByteArray(last + 1)
            var index = 0
            while (true) {
                // toByte keeps only the low 8 bits of the running sum, so the sum may exceed the
                // byte range without failing.
                decodedString[index] = x1.toByte()
                if (index == last) break
                i++
                x1 += dataA[i]
                index++
            }
            // one char per byte, high byte zero
            return String(decodedString, Charsets.ISO_8859_1)
        }

        /**
         * Produces 1 - 2 * key0 bytes. The first is ctx + 71, and each next one subtracts dataD[4
         * - 3 * seed], then the following entry, and so on. key0 = 0 gives a single byte and reads
         * no table entry; key0 = -1 gives three bytes and reads two. A positive key0 makes the
         * size negative and throws.
         */
        private fun decodeBytesB(seed: Int, key0: Short, ctx: Int): String {
            var i = 0
            var x1 = 4 - 3 * seed
            val dataA = dataD
            val length = 1 - 2 * key0
            var x2 = ctx + 71
            val decodedString = ByteArray(length)
            while (true) {
                // toByte keeps only the low 8 bits, so a value above 127 wraps to a negative byte.
                decodedString[i++] = x2.toByte()
                if (i == length) break
                x2 -= dataA[x1]
                x1++
            }
            // one char per byte, high byte zero
            return String(decodedString, Charsets.ISO_8859_1)
        }

        /**
         * NaN is neither greater than nor equal to 0, so it maps to -1. -0.0f equals 0.0f and maps
         * to 0.
         */
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        // reflective calls report the underlying failure instead of the wrapper
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Only one level of wrapping is removed. It applies to any Throwable that has a
                // cause, not only reflection wrappers, so an exception thrown inside block that
                // carries a cause is replaced by that cause.
                throw e.cause ?: e
            }
    }
}
