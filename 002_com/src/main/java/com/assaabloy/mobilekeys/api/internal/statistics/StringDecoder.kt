package com.assaabloy.mobilekeys.api.internal.statistics

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.runtime.decode.CipherState
import com.runtime.decode.DecodeState
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.lang.reflect.Method
import java.lang.reflect.Array as ReflectArray

class StringDecoder constructor(parsingErrors: List<String>) : StatisticsEvent3(
    StatisticsEvent2.Category.OTHER,
    *arrayOf<Pair<String, Any>>(decodeKey() to parsingErrors)
) {

    object Obfuscation {
        private var keyTable: CharArray? = charArrayOf()
        private var keyChar: Char = '\u52e7'
        private var decodeKeyChars: CharArray? = charArrayOf()
        private var keySeed: Int = -834329765
        private var useFirstPass = true
        private var useSecondPass = true
        private var bytePool: ByteArray? = byteArrayOf()
        private var poolBytes: ByteArray? = byteArrayOf()

        // Rebuilds a string from the byte pool by successive differences.
        @JvmStatic
        private fun decodeAscii(idx: Byte, shiftH: Byte, shiftL: Byte, out: Array<Any?>) {
            var tableIndex = idx.toInt()
            var currentVal = 101 - 3 * shiftL
            var maxIndex = 1 - 3 * shiftH
            val table = bytePool
            tableIndex += 4
            var position = 0
            val byteBuffer = ByteArray(maxIndex)
            maxIndex--
            var accumulator = 0
            var delta = 0
            var emit: Boolean
            if (table == null) {
                accumulator = maxIndex
                delta = tableIndex
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    tableIndex++
                    byteBuffer[position] = currentVal.toByte()
                    if (position == maxIndex) {
                        out[0] = String(byteBuffer, Charsets.ISO_8859_1)
                        return
                    }
                    accumulator = currentVal
                    delta = table!![tableIndex].toInt()
                    position++
                    emit = false
                    continue
                }
                currentVal = accumulator - delta
                emit = true
            }
        }

        // Digraph substitution over the key table, followed by an XOR mask.
        @JvmStatic
        private fun decodeChars(radix: Byte, display: String?, paramCount: Int, out: Array<Any?>) {
            val pairs = display?.toCharArray()
            val state = CipherState()
            var table: CharArray? = keyTable
            if (table != null) {
                val baseTable = table
                val transformed = CharArray(baseTable.size)
                for (i in baseTable.indices) {
                    transformed[i] = try {
                        val method = ReflectionCache.methods.get(162923692) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                (58211 - KeyEvent.keyCodeFromString("")).toChar(),
                                840 + TypedValue.complexToFloat(0).compareTo(0.0f),
                                16 - ExpandableListView.getPackedPositionType(0L)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(162923692, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, baseTable[i].code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                table = transformed
            }
            val scale = try {
                val method = ReflectionCache.methods.get(162923692) ?: run {
                    val loaded = (ReflectionCache.loadClass(
                        (58211 + AudioTrack.getMinVolume().compareTo(0.0f)).toChar(),
                        840 - ExpandableListView.getPackedPositionGroup(0L),
                        16 + (KeyEvent.getMaxKeyCode() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(162923692, loaded)
                    loaded
                }
                (method as Method).invoke(null, keyChar.code) as Char
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            val keyValue = scale.code
            var size = paramCount
            val workingBuffer = CharArray(size)
            if (size % 2 != 0) {
                size--
                workingBuffer[size] = pairs!![size] - radix.toInt()
            }
            if (size > 1) {
                state.position = 0
                while (state.position < size) {
                    state.first = pairs!![state.position]
                    state.second = pairs[state.position + 1]
                    if (state.first != state.second) {
                        val column = try {
                            val method = ReflectionCache.methods.get(1649662992) ?: run {
                                val loadedClass = ReflectionCache.loadClass(
                                    (-1 + SystemClock.uptimeMillis().compareTo(0L)).toChar(),
                                    1285 - TextUtils.lastIndexOf("", '0', 0),
                                    28 + TextUtils.lastIndexOf("", '0')
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeBytesAlt(poolBytes!![0].toShort(), 0, 0, nameOut)
                                val loaded = loadedClass.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionCache.methods.put(1649662992, loaded)
                                loaded
                            }
                            (method as Method).invoke(
                                null,
                                state, state, keyValue,
                                state, state, keyValue,
                                state, state, keyValue,
                                state, state, keyValue,
                                state
                            ) as Int
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        if (column == state.secondColumn) {
                            val row = try {
                                val method = ReflectionCache.methods.get(2123651890) ?: run {
                                    val loadedClass = ReflectionCache.loadClass(
                                        MeasureSpec.getSize(0).toChar(),
                                        1006 + (ViewConfiguration.getWindowTouchSlop() shr 8),
                                        15 - Color.green(0)
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeBytesAlt(0, 0, 0, nameOut)
                                    val loaded = loadedClass.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionCache.methods.put(2123651890, loaded)
                                    loaded
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state,
                                    keyValue, keyValue,
                                    state, state,
                                    keyValue, keyValue,
                                    state, keyValue, state
                                ) as Int
                            } catch (th: Throwable) {
                                throw th.cause ?: th
                            }
                            val secondIndex = state.secondRow * keyValue + state.secondColumn
                            workingBuffer[state.position] = table!![row]
                            workingBuffer[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + keyValue - 1) % keyValue
                            state.secondColumn = (state.secondColumn + keyValue - 1) % keyValue
                            workingBuffer[state.position] = table!![state.firstRow * keyValue + state.firstColumn]
                            workingBuffer[state.position + 1] = table[state.secondRow * keyValue + state.secondColumn]
                        } else {
                            workingBuffer[state.position] = table!![state.firstRow * keyValue + state.secondColumn]
                            workingBuffer[state.position + 1] = table[state.secondRow * keyValue + state.firstColumn]
                        }
                    } else {
                        workingBuffer[state.position] = state.first - radix.toInt()
                        workingBuffer[state.position + 1] = state.second - radix.toInt()
                    }
                    state.position += 2
                }
            }
            var idx = 0
            while (idx < workingBuffer.size) {
                val cur = workingBuffer[idx]
                val x = cur.code xor 13722
                workingBuffer[idx] = x.toChar()
                idx++
            }
            out[0] = String(workingBuffer)
        }

        // Reverse lookup into the key table, from bytes, chars or ints depending on the enabled pass.
        @JvmStatic
        private fun decodeIndexed(
            indices: IntArray?,
            offset: Int,
            displayChars: String?,
            indexData: String?,
            out: Array<Any?>
        ) {
            val indexBytes = indexData?.toByteArray(charset(""))
            val chars = displayChars?.toCharArray()
            val state = DecodeState()
            var keyBuffer: CharArray? = decodeKeyChars
            if (keyBuffer != null) {
                val source = keyBuffer
                val clone = CharArray(source.size)
                for (i in source.indices) {
                    clone[i] = try {
                        val method = ReflectionCache.methods.get(729814081) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar(),
                                479 - (KeyEvent.getMaxKeyCode() shr 16),
                                53 - TextUtils.getOffsetAfter("", 0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(729814081, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                keyBuffer = clone
            }
            val shift = try {
                val method = ReflectionCache.methods.get(1603121196) ?: run {
                    val loadedClass = ReflectionCache.loadClass(
                        (52143 + TextUtils.indexOf("", "")).toChar(),
                        1736 + Color.alpha(0),
                        21 + TextUtils.indexOf("", '0', 0, 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytesAlt(11, 0, 0, nameOut)
                    val loaded = loadedClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(1603121196, loaded)
                    loaded
                }
                (method as Method).invoke(null, keySeed) as Int
            } catch (th: Throwable) {
                throw th.cause ?: th
            }

            if (useFirstPass) {
                val localIndices = indexBytes!!
                state.length = localIndices.size
                val charBuffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    charBuffer[state.index] =
                        keyBuffer!![localIndices[state.length - 1 - state.index] + offset] - shift
                    try {
                        val method = ReflectionCache.methods.get(-547433537) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                                90 - SystemClock.elapsedRealtime().compareTo(0L),
                                47 - (ViewConfiguration.getEdgeSlop() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                out[0] = String(charBuffer)
                return
            }
            if (useSecondPass) {
                val localChars = chars!!
                state.length = localChars.size
                val charBuffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    charBuffer[state.index] =
                        keyBuffer!![localChars[state.length - 1 - state.index].code - offset] - shift
                    try {
                        val method = ReflectionCache.methods.get(-547433537) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                                89 + Color.argb(0, 0, 0, 0),
                                46 - TextUtils.indexOf("", '0', 0)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                out[0] = String(charBuffer)
                return
            }
            val localIndices = indices!!
            state.length = localIndices.size
            val charBuffer = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                charBuffer[state.index] = keyBuffer!![localIndices[state.length - 1 - state.index] - offset] - shift
                state.index++
            }
            out[0] = String(charBuffer)
        }

        // Rebuilds a string from the pool bytes by successive differences.
        @JvmStatic
        private fun decodeBytesAlt(charCount: Short, shift: Int, limit: Byte, out: Array<Any?>) {
            var pair = charCount.toInt()
            var position = 0
            val bytePool = poolBytes
            var buffer = 4 - 4 * limit
            pair += 65
            var maxIndex = 1 - 2 * shift
            val tempBuffer = ByteArray(maxIndex)
            maxIndex--
            var accumulatedValue = 0
            var processState = 0
            var emit: Boolean
            if (bytePool == null) {
                accumulatedValue = buffer
                processState = pair
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    tempBuffer[position] = pair.toByte()
                    if (position == maxIndex) {
                        out[0] = String(tempBuffer, Charsets.ISO_8859_1)
                        return
                    }
                    accumulatedValue = pair
                    position++
                    processState = bytePool!![buffer].toInt()
                    emit = false
                    continue
                }
                buffer++
                pair = accumulatedValue - processState
                emit = true
            }
        }

        // Builds the result triple; the last entry comes from a reflected check, using the
        // flipped value and mode 16 when one of the expected values matches, else a default.
        @JvmStatic
        fun lookupValues(context: Context?, anyVal: Int, value: Int): Array<Any?> {
            val seed = anyVal
            if (context == null) {
                val first = 933511598
                val second = -846687656
                val mixed = -391 * first + -195 * second +
                    -196 * ((second.inv() or first).inv() or (second or seed).inv()) +
                    392 * (first or second) +
                    196 * ((first.inv() or second.inv()).inv() or (second or seed).inv())
                val check = try {
                    val method = ReflectionCache.methods.get(-92680163) ?: run {
                        val loadedClass = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                            1843 + Color.red(0),
                            20 - (KeyEvent.getMaxKeyCode() shr 16)
                        ) as Class<*>
                        val start = (bytePool!![1] + 1).toByte()
                        val length = (start + 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeAscii(start, length, length, nameOut)
                        val loaded = loadedClass.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-92680163, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, value, 0, mixed) as Int
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                return arrayOf<Any?>(intArrayOf(anyVal), intArrayOf(anyVal), null, intArrayOf(check))
            }
            try {
                val decoded = arrayOfNulls<Any>(1)
                decodeChars((55 - Color.argb(0, 0, 0, 0)).toByte(), "", 38 - TextUtils.getTrimmedLength(""), decoded)
                @Suppress("UNCHECKED_CAST")
                val expected = ReflectArray.newInstance(Class.forName((decoded[0] as String).intern()), 2) as Array<Any?>
                decodeIndexed(null, 127 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), null, "", decoded)
                val firstValue = (decoded[0] as String).intern()
                expected[0] = try {
                    decodeChars(
                        (55 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
                        "",
                        38 - MeasureSpec.getSize(0),
                        decoded
                    )
                    Class.forName((decoded[0] as String).intern()).getDeclaredConstructor(String::class.java)
                        .newInstance(firstValue)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                decodeChars((41 - elapsedCpuTime.compareTo(0L)).toByte(), "", 31 + TextUtils.getOffsetBefore("", 0), decoded)
                val secondValue = (decoded[0] as String).intern()
                expected[1] = try {
                    decodeChars(
                        (55 - PointF.length(0.0f, 0.0f).compareTo(0.0f)).toByte(),
                        "",
                        38 - KeyEvent.normalizeMetaState(0),
                        decoded
                    )
                    Class.forName((decoded[0] as String).intern()).getDeclaredConstructor(String::class.java)
                        .newInstance(secondValue)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val manager = try {
                    decodeChars((46 - ImageFormat.getBitsPerPixel(0)).toByte(), "", 23 - View.resolveSize(0, 0), decoded)
                    val holderClass = Class.forName((decoded[0] as String).intern())
                    decodeIndexed(null, 126 + SystemClock.currentThreadTimeMillis().compareTo(-1L), null, "", decoded)
                    holderClass.getMethod((decoded[0] as String).intern()).invoke(context)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val identifier = try {
                    decodeChars((48 + MotionEvent.axisFromString("")).toByte(), "", 23 - Color.red(0), decoded)
                    val holderClass = Class.forName((decoded[0] as String).intern())
                    decodeChars(
                        (101 - Color.green(0)).toByte(),
                        "",
                        15 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        decoded
                    )
                    holderClass.getMethod((decoded[0] as String).intern()).invoke(context)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                val details = try {
                    decodeChars(
                        (92 + Color.argb(0, 0, 0, 0)).toByte(),
                        "",
                        33 + (ViewConfiguration.getEdgeSlop() shr 16),
                        decoded
                    )
                    val managerClass = Class.forName((decoded[0] as String).intern())
                    decodeIndexed(null, 126 + android.os.Process.getElapsedCpuTime().compareTo(0L), null, "", decoded)
                    managerClass.getMethod((decoded[0] as String).intern(), String::class.java, Int::class.javaPrimitiveType)
                        .invoke(manager, identifier, 64)
                } catch (th: Throwable) {
                    throw th.cause ?: th
                }
                decodeChars(
                    (22 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(),
                    "",
                    30 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    decoded
                )
                val detailsClass = Class.forName((decoded[0] as String).intern())
                decodeChars(
                    (58 - KeyEvent.getModifierMetaStateMask().toByte()).toByte(),
                    "",
                    10 + KeyEvent.normalizeMetaState(0),
                    decoded
                )
                val entries = detailsClass.getField((decoded[0] as String).intern()).get(details) as Array<*>
                for (entry in entries) {
                    decodeChars(
                        (57 - AndroidCharacter.getMirror('0').code).toByte(),
                        "",
                        5 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                        decoded
                    )
                    val factoryType = (decoded[0] as String).intern()
                    val factory = try {
                        decodeIndexed(null, 128 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L), null, "", decoded)
                        val factoryClass = Class.forName((decoded[0] as String).intern())
                        decodeIndexed(null, 127 - MeasureSpec.makeMeasureSpec(0, 0), null, "", decoded)
                        factoryClass.getMethod((decoded[0] as String).intern(), String::class.java).invoke(null, factoryType)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    val encoded = try {
                        decodeIndexed(null, 126 + android.os.Process.getElapsedCpuTime().compareTo(0L), null, "", decoded)
                        val entryClass = Class.forName((decoded[0] as String).intern())
                        decodeIndexed(null, 126 - TextUtils.lastIndexOf("", '0'), null, "", decoded)
                        entryClass.getMethod((decoded[0] as String).intern()).invoke(entry) as ByteArray
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    val stream = ByteArrayInputStream(encoded)
                    val parsed = try {
                        decodeIndexed(null, -16777089 - Color.rgb(0, 0, 0), null, "", decoded)
                        val factoryClass = Class.forName((decoded[0] as String).intern())
                        decodeChars(
                            (90 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(),
                            "",
                            20 + ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            decoded
                        )
                        factoryClass.getMethod((decoded[0] as String).intern(), InputStream::class.java)
                            .invoke(factory, stream)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                    for (index in 0 until 2) {
                        val candidate = expected[index]
                        val actual = try {
                            decodeIndexed(
                                null,
                                127 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                null,
                                "",
                                decoded
                            )
                            val parsedClass = Class.forName((decoded[0] as String).intern())
                            decodeIndexed(null, 126 - ImageFormat.getBitsPerPixel(0), null, "", decoded)
                            parsedClass.getMethod((decoded[0] as String).intern()).invoke(parsed)
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        if (candidate!! == actual) {
                            val flipped = anyVal xor 1
                            val first = 552654196
                            val second = -465830254
                            val mixed = -103 * first + -103 * second +
                                104 * ((first.inv() or second.inv()).inv() or (second.inv() or seed).inv()) +
                                -104 * (seed.inv() or first or second).inv() +
                                104 * (first or seed)
                            val check = try {
                                val method = ReflectionCache.methods.get(-92680163) ?: run {
                                    val loadedClass = ReflectionCache.loadClass(
                                        ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toChar(),
                                        1844 + ExpandableListView.getPackedPositionChild(0L),
                                        20 + View.resolveSize(0, 0)
                                    ) as Class<*>
                                    val start = (bytePool!![1] + 1).toByte()
                                    val length = (start + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeAscii(start, length, length, nameOut)
                                    val loaded = loadedClass.getMethod(
                                        nameOut[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                    )
                                    ReflectionCache.methods.put(-92680163, loaded)
                                    loaded
                                }
                                (method as Method).invoke(null, value, 16, mixed) as Int
                            } catch (th: Throwable) {
                                throw th.cause ?: th
                            }
                            return arrayOf<Any?>(intArrayOf(anyVal), intArrayOf(flipped), null, intArrayOf(check))
                        }
                    }
                }
            } catch (th: Throwable) {
                // Any failure falls through to the default result below.
            }
            val first = 1046983058
            val second = -960159116
            val mixed = -112 * first + -112 * second +
                226 * (first or (second.inv() or seed.inv()).inv()) +
                -113 * ((first.inv() or second).inv() or (first.inv() or seed).inv() or (second.inv() or seed.inv() or first).inv()) +
                113 * (second.inv() or seed).inv()
            val check = try {
                val method = ReflectionCache.methods.get(-92680163) ?: run {
                    val loadedClass = ReflectionCache.loadClass(
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar(),
                        -16775373 - Color.rgb(0, 0, 0),
                        20 + ExpandableListView.getPackedPositionGroup(0L)
                    ) as Class<*>
                    val start = (bytePool!![1] + 1).toByte()
                    val length = (start + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeAscii(start, length, length, nameOut)
                    val loaded = loadedClass.getMethod(
                        nameOut[0] as String,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-92680163, loaded)
                    loaded
                }
                (method as Method).invoke(null, value, 0, mixed) as Int
            } catch (th: Throwable) {
                throw th.cause ?: th
            }
            return arrayOf<Any?>(intArrayOf(anyVal), intArrayOf(anyVal), null, intArrayOf(check))
        }
    }

    companion object {
        private var keyChars: CharArray? = charArrayOf()
        private var keyShift: Int = -834329798
        private var useFirstPass = true
        private var useSecondPass = true
        private var stringTable: ByteArray? = byteArrayOf()

        // Reverse lookup into the key table, from bytes, chars or ints depending on the enabled pass.
        @JvmStatic
        private fun decodeString(
            indices: IntArray?,
            offset: Int,
            displayChars: String?,
            indexData: String?,
            out: Array<Any?>
        ) {
            val indexBytes = indexData?.toByteArray(charset(""))
            val chars = displayChars?.toCharArray()
            val state = DecodeState()

            var keyBuffer: CharArray? = keyChars
            if (keyBuffer != null) {
                val source = keyBuffer
                val clone = CharArray(source.size)
                for (i in source.indices) {
                    clone[i] = try {
                        val method = ReflectionCache.methods.get(729814081) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                MeasureSpec.getMode(0).toChar(),
                                479 + Color.blue(0),
                                53 + (ViewConfiguration.getLongPressTimeout() shr 16)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(729814081, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                keyBuffer = clone
            }

            val shift = try {
                val method = ReflectionCache.methods.get(1603121196) ?: run {
                    val loadedClass = ReflectionCache.loadClass(
                        (52143 + (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                        1737 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                        20 + MeasureSpec.makeMeasureSpec(0, 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeBytes(0, 0, 0, nameOut)
                    val loaded = loadedClass.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(1603121196, loaded)
                    loaded
                }
                (method as Method).invoke(null, keyShift) as Int
            } catch (th: Throwable) {
                throw th.cause ?: th
            }

            if (useFirstPass) {
                val localIndices = indexBytes!!
                state.length = localIndices.size
                val charBuffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    charBuffer[state.index] =
                        keyBuffer!![localIndices[state.length - 1 - state.index] + offset] - shift
                    try {
                        val method = ReflectionCache.methods.get(-547433537) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                (1 + ImageFormat.getBitsPerPixel(0)).toChar(),
                                89 - KeyEvent.keyCodeFromString(""),
                                47 + (KeyEvent.getMaxKeyCode() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                out[0] = String(charBuffer)
                return
            }
            if (useSecondPass) {
                val localChars = chars!!
                state.length = localChars.size
                val charBuffer = CharArray(state.length)
                state.index = 0
                while (state.index < state.length) {
                    charBuffer[state.index] =
                        keyBuffer!![localChars[state.length - 1 - state.index].code - offset] - shift
                    try {
                        val method = ReflectionCache.methods.get(-547433537) ?: run {
                            val loaded = (ReflectionCache.loadClass(
                                Drawable.resolveOpacity(0, 0).toChar(),
                                89 - Drawable.resolveOpacity(0, 0),
                                47 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-547433537, loaded)
                            loaded
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (th: Throwable) {
                        throw th.cause ?: th
                    }
                }
                out[0] = String(charBuffer)
                return
            }
            val localIndices = indices!!
            state.length = localIndices.size
            val charBuffer = CharArray(state.length)
            state.index = 0
            while (state.index < state.length) {
                charBuffer[state.index] = keyBuffer!![localIndices[state.length - 1 - state.index] - offset] - shift
                state.index++
            }
            out[0] = String(charBuffer)
        }

        @JvmStatic
        private fun decodeKey(): String {
            val out = arrayOfNulls<Any>(1)
            decodeString(null, 127 - MeasureSpec.getSize(0), null, "", out)
            return (out[0] as String).intern()
        }

        // Rebuilds a string from the string table by successive differences.
        @JvmStatic
        private fun decodeBytes(charCount: Short, lengthSeed: Int, indexSeed: Short, out: Array<Any?>) {
            var pair = 3 * charCount
            pair += 76
            var buffer = 4 - 4 * indexSeed
            val currentBuffer = stringTable
            var maxIndex = 1 - 4 * lengthSeed
            var accumulatedValue = -1
            val tempBuffer = ByteArray(maxIndex)
            maxIndex--
            var newIdx = 0
            var processState = 0
            var emit: Boolean
            if (currentBuffer == null) {
                newIdx = maxIndex
                processState = pair
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    accumulatedValue++
                    tempBuffer[accumulatedValue] = pair.toByte()
                    if (accumulatedValue == maxIndex) {
                        out[0] = String(tempBuffer, Charsets.ISO_8859_1)
                        return
                    }
                    newIdx = pair
                    processState = currentBuffer!![buffer].toInt()
                    emit = false
                    continue
                }
                buffer++
                pair = newIdx - processState
                emit = true
            }
        }
    }
}
