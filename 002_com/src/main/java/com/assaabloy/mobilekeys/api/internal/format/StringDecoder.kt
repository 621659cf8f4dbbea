package com.assaabloy.mobilekeys.api.internal.format

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ClassLookup
import com.cipher.support.CipherState
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.Reader
import java.lang.reflect.Method

class StringDecoder(private val value: String) {

    override fun toString(): String {
        val first = opaqueSeed + 115
        opaqueCounter = first % 128
        val text = value
        val second = opaqueSeed + 117
        opaqueCounter = second % 128
        if (second % 2 != 0) {
            (null as Any?)!!.hashCode()
        }
        return text
    }

    companion object {
        private var table: CharArray? = null
        private var encodedWidth: Char = '\u0000'
        private var opaqueCounter: Int = 0
        private var opaqueSeed: Int = 0
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        private var decodeSeed: Int = 0
        private var decodeCounter: Int = 0
        private var cipherNameBytes: ByteArray? = null
        private var cipherNameSeed: Int = 0

        init {
            initCipherNameBytes()
            decodeSeed = 0
            decodeCounter = 1
            initNameBytes()
            opaqueCounter = 0
            opaqueSeed = 1
            table = charArrayOf()
            encodedWidth = '\u52e6'
        }

        /**
         * Returns [int[]{code}, int[]{status}, text or null, int[]{token}], where the status
         * is the code itself or the code combined with the flags of the checks that matched.
         */
        @JvmStatic
        fun evaluate(code: Int, key: Int): Array<Any?> {
            var status: Array<Any?>
            try {
                val names = arrayOfNulls<String>(2)
                val firstSeed = (67 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte()
                val complexValue = TypedValue.complexToFloat(0)
                val firstName = arrayOfNulls<Any>(1)
                decodeText(
                    firstSeed, "",
                    19 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                    firstName
                )
                names[0] = (firstName[0] as String).intern()
                val secondName = arrayOfNulls<Any>(1)
                decodeText(
                    (117 - TextUtils.indexOf("", '0', 0)).toByte(), "",
                    18 - View.resolveSize(0, 0), secondName
                )
                names[1] = (secondName[0] as String).intern()
                var index = 0
                while (true) {
                    if (index >= 2) {
                        val candidate = arrayOf<Any?>(intArrayOf(code), intArrayOf(code), null, IntArray(1))
                        val alpha = 172761232
                        val beta = -85937290
                        val mixed = -1975 * alpha + 989 * beta + 988 * (code or (alpha.inv() or beta).inv()) +
                            -1976 * ((beta.inv() or alpha).inv() or (code.inv() or alpha).inv()) +
                            988 * ((alpha.inv() or beta).inv() or (beta.inv() or code).inv() or (code.inv() or beta).inv())
                        (candidate[3] as IntArray)[0] = try {
                            val args = arrayOf<Any?>(key, 0, mixed)
                            val method = ClassLookup.methodCache.get(-92680163) ?: run {
                                val owner = ClassLookup.resolveClass(
                                    (Process.myPid() shr 22).toChar(),
                                    1842 - KeyEvent.getModifierMetaStateMask().toByte(),
                                    19 - Process.getGidForName("")
                                ) as Class<*>
                                val low = 0.toByte()
                                val high = (low - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(low.toShort(), high, (high + 1).toByte().toShort(), nameOut)
                                val found = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                ClassLookup.methodCache.put(-92680163, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        status = candidate
                        break
                    }
                    val name = names[index]
                    val classNameOut = arrayOfNulls<Any>(1)
                    decodeText((91 + Color.argb(0, 0, 0, 0)).toByte(), "", 16 + Color.red(0), classNameOut)
                    val owner = Class.forName((classNameOut[0] as String).intern())
                    if (owner.getMethod(name).invoke(owner) as Boolean) {
                        val step = opaqueSeed + 105
                        opaqueCounter = step % 128
                        val candidate = arrayOf<Any?>(intArrayOf(code), intArrayOf(code xor 1), null, IntArray(1))
                        val alpha = 789422378
                        val beta = -702598436
                        val mixed = 483 * alpha + 242 * beta +
                            -241 * ((alpha.inv() or beta.inv()).inv() or (alpha.inv() or code.inv()).inv()) +
                            -482 * (alpha or beta) +
                            241 * ((beta.inv() or alpha).inv() or (alpha.inv() or code.inv() or beta).inv())
                        (candidate[3] as IntArray)[0] = try {
                            val args = arrayOf<Any?>(key, 16, mixed)
                            val method = ClassLookup.methodCache.get(-92680163) ?: run {
                                val cpuTime = Process.getElapsedCpuTime()
                                val first = (-1 + (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()
                                val middle = 1842 - Process.getGidForName("")
                                val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                                val resolved = ClassLookup.resolveClass(
                                    first, middle,
                                    19 + (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1)
                                ) as Class<*>
                                val low = 0.toByte()
                                val high = (low - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(low.toShort(), high, (high + 1).toByte().toShort(), nameOut)
                                val found = resolved.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                                ClassLookup.methodCache.put(-92680163, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        status = candidate
                        break
                    }
                    index++
                }
            } catch (e: Exception) {
                val candidate = arrayOf<Any?>(intArrayOf(code), intArrayOf(code xor 2), null, IntArray(1))
                val alpha = 202204304
                val beta = -115380362
                val mixed = 370 * alpha + 370 * beta + -369 * (alpha or beta or code.inv()) +
                    -369 * (beta or (alpha.inv() or code.inv()).inv()) +
                    369 * ((beta.inv() or alpha).inv() or (alpha or code).inv() or (alpha.inv() or code.inv() or beta).inv())
                (candidate[3] as IntArray)[0] = try {
                    val args = arrayOf<Any?>(key, 16, mixed)
                    val method = ClassLookup.methodCache.get(-92680163) ?: run {
                        val owner = ClassLookup.resolveClass(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            1843 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            20 + KeyEvent.getDeadChar(0, 0)
                        ) as Class<*>
                        val low = 0.toByte()
                        val high = (low - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(low.toShort(), high, (high + 1).toByte().toShort(), nameOut)
                        val found = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        ClassLookup.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (error: Throwable) {
                    throw error.cause ?: error
                }
                status = candidate
            }

            if (code != (status[1] as IntArray)[0]) {
                val step = opaqueSeed + 93
                opaqueCounter = step % 128
                if (step % 2 != 0) {
                    (null as Array<Any?>?)!!.size
                }
                return status
            }

            val probeValue: Long = try {
                val method = ClassLookup.methodCache.get(1080681465) ?: run {
                    val first = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                    val actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val owner = ClassLookup.resolveClass(
                        first,
                        2002 - (if (actionTimeout < 0L) -1 else if (actionTimeout == 0L) 0 else 1),
                        19 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                    ) as Class<*>
                    val low = (nameSeed and 1).toByte()
                    val high = (-low).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(low.toShort(), high, (high + 1).toByte().toShort(), nameOut)
                    val found = owner.getMethod(nameOut[0] as String)
                    ClassLookup.methodCache.put(1080681465, found)
                    found
                }
                (method as Method).invoke(null) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val base = -1826421233L
            val sample = probeValue
            val wide = code.toLong()
            val left = -791295959 * -1892481026
            val right = 791295959 * 752935524
            val low = -122098977 * 1037146460
            val high = 122098977 * -1600908271
            val combined = 253 * base + 253 * sample +
                -252 * ((((base xor -1L) or (sample xor -1L)) xor -1L) or
                    (((sample xor -1L) or (wide xor -1L)) xor -1L) or
                    ((base or sample or wide) xor -1L)) +
                -252 * (base or sample) +
                252 * ((((sample xor -1L) or (wide xor -1L) or base) xor -1L) or ((base or sample or wide) xor -1L)) +
                1854136766
            val upperMask = -665 * left + 334 * right + -333 * left.inv() +
                333 * ((left.inv() or code.inv()).inv() or (right or code).inv()) +
                333 * ((left.inv() or code).inv() or (code.inv() or right).inv())
            val lowerMask = 71 * low + -69 * high +
                -140 * ((low.inv() or high).inv() or (high or code).inv()) +
                70 * (low or high or code).inv() +
                70 * ((low.inv() or high).inv() or (high.inv() or low).inv() or (low or code).inv())

            val verdict: Array<Any?>
            if ((((combined shr 32).toInt() and upperMask) or (combined.toInt() and lowerMask)) == 1) {
                verdict = arrayOf(intArrayOf(code), intArrayOf(code xor 0xa), null, IntArray(1))
                val alpha = 135831804
                val beta = -49007862
                val mixed = 303 * alpha + -301 * beta +
                    -302 * ((alpha.inv() or code.inv() or beta).inv() or (alpha or beta or code).inv()) +
                    -604 * (alpha.inv() or beta or code).inv() +
                    302 * ((beta.inv() or alpha).inv() or (beta or code).inv())
                (verdict[3] as IntArray)[0] = try {
                    val args = arrayOf<Any?>(key, 16, mixed)
                    val method = ClassLookup.methodCache.get(-92680163) ?: run {
                        val uptime = SystemClock.uptimeMillis()
                        val owner = ClassLookup.resolveClass(
                            (-1 + (if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1)).toChar(),
                            1891 - AndroidCharacter.getMirror('0').code,
                            20 + (Process.myPid() shr 22)
                        ) as Class<*>
                        val lowByte = 0.toByte()
                        val highByte = (lowByte - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(lowByte.toShort(), highByte, (highByte + 1).toByte().toShort(), nameOut)
                        val found = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        ClassLookup.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            } else {
                verdict = arrayOf(intArrayOf(code), intArrayOf(code), null, IntArray(1))
                val alpha = 12020055
                val beta = 74803887
                val mixed = 989 * alpha + -987 * beta +
                    988 * ((beta.inv() or code.inv() or alpha).inv() or (alpha or beta or code).inv()) +
                    -988 * (alpha or beta.inv()) +
                    988 * ((alpha.inv() or beta.inv()).inv() or (beta.inv() or code).inv() or (code.inv() or alpha or beta).inv())
                (verdict[3] as IntArray)[0] = try {
                    val args = arrayOf<Any?>(key, 0, mixed)
                    val method = ClassLookup.methodCache.get(-92680163) ?: run {
                        val first = (ViewConfiguration.getTapTimeout() shr 16).toChar()
                        val realtime = SystemClock.elapsedRealtime()
                        val owner = ClassLookup.resolveClass(
                            first,
                            1842 + (if (realtime < 0L) -1 else if (realtime == 0L) 0 else 1),
                            20 + View.MeasureSpec.getMode(0)
                        ) as Class<*>
                        val lowByte = 0.toByte()
                        val highByte = (lowByte - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(lowByte.toShort(), highByte, (highByte + 1).toByte().toShort(), nameOut)
                        val found = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                        ClassLookup.methodCache.put(-92680163, found)
                        found
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            if (code != (verdict[1] as IntArray)[0]) {
                return verdict
            }

            // First line of the first file, unless it equals the expected text.
            val firstLine: String? = try {
                val pathSeed = (84 - MotionEvent.axisFromString("")).toByte()
                val friction = ViewConfiguration.getScrollFriction()
                val pathOut = arrayOfNulls<Any>(1)
                decodeText(
                    pathSeed, "",
                    39 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1),
                    pathOut
                )
                val file = File((pathOut[0] as String).intern())
                if (file.canRead()) {
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    try {
                        val line: String? = buffered.readLine()
                        val expectedOut = arrayOfNulls<Any>(1)
                        decodeText((39 + Color.red(0)).toByte(), "", 3 + Color.blue(0), expectedOut)
                        if (line == (expectedOut[0] as String).intern()) null else line
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                } else {
                    val step = opaqueCounter + 97
                    opaqueSeed = step % 128
                    null
                }
            } catch (e: Exception) {
                null
            }

            val secondMatches = try {
                val pathSeed = (119 + (ViewConfiguration.getScrollDefaultDelay() shr 16)).toByte()
                val nanos = SystemClock.elapsedRealtimeNanos()
                val pathOut = arrayOfNulls<Any>(1)
                decodeText(
                    pathSeed, "",
                    30 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                    pathOut
                )
                val file = File((pathOut[0] as String).intern())
                if (!file.canRead()) {
                    false
                } else {
                    val reader: Reader = FileReader(file)
                    val buffered = BufferedReader(reader)
                    try {
                        val line: String? = buffered.readLine()
                        val expectedOut = arrayOfNulls<Any>(1)
                        decodeText(
                            (69 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(), "",
                            1 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                            expectedOut
                        )
                        line == (expectedOut[0] as String).intern()
                    } finally {
                        reader.close()
                        buffered.close()
                    }
                }
            } catch (e: Exception) {
                false
            }

            if (secondMatches) {
                val thirdMatches = try {
                    val pathSeed = (31 + (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val pathOut = arrayOfNulls<Any>(1)
                    decodeText(
                        pathSeed, "",
                        35 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1),
                        pathOut
                    )
                    val file = File((pathOut[0] as String).intern())
                    if (!file.canRead()) {
                        false
                    } else {
                        val reader: Reader = FileReader(file)
                        val buffered = BufferedReader(reader)
                        try {
                            val line: String? = buffered.readLine()
                            val complexValue = TypedValue.complexToFloat(0)
                            val expectedOut = arrayOfNulls<Any>(1)
                            decodeText(
                                (69 + (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toByte(), "",
                                1 + TextUtils.getOffsetAfter("", 0),
                                expectedOut
                            )
                            line == (expectedOut[0] as String).intern()
                        } finally {
                            reader.close()
                            buffered.close()
                        }
                    }
                } catch (e: Exception) {
                    false
                }
                if (thirdMatches && firstLine != null) {
                    val step = opaqueCounter + 67
                    opaqueSeed = step % 128
                    val found = arrayOf<Any?>(intArrayOf(code), intArrayOf(code xor 0x14), firstLine, IntArray(1))
                    val alpha = 1000480574
                    val beta = -913656632
                    val mixed = 193 * alpha + 193 * beta + -192 * (code.inv() or (alpha.inv() or beta).inv()) +
                        -384 * ((alpha.inv() or beta.inv()).inv() or (beta.inv() or code.inv()).inv()) +
                        192 * ((alpha.inv() or beta.inv() or code).inv() or (beta.inv() or code.inv() or alpha).inv() or
                            (alpha or beta or code).inv())
                    (found[3] as IntArray)[0] = try {
                        val args = arrayOf<Any?>(key, 16, mixed)
                        val method = ClassLookup.methodCache.get(-92680163) ?: run {
                            val owner = ClassLookup.resolveClass(
                                KeyEvent.normalizeMetaState(0).toChar(),
                                1843 - Drawable.resolveOpacity(0, 0),
                                21 + TextUtils.indexOf("", '0', 0, 0)
                            ) as Class<*>
                            val lowByte = 0.toByte()
                            val highByte = (lowByte - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(lowByte.toShort(), highByte, (highByte + 1).toByte().toShort(), nameOut)
                            val resolved = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                            ClassLookup.methodCache.put(-92680163, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    return found
                }
            }

            val plain = arrayOf<Any?>(intArrayOf(code), intArrayOf(code), null, IntArray(1))
            val alpha = 160240579
            val beta = -73416637
            val mixed = 55 * alpha + -107 * beta +
                -108 * ((alpha.inv() or beta).inv() or (code.inv() or beta).inv()) +
                54 * ((alpha.inv() or code).inv() or (beta.inv() or alpha).inv() or (code.inv() or alpha).inv()) +
                54 * (code or (beta.inv() or alpha).inv())
            (plain[3] as IntArray)[0] = try {
                val args = arrayOf<Any?>(key, 0, mixed)
                val method = ClassLookup.methodCache.get(-92680163) ?: run {
                    val owner = ClassLookup.resolveClass(
                        Color.green(0).toChar(),
                        1843 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                        20 - ((Process.getThreadPriority(0) + 20) shr 6)
                    ) as Class<*>
                    val lowByte = 0.toByte()
                    val highByte = (lowByte - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(lowByte.toShort(), highByte, (highByte + 1).toByte().toShort(), nameOut)
                    val resolved = owner.getMethod(nameOut[0] as String, Integer.TYPE, Integer.TYPE, Integer.TYPE)
                    ClassLookup.methodCache.put(-92680163, resolved)
                    resolved
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            return plain
        }

        @JvmStatic
        internal fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 55
        }

        @JvmStatic
        internal fun initCipherNameBytes() {
            cipherNameBytes = byteArrayOf()
            cipherNameSeed = 119
        }

        // Decodes text with a two-character table cipher, then XORs every char with a fixed mask.
        private fun decodeText(seed: Byte, text: String?, length: Int, out: Array<Any?>) {
            val chars: CharArray?
            if (text != null) {
                chars = text.toCharArray()
                val step = decodeSeed + 23
                decodeCounter = step % 128
            } else {
                chars = null
            }
            val state = CipherState()
            val source: CharArray? = table
            var alphabet = source
            if (source != null) {
                val step = decodeSeed + 91
                decodeCounter = step % 128
                val decoded = CharArray(source.size)
                for (index in source.indices) {
                    val entry = source[index]
                    decoded[index] = try {
                        val args = arrayOf<Any?>(entry.code)
                        val method = ClassLookup.methodCache.get(162923692) ?: run {
                            val found = (ClassLookup.resolveClass(
                                (58210 - Process.getGidForName("")).toChar(),
                                840 - ExpandableListView.getPackedPositionType(0L),
                                16 - Color.alpha(0)
                            ) as Class<*>).getMethod("", Integer.TYPE)
                            ClassLookup.methodCache.put(162923692, found)
                            found
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                alphabet = decoded
            }
            val cipherTable = alphabet
            val width: Char = try {
                val args = arrayOf<Any?>(encodedWidth.code)
                val method = ClassLookup.methodCache.get(162923692) ?: run {
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val found = (ClassLookup.resolveClass(
                        (58211 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                        840 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        17 + TextUtils.indexOf("", '0', 0, 0)
                    ) as Class<*>).getMethod("", Integer.TYPE)
                    ClassLookup.methodCache.put(162923692, found)
                    found
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            var remaining = length
            val result = CharArray(remaining)
            // An odd trailing char is only shifted by the seed.
            if (remaining % 2 != 0) {
                remaining--
                result[remaining] = chars!![remaining] - seed.toInt()
            }
            if (remaining > 1) {
                state.position = 0
                while (state.position < remaining) {
                    state.first = chars!![state.position]
                    state.second = chars[state.position + 1]
                    if (state.first == state.second) {
                        result[state.position] = state.first - seed.toInt()
                        result[state.position + 1] = state.second - seed.toInt()
                    } else {
                        val column = try {
                            val args = arrayOf<Any?>(
                                state, state, width.code, state, state, width.code, state,
                                state, width.code, state, state, width.code, state
                            )
                            val method = ClassLookup.methodCache.get(1649662992) ?: run {
                                val owner = ClassLookup.resolveClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                                    16778502 + Color.rgb(0, 0, 0),
                                    27 + TextUtils.getCapsMode("", 0, 0)
                                ) as Class<*>
                                val lowByte = (-1).toByte()
                                val highByte = (-lowByte).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeCipherMethodName(lowByte.toShort(), highByte.toShort(), (highByte - 1).toByte(), nameOut)
                                val found = owner.getMethod(
                                    nameOut[0] as String, Any::class.java,
                                    Any::class.java, Integer.TYPE, Any::class.java, Any::class.java, Integer.TYPE,
                                    Any::class.java, Any::class.java, Integer.TYPE, Any::class.java,
                                    Any::class.java, Integer.TYPE, Any::class.java
                                )
                                ClassLookup.methodCache.put(1649662992, found)
                                found
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                val args = arrayOf<Any?>(
                                    state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                )
                                val method = ClassLookup.methodCache.get(2123651890) ?: run {
                                    val first = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val owner = ClassLookup.resolveClass(
                                        first,
                                        1005 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                        15 - TextUtils.getCapsMode("", 0, 0)
                                    ) as Class<*>
                                    val lowByte = (-1).toByte()
                                    val highByte = (lowByte + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeCipherMethodName(lowByte.toShort(), highByte.toShort(), highByte, nameOut)
                                    val found = owner.getMethod(
                                        nameOut[0] as String, Any::class.java,
                                        Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java,
                                        Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java, Integer.TYPE,
                                        Any::class.java
                                    )
                                    ClassLookup.methodCache.put(2123651890, found)
                                    found
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.position] = cipherTable!![firstIndex]
                            result[state.position + 1] = cipherTable[secondIndex]
                            val step = decodeSeed + 85
                            decodeCounter = step % 128
                        } else if (state.firstRow == state.secondRow) {
                            // Same row: both columns move one step back.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            result[state.position] = cipherTable!![firstIndex]
                            result[state.position + 1] = cipherTable[secondIndex]
                        } else {
                            // Rectangle: the columns are swapped.
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            result[state.position] = cipherTable!![firstIndex]
                            result[state.position + 1] = cipherTable[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (index in result.indices) {
                val step = decodeSeed + 89
                decodeCounter = step % 128
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        private fun decodeMethodName(offset: Short, start: Byte, size: Short, out: Array<Any?>) {
            var index = start.toInt()
            var position = 0
            var last = 1 - 4 * size
            var current = 101 - offset
            index += 4
            val source = nameBytes
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var ready: Boolean
            if (source == null) {
                previous = current
                delta = index
                ready = false
            } else {
                ready = true
            }
            while (true) {
                if (ready) {
                    bytes[position] = current.toByte()
                    if (position == last) {
                        // Each byte becomes one char with a zero high byte.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    position++
                    previous = current
                    index++
                    delta = source!![index].toInt()
                    ready = false
                    continue
                }
                current = previous + -delta
                ready = true
            }
        }

        private fun decodeCipherMethodName(start: Short, seed: Short, size: Byte, out: Array<Any?>) {
            var index = start.toInt()
            var last = 1 - 2 * size
            var current = 57 * seed
            current += 65
            index += 4
            var position = 0
            val source = cipherNameBytes
            val bytes = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var ready: Boolean
            if (source == null) {
                previous = last
                delta = index
                ready = false
            } else {
                ready = true
            }
            while (true) {
                if (ready) {
                    index++
                    bytes[position] = current.toByte()
                    if (position++ == last) {
                        // Each byte becomes one char with a zero high byte.
                        out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    previous = current
                    delta = source!![index].toInt()
                    ready = false
                    continue
                }
                current = previous + -delta
                ready = true
            }
        }
    }
}
