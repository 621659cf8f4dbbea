/*
 * Renders a single-sign-on pass response as text. Each field label in toString is produced at run
 * time by one of two private decoders in the companion object, not written as a literal.
 * decryptBlocks runs a 16-round mix over character pairs, calling a helper found by reflection for
 * each half. decryptTable reverses a two-character table substitution and then XORs every
 * character. Both decoders share the companion's mutable key fields and fetch their helpers
 * through ReflectionBridge.methodCache, resolving each Method once under a fixed integer key.
 * methodName builds those method names from methodNameBytes, and each decoder writes its result
 * into slot 0 of a caller-supplied one-element array.
 */
package com.selbevia.origo.sso.response

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.FieldSet
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import java.lang.reflect.Method

/**
 * equals, hashCode, copy and componentN are generated from these eight constructor properties,
 * while toString below is written out by hand.
 */
data class SSOPassResponse(

    val credentials: List<Credential>,

    val description: String,

    val id: String,

    val issuanceToken: IssuanceToken,

    val organizationName: String,

    val passTemplateId: String,

    val status: String,

    val userId: String
) {
    /**
     * Appends a decoded label followed by a field value for each property in constructor order,
     * then a decoded closing label; the builder starts with room for 246 characters.
     */
    override fun toString(): String {
        val builder = StringBuilder(246)
        val credentialsLabel = arrayOfNulls<Any>(1)
        // The length argument is 28 minus the result of TextUtils.getOffsetBefore on an empty
        // string, so the label length comes from that call rather than from any field.
        decryptBlocks("", 28 - TextUtils.getOffsetBefore("", 0), credentialsLabel)
        // The cast to String assumes the decoder filled slot 0; intern hands back the pooled
        // canonical instance of the label.
        builder.append((credentialsLabel[0] as String).intern()).append(credentials)
        val descriptionLabel = arrayOfNulls<Any>(1)
        decryptTable("", (97 + TextUtils.indexOf("", "", 0)).toByte(), 14 - View.getDefaultSize(0, 0), descriptionLabel)
        builder.append((descriptionLabel[0] as String).intern()).append(description)
        // The sign of this packed position is folded into -1, 0 or 1 below and subtracted from 29
        // to form the shift byte for decryptTable.
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val idLabel = arrayOfNulls<Any>(1)
        decryptTable(
            "",
            (29 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)).toByte(),
            5 - TextUtils.getCapsMode("", 0, 0),
            idLabel
        )
        builder.append((idLabel[0] as String).intern()).append(id)
        val issuanceTokenLabel = arrayOfNulls<Any>(1)
        decryptTable(
            "",
            (64 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(),
            15 - TextUtils.lastIndexOf("", '0', 0),
            issuanceTokenLabel
        )
        builder.append((issuanceTokenLabel[0] as String).intern()).append(issuanceToken)
        val organizationNameLabel = arrayOfNulls<Any>(1)
        decryptBlocks("", 19 - (ViewConfiguration.getEdgeSlop() shr 16), organizationNameLabel)
        builder.append((organizationNameLabel[0] as String).intern()).append(organizationName)
        // The sign of the maximum track volume adjusts the decode length of 16 by plus or minus
        // one, or leaves it at 16 when the volume is zero.
        val maxVolume = AudioTrack.getMaxVolume()
        val passTemplateIdLabel = arrayOfNulls<Any>(1)
        decryptBlocks(
            "",
            16 + (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
            passTemplateIdLabel
        )
        builder.append((passTemplateIdLabel[0] as String).intern()).append(passTemplateId)
        val statusLabel = arrayOfNulls<Any>(1)
        // The process id shifted right by 22 is subtracted from 9 to form the decode length for
        // the status label.
        decryptBlocks("", 9 - (android.os.Process.myPid() shr 22), statusLabel)
        builder.append((statusLabel[0] as String).intern()).append(status)
        // Only the sign of the uptime matters: for a positive uptime the shift byte is 106 - 1 =
        // 105.
        val uptimeMillis = SystemClock.uptimeMillis()
        val userIdLabel = arrayOfNulls<Any>(1)
        decryptTable(
            "",
            (106 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toByte(),
            9 + TextUtils.indexOf("", "", 0, 0),
            userIdLabel
        )
        builder.append((userIdLabel[0] as String).intern()).append(userId)
        val closingLabel = arrayOfNulls<Any>(1)
        // Color.green(0) is 0, so the closing label is decoded with length 1.
        decryptTable("", (57 + (ViewConfiguration.getFadingEdgeLength() shr 16)).toByte(), 1 - Color.green(0), closingLabel)
        return builder.append((closingLabel[0] as String).intern()).toString()
    }

    companion object {
        /**
         * Byte table read by methodName; every reflective lookup below reads index 3 as the start
         * position and derives the other two arguments from it.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()

        private var methodNameSeed = 6

        /**
         * XORed with a 64-bit constant whose low 16 bits alone survive toInt().toChar(); the
         * result is the additive key when the left half of a block is recomputed.
         */
        private var secondKey = '\u3739'

        /**
         * Passed as the fourth argument to the helper that produces the new left character.
         */
        private var secondMix = '\uc365'

        /**
         * Counterpart of secondKey, used as the additive key when the right half of a block is
         * recomputed.
         */
        private var firstKey = '\u19f4'

        /**
         * Passed as the fourth argument to the helper that produces the new right character.
         */
        private var firstMix = '\u0445'

        /**
         * When non-null, each character is run through the reflected helper first, and the results
         * form the lookup table that decryptTable indexes as row * width + column.
         */
        private var tableAlphabet: CharArray? = charArrayOf()

        /**
         * Run through the same helper as the alphabet to yield the table width.
         */
        private var tableWidthKey = '\u8e4d'

        // Decodes a label with a 16-round block cipher over pairs of characters.
        private fun decryptBlocks(encoded: String, length: Int, out: Array<Any?>) {
            // Input is read two characters at a time, with cursor.value as the index of the
            // current pair.
            val input = encoded.toCharArray()
            val cursor = IntBox()
            val output = CharArray(input.size)
            cursor.value = 0
            val block = CharArray(2)
            while (cursor.value < input.size) {
                block[0] = input[cursor.value]
                block[1] = input[cursor.value + 1]
                // The round constant starts at 58224 and drops by 40503 after each round, so after
                // round one it is 17721 and after round two -22782; sixteen rounds stay well
                // inside Int range.
                var sum = 58224
                repeat(16) {
                    val right = block[1]
                    // mixedRight is (left + sum) xor ((left shl 4) + key), where key keeps only
                    // the low 16 bits of firstKey XOR the constant.
                    val mixedRight = (block[0].code + sum) xor
                        ((block[0].code shl 4) + (firstKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedRight = block[0].code ushr 5
                    val keyRight = firstMix
                    // The new right character is whatever the reflected static helper returns from
                    // the old right, mixedRight, left ushr 5 and firstMix.
                    block[1] = try {
                        // Both halves share cache key -2015971093, so whichever half runs first
                        // resolves the four-int helper and stores it; later rounds and calls skip
                        // loadClass and getMethod.
                        val cached = ReflectionBridge.methodCache.get(-2015971093)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val owner = ReflectionBridge.loadClass(
                                280 + ExpandableListView.getPackedPositionGroup(0L),
                                (48637 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                                20 + TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>
                            val first = methodNameBytes!![3]
                            val second = (first + 1).toByte()
                            val found = owner.getMethod(
                                methodName(first.toShort(), second, (second.toInt() or 0x34).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, right.code, mixedRight, shiftedRight, keyRight.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException,
                        // so rethrowing the cause surfaces the helper's own exception to the
                        // caller.
                        throw e.cause ?: e
                    }
                    // The left half must be computed after block[1] is replaced, because mixedLeft
                    // and shiftedLeft read the new right character; reordering these steps changes
                    // every round.
                    val left = block[0]
                    val mixedLeft = (block[1].code + sum) xor
                        ((block[1].code shl 4) + (secondKey.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                    val shiftedLeft = block[1].code ushr 5
                    val keyLeft = secondMix
                    block[0] = try {
                        val cached = ReflectionBridge.methodCache.get(-2015971093)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionBridge.loadClass(
                                280 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                (48637 - Drawable.resolveOpacity(0, 0)).toChar(),
                                19 - KeyEvent.keyCodeFromString("")
                            ) as Class<*>
                            val first = methodNameBytes!![3]
                            val second = (first + 1).toByte()
                            val found = owner.getMethod(
                                methodName(first.toShort(), second, (second.toInt() or 0x34).toByte().toShort()),
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionBridge.methodCache.put(-2015971093, found)
                            found
                        }
                        (method as Method).invoke(null, left.code, mixedLeft, shiftedLeft, keyLeft.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The constant is lowered only after both halves have used the same value in
                    // this round.
                    sum -= 40503
                }
                // The pair is written back at the same positions it was read from.
                output[cursor.value] = block[0]
                output[cursor.value + 1] = block[1]
                // Nothing else in the loop changes cursor.value, so the loop ends only through
                // this helper, which is given the cursor as both arguments.
                try {
                    val cached = ReflectionBridge.methodCache.get(1430898957)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectionBridge.loadClass(
                            225 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                            (33537 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                            19 + ((android.os.Process.getThreadPriority(0) + 20) shr 6)
                        ) as Class<*>
                        val first = methodNameBytes!![3]
                        val found = owner.getMethod(
                            methodName(first.toShort(), (first + 1).toByte(), (-methodNameBytes!![3]).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionBridge.methodCache.put(1430898957, found)
                        found
                    }
                    (method as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length characters are kept, so any padding in the final pair is
            // dropped.
            out[0] = String(output, 0, length)
        }

        // Decodes a label with a two-character substitution table.
        private fun decryptTable(encoded: String, shift: Byte, length: Int, out: Array<Any?>) {
            val input = encoded.toCharArray()
            // FieldSet carries the pair state shared with the reflected helpers: the current
            // index, the two characters, and their rows and columns.
            val table = FieldSet()
            var alphabet = tableAlphabet
            if (alphabet != null) {
                val source = alphabet
                val decoded = CharArray(source.size)
                for (index in source.indices) {
                    val encodedChar = source[index]
                    // Each alphabet character is decoded independently through the int-to-Char
                    // helper cached under 1619980513.
                    decoded[index] = try {
                        val cached = ReflectionBridge.methodCache.get(1619980513)
                        val method = if (cached != null) {
                            cached
                        } else {
                            val found = (ReflectionBridge.loadClass(
                                66 + View.combineMeasuredStates(0, 0),
                                (39377 + (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                                17 - Color.blue(0)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectionBridge.methodCache.put(1619980513, found)
                            found
                        }
                        (method as Method).invoke(null, encodedChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                alphabet = decoded
            }
            val chars = alphabet
            var remaining = length
            // The width is the row length of the table; indexes are computed as row * width +
            // column.
            val widthKey = tableWidthKey
            val width = try {
                val cached = ReflectionBridge.methodCache.get(1619980513)
                val method = if (cached != null) {
                    cached
                } else {
                    val found = (ReflectionBridge.loadClass(
                        66 - View.resolveSize(0, 0),
                        (39376 - android.os.Process.getGidForName("")).toChar(),
                        17 + Color.red(0)
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    ReflectionBridge.methodCache.put(1619980513, found)
                    found
                }
                (method as Method).invoke(null, widthKey.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val output = CharArray(remaining)
            // With an odd length the last character is handled alone by subtracting the shift; for
            // length 5, output[4] is input[4] - shift and pairs 0-1 and 2-3 go through the table.
            if (remaining % 2 != 0) {
                remaining--
                output[remaining] = input[remaining] - shift.toInt()
            }
            if (remaining > 1) {
                table.index = 0
                while (table.index < remaining) {
                    table.first = input[table.index]
                    table.second = input[table.index + 1]
                    // A pair of identical characters bypasses the table, and both characters are
                    // just shifted down.
                    if (table.first == table.second) {
                        output[table.index] = table.first - shift.toInt()
                        output[table.index + 1] = table.second - shift.toInt()
                    } else {
                        // The branches below read firstRow, secondRow, firstColumn and
                        // secondColumn from table, and nothing in this method sets them before
                        // this call, which receives table and width repeatedly.
                        val located = try {
                            val cached = ReflectionBridge.methodCache.get(-266014346)
                            val method = if (cached != null) {
                                cached
                            } else {
                                val classKey = 860 + Gravity.getAbsoluteGravity(0, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                val owner = ReflectionBridge.loadClass(
                                    classKey,
                                    (10719 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar(),
                                    19 + View.resolveSizeAndState(0, 0, 0)
                                ) as Class<*>
                                val first = methodNameBytes!![3]
                                val second = (first + 1).toByte()
                                val found = owner.getMethod(
                                    methodName(first.toShort(), second, second.toShort()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectionBridge.methodCache.put(-266014346, found)
                                found
                            }
                            (method as Method).invoke(
                                null,
                                table, table, width.code,
                                table, table, width.code,
                                table, table, width.code,
                                table, table, width.code,
                                table
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned value differs from secondColumn, the pair is decoded
                        // by the same-row or rectangle rule; when it matches, the branch at the
                        // bottom handles it.
                        if (located != table.secondColumn) {
                            if (table.firstRow == table.secondRow) {
                                // On a shared row each column moves one step left with wraparound;
                                // with width 5, column 0 becomes 4 and column 3 becomes 2.
                                table.firstColumn = (table.firstColumn + width.code - 1) % width.code
                                table.secondColumn = (table.secondColumn + width.code - 1) % width.code
                                val firstIndex = table.firstRow * width.code + table.firstColumn
                                val secondIndex = table.secondRow * width.code + table.secondColumn
                                output[table.index] = chars!![firstIndex]
                                output[table.index + 1] = chars[secondIndex]
                            } else {
                                // On different rows the columns are swapped, so each character
                                // takes the other's column on its own row.
                                val firstIndex = table.firstRow * width.code + table.secondColumn
                                val secondIndex = table.secondRow * width.code + table.firstColumn
                                output[table.index] = chars!![firstIndex]
                                output[table.index + 1] = chars[secondIndex]
                            }
                        } else {
                            // The first index comes from a further cached helper, while the second
                            // character is read at its own row and column unchanged.
                            val firstIndex = try {
                                val cached = ReflectionBridge.methodCache.get(1447667381)
                                val method = if (cached != null) {
                                    cached
                                } else {
                                    val classKey = 802 - TextUtils.getCapsMode("", 0, 0)
                                    val classSalt = ExpandableListView.getPackedPositionType(0L).toChar()
                                    val elapsedRealtime = SystemClock.elapsedRealtime()
                                    val owner = ReflectionBridge.loadClass(
                                        classKey,
                                        classSalt,
                                        20 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                                    ) as Class<*>
                                    val first = methodNameBytes!![3]
                                    val second = (first + 1).toByte()
                                    val found = owner.getMethod(
                                        methodName(first.toShort(), second, (second + 2).toByte().toShort()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectionBridge.methodCache.put(1447667381, found)
                                    found
                                }
                                (method as Method).invoke(
                                    null,
                                    table, table, width.code, width.code,
                                    table, table, width.code, width.code,
                                    table, width.code, table
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = table.secondRow * width.code + table.secondColumn
                            output[table.index] = chars!![firstIndex]
                            output[table.index + 1] = chars[secondIndex]
                        }
                    }
                    // Advances to the next pair; remaining is even at this point, so index + 1
                    // stays inside the processed range.
                    table.index += 2
                }
            }
            // The final XOR with 0x359a applies to every character, including the odd trailing one
            // and identical pairs, so those earlier shifts are undone under it.
            for (index in output.indices) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            out[0] = String(output)
        }

        // Builds a reflective method name from the name byte table.
        private fun methodName(start: Short, lengthKey: Byte, seed: Short): String {
            // The first emitted byte is seed + 70, and each later byte adds the next table byte to
            // the previous one as a running sum.
            var value = seed.toInt()
            var position = start.toInt()
            val source = methodNameBytes
            value += 70
            var written = 0
            // The result holds 1 - 2 * lengthKey bytes, so lengthKey must be zero or negative;
            // lengthKey -3 gives seven bytes, and last becomes index 6.
            var last = 1 - 2 * lengthKey
            // Table reads start at start + 5, since position is advanced once more before each
            // read.
            position += 4
            val result = ByteArray(last)
            last--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With no table, the non-emit step runs first and the first byte becomes (start + 4) +
            // (seed + 70).
            if (source == null) {
                previous = position
                delta = value
                emit = false
            } else {
                emit = true
            }
            while (true) {
                if (emit) {
                    // toByte keeps only the low 8 bits, so running sums past 127 wrap around.
                    result[written] = value.toByte()
                    if (written == last) {
                        // ISO-8859-1 maps each byte to exactly one character, so the name length
                        // equals the array length.
                        return String(result, Charsets.ISO_8859_1)
                    }
                    previous = value
                    position++
                    written++
                    delta = source!![position].toInt()
                    emit = false
                    continue
                }
                // For example, a running value of 80 followed by a table byte of 3 emits 83 next.
                value = previous + delta
                emit = true
            }
        }
    }
}
