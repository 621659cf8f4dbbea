/*
 * Holds one credential record of five fields, compares and hashes it by those fields, and builds
 * its toString text by joining each field with label strings decoded at run time. The companion
 * decodes labels through decryptText and decryptWithKeys, each writing its result into slot 0 of a
 * one-element array the caller supplies. Both routines resolve helper methods through
 * ReflectiveBridge.dispatchTriple. Each Method found is stored in ReflectiveBridge.methodCache
 * under a fixed int key, so the lookup runs once per key. The companion init sets encodedData
 * before unpackName reads it.
 */
package com.selbevia.origo.sso.response

import android.os.Process
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BitPermuter
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method

/**
 * The five constructor properties are the only state an instance holds, and equals, hashCode and
 * toString below all read exactly these, in the same order.
 */
data class Credential(
    val credentialIdentifiers: CredentialIdentifiers,
    val credentialTemplateId: String,
    val id: String,
    val profile: String,
    val status: String
) {
    companion object {
        /**
         * Shared key that is mixed into every permute call and passed as the third argument to the
         * per-char transform in decryptText.
         */
        private val decodeKey: Long = 5579216701134015004L
        /**
         * Byte deltas read by unpackName, set by initEncodedData when the companion is
         * initialized.
         */
        private var encodedData: ByteArray = ByteArray(0)
        private var dataSeed: Int = 0
        /**
         * Source chars for decryptWithKeys; each call maps every char through a helper into a
         * fresh array and leaves this one unchanged.
         */
        private val charCache: CharArray? = CharArray(0)

        /**
         * Runs once when the companion is first loaded, before any decode routine can read
         * encodedData.
         */
        init {
            initEncodedData()
        }

        // Rebuilds a reflective method name from running sums over encodedData.
        private fun unpackName(seed: Int, offset: Byte, divisor: Byte): String {
            // For seed n the output has 4n+1 chars, one starting char plus 4n running-sum steps,
            // so seed 0 yields a single char.
            val size = (seed * 4) + 1
            val count = size - 1
            val bytes = ByteArray(size)
            // The read start depends only on divisor: after the increment below, divisor 0 starts
            // at index 4 and divisor 1 at index 1.
            var position = 3 - 3 * divisor
            // The first char code is 122 minus offset, and each later code adds the next
            // encodedData byte to the running value; toByte keeps only the low 8 bits.
            var charVal = 122 - offset
            var idx = 0

            position++
            bytes[idx] = charVal.toByte()
            // The loop stops when idx reaches count, so exactly size bytes are written, and with
            // count 0 encodedData is never read.
            while (idx != count) {
                charVal += encodedData[position]
                idx++
                position++
                bytes[idx] = charVal.toByte()
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
        }

        /**
         * Sets encodedData to empty and dataSeed to 173.
         */
        private fun initEncodedData() {
            encodedData = ByteArray(0)
            dataSeed = 173
        }

        /**
         * Decodes input into out[0]: it permutes the chars with a key built from decodeKey and
         * shiftStart, rewrites each char from index 4 on through a reflective transform, then
         * drops the first four chars.
         */
        private fun decryptText(input: String?, shiftStart: Int, out: Array<Any?>) {
            val charArray: CharArray? = input?.toCharArray()
            val bitPermuter = BitPermuter()
            // The first four permuted chars act as a repeating mask for the rest and are not part
            // of the returned text.
            val permutedChars: CharArray =
                BitPermuter.permute(decodeKey xor 0xcd32c7cd4dc9c78euL.toLong(), charArray, shiftStart)
            // pivot starts at 4 and is changed only by the reflective call on bitPermuter at the
            // bottom of the loop, so the loop ends only through that call.
            bitPermuter.pivot = 4
            while (bitPermuter.pivot < permutedChars.size) {
                // limit is pivot minus 4, the char's position within the returned text; for
                // example pivot 6 gives limit 2.
                bitPermuter.limit = bitPermuter.pivot - 4
                val idx = bitPermuter.pivot
                // Each char is xored with mask char pivot % 4, so pivot 5 uses mask char 1 and
                // pivot 8 wraps back to mask char 0.
                val mixed = (permutedChars[bitPermuter.pivot].code xor permutedChars[bitPermuter.pivot % 4].code).toLong()
                val limit = bitPermuter.limit.toLong()
                val key = decodeKey

                // The char transform is looked up reflectively once and cached by key.
                val castedChar = try {
                    // A cache hit skips class resolution and name rebuilding; on a miss the Method
                    // is found and stored under the same key for later calls.
                    val method = ReflectiveBridge.methodCache.get(-1968995427) ?: run {
                        val helperClass = ReflectiveBridge.dispatchTriple(
                            20 + TextUtils.lastIndexOf("", '0', 0),
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                            553 - ExpandableListView.getPackedPositionType(0L)
                        ) as Class<*>
                        // The name is rebuilt from the current size of encodedData, so it depends
                        // on initEncodedData having run.
                        val nameLength = encodedData.size.toByte()
                        val found = helperClass.getMethod(
                            unpackName(0, nameLength, (nameLength - 4).toByte()),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java
                        )
                        ReflectiveBridge.methodCache.put(-1968995427, found)
                        found
                    }
                    (method as Method).invoke(null, mixed, limit, key) as Char
                } catch (xorC: Throwable) {
                    // Reflective invocation wraps exceptions thrown by the target, so rethrowing
                    // the cause surfaces the helper's own exception rather than the wrapper.
                    throw (xorC.cause ?: xorC)
                }
                // The write lands at index 4 or above, so the mask chars at indexes 0 to 3 stay
                // intact for later iterations.
                permutedChars[idx] = castedChar

                // This helper gets bitPermuter as both arguments, and nothing else in the loop
                // changes pivot.
                try {
                    val swapMethod = ReflectiveBridge.methodCache.get(605513958) ?: run {
                        val helperClass = ReflectiveBridge.dispatchTriple(
                            19 - KeyEvent.keyCodeFromString(""),
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                            553 + Gravity.getAbsoluteGravity(0, 0)
                        ) as Class<*>
                        val first: Byte = 0
                        // second is 5, so unpackName gets offset 5 and divisor 0; with seed 0 it
                        // returns one char without reading encodedData.
                        val second = (first + 5).toByte()
                        val found = helperClass.getMethod(
                            unpackName(first.toInt(), second, (second - 5).toByte()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectiveBridge.methodCache.put(605513958, found)
                        found
                    }
                    (swapMethod as Method).invoke(null, bitPermuter, bitPermuter)
                } catch (xorE2: Throwable) {
                    throw (xorE2.cause ?: xorE2)
                }
            }
            // Skips the four mask chars, so the result has permutedChars.size minus 4 chars.
            out[0] = String(permutedChars, 4, permutedChars.size - 4)
        }

        /**
         * Decodes a slice of the char table into out[0]. The four keys are slice start, slice
         * length, subtract amount and rotate amount. The steps run in order: copy the slice, mix
         * each char guided by the input bytes, rotate, optionally reverse, then subtract.
         */
        private fun decryptWithKeys(inputStr: String?, reverseFlag: Boolean, keys: IntArray, out: Array<Any?>) {
            // The input bytes choose, position by position, which of two reflective mix helpers
            // applies; a null input skips the mix step.
            val inputBytes = inputStr?.toByteArray(charset(""))
            val loopIndex = IndexHolder()
            val rotKey = keys[0]
            val rotLen = keys[1]
            val rotPos = keys[2]
            val reverseKey = keys[3]

            // The table is mapped char by char into newCache, so each call starts from the same
            // untouched charCache.
            var charBuffer: CharArray? = charCache
            if (charBuffer != null) {
                val source = charBuffer
                val newCache = CharArray(source.size)
                for (i in source.indices) {
                    newCache[i] = try {
                        val method = ReflectiveBridge.methodCache.get(-1588967562) ?: run {
                            val found = (ReflectiveBridge.dispatchTriple(
                                17 - ((Process.getThreadPriority(0) + 20) shr 6),
                                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                67 - View.MeasureSpec.getMode(0)
                            ) as Class<*>).getMethod("", Int::class.java)
                            ReflectiveBridge.methodCache.put(-1588967562, found)
                            found
                        }
                        (method as Method).invoke(null, source[i].code) as Char
                    } catch (rotTemp1: Throwable) {
                        throw (rotTemp1.cause ?: rotTemp1)
                    }
                }
                charBuffer = newCache
            }

            var seedVal = CharArray(rotLen)
            // Copies rotLen chars starting at rotKey; for example keys 10 and 3 take table
            // positions 10, 11 and 12.
            System.arraycopy(charBuffer!!, rotKey, seedVal, 0, rotLen)
            if (inputBytes != null) {
                val tempKey = CharArray(rotLen)
                // tempChar carries the previous output char into each mix, chaining each position
                // to the one before; it starts at code 0.
                var tempChar: Char = '\u0000'
                loopIndex.index = 0
                while (loopIndex.index < rotLen) {
                    val position = loopIndex.index
                    // A byte equal to 1 picks the first helper and any other value picks the
                    // second; only the first rotLen bytes are read.
                    if (inputBytes[loopIndex.index].toInt() == 1) {
                        tempKey[position] = try {
                            val method = ReflectiveBridge.methodCache.get(-557880600) ?: run {
                                val helperClass = ReflectiveBridge.dispatchTriple(
                                    19 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar(),
                                    608 - TextUtils.lastIndexOf("", '0', 0, 0)
                                ) as Class<*>
                                val zero: Byte = 0
                                val found = helperClass.getMethod(
                                    unpackName(zero.toInt(), zero, zero),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectiveBridge.methodCache.put(-557880600, found)
                                found
                            }
                            (method as Method).invoke(null, seedVal[position].code, tempChar.code) as Char
                        } catch (rotTemp3: Throwable) {
                            throw (rotTemp3.cause ?: rotTemp3)
                        }
                    } else {
                        tempKey[position] = try {
                            val method = ReflectiveBridge.methodCache.get(-912190710) ?: run {
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val helperClass = ReflectiveBridge.dispatchTriple(
                                    18 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1),
                                    (1 + ExpandableListView.getPackedPositionChild(0L)).toChar(),
                                    741 - (Process.myPid() shr 22)
                                ) as Class<*>
                                val zero: Byte = 0
                                val found = helperClass.getMethod(
                                    unpackName(zero.toInt(), (zero.toInt() or 0x38).toByte(), 0),
                                    Int::class.java,
                                    Int::class.java
                                )
                                ReflectiveBridge.methodCache.put(-912190710, found)
                                found
                            }
                            (method as Method).invoke(null, seedVal[position].code, tempChar.code) as Char
                        } catch (rotTemp4: Throwable) {
                            throw (rotTemp4.cause ?: rotTemp4)
                        }
                    }
                    // The char just produced becomes the second argument of the next position's
                    // mix.
                    tempChar = tempKey[loopIndex.index]
                    // This helper receives loopIndex twice, and the while condition depends on it,
                    // since nothing else in the loop changes index.
                    try {
                        val method = ReflectiveBridge.methodCache.get(-1872756627) ?: run {
                            val base = 19 - KeyEvent.normalizeMetaState(0)
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val helperClass = ReflectiveBridge.dispatchTriple(
                                base,
                                (30759 + (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
                                684 + TextUtils.indexOf("", "", 0)
                            ) as Class<*>
                            val zero: Byte = 0
                            val found = helperClass.getMethod(
                                unpackName(zero.toInt(), (zero.toInt() or 0x37).toByte(), 0),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.methodCache.put(-1872756627, found)
                            found
                        }
                        (method as Method).invoke(null, loopIndex, loopIndex)
                    } catch (rotTemp5: Throwable) {
                        throw (rotTemp5.cause ?: rotTemp5)
                    }
                }
                seedVal = tempKey
            }

            // Left-rotates the slice by reverseKey; for example rotLen 5 and reverseKey 2 turn
            // abcde into cdeab.
            if (reverseKey > 0) {
                val temp = CharArray(rotLen)
                System.arraycopy(seedVal, 0, temp, 0, rotLen)
                System.arraycopy(temp, 0, seedVal, rotLen - reverseKey, reverseKey)
                System.arraycopy(temp, reverseKey, seedVal, 0, rotLen - reverseKey)
            }

            // Reverses the slice, so abcde becomes edcba.
            if (reverseFlag) {
                val temp = CharArray(rotLen)
                loopIndex.index = 0
                while (loopIndex.index < rotLen) {
                    temp[loopIndex.index] = seedVal[rotLen - loopIndex.index - 1]
                    loopIndex.index++
                }
                seedVal = temp
            }

            // The shift runs only when keys[2] is positive and subtracts keys[2] from each char
            // code; for example code 100 with keys[2] 3 becomes 97.
            if (rotPos > 0) {
                loopIndex.index = 0
                while (loopIndex.index < rotLen) {
                    seedVal[loopIndex.index] = seedVal[loopIndex.index] - keys[2]
                    loopIndex.index++
                }
            }
            out[0] = String(seedVal)
        }
    }

    /**
     * Interleaves decoded labels with the five properties in declaration order and ends with one
     * trailing label; each label is interned. decryptText supplies the labels before
     * credentialIdentifiers and id, and decryptWithKeys supplies the rest, with reverseFlag true
     * for the last two.
     */
    override fun toString(): String {
        val builder = StringBuilder(161)
        val out0 = arrayOfNulls<Any>(1)
        decryptText("", ExpandableListView.getPackedPositionGroup(0L), out0)
        builder.append((out0[0] as String).intern()).append(credentialIdentifiers)
        val out1 = arrayOfNulls<Any>(1)
        decryptWithKeys("", false, intArrayOf(), out1)
        builder.append((out1[0] as String).intern()).append(credentialTemplateId)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val out2 = arrayOfNulls<Any>(1)
        // The shift argument is the sign of the packed group position, reduced to -1, 0 or 1.
        decryptText(
            "",
            if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1,
            out2
        )
        builder.append((out2[0] as String).intern()).append(id)
        val out3 = arrayOfNulls<Any>(1)
        decryptWithKeys("", false, intArrayOf(), out3)
        builder.append((out3[0] as String).intern()).append(profile)
        val out4 = arrayOfNulls<Any>(1)
        decryptWithKeys("", true, intArrayOf(), out4)
        builder.append((out4[0] as String).intern()).append(status)
        val out5 = arrayOfNulls<Any>(1)
        decryptWithKeys("", true, intArrayOf(), out5)
        return builder.append((out5[0] as String).intern()).toString()
    }

    /**
     * Combines the five property hashes with a multiply-by-31 scheme in declaration order, over
     * the same fields equals compares, so equal credentials get equal hashes.
     */
    override fun hashCode(): Int {
        var result = credentialIdentifiers.hashCode()
        result = 31 * result + credentialTemplateId.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + profile.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }

    /**
     * Identity returns true at once; otherwise the other object must be a Credential whose five
     * properties are each equal by ==, which calls that property's equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other ||
            other is Credential &&
            credentialIdentifiers == other.credentialIdentifiers &&
            credentialTemplateId == other.credentialTemplateId &&
            id == other.id &&
            profile == other.profile && status == other.status
    }
}
