package com.selbevia.origo.provisioning.data.request

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.CharPair
import com.app.archive.loader.ReflectionBridge
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Method

data class GoogleWallet(

    @SerializedName("type")
    var type: String,
    @SerializedName("sessionId")
    var sessionId: String,
    @SerializedName("version")
    var version: String
) {

    override fun toString(): String {
        val type = this.type
        val sessionId = this.sessionId
        val version = this.version
        val builder = StringBuilder(89)

        // The labels between the values are stored encoded and decoded at runtime
        val typeLength = -86 - View.MeasureSpec.makeMeasureSpec(0, 0)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val typeCharSeed = 386078001 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
        val typeIndex = 225287045 + View.resolveSize(0, 0)
        val typeMask = KeyEvent.normalizeMetaState(0).toByte()
        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val typeLabel = arrayOfNulls<Any>(1)
        decodeString(
            typeLength,
            typeCharSeed,
            typeIndex,
            typeMask,
            (-1 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toShort(),
            typeLabel
        )
        builder.append((typeLabel[0] as String).intern()).append(type)

        val sessionLength = -92 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val sessionCharSeed = 386077973 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val complexToFloat = TypedValue.complexToFloat(0)
        val sessionLabel = arrayOfNulls<Any>(1)
        decodeString(
            sessionLength,
            sessionCharSeed,
            225287062 + (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1),
            (1 + TextUtils.lastIndexOf("", '0', 0)).toByte(),
            (android.os.Process.myPid() shr 22).toShort(),
            sessionLabel
        )
        builder.append((sessionLabel[0] as String).intern()).append(sessionId)

        val versionLength = -94 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        val versionCharSeed = 386077974 + TextUtils.lastIndexOf("", '0', 0)
        val versionIndex = 225287073 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
        val versionMask = (ViewConfiguration.getScrollBarFadeDuration() shr 16).toByte()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val versionLabel = arrayOfNulls<Any>(1)
        decodeString(
            versionLength,
            versionCharSeed,
            versionIndex,
            versionMask,
            (-1 + (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toShort(),
            versionLabel
        )
        builder.append((versionLabel[0] as String).intern()).append(version)

        val pointLength = PointF.length(0.0F, 0.0F)
        val closingLength = -103 + (if (pointLength > 0.0F) 1 else if (pointLength == 0.0F) 0 else -1)
        val closingCharSeed = 386077970 + TextUtils.getTrimmedLength("")
        val closingIndex = 225287082 - (android.os.Process.myPid() shr 22)
        val closingPosition = ExpandableListView.getPackedPositionForChild(0, 0)
        val closingLabel = arrayOfNulls<Any>(1)
        decodeString(
            closingLength,
            closingCharSeed,
            closingIndex,
            (-1 - (if (closingPosition < 0L) -1 else if (closingPosition == 0L) 0 else 1)).toByte(),
            (1 + TextUtils.lastIndexOf("", '0', 0)).toShort(),
            closingLabel
        )
        return builder.append((closingLabel[0] as String).intern()).toString()
    }

    private companion object {
        private var indexKey: Int = 1111561527
        private var lengthKey: Int = -1328320220
        private var charKey: Int = 1479514715
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedShorts: ShortArray? = null
        private var nameBytes: ByteArray? = byteArrayOf()

        private val MASK: Long = 0xf27aa14cb0d3714cuL.toLong()

        private fun decodeString(
            lengthSeed: Int,
            charSeed: Int,
            indexSeed: Int,
            charMask: Byte,
            charShift: Short,
            result: Array<Any?>
        ) {
            val state = CharPair()
            val builder = StringBuilder()
            val key = lengthKey
            var length: Int = try {
                val cached = ReflectionBridge.methodCache.get(-1648501622)
                val method = if (cached != null) {
                    cached
                } else {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val holder = ReflectionBridge.loadClass(
                        -16776784 - Color.rgb(0, 0, 0),
                        View.combineMeasuredStates(0, 0).toChar(),
                        26 + (if (scrollFriction > 0.0F) 1 else if (scrollFriction == 0.0F) 0 else -1)
                    ) as Class<*>
                    val zero: Byte = 0
                    val lookup = holder.getMethod(
                        decodeName(zero, zero.toInt(), nameBytes!!.size.toByte().toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionBridge.methodCache.put(-1648501622, lookup)
                    lookup
                }
                (method as Method).invoke(null, lengthSeed, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // A result of -1 means the length has to be read from the encoded tables
            val fromTable = length == -1
            if (fromTable) {
                var decoded = encodedBytes
                if (decoded != null) {
                    val source = decoded
                    val copy = ByteArray(source.size)
                    var index = 0
                    while (index < source.size) {
                        copy[index] = try {
                            val cached = ReflectionBridge.methodCache.get(-244027224)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val holder = ReflectionBridge.loadClass(
                                    524 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                    18 + (ViewConfiguration.getJumpTapTimeout() shr 16)
                                ) as Class<*>
                                val zero: Byte = 0
                                val lookup = holder.getMethod(
                                    decodeName(zero, zero.toInt(), zero.toShort()),
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionBridge.methodCache.put(-244027224, lookup)
                                lookup
                            }
                            (method as Method).invoke(null, source[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    decoded = copy
                }
                if (decoded != null) {
                    val table = encodedBytes
                    val tableIndex: Int = try {
                        val cached = ReflectionBridge.methodCache.get(-1648501622)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            val holder = ReflectionBridge.loadClass(
                                432 + TextUtils.getOffsetBefore("", 0),
                                Color.alpha(0).toChar(),
                                28 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                            ) as Class<*>
                            val zero: Byte = 0
                            val lookup = holder.getMethod(
                                decodeName(zero, zero.toInt(), nameBytes!!.size.toByte().toShort()),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(-1648501622, lookup)
                            lookup
                        }
                        (method as Method).invoke(null, indexSeed, indexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    length = ((encodedShorts!![indexSeed + (indexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                        .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }

            if (length <= 0) {
                result[0] = builder.toString()
                return
            }

            state.index = indexSeed + length - 2 + (indexKey.toLong() xor MASK).toInt() + (if (fromTable) 1 else 0)
            val first = try {
                val cached = ReflectionBridge.methodCache.get(1736819831)
                val method = if (cached != null) {
                    cached
                } else {
                    val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                    val holder = ReflectionBridge.loadClass(
                        978 + (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                        (48437 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar(),
                        20 - View.resolveSize(0, 0)
                    ) as Class<*>
                    val zero: Byte = 0
                    val lookup = holder.getMethod(
                        decodeName(zero, zero.toInt(), (zero + 1).toByte().toShort()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    ReflectionBridge.methodCache.put(1736819831, lookup)
                    lookup
                }
                (method as Method).invoke(null, state, charSeed, charKey, builder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            (first as StringBuilder).append(state.currentChar)
            state.previousChar = state.currentChar

            var decoded = encodedBytes
            if (decoded != null) {
                val source = decoded
                val copy = ByteArray(source.size)
                var index = 0
                while (index < source.size) {
                    copy[index] = (source[index].toLong() xor MASK).toInt().toByte()
                    index++
                }
                decoded = copy
            }
            val useBytes = decoded != null

            state.position = 1
            while (state.position < length) {
                if (useBytes) {
                    val encoded = (encodedBytes!![state.index--].toLong() xor MASK).toInt().toByte()
                    state.currentChar =
                        (state.previousChar.code + ((encoded + charShift).toByte().toInt() xor charMask.toInt())).toChar()
                } else {
                    val encoded = (encodedShorts!![state.index--].toLong() xor MASK).toInt().toShort()
                    state.currentChar =
                        (state.previousChar.code + ((encoded + charShift).toShort().toInt() xor charMask.toInt())).toChar()
                }
                builder.append(state.currentChar)
                state.previousChar = state.currentChar
                state.position++
            }
            result[0] = builder.toString()
        }

        // Builds a reflective method name from the name table
        private fun decodeName(offset: Byte, count: Int, start: Short): String {
            var written = 0
            val source = nameBytes
            var index = 4 - 2 * offset
            var value = 120 - 2 * start
            val size = 3 * count + 1
            val out = ByteArray(size)
            var base = 0
            var step = 0
            var emit: Boolean
            if (source == null) {
                base = size
                step = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    out[written++] = value.toByte()
                    if (written == size) {
                        // Each byte becomes one char in the range 0..255
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = source!![index].toInt()
                    emit = false
                    continue
                }
                value = base + step
                index++
                emit = true
            }
        }
    }
}
