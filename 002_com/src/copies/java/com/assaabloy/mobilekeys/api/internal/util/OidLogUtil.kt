/*
 * Turns SeosObject values into log text: an Oid is rendered by OidLogUtil.oidToString, and any
 * other object is written as a warning through the OidLogUtil logger and gives null. The warning
 * is a prefix built by decode, followed by ReflectiveUtils.describe output for the object. decode
 * shifts each char by a base, replaces it through a reflectively found static method keyed by
 * cipherKey, and can then rotate and reverse the array. Found Method objects are stored in
 * ReflectionCache.methodCache under fixed int keys, so later calls skip the lookup.
 */
package com.assaabloy.mobilekeys.api.internal.util

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.assaabloy.mobilekeys.common.reflect.ReflectiveUtils
import com.assaabloy.seos.access.domain.Oid
import com.assaabloy.seos.access.domain.SeosObject
import com.codec.state.BlockState
import java.lang.reflect.Method

/**
 * Can be passed anywhere a (SeosObject) -> String? function is expected.
 */
internal object SeosObjectDescriber : Function1<SeosObject, String?> {
    /**
     * Second argument of the per-char reflected call in decode; it stays zero until initKey runs.
     */
    private var cipherKey = 0

    init {
        initKey()
    }

    /**
     * Runs from init, so the key is set before any invoke; calling it again writes the same value.
     */
    fun initKey() {
        cipherKey = -1860099788
    }

    /**
     * Only Oid input gets a string back; for other objects the description goes to the warning log
     * only.
     */
    override fun invoke(seosObject: SeosObject): String? {
        if (seosObject is Oid) {
            return OidLogUtil.oidToString(seosObject)
        }
        val logger: Log4KeysLogger = OidLogUtil.logger()
        val builder = StringBuilder()
        // One-slot out parameter; decode writes element 0 as its last step.
        val message = arrayOfNulls<Any>(1)
        decode(
            22 - TextUtils.lastIndexOf("", '0', 0),
            false,
            27 - ExpandableListView.getPackedPositionType(0L),
            "",
            252 + (ViewConfiguration.getWindowTouchSlop() shr 8),
            message
        )
        // The cast needs decode to have returned normally, because only then is message[0] a
        // String.
        logger.warn(builder.append((message[0] as String).intern()).append(ReflectiveUtils.describe(seosObject)).toString())
        return null
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private fun decode(rotation: Int, reverse: Boolean, length: Int, encoded: String?, base: Int, out: Array<Any?>) {
        // When length is positive, encoded must be non-null and have at least length chars, or the
        // loop throws.
        val input = encoded?.toCharArray()
        val state = BlockState()
        var chars = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = input!![state.index]
            // Each char is first shifted up by base, then replaced by the reflected call's result
            // below.
            chars[state.index] = (base + state.current.code).toChar()
            val position = state.index
            val original = chars[position]
            val transformed: Char
            try {
                // On a cache miss, the class is resolved and a two-int method is looked up, then
                // cached under the same key.
                val cached = ReflectionCache.methodCache[-1321112134]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val first = TextUtils.indexOf("", "", 0, 0).toChar()
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val found = (ReflectionCache.resolveClass(
                        first,
                        991 - java.lang.Long.signum(elapsedCpuTime),
                        16 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1321112134] = found
                    method = found
                }
                // Static call with a null receiver; the boxed result must be a Char or the cast
                // throws.
                transformed = (method as Method).invoke(null, original.code, cipherKey) as Char
            } catch (e: Throwable) {
                // Unwraps an InvocationTargetException so callers see the underlying exception; a
                // throwable with no cause is rethrown as is.
                throw e.cause ?: e
            }
            chars[position] = transformed
            try {
                // The loop body never changes state.index itself; only this call, given state
                // twice, is in a position to advance it.
                val cached = ReflectionCache.methodCache[-1591734987]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val found = (ReflectionCache.resolveClass(
                        (1202 + Color.red(0)).toChar(),
                        292 + (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        47 + TextUtils.indexOf("", "", 0)
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[-1591734987] = found
                    method = found
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Rotates left by rotation, which must not exceed length or arraycopy throws; for example
        // "abcde" with rotation 2 becomes "cdeab".
        if (rotation > 0) {
            state.offset = rotation
            val copy = CharArray(length)
            System.arraycopy(chars, 0, copy, 0, length)
            // Copies the first offset chars to the end.
            System.arraycopy(copy, 0, chars, length - state.offset, state.offset)
            // Shifts the remaining chars to the front.
            System.arraycopy(copy, state.offset, chars, 0, length - state.offset)
        }
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                // Fills index i from the mirror position, so "abc" becomes "cba".
                reversed[state.index] = chars[length - state.index - 1]
                try {
                    val cached = ReflectionCache.methodCache[-1591734987]
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val found = (ReflectionCache.resolveClass(
                            (1202 + View.combineMeasuredStates(0, 0)).toChar(),
                            292 + KeyEvent.getDeadChar(0, 0),
                            47 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-1591734987] = found
                        method = found
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            chars = reversed
        }
        // The result is the shifted, replaced, rotated and possibly reversed array.
        out[0] = String(chars)
    }
}
