/*
 * Holds the five identifiers of a credential as an immutable value, with hand-written equality,
 * hashing and text output. Equality and hashing compare all five fields in declared order, so two
 * instances with the same field values are interchangeable as map keys. toString interleaves the
 * field values with label strings built at run time by two private routines in the companion.
 * Those routines get helper methods through ReflectionBridge and cache each Method in its registry
 * under a fixed integer key. decodeLiteral supplies the helper method names from a byte table, and
 * each routine hands its result back in slot 0 of a one-element array that the caller allocates.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Bounds
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * Because equals, hashCode and toString are declared in the body, Kotlin does not generate them
 * for this data class. copy and the componentN functions are still generated.
 */
data class CredentialIdentifiers(
    val cardNumber: Int,
    val hexValue: String,
    val identifierFormat: String,
    val keyset: String,
    val recognitionType: String
) {
    /**
     * All state here is fixed when the class initialises. The decoders only read these fields and
     * never write them.
     */
    private companion object {
        /**
         * Read by decodeLiteral, which adds successive entries as deltas to a running byte value.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()

        /**
         * When non-null, decodeChars maps every entry through a reflected Int-to-Char method
         * before using it as a lookup table.
         */
        private val charTable: CharArray? = charArrayOf()

        /**
         * Passed to a reflected method whose Int result becomes the shift subtracted from every
         * output char in decodeChars.
         */
        private val charTableKey = 1875702356

        /**
         * Selects the char-array path in decodeChars. It is reached only when useByteInput is
         * false, because the byte path is tested first.
         */
        private val useCharInput = true

        private val useByteInput = true

        /**
         * mixLong, mixInt and mixChar are each XORed with MIX_MASK and folded into every output
         * char of decodeCipherChars.
         */
        private val mixLong: Long = -9213262169842999399L

        private val mixInt: Int = -671703143

        private val mixChar: Char = '\uae86'

        /**
         * The unsigned literal has its top bit set, so toLong reinterprets the same 64 bits as a
         * negative Long.
         */
        private val MIX_MASK: Long = 0x8023eaded7f69f99uL.toLong()

        /**
         * Decodes an obfuscated string through the character table and stores it in out[0].
         */
        private fun decodeChars(
            ints: IntArray?, offset: Int, charSource: String?, byteSource: String?,
            out: Array<Any?>
        ) {
            // Three input forms are accepted, but only the first enabled flag below picks which
            // one is read.
            val bytes = byteSource?.toByteArray(charset(""))
            val chars = charSource?.toCharArray()
            // Bounds carries the loop index and limit. It is handed to a reflected step method,
            // not just read locally.
            val bounds = Bounds()
            var table = charTable
            // The mapping is redone on every call, because only the local copy is replaced and
            // charTable keeps its original contents.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val charValue: Char
                    try {
                        val args = arrayOf<Any?>(table[index].code)
                        // Cache-or-resolve pattern used throughout: look the Method up by a fixed
                        // key, and on a miss resolve the class through ReflectionBridge, fetch the
                        // method and store it under the same key.
                        val cached = ReflectionBridge.registry[-1824687445]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val i5 = 100 + TextUtils.getOffsetBefore("", 0)
                            val c1 = (48 - AndroidCharacter.getMirror('0').code).toChar()
                            val length1 = PointF.length(0.0f, 0.0f)
                            val found = (ReflectionBridge.invokeWithArgs(
                                i5, c1,
                                17 + (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectionBridge.registry[-1824687445] = found
                            method = found
                        }
                        // A null receiver means the resolved method must be static.
                        charValue = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the target's exception in InvocationTargetException, so
                        // rethrowing the cause lets callers see the exception the helper actually
                        // threw.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }
            val mappedTable = table
            // The shift comes from the reflected method, not from the key directly, so the same
            // key gives the same shift only as far as that method is deterministic.
            val key = charTableKey
            val shift: Int
            try {
                val args = arrayOf<Any?>(key)
                val cached = ReflectionBridge.registry[-2049536861]
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val c1 = ReflectionBridge.invokeWithArgs(
                        326 + MeasureSpec.makeMeasureSpec(0, 0),
                        (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                        27 - View.resolveSizeAndState(0, 0, 0)
                    ) as Class<*>
                    val b: Byte = 0
                    // The method name is built by decodeLiteral with quarterLength 0, which yields
                    // a single-character name.
                    val found = c1.getMethod(decodeLiteral(b.toInt(), b.toInt() or 0x34, 0), Int::class.java)
                    ReflectionBridge.registry[-2049536861] = found
                    method = found
                }
                shift = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Output is written in reverse. With limit 3, decoded[0] reads source[2] and
            // decoded[2] reads source[0].
            if (useByteInput) {
                val source = bytes!!
                bounds.limit = source.size
                val decoded = CharArray(bounds.limit)
                bounds.index = 0
                while (bounds.index < bounds.limit) {
                    // The signed byte is widened to Int before offset is added. For example, byte
                    // -1 with offset 127 selects table entry 126. The table char's code minus
                    // shift is then truncated to 16 bits by toChar.
                    decoded[bounds.index] =
                        (mappedTable!![source[bounds.limit - 1 - bounds.index] + offset].code - shift).toChar()
                    try {
                        // The same Bounds object is passed as both arguments. This loop body does
                        // not increment bounds.index itself.
                        val args = arrayOf<Any?>(bounds, bounds)
                        val cached = ReflectionBridge.registry[271104147]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val c1 = ReflectionBridge.invokeWithArgs(
                                1127 + KeyEvent.getModifierMetaStateMask().toByte(),
                                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                                19 - KeyEvent.keyCodeFromString("")
                            ) as Class<*>
                            val b: Byte = 0
                            val found = c1.getMethod(
                                decodeLiteral(b.toInt(), b.toInt() or 0x35, 0),
                                Any::class.java, Any::class.java
                            )
                            ReflectionBridge.registry[271104147] = found
                            method = found
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The early return keeps the char and int paths from overwriting out[0].
                out[0] = String(decoded)
                return
            }
            // Unlike the byte path, offset is subtracted from the char code here before indexing
            // the table.
            if (useCharInput) {
                val source = chars!!
                bounds.limit = source.size
                val decoded = CharArray(bounds.limit)
                bounds.index = 0
                while (bounds.index < bounds.limit) {
                    decoded[bounds.index] =
                        (mappedTable!![source[bounds.limit - 1 - bounds.index].code - offset].code - shift).toChar()
                    try {
                        val args = arrayOf<Any?>(bounds, bounds)
                        val cached = ReflectionBridge.registry[271104147]
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            val length = PointF.length(0.0f, 0.0f)
                            val c1 = ReflectionBridge.invokeWithArgs(
                                1126 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                                MeasureSpec.getSize(0).toChar(),
                                19 - TextUtils.indexOf("", "")
                            ) as Class<*>
                            val b: Byte = 0
                            val found = c1.getMethod(
                                decodeLiteral(b.toInt(), b.toInt() or 0x35, 0),
                                Any::class.java, Any::class.java
                            )
                            ReflectionBridge.registry[271104147] = found
                            method = found
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(decoded)
                return
            }
            // Only this path increments bounds.index itself instead of passing Bounds to a
            // reflected step.
            val source = ints!!
            bounds.limit = source.size
            val decoded = CharArray(bounds.limit)
            bounds.index = 0
            while (bounds.index < bounds.limit) {
                decoded[bounds.index] =
                    (mappedTable!![source[bounds.limit - 1 - bounds.index] - offset].code - shift).toChar()
                bounds.index++
            }
            out[0] = String(decoded)
        }

        /**
         * Decodes an obfuscated string with a rolling key and stores it in out[0].
         */
        private fun decodeCipherChars(
            seed: String, key: String, data: String,
            keyShift: Int, seedMask: Char, out: Array<Any?>
        ) {
            // cs3 and cs4 are aliases of the key and data arrays, not copies. Only cs5 and cs6
            // below are mutated.
            val cs = data.toCharArray()
            val cs1 = key.toCharArray()
            val cs2 = seed.toCharArray()
            val cs3 = cs1
            val cs4 = cs
            val i3 = keyShift
            val c1 = seedMask
            val s4 = Slot()
            // cs5 and cs6 are working copies of seed and key, so state updates during the loop
            // never touch the caller's strings.
            val cs5 = CharArray(cs2.size)
            val cs6 = CharArray(cs3.size)
            System.arraycopy(cs2, 0, cs5, 0, cs5.size)
            System.arraycopy(cs3, 0, cs6, 0, cs6.size)
            // The seed's first char and the key's third char are perturbed once before the loop.
            // This needs a seed of at least one char and a key of at least three; toString passes
            // a four-char key.
            cs5[0] = (cs5[0].code xor c1.code).toChar()
            cs6[2] = (cs6[2].code + i3.toChar().code).toChar()
            val length = cs4.size
            val cs7 = CharArray(length)
            // Slot.code doubles as the loop counter and as state handed to each reflected call.
            s4.code = 0
            while (s4.code < length) {
                val intValue: Int
                val intValue1: Int
                try {
                    val os2 = arrayOf<Any?>(s4)
                    val o3 = ReflectionBridge.registry[-1202870517]
                    val o4: Any
                    if (o3 != null) o4 = o3
                    else {
                        val i5 = 1066 - MeasureSpec.makeMeasureSpec(0, 0)
                        val convertQuartSecToDecDegrees =
                            CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val c2 = ReflectionBridge.invokeWithArgs(i5,
                            (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1).toChar(),
                            20 + (android.os.Process.myTid() shr 22)
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = b
                        val method = c2.getMethod(
                            decodeLiteral(b.toInt(), b1.toInt(), b1.toInt()),
                            Any::class.java
                        )
                        ReflectionBridge.registry[-1202870517] = method
                        o4 = method
                    }
                    // The first reflected result indexes the key copy cs6 in both lookups below.
                    intValue = (o4 as Method).invoke(null, *os2) as Int
                    val os3 = arrayOf<Any?>(s4)
                    val o5 = ReflectionBridge.registry[1668621716]
                    val o6: Any
                    if (o5 != null) o6 = o5
                    else {
                        val i5 = 34 + TextUtils.lastIndexOf("", '0')
                        val c2 =
                            (47061 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                        val packedPositionForChild =
                            ExpandableListView.getPackedPositionForChild(0, 0)
                        val method = (ReflectionBridge.invokeWithArgs(i5, c2,
                            18 + (if (packedPositionForChild < 0L) -1
                            else if (packedPositionForChild == 0L) 0 else 1)
                        ) as Class<*>).getMethod("", Any::class.java)
                        ReflectionBridge.registry[1668621716] = method
                        o6 = method
                    }
                    // The second reflected result, kept as i5, selects which seed and key
                    // positions are read and then overwritten in this iteration.
                    intValue1 = (o6 as Method).invoke(null, *os3) as Int
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
                val i5 = intValue1
                // The largest char code 65535 times 32718 is 2,144,174,130, so this product always
                // fits in an Int. Char code 2 gives 65436.
                val i6 = cs5[s4.code % 4].code * 32718

                val c2 = cs6[intValue]
                try {
                    // The return value is ignored, so this call can only affect later steps
                    // through the Slot it receives.
                    val os2 = arrayOf<Any?>(s4, i6, c2.code)
                    val o3 = ReflectionBridge.registry[2112846223]
                    val o4: Any
                    if (o3 != null) o4 = o3
                    else {
                        val i7 = 168 - Color.green(0)
                        val length1 = PointF.length(0.0f, 0.0f)
                        val c3 = ReflectionBridge.invokeWithArgs(i7,
                            (7738 + (if (length1 > 0.0f) 1 else if (length1 == 0.0f) 0 else -1)).toChar(),
                            18 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>
                        val b: Byte = 0
                        val b1 = (b + 2).toByte()
                        val method = c3.getMethod(
                            decodeLiteral(b.toInt(), b1.toInt(), (b1 - 2)),
                            Any::class.java, Int::class.java,
                            Int::class.java
                        )
                        ReflectionBridge.registry[2112846223] = method
                        o4 = method
                    }
                    (o4 as Method).invoke(null, *os2)
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }
                val i7 = cs5[i5].code * 32718

                val c3 = cs6[intValue]
                val charValue: Char
                try {
                    val os2 = arrayOf<Any?>(i7, c3.code)
                    val o3 = ReflectionBridge.registry[1067134964]
                    val o4: Any
                    if (o3 != null) o4 = o3
                    else {
                        val i8 = 634 - KeyEvent.normalizeMetaState(0)
                        val c4 = (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()
                        val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                        val c5 = ReflectionBridge.invokeWithArgs(
                            i8,
                            c4,
                            20 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)
                        ) as Class<*>
                        val b: Byte = 0
                        val method = c5.getMethod(
                            decodeLiteral(b.toInt(), b.toInt() or 0x33, 0),
                            Int::class.java, Int::class.java
                        )
                        ReflectionBridge.registry[1067134964] = method
                        o4 = method
                    }

                    // The resulting char replaces the key entry at i5, so each output position
                    // depends on every earlier iteration and the loop order matters.
                    charValue = (o4 as Method).invoke(null, *os2) as Char
                } catch (e1: Throwable) {
                    throw e1.cause ?: e1
                }

                cs6[i5] = charValue
                // Slot.symbol is read after the reflected calls above, which receive the same Slot
                // instance.
                cs5[i5] = s4.symbol
                // The long constant is XORed with its mask as a full 64-bit value. The int and
                // char constants are truncated after their XOR, and only the low 16 bits survive
                // the toChar on the next line.
                val mixed = cs4[s4.code].code.toLong() xor cs5[i5].code.toLong() xor
                    (mixLong xor MIX_MASK) xor
                    (mixInt.toLong() xor MIX_MASK).toInt().toLong() xor
                    (mixChar.code.toLong() xor MIX_MASK).toInt().toChar().code.toLong()
                cs7[s4.code] = mixed.toInt().toChar()
                s4.code++
            }

            val s5 = String(cs7)
            out[0] = s5
        }

        /**
         * Builds a reflection method name from the byte table.
         */
        private fun decodeLiteral(seed: Int, base: Int, quarterLength: Int): String {
            // The result has 4*quarterLength+1 bytes. The first byte is 119 minus base, and each
            // later byte is the previous value plus a table entry, with the read position starting
            // at 4 minus 2*seed. For example, seed 1, base 10 and quarterLength 1 give five bytes
            // starting at 109, with deltas read from entries 2 to 5.
            val bs = methodNameBytes
            var last = 4 * quarterLength
            last++
            var position = 3 - 2 * seed
            var written = 0
            var value = 119 - base
            val result = ByteArray(last)
            // After the decrement, last is the index of the final byte, which the loop compares
            // against written.
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            if (bs == null) {
                previous = position
                delta = last
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between writing a byte and computing the next running value.
            while (true) {
                if (emit) {
                    // toByte keeps only the low 8 bits, so running values past 255 wrap around.
                    result[written] = value.toByte()
                    position++
                    if (written++ == last) {
                        // Each byte becomes one char in the range 0..255
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    delta = bs!![position].toInt()
                    emit = false
                    continue
                }
                value = previous + delta
                emit = true
            }
        }
    }

    override fun toString(): String {
        // Six labels surround the five fields: one label before each field and one after
        // recognitionType.
        val builder = StringBuilder(166)
        val os = arrayOfNulls<Any>(1)
        // ints and charSource are null and byteSource is empty, so with useByteInput set,
        // decodeChars takes the byte path.
        decodeChars(null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), null, "", os)
        // intern returns the pooled instance, so repeated calls share one copy of each label.
        val builder1 = builder.append((os[0] as String).intern()).append(cardNumber)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val os1 = arrayOfNulls<Any>(1)
        decodeChars(
            null,
            127 + (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
            null, "", os1
        )
        val builder2 = builder1.append((os1[0] as String).intern()).append(hexValue)
        val os2 = arrayOfNulls<Any>(1)
        decodeChars(null, 127 - View.combineMeasuredStates(0, 0), null, "", os2)
        val builder3 = builder2.append((os2[0] as String).intern()).append(identifierFormat)
        val i2 = 932511302 + View.resolveSizeAndState(0, 0, 0)
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val os3 = arrayOfNulls<Any>(1)
        // The four-char key satisfies the cs6[2] write in decodeCipherChars. The fourth and fifth
        // labels come from this routine rather than decodeChars.
        decodeCipherChars(
            "", "\u0000\u0000\u0000\u0000", "", i2,
            (-1 + (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)).toChar(),
            os3
        )
        val builder4 = builder3.append((os3[0] as String).intern()).append(keyset)
        val os4 = arrayOfNulls<Any>(1)
        decodeCipherChars(
            "", "\u0000\u0000\u0000\u0000", "",
            ViewConfiguration.getJumpTapTimeout() shr 16,
            (9659 - TextUtils.indexOf("", "", 0, 0)).toChar(),
            os4
        )
        val builder5 = builder4.append((os4[0] as String).intern()).append(recognitionType)
        val os5 = arrayOfNulls<Any>(1)
        decodeChars(null, 127 + (ViewConfiguration.getScrollBarFadeDuration() shr 16), null, "", os5)
        // The closing label is appended after recognitionType.
        return builder5.append((os5[0] as String).intern()).toString()
    }

    override fun hashCode(): Int {
        // Uses the standard 31-multiplier fold over the same fields equals compares, in the same
        // order. With cardNumber 1 and all strings empty, the value goes 1, 31, 961, 29791,
        // 923521. Overflow wraps silently.
        var result: Int = Integer.hashCode(cardNumber)
        result = 31 * result + hexValue.hashCode()
        result = 31 * result + identifierFormat.hashCode()
        result = 31 * result + keyset.hashCode()
        result = 31 * result + recognitionType.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        // The identity check short-circuits comparing an instance with itself.
        if (this === other) {
            return true
        }
        // The is-check also returns false for null.
        if (other !is CredentialIdentifiers) {
            return false
        }

        val identifiers: CredentialIdentifiers = other
        if (cardNumber != identifiers.cardNumber) {
            return false
        }
        // Kotlin == on String compares content, not identity.
        if (!(hexValue == identifiers.hexValue)) {
            return false
        }
        if (identifierFormat != identifiers.identifierFormat) {
            return false
        }
        if (keyset != identifiers.keyset) {
            return false
        }
        if (recognitionType != identifiers.recognitionType) {
            return false
        }
        return true
    }

}
