/*
 * Checks a secure element command result and, when it failed, logs and throws a
 * SecureElementException whose message joins a caller prefix, a string built at runtime by
 * decodeText and the result's status word. Helper methods are found by reflection through
 * LookupTables.resolveClass and getMethod, with names built by decodeName. The Method objects are
 * looked up in LookupTables.methodCache by fixed integer keys and stored there after resolution.
 * The object initializer must fill the table and seed fields through nStrArrayGen and sinitNull,
 * because decodeText and decodeName read those fields. Two counter pairs are stepped modulo 128,
 * and decodeCount/decodeStep also choose branches inside decodeText.
 */
package com.assaabloy.mobilekeys.api.internal.util

import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.codec.decode.DecodeState2
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException
import com.assaabloy.seos.access.commands.CommandResult
import java.lang.reflect.Method

object SecureElementUtil {
    /**
     * Integer seeds set by sinitNull; decodeText passes them to reflected helpers or XORs them
     * with a 64-bit constant to derive indices, lengths and the first-character seed.
     */
    private var nOffs: Int = 0
    private var nMask: Int = 0
    private var nSalt: Int = 0
    /**
     * Byte table read by decodeText; while it is non-null, decodeText reads it and never touches
     * jTab.
     */
    private var dSet: ByteArray? = null
    /**
     * Short table read by decodeText only on paths where dSet is null.
     */
    private var jTab: ShortArray? = null
    /**
     * checkCount and checkState are each set to a non-negative sum modulo 128, so they stay within
     * 0..127.
     */
    private var checkCount: Int = 0
    private var checkState: Int = 0
    /**
     * decodeCount and decodeStep are each set to a sum modulo 128; the parity of those sums picks
     * branches in decodeText.
     */
    private var decodeCount: Int = 0
    private var decodeStep: Int = 0
    /**
     * Delta table read by decodeName; while it is non-null, decodeName emits its first value
     * without adding a delta.
     */
    private var nameTable: ByteArray? = null
    private var nameSeed: Int = 0

    /**
     * Resolved reflectively in the initializer, then used by checkStatus to warn before throwing.
     */
    private val logger: Log4KeysLogger

    init {
        // Runs before any decoding so that nameTable is non-null when decodeName is later called.
        nStrArrayGen()
        decodeCount = 0
        decodeStep = 1
        checkCount = 0
        checkState = 1
        // Sets the seeds and dSet that decodeText reads; checkStatus depends on this having run.
        sinitNull()
        val loggerClass: Class<*> = SecureElementUtil::class.java
        logger = try {
            // Reflective method handles are cached by a numeric key
            val cached = LookupTables.methodCache.get(1441232149)
            val method = if (cached != null) {
                cached
            } else {
                val resolved = (LookupTables.resolveClass(
                    762 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (20128 + KeyEvent.keyCodeFromString("")).toChar(),
                    43 - (ViewConfiguration.getTouchSlop() shr 8)
                ) as Class<*>).getMethod("", Class::class.java)
                LookupTables.methodCache.put(1441232149, resolved)
                resolved
            }
            (method as Method).invoke(null, loggerClass) as Log4KeysLogger
        } catch (ex: Throwable) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException;
            // rethrowing its cause surfaces the original exception, and a throwable without a
            // cause is rethrown as it is.
            throw ex.cause ?: ex
        }
        // checkCount is still 0 here, so checkState becomes 97.
        val step = checkCount + 97
        checkState = step % 128
    }

    @JvmStatic
    fun checkStatus(result: CommandResult<*>, message: String) {
        val entryStep = checkState + 113
        checkCount = entryStep % 128
        if (result.status() == CommandResult.Status.FAILED) {
            val builder = StringBuilder().append(message)
            // PointF.length(0, 0) is 0, so its sign term is 0 and seed is 1736337528;
            // MeasureSpec.makeMeasureSpec(0, 0) is 0, so shift is 0.
            val pointLength = PointF.length(0.0f, 0.0f)
            val seed = 1736337528 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)
            val shift = MeasureSpec.makeMeasureSpec(0, 0).toShort()
            // AudioTrack.getMaxVolume() is positive, so the xorKey argument is -24 + 1 = -23;
            // View.resolveSizeAndState(0, 0, 0) gives 0, so lengthIndex is -70.
            val maxVolume = AudioTrack.getMaxVolume()
            val decoded = arrayOfNulls<Any>(1)
            decodeText(
                seed,
                shift,
                (-24 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte(),
                -70 + View.resolveSizeAndState(0, 0, 0),
                -1479773552 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                decoded
            )
            // decodeText always writes a String into decoded[0] before returning, so the cast does
            // not see null.
            val msg = builder.append((decoded[0] as String).intern()).append(result.statusWord()).toString()
            logger.warn(msg)
            // The status word travels in the exception as well as in the message, so callers can
            // inspect it without parsing the text.
            throw SecureElementException(msg, result.statusWord())
        }
        val exitStep = checkCount + 9
        checkState = exitStep % 128
    }

    /**
     * Leaves dSet non-null and empty; decodeText therefore takes the dSet branches rather than the
     * jTab ones.
     */
    private fun sinitNull() {
        nOffs = -71312812
        nMask = -1551083679
        nSalt = 990757004
        dSet = byteArrayOf()
    }

    private fun nStrArrayGen() {
        nameTable = byteArrayOf()
        nameSeed = 180
    }

    /**
     * Writes exactly one String into out[0]. It asks a reflected helper for the length and builds
     * the first character through a second helper. Each later character comes from the previous
     * one plus a table value combined with cnt and xorKey. A non-positive length gives an empty
     * string.
     */
    private fun decodeText(sID: Int, cnt: Short, xorKey: Byte, lengthIndex: Int, dataIndex: Int, out: Array<Any?>) {
        val state = DecodeState2()
        val builder = StringBuilder()
        val lengthSeed = nMask
        // Length comes from a reflected two-int helper fed lengthIndex and nMask; a result of -1
        // means the length must be read from a table instead.
        var length: Int = try {
            val cached = LookupTables.methodCache.get(829697117)
            val method = if (cached != null) {
                cached
            } else {
                val holder = LookupTables.resolveClass(
                    1014 - ImageFormat.getBitsPerPixel(0),
                    (63231 - TextUtils.indexOf("", '0', 0)).toChar(),
                    18 + TextUtils.indexOf("", "")
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                // With count 0 decodeName returns a one-character name whose code is 111 - base,
                // here 110.
                decodeName(0, 0, 1, nameOut)
                val resolved = holder.getMethod(
                    nameOut[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                LookupTables.methodCache.put(829697117, resolved)
                resolved
            }
            (method as Method).invoke(null, lengthIndex, lengthSeed) as Int
        } catch (ex: Throwable) {
            throw ex.cause ?: ex
        }
        // Kept as a flag because it also decides, further down, whether the start index is shifted
        // by one.
        val lengthMissing = if (length == -1) 1 else 0
        if (lengthMissing != 0) {
            var decoded = dSet
            if (decoded != null) {
                val step = decodeCount + 7
                decodeStep = step % 128
                val source: ByteArray = decoded
                val size = source.size
                val copy = ByteArray(size)
                var position = if (step % 2 == 0) 1 else 0
                // Each byte of dSet passes through a reflected Int-to-Byte helper into a fresh
                // array; the starting position depends on the parity of step.
                while (position < size) {
                    val inner = decodeCount + 47
                    decodeStep = inner % 128
                    if (inner % 2 == 0) {
                        copy[position] = try {
                            val cached = LookupTables.methodCache.get(1939487435)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val holder = LookupTables.resolveClass(
                                    1366 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (36843 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)).toChar(),
                                    19 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, nameOut)
                                val resolved = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                LookupTables.methodCache.put(1939487435, resolved)
                                resolved
                            }
                            (method as Method).invoke(null, source[position].toInt()) as Byte
                        } catch (ex: Throwable) {
                            throw ex.cause ?: ex
                        }
                        position %= 0
                        continue
                    }
                    copy[position] = try {
                        val cached = LookupTables.methodCache.get(1939487435)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val classId = 1367 - KeyEvent.normalizeMetaState(0)
                            val classKey = (36843 - TextUtils.indexOf("", "")).toChar()
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val holder = LookupTables.resolveClass(
                                classId,
                                classKey,
                                18 + (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(0, 0, 0, nameOut)
                            val resolved = holder.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(1939487435, resolved)
                            resolved
                        }
                        (method as Method).invoke(null, source[position].toInt()) as Byte
                    } catch (ex: Throwable) {
                        throw ex.cause ?: ex
                    }
                    position++
                }
                // Only the local reference changes; dSet keeps its bytes, and the index lookup
                // below reads dSet directly.
                decoded = copy
            }
            if (decoded != null) {
                val step = decodeCount + 103
                decodeStep = step % 128
                val bytes = dSet
                val offsetSeed = nOffs
                // Reuses the cached helper under key 829697117, this time mapping dataIndex and
                // nOffs to a position in dSet.
                val index: Int = try {
                    val cached = LookupTables.methodCache.get(829697117)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val holder = LookupTables.resolveClass(
                            1014 - TextUtils.lastIndexOf("", '0', 0),
                            (63232 + MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                            18 + MeasureSpec.makeMeasureSpec(0, 0)
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 1, nameOut)
                        val resolved = holder.getMethod(
                            nameOut[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        LookupTables.methodCache.put(829697117, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, dataIndex, offsetSeed) as Int
                } catch (ex: Throwable) {
                    throw ex.cause ?: ex
                }
                // After toByte only the low byte 0x24 of the constant matters, so the table byte
                // is effectively XORed with 0x24. It is then added to nMask XOR the low 32 bits of
                // the constant and truncated to a byte, giving a length in -128..127.
                length = ((bytes!![index].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte() +
                        (nMask.toLong() xor 0x31bdfb14a38c5724L).toInt()).toByte().toInt()
            } else {
                // Same scheme over the short table: the low 16 bits 0x5724 of the constant act on
                // the entry, and the sum is truncated to a short.
                length = ((jTab!![dataIndex + (nOffs.toLong() xor 0x31bdfb14a38c5724L).toInt()].toLong()
                        xor 0x31bdfb14a38c5724L).toInt().toShort() +
                        (nMask.toLong() xor 0x31bdfb14a38c5724L).toInt()).toShort().toInt()
            }
        }
        // A zero or negative length skips all decoding and leaves an empty string in out[0].
        if (length > 0) {
            val step = decodeStep + 111
            decodeCount = step % 128
            val start: Int = if (step % 2 != 0) {
                // Kotlin shifts use only the low five bits of the count, so only those bits of the
                // derived shift amount take effect.
                dataIndex shr length shr 2 shl (nOffs.toLong() - 3584296944518584100L).toInt()
            } else {
                dataIndex + length - 2 + (nOffs.toLong() xor 0x31bdfb14a38c5724L).toInt()
            }
            val adjust: Int
            // The start moves one position further only when the length was read from a table
            // rather than returned by the helper.
            if (lengthMissing != 0) {
                adjust = 1
                val inner = decodeCount + 3
                decodeStep = inner % 128
            } else {
                adjust = 0
            }
            state.index = start + adjust
            val charSeed = nSalt
            // The helper receives the shared DecodeState2, sID, nSalt and builder, and is expected
            // to set state.current for the first character.
            val target: Any? = try {
                val cached = LookupTables.methodCache.get(-932583381)
                val method = if (cached != null) {
                    cached
                } else {
                    val holder = LookupTables.resolveClass(
                        1971 - TextUtils.getOffsetAfter("", 0),
                        (22888 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar(),
                        18 - TextUtils.lastIndexOf("", '0', 0)
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 3, nameOut)
                    val resolved = holder.getMethod(
                        nameOut[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                    LookupTables.methodCache.put(-932583381, resolved)
                    resolved
                }
                (method as Method).invoke(null, state, sID, charSeed, builder)
            } catch (ex: Throwable) {
                throw ex.cause ?: ex
            }
            (target as StringBuilder).append(state.current)
            // state.previous seeds the per-character recurrence below.
            state.previous = state.current
            var decoded = dSet
            if (decoded != null) {
                val source: ByteArray = decoded
                val size = source.size
                val copy = ByteArray(size)
                var position = 0
                while (position < size) {
                    val inner = decodeCount + 119
                    decodeStep = inner % 128
                    // XOR with the constant truncated to a byte reduces to XOR with 0x24.
                    copy[position] = (source[position].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte()
                    position++
                }
                decoded = copy
            }
            // Records only whether dSet was non-null; the loop still reads dSet itself, not this
            // copy.
            val hasBytes = if (decoded != null) 1 else 0
            // The first character is already appended, so counting from 1 emits length - 1 more,
            // giving exactly length characters.
            state.counter = 1
            while (state.counter < length) {
                if (hasBytes != 0) {
                    val inner = decodeStep + 95
                    decodeCount = inner % 128
                    // The parity of inner picks the rule: odd walks the index upward and shifts
                    // the previous code right, even walks it downward and adds.
                    if (inner % 2 != 0) {
                        val value = (dSet!![state.index++].toLong() * 3584296944518584100L).toInt().toByte()
                        // Int ushr uses only the low five bits of the shift amount.
                        state.current = (state.previous.code ushr ((value - cnt).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (dSet!![state.index--].toLong() xor 0x31bdfb14a38c5724L).toInt().toByte()
                        // Example: previous code 100, value 5, cnt 0 and xorKey -23 give 5 xor -23
                        // = -20, so the new code is 80; toChar keeps the low 16 bits.
                        state.current = (state.previous.code + ((value + cnt).toByte().toInt() xor xorKey.toInt())).toChar()
                    }
                } else {
                    // Without dSet, jTab is read with the index walking downward under the same
                    // additive rule at short width.
                    val value = (jTab!![state.index--].toLong() xor 0x31bdfb14a38c5724L).toInt().toShort()
                    state.current = (state.previous.code + ((value + cnt).toShort().toInt() xor xorKey.toInt())).toChar()
                }
                builder.append(state.current)
                state.previous = state.current
                state.counter++
            }
            out[0] = builder.toString()
            return
        }
        out[0] = builder.toString()
    }

    /**
     * Builds a string of 4 * count + 1 bytes as a running sum. It starts at 111 - base and adds
     * deltas read from nameTable at positions 4 - 4 * start onward. If nameTable is null, the
     * first value is first raised by size.
     */
    private fun decodeName(count: Byte, start: Short, base: Short, out: Array<Any?>) {
        var value = 111 - base
        val table = nameTable
        var index = 0
        val size = 4 * count + 1
        // position is incremented before each table read, so the first delta comes from index 4 -
        // 4 * start.
        var position = 3 - 4 * start
        val bytes = ByteArray(size)
        var previous = 0
        var delta = 0
        var emit: Boolean
        if (table == null) {
            previous = value
            delta = size
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                bytes[index] = value.toByte()
                // The size check comes before any table read, so a one-byte result never indexes
                // nameTable.
                if (++index == size) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                previous = value
                position++
                delta = table!![position].toInt()
                emit = false
                continue
            }
            // Each later byte is the previous emitted value plus the delta just read; toByte keeps
            // only its low eight bits.
            value = previous + delta
            emit = true
        }
    }
}
