package com.assaabloy.mobilekeys.common.reflect

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.shared.util.IndexHolder
import java.lang.reflect.Method

class ReflectiveStringException (msg: String) : RuntimeException(msg) {
    companion object Init {
        private var charTable: CharArray? = null
        private var branchCounterC: Int = 0
        private var branchCounterB: Int = 0
        private var byteTableA: ByteArray? = null
        private var byteTableASeed: Int = 0
        private var VARINCB: Int = 0
        private var VARINCA: Int = 0
        private var byteTableB: ByteArray? = null
        private var byteTableBSeed: Int = 0

        init {
            initByteTableB()
            VARINCB = 0
            VARINCA = 1
            initByteTableA()
            branchCounterC = 0
            branchCounterB = 1
            charTable = charArrayOf()
        }

        /**
         * Builds a four-slot result: the input, a possibly altered input, null and the value
         * returned by a reflectively resolved method. Which path is taken depends on a flag read
         * from the context and on the platform version.
         */
        @JvmStatic
        fun inspect(context: Context?, input: Int, key: Int): Array<Any?> {
            val padding = 2 % 2
            if (context == null) {
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = input
                (result[1] as IntArray)[0] = input
                result[2] = null
                val first = 247079537
                val second = -160255595
                val mixed = -574 * first + -574 * second +
                        1150 * ((first.inv() or input.inv()).inv() or (second.inv() or input).inv()) +
                        -575 * ((second.inv() or input).inv() or (input.inv() or second).inv()) +
                        575 * ((first.inv() or input).inv() or (input.inv() or first).inv())
                val intValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = mixed
                    args[1] = 0
                    args[0] = key
                    val cached = ReflectionCache.methodCache[-92680163]
                    val target: Any
                    if (cached != null) {
                        target = cached
                    } else {
                        val cls = ReflectionCache.loadClass((ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                                -16775373 - Color.rgb(0, 0, 0),
                                20 + ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
                        val seed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeString(seed.toShort(), seed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                        val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, method)
                        target = method
                    }
                    (target as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result[3] as IntArray)[0] = intValue
                return result
            }

            val step = branchCounterC + 115
            branchCounterB = step % 128
            if (step % 2 == 0) {
                val skip = 5 shr 2
            } else {
                val skip = 2 % 2
            }
            val contextValue: Any? = try {
                val className = arrayOfNulls<Any>(1)
                decodeChars(true, intArrayOf(), "", className)
                val cls = Class.forName((className[0] as String).intern())
                val methodName = arrayOfNulls<Any>(1)
                decodeChars(true, intArrayOf(), "", methodName)
                cls.getMethod((methodName[0] as String).intern()).invoke(context)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val fieldClassName = arrayOfNulls<Any>(1)
            decodeChars(false, intArrayOf(), "", fieldClassName)
            val fieldClass = Class.forName((fieldClassName[0] as String).intern())
            val fieldName = arrayOfNulls<Any>(1)
            decodeChars(false, intArrayOf(), "", fieldName)
            val flagSet: Int
            if ((fieldClass.getField((fieldName[0] as String).intern()).getInt(contextValue) and 2) != 0) {
                flagSet = 1
            } else {
                flagSet = 0
                val skip = 2 % 2
            }
            val flagResult: Array<Any?>
            when (if (flagSet != 0) 8 else 80) {
                80 -> {
                    flagResult = arrayOfNulls(4)
                    flagResult[0] = IntArray(1)
                    flagResult[1] = IntArray(1)
                    flagResult[3] = IntArray(1)
                    (flagResult[0] as IntArray)[0] = input
                    (flagResult[1] as IntArray)[0] = input
                    flagResult[2] = null
                    val first = 889214626
                    val second = -802390684
                    val mixed = -523 * first + 263 * second +
                            262 * ((first.inv() or second).inv() or (second.inv() or first).inv() or (second.inv() or input).inv()) +
                            -786 * (second.inv() or first).inv() +
                            262 * ((second.inv() or input.inv()).inv() or (first.inv() or second).inv() or (second.inv() or first).inv())
                    val intValue = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = mixed
                        args[1] = 0
                        args[0] = key
                        val cached = ReflectionCache.methodCache[-92680163]
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val cls = ReflectionCache.loadClass(MeasureSpec.getMode(0).toChar(),
                                    1843 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    20 + ((Process.getThreadPriority(0) + 20) shr 6)) as Class<*>
                            val seed: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeString(seed.toShort(), seed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                            val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-92680163, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    (flagResult[3] as IntArray)[0] = intValue
                }
                else -> {
                    val altered = input xor 1
                    flagResult = arrayOfNulls(4)
                    flagResult[0] = IntArray(1)
                    flagResult[1] = IntArray(1)
                    flagResult[3] = IntArray(1)
                    (flagResult[0] as IntArray)[0] = input
                    (flagResult[1] as IntArray)[0] = altered
                    flagResult[2] = null
                    val first = 589835835
                    val second = -503011893
                    val mixed = -947 * first + 949 * second +
                            -948 * (first.inv() or (second.inv() or input).inv()) +
                            -948 * (first.inv() or second.inv() or input.inv()).inv() +
                            948 * (first or second.inv())
                    val intValue = try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = mixed
                        args[1] = 16
                        args[0] = key
                        val cached = ReflectionCache.methodCache[-92680163]
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val cls = ReflectionCache.loadClass(((Process.getThreadPriority(0) + 20) shr 6).toChar(),
                                    1843 - MeasureSpec.getSize(0),
                                    21 + TextUtils.lastIndexOf("", '0')) as Class<*>
                            val seed: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeString(seed.toShort(), seed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                            val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-92680163, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Int
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    (flagResult[3] as IntArray)[0] = intValue
                    val counterStep = branchCounterC + 49
                    branchCounterB = counterStep % 128
                    if (counterStep % 2 == 0) {
                        val skip = 5 ushr 2
                    } else {
                        val skip = 2 % 2
                    }
                }
            }
            if ((flagResult[1] as IntArray)[0] != input) {
                return flagResult
            }

            val registered: Set<Any?>? = try {
                val cached = ReflectionCache.methodCache[-1309175216]
                val target: Any
                if (cached != null) {
                    target = cached
                } else {
                    val child = (1 + ExpandableListView.getPackedPositionChild(0L)).toChar()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionCache.loadClass(child,
                            1531 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            18 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)) as Class<*>
                    val seed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(seed.toShort(), seed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                    val method = cls.getMethod(name[0] as String)
                    ReflectionCache.methodCache.put(-1309175216, method)
                    target = method
                }
                @Suppress("UNCHECKED_CAST")
                (target as Method).invoke(null) as Set<Any?>?
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            val keyClass = ReflectionCache.loadClass(KeyEvent.keyCodeFromString("").toChar(),
                    1530 + TextUtils.indexOf("", ""), 18 - KeyEvent.keyCodeFromString("")) as Class<*>
            val seed: Byte = 0
            val seedCopy: Byte = seed
            val firstName = arrayOfNulls<Any>(1)
            decodeString(seed.toShort(), seedCopy.toShort(), (seedCopy + 2).toByte().toShort(), firstName)
            var contained = registered!!.contains(keyClass.getField(firstName[0] as String).get(null))
            if (!contained) {
                val pressed = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                val length = PointF.length(0.0f, 0.0f)
                val otherClass = ReflectionCache.loadClass(pressed,
                        1530 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                        18 - MeasureSpec.getMode(0)) as Class<*>
                val otherSeed: Byte = 0
                val secondName = arrayOfNulls<Any>(1)
                decodeString(otherSeed.toShort(), otherSeed.toShort(), byteTableA!!.size.toByte().toShort(), secondName)
                contained = registered.contains(otherClass.getField(secondName[0] as String).get(null))
            }
            if (contained && Build.VERSION.SDK_INT == 30) {
                val counterStep = branchCounterC + 23
                branchCounterB = counterStep % 128
                if (counterStep % 2 == 0) {
                }
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = input
                (result[1] as IntArray)[0] = input
                result[2] = null
                val first = 936354220
                val second = -849530278
                val mixed = 471 * first + 471 * second + -470 * (first or second) +
                        -470 * ((first.inv() or second.inv()).inv() or (second.inv() or input).inv() or (input.inv() or first or second).inv()) +
                        470 * ((second.inv() or first or input).inv() or (input.inv() or first or second).inv())
                val intValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = mixed
                    args[1] = 0
                    args[0] = key
                    val cached = ReflectionCache.methodCache[-92680163]
                    val target: Any
                    if (cached != null) {
                        target = cached
                    } else {
                        val cls = ReflectionCache.loadClass((ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                1843 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                20 + TextUtils.indexOf("", "")) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeString(nameSeed.toShort(), nameSeed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                        val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, method)
                        target = method
                    }
                    (target as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result[3] as IntArray)[0] = intValue
                return result
            }

            // Any exception while probing counts as "no match".
            val equals: Boolean = run {
                val outcome: Int = try {
                    if (Build.VERSION.SDK_INT > 33) {
                        val lookupName = arrayOfNulls<Any>(1)
                        decodeChars(true, intArrayOf(), null, lookupName)
                        val lookup = (lookupName[0] as String).intern()
                        try {
                            val args = arrayOf<Any?>(lookup)
                            val cached = ReflectionCache.methodCache[2028288649]
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val size = (64511 + MeasureSpec.getSize(0)).toChar()
                                val jump = 1454 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val cls = ReflectionCache.loadClass(size, jump,
                                        20 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)) as Class<*>
                                val nameSeed: Byte = 0
                                val nameSeedCopy: Byte = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                decodeString(nameSeed.toShort(), nameSeedCopy.toShort(), nameSeedCopy.toShort(), name)
                                val method = cls.getMethod(name[0] as String, String::class.java)
                                ReflectionCache.methodCache.put(2028288649, method)
                                target = method
                            }
                            val longValue = (target as Method).invoke(null, *args) as Long
                            val base: Long = 299139728
                            val value: Long = longValue
                            val maskA = 1816935463 * 1121957321
                            val maskB = -1816935463 * 1192874115
                            val maskC = -1136792065 * -907109549
                            val maskD = 1136792065 * 779373480
                            val mixed: Long = -494 * base + -494 * value + -495 * ((base or value) xor -1L) +
                                    495 * (base or (input.toLong() xor -1L)) +
                                    495 * ((((base xor -1L) or (value xor -1L)) xor -1L) or (((input.toLong() xor -1L) or base) xor -1L)) +
                                    357171677
                            val high = (mixed shr 32).toInt() and (-167 * maskA + -167 * maskB +
                                    336 * ((maskA.inv() or maskB.inv()).inv() or (maskB.inv() or input).inv()) +
                                    -168 * ((maskA or maskB).inv() or (maskA or input).inv()) +
                                    168 * (maskB.inv() or (input.inv() or maskA).inv()))
                            val low = mixed.toInt() and (-445 * maskC + -445 * maskD +
                                    446 * ((maskC.inv() or maskD.inv()).inv() or (maskD.inv() or input.inv()).inv()) +
                                    446 * ((maskC.inv() or maskD).inv() or (maskD.inv() or maskC or input).inv()) +
                                    446 * (maskC.inv() or maskD.inv()).inv())
                            if ((high or low) == 1) 0 else 1
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                    } else {
                        val lookupName = arrayOfNulls<Any>(1)
                        decodeChars(false, intArrayOf(), "", lookupName)
                        val lookup = (lookupName[0] as String).intern()
                        val found: Any? = try {
                            val args = arrayOf<Any?>(lookup)
                            val cached = ReflectionCache.methodCache[750495215]
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val cls = ReflectionCache.loadClass((15697 +
                                        (if (globalActionKeyTimeout < 0L) -1
                                        else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                        1642 + Color.red(0), 18 + Color.red(0)) as Class<*>
                                val nameSeed: Byte = 0
                                val nameSeedCopy: Byte = nameSeed
                                val name = arrayOfNulls<Any>(1)
                                decodeString(nameSeed.toShort(), nameSeedCopy.toShort(), (nameSeedCopy + 3).toByte().toShort(), name)
                                val method = cls.getMethod(name[0] as String, String::class.java)
                                ReflectionCache.methodCache.put(750495215, method)
                                target = method
                            }
                            (target as Method).invoke(null, *args)
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        val expected = arrayOfNulls<Any>(1)
                        decodeChars(true, intArrayOf(), "", expected)
                        return@run found == (expected[0] as String).intern()
                    }
                } catch (e: Exception) {
                    return@run false
                }
                when (outcome) {
                    0 -> {
                        val counterStep = branchCounterB + 5
                        branchCounterC = counterStep % 128
                        when (if (counterStep % 2 != 0) 76 else 94) {
                            76 -> {
                                val skip = 5 shr 2
                            }
                            else -> {
                                val skip = 2 % 2
                            }
                        }
                        true
                    }
                    else -> false
                }
            }

            if (equals) {
                val altered = input xor 0xa
                val result = arrayOfNulls<Any>(4)
                result[0] = IntArray(1)
                result[1] = IntArray(1)
                result[3] = IntArray(1)
                (result[0] as IntArray)[0] = input
                (result[1] as IntArray)[0] = altered
                result[2] = null
                val first = 1987192
                val second = 84836750
                val mixed = 503 * first + 503 * second + -502 * (first or second) +
                        -502 * ((first.inv() or second.inv()).inv() or (first.inv() or input.inv()).inv() or (first or second or input).inv()) +
                        502 * ((first.inv() or input.inv() or second).inv() or (first or second or input).inv())
                val intValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = mixed
                    args[1] = 16
                    args[0] = key
                    val cached = ReflectionCache.methodCache[-92680163]
                    val target: Any
                    if (cached != null) {
                        target = cached
                    } else {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val group = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar()
                        val offset = 1844 + TextUtils.indexOf("", '0', 0)
                        val elapsedCpuTime = Process.getElapsedCpuTime()
                        val cls = ReflectionCache.loadClass(group, offset,
                                19 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeString(nameSeed.toShort(), nameSeed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                        val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(-92680163, method)
                        target = method
                    }
                    (target as Method).invoke(null, *args) as Int
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                (result[3] as IntArray)[0] = intValue
                return result
            }

            val result = arrayOfNulls<Any>(4)
            result[0] = IntArray(1)
            result[1] = IntArray(1)
            result[3] = IntArray(1)
            (result[0] as IntArray)[0] = input
            (result[1] as IntArray)[0] = input
            result[2] = null
            val first = 507044628
            val second = -420220686
            val mixed = -523 * first + 263 * second +
                    262 * ((first.inv() or second).inv() or (second.inv() or first).inv() or (second.inv() or input).inv()) +
                    -786 * (second.inv() or first).inv() +
                    262 * ((second.inv() or input.inv()).inv() or (first.inv() or second).inv() or (second.inv() or first).inv())
            val intValue = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = mixed
                args[1] = 0
                args[0] = key
                val cached = ReflectionCache.methodCache[-92680163]
                val target: Any
                if (cached != null) {
                    target = cached
                } else {
                    val cls = ReflectionCache.loadClass((1 + Process.getGidForName("")).toChar(),
                            1795 + AndroidCharacter.getMirror('0').code,
                            21 + KeyEvent.getModifierMetaStateMask().toByte()) as Class<*>
                    val nameSeed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeString(nameSeed.toShort(), nameSeed.toShort(), byteTableA!!.size.toByte().toShort(), name)
                    val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-92680163, method)
                    target = method
                }
                (target as Method).invoke(null, *args) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            (result[3] as IntArray)[0] = intValue
            return result
        }

        @JvmStatic
        internal fun initByteTableA() {
            byteTableA = byteArrayOf()
            byteTableASeed = 157
        }

        @JvmStatic
        internal fun initByteTableB() {
            byteTableB = byteArrayOf()
            byteTableBSeed = 7
        }

        // Decodes a string from byteTableA, each byte derived from the previous one by a table delta.
        private fun decodeString(lengthKey: Short, offsetKey: Short, valueKey: Short, out: Array<Any?>) {
            var value: Int = valueKey.toInt()
            var offset: Int = 3 - 3 * offsetKey
            value += 97
            var lastIndex: Int = 1 - 4 * lengthKey
            var position = 0
            val table: ByteArray? = byteTableA
            val byteArray = ByteArray(lastIndex)
            lastIndex--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = value
                delta = offset
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    offset++
                    byteArray[position] = value.toByte()
                    if (position++ == lastIndex) {
                        out[0] = String(byteArray, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = table!![offset].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        // Decodes a string from byteTableB, each byte derived from the previous one by a table delta.
        private fun decodeBytes(offsetKey: Short, valueKey: Byte, lengthKey: Int, out: Array<Any?>) {
            var value: Int = valueKey.toInt()
            var offset: Int = offsetKey.toInt()
            offset += 4
            value += 97
            val table: ByteArray? = byteTableB
            var position = 0
            val length: Int = 1 - 3 * lengthKey
            val byteArray = ByteArray(length)
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                previous = length
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    offset++
                    byteArray[position] = value.toByte()
                    if (++position == length) {
                        out[0] = String(byteArray, Charsets.ISO_8859_1)
                        return
                    }
                    previous = value
                    delta = table!![offset].toInt()
                    emit = false
                    continue
                }
                value = previous + -delta
                emit = true
            }
        }

        // Builds a string from a slice of charTable, transformed by the given key bytes and parameters.
        private fun decodeChars(reverse: Boolean, params: IntArray, source: String?, out: Array<Any?>) {
            val padding = 2 % 2
            val keyBytes: ByteArray? = if (null != source) source.toByteArray(charset("")) else null
            val holder = IndexHolder()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table: CharArray? = charTable
            if (table != null) {
                val step = VARINCA + 1
                VARINCB = step % 128
                if (step % 2 != 0) {
                }
                val size = table.size
                val mapped = CharArray(size)
                var position = 0
                while (position < size) {
                    val current = position
                    val original = table[position]
                    val charValue = try {
                        val args = arrayOf<Any?>(original.code)
                        val cached = ReflectionCache.methodCache[-202039225]
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val cls = ReflectionCache.loadClass((16817893 + Color.rgb(0, 0, 0)).toChar(),
                                    1659 - TextUtils.indexOf("", '0', 0),
                                    18 + MeasureSpec.getMode(0)) as Class<*>
                            val seed: Byte = -1
                            val next = (seed + 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(seed.toShort(), next, (next - 3).toByte().toInt(), name)
                            val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-202039225, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    mapped[current] = charValue
                    position++
                    val skip = 2 % 2
                }
                table = mapped
            }
            var chars = CharArray(length)
            System.arraycopy(table, start, chars, 0, length)
            if (null != keyBytes) {
                val decoded = CharArray(length)
                var previous = '\u0000'
                holder.index = 0
                while (holder.index < length) {
                    when (if (keyBytes[holder.index].toInt() == 1) 0 else 1) {
                        1 -> {
                            val index = holder.index
                            val current = chars[holder.index]
                            val last = previous
                            val charValue = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = last.code
                                args[0] = current.code
                                val cached = ReflectionCache.methodCache[555335990]
                                val target: Any
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val tap = (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val cls = ReflectionCache.loadClass(tap,
                                            1186 + (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                                            19 + (ViewConfiguration.getKeyRepeatDelay() shr 16)) as Class<*>
                                    val seed: Byte = -1
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(seed.toShort(), (seed.toInt() and 0xc).toByte(), 0, name)
                                    val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(555335990, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            decoded[index] = charValue
                        }
                        else -> {
                            val index = holder.index
                            val current = chars[holder.index]
                            val last = previous
                            val charValue = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = last.code
                                args[0] = current.code
                                val cached = ReflectionCache.methodCache[-422236074]
                                val target: Any
                                if (cached != null) {
                                    target = cached
                                } else {
                                    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                    val cls = ReflectionCache.loadClass((-1 +
                                            (if (globalActionKeyTimeout < 0L) -1
                                            else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                                            1902 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                            20 + ExpandableListView.getPackedPositionGroup(0L)) as Class<*>
                                    val seed: Byte = -1
                                    val next = (seed + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeBytes(seed.toShort(), next, next.toInt(), name)
                                    val method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType)
                                    ReflectionCache.methodCache.put(-422236074, method)
                                    target = method
                                }
                                (target as Method).invoke(null, *args) as Char
                            } catch (t: Throwable) {
                                throw t.cause ?: t
                            }
                            decoded[index] = charValue
                        }
                    }
                    previous = decoded[holder.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = holder
                        args[0] = holder
                        val cached = ReflectionCache.methodCache[-699338306]
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val cls = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16).toChar(),
                                    2119 + KeyEvent.keyCodeFromString(""),
                                    19 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
                            val seed: Byte = -1
                            val name = arrayOfNulls<Any>(1)
                            decodeBytes(seed.toShort(), (seed.toInt() and 0xd).toByte(), 0, name)
                            val method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-699338306, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    val skip = 2 % 2
                }
                chars = decoded
            }
            if (rotation > 0) {
                val step = VARINCA + 45
                VARINCB = step % 128
                if (step % 2 != 0) {
                }
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - rotation, rotation)
                System.arraycopy(copy, rotation, chars, 0, length - rotation)
            }
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    val step = VARINCB + 69
                    VARINCA = step % 128
                    if (step % 2 == 0) {
                    }
                    reversed[holder.index] = chars[length - holder.index - 1]
                    holder.index++
                }
                chars = reversed
                val skip = 2 % 2
            }
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    val step = VARINCB + 39
                    VARINCA = step % 128
                    when (if (step % 2 == 0) 74 else 90) {
                        90 -> {
                            chars[holder.index] = (chars[holder.index].code - params[2]).toChar()
                            holder.index++
                        }
                        else -> {
                            chars[holder.index] = (chars[holder.index].code - params[3]).toChar()
                            holder.index /= 0
                        }
                    }
                    val skip = 2 % 2
                }
            }
            out[0] = String(chars)
        }

    }
}
