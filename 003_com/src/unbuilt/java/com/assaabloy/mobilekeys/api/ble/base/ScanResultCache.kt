package com.assaabloy.mobilekeys.api.ble.base

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.obfuscation.runtime.DecodeState
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

internal class ScanResultCache {

    // Orders devices by descending scan RSSI.
    class RssiComparator<T> : Comparator<T> {
        override fun compare(lhs: T, rhs: T): Int =
            compareValues((rhs as BaseDevice).scanRssiHolder.rssi, (lhs as BaseDevice).scanRssiHolder.rssi)
    }

    private class ReceiverLongFunction(receiver: Any?) : FunctionReferenceImpl(
        1,
        receiver,
        ScanResultCache::class.java,
        decodeName(127 + PointF.length(0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 }),
        decodeName(127 + KeyEvent.normalizeMetaState(0)),
        0
    ), Function1<Any?, Unit> {

        private fun applyToReceiver(value: Long) {
            val before = callCounter + 53
            callMarker = before % 128
            (receiver as ScanResultCache).removeExpired(value)
            val after = callMarker + 17
            callCounter = after % 128
        }

        override fun invoke(p1: Any?): Unit {
            val step = callCounter + 17
            callMarker = step % 128
            val unit: Unit
            when (if (step % 2 == 0) 0 else 1) {
                1 -> {
                    applyToReceiver((p1 as Number).toLong())
                    unit = Unit
                }
                else -> {
                    applyToReceiver((p1 as Number).toLong())
                    unit = Unit
                    (null as Any?)!!.hashCode()
                }
            }
            val after = callMarker + 1
            callCounter = after % 128
            return unit
        }

        companion object {
            private var tableBytes: ByteArray? = byteArrayOf()
            private var tableSeed: Int = 197
            private var decodeMarker: Int = 0
            private var decodeCounter: Int = 1
            private var callCounter: Int = 0
            private var callMarker: Int = 1
            private var keyChars: CharArray? = charArrayOf()
            private var seedValue: Int = 76837849
            private var preferChars: Boolean = true
            private var preferBytes: Boolean = true

            fun decodeName(offset: Int): String {
                val out = arrayOfNulls<Any>(1)
                decode(null, offset, null, "", out)
                return (out[0] as String).intern()
            }

            private fun decode(codes: IntArray?, offset: Int, charText: String?, byteText: String?, out: Array<Any?>) {
                var bytes: ByteArray? = null
                if (byteText != null) {
                    val step = decodeCounter + 53
                    decodeMarker = step % 128
                    bytes = (byteText as java.lang.String).getBytes("")
                }
                val chars = charText?.toCharArray()
                val state = DecodeState()
                var table = keyChars
                if (table != null) {
                    val mapped = CharArray(table.size)
                    for (pos in table.indices) {
                        val source = table[pos]
                        val charValue: Char
                        try {
                            val args = arrayOf<Any?>(source.code)
                            val cached = LookupTables.methodCache.get(1285825441)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val classIndex = 1518 - KeyEvent.normalizeMetaState(0)
                                val classKey = (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                val packed = ExpandableListView.getPackedPositionForGroup(0)
                                val owner = LookupTables.resolveClass(classIndex, classKey,
                                    19 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)) as Class<*>
                                val nameSeed: Byte = 3
                                val nameOffset = (nameSeed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(nameSeed, nameOffset.toInt(), nameOffset.toInt(), name)
                                val resolved = owner.getMethod(name[0] as String, Integer.TYPE)
                                LookupTables.methodCache.put(1285825441, resolved)
                                method = resolved
                            }
                            charValue = (method as Method).invoke(null, *args) as Char
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                        mapped[pos] = charValue
                    }
                    table = mapped
                }
                val keyTable = table
                val intValue: Int
                try {
                    val args = arrayOf<Any?>(seedValue)
                    val cached = LookupTables.methodCache.get(363323509)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = LookupTables.resolveClass(1971 - View.MeasureSpec.getMode(0),
                            (22888 + (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar(),
                            19 - Color.alpha(0)) as Class<*>
                        val nameSeed: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildName(nameSeed, nameSeed.toInt(), nameSeed.toInt(), name)
                        val resolved = owner.getMethod(name[0] as String, Integer.TYPE)
                        LookupTables.methodCache.put(363323509, resolved)
                        method = resolved
                    }
                    intValue = (method as Method).invoke(null, *args) as Int
                } catch (failure: Throwable) {
                    throw failure.cause ?: failure
                }
                val key = intValue
                if (preferBytes) {
                    val source = bytes!!
                    state.length = source.size
                    val result = CharArray(state.length)
                    state.index = 0
                    while (state.index < state.length) {
                        result[state.index] = keyTable!![source[state.length - 1 - state.index] + offset] - key
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = state
                            args[0] = state
                            val cached = LookupTables.methodCache.get(1608018732)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val owner = LookupTables.resolveClass(1775 + TextUtils.lastIndexOf("", '0', 0, 0),
                                    (29455 + ImageFormat.getBitsPerPixel(0)).toChar(),
                                    20 + TextUtils.indexOf("", "", 0)) as Class<*>
                                val nameSeed: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                buildName(7.toByte(), nameSeed.toInt(), nameSeed.toInt(), name)
                                val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                LookupTables.methodCache.put(1608018732, resolved)
                                method = resolved
                            }
                            (method as Method).invoke(null, *args)
                        } catch (failure: Throwable) {
                            throw failure.cause ?: failure
                        }
                    }
                    out[0] = String(result)
                    return
                }
                when (if (preferChars) 7 else 97) {
                    97 -> {
                        val source = codes!!
                        state.length = source.size
                        val result = CharArray(state.length)
                        state.index = 0
                        while (state.index < state.length) {
                            result[state.index] = keyTable!![source[state.length - 1 - state.index] - offset] - key
                            state.index++
                        }
                        val text = String(result)
                        val step = decodeMarker + 103
                        decodeCounter = step % 128
                        if (step % 2 == 0) {
                            (null as Any?)!!.hashCode()
                            out[0] = text
                            return
                        }
                        out[0] = text
                        return
                    }
                    else -> {
                        val source = chars!!
                        state.length = source.size
                        val result = CharArray(state.length)
                        state.index = 0
                        while (true) {
                            if (state.index >= state.length) {
                                out[0] = String(result)
                                return
                            }
                            val step = decodeCounter + 57
                            decodeMarker = step % 128
                            result[state.index] = keyTable!![source[state.length - 1 - state.index].code - offset] - key
                            try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = state
                                args[0] = state
                                val cached = LookupTables.methodCache.get(1608018732)
                                val method: Any
                                if (cached != null) {
                                    method = cached
                                } else {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val length = PointF.length(0.0f, 0.0f)
                                    val owner = LookupTables.resolveClass(
                                        1775 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                                        (29454 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar(),
                                        20 - View.getDefaultSize(0, 0)) as Class<*>
                                    val nameSeed: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    buildName(7.toByte(), nameSeed.toInt(), nameSeed.toInt(), name)
                                    val resolved = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                    LookupTables.methodCache.put(1608018732, resolved)
                                    method = resolved
                                }
                                (method as Method).invoke(null, *args)
                            } catch (failure: Throwable) {
                                throw failure.cause ?: failure
                            }
                        }
                    }
                }
            }

            // Builds a reflective member name from the byte table.
            private fun buildName(seed: Byte, offsetStep: Int, lengthStep: Int, out: Array<Any?>) {
                var value = seed.toInt()
                var pos = 4 - 4 * offsetStep
                value += 113
                var length = 4 * lengthStep
                length++
                val source = tableBytes
                var written = 0
                val result = ByteArray(length)
                var previous = 0
                var delta = 0
                var emit: Boolean
                if (source == null) {
                    previous = pos
                    delta = length
                    emit = false
                } else {
                    emit = true
                }
                while (true) {
                    if (emit) {
                        result[written++] = value.toByte()
                        if (written == length) {
                            out[0] = java.lang.String(result, 0).toString()
                            return
                        }
                        previous = value
                        delta = source!![pos].toInt()
                        emit = false
                        continue
                    }
                    pos++
                    value = previous + delta
                    emit = true
                }
            }
        }
    }

}
