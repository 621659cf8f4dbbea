/*
 * Wraps a receiver in a one-argument callable that passes a string to
 * OrigoReaderLocationHandler.handleLocation on that receiver. The name and signature given to the
 * FunctionReferenceImpl superclass are made by decode. decode unpacks pairs of ints into chars,
 * runs each 64-bit block through sixteen Feistel rounds keyed by an 18-entry table, and calls
 * helper methods that ReflectiveBridge looks up and caches by integer key. decodeName builds the
 * names of those helper methods from the companion's byte table. The companion counters stateA,
 * stateE, phaseA and phaseB are shared by all instances and are changed on every call.
 */
package com.selbevia.origo.ip.internal.reader

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * The arity of 1 matches the single parameter of invoke. The two decoded strings are interned and
 * become the reference's name and signature, and the final 0 is the flags argument.
 */
internal class LocationForwarder(receiver: Any?) : FunctionReferenceImpl(
    1,
    receiver,
    OrigoReaderLocationHandler::class.java,
    decode(IntArray(0), 19 + java.lang.Long.signum(SystemClock.elapsedRealtimeNanos())).intern(),
    decode(IntArray(0), 41 + (ViewConfiguration.getJumpTapTimeout() shr 16)).intern(),
    0
), (Any?) -> Any? {

    /**
     * The receiver must be an OrigoReaderLocationHandler, or the cast throws ClassCastException.
     * Each counter update keeps its value in 0..127 with % 128.
     */
    private fun forward(location: String) {
        val r = stateA + 9
        stateE = r % 128
        OrigoReaderLocationHandler.handleLocation(receiver as OrigoReaderLocationHandler, location)
        val r1 = stateE + 35
        stateA = r1 % 128
        if (r1 % 2 != 0) {
            (null as Any).hashCode()
        }
    }

    /**
     * Both branches forward the string in the same way and return Unit. A non-String argument
     * fails at the cast before handleLocation runs, and so does null, because the cast is to a
     * non-null type.
     */
    override fun invoke(p1: Any?): Any? {
        val r = stateA + 17
        stateE = r % 128
        val unit: Unit
        if (r % 2 == 0) {
            forward(p1 as String)
            unit = Unit
            (null as Any).hashCode()
        } else {
            forward(p1 as String)
            unit = Unit
        }
        return unit
    }

    /**
     * Companion initializers run in declaration order, so initNameTable fills nameBytes and
     * nameSeed before the counters and keys are assigned.
     */
    companion object {
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0

        init {
            initNameTable()
        }

        private var phaseA: Int = 0
        private var phaseB: Int = 1
        private var stateA: Int = 0
        private var stateE: Int = 1
        private var keys: IntArray? = IntArray(0)

        // Decrypts an encoded string with an 18-key Feistel cipher whose helpers are resolved reflectively.
        private fun decode(data: IntArray, length: Int): String {
            val cipher = BlowfishUtil()
            val block = CharArray(4)
            val result = CharArray(data.size * 2)

            // Each key is passed through a static int-to-int helper that is found by reflection,
            // and the helper's results replace the table. The table is used here only to size
            // roundKeys.
            var table = keys
            if (table != null) {
                val source: IntArray = table
                val unwrapped = IntArray(source.size)
                for (i in source.indices) {
                    val r = phaseB + 65
                    phaseA = r % 128
                    val value = try {
                        // The helper is looked up under a fixed cache key. On a miss, its class is
                        // loaded and the method is stored, so later entries and later calls skip
                        // the loading.
                        val cached = ReflectiveBridge.cache.get(-541361559)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            // View.resolveSize(0, 0) returns 0, so the class key is 18, and a zero
                            // fraction adds nothing to the char argument.
                            val classKey = 18 + View.resolveSize(0, 0)
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectiveBridge.loadClass(
                                classKey,
                                (41419 + (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)).toChar(),
                                187 - java.lang.Long.signum(cpuTime)
                            ) as Class<*>
                            val found = owner.getMethod(decodeName(51, 0, 0), Integer.TYPE)
                            ReflectiveBridge.cache.put(-541361559, found)
                            method = found
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        // Method.invoke wraps the helper's exceptions in
                        // InvocationTargetException. Rethrowing the cause lets callers see the
                        // helper's own exception.
                        throw e.cause ?: e
                    }
                    unwrapped[i] = value
                }
                table = unwrapped
            }

            val roundKeys = IntArray(table!!.size)
            // This repeats the same key transform, and its result is what is copied into
            // roundKeys. The copy means the permutations inside the loop never touch the array
            // that keys refers to.
            var scrambled = keys
            if (scrambled != null) {
                val source: IntArray = scrambled
                val unwrapped = IntArray(source.size)
                for (i in source.indices) {
                    val value = try {
                        val cached = ReflectiveBridge.cache.get(-541361559)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val classKey = 18 - KeyEvent.normalizeMetaState(0)
                            val classChar = (41419 + (Process.getThreadPriority(0) + 20 shr 6)).toChar()
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectiveBridge.loadClass(
                                classKey,
                                classChar,
                                187 - java.lang.Long.signum(cpuTime)
                            ) as Class<*>
                            val found = owner.getMethod(decodeName(51, 0, 0), Integer.TYPE)
                            ReflectiveBridge.cache.put(-541361559, found)
                            method = found
                        }
                        (method as Method).invoke(null, source[i]) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    unwrapped[i] = value
                }
                scrambled = unwrapped
            }
            System.arraycopy(scrambled, 0, roundKeys, 0, roundKeys.size)

            // Nothing in this method advances cipher.index after this reset. Apart from the round
            // helper, the only call in the loop that receives cipher is the one at the end of each
            // block.
            cipher.index = 0
            val r = phaseA + 111
            phaseB = r % 128
            while (cipher.index < data.size) {
                val r1 = phaseB + 27
                phaseA = r1 % 128
                // Each block is made from two ints. Their high and low 16 bits become four chars,
                // which are then packed back into 32-bit halves. For example, 0x00410042 gives the
                // chars 0x0041 and 0x0042.
                block[0] = (data[cipher.index] shr 16).toChar()
                block[1] = data[cipher.index].toChar()
                block[2] = (data[cipher.index + 1] shr 16).toChar()
                block[3] = data[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // roundKeys is permuted before and after every block, so every block is run with a
                // changed key order.
                BlowfishUtil.permuteKeys(roundKeys)
                // In each round, left is XORed with that round's key, passed through mix, and
                // combined by a reflective helper. The helper's result becomes the new right, and
                // the old right becomes the new left.
                for (round in 0 until 16) {
                    val r2 = phaseA + 23
                    phaseB = r2 % 128
                    cipher.left = cipher.left xor roundKeys[round]
                    val mixed = BlowfishUtil.mix(cipher.left)
                    val value = try {
                        val cached = ReflectiveBridge.cache.get(-1302511430)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val owner = ReflectiveBridge.loadClass(
                                20 + ExpandableListView.getPackedPositionType(0L),
                                (14110 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                                935 - KeyEvent.getModifierMetaStateMask().toByte()
                            ) as Class<*>
                            val found = owner.getMethod(
                                decodeName(52, 0, 0),
                                Any::class.java,
                                Integer.TYPE,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.cache.put(-1302511430, found)
                            method = found
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = value
                    val r3 = phaseB + 83
                    phaseA = r3 % 128
                }
                // This swap undoes the last round's exchange. Keys 16 and 17 are then XORed into
                // the halves, which uses all 18 entries of the table.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKeys[16]
                cipher.left = cipher.left xor roundKeys[17]
                // ushr keeps the high 16 bits free of sign extension, so each half splits back
                // into two chars. The four chars fill result from index*2, which is why result
                // holds data.size * 2 chars.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlowfishUtil.permuteKeys(roundKeys)
                result[cipher.index * 2] = block[0]
                result[cipher.index * 2 + 1] = block[1]
                result[cipher.index * 2 + 2] = block[2]
                result[cipher.index * 2 + 3] = block[3]
                try {
                    val cached = ReflectiveBridge.cache.get(-1353484797)
                    val method: Any
                    if (cached != null) {
                        method = cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            19 + TextUtils.getTrimmedLength(""),
                            (22798 + (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
                            665 - TextUtils.getCapsMode("", 0, 0)
                        ) as Class<*>
                        val found = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.cache.put(-1353484797, found)
                        method = found
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length sets how many decoded chars are kept. If length is larger than result, the
            // String constructor throws StringIndexOutOfBoundsException.
            return String(result, 0, length)
        }

        /**
         * Sets the name table and the seed that are read when names are built.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 109
        }

        // Rebuilds a reflective method name from running sums over the name table.
        private fun decodeName(start: Int, offset: Int, count: Int): String {
            val table = nameBytes
            // The first emitted byte is start + 68. Each byte after it adds the next table entry
            // to the previous value.
            var value = start + 68
            var src = 4 - 4 * offset
            val end = 3 * count
            // The output holds 3 * count + 1 bytes. With count 0, one byte (start + 68) is
            // emitted, and the table is never read.
            val bytes = ByteArray(end + 1)
            var pos = 0
            var base = 0
            var delta = 0
            var emit: Boolean
            // With no table, the loop begins in its step state using base = end and delta = src.
            // The first byte is then end + 4 - 4 * offset instead of start + 68.
            if (table == null) {
                base = end
                delta = src
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    bytes[pos] = value.toByte()
                    if (pos++ == end) {
                        // Each byte is masked with 0xff, so chars fall in 0..255 and negative
                        // bytes map to the upper half of that range.
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    base = value
                    // src starts at 4 - 4 * offset, so offset 1 reads from index 0. src moves
                    // forward one entry per emitted byte.
                    delta = table!![src].toInt()
                    emit = false
                    continue
                }
                src++
                value = base + delta
                // Values are truncated to a byte only when they are stored, so the running sum in
                // value can go beyond the byte range.
                emit = true
            }
        }
    }
}
