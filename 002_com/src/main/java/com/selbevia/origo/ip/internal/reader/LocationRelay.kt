/*
 * LocationRelay is a one-argument function reference bound to a receiver, and its invoke hands the
 * location key to OrigoReaderLocationHandler.relayLocation together with that receiver. The
 * reference's name and signature come from the companion's decode. decode takes a slice of the
 * shared character table and maps every table entry through a static method loaded by reflection.
 * It can then mix each character with the one before it, rotate the text, reverse it and subtract
 * a delta. Reflective lookups are cached in ReflectiveBridge.methodCache under fixed integer keys,
 * so each owner class is loaded once. The modulo-128 counters are shared companion state that
 * every call advances.
 */
package com.selbevia.origo.ip.internal.reader

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.math.sign

/**
 * Passes arity 1 and flags 0 to FunctionReferenceImpl. The name and signature are both produced by
 * decode, which differs only in the z1 flag, and both results are interned.
 */
internal class LocationRelay(
    receiver: Any?
): FunctionReferenceImpl(
    1,
    receiver,
    OrigoReaderLocationHandler::class.java,
    (arrayOfNulls<Any>(1).also { decode("", true, intArrayOf(), it) }[0] as String).intern(),
    (arrayOfNulls<Any>(1).also { decode("", false, intArrayOf(), it) }[0] as String).intern(),
    0
), Function1<String, Any?> {
    private fun handleLocation(locationKey: String) {
        // Starting from stateSeed 1, step is 18, so stateIndex becomes 18.
        val step = stateSeed + 17
        stateIndex = step % 128
        OrigoReaderLocationHandler.relayLocation(this.receiver as OrigoReaderLocationHandler, locationKey)
        if (step % 2 != 0) {
            (null as Array<Any>?)!!.size
        }
    }

    // Forwards the key through handleLocation. The function's result is Unit, because
    // relayLocation's return value is never passed back.
    override fun invoke(locationKey: String) {
        val step = stateSeed + 13
        stateIndex = step % 128
        handleLocation(locationKey)
        if (step % 2 != 0) {
            67 / 0
        }
        // This reads the stateIndex that handleLocation left behind, so the call order matters.
        // With stateSeed 1, stateIndex goes to 14 and then to 18, and stateSeed ends at 61.
        val next = stateIndex + 43
        stateSeed = next % 128
    }

    private companion object {

        /**
         * Source bytes for decodeMethodName. Any name longer than one byte reads entries from
         * startIndex+5 onward.
         */
        private var keyBytes: ByteArray = ByteArray(0)

        private var keySeed: Int = 74

        /**
         * Runs during companion initialization, after keyBytes and keySeed are set and before the
         * fields declared below it.
         */
        init {
            initKeys()
        }

        /**
         * counterHi and counterLo stay in 0..127. decode repeatedly sets one of them from the
         * other plus a constant, modulo 128.
         */
        private var counterHi: Int = 0

        private var counterLo: Int = 1

        /**
         * stateIndex and stateSeed are advanced only by invoke and handleLocation.
         */
        private var stateIndex: Int = 0

        private var stateSeed: Int = 1

        // Encoded character table shared by all decoded strings
        private var chars: CharArray = CharArray(0)

        /**
         * Decodes a string from the character table and writes it to os[0].
         * iss holds offset, length, subtracted delta and rotation; the bytes of s
         * select which mixing method each character goes through.
         */
        @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        fun decode(s: String?, z1: Boolean, iss: IntArray, os: Array<Any?>) {
            // When s is null, bs stays null and the per-character mixing pass is skipped.
            var bs: ByteArray? = null
            if (s != null) {
                val step = counterLo + 43
                counterHi = step % 128
                bs = (s as java.lang.String).getBytes("")
            }
            val indexHolder = IndexHolder()
            val offset: Int = iss[0]
            val length: Int = iss[1]
            val delta: Int = iss[2]
            val rotation: Int = iss[3]

            // Decode a local copy of the table; the shared table stays encoded
            val table: CharArray = chars
            // Maps every entry of the whole table, not only the slice, through a one-int static
            // method. The shared chars array is never written.
            val decodedTable = CharArray(table.size)
            var position = 0
            while (position < table.size) {
                val step = counterHi + 59
                counterLo = step % 128
                val decodedChar = try {
                    // Once the method is cached, the branch that loads the class is skipped. The
                    // parity of step therefore chooses between the two owner classes only on the
                    // first lookup.
                    var method = ReflectiveBridge.methodCache.get(-1588967562)
                    if (method == null) {
                        val owner = if (step % 2 == 0) {
                            ReflectiveBridge.loadClass(
                                17 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                (1 - SystemClock.elapsedRealtimeNanos().sign).toChar(),
                                68 - Process.getElapsedCpuTime().sign
                            ) as Class<*>
                        } else {
                            ReflectiveBridge.loadClass(
                                17 + MeasureSpec.getSize(0),
                                (Process.myPid() shr 22).toChar(),
                                66 - ExpandableListView.getPackedPositionForChild(0, 0).sign
                            ) as Class<*>
                        }
                        method = owner.getMethod("", Int::class.javaPrimitiveType)
                        ReflectiveBridge.methodCache.put(-1588967562, method)
                    }
                    (method as Method).invoke(null, table[position].code) as Char
                } catch (e: Throwable) {
                    // Unwraps the InvocationTargetException so the caller sees the underlying
                    // exception. A throwable with no cause is rethrown unchanged.
                    throw e.cause ?: e
                }
                decodedTable[position] = decodedChar
                position++
            }

            // Example: offset 3 and length 4 copy decoded table entries 3 to 6.
            var cArr5 = CharArray(length)
            System.arraycopy(decodedTable, offset, cArr5, 0, length)
            // The mixing pass requires bs to be at least length bytes long. A byte equal to 1
            // picks the first mixing method, and any other byte picks the second.
            if (bs != null) {
                val step = counterHi + 57
                counterLo = step % 128
                val mixed = CharArray(length)
                var previous = '\u0000'
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    val target = indexHolder.index
                    val current = cArr5[indexHolder.index]
                    if (bs[indexHolder.index] == 1.toByte()) {
                        mixed[target] = try {
                            var method = ReflectiveBridge.methodCache.get(-557880600)
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val owner = ReflectiveBridge.loadClass(
                                    19 + (ViewConfiguration.getLongPressTimeout() shr 16),
                                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                                    608 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                                ) as Class<*>
                                val zero: Byte = 0
                                // With lengthSeed 0, decodeMethodName returns a one-byte name
                                // equal to 122 minus valueSeed, and it never reads keyBytes. The
                                // three lookups differ only in their valueSeed.
                                val minusOne = (zero - 1).toByte()
                                method = owner.getMethod(
                                    decodeMethodName(zero.toInt(), minusOne.toInt(), (minusOne + 1).toByte()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-557880600, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        mixed[target] = try {
                            var method = ReflectiveBridge.methodCache.get(-912190710)
                            if (method == null) {
                                val owner = ReflectiveBridge.loadClass(
                                    18 - TextUtils.indexOf("", '0'),
                                    (1 - ViewConfiguration.getGlobalActionKeyTimeout().sign).toChar(),
                                    741 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
                                ) as Class<*>
                                val zero: Byte = 0
                                val minusOne = (zero - 1).toByte()
                                method = owner.getMethod(
                                    decodeMethodName(zero.toInt(), minusOne.toInt(), (minusOne.toInt() and 0x38).toByte()),
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-912190710, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // Feeding the mixed output forward makes each character depend on every
                    // character before it.
                    previous = mixed[indexHolder.index]
                    // The bridge call advances indexHolder.index
                    try {
                        // The looked-up method takes two Object parameters and receives the same
                        // holder for both.
                        var method = ReflectiveBridge.methodCache.get(-1872756627)
                        if (method == null) {
                            val owner = ReflectiveBridge.loadClass(
                                19 - (ViewConfiguration.getEdgeSlop() shr 16),
                                (30759 + TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                685 - ViewConfiguration.getGlobalActionKeyTimeout().sign
                            ) as Class<*>
                            val zero: Byte = 0
                            val minusOne = (zero - 1).toByte()
                            method = owner.getMethod(
                                decodeMethodName(zero.toInt(), minusOne.toInt(), (minusOne.toInt() and 0x37).toByte()),
                                Any::class.java, Any::class.java
                            )
                            ReflectiveBridge.methodCache.put(-1872756627, method)
                        }
                        (method as Method).invoke(null, indexHolder, indexHolder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                cArr5 = mixed
            }
            // Rotates left by rotation places, and rotation must not exceed length. Example:
            // "abcde" with rotation 2 becomes "cdeab".
            if (rotation > 0) {
                val cArr8 = CharArray(length)
                System.arraycopy(cArr5, 0, cArr8, 0, length)
                System.arraycopy(cArr8, 0, cArr5, length - rotation, rotation)
                System.arraycopy(cArr8, rotation, cArr5, 0, length - rotation)
            }
            // Reverses the text. Example: "cdeab" becomes "baedc".
            if (z1) {
                val step = counterHi + 109
                counterLo = step % 128
                val cArr10 = CharArray(length)
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    cArr10[indexHolder.index] = cArr5[length - indexHolder.index - 1]
                    indexHolder.index++
                    val next = counterLo + 89
                    counterHi = next % 128
                }
                cArr5 = cArr10
            }
            // On the odd-parity path, each character drops by iss[2] and the index moves forward.
            // Example: 'e' with delta 1 becomes 'd'.
            if (delta > 0) {
                val step = counterLo + 117
                counterHi = step % 128
                indexHolder.index = 0
                while (indexHolder.index < length) {
                    val next = counterHi + 103
                    counterLo = next % 128
                    if (next % 2 == 0) {
                        cArr5[indexHolder.index] = cArr5[indexHolder.index] + iss[5]
                        indexHolder.index *= 1
                        continue
                    }
                    cArr5[indexHolder.index] = cArr5[indexHolder.index] - iss[2]
                    indexHolder.index++
                }
            }
            // Writes the result to os[0] rather than returning it, so callers pass a one-element
            // array.
            os[0] = String(cArr5)
        }

        /**
         * Resets keyBytes to empty and keySeed to 74. With empty keyBytes, only one-byte names can
         * be built.
         */
        private fun initKeys() {
            keyBytes = ByteArray(0)
            keySeed = 74
        }

        // Builds a reflective method name by summing consecutive keyBytes
        fun decodeMethodName(lengthSeed: Int, startIndex: Int, valueSeed: Byte): String {
            // The length is 1 - 2*lengthSeed, and the first byte is 122 - valueSeed. Each later
            // byte adds the next keyBytes entry to a running total. Example: lengthSeed -1 and
            // startIndex 0 give three bytes, adding keyBytes[5] and then keyBytes[6].
            var index: Int = startIndex + 4
            val source = keyBytes
            var written = -1
            var last = 1 - 2 * lengthSeed
            var value: Int = 122 - valueSeed
            val result = ByteArray(last)
            last--
            while (true) {
                written++
                result[written] = value.toByte()
                index++
                if (written == last) {
                    // value.toByte keeps only the low 8 bits. ISO-8859-1 then turns each byte into
                    // the character with the same unsigned value.
                    return String(result, Charsets.ISO_8859_1)
                }
                value += source[index]
            }
        }
    }
}
