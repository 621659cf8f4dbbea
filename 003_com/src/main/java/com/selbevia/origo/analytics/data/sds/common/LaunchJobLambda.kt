/*
 * Deletes a stored entry keyed by a string on a coroutine. LaunchJobLambda launches a coroutine in
 * the caller's scope and hands its text to DbWriteLambda. DbWriteLambda gets a MelSdsRepository
 * from SecurePreferenceStore.dispatch and calls deleteEntry with that text. Its companion holds
 * two private string routines: one walks a byte table by running subtraction, and the other
 * transforms a char array one position at a time through static methods found by reflection. Those
 * methods are cached in ReflectionBridge.registry by integer key, so later rounds skip the lookup.
 */
package com.selbevia.origo.analytics.data.sds.common

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.Slot
import com.app.archive.loader.ReflectionBridge
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsRepository
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class LaunchJobLambda(private val text: String) {

    /**
     * Returns the Job as soon as the coroutine is launched; the delete runs later inside it, with
     * the launched coroutine as its scope.
     */
    suspend fun runSuspend(scope: CoroutineScope): Job {
        return scope.launch { DbWriteLambda(text).runSuspend(this) }
    }
    /**
     * Nested rather than inner, so it takes its own copy of the text instead of reading the outer
     * instance.
     */
    class DbWriteLambda(private val text: String) {

        suspend fun runSuspend(scope: CoroutineScope) {
            // dispatch gets an empty array, two constant products that wrap in 32-bit Int
            // arithmetic, and the current time truncated to Int; a null result throws
            // UninitializedPropertyAccessException before any delete.
            val repository = SecurePreferenceStore.dispatch(
                arrayOf<Any?>(),
                -1252812663 * 1893923189,
                1252812663 * 526228412,
                System.currentTimeMillis().toInt()
            ) as MelSdsRepository?
                ?: throw UninitializedPropertyAccessException("")
            repository.deleteEntry(text)
        }
        companion object {
            /**
             * longValue, num and value feed the XOR in decryptString; table is the byte source for
             * decodeString.
             */
            private var longValue: Long = -9213262169842999399L
            private var num: Int = 1238639272
            private var value: Char = '\u9f99'
            private var table: ByteArray = byteArrayOf()
            private var num1: Int = 59

            /**
             * Builds an ISO-8859-1 string of 4*s2+1 bytes; the first byte is 119 minus s1, and
             * each later byte is the previous one minus table[i1], with the first read at index
             * 4-4*i.
             */
            private fun decodeString(s1: Short, i: Int, s2: Short): String {
                var i1 = 3 - 4 * i
                var i2 = 119 - s1
                var i3 = -1
                val bytes = table
                var i4 = 4 * s2
                i4++
                val bytes1 = ByteArray(i4)
                // i4 is raised only to size the buffer, then lowered back to the last index, where
                // the loop stops.
                i4--
                var i5 = 0
                var i6 = 0
                var i7 = 1
                // i7 switches between two phases: write the current byte and fetch the next table
                // byte, then subtract that byte from the running value.
                while (true) {
                    if (i7 != 0) {
                        i3++
                        i1++
                        bytes1[i3] = i2.toByte()
                        if (i3 != i4) {
                            i5 = i2
                            i6 = bytes[i1].toInt()
                            i7 = 0
                            continue
                        } else {
                            // Example: s1=0, i=0, s2=0 gives a one-byte buffer, so the first write
                            // already reaches the last index and table is never read.
                            return String(bytes1, Charsets.ISO_8859_1)
                        }
                    } else {
                        i2 = i5 + -i6
                        i7 = 1
                    }
                }
            }

            // Decodes an obfuscated string and stores the result in os[0]
            private fun decryptString(s1: String?, s2: String?, text: String?, i: Int, c: Char, os: Array<Any?>) {
                val charArray = text?.toCharArray()
                val charArray2 = s2?.toCharArray()
                val charArray3 = s1?.toCharArray()
                val charArray4 = charArray2
                val charArray5 = charArray
                val temp = i
                val temp2 = c
                val variable = Slot()
                // s1, s2 and text are forced with !!, so a null in any of them throws
                // NullPointerException here or below.
                val arr = CharArray(charArray3!!.size)
                val arr2 = CharArray(charArray4!!.size)
                // arr needs at least four chars, because arr[code % 4] is read each round; arr2
                // needs at least three, because arr2[2] is adjusted.
                charArray3.copyInto(arr, 0, 0, charArray3.size)
                charArray4.copyInto(arr2, 0, 0, charArray4.size)
                // c changes the first key char by XOR and i shifts the third, so the output
                // depends on both.
                arr[0] = (arr[0].code xor temp2.code).toChar()
                arr2[2] = arr2[2] + temp
                val size = charArray5!!.size
                val arr3 = CharArray(size)
                // The Slot's code is the loop index, and the reflective calls below also receive
                // the Slot.
                variable.code = 0
                while (variable.code < size) {
                    var i2: Int
                    var i3: Int
                    val charF: Char
                    try {
                        val objects = arrayOf<Any?>(variable)
                        // On first use, this loads a class through ReflectionBridge.invokeWithArgs
                        // with arguments computed from platform calls, then finds a static
                        // one-argument method on it and caches it under this key.
                        val cachedMethod = (ReflectionBridge.registry[-1202870517]
                            ?: (ReflectionBridge.invokeWithArgs(
                                1066 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                KeyEvent.getDeadChar(0, 0).toChar(),
                                19 - Process.getGidForName("")
                            ) as Class<*>)
                                .getMethod(decodeString(0, 0, 0).also { Unit }, Any::class.java)
                                .also { method -> ReflectionBridge.registry[-1202870517] = method }) as Method
                        // i2 indexes arr2 for both keyChar and keyChar2.
                        i2 = cachedMethod.invoke(null, *objects) as Int
                    } catch (throwable: Throwable) {
                        // Reflection wraps exceptions from the target method, so the cause is
                        // rethrown when present; the assignment never completes.
                        val throwable2 = throwable
                        val cause = throwable2.cause
                        i2 = if (cause != null) {
                            throw cause
                        } else {
                            throw throwable2
                        }
                    }
                    try {
                        val objects = arrayOf<Any?>(variable)
                        val cachedMethod = (ReflectionBridge.registry[1668621716]
                            ?: (ReflectionBridge.invokeWithArgs(
                                32 - ExpandableListView.getPackedPositionChild(0L),
                                (47061 + Color.blue(0)).toChar(),
                                16 - TextUtils.lastIndexOf("", '0', 0, 0)
                            ) as Class<*>)
                                .getMethod("".also { Unit }, Any::class.java)
                                .also { method -> ReflectionBridge.registry[1668621716] = method }) as Method
                        // i3 indexes arr for mixed2 and picks the positions this round overwrites.
                        i3 = cachedMethod.invoke(null, *objects) as Int
                    } catch (throwable: Throwable) {
                        val throwable2 = throwable
                        val cause = throwable2.cause
                        i3 = if (cause != null) {
                            throw cause
                        } else {
                            throw throwable2
                        }
                    }
                    // The key char is chosen by the loop index modulo 4 and multiplied by 32718
                    // before it goes to the next call.
                    val mixed = arr[variable.code % 4].code * 32718
                    val i5 = i3
                    val keyChar = arr2[i2]
                    try {
                        val cachedMethod = (ReflectionBridge.registry[2112846223]
                            ?: (ReflectionBridge.invokeWithArgs(
                                167 - Process.getGidForName(""),
                                (7738 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                                19 + Color.green(0)
                            ) as Class<*>)
                                .getMethod(decodeString((num1 and 6).toByte().toShort(), ((num1 and 6).toByte() - 2).toByte().toInt(), ((num1 and 6).toByte() - 2).toByte().toShort()).also { Unit }, Any::class.java, Integer.TYPE, Integer.TYPE)
                                .also { method -> ReflectionBridge.registry[2112846223] = method }) as Method
                        // This call receives the Slot itself; the Slot's symbol is read only after
                        // this call.
                        cachedMethod.invoke(null, variable, mixed, keyChar.code)
                    } catch (throwable: Throwable) {
                        val throwable2 = throwable
                        val cause = throwable2.cause
                        if (cause != null) {
                            throw cause
                        } else {
                            throw throwable2
                        }
                    }
                    val mixed2 = arr[i5].code * 32718
                    val keyChar2 = arr2[i2]
                    try {
                        val cachedMethod = (ReflectionBridge.registry[1067134964]
                            ?: (ReflectionBridge.invokeWithArgs(
                                633 - TextUtils.lastIndexOf("", '0'),
                                (-48 + AndroidCharacter.getMirror('0').code).toChar(),
                                20 - SystemClock.elapsedRealtimeNanos().sign
                            ) as Class<*>)
                                .getMethod(decodeString((num1 and 0xf7).toByte().toShort(), 0, 0).also { Unit }, Integer.TYPE, Integer.TYPE)
                                .also { method -> ReflectionBridge.registry[1067134964] = method }) as Method
                        // The returned char replaces arr2[i5], so later rounds use an updated key.
                        charF = cachedMethod.invoke(null, mixed2, keyChar2.code) as Char
                    } catch (throwable: Throwable) {
                        val throwable2 = throwable
                        val cause = throwable2.cause
                        if (cause != null) {
                            throw cause
                        } else {
                            throw throwable2
                        }
                    }
                    arr2[i5] = charF
                    // arr[i5] takes the Slot's symbol, so both key arrays change from round to
                    // round.
                    arr[i5] = variable.symbol
                    // The input char is XORed with the new arr[i5] and with three terms from
                    // longValue, num and value, each first XORed with the same 64-bit constant.
                    val code = (charArray5[variable.code].code xor arr[i5].code).toLong() xor
                            (longValue xor -0x7fdc152128096067L) xor
                            ((num.toLong() xor -0x7fdc152128096067L).toInt()).toLong() xor
                            ((value.code.toLong() xor -0x7fdc152128096067L).toInt().toChar()
                                    ).code.toLong()
                    // Only the low 16 bits of the combined value survive the Int and Char
                    // conversions.
                    arr3[variable.code] = code.toInt().toChar()
                    // The loop ends after text.length rounds, giving one output char per input
                    // char.
                    variable.code++
                }
                // The function returns Unit, so the result goes back through os[0].
                os[0] = String(arr3)
            }
        }
    }

}
