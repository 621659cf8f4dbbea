/*
 * Builds the text form of a response by wrapping its header between a prefix and a suffix, both
 * produced by unscrambleChars rather than written as literals. unscrambleChars shifts each input
 * char code, replaces it with the result of a reflectively loaded helper, then can rotate and
 * reverse the array. The helper Methods are found through ReflectiveBridge.loadClass, with method
 * names produced by decodeName from encodedBytes. Each Method is kept in
 * ReflectiveBridge.methodCache under a fixed integer key, so only the first lookup pays for the
 * reflection.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.RoundState
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * Holds one ResponseHeader; equals, hashCode and copy come from the data class, and only toString
 * is overridden.
 */
data class CreatePassErrorResponse(
    val responseHeader: ResponseHeader
) {
    override fun toString(): String {
        val header = responseHeader
        val builder = StringBuilder(56)
        // A one-slot array serves as an out-parameter, because unscrambleChars returns nothing and
        // writes its String into slot 0.
        val prefix = arrayOfNulls<Any>(1)
        unscrambleChars(
            "", false, 141 + KeyEvent.getDeadChar(0, 0), 39 - KeyEvent.normalizeMetaState(0),
            20 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), prefix
        )
        // The result so far is the prefix text followed by the header's own toString.
        val withHeader = builder.append((prefix[0] as String).intern()).append(header)
        val suffixShift = 81 - TextUtils.lastIndexOf("", '0', 0)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val complexValue = TypedValue.complexToFloat(0)
        val suffix = arrayOfNulls<Any>(1)
        // The length argument is the sign of the scroll friction (-1, 0 or 1), the rotation is 1
        // minus the sign of complexToFloat(0), and reversal is requested.
        unscrambleChars(
            "", true, suffixShift,
            if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1,
            1 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1), suffix
        )
        return withHeader.append((suffix[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Passed as the second int to the per-char helper with every character.
         */
        private var methodKey = -1058166195
        private var decodeKey = 246
        /**
         * Source bytes for decodeName, which also has a path for when this is null.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()

        private fun unscrambleChars(obfuscatedStr: String?, shouldReverse: Boolean, shiftAmt: Int, length: Int, shamt: Int, objOut: Array<Any?>) {
            val chars = obfuscatedStr?.toCharArray()
            val chRef = RoundState()
            var unscrambledChars =
                CharArray(length)
            chRef.left = 0
            while (chRef.left < length) {
                chRef.right = chars!![chRef.left].code
                // Each char is first shifted by shiftAmt, e.g. code 65 with shiftAmt 5 gives 70,
                // before the helper replaces it.
                unscrambledChars[chRef.left] = (shiftAmt + chRef.right).toChar()
                val index = chRef.left
                val current = unscrambledChars[index]
                val _mKey = methodKey
                val mixed = try {
                    val _mgetKeyArr = arrayOf<Any?>(current.code, _mKey)
                    val cachedKeyRef = ReflectiveBridge.methodCache.get(1448468136)
                    val _mgetKeyRef = if (cachedKeyRef != null) {
                        cachedKeyRef
                    } else {
                        // Only runs on a cache miss: the owner class comes from three computed
                        // numbers, and the method, taking two ints, is cached so later chars skip
                        // this lookup.
                        val classId = 27 + Color.alpha(0)
                        val classTag = (29743 + ExpandableListView.getPackedPositionType(0L)).toChar()
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectiveBridge.loadClass(
                            classId, classTag,
                            997 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                        ) as Class<*>
                        val method = owner.getMethod(decodeName(0, 0, 0), Int::class.java, Int::class.java)
                        ReflectiveBridge.methodCache.put(1448468136, method)
                        method
                    }
                    (_mgetKeyRef as Method).invoke(null, *_mgetKeyArr) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps the helper's own exception, so its cause is rethrown to
                    // let callers see the original error.
                    throw e.cause ?: e
                }
                unscrambledChars[index] = mixed
                // The reflective helper advances chRef.left
                try {
                    // chRef is passed as both arguments, so the helper works on the same
                    // RoundState object the loop reads.
                    val decArr = arrayOf<Any?>(chRef, chRef)
                    val cachedDecRef = ReflectiveBridge.methodCache.get(1200782592)
                    val _mDecRef = if (cachedDecRef != null) {
                        cachedDecRef
                    } else {
                        val classId = 19 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                        val classTag = (8476 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectiveBridge.loadClass(
                            classId, classTag,
                            1024 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)
                        ) as Class<*>
                        val method = owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(1200782592, method)
                        method
                    }
                    (_mDecRef as Method).invoke(null, *decArr)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left rotation by shamt: the first shamt chars move to the end, so "abcde" with shamt
            // 2 becomes "cdeab"; shamt above length makes arraycopy throw.
            if (shamt > 0) {
                chRef.temp = shamt
                val newStr = CharArray(length)
                System.arraycopy(unscrambledChars, 0, newStr, 0, length)
                System.arraycopy(newStr, 0, unscrambledChars, length - chRef.temp, chRef.temp)
                System.arraycopy(newStr, chRef.temp, unscrambledChars, 0, length - chRef.temp)
            }
            // Fills a new array back to front, so index i takes the char at length - i - 1.
            if (shouldReverse) {
                val reversedArray = CharArray(length)
                chRef.left = 0
                while (chRef.left < length) {
                    reversedArray[chRef.left] = unscrambledChars[length - chRef.left - 1]
                    // The reflective helper advances chRef.left
                    try {
                        val _mInvArr = arrayOf<Any?>(chRef, chRef)
                        // Shares cache key 1200782592 with the first loop, so whichever loop loads
                        // the method first fills the slot for the other.
                        val cachedInvRef = ReflectiveBridge.methodCache.get(1200782592)
                        val _mInvRef = if (cachedInvRef != null) {
                            cachedInvRef
                        } else {
                            val classId = 19 + (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val classTag = (8476 + TextUtils.indexOf("", "", 0)).toChar()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val owner = ReflectiveBridge.loadClass(
                                classId, classTag,
                                1023 + (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
                            ) as Class<*>
                            val method = owner.getMethod(decodeName(1, 0, 0), Any::class.java, Any::class.java)
                            ReflectiveBridge.methodCache.put(1200782592, method)
                            method
                        }
                        (_mInvRef as Method).invoke(null, *_mInvArr)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                unscrambledChars = reversedArray
            }
            // Runs for every call, so objOut[0] always holds a String when the method returns
            // normally.
            objOut[0] = String(unscrambledChars)
        }

        /**
         * Builds size = 2 * lengthIdx + 1 bytes: the first is 108 - startIdx, and each later byte
         * is the previous one minus the next source byte. For (0, 0, 0) with a non-null source it
         * writes the single byte 108 and returns.
         */
        private fun decodeName(startIdx: Short, lengthIdx: Int, lenDelta: Byte): String {
            var value = 108 - startIdx
            val size = 2 * lengthIdx + 1
            val source = encodedBytes
            var sourceIdx = 3 - 2 * lenDelta
            var written = 0
            val byteArr = ByteArray(size)
            var base = 0
            var delta = 0
            var emit: Boolean
            // Without a source the first byte is value minus size, e.g. 108 - 1 = 107 for a
            // one-byte name, and no source byte is read.
            if (source == null) {
                base = value
                delta = size
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    sourceIdx++
                    byteArr[written] = value.toByte()
                    if (++written == size) {
                        // The high-byte String constructor with 0 maps each byte to a char in the
                        // range 0 to 255.
                        return java.lang.String(byteArr, 0).toString()
                    }
                    base = value
                    delta = source!![sourceIdx].toInt()
                    emit = false
                    continue
                }
                value = base - delta
                emit = true
            }
        }
    }
}
