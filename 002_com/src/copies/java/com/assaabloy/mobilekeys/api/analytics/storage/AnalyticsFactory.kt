package com.assaabloy.mobilekeys.api.analytics.storage

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.analytics.SecureValue
import com.assaabloy.mobilekeys.api.analytics.device.system.DeviceSystemInfo
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.cipher.state.CharCipherState
import java.lang.reflect.Method

class AnalyticsFactory(
    private val context: Context,
    private val analyticsConfig: SecureValue
) {

    fun createEventSink(): Metrics {
        val sink = PreferenceAnalyticsStore(context, DeviceSystemInfo.hashEventId(analyticsConfig))
        return sink as Metrics
    }

    fun createEventQueue(): EventBuffer {
        val queue = EventStore(context, DeviceSystemInfo.hashEventId(analyticsConfig))
        return queue as EventBuffer
    }

    companion object {
        private lateinit var stringTableD: ByteArray
        private var stringTableDOffset: Int = 0
        private lateinit var stringTableA: ByteArray
        private var stringTableAOffset: Int = 0
        private val xorKey: Long = 1080560914056155102L
        private val mask: Int = 545066974
        private val saltChar: Char = '\u366a'

        init {
            initStringTableD()
            initStringTableA()
        }

        /**
         * Inspects the given context and returns a four-slot array:
         * [0] holds [value], [1] holds [value] or a value derived from it,
         * [2] is null and [3] holds the result of a reflectively resolved call.
         */
        @JvmStatic
        fun checkContext(context: Context?, value: Int, argument: Int): Array<Any?> {
            if (context == null) {
                val result = arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, IntArray(1))
                val p = 336013861
                val q = -249189919
                val v = value
                val mixed = -515 * p + 517 * q +
                    -516 * ((q.inv() or v).inv() or (v.inv() or p).inv() or (v.inv() or q).inv()) +
                    516 * ((p.inv() or q.inv() or v).inv() or (p.inv() or v.inv() or q).inv()) +
                    516 * ((p.inv() or q).inv() or (v.inv() or q).inv())
                val code = try {
                    val cached = ReflectionCache.cache[-92680163]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = ReflectionCache.resolveClass(
                            TextUtils.getTrimmedLength("").toChar(),
                            1842 - TextUtils.lastIndexOf("", '0', 0, 0),
                            20 - MeasureSpec.getMode(0)
                        ) as Class<*>
                        val nameLength = stringTableA.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, argument, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
                return result
            }

            val contextInfo: Any? = try {
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val className = arrayOfNulls<Any>(1)
                decodeStringB(
                    919808898 - TextUtils.indexOf("", '0'), "\u0000\u0000\u0000\u0000",
                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toChar(),
                    "", "", className
                )
                val contextClass = Class.forName((className[0] as String).intern())
                val methodName = arrayOfNulls<Any>(1)
                decodeStringB(
                    1 + TextUtils.lastIndexOf("", '0', 0), "\u0000\u0000\u0000\u0000",
                    (23379 + View.getDefaultSize(0, 0)).toChar(), "", "", methodName
                )
                contextClass.getMethod((methodName[0] as String).intern()).invoke(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val infoClassName = arrayOfNulls<Any>(1)
            decodeStringB(
                View.resolveSize(0, 0), "\u0000\u0000\u0000\u0000",
                MeasureSpec.makeMeasureSpec(0, 0).toChar(), "", "", infoClassName
            )
            val infoClass = Class.forName((infoClassName[0] as String).intern())
            val fieldName = arrayOfNulls<Any>(1)
            decodeStringB(
                -144131520 + AndroidCharacter.getMirror('0').code, "\u0000\u0000\u0000\u0000",
                (20996 - View.resolveSizeAndState(0, 0, 0)).toChar(), "", "", fieldName
            )
            val flagged = (infoClass.getField((fieldName[0] as String).intern()).getInt(contextInfo) and 2) != 0

            val result: Array<Any?>
            if (flagged) {
                result = arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 1), null, IntArray(1))
                val p = 162039571
                val q = -75215629
                val v = value
                val mixed = 71 * p + -69 * q +
                    -140 * ((p.inv() or q).inv() or (q or v).inv()) +
                    70 * (p or q or v).inv() +
                    70 * ((p.inv() or q).inv() or (q.inv() or p).inv() or (p or v).inv())
                val code = try {
                    val cached = ReflectionCache.cache[-92680163]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val maxVolume = AudioTrack.getMaxVolume()
                        val resolved = ReflectionCache.resolveClass(
                            (1 + TextUtils.indexOf("", '0')).toChar(),
                            1843 + View.resolveSize(0, 0),
                            19 + (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1)
                        ) as Class<*>
                        val nameLength = stringTableA.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, argument, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
            } else {
                result = arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, IntArray(1))
                val p = 407601894
                val q = -320777952
                val v = value
                val mixed = -574 * p + -574 * q +
                    1150 * ((p.inv() or v.inv()).inv() or (q.inv() or v).inv()) +
                    -575 * ((q.inv() or v).inv() or (v.inv() or q).inv()) +
                    575 * ((p.inv() or v).inv() or (v.inv() or p).inv())
                val code = try {
                    val cached = ReflectionCache.cache[-92680163]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = ReflectionCache.resolveClass(
                            KeyEvent.keyCodeFromString("").toChar(),
                            1843 - ((Process.getThreadPriority(0) + 20) shr 6),
                            20 + (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>
                        val nameLength = stringTableA.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, argument, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (result[3] as IntArray)[0] = code
            }

            if ((result[1] as IntArray)[0] != value) {
                return result
            }

            val set: Set<*> = try {
                val cached = ReflectionCache.cache[-1309175216]
                val method = if (cached != null) {
                    cached
                } else {
                    val resolved = ReflectionCache.resolveClass(
                        (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                        1529 - KeyEvent.getModifierMetaStateMask().toByte(),
                        18 + KeyEvent.normalizeMetaState(0)
                    ) as Class<*>
                    val nameLength = stringTableA.size.toByte()
                    val nameOffset = (nameLength - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                    val found = resolved.getMethod(name[0] as String)
                    ReflectionCache.cache[-1309175216] = found
                    found
                }
                (method as Method).invoke(null) as Set<*>
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            val firstClass = ReflectionCache.resolveClass(
                TextUtils.indexOf("", "").toChar(),
                1530 - (ViewConfiguration.getTouchSlop() shr 8),
                18 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
            ) as Class<*>
            val firstLength = 2.toByte()
            val firstOffset = (firstLength - 2).toByte()
            val firstName = arrayOfNulls<Any>(1)
            decodeStringA(firstLength.toShort(), firstOffset.toInt(), firstOffset, firstName)
            var listed = set.contains(firstClass.getField(firstName[0] as String).get(null))
            if (!listed) {
                val secondClass = ReflectionCache.resolveClass(
                    (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                    1530 - MeasureSpec.getSize(0),
                    19 + MotionEvent.axisFromString("")
                ) as Class<*>
                val secondLength = stringTableA.size.toByte()
                val secondOffset = (secondLength - 4).toByte()
                val secondName = arrayOfNulls<Any>(1)
                decodeStringA(secondLength.toShort(), secondOffset.toInt(), secondOffset, secondName)
                listed = set.contains(secondClass.getField(secondName[0] as String).get(null))
            }
            if (listed && Build.VERSION.SDK_INT == 30) {
                val apiResult = arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, IntArray(1))
                val p = 141685354
                val q = -54861412
                val v = value
                val mixed = 569 * p + 569 * q +
                    -1136 * ((p.inv() or q.inv()).inv() or (p.inv() or v.inv()).inv() or (q.inv() or v.inv()).inv()) +
                    -568 * ((p.inv() or v).inv() or (q.inv() or v).inv() or (v.inv() or p or q).inv()) +
                    568 * ((v.inv() or p).inv() or (v.inv() or q).inv() or (p.inv() or q.inv() or v).inv())
                val code = try {
                    val cached = ReflectionCache.cache[-92680163]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = ReflectionCache.resolveClass(
                            (-1 - TextUtils.indexOf("", '0', 0)).toChar(),
                            1842 - KeyEvent.getModifierMetaStateMask().toByte(),
                            20 + TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>
                        val nameLength = stringTableA.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, argument, 0, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (apiResult[3] as IntArray)[0] = code
                return apiResult
            }

            val matched = try {
                if (Build.VERSION.SDK_INT > 33) {
                    val complexToFloat = TypedValue.complexToFloat(0)
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeStringB(
                        if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1,
                        "\u0000\u0000\u0000\u0000",
                        (33173 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                        "", "", propertyName
                    )
                    val key = (propertyName[0] as String).intern()
                    val reported = try {
                        val cached = ReflectionCache.cache[2028288649]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val minVolume = AudioTrack.getMinVolume()
                            val resolved = ReflectionCache.resolveClass(
                                (64511 - Color.alpha(0)).toChar(),
                                -16775762 - Color.rgb(0, 0, 0),
                                19 - (if (minVolume > 0.0F) 1 else if (minVolume == 0.0F) 0 else -1)
                            ) as Class<*>
                            val nameLength = 0.toByte()
                            val nameOffset = nameLength
                            val name = arrayOfNulls<Any>(1)
                            decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                            val found = resolved.getMethod(name[0] as String, String::class.java)
                            ReflectionCache.cache[2028288649] = found
                            found
                        }
                        (method as Method).invoke(null, key) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val base = -456120207L
                    val v = value
                    val hp = -1637833461 * -1805608320
                    val hq = 1637833461 * 1238983490
                    val lp = 1112766019 * -2112732919
                    val lq = -1112766019 * -1176628862
                    val combined = -520 * base + 522 * reported +
                        521 * (base.inv() or reported or v.toLong()).inv() +
                        -1042 * (reported.inv() or base).inv() +
                        521 * ((reported.inv() or base).inv() or (base.inv() or v.toLong().inv() or reported).inv()) +
                        1112431612
                    val highMask = 866 * hp + -864 * hq +
                        -865 * (hq.inv() or (hp.inv() or v.inv()).inv()) +
                        865 * (hp or v).inv() +
                        865 * ((hq.inv() or v.inv()).inv() or (v.inv() or hp).inv())
                    val lowMask = 284 * lp + -282 * lq +
                        -283 * ((lp.inv() or lq).inv() or (lp.inv() or v).inv()) +
                        283 * (lq.inv() or lp).inv() +
                        283 * (lp.inv() or lq.inv() or v).inv()
                    (((combined shr 32).toInt() and highMask) or (combined.toInt() and lowMask)) == 1
                } else {
                    val offset = 2036796189 - TextUtils.getOffsetAfter("", 0)
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val propertyName = arrayOfNulls<Any>(1)
                    decodeStringB(
                        offset, "\u0000\u0000\u0000\u0000",
                        (12847 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)).toChar(),
                        "", "", propertyName
                    )
                    val key = (propertyName[0] as String).intern()
                    val property = try {
                        val cached = ReflectionCache.cache[750495215]
                        val method = if (cached != null) {
                            cached
                        } else {
                            val resolved = ReflectionCache.resolveClass(
                                (15698 - (KeyEvent.getMaxKeyCode() shr 16)).toChar(),
                                1642 - Drawable.resolveOpacity(0, 0),
                                18 - TextUtils.indexOf("", "", 0, 0)
                            ) as Class<*>
                            val nameLength = 3.toByte()
                            val nameOffset = (nameLength - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                            val found = resolved.getMethod(name[0] as String, String::class.java)
                            ReflectionCache.cache[750495215] = found
                            found
                        }
                        (method as Method).invoke(null, key)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val expected = arrayOfNulls<Any>(1)
                    decodeStringB(
                        -159126697 - (ViewConfiguration.getLongPressTimeout() shr 16), "\u0000\u0000\u0000\u0000",
                        (21595 - KeyEvent.getDeadChar(0, 0)).toChar(), "", "", expected
                    )
                    property == (expected[0] as String).intern()
                }
            } catch (e: Exception) {
                false
            }

            if (matched) {
                val matchedResult = arrayOf<Any?>(intArrayOf(value), intArrayOf(value xor 0xa), null, IntArray(1))
                val p = 848688909
                val q = -761864967
                val v = value
                val mixed = 141 * p + -139 * q +
                    -280 * ((p.inv() or q).inv() or (p.inv() or v).inv()) +
                    140 * ((p.inv() or v).inv() or (q.inv() or v).inv()) +
                    140 * ((p.inv() or q.inv() or v).inv() or (p.inv() or v.inv() or q).inv() or (q.inv() or v.inv() or p).inv())
                val code = try {
                    val cached = ReflectionCache.cache[-92680163]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val resolved = ReflectionCache.resolveClass(
                            MeasureSpec.makeMeasureSpec(0, 0).toChar(),
                            1843 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            21 - (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1)
                        ) as Class<*>
                        val nameLength = stringTableA.size.toByte()
                        val nameOffset = (nameLength - 4).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-92680163] = found
                        found
                    }
                    (method as Method).invoke(null, argument, 16, mixed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (matchedResult[3] as IntArray)[0] = code
                return matchedResult
            }

            val plainResult = arrayOf<Any?>(intArrayOf(value), intArrayOf(value), null, IntArray(1))
            val p = 569076887
            val q = -482252945
            val v = value
            val mixed = -1939 * p + 971 * q +
                -970 * ((q.inv() or p).inv() or (v.inv() or q).inv()) +
                1940 * (p.inv() or q).inv() +
                970 * ((p.inv() or q.inv()).inv() or (v.inv() or q).inv())
            val code = try {
                val cached = ReflectionCache.cache[-92680163]
                val method = if (cached != null) {
                    cached
                } else {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val resolved = ReflectionCache.resolveClass(
                        Color.blue(0).toChar(),
                        1843 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                        20 - Gravity.getAbsoluteGravity(0, 0)
                    ) as Class<*>
                    val nameLength = stringTableA.size.toByte()
                    val nameOffset = (nameLength - 4).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeStringA(nameLength.toShort(), nameOffset.toInt(), nameOffset, name)
                    val found = resolved.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-92680163] = found
                    found
                }
                (method as Method).invoke(null, argument, 0, mixed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (plainResult[3] as IntArray)[0] = code
            return plainResult
        }

        internal fun initStringTableA() {
            stringTableA = byteArrayOf()
            stringTableAOffset = 28
        }

        internal fun initStringTableD() {
            stringTableD = byteArrayOf()
            stringTableDOffset = 37
        }

        // Builds a string by accumulating deltas from stringTableA; each byte maps to one char (high byte 0).
        private fun decodeStringA(start: Short, offset: Int, count: Byte, result: Array<Any?>) {
            val table = stringTableA
            val length = 3 * count + 1
            var position = 2 * offset + 4
            var value = start + 97
            val decoded = ByteArray(length)
            var index = 0
            while (true) {
                decoded[index] = value.toByte()
                if (++index == length) {
                    break
                }
                value += table[position]
                position++
            }
            result[0] = String(decoded, Charsets.ISO_8859_1)
        }

        // Decrypts [data] using a key stream driven by reflectively resolved cipher steps.
        private fun decodeStringB(
            seed: Int,
            tableText: String,
            firstKey: Char,
            data: String,
            stateText: String,
            result: Array<Any?>
        ) {
            val stateSource = stateText.toCharArray()
            val dataChars = data.toCharArray()
            val tableSource = tableText.toCharArray()
            val cipher = CharCipherState()
            val state = CharArray(stateSource.size)
            val table = CharArray(tableSource.size)
            System.arraycopy(stateSource, 0, state, 0, state.size)
            System.arraycopy(tableSource, 0, table, 0, table.size)
            state[0] = (state[0].code xor firstKey.code).toChar()
            table[2] = (table[2].code + seed).toChar()
            val length = dataChars.size
            val output = CharArray(length)
            cipher.index = 0
            while (cipher.index < length) {
                val tableIndex = try {
                    val cached = ReflectionCache.cache[-2147178761]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = ReflectionCache.resolveClass(
                            Color.blue(0).toChar(),
                            1378 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            19 - View.getDefaultSize(0, 0)
                        ) as Class<*>
                        val nameStart = stringTableD[2]
                        val nameOffset = (nameStart - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringC(nameStart.toInt(), nameOffset.toInt(), nameOffset.toInt(), name)
                        val found = resolved.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache[-2147178761] = found
                        found
                    }
                    (method as Method).invoke(null, cipher) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val stateIndex = try {
                    val cached = ReflectionCache.cache[-1346553599]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = ReflectionCache.resolveClass(
                            Color.argb(0, 0, 0, 0).toChar(),
                            1529 - TextUtils.lastIndexOf("", '0', 0, 0),
                            18 - Drawable.resolveOpacity(0, 0)
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeStringC(0, 0, 0, name)
                        val found = resolved.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache[-1346553599] = found
                        found
                    }
                    (method as Method).invoke(null, cipher) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedState = state[cipher.index % 4].code * 32718
                val tableChar = table[tableIndex]
                try {
                    val cached = ReflectionCache.cache[-1500492389]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val resolved = ReflectionCache.resolveClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
                            2021 + KeyEvent.getDeadChar(0, 0),
                            21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                        ) as Class<*>
                        val nameStart = (stringTableDOffset and 3).toByte()
                        val nameOffset = (nameStart - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeStringC(nameStart.toInt(), nameOffset.toInt(), nameOffset.toInt(), name)
                        val found = resolved.getMethod(
                            name[0] as String,
                            Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache[-1500492389] = found
                        found
                    }
                    (method as Method).invoke(null, cipher, mixedState, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val nextState = state[stateIndex].code * 32718
                val nextTableChar = table[tableIndex]
                val replaced = try {
                    val cached = ReflectionCache.cache[-1551595854]
                    val method = if (cached != null) {
                        cached
                    } else {
                        val found = (ReflectionCache.resolveClass(
                            ExpandableListView.getPackedPositionType(0L).toChar(),
                            2195 - TextUtils.getOffsetAfter("", 0),
                            19 + Color.green(0)
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1551595854] = found
                        found
                    }
                    (method as Method).invoke(null, nextState, nextTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                table[stateIndex] = replaced
                state[stateIndex] = cipher.stateChar
                output[cipher.index] = (
                    (dataChars[cipher.index].code xor state[stateIndex].code).toLong() xor
                        (xorKey xor 0xefeec6d207d0fdeL) xor
                        (mask.toLong() xor 0xefeec6d207d0fdeL).toInt().toLong() xor
                        (saltChar.code.toLong() xor 0xefeec6d207d0fdeL).toInt().toChar().code.toLong()
                    ).toInt().toChar()
                cipher.index++
            }
            result[0] = String(output)
        }

        // Builds a string by subtracting deltas from stringTableD; each byte maps to one char (high byte 0).
        private fun decodeStringC(start: Int, offset: Int, count: Int, result: Array<Any?>) {
            val table = stringTableD
            var position = 4 - 3 * offset
            val last = 4 * count
            var value = start + 114
            val decoded = ByteArray(last + 1)
            var index = 0
            while (true) {
                decoded[index] = value.toByte()
                if (index == last) {
                    break
                }
                index++
                value -= table[position]
                position++
            }
            result[0] = String(decoded, Charsets.ISO_8859_1)
        }
    }
}
