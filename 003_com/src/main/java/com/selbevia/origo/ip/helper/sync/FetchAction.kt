/*
 * Saves the items for entityId through outer.api.saveEntity, passing a string that decodeString
 * builds at runtime. decodeString maps each input code through the decodeBuffer table and
 * subtracts a shift that a reflected method derives from key, reading the input from last to
 * first. The companion state (table, key, branch flags) is shared by every instance. Reflected
 * methods are cached in ReflectCache.methodCache under fixed ids, so each is looked up once.
 */
package com.selbevia.origo.ip.helper.sync

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.network.config.SiteConfig2
import com.protect.runtime.DecodeCursor
import com.protect.runtime.reflect.ReflectCache
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope

internal class FetchAction(
    private val outer: SdsListCache,
    private val entityId: Long,
    private val items: List<SiteConfig2.ReaderInfo>,
) {
    /**
     * The decoded string is interned before it is passed to saveEntity with entityId and items.
     */
    suspend fun startSuspend(scope: CoroutineScope) {
        val os = arrayOfNulls<Any>(1)
        // For any jump-tap timeout below 65536 the shift gives 0, so the offset is 127. With
        // flagged set, only the bytes argument is read.
        decodeString(null, 127 + (ViewConfiguration.getJumpTapTimeout() shr 16), null, "", os)
        val s = (os[0] as String).intern()

        outer.api.saveEntity(entityId, items, s)
    }

    companion object {
        private var encodedBytes: ByteArray? = byteArrayOf()
        private var encodedStart: Int = 52
        private var decodeBuffer: CharArray? = charArrayOf()
        /**
         * Passed to the reflected method in decodeString to produce the per-call shift.
         */
        private var key: Int = 1875702509
        /**
         * Checked only when flagged is false: false selects the codes input and true selects the
         * chars input.
         */
        private var reversed: Boolean = true
        /**
         * Starts true, so decodeString takes the byte branch unless this is changed.
         */
        private var flagged: Boolean = true

        // Rebuilds a reflected method name from encodedBytes.
        private fun decodeMethodName(first: Int, second: Int, third: Int): String {
            val source = encodedBytes
            var value = third
            var position = 3 * second + 4
            // first = 0 gives a length of 1. For example, (0, 0, 1) writes the single byte 67 (1 +
            // 66) and returns.
            val length = 1 - 4 * first
            value += 66
            val result = ByteArray(length)
            var written = 0
            var base = 0
            var step = 0
            var emit: Boolean
            // With no source, the first emitted byte becomes value minus length. For (0, 0, 1)
            // that is 67 − 1 = 66.
            if (source == null) {
                base = value
                step = length
                emit = false
            } else {
                emit = true
            }
            // The loop alternates two steps: emit the current value, then read the byte at
            // position as the step and advance position. The next value is the previous one minus
            // that step.
            while (true) {
                if (emit) {
                    result[written++] = value.toByte()
                    if (written == length) {
                        return String(result, Charsets.ISO_8859_1)
                    }
                    base = value
                    step = source!![position].toInt()
                    emit = false
                    continue
                }
                position++
                value = base - step
                emit = true
            }
        }
    }

    // Decodes an obfuscated string into out[0] using the lookup table and a key obtained by reflection.
    private fun decodeString(
        codes: IntArray?,
        offset: Int,
        chars: String?,
        bytes: String?,
        out: Array<Any?>,
    ) {
        val byteInput = bytes?.toByteArray(Charsets.ISO_8859_1)
        val charInput = chars?.toCharArray()
        val cursor = DecodeCursor()

        // Each table entry is replaced by the char that the cached reflected method returns for
        // its code. This happens on every call, and the result is used only locally.
        var table = decodeBuffer
        if (table != null) {
            val decoded = CharArray(table.size)
            for (index in table.indices) {
                val value: Char
                try {
                    val method = ReflectCache.methodCache.get(-1824687445) ?: run {
                        val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                        val loaded = (ReflectCache.loadClass(
                            99 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                            17 + Color.blue(0),
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                        ReflectCache.methodCache.put(-1824687445, loaded)
                        loaded
                    }
                    value = (method as Method).invoke(null, table[index].code) as Char
                } catch (e: Throwable) {
                    // This unwraps the reflection wrapper, so the invoked method's own exception
                    // reaches the caller.
                    throw e.cause ?: e
                }
                decoded[index] = value
            }
            table = decoded
        }

        val shift: Int
        try {
            val method = ReflectCache.methodCache.get(-2049536861) ?: run {
                val type = ReflectCache.loadClass(
                    326 - TextUtils.getOffsetAfter("", 0),
                    ExpandableListView.getPackedPositionGroup(0L).toChar(),
                    27 - (ViewConfiguration.getLongPressTimeout() shr 16),
                ) as Class<*>
                val loaded = type.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                ReflectCache.methodCache.put(-2049536861, loaded)
                loaded
            }
            shift = (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        if (flagged) {
            val source = byteInput!!
            cursor.count = source.size
            val result = CharArray(cursor.count)
            cursor.index = 0
            while (cursor.index < cursor.count) {
                // The input is read back to front, so the output is reversed. The byte is signed
                // (−128..127) and offset is added to it to index the table.
                result[cursor.index] = table!![source[cursor.count - 1 - cursor.index] + offset] - shift
                try {
                    val method = ReflectCache.methodCache.get(271104147) ?: run {
                        val type = ReflectCache.loadClass(
                            1126 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                            18 - TextUtils.lastIndexOf("", '0', 0, 0),
                        ) as Class<*>
                        val loaded = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectCache.methodCache.put(271104147, loaded)
                        loaded
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(result)
            return
        }

        if (!reversed) {
            val source = codes!!
            cursor.count = source.size
            val result = CharArray(cursor.count)
            cursor.index = 0
            while (cursor.index < cursor.count) {
                // Unlike the other branches, this one subtracts offset from an int code and
                // advances the index itself.
                result[cursor.index] = table!![source[cursor.count - 1 - cursor.index] - offset] - shift
                cursor.index++
            }
            out[0] = String(result)
            return
        }

        val source = charInput!!
        cursor.count = source.size
        val result = CharArray(cursor.count)
        cursor.index = 0
        while (cursor.index < cursor.count) {
            // Uses each char's code minus offset as the table index. The reflected call below is
            // again what advances cursor.index.
            result[cursor.index] = table!![source[cursor.count - 1 - cursor.index].code - offset] - shift
            try {
                val method = ReflectCache.methodCache.get(271104147) ?: run {
                    val length = PointF.length(0.0f, 0.0f)
                    val type = ReflectCache.loadClass(
                        1126 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                        View.resolveSizeAndState(0, 0, 0).toChar(),
                        20 + KeyEvent.getModifierMetaStateMask().toByte(),
                    ) as Class<*>
                    val loaded = type.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectCache.methodCache.put(271104147, loaded)
                    loaded
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(result)
    }
}
