/*
 * Answers three device questions: whether the package manager reports a system feature, what
 * screen size name applies, and whether Google Play services is ready. Feature and size names come
 * from decrypt, a 16-round cipher over pairs of chars whose round and advance steps are methods
 * resolved reflectively through ReflectionBridge and cached by integer keys. The public methods
 * update the shared counters generation and session modulo 128 and choose between two decrypt
 * lengths by parity, so each result depends on the calls made before it.
 */
package com.selbevia.origo.wallet.device

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.stream.cipher.IntBox
import com.app.archive.loader.ReflectionBridge
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.reflect.Method

object DeviceFeatures {

    // Table used to build the names of the reflectively resolved cipher methods
    private val enc: ByteArray = byteArrayOf()
    private val encLen: Int = 126

    private var cipherState = 0
    private var cipherSeed = 1

    /**
     * generation and session are parity counters: each update adds a constant and reduces modulo
     * 128, so after any update the value lies in 0..127.
     */
    private var generation = 0
    private var session = 1

    // Key parts of the string cipher
    private var key0 = '\ufb89'
    /**
     * key1 and key3 go to the round method as its fourth argument, while key0 and key2 are XORed
     * with a 64-bit constant, cut to a char and added to the shifted half.
     */
    private var key1 = '\u05ca'
    private var key2 = '\u9a69'
    private var key3 = '\u7880'

    /**
     * With session 1, step is 86, so generation becomes 86 and the even branch asks decrypt for 20
     * chars, since Color.red(0) is 0; in the odd branch Color.red(1) is also 0, so the length is
     * 0.
     */
    fun hasPackageFeature(context: Context): Boolean {
        val step = session + 85
        generation = step % 128
        val packageManager = context.packageManager
        return if (step % 2 != 0) {
            packageManager.hasSystemFeature(decrypt("", 108 * Color.red(1)).intern())
        } else {
            packageManager.hasSystemFeature(decrypt("", 20 - Color.red(0)).intern())
        }
    }

    /**
     * Passes the context through dispatch; the constant products wrap in Int arithmetic and the
     * time is truncated to Int, but dispatch ignores these values because its when has only an
     * else arm.
     */
    fun hasPackageFeatureCached(context: Context): Boolean {
        return dispatch(
            arrayOf(context), -552949707 * 247678443, 552949707 * 247678443,
            System.currentTimeMillis().toInt()
        ) as Boolean
    }

    /**
     * The decrypt length is 20 plus the scroll bar fade duration shifted right by 16, which is 20
     * for any duration under 65536.
     */
    fun hasPackageFeatureChecked(context: Context): Boolean {
        generation = (session + 7) % 128
        val hasFeature = context.packageManager.hasSystemFeature(
            decrypt("", 20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern()
        )
        val step = session + 57
        generation = step % 128
        // For session 1, step is 58 and the feature result is returned; an odd step throws
        // NullPointerException instead.
        if (step % 2 != 0) {
            // Deliberately dereferences null
            val size = (null as Array<Any?>?)!!.size
        }
        return hasFeature
    }

    /**
     * Only the size bits of screenLayout are kept, so small, normal and undefined sizes take the
     * early return.
     */
    fun getScreenSizeName(context: Context): String {
        val layoutSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        if (layoutSize < Configuration.SCREENLAYOUT_SIZE_LARGE) {
            return decrypt("", 6 + (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern()
        }
        val step = session + 65
        generation = step % 128
        // The packed position for a group has its top bit set, so sign is -1 here.
        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val sign = when {
            packedPosition < 0L -> -1
            packedPosition == 0L -> 0
            else -> 1
        }
        // For session 1, step is 66, the even branch runs and the length is 6 + (-1) = 5.
        val name = if (step % 2 != 0) {
            decrypt("", 91 / sign).intern()
        } else {
            decrypt("", 6 + sign).intern()
        }
        val next = generation + 57
        session = next % 128
        // Continuing the example, next is 66 + 57 = 123, which is odd, so session becomes 123 and
        // the name is returned; an even next throws ArithmeticException.
        if (next % 2 == 0) {
            // Deliberately divides by zero
            val quotient = 37 / 0
        }
        return name
    }

    fun isPlayServicesAvailable(context: Context): Boolean {
        session = (generation + 77) % 128
        val api: GoogleApiAvailability = GoogleApiAvailability.getInstance()
        // Any code other than SUCCESS gives false, and on that path generation is not updated.
        if (api.isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS) {
            return false
        }
        generation = (session + 23) % 128
        return true
    }

    /**
     * The selector is computed but every call runs the else arm, whatever state, flags and branch
     * are; args[0] must be a Context or the cast throws ClassCastException.
     */
    fun dispatch(args: Array<Any?>, state: Int, flags: Int, branch: Int): Any? {
        return when (
            -665 * state + 334 * flags + -333 * state.inv() +
                333 * ((state.inv() or branch.inv()).inv() or (flags or branch).inv()) +
                333 * ((state.inv() or branch).inv() or (branch.inv() or flags).inv())
        ) {
            else -> {
                val ctx = args[0] as Context
                val step = generation + 13
                session = step % 128
                val packageManager = ctx.packageManager
                val hasFeature = if (step % 2 == 0) {
                    packageManager.hasSystemFeature(decrypt("", 48 * TextUtils.getCapsMode("", 1, 1)).intern())
                } else {
                    packageManager.hasSystemFeature(decrypt("", 24 + TextUtils.getCapsMode("", 0, 0)).intern())
                }
                // Both counters change on each call, which shifts the parity that later calls
                // branch on.
                generation = (session + 19) % 128
                hasFeature
            }
        }
    }

    /**
     * Decodes [encoded] in pairs of chars with a 16-round block cipher whose round
     * functions are resolved by reflection, and returns the first [len] chars.
     */
    private fun decrypt(encoded: String, len: Int): String {
        cipherState = (cipherSeed + 41) % 128
        // Input is read two chars at a time, so its length is expected to be even.
        val chars = encoded.toCharArray()
        val position = IntBox()
        val out = CharArray(chars.size)
        position.value = 0
        val pair = CharArray(2)
        while (position.value < chars.size) {
            pair[0] = chars[position.value]
            pair[1] = chars[position.value + 1]
            // sum starts at 58224 and drops by 40503 after each round: 58224, 17721, -22782 and so
            // on, in wrapping Int arithmetic.
            var sum = 58224
            for (round in 0 until 16) {
                cipherState = (cipherSeed + 103) % 128

                // The new pair[1] is computed from the old pair[1], a mix of pair[0] with sum and
                // key2, pair[0] shifted right by 5, and key3.
                val high = pair[1]
                val mixedHigh = (pair[0].code + sum) xor
                    ((pair[0].code shl 4) + (key2.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                val shiftedHigh = pair[0].code ushr 5
                val keyHigh = key3
                pair[1] = try {
                    // Both halves share cache key -2015971093 and resolve the same name from
                    // enc[1], so whichever half runs first stores the method for the other.
                    val cached = ReflectionBridge.methodCache.get(-2015971093)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val holder = ReflectionBridge.loadClass(
                            280 - TextUtils.indexOf("", ""),
                            (48637 - KeyEvent.getDeadChar(0, 0)).toChar(),
                            19 - (Process.myTid() shr 22)
                        ) as Class<*>
                        val nameByte = enc[1]
                        val resolved = holder.getMethod(
                            rname(nameByte.toInt(), nameByte.toShort(), nameByte.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-2015971093, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, high.code, mixedHigh, shiftedHigh, keyHigh.code) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown exceptions in InvocationTargetException;
                    // rethrowing the cause surfaces the method's own exception.
                    throw e.cause ?: e
                }

                // This half reads the already updated pair[1], so the two halves must run in this
                // order.
                val low = pair[0]
                val mixedLow = (pair[1].code + sum) xor
                    ((pair[1].code shl 4) + (key0.code.toLong() xor 0x59a4745414ae3cfeL).toInt().toChar().code)
                val shiftedLow = pair[1].code ushr 5
                val keyLow = key1
                pair[0] = try {
                    val cached = ReflectionBridge.methodCache.get(-2015971093)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val holder = ReflectionBridge.loadClass(
                            280 - (ViewConfiguration.getTapTimeout() shr 16),
                            (48638 + Process.getGidForName("")).toChar(),
                            -16777197 - Color.rgb(0, 0, 0)
                        ) as Class<*>
                        val nameByte = enc[1]
                        val resolved = holder.getMethod(
                            rname(nameByte.toInt(), nameByte.toShort(), nameByte.toInt()),
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionBridge.methodCache.put(-2015971093, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, low.code, mixedLow, shiftedLow, keyLow.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                sum -= 40503
            }
            // Each decoded pair lands at the same index it was read from.
            out[position.value] = pair[0]
            out[position.value + 1] = pair[1]
            // Advances the position through a reflectively resolved method
            try {
                // The loop ends only when position.value reaches chars.size, so this reflective
                // call receiving the IntBox twice must move the position forward.
                val cached = ReflectionBridge.methodCache.get(1430898957)
                val method = if (cached != null) {
                    cached
                } else {
                    val holder = ReflectionBridge.loadClass(
                        225 - Drawable.resolveOpacity(0, 0),
                        (33537 + Color.argb(0, 0, 0, 0)).toChar(),
                        19 - TextUtils.indexOf("", "", 0)
                    ) as Class<*>
                    val firstByte = (enc[1] + 1).toByte()
                    val secondByte = enc[1]
                    val resolved = holder.getMethod(
                        rname(firstByte.toInt(), secondByte.toShort(), secondByte.toInt()),
                        Any::class.java, Any::class.java
                    )
                    ReflectionBridge.methodCache.put(1430898957, resolved)
                    resolved
                }
                (method as Method).invoke(null, position, position)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // len must lie within 0..chars.size, or the String constructor throws.
        return String(out, 0, len)
    }

    /**
     * Builds a string of 1 - 4 * type chars: the first is 122 - 51 * length, and each later one
     * subtracts the next enc byte, starting at index 4 - 2 * version; for length 0, type -1 and
     * version 0 that is 5 chars starting at 122 and using enc[4] to enc[7].
     */
    private fun rname(length: Int, type: Short, version: Int): String {
        var index = -1
        var current = 122 - 51 * length
        var last = 1 - 4 * type
        var offset = 4 - 2 * version
        val table = enc
        // A type above 0 gives a negative size, and ByteArray then throws.
        val buf = ByteArray(last)
        // last becomes the final index, at which the loop returns.
        last--
        while (true) {
            index++
            buf[index] = current.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(buf.size) { (buf[it].toInt() and 0xff).toChar() })
            }
            val previous = current
            val delta = table[offset].toInt()
            offset++
            current = previous - delta
        }
    }
}
