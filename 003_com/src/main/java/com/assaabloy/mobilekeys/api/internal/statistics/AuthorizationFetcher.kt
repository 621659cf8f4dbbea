/*
 * Answers AnalyticsListener.fetchAuthorization for one AnalyticsHost, returning null when the
 * host's device info reports region CN or its phase is INACTIVE. Otherwise it reuses the host's
 * stored AuthorizationResponse when one exists and AnalyticsHost.needsRefresh says it is still
 * good; if not, it asks the host for a new one, stores it, and reads it back. Host fields are read
 * through AnalyticsHost.invokeAccessor with numeric selectors and the current time. The companion
 * keeps mutable counters shared by every instance, which pick between equivalent branches. It also
 * holds decryptString and decodeName, which turn encoded data into strings using reflective
 * methods cached in LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.statistics

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.View
import android.widget.ExpandableListView
import com.cipher.runtime.CipherState
import com.assaabloy.mobilekeys.api.Region
import com.assaabloy.mobilekeys.api.analytics.AnalyticsListener
import com.assaabloy.mobilekeys.api.analytics.AuthorizationResponse
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.device.DeviceInfo
import java.lang.reflect.Method

/**
 * Only the host is per instance; every counter and decoder table lives in the companion, so all
 * instances share it.
 */
internal class AuthorizationFetcher(private val host: AnalyticsHost) : AnalyticsListener {

    /**
     * The checks run in a fixed order: region, then phase, then the stored response, then a new
     * request. The final return re-reads the host after storing, so callers get whatever the host
     * holds, not newAuthorizations itself.
     */
    override suspend fun fetchAuthorization(): AuthorizationResponse? {
        // Counters stay in 0..127 because each update takes % 128; for example, flowCounter 1
        // gives flowCounterAlt (1 + 39) % 128 = 40.
        flowCounterAlt = (flowCounter + 39) % 128
        // The accessor's result is cast to DeviceInfo, so any other type throws ClassCastException
        // here instead of being treated as a non-CN region.
        if ((AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), 1863496749 * 1666986536, -1863496749 * 687800121, System.currentTimeMillis().toInt()) as DeviceInfo).region == Region.CN) {
            return null
        }

        // Continuing the example, 40 + 67 = 107, so flowCounter becomes 107 and the odd branch is
        // taken; both branches compare the host phase with INACTIVE.
        val branch = flowCounterAlt + 67
        flowCounter = branch % 128
        if (branch % 2 == 0) {
            val phaseValue = AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), 87425727 * 257831819, -87425727 * 864948560, System.currentTimeMillis().toInt()) as AnalyticsHost.State.Phase
            val inactive = AnalyticsHost.State.Phase.INACTIVE
            (null as Array<Any?>?)!!.size
            if (phaseValue == inactive) {
                return null
            }
        } else if ((AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), 87425727 * 257831819, -87425727 * 864948560, System.currentTimeMillis().toInt()) as AnalyticsHost.State.Phase) == AnalyticsHost.State.Phase.INACTIVE) {
            return null
        }

        // A stored response is reused only when it is non-null and needsRefresh returns false;
        // each use calls the accessor again rather than keeping one read.
        if ((AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), -1787846979 * -1921566928, 1787846979 * 808191196, System.currentTimeMillis().toInt()) as AuthorizationResponse?) != null) {
            if (!AnalyticsHost.needsRefresh(AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), -1787846979 * -1921566928, 1787846979 * 808191196, System.currentTimeMillis().toInt()) as AuthorizationResponse?)) {
                val authorizationsValue = AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), -1787846979 * -1921566928, 1787846979 * 808191196, System.currentTimeMillis().toInt()) as AuthorizationResponse?
                val next = flowCounter + 13
                flowCounterAlt = next % 128
                if (next % 2 != 0) {
                    (null as Any?)!!.hashCode()
                }
                return authorizationsValue
            }
        }

        // This point is reached when nothing is stored or the stored response needs a refresh; the
        // nullable cast lets a null request result be passed on to storage.
        val newAuthorizations = host.requestAuthorization()
        AnalyticsHost.storeAuthorizationResponse(host, newAuthorizations as AuthorizationResponse?)
        // The same selector pair as the earlier reads fetches the value that
        // storeAuthorizationResponse has just written.
        return AnalyticsHost.invokeAccessor(arrayOf<Any?>(host), -1787846979 * -1921566928, 1787846979 * 808191196, System.currentTimeMillis().toInt()) as AuthorizationResponse?
    }

    /**
     * All fields are mutable and shared: nameBytes feeds decodeName, cipherTable and cipherKey
     * feed decryptString, and the counter pairs pick branches.
     */
    private companion object {
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 207
        /**
         * Each counter pair updates the other member modulo 128, so after its first update a value
         * always lies in 0..127.
         */
        private var decodeCounter = 0
        private var decodeCounterAlt = 1
        private var flowCounterAlt = 0
        private var flowCounter = 1
        /**
         * Each char is mapped through a reflective Int-to-Char method before use; the mapped copy
         * is indexed as a grid of rows and columns.
         */
        private var cipherTable: CharArray? = charArrayOf()
        /**
         * This char is mapped through the same method, and the code of the result becomes the grid
         * width.
         */
        private var cipherKey: Char = '\u7625'

        // Decodes a digraph-substituted string; reflection targets are cached in LookupTables.methodCache.
        private fun decryptString(offset: Byte, length: Int, encoded: String?, result: Array<Any?>) {
            // chars stays null when encoded is null, and any length of 1 or more then throws
            // NullPointerException at the first chars!! access.
            var chars: CharArray? = null
            if (encoded != null) {
                val next = decodeCounter + 77
                decodeCounterAlt = next % 128
                chars = encoded.toCharArray()
                if (next % 2 == 0) {
                    (null as Array<Any?>?)!!.size
                }
            }
            // CipherState carries the loop index, the current pair of chars, and the row and
            // column fields that the pair branches read.
            val cipherState = CipherState()
            var table = cipherTable
            // A null table is left null, and keyChars!! then throws once a pair needs a grid
            // lookup; pairs of identical chars and an odd tail never touch it.
            if (table != null) {
                val source = table
                val size = source.size
                val charArray = CharArray(size)
                var index = 0
                while (index < size) {
                    val current = index
                    val original = source[index]
                    // Reflection wraps errors from the target in InvocationTargetException, so
                    // rethrowing the cause gives callers the original exception.
                    val mapped = try {
                        val args = arrayOf<Any?>(original.code)
                        // The method is resolved on first use and cached under this key; the
                        // cipherKey mapping below looks up the same key.
                        val cached = LookupTables.methodCache.get(-319639783)
                        val method: Any
                        if (cached != null) {
                            method = cached
                        } else {
                            // The lookup arguments add platform call results, folded to -1, 0 or 1
                            // by sign where they are floats or longs, to fixed bases.
                            val minVolume = AudioTrack.getMinVolume()
                            val classId = 964 + (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                            val classKey = (26499 + View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val lookup = (LookupTables.loadClass(classId, classKey, 18 + (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            LookupTables.methodCache.put(-319639783, lookup)
                            method = lookup
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    charArray[current] = mapped
                    index++
                }
                table = charArray
            }
            val keyChars = table
            // key.code is the grid width W, so a grid position maps to index row * W + column in
            // keyChars.
            val key = try {
                val args = arrayOf<Any?>(cipherKey.code)
                val cached = LookupTables.methodCache.get(-319639783)
                val method: Any
                if (cached != null) {
                    method = cached
                } else {
                    val classId = 964 + Color.green(0)
                    val classKey = (26499 - View.getDefaultSize(0, 0)).toChar()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val lookup = (LookupTables.loadClass(classId, classKey, 18 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                    LookupTables.methodCache.put(-319639783, lookup)
                    method = lookup
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // With an odd length the last char has no partner and is only shifted down by offset;
            // for example, length 5 decodes index 4 this way and leaves 4 chars for pairs.
            var count = length
            val charArray2 = CharArray(count)
            if (count % 2 != 0) {
                count--
                charArray2[count] = (chars!![count].code - offset).toChar()
            }
            // The pair loop starts at index 1 when decodeCounterAlt + 47 is odd and at 0
            // otherwise, then steps by 2.
            if (count > 1) {
                val next = decodeCounterAlt + 47
                decodeCounter = next % 128
                if (next % 2 != 0) {
                    cipherState.index = 1
                } else {
                    cipherState.index = 0
                }
                while (cipherState.index < count) {
                    cipherState.first = chars!![cipherState.index]
                    cipherState.second = chars[cipherState.index + 1]
                    // A pair of identical chars is only shifted down by offset, with no grid
                    // lookup.
                    if (cipherState.first == cipherState.second) {
                        decodeCounterAlt = (decodeCounter + 113) % 128
                        charArray2[cipherState.index] = (cipherState.first.code - offset).toChar()
                        charArray2[cipherState.index + 1] = (cipherState.second.code - offset).toChar()
                    } else {
                        // The 13-argument reflective call receives the state and W four times; its
                        // Int result is compared with secondColumn to pick among three grid rules.
                        val firstResult = try {
                            val args = arrayOfNulls<Any>(13)
                            args[12] = cipherState
                            args[11] = key.code
                            args[10] = cipherState
                            args[9] = cipherState
                            args[8] = key.code
                            args[7] = cipherState
                            args[6] = cipherState
                            args[5] = key.code
                            args[4] = cipherState
                            args[3] = cipherState
                            args[2] = key.code
                            args[1] = cipherState
                            args[0] = cipherState
                            val cached = LookupTables.methodCache.get(302016967)
                            val method: Any
                            if (cached != null) {
                                method = cached
                            } else {
                                val classId = 1990 - TextUtils.indexOf("", "", 0, 0)
                                val classKey = (51825 + Drawable.resolveOpacity(0, 0)).toChar()
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val targetClass = LookupTables.loadClass(classId, classKey, 20 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)) as Class<*>
                                val nameStart: Byte = 0
                                val nameOffset: Byte = nameStart
                                val nameResult = arrayOfNulls<Any>(1)
                                // The method name is built by decodeName rather than given as a
                                // literal, and the resolved method is cached under 302016967.
                                decodeName(nameStart.toShort(), nameOffset, nameOffset.toShort(), nameResult)
                                val lookup = targetClass.getMethod(nameResult[0] as String, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                LookupTables.methodCache.put(302016967, lookup)
                                method = lookup
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case the left index comes from another reflective call and the
                        // right index is computed directly from the second row and column.
                        if (firstResult == cipherState.secondColumn) {
                            decodeCounterAlt = (decodeCounter + 65) % 128
                            val leftIndex = try {
                                val args = arrayOfNulls<Any>(11)
                                args[10] = cipherState
                                args[9] = key.code
                                args[8] = cipherState
                                args[7] = key.code
                                args[6] = key.code
                                args[5] = cipherState
                                args[4] = cipherState
                                args[3] = key.code
                                args[2] = key.code
                                args[1] = cipherState
                                args[0] = cipherState
                                val cached = LookupTables.methodCache.get(-1885041685)
                                val method: Any
                                if (cached != null) {
                                    method = cached
                                } else {
                                    val lookup = (LookupTables.loadClass(913 + ExpandableListView.getPackedPositionGroup(0L),
                                            (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                                            17 + View.resolveSizeAndState(0, 0, 0)) as Class<*>)
                                            .getMethod("", Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    LookupTables.methodCache.put(-1885041685, lookup)
                                    method = lookup
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, W 5, secondRow 2 and secondColumn 3 give index 2 * 5 +
                            // 3 = 13.
                            val rightIndex = cipherState.secondRow * key.code + cipherState.secondColumn
                            charArray2[cipherState.index] = keyChars!![leftIndex]
                            charArray2[cipherState.index + 1] = keyChars[rightIndex]
                        } else if (cipherState.firstRow == cipherState.secondRow) {
                            decodeCounterAlt = (decodeCounter + 69) % 128
                            cipherState.firstColumn = (cipherState.firstColumn + key.code - 1) % key.code
                            cipherState.secondColumn = (cipherState.secondColumn + key.code - 1) % key.code
                            val leftIndex = cipherState.firstRow * key.code + cipherState.firstColumn
                            val rightIndex = cipherState.secondRow * key.code + cipherState.secondColumn
                            charArray2[cipherState.index] = keyChars!![leftIndex]
                            charArray2[cipherState.index + 1] = keyChars[rightIndex]
                        } else {
                            val leftIndex = cipherState.firstRow * key.code + cipherState.secondColumn
                            val rightIndex = cipherState.secondRow * key.code + cipherState.firstColumn
                            charArray2[cipherState.index] = keyChars!![leftIndex]
                            charArray2[cipherState.index + 1] = keyChars[rightIndex]
                        }
                    }
                    cipherState.index += 2
                }
            }

            // This update runs once per call, whatever path the decoding took.
            decodeCounter = (decodeCounterAlt + 59) % 128

            // Every output char, including the odd tail and identical pairs, is XORed with 0x359a
            // as the last step.
            var index = 0
            while (index < charArray2.size) {
                charArray2[index] = (charArray2[index].code xor 0x359a).toChar()
                index++
            }
            // The string is returned through result[0], so the caller must pass an array of at
            // least one element.
            result[0] = String(charArray2)
        }

        // Builds a method name from the running differences stored in nameBytes.
        private fun decodeName(start: Short, offset: Byte, seed: Short, result: Array<Any?>) {
            // The output has 1 - 4 * start bytes; for example, start -1 gives 5, and any positive
            // start makes the size negative, so the ByteArray constructor throws
            // NegativeArraySizeException.
            var remaining = 1 - 4 * start
            // The first byte written is 4 * seed + 117, truncated to a byte.
            var value = 4 * seed
            value += 117
            var written = 0
            val source = nameBytes
            // The first difference is read at 2 * offset + 4 in nameBytes, and each later one at
            // the next index.
            var sourceIndex = 2 * offset
            sourceIndex += 4
            val bytes = ByteArray(remaining)
            remaining--
            var previous = 0
            var delta = 0
            var emit: Boolean
            // With a null source, the first pass writes value minus the output length minus 1 and
            // then needs source!!, so only a 1-byte output finishes without NullPointerException.
            if (source == null) {
                previous = value
                delta = remaining
                emit = false
            } else {
                emit = true
            }
            // The loop alternates between writing a byte and computing the next one: after each
            // write it reads a difference, and the next value is the previous value minus that
            // difference.
            while (true) {
                if (emit) {
                    bytes[written] = value.toByte()
                    if (written++ == remaining) {
                        // Masking with 0xff turns each byte into a char from 0 to 255 instead of a
                        // negative value.
                        result[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                        return
                    }
                    previous = value
                    delta = source!![sourceIndex].toInt()
                    emit = false
                    continue
                }
                sourceIndex++
                value = previous - delta
                emit = true
            }
        }
    }
}
