/*
 * Provides static device-integrity checks for emulator, root, debugger and hook detection. Each
 * check resolves a static method by reflection through ReflectionHelper, stores it in the shared
 * method cache via invokeCached, and calls it with a context and small integer arguments. The
 * three boolean checks report detection whenever the result is not 1. A caught linkage error
 * leaves the result at -1, so it also counts as detected. Root detection instead hands a listener
 * to the resolved method and reports through RootDetectionCallback. Log messages come from three
 * string decoders that read the companion's tables through further cached reflective calls.
 */
package com.selbevia.origo.api.dynamicGuard

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.selvarel.stream.IndexHolder
import com.selvarel.stream.Range
import com.selvarel.stream.ReflectionHelper
import com.selvarel.stream.loader.callback.RootCallbackHost
import com.selbevia.origo.logger.OrigoLogger
import org.slf4j.Logger
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * This is a utility class for Dynamic Guard feature.
 */
abstract class DynamicGuards {
    /**
     * Declared for subclasses; none of the companion's static checks call it.
     */
    abstract fun invokeHookDetectionGuard()

    abstract fun invokeDebuggerDetectionGuard()

    companion object {
        // Per-byte deltas that keyHelperName adds, in order, to its starting value when a name is
        // longer than one byte.
        private val helperNameData: ByteArray = byteArrayOf()
        // Source words for decryptBlocks; each is passed through keyWord to form a round key, so
        // decryption needs at least 18 entries (indices 0 to 17 are read).
        private val keySchedule: IntArray = intArrayOf()

        // Character table for decryptIndexed; every entry is mapped through a cached reflective
        // call before use.
        private val alphabet: CharArray = charArrayOf()
        // Argument to the cached function whose result decryptIndexed subtracts from every output
        // char.
        private val alphabetSeed = 1585976201
        // Read only by decryptIndexed: when flagE is false, a false flagC selects the int-index
        // input; otherwise the char input is used.
        private var flagC = true
        // When true, decryptIndexed reads its byte input and ignores the other two inputs.
        private var flagE = true
        // Character table that decryptShuffled maps entry by entry and then slices by start and
        // count.
        private var staticString: CharArray = charArrayOf()
        private val nativeNameData: ByteArray = byteArrayOf()
        // Subtracted from or combined with small numbers to form the first argument of
        // nativeMethodName, e.g. 4 - 4 gives 0 for the root check.
        private val nativeNameSeed = 4
        private val cipherNameData: ByteArray = byteArrayOf()
        // cipherHelperName derives its first argument from this: 30 ushr 2 is 7, and 30 and 0x2b
        // is 10.
        private val cipherNameSeed = 30

        // The prefix length is 11, because View.resolveSize(0, 0) returns the requested size of 0
        // in unspecified mode; the class's simple name is appended after the decoded prefix.
        private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger(decryptBlocks(intArrayOf(), 11 + View.resolveSize(0, 0)).intern() + DynamicGuards::class.java.simpleName)

        @JvmStatic
        fun isAppRunningOnEmulator(context: Context): Boolean {
            // The salt is the int negation of the selector, since both products wrap identically.
            // dispatch ends in isUnsafeDetected either way, and its Boolean result is cast back
            // here.
            return dispatch(arrayOf<Any?>(context), -91264225 * 243326812, 91264225 * 243326812, System.currentTimeMillis().toInt()) as Boolean
        }

        @JvmStatic
        fun isAppRunningOnRootedDevice(context: Context, rootDetectionCallback: RootDetectionCallback) {
            // Logs a decoded start message before the native call is attempted.
            logger.debug(decryptShuffled("", true, intArrayOf()).intern())
            try {
                // The native side reports two values, and root is reported as detected exactly
                // when they differ.
                val listener = RootCallbackHost.ResultListener { first, second -> rootDetectionCallback.isRootDetected(first != second) }
                // The cache key identifies this lookup, so the class load and getMethod in the
                // lambda run only on the first call; later calls reuse the cached Method with
                // arguments context, 9999 and the listener.
                invokeCached(1415031560, arrayOf<Any?>(context, 9999, listener)) {
                    val classId = 18 - Process.getGidForName("")
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    // The char argument is 43310 minus the sign of the scroll friction, computed
                    // as -1, 0 or 1 by the nested if.
                    val target = ReflectionHelper.loadClass(classId, (43310 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar(), 275 + Color.green(0)) as Class<*>
                    // With nativeNameSeed at 4 this byte is 0. nativeMethodName(0, 0, 0) then
                    // yields a one-byte name whose byte is 97, without reading nativeNameData.
                    val nameByte = (nativeNameSeed - 4).toByte()
                    target.getMethod(nativeMethodName(nameByte.toInt(), nameByte.toShort(), nameByte.toShort()), Context::class.java, Int::class.javaPrimitiveType, RootCallbackHost.ResultListener::class.java)
                }
            } catch (e: UnsatisfiedLinkError) {
                // Only UnsatisfiedLinkError is caught here; other throwables from invokeCached
                // reach the caller. No callback is made in that case.
                logger.debug(decryptIndexed(null, 127 - (ViewConfiguration.getScrollDefaultDelay() shr 16), null, "").intern() + e.localizedMessage)
            }
        }

        @JvmStatic
        fun isAppRunningOnDebuggerDevice(): Boolean {
            // Starts as not detected; only the result check below can set it.
            var detected = false
            logger.debug(decryptIndexed(null, 127 + (ViewConfiguration.getLongPressTimeout() shr 16), null, "").intern())
            // Stays -1 if the native call throws, which the check below treats as detection.
            var result = -1
            try {
                // Calls a static method taking one int with the argument 1; the result is cast to
                // Int.
                result = invokeCached(-541957379, arrayOf<Any?>(1)) {
                    val classId = 18 + TextUtils.indexOf("", "", 0, 0)
                    val classKey = (41420 + TextUtils.indexOf("", '0', 0, 0)).toChar()
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and the third
                    // argument is 186.
                    val target = ReflectionHelper.loadClass(classId, classKey, 186 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)) as Class<*>
                    // first is 2 and second is 0, so the resolved name is one byte, 2 + 97 = 99.
                    val first = (nativeNameSeed - 2).toByte()
                    val second = (first - 2).toByte()
                    target.getMethod(nativeMethodName(first.toInt(), second.toShort(), second.toShort()), Int::class.javaPrimitiveType)
                } as Int
                val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                logger.debug(decryptIndexed(null, 127 - (if (fraction > 0f) 1 else if (fraction == 0f) 0 else -1), null, "").intern() + result)
            } catch (e: UnsatisfiedLinkError) {
                logger.debug(e.toString())
            } catch (e: NoClassDefFoundError) {
                logger.debug(e.toString())
            } catch (e: ExceptionInInitializerError) {
                logger.debug(e.toString())
            }
            // Any value other than 1, including the -1 left by a caught error, counts as a
            // debugger.
            if (result != 1) {
                detected = true
            }
            logger.debug(decryptShuffled(null, true, intArrayOf()).intern() + detected)
            return detected
        }

        @JvmStatic
        fun isApplicationHooked(context: Context): Boolean {
            var result = -1
            var hooked = false
            // TextUtils.lastIndexOf on an empty string finds nothing and returns -1, so the offset
            // is 127.
            logger.debug(decryptIndexed(null, 126 - TextUtils.lastIndexOf("", '0', 0), null, "").intern())
            try {
                // Resolves a static method taking (Context, int, int) and calls it with 1 and 1.
                // isUnsafeDetected builds the same one-byte name, 3 + 97 = 100, but a different
                // parameter list and cache key keep the two methods apart.
                result = invokeCached(-379128463, arrayOf<Any?>(context, 1, 1)) {
                    val target = ReflectionHelper.loadClass(18 - TextUtils.indexOf("", "", 0, 0), (55198 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(), 222 - (ViewConfiguration.getEdgeSlop() shr 16)) as Class<*>
                    val first = (nativeNameSeed - 1).toByte()
                    val second = (first - 3).toByte()
                    target.getMethod(nativeMethodName(first.toInt(), second.toShort(), second.toShort()), Context::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                } as Int
                logger.debug(decryptShuffled("", true, intArrayOf()).intern() + result)
            } catch (e: UnsatisfiedLinkError) {
                // Unlike the debugger and emulator checks, ExceptionInInitializerError is not
                // caught here and propagates to the caller.
                logger.debug(e.toString())
            } catch (e: NoClassDefFoundError) {
                logger.debug(e.toString())
            }
            // A result of 1 is the only value that leaves hooked false.
            if (result != 1) {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                logger.debug(decryptIndexed(null, 126 + (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1), null, "").intern() + result)
                hooked = true
            }
            return hooked
        }

        // Every selector combination leads to the emulator check
        fun dispatch(args: Array<Any?>, selector: Int, salt: Int, seed: Int): Any? {
            // The arithmetic value is computed but never compared, because the when has no branch
            // other than else.
            when (-661 * selector + -661 * salt + 1324 * (seed.inv() or (selector.inv() or salt.inv()).inv()) + -1324 * ((selector or seed).inv() or (salt or seed).inv()) + 662 * ((selector.inv() or salt).inv() or (salt.inv() or selector).inv())) {
                else -> return isUnsafeDetected(args)
            }
        }

        private fun isUnsafeDetected(args: Array<Any?>): Any {
            // args[0] must be a Context, otherwise the cast throws ClassCastException.
            val context = args[0] as Context
            var detected = false
            logger.debug(decryptIndexed(null, 127 - Drawable.resolveOpacity(0, 0), null, "").intern())
            var result = -1
            try {
                // Calls a static method taking (Context, int) with the argument 1 under its own
                // cache key.
                result = invokeCached(25344923, arrayOf<Any?>(context, 1)) {
                    val classId = 18 - MeasureSpec.makeMeasureSpec(0, 0)
                    val cpuTime = Process.getElapsedCpuTime()
                    // The char argument is 1 minus the sign of the elapsed CPU time, so it is 0, 1
                    // or 2.
                    val target = ReflectionHelper.loadClass(classId, (1 - cpuTime.sign).toChar(), 204 - (ViewConfiguration.getJumpTapTimeout() shr 16)) as Class<*>
                    val first = (nativeNameSeed - 1).toByte()
                    val second = (first - 3).toByte()
                    target.getMethod(nativeMethodName(first.toInt(), second.toShort(), second.toShort()), Context::class.java, Int::class.javaPrimitiveType)
                } as Int
                logger.debug(decryptShuffled("", true, intArrayOf()).intern() + result)
            } catch (e: UnsatisfiedLinkError) {
                logger.debug(e.toString())
            } catch (e: NoClassDefFoundError) {
                logger.debug(e.toString())
            } catch (e: ExceptionInInitializerError) {
                logger.debug(e.toString())
            }
            // As in the other checks, only a native result of exactly 1 reports the device as not
            // an emulator.
            if (result != 1) {
                detected = true
            }
            logger.debug(decryptIndexed(null, 127 - MeasureSpec.getSize(0), null, "").intern() + detected)
            return detected
        }

        // Resolves a method once through the shared cache and calls it statically, rethrowing the underlying cause
        private fun invokeCached(cacheKey: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                // Lookups are keyed only by the int, so two call sites must never share a key with
                // different methods.
                val cached = ReflectionHelper.methodCache[cacheKey]
                val method = if (cached != null) {
                    cached
                } else {
                    val resolved = lookup()
                    ReflectionHelper.methodCache[cacheKey] = resolved
                    resolved
                }
                // The receiver is null, so every resolved method must be static and accept exactly
                // the supplied arguments.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Reflection wraps errors from the called method in InvocationTargetException.
                // Unwrapping to the cause lets callers catch UnsatisfiedLinkError and the other
                // linkage errors directly; a throwable without a cause is rethrown as is.
                throw e.cause ?: e
            }
        }

        // Same as new String(bytes, 0): every byte becomes the low half of a char
        private fun asciiString(bytes: ByteArray): String = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xFF).toChar() })

        // Decodes a string stored as 64-bit blocks of a 16-round Feistel cipher
        private fun decryptBlocks(data: IntArray, length: Int): String {
            val state = BlowfishUtil()
            val block = CharArray(4)
            // Every two input ints produce four output chars, so the buffer holds data.size * 2
            // chars. data.size is expected to be even, since each block reads data[index + 1].
            val output = CharArray(data.size * 2)
            val mappedKey = IntArray(keySchedule.size) { keyWord(keySchedule[it]) }
            val roundKeys = IntArray(mappedKey.size)
            val sourceKey = IntArray(keySchedule.size) { keyWord(keySchedule[it]) }
            // The round keys are a copy of the mapped key words; mixKey later changes roundKeys in
            // place.
            System.arraycopy(sourceKey, 0, roundKeys, 0, roundKeys.size)
            state.index = 0
            // state.index is not advanced inside this loop body. It changes only through the
            // cached call at the end of each block, and the writes at index * 2 to index * 2 + 3
            // assume it moves by two ints per block.
            while (state.index < data.size) {
                // Each 32-bit word is split into its high and low 16-bit halves, then rejoined
                // into the left and right halves of the 64-bit block.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // Key mixing runs once before and once after each block, so the keys differ from
                // block to block.
                BlowfishUtil.mixKey(roundKeys)
                // Sixteen rounds: the left half is XORed with the round key and fed to
                // roundFunction. A cached static helper combines that output with the state to
                // form the new right half, while the old right half becomes the new left.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val feistelOutput = BlowfishUtil.roundFunction(state.left)
                    val mixed = invokeCached(-1302511430, arrayOf<Any?>(state, feistelOutput, state, state)) {
                        val target = ReflectionHelper.loadClass(20 + MeasureSpec.makeMeasureSpec(0, 0), (14110 - TextUtils.getOffsetAfter("", 0)).toChar(), 936 - MeasureSpec.makeMeasureSpec(0, 0)) as Class<*>
                        target.getMethod(keyHelperName(0, 0, 0x34), Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    } as Int
                    state.left = state.right
                    state.right = mixed
                }
                // Undoing the last round's swap and XORing with keys 16 and 17 completes the
                // block.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlowfishUtil.mixKey(roundKeys)
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                invokeCached(-1353484797, arrayOf<Any?>(state, state)) {
                    val target = ReflectionHelper.loadClass(19 - (ViewConfiguration.getLongPressTimeout() shr 16), (22798 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(), 665 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                    target.getMethod(keyHelperName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // length trims the padding of the last block. It must not exceed data.size * 2; e.g.
            // the logger prefix uses 11 of the output chars.
            return String(output, 0, length)
        }

        // Maps one key word through a cached static int-to-int method; decryptBlocks calls it for
        // every keySchedule entry, twice per word.
        private fun keyWord(word: Int): Int = invokeCached(-541361559, arrayOf<Any?>(word)) {
            val target = ReflectionHelper.loadClass(18 + (ViewConfiguration.getTapTimeout() shr 16), (41420 + TextUtils.lastIndexOf("", '0')).toChar(), 186 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)) as Class<*>
            target.getMethod(keyHelperName(0, 0, 0x33), Int::class.javaPrimitiveType)
        } as Int

        // Builds a name of 2 * second + 1 bytes. The first byte is third + 68, and each later byte
        // adds the next helperNameData delta, starting at index 4 - 2 * first. Every call here
        // passes second = 0, so the names are single bytes: 0x34 gives 120, 0x33 gives 119, 0
        // gives 68.
        private fun keyHelperName(first: Byte, second: Byte, third: Byte): String {
            var value = third + 68
            var dataIndex = 4 - 2 * first
            val last = 2 * second
            val name = ByteArray(last + 1)
            var position = 0
            while (true) {
                name[position] = value.toByte()
                if (position == last) {
                    return asciiString(name)
                }
                position++
                value += helperNameData[dataIndex]
                dataIndex++
            }
        }

        // Builds a name of 1 - 3 * second bytes starting at first + 97. Later bytes add
        // nativeNameData deltas from index 4 - 3 * third. All callers pass 0 for second, so only
        // the starting byte is used.
        private fun nativeMethodName(first: Int, second: Short, third: Short): String {
            var value = first + 97
            var dataIndex = 4 - 3 * third
            val name = ByteArray(1 - 3 * second)
            val last = name.size - 1
            var position = 0
            while (true) {
                name[position] = value.toByte()
                if (position == last) {
                    return asciiString(name)
                }
                position++
                value += nativeNameData[dataIndex]
                dataIndex++
            }
        }

        // Builds a name of 1 - 2 * third bytes starting at 122 - first. The data index is advanced
        // before each read, so the first delta comes from second + 5. With third = 0 in every call
        // the names are single bytes, e.g. first 7 gives 115 and first 56 gives 66.
        private fun cipherHelperName(first: Short, second: Int, third: Byte): String {
            var dataIndex = second + 4
            var value = 122 - first
            val name = ByteArray(1 - 2 * third)
            val last = name.size - 1
            var position = 0
            while (true) {
                name[position] = value.toByte()
                if (position == last) {
                    return asciiString(name)
                }
                dataIndex++
                position++
                value -= cipherNameData[dataIndex]
            }
        }

        // Decodes a string by reading a shifted character table at the given positions in reverse order
        private fun decryptIndexed(chars: String?, offset: Int, indices: IntArray?, bytes: String?): String {
            val byteData = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            // Only one of the three inputs is read, chosen by flagE and flagC. The callers here
            // pass an empty string for bytes and null for the others, which suits the flagE path.
            val charData = chars?.toCharArray()
            val holder = IndexHolder()
            // Maps every alphabet char through a cached static int-to-char method before any
            // lookup; the cost grows with the table size on each decode.
            val table = CharArray(alphabet.size) { index ->
                invokeCached(-682636429, arrayOf<Any?>(alphabet[index].code)) {
                    val target = ReflectionHelper.loadClass(20 + TextUtils.lastIndexOf("", '0'), (35112 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar(), 1394 - (ViewConfiguration.getTapTimeout() shr 16)) as Class<*>
                    target.getMethod("", Int::class.javaPrimitiveType)
                } as Char
            }
            // The shift is computed once per call and subtracted from every output char.
            val shift = invokeCached(-1269009082, arrayOf<Any?>(alphabetSeed)) {
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val target = ReflectionHelper.loadClass(20 + Color.green(0), (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar(), 1101 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                target.getMethod(cipherHelperName((cipherNameSeed ushr 2).toByte().toShort(), -1, 0), Int::class.javaPrimitiveType)
            } as Int
            if (flagE) {
                val source = byteData!!
                holder.length = source.size
                val output = CharArray(holder.length)
                holder.index = 0
                while (holder.index < holder.length) {
                    // The input is read back to front: with length 3, output 0 comes from
                    // source[2]. The signed byte value plus offset selects a table entry, so an
                    // offset of 127 moves -127 to entry 0.
                    output[holder.index] = (table[source[holder.length - 1 - holder.index] + offset].code - shift).toChar()
                    // Advancing goes through a cached reflective helper that receives the holder,
                    // instead of a plain increment as in the index path.
                    advanceHolder(holder)
                }
                return String(output)
            }
            if (!flagC) {
                val source = indices!!
                holder.length = source.size
                val output = CharArray(holder.length)
                holder.index = 0
                while (holder.index < holder.length) {
                    // The int-index path subtracts the offset instead of adding it, then applies
                    // the same shift.
                    output[holder.index] = (table[source[holder.length - 1 - holder.index] - offset].code - shift).toChar()
                    holder.index++
                }
                return String(output)
            }
            val source = charData!!
            holder.length = source.size
            val output = CharArray(holder.length)
            holder.index = 0
            while (holder.index < holder.length) {
                output[holder.index] = (table[source[holder.length - 1 - holder.index].code - offset].code - shift).toChar()
                advanceHolder(holder)
            }
            return String(output)
        }

        private fun advanceHolder(holder: IndexHolder) {
            // Delegates the index step to a static method that receives the holder twice;
            // decryptIndexed's loops depend on it to move holder.index forward.
            invokeCached(1793570052, arrayOf<Any?>(holder, holder)) {
                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                val target = ReflectionHelper.loadClass(19 + packedPosition.sign, (2982 + TextUtils.getOffsetBefore("", 0)).toChar(), 1221 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)) as Class<*>
                target.getMethod(cipherHelperName((cipherNameSeed and 0x2b).toByte().toShort(), -1, 0), Any::class.java, Any::class.java)
            }
        }

        // Decodes a slice of the character table; params hold start, count, shift and rotation
        private fun decryptShuffled(bytes: String?, reverse: Boolean, params: IntArray): String {
            val byteData = if (bytes != null) (bytes as java.lang.String).getBytes("") else null
            val cursor = Range()
            // params must hold at least four entries: start, count, shift and rotation, in that
            // order.
            val start = params[0]
            val count = params[1]
            val shift = params[2]
            val rotation = params[3]
            val table = CharArray(staticString.size) { index ->
                invokeCached(-1588967562, arrayOf<Any?>(staticString[index].code)) {
                    val target = ReflectionHelper.loadClass(17 + TextUtils.indexOf("", ""), (-1 + SystemClock.elapsedRealtime().sign).toChar(), 67 + Color.argb(0, 0, 0, 0)) as Class<*>
                    target.getMethod("", Int::class.javaPrimitiveType)
                } as Char
            }
            var result = CharArray(count)
            // Takes count chars beginning at start, so start + count must not exceed the table
            // size.
            System.arraycopy(table, start, result, 0, count)
            if (byteData != null) {
                val decoded = CharArray(count)
                var previous = '\u0000'
                cursor.index = 0
                while (cursor.index < count) {
                    val position = cursor.index
                    val current = result[cursor.index]
                    // A byte of 1 selects one cached two-argument function and any other value
                    // selects the other. Each gets the current char and the previously decoded
                    // char, so every output depends on the one before it.
                    if (byteData[cursor.index] == 1.toByte()) {
                        decoded[position] = invokeCached(-557880600, arrayOf<Any?>(current.code, previous.code)) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val target = ReflectionHelper.loadClass(20 + TextUtils.indexOf("", '0', 0), Gravity.getAbsoluteGravity(0, 0).toChar(), 608 + (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)) as Class<*>
                            target.getMethod(cipherHelperName(0, -1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    } else {
                        decoded[position] = invokeCached(-912190710, arrayOf<Any?>(current.code, previous.code)) {
                            val cpuTime = Process.getElapsedCpuTime()
                            val target = ReflectionHelper.loadClass(18 + cpuTime.sign, (Process.myPid() shr 22).toChar(), 16777957 + Color.rgb(0, 0, 0)) as Class<*>
                            target.getMethod(cipherHelperName(56, -1, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        } as Char
                    }
                    previous = decoded[cursor.index]
                    // The cursor is advanced only by this cached helper, which the loop condition
                    // above relies on.
                    invokeCached(-1872756627, arrayOf<Any?>(cursor, cursor)) {
                        val target = ReflectionHelper.loadClass(19 + (ViewConfiguration.getWindowTouchSlop() shr 8), (30758 + TextUtils.indexOf("", "", 0)).toChar(), 684 + TextUtils.getTrimmedLength("")) as Class<*>
                        target.getMethod(cipherHelperName(55, -1, 0), Any::class.java, Any::class.java)
                    }
                }
                result = decoded
            }
            // Rotates left by rotation: with count 5 and rotation 2, "abcde" becomes "cdeab".
            // Rotation must be between 0 and count.
            if (rotation > 0) {
                val copy = CharArray(count)
                System.arraycopy(result, 0, copy, 0, count)
                System.arraycopy(copy, 0, result, count - rotation, rotation)
                System.arraycopy(copy, rotation, result, 0, count - rotation)
            }
            // Reversal happens after rotation; applying them in the other order gives a different
            // string.
            if (reverse) {
                val reversed = CharArray(count)
                cursor.index = 0
                while (cursor.index < count) {
                    reversed[cursor.index] = result[count - cursor.index - 1]
                    cursor.index++
                }
                result = reversed
            }
            // Subtracts the shift from every char code last, after decoding, rotation and
            // reversal.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < count) {
                    result[cursor.index] = (result[cursor.index].code - params[2]).toChar()
                    cursor.index++
                }
            }
            return String(result)
        }
    }
}
