/*
 * Supplies the data-storage key to the DataStorageKeys base: it reads a hex string from the given
 * SharedPreferences, or generates random bytes and commits them hex-encoded when none is stored.
 * Preference names come from decodeString, which rebuilds each character from encoded tables
 * through reflectively resolved helper methods. The nested StringDecoder companion exposes
 * invokeReflective, which runs staged environment checks (reflective boolean calls, a time-derived
 * value and the first lines of files) and returns a four-slot result array. Every reflective
 * Method is memoized in ReflectionCache.methods under an integer key by cachedMethod.
 * rethrowingCause unwraps reflective failures so the underlying exception reaches the caller.
 */
package com.assaabloy.mobilekeys.api.internal.crypto2

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.cipher.state.CharCursor
import com.cipher.state.StringCursor
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

/**
 * Keeps the key in the given prefs; the context is only passed to the base class.
 */
class EncryptedPrefsKeyStore(
    context: Context,
    private val prefs: SharedPreferences
) : DataStorageKeys(context) {

    /**
     * Every call goes through getOrCreateKey, so the first call writes the key and later calls
     * read the same value back for as long as the preference survives.
     */
    override fun loadKey(): ByteArray = getOrCreateKey()

    // Returns the stored key, creating and persisting a new one on first use.
    @SuppressLint("ApplySharedPref")
    private fun getOrCreateKey(): ByteArray {
        // These two readings only feed the arithmetic in the decodeString arguments below and are
        // not used otherwise.
        val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val threadTime = SystemClock.currentThreadTimeMillis()
        // The decoded name is interned and looked up with a null default, so a missing preference
        // is the only case that leads to key generation.
        val s = prefs.getString(
            decodeString(
                (-78 - TextUtils.lastIndexOf("", '0')).toByte(),
                -1874904671 + java.lang.Long.signum(actionTimeout),
                (-108 + threadTime.compareTo(-1L)).toShort(),
                829055502 + ImageFormat.getBitsPerPixel(0),
                -5 - TextUtils.lastIndexOf("", '0')
            ).intern(),
            null
        )
        // A stored value is returned as HexUtils decodes it; nothing here compares its length or
        // regenerates it.
        if (s != null) {
            return HexUtils.toBytes(s)
        }
        // New key material is produced only on this path, after the lookup above found nothing.
        val bytes = randomBytes()
        val editor = prefs.edit()
        val complex = TypedValue.complexToFloat(0)
        // The write uses the same kind of decoded name as the read, and the value is the hex text
        // of the new bytes. commit() is synchronous, which is why the lint warning is suppressed:
        // its return value shows whether the write reached storage.
        val commit = editor.putString(
            decodeString(
                (-78 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                -1891681886 - Color.rgb(0, 0, 0),
                (-107 - ExpandableListView.getPackedPositionType(0L)).toShort(),
                829055501 + (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1),
                -4 + (ViewConfiguration.getEdgeSlop() shr 16)
            ).intern(),
            HexUtils.toHex(bytes)
        ).commit()
        // If the key was not persisted, the next call would generate a different one, so the
        // unsaved bytes are never returned.
        if (!commit) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED)
        }

        return bytes
    }

    /**
     * Tables and masked constants read by decodeString and resolverName.
     */
    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameSeed = 31
        private val baseOffset = 2014346279
        private val charDelta = -1232739891
        private val decodeSeed = -649779359
        private val encodedBytes: ByteArray? = byteArrayOf()
        private val encodedShorts: ShortArray? = null
        /**
         * Constants such as baseOffset and charDelta are XORed with this mask and truncated to Int
         * before use, so only the low 32 bits of the mask affect those results.
         */
        private val TABLE_MASK = 0xd6d35beeb685e1d4uL.toLong()

        /**
         * Constructing a StringDecoder here initialises that class and its companion as part of
         * this companion's initialisation.
         */
        init {
            StringDecoder(0.toByte())
        }

        /**
         * The length comes from a reflective (int,int) call, where -1 means it must be read from
         * the encoded tables. A second reflective call places the first character in the cursor
         * and builder. Each further character is the previous character plus ((table value +
         * shift) xor xorKey), reading the table backwards from cursor.offset. A length of zero or
         * less yields an empty string.
         */
        private fun decodeString(xorKey: Byte, seed: Int, shift: Short, start: Int, lengthKey: Int): String {
            val cursor = StringCursor()
            val builder = StringBuilder()
            var length = rethrowingCause {
                cachedMethod(1387733312) {
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    (ReflectionCache.loadClass(
                        (-1 + java.lang.Long.signum(cpuTime)).toChar(),
                        940 - Gravity.getAbsoluteGravity(0, 0),
                        16 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }.invoke(null, lengthKey, charDelta) as Int
            }
            // -1 means the length has to be taken from the encoded tables
            val fromTable = length == -1
            // When the length is not known, it is read from encodedBytes if that table exists,
            // otherwise from encodedShorts.
            if (fromTable) {
                var bytes = encodedBytes
                if (bytes != null) {
                    val source = bytes
                    val decoded = ByteArray(source.size)
                    for (n in source.indices) {
                        val raw = source[n]
                        decoded[n] = rethrowingCause {
                            // The name of this method comes from resolverName(0, 0, 0), and the
                            // Method is cached under key 42343022 like every other lookup here.
                            cachedMethod(42343022) {
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                (ReflectionCache.loadClass(
                                    (31443 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                                    1805 - java.lang.Long.signum(nanos),
                                    19 - TextUtils.getCapsMode("", 0, 0)
                                ) as Class<*>).getMethod(resolverName(0, 0, 0), Int::class.javaPrimitiveType)
                            }.invoke(null, raw.toInt()) as Byte
                        }
                    }
                    bytes = decoded
                }
                // In the byte case the table index comes from another reflective call on (start,
                // baseOffset). In the short case it is start plus the unmasked baseOffset. Either
                // way the unmasked entry plus the unmasked charDelta is truncated back to byte or
                // short width, so sums outside that width wrap.
                length = if (bytes != null) {
                    val index = rethrowingCause {
                        cachedMethod(1387733312) {
                            val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                            (ReflectionCache.loadClass(
                                (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                940 + View.MeasureSpec.getMode(0),
                                17 + java.lang.Long.signum(packed)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }.invoke(null, start, baseOffset) as Int
                    }
                    ((encodedBytes!![index].toLong() xor TABLE_MASK).toInt().toByte() +
                        (charDelta.toLong() xor TABLE_MASK).toInt()).toByte().toInt()
                } else {
                    ((encodedShorts!![start + (baseOffset.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                        .toInt().toShort() + (charDelta.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                }
            }
            // Non-positive lengths skip all table reads.
            if (length > 0) {
                // Points the cursor at the last encoded character so the loop can walk down. For
                // example, with start 10 and length 5 taken from the table, the offset is 10 + 5 −
                // 2 + 1 = 14 plus the unmasked baseOffset; without the table step, the extra 1 is
                // dropped.
                cursor.offset = start + length - 2 + (baseOffset.toLong() xor TABLE_MASK).toInt() +
                    (if (fromTable) 1 else 0)
                // This four-argument method receives the cursor, seed, decodeSeed and builder and
                // returns a StringBuilder. It must leave the first character in cursor.current,
                // because that value is appended right after.
                val target = rethrowingCause {
                    cachedMethod(931731501) {
                        val maxVolume = AudioTrack.getMaxVolume()
                        (ReflectionCache.loadClass(
                            (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                            587 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            54 - KeyEvent.keyCodeFromString("")
                        ) as Class<*>).getMethod(
                            "", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                    }.invoke(null, cursor, seed, decodeSeed, builder)
                }
                (target as StringBuilder).append(cursor.current)
                // Each later character is computed relative to the previous one, so previous has
                // to hold the character just appended.
                cursor.previous = cursor.current
                // This unmasked copy is only tested for null to choose between the byte and short
                // tables; the loop reads encodedBytes or encodedShorts directly.
                var bytes = encodedBytes
                if (bytes != null) {
                    val source = bytes
                    val decoded = ByteArray(source.size)
                    for (n in source.indices) {
                        decoded[n] = (source[n].toLong() xor TABLE_MASK).toInt().toByte()
                    }
                    bytes = decoded
                }
                val useBytes = bytes != null
                cursor.index = 1
                // Index 0 is already filled, so this loop adds length − 1 characters. Each read
                // uses the offset and then decrements it. Example: previous 'a' (97), value +
                // shift = 3, xorKey = 1 gives 3 xor 1 = 2, so the next character is 'c'. In the
                // byte branch, value + shift is first truncated to a byte, so a sum of 130 becomes
                // −126.
                while (cursor.index < length) {
                    if (!useBytes) {
                        val value = (encodedShorts!![cursor.offset--].toLong() xor TABLE_MASK).toInt().toShort()
                        cursor.current =
                            (cursor.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (encodedBytes!![cursor.offset--].toLong() xor TABLE_MASK).toInt().toByte()
                        cursor.current =
                            (cursor.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(cursor.current)
                    cursor.previous = cursor.current
                    cursor.index++
                }
            }
            return builder.toString()
        }

        private fun resolverName(i: Int, s: Short, b: Byte): String {
            val table = nameTable
            var index = 0
            var value = 118 - 4 * b
            var position = 3 * i + 4
            val out = ByteArray(1 - 4 * s)
            val last = out.size - 1
            // With no table, the starting value and position are shifted by the output size
            // instead.
            if (table == null) {
                value = last - position
                position++
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name has one
                    // character per computed byte.
                    return String(out, Charsets.ISO_8859_1)
                }
                index++
                value -= table!![position]
                position++
            }
        }
    }

    /**
     * The private constructor does no work, and the public one ignores its byte argument; the
     * class is used for its companion.
     */
    class StringDecoder private constructor() {

        @Suppress("UNUSED_PARAMETER")
        constructor(b: Byte) : this()

        companion object {
            private val accessorTable: ByteArray? = byteArrayOf()
            private val accessorSeed = 123
            private val methodNameTable: ByteArray? = byteArrayOf()
            private val methodNameSeed = 41
            private val cipherKey = 1080560914056155102L
            private val cipherMask = 545066974
            private val cipherChar = '\uf68a'
            // Masks cipherKey, cipherMask and cipherChar before they are mixed into every output
            // character of xorChars.
            private const val CHAR_MASK = 0xefeec6d207d0fdeL

            /**
             * Runs the environment checks for [i]; each result holds the input, a status derived
             * from it, an optional detail value and a code resolved through [i1].
             */
            @JvmStatic
            fun invokeReflective(i: Int, i1: Int): Array<Any?> {
                // First stage: for each decoded method name on a class loaded by name, a static
                // no-argument method is called and its result cast to Boolean. The first true
                // result gives status i xor 1, no true result keeps status i, and any exception
                // (missing class or method, non-Boolean result) gives i xor 2.
                val first: Array<Any?> = try {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val names = arrayOf(
                        xorChars(
                            -1423719816 + TextUtils.indexOf("", "", 0), "\u0000\u0000\u0000\u0000",
                            (37547 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)).toChar(), "", ""
                        ).intern(),
                        xorChars(
                            ViewConfiguration.getTouchSlop() shr 8, "\u0000\u0000\u0000\u0000",
                            (46745 - MotionEvent.axisFromString("")).toChar(), "", ""
                        ).intern()
                    )
                    var matched: Array<Any?>? = null
                    for (name in names) {
                        val minVolume = AudioTrack.getMinVolume()
                        val complex = TypedValue.complexToFloat(0)
                        val owner = Class.forName(
                            xorChars(
                                if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1,
                                "\u0000\u0000\u0000\u0000",
                                (25397 - (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1)).toChar(),
                                "", ""
                            ).intern()
                        )
                        // For a static method the owner argument to invoke is ignored, so owner
                        // serves only as the class the name is resolved on.
                        if (owner.getMethod(name).invoke(owner) as Boolean) {
                            val p = 419419804
                            val q = -332595862
                            val x = i
                            // mixed depends on i only through bitwise combinations with fixed
                            // constants; Int products and sums wrap in 32 bits. The same applies
                            // to every mixed value below.
                            val mixed = 1773 * p + -885 * q +
                                886 * ((p.inv() or q.inv()).inv() or (q.inv() or x).inv() or (x.inv() or p or q).inv()) +
                                -1772 * (p or (x.inv() or q).inv()) +
                                886 * (x.inv() or p).inv()
                            // Flag 16 is passed on each path whose status differs from i, and 0 on
                            // each path that keeps i, across every stage of this method.
                            val code = resolveCode(i1, 16, mixed) {
                                val cpuTime = android.os.Process.getElapsedCpuTime()
                                val realtime = SystemClock.elapsedRealtime()
                                ReflectionCache.loadClass(
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    1842 + java.lang.Long.signum(cpuTime),
                                    21 - java.lang.Long.signum(realtime)
                                )
                            }
                            // Result layout: slot 0 holds the input, slot 1 the status, slot 2 an
                            // optional detail string and slot 3 the resolved code. A status
                            // differing from slot 0 marks a finding, and XOR with a nonzero
                            // constant always differs from i.
                            matched = arrayOf(intArrayOf(i), intArrayOf(i xor 1), null, intArrayOf(code))
                            break
                        }
                    }
                    // Reached only when no name returned true.
                    matched ?: run {
                        val p = 714239191
                        val q = -627415249
                        val x = i
                        val mixed = 868 * p + 868 * q +
                            -867 * ((p.inv() or x.inv()).inv() or (q.inv() or x.inv()).inv()) +
                            -1734 * ((p.inv() or q.inv()).inv() or (p.inv() or x).inv() or (q.inv() or x).inv()) +
                            867 * ((p.inv() or q.inv() or x.inv()).inv() or (p.inv() or q or x).inv() or
                                (q.inv() or p or x).inv())
                        val code = resolveCode(i1, 0, mixed) {
                            val length = PointF.length(0.0f, 0.0f)
                            ReflectionCache.loadClass(
                                (-1 - MotionEvent.axisFromString("")).toChar(),
                                1843 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                20 + Drawable.resolveOpacity(0, 0)
                            )
                        }
                        arrayOf<Any?>(intArrayOf(i), intArrayOf(i), null, intArrayOf(code))
                    }
                } catch (e: Exception) {
                    val p = 231909127
                    val q = -145085185
                    val x = i
                    val mixed = 615 * p + -613 * q +
                        614 * (x or (p.inv() or q).inv() or (q.inv() or p).inv()) +
                        -1228 * ((p.inv() or x.inv()).inv() or (p.inv() or q).inv() or (x.inv() or q).inv()) +
                        614 * ((p.inv() or q.inv() or x.inv()).inv() or (x.inv() or p or q).inv())
                    val code = resolveCode(i1, 16, mixed) {
                        val uptime = SystemClock.uptimeMillis()
                        ReflectionCache.loadClass(
                            (-1 + java.lang.Long.signum(uptime)).toChar(),
                            1843 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            20 - (KeyEvent.getMaxKeyCode() shr 16)
                        )
                    }
                    arrayOf(intArrayOf(i), intArrayOf(i xor 2), null, intArrayOf(code))
                }
                // Any finding in the first stage ends the checks here, so later stages run only
                // when the status equals i.
                if (i != (first[1] as IntArray)[0]) {
                    return first
                }

                // The time value comes from a static no-argument method returning Long, named by
                // methodName(0, 0, 0) and cached under key 1080681465.
                val now = rethrowingCause {
                    cachedMethod(1080681465) {
                        (ReflectionCache.loadClass(
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                            2001 + TextUtils.indexOf("", ""),
                            19 - TextUtils.indexOf("", '0')
                        ) as Class<*>).getMethod(methodName(0, 0, 0))
                    }.invoke(null) as Long
                }
                val base = -1685071021L
                val wide = i.toLong()
                // This is computed in Long arithmetic, with i sign-extended into wide, so all 64
                // bits of timeMix depend on now.
                val timeMix = -523 * base + 263 * now +
                    262 * ((base.inv() or now).inv() or (now.inv() or base).inv() or (now.inv() or wide).inv()) +
                    -786 * (now.inv() or base).inv() +
                    262 * ((now.inv() or wide.inv()).inv() or (base.inv() or now).inv() or (now.inv() or base).inv()) +
                    1712786554
                // These products overflow and wrap in Int, and the wrapped results feed the two
                // masks below.
                val p = -154135013 * 1543473101
                val q = 154135013 * 1105880111
                val r = 477550247 * 953611343
                val t = -477550247 * -1285807700
                val high = (timeMix shr 32).toInt() and
                    (-129 * p + 131 * q + 130 * (q.inv() or i.inv() or p).inv() + -260 * (q.inv() or p).inv() +
                        130 * ((p.inv() or q).inv() or (q.inv() or p or i).inv()))
                val low = timeMix.toInt() and
                    (-109 * r + 111 * t + -220 * (r.inv() or (t or i).inv()) + 220 * ((r or t).inv() or (t or i).inv()) +
                        110 * ((r.inv() or t).inv() or (t.inv() or r).inv()))
                // When the test holds, the status becomes i xor 0xa; otherwise it stays i and the
                // file checks run.
                val second: Array<Any?> = if ((high or low) == 1) {
                    val a1 = 336746518
                    val a2 = -249922576
                    val x = i
                    val mixed = 465 * a1 + -463 * a2 +
                        464 * ((a2.inv() or x.inv()).inv() or (a2.inv() or a1).inv() or (x.inv() or a1).inv()) +
                        -464 * (x or a1.inv() or a2.inv()) +
                        464 * ((a2.inv() or a1).inv() or (a1 or x).inv())
                    val code = resolveCode(i1, 16, mixed) {
                        ReflectionCache.loadClass(
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            1843 + TextUtils.getOffsetAfter("", 0),
                            19 - TextUtils.lastIndexOf("", '0', 0, 0)
                        )
                    }
                    arrayOf(intArrayOf(i), intArrayOf(i xor 0xa), null, intArrayOf(code))
                } else {
                    val a1 = 271937411
                    val a2 = -185113469
                    val x = i
                    val mixed = 71 * a1 + -69 * a2 +
                        -140 * ((a1.inv() or a2).inv() or (a2 or x).inv()) +
                        70 * (a1 or a2 or x).inv() +
                        70 * ((a1.inv() or a2).inv() or (a2.inv() or a1).inv() or (a1 or x).inv())
                    val code = resolveCode(i1, 0, mixed) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionGroup(0L).toChar(),
                            1843 + View.getDefaultSize(0, 0),
                            20 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                        )
                    }
                    arrayOf(intArrayOf(i), intArrayOf(i), null, intArrayOf(code))
                }
                // Same early exit as after the first stage.
                if (i != (second[1] as IntArray)[0]) {
                    return second
                }

                // First line of the first file, unless it is missing, unreadable or the expected value
                var line: String? = null
                // Any exception here, including one from xorChars or from reading, leaves line as
                // null.
                try {
                    val combined = View.combineMeasuredStates(0, 0)
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val file = File(
                        xorChars(
                            combined, "\u0000\u0000\u0000\u0000",
                            (48367 + java.lang.Long.signum(cpuTime)).toChar(), "", ""
                        ).intern()
                    )
                    // An unreadable file leaves line null without throwing.
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        // The readers are closed in finally, so they are released even when
                        // readLine or the comparison throws.
                        try {
                            val firstLine = bufferedReader.readLine()
                            val uptime = SystemClock.uptimeMillis()
                            // The first line is kept only when it differs from the expected text.
                            // An empty file gives null from readLine, which also leaves line null.
                            if (firstLine != xorChars(
                                    -156841994 + java.lang.Long.signum(uptime), "\u0000\u0000\u0000\u0000",
                                    (10386 + ExpandableListView.getPackedPositionGroup(0L)).toChar(), "", ""
                                ).intern()
                            ) {
                                line = firstLine
                            }
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    }
                } catch (e: Exception) {
                    line = null
                }

                // secondMatches is true only when the second file is readable and its first line
                // equals the expected text; a null first line never matches.
                var secondMatches = false
                try {
                    val file = File(
                        xorChars(
                            2046238769 + (ViewConfiguration.getLongPressTimeout() shr 16), "\u0000\u0000\u0000\u0000",
                            (-16732985 - Color.rgb(0, 0, 0)).toChar(), "", ""
                        ).intern()
                    )
                    if (file.canRead()) {
                        val reader: Reader = FileReader(file)
                        val bufferedReader = BufferedReader(reader)
                        try {
                            val firstLine = bufferedReader.readLine()
                            secondMatches = firstLine == xorChars(
                                -543456831 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                "\u0000\u0000\u0000\u0000",
                                (34984 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(), "", ""
                            ).intern()
                        } finally {
                            reader.close()
                            bufferedReader.close()
                        }
                    }
                } catch (e: Exception) {
                    secondMatches = false
                }

                // The third file is read only after the second one matched.
                if (secondMatches) {
                    var thirdMatches = false
                    try {
                        val file = File(
                            xorChars(
                                Color.green(0), "\u0000\u0000\u0000\u0000",
                                TextUtils.indexOf("", "").toChar(), "", ""
                            ).intern()
                        )
                        if (file.canRead()) {
                            val reader: Reader = FileReader(file)
                            val bufferedReader = BufferedReader(reader)
                            try {
                                val firstLine = bufferedReader.readLine()
                                val offset = -543456831 - (ViewConfiguration.getTapTimeout() shr 16)
                                val nanos = SystemClock.elapsedRealtimeNanos()
                                thirdMatches = firstLine == xorChars(
                                    offset, "\u0000\u0000\u0000\u0000",
                                    (34985 - java.lang.Long.signum(nanos)).toChar(), "", ""
                                ).intern()
                            } finally {
                                reader.close()
                                bufferedReader.close()
                            }
                        }
                    } catch (e: Exception) {
                        thirdMatches = false
                    }
                    // Both file matches plus a kept first line give status i xor 0x14, the only
                    // result that carries a detail string.
                    if (thirdMatches && line != null) {
                        val a1 = 143906718
                        val a2 = -57082776
                        val x = i
                        val mixed = 624 * a1 + -622 * a2 +
                            623 * (a2.inv() or a1 or x).inv() +
                            -623 * (x.inv() or (a1.inv() or a2).inv()) +
                            623 * ((a2.inv() or a1).inv() or (a2.inv() or x).inv() or (a1 or x).inv())
                        val code = resolveCode(i1, 16, mixed) {
                            ReflectionCache.loadClass(
                                Color.green(0).toChar(),
                                1843 - (ViewConfiguration.getScrollBarSize() shr 8),
                                20 + KeyEvent.normalizeMetaState(0)
                            )
                        }
                        return arrayOf(intArrayOf(i), intArrayOf(i xor 0x14), line, intArrayOf(code))
                    }
                }

                // Fallback when no stage reported a finding: status stays i and there is no
                // detail.
                val a1 = 942242853
                val a2 = -855418911
                val x = i
                val mixed = 471 * a1 + 471 * a2 + -470 * (a1 or a2) +
                    -470 * ((a1.inv() or a2.inv()).inv() or (a2.inv() or x).inv() or (x.inv() or a1 or a2).inv()) +
                    470 * ((a2.inv() or a1 or x).inv() or (x.inv() or a1 or a2).inv())
                val code = resolveCode(i1, 0, mixed) {
                    val realtime = SystemClock.elapsedRealtime()
                    ReflectionCache.loadClass(
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                        1843 + (ViewConfiguration.getTapTimeout() shr 16),
                        19 + java.lang.Long.signum(realtime)
                    )
                }
                return arrayOf(intArrayOf(i), intArrayOf(i), null, intArrayOf(code))
            }

            // Calls a static (int,int,int) method with i1, flag and mixed. The Method is cached
            // under one key, -92680163, for every call site, so only the first call's owner lambda
            // ever runs; later calls reuse that first Method whichever class their own lambda
            // would load.
            private fun resolveCode(i1: Int, flag: Int, mixed: Int, owner: () -> Any): Int =
                rethrowingCause {
                    cachedMethod(-92680163) {
                        (owner() as Class<*>).getMethod(
                            methodName(0, 1, 0),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                    }.invoke(null, i1, flag, mixed) as Int
                }

            // Copies the table s and the keys s2, XORs the first key char with c and adds i to the
            // third table char. For each output index, reflective calls derive a position and a
            // next index from the cursor, update the cursor from a seed and a table char, and
            // produce a replacement table char. The output char is the data char XORed with the
            // updated key char and the unmasked constants.
            private fun xorChars(i: Int, s: String, c: Char, s1: String, s2: String): String {
                val table = s.toCharArray()
                val data = s1.toCharArray()
                val keys = s2.toCharArray()
                val cursor = CharCursor()
                val keyState = CharArray(keys.size)
                val tableState = CharArray(table.size)
                System.arraycopy(keys, 0, keyState, 0, keyState.size)
                System.arraycopy(table, 0, tableState, 0, tableState.size)
                keyState[0] = (keyState[0].code xor c.code).toChar()
                tableState[2] = tableState[2] + i.toChar().code
                val length = data.size
                val out = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val position = rethrowingCause {
                        cachedMethod(-2147178761) {
                            val realtime = SystemClock.elapsedRealtime()
                            // 123 and 6 is 2, so b1 is 0 and accessorName returns a one-byte name
                            // whose byte is 2 + 114 = 116.
                            val b = (accessorSeed and 6).toByte()
                            val b1 = (b - 2).toByte()
                            (ReflectionCache.loadClass(
                                TextUtils.getOffsetAfter("", 0).toChar(),
                                1377 + java.lang.Long.signum(realtime),
                                19 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                            ) as Class<*>).getMethod(accessorName(b.toInt(), b1, b1.toShort()), Any::class.java)
                        }.invoke(null, cursor) as Int
                    }
                    val next = rethrowingCause {
                        cachedMethod(-1346553599) {
                            val nanos = SystemClock.elapsedRealtimeNanos()
                            (ReflectionCache.loadClass(
                                (-1 + java.lang.Long.signum(nanos)).toChar(),
                                1531 + TextUtils.lastIndexOf("", '0', 0),
                                18 + Color.green(0)
                            ) as Class<*>).getMethod(accessorName(0, 0, 0), Any::class.java)
                        }.invoke(null, cursor) as Int
                    }
                    // Key chars cycle with period 4 over cursor.index, and the product is Int
                    // arithmetic.
                    val seed = keyState[cursor.index % 4].code * 32718
                    val tableChar = tableState[position]
                    rethrowingCause {
                        cachedMethod(-1500492389) {
                            val friction = ViewConfiguration.getScrollFriction()
                            // 123 and 5 is 1, so this name is one byte of 115, distinct from the
                            // other two accessor names.
                            val b = (accessorSeed and 5).toByte()
                            val b1 = (b - 1).toByte()
                            (ReflectionCache.loadClass(
                                (1 + android.os.Process.getGidForName("")).toChar(),
                                2022 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                                20 + KeyEvent.getDeadChar(0, 0)
                            ) as Class<*>).getMethod(
                                accessorName(b.toInt(), b1, b1.toShort()),
                                Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                        }.invoke(null, cursor, seed, tableChar.code)
                    }
                    val nextSeed = keyState[next].code * 32718
                    // This reads the same table slot as tableChar, after the cursor update above.
                    val nextChar = tableState[position]
                    val replaced = rethrowingCause {
                        cachedMethod(-1551595854) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            (ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                                2195 + (ViewConfiguration.getJumpTapTimeout() shr 16),
                                18 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        }.invoke(null, nextSeed, nextChar.code) as Char
                    }
                    // Both states are changed in place, so each iteration sees the previous
                    // iteration's updates; the order of these writes relative to the lookups above
                    // matters.
                    tableState[next] = replaced
                    keyState[next] = cursor.value
                    // The XOR runs in Long and is truncated to a Char, so only the low 16 bits of
                    // each constant reach the output.
                    out[cursor.index] = (data[cursor.index].code.toLong() xor keyState[next].code.toLong() xor
                        (cipherKey xor CHAR_MASK) xor (cipherMask.toLong() xor CHAR_MASK).toInt().toLong() xor
                        (cipherChar.code.toLong() xor CHAR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    cursor.index++
                }
                return String(out)
            }

            // Builds a byte string of length 3·i + 1 starting at s + 100 and adds successive table
            // entries. With i = 0 the loop returns after one byte, so methodName(0, 0, 0) and
            // methodName(0, 1, 0) are one-byte names whose bytes differ by one.
            private fun methodName(b: Byte, s: Short, i: Int): String {
                val table = methodNameTable
                val out = ByteArray(3 * i + 1)
                val last = out.size - 1
                var value = s + 100
                var position = 3 - 3 * b
                var index = 0
                // With no table, the output size is added to the starting value.
                if (table == null) {
                    value += last
                }
                while (true) {
                    position++
                    out[index] = value.toByte()
                    if (index == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    value += table!![position]
                }
            }

            // Builds a byte string of length 1 − 4·b starting at i + 114 and subtracts successive
            // table entries. With b = 0, as at every call site, the table is never read.
            private fun accessorName(i: Int, b: Byte, s: Short): String {
                val table = accessorTable
                var position = 4 - 3 * s
                val out = ByteArray(1 - 4 * b)
                val last = out.size - 1
                var value = i + 114
                var index = 0
                if (table == null) {
                    value -= last
                    position++
                }
                while (true) {
                    out[index] = value.toByte()
                    if (index == last) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    index++
                    value -= table!![position]
                    position++
                }
            }
        }
    }
}

// Looks a reflective method up in the shared cache, resolving and storing it on a miss.
private inline fun cachedMethod(key: Int, lookup: () -> Method): Method {
    // Entries are shared across all callers, so a key must always map to the same Method; a cast
    // failure here means a key was reused for a non-Method value.
    val cached = ReflectionCache.methods.get(key)
    if (cached != null) {
        return cached as Method
    }
    // The lookup runs only on a miss, and its result is stored before being returned, so later
    // calls with the same key skip it.
    val method = lookup()
    ReflectionCache.methods.put(key, method)
    return method
}

// Rethrows the cause of a failed reflective call, or the failure itself when it has none.
private inline fun <T> rethrowingCause(block: () -> T): T {
    try {
        return block()
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}
