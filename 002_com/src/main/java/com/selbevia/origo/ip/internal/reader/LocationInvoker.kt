/*
 * Wraps a one-argument function reference that is bound to a receiver. When invoked, it casts its
 * argument to String and passes it, with the receiver, to
 * OrigoReaderLocationHandler.handleLocationString. The reference's name and signature strings come
 * from the companion's decodeString, which slices a char table, maps each char through helper
 * methods it finds by reflection and caches in ReflectiveBridge.methodCache, then rotates,
 * optionally reverses and shifts the result. The companion's four counters, stateA to stateD, are
 * static and shared by every instance; each call updates them modulo 128, and their parity picks
 * between branches.
 */
package com.selbevia.origo.ip.internal.reader

import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.IndexHolder
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 1, the bound receiver and OrigoReaderLocationHandler as owner go to the Kotlin
 * FunctionReferenceImpl constructor, which takes the name and then the signature, so the
 * unreversed decoded string is the name and the reversed one is the signature.
 */
internal class LocationInvoker(boundReceiver: Any?) :
    FunctionReferenceImpl(1, boundReceiver, OrigoReaderLocationHandler::class.java,
        decodeStringAt(false), decodeStringAt(true),
        0), Function1<Any?, Any?> {
    /**
     * Both branches forward the same String, so the argument must be a String or the cast throws
     * ClassCastException; the caller always gets Unit back.
     */
    override fun invoke(p1: Any?): Any? {
        // The counter is advanced and kept in 0..127; for example, with stateC 0, i2 is 33, which
        // is odd, so the else branch runs and stateD becomes 33.
        val i2 = stateC + 33
        stateD = i2 % 128
        val unit: Unit
        if (i2 % 2 == 0) {
            forwardToReader(p1 as String)
            unit = Unit
            (null as Any).hashCode()
        } else {
            forwardToReader(p1 as String)
            unit = Unit
        }
        val i3 = stateC + 17
        stateD = i3 % 128
        return unit
    }

    /**
     * The receiver here is the boundReceiver given to the constructor, so it must be an
     * OrigoReaderLocationHandler or the cast throws.
     */
    private fun forwardToReader(s: String) {
        val i2 = stateD + 31
        stateC = i2 % 128
        if (i2 % 2 != 0) {
            OrigoReaderLocationHandler.handleLocationString(
                this@LocationInvoker.receiver as OrigoReaderLocationHandler,
                s
            )
            (null as Array<*>).size
        } else {
            OrigoReaderLocationHandler.handleLocationString(
                this@LocationInvoker.receiver as OrigoReaderLocationHandler,
                s
            )
        }
        // stateC is reduced modulo 128, like the other counters, so it stays in 0..127.
        val i3 = stateD + 21
        stateC = i3 % 128
        if (i3 % 2 != 0) {
            val i = 73
            (i / 0).inv()
        }
    }

    companion object {
        /**
         * Filled in by init and read only by decodeName, which adds its bytes one after another.
         */
        private var keyBytes: ByteArray? = null

        private var keyOffset: Int = 0

        /**
         * Companion initializers and init blocks run in declaration order, so this block must stay
         * below the keyBytes and keyOffset declarations, or their initializers would overwrite
         * what initKeyData sets.
         */
        init {
            initKeyData()
        }

        private var stateA: Int = 0
        private var stateB: Int = 1
        private var stateC: Int = 0
        private var stateD: Int = 1

        /**
         * decodeString maps this table into a fresh copy on each call and never writes the field
         * back, so every call starts from the same chars.
         */
        private var charTable: CharArray? = charArrayOf()

        private fun initKeyData() {
            keyBytes = byteArrayOf()
            keyOffset = 47
        }

        /**
         * Passes an empty input, the flag that controls reversal and a one-slot output array, then
         * interns the string read from slot 0 so that equal results share one instance.
         */
        private fun decodeStringAt(z: Boolean): String {
            val os = arrayOfNulls<Any>(1)
            decodeString("", z, intArrayOf(), os)
            return (os[0] as String).intern()
        }

        // Builds a method name from the key bytes, each byte adding onto the previous one.
        private fun decodeName(b: Byte, i: Int, i2: Int): String {
            // keyIndex is incremented before each read, so with i2 = -1 the first key byte used is
            // at index 4.
            var keyIndex = i2 + 4
            val keyBytes = keyBytes
            var outIndex = 0
            var current = i + 66
            // The output length is 1 - 4*b, so b = 0 gives one byte and last becomes index 0,
            // which means the first write also returns.
            var last = 1 - 4 * b
            val out = ByteArray(last)
            last--
            var base = 0
            var delta = 0
            var z: Boolean
            // With no key bytes, the first step adds last to current before anything is written.
            if (keyBytes == null) {
                base = current
                delta = last
                z = false
            } else {
                z = true
            }
            while (true) {
                if (z) {
                    keyIndex++
                    out[outIndex] = current.toByte()
                    if (outIndex == last) {
                        // Bytes are read as ISO-8859-1, which maps each byte to one char of the
                        // same value.
                        return String(out, Charsets.ISO_8859_1)
                    }
                    base = current
                    delta = keyBytes!![keyIndex].toInt()
                    outIndex++
                    z = false
                    continue
                }
                // Each new byte is the previous byte plus the next key byte, kept as a running sum
                // that toByte cuts to its low 8 bits.
                current = base + delta
                z = true
            }
        }

        // Decodes a string: takes a slice of the char table, transforms it char by char
        // through reflectively resolved helpers, then rotates, optionally reverses and shifts it.
        private fun decodeString(
            str: String?,
            z: Boolean,
            iArr: IntArray,
            objArr: Array<Any?>
        ) {
            val entry = stateA + 93
            stateB = entry % 128
            // One flag per char: 1 selects the first two-argument helper and any other value
            // selects the second.
            val bArr: ByteArray? =
                if (str != null) (str as java.lang.String).getBytes("") else null
            val ih = IndexHolder()
            // iArr holds the start offset into the table, the slice length, the shift to subtract
            // and the left rotation, in that order.
            val i: Int = iArr[0]
            val i2: Int = iArr[1]
            val i3: Int = iArr[2]
            val i4: Int = iArr[3]
            var table = charTable
            if (table != null) {
                val cArr = CharArray(table.size)
                for (i5 in table.indices) {
                    val ch = table[i5]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        // Helpers are cached under fixed integer keys, so each one is resolved by
                        // reflection only once and later calls reuse it.
                        val cached = ReflectiveBridge.methodCache.get(-1588967562)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val classIndex = 18 + TextUtils.indexOf("", '0', 0, 0)
                            val classKey = ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val method = (ReflectiveBridge.resolveClass(
                                classIndex,
                                classKey,
                                68 + (if (packedPositionForChild < 0L) -1
                                else if (packedPositionForChild == 0L) 0 else 1)
                            ) as Class<*>).getMethod("", Int::class.javaPrimitiveType)
                            ReflectiveBridge.methodCache.put(-1588967562, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args) as Char
                    } catch (th: Throwable) {
                        // Reflection wraps a helper's own exception, so its cause is rethrown when
                        // there is one.
                        throw th.cause ?: th
                    }
                    cArr[i5] = charValue
                }
                table = cArr
            }
            var cArr4 = CharArray(i2)
            // The slice needs i + i2 to be at most the table length, or arraycopy throws.
            System.arraycopy(table, i, cArr4, 0, i2)
            if (bArr != null) {
                val cArr5 = CharArray(i2)
                var c = '\u0000'
                ih.index = 0
                // The loop does not increment ih.index itself; it moves only through the helper
                // invoked below with ih.
                while (ih.index < i2) {
                    val position = ih.index
                    val source = cArr4[ih.index]
                    val previous = c
                    if (bArr[ih.index].toInt() == 1) {
                        val charValue = try {
                            val args = arrayOf<Any?>(source.code, previous.code)
                            val cached = ReflectiveBridge.methodCache.get(-557880600)
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val classIndex = 19 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                val classKey = View.combineMeasuredStates(0, 0).toChar()
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = ReflectiveBridge.resolveClass(
                                    classIndex,
                                    classKey,
                                    608 + (if (elapsedRealtimeNanos < 0L) -1
                                    else if (elapsedRealtimeNanos == 0L) 0 else 1)
                                ) as Class<*>
                                val method = owner.getMethod(
                                    decodeName(0, 0x38, -1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-557880600, method)
                                target = method
                            }
                            (target as Method).invoke(null, *args) as Char
                        } catch (th: Throwable) {
                            throw th.cause ?: th
                        }
                        cArr5[position] = charValue
                    } else {
                        val charValue = try {
                            val args = arrayOf<Any?>(source.code, previous.code)
                            val cached = ReflectiveBridge.methodCache.get(-912190710)
                            val target: Any
                            if (cached != null) {
                                target = cached
                            } else {
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val owner = ReflectiveBridge.resolveClass(
                                    20 - (if (globalActionKeyTimeout < 0L) -1
                                    else if (globalActionKeyTimeout == 0L) 0 else 1),
                                    TextUtils.indexOf("", "", 0).toChar(),
                                    741 - (ViewConfiguration.getScrollBarSize() shr 8)
                                ) as Class<*>
                                val method = owner.getMethod(
                                    decodeName(0, 0, -1),
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectiveBridge.methodCache.put(-912190710, method)
                                target = method
                            }
                            (target as Method).invoke(null, *args) as Char
                        } catch (th3: Throwable) {
                            throw th3.cause ?: th3
                        }
                        cArr5[position] = charValue
                    }
                    // Holds the char just written so that the next position receives it as its
                    // previous value.
                    c = cArr5[ih.index]
                    try {
                        val args = arrayOf<Any?>(ih, ih)
                        val cached = ReflectiveBridge.methodCache.get(-1872756627)
                        val target: Any
                        if (cached != null) {
                            target = cached
                        } else {
                            val classIndex = 67 - AndroidCharacter.getMirror('0').code
                            val classKey = (30759 + ExpandableListView.getPackedPositionChild(0L)).toChar()
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectiveBridge.resolveClass(
                                classIndex,
                                classKey,
                                684 - (if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1)
                            ) as Class<*>
                            val method = owner.getMethod(
                                decodeName(0, 1, -1),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectiveBridge.methodCache.put(-1872756627, method)
                            target = method
                        }
                        (target as Method).invoke(null, *args)
                    } catch (th5: Throwable) {
                        throw th5.cause ?: th5
                    }
                }
                cArr4 = cArr5
            }
            // Rotates left by i4; for example, with i2 = 5 and i4 = 2, "abcde" is copied so that
            // "ab" lands at positions 3 and 4 and "cde" at 0 to 2, giving "cdeab".
            if (i4 > 0) {
                val cArr6 = CharArray(i2)
                System.arraycopy(cArr4, 0, cArr6, 0, i2)
                System.arraycopy(cArr6, 0, cArr4, i2 - i4, i4)
                System.arraycopy(cArr6, i4, cArr4, 0, i2 - i4)
                val step = stateB + 5
                stateA = step % 128
            }
            // Reverses the chars in place order, so "cdeab" becomes "baedc".
            if (z) {
                val cArr7 = CharArray(i2)
                ih.index = 0
                while (ih.index < i2) {
                    cArr7[ih.index] = cArr4[i2 - ih.index - 1]
                    ih.index++
                }
                cArr4 = cArr7
            }
            if (i3 > 0) {
                ih.index = 0
                while (ih.index < i2) {
                    // Subtracts iArr[2], the same value as i3, from every char; toChar wraps
                    // modulo 65536, so code 3 minus 5 gives 65534.
                    cArr4[ih.index] =
                        (cArr4[ih.index].code - iArr[2]).toChar()
                    ih.index++
                }
            }
            val result = String(cArr4)
            val exit = stateA + 61
            stateB = exit % 128
            // The function returns nothing, so callers such as decodeStringAt read the result from
            // slot 0.
            objArr[0] = result
        }
    }
}
