/*
 * Asks the PackageManager whether the device declares a system feature whose name is produced at
 * call time by decodeInts. decodeInts builds a P-array by mapping keyTable element by element
 * through a reflectively found method. It then runs each two-int block through 16 Feistel rounds
 * with the P-array reversed, using BlowfishUtil for F and a reflective method for each round
 * result, and writes four characters per block. The first count characters become the name. The
 * object's initializer runs before either check and sets keyTable. Method names come from
 * decryptString, and the resolved Methods are cached in ReflectiveBridge.cacheByKey.
 */
package com.selbevia.origo.codec

import android.content.Context
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import java.lang.reflect.Method
import kotlin.math.sign

object FeatureProbe {

    /**
     * Set by initKeys during initialization, so decodeInts sees a non-null table on its first
     * call.
     */
    private var keyTable: IntArray? = null
    private var seedOffset = 1
    private var seedIndex = 0
    private var cursorA = 0
    private var cursorB = 1
    private var dataBytes: ByteArray? = byteArrayOf()
    private var dataSize: Int = 8

    /**
     * Runs once, on first access to the object, before either public check.
     */
    init {
        seedIndex = 0
        seedOffset = 1
        initKeys()
        val step = seedIndex + 39
        seedOffset = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    @JvmStatic
    fun hasDeviceFeature(context: Context): Boolean {
        val entry = seedOffset + 121
        seedIndex = entry % 128
        val packageManager = context.packageManager
        val out = arrayOfNulls<Any>(1)
        // The second argument is how many decoded characters form the feature name.
        decodeInts(
            IntArray(0),
            20 - MeasureSpec.makeMeasureSpec(0, 0),
            out,
        )
        // hasSystemFeature reports whether the device declares the named feature.
        val hasFeature = packageManager.hasSystemFeature((out[0] as String).intern())
        val exit = seedOffset + 43
        seedIndex = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return hasFeature
    }

    /**
     * Same flow as hasDeviceFeature; the decode call differs only in its count argument.
     */
    @JvmStatic
    fun hasPackageFeature(context: Context): Boolean {
        val entry = seedOffset + 121
        seedIndex = entry % 128
        val packageManager = context.packageManager
        val out = arrayOfNulls<Any>(1)
        decodeInts(
            IntArray(0),
            26 + KeyEvent.keyCodeFromString(""),
            out,
        )
        val hasFeature = packageManager.hasSystemFeature((out[0] as String).intern())
        val exit = seedOffset + 95
        seedIndex = exit % 128
        if (exit % 2 != 0) {
            throw NullPointerException()
        }
        return hasFeature
    }

    private fun initKeys() {
        keyTable = intArrayOf()
    }

    private fun decodeInts(input: IntArray, count: Int, os: Array<Any?>) {
        // With c = 2, each input int yields two characters, so a block starting at input index i
        // fills req[2i] through req[2i+3].
        val c = (0 and 0) + 2
        val bf = BlowfishUtil()
        // Holds the four 16-bit halves of one two-int block.
        val y = CharArray((1 * 1) + 3)
        val req = CharArray(input.size * c)

        // This first mapped copy only supplies the size of the P-array.
        var sizedKeys = keyTable
        if (sizedKeys != null) {
            val step = cursorB + 5
            cursorA = step % 128
            val source = sizedKeys
            val mapped = IntArray(source.size)
            // Only this copy's length reaches P, so starting at index 1 on an odd step does not
            // change the keys.
            var i = if (step % 2 != 0) 1 else 0
            while (i < source.size) {
                val v = source[i]
                mapped[i] = try {
                    cachedMethod(-541361559) {
                        val first = 18 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                        val second = (41419 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                        val elapsed = SystemClock.elapsedRealtime()
                        val cl = ReflectiveBridge.dispatchTriple(first, second, 187 - elapsed.sign) as Class<*>
                        cl.getMethod(decryptString(0, 0 or 0x33, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, v) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                i++
                cursorA = (cursorB + 51) % 128
            }
            sizedKeys = mapped
        }
        // The rounds read P[0..15] and the whitening reads P[16] and P[17], so keyTable must have
        // at least 18 entries for any block to be processed.
        val P = IntArray(sizedKeys!!.size)
        // This second pass maps every element, and its values are the ones copied into P.
        var keys = keyTable
        if (keys != null) {
            cursorA = (cursorB + 91) % 128
            val mapped = IntArray(keys.size)
            for (i in keys.indices) {
                val v = keys[i]
                mapped[i] = try {
                    cachedMethod(-541361559) {
                        val cl = ReflectiveBridge.dispatchTriple(
                            18 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            (41419 - (Process.myPid() shr 22)).toChar(),
                            186 - ExpandableListView.getPackedPositionGroup(0L),
                        ) as Class<*>
                        cl.getMethod(decryptString(0, 0 or 0x33, 0), Int::class.javaPrimitiveType)
                    }.invoke(null, v) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            keys = mapped
        }
        // Both passes map the same keyTable, so the copied length always matches P.
        System.arraycopy(keys!!, 0, P, 0, P.size)

        // This works out to (0 + 4) - 4 = 0, so decoding starts at the first input int.
        bf.index = ((0 and 7) + 4) - (2 + 2)
        while (bf.index < input.size)
        {
            // Each int splits into a high and a low 16-bit half, and toChar keeps the low 16 bits.
            y[0] = (input[bf.index] shr 16).toChar()
            y[1] = input[bf.index].toChar()
            y[2] = (input[bf.index + 1] shr 16).toChar()
            y[10 - 7] = (input[bf.index + 1]).toChar()

            bf.left = (y[0].code shl 16) + y[1].code
            bf.right = (y[2].code shl 16) + y[3].code

            // The P-array is reversed for each block and restored afterwards.
            BlowfishUtil.reverseArray(P)
            // Each round XORs left with P[i], takes F of it, gets the new right half from the
            // reflective round method, then swaps the halves.
            for (i in 0 until 16)
            {
                bf.left = bf.left xor P[i]
                val f = BlowfishUtil.feistelF(bf.left)
                val s = try {
                    cachedMethod(-1302511430) {
                        val cl = ReflectiveBridge.dispatchTriple(
                            20 - MeasureSpec.makeMeasureSpec(0, 0),
                            (14110 + (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar(),
                            936 + TextUtils.getTrimmedLength(""),
                        ) as Class<*>
                        cl.getMethod(
                            decryptString(0, dataBytes!![3].toInt(), 0),
                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                        )
                    }.invoke(null, bf, f, bf, bf) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                bf.left = bf.right
                bf.right = s
            }
            // Undoing the last swap and whitening with P[16] and P[17] follows the standard
            // Blowfish layout. Running it with the P-array reversed is the Blowfish decryption
            // order.
            val s2 = bf.left
            bf.left = bf.right
            bf.right = s2

            bf.right = bf.right xor P[16]
            bf.left = bf.left xor P[17]
            val block = intArrayOf(bf.left, bf.right)
            // ushr keeps the sign bit from spreading into the high half.
            y[0] = (bf.left ushr 16).toChar()
            y[1] = bf.left.toChar()
            y[2] = (bf.right ushr 16).toChar()
            y[3] = bf.right.toChar()
            // Restoring the order means the next block reverses from the same starting layout.
            BlowfishUtil.reverseArray(P)
            req[bf.index * c] = y[0]
            req[bf.index * c + 1] = y[1]
            req[bf.index * c + 2] = y[2]
            req[bf.index * c + 3] = y[3]
            // The loop body itself never changes bf.index, so the loop relies on this call to move
            // to the next block.
            try {
                cachedMethod(-1353484797) {
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val friction = ViewConfiguration.getScrollFriction()
                    val cl = ReflectiveBridge.dispatchTriple(
                        19 + (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                        (22797 + (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar(),
                        16777881 + Color.rgb(0, 0, 0),
                    ) as Class<*>
                    cl.getMethod(decryptString(0, 0, 0), Any::class.java, Any::class.java)
                }.invoke(null, bf, bf)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // count must not exceed req.size, which is twice the input length.
        val result = String(req, 0, count)
        cursorB = (cursorA + 25) % 128
        os[0] = result
    }

    /**
     * The lookup lambda runs only on a cache miss, so each key's Method is resolved once while the
     * entry remains.
     */
    private fun cachedMethod(key: Int, create: () -> Method): Method {
        val cached = ReflectiveBridge.cacheByKey[key]
        return (cached ?: create().also { ReflectiveBridge.cacheByKey[key] = it }) as Method
    }

    // Builds a name from running sums over dataBytes, starting at text + 68.
    private fun decryptString(w: Int, text: Int, key: Int): String {
        var value = text + 68
        var last = 2 * key + 1
        var dataIndex = 4 * w + 4
        var pos = 0
        val bytes = dataBytes
        val decoded = ByteArray(last)
        last--
        var previous = 0
        var delta = 0
        var emit: Boolean
        // Without data, the first value becomes 2*key + text + 68.
        if (bytes == null) {
            previous = last
            delta = value
            emit = false
        } else {
            emit = true
        }
        while (true) {
            if (emit) {
                decoded[pos] = value.toByte()
                if (pos == last) {
                    return String(CharArray(decoded.size) { (decoded[it].toInt() and 0xff).toChar() })
                }
                pos++
                previous = value
                delta = bytes!![dataIndex].toInt()
                emit = false
                continue
            }
            dataIndex++
            value = previous + delta
            emit = true
        }
    }
}
