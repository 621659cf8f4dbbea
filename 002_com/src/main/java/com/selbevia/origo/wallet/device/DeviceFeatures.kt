/*
 * Answers device questions: three methods ask the package manager whether a system feature is
 * present, one picks a name by screen size class, and one asks Google Play services whether it is
 * usable. The feature and name strings are built at call time by decode, which turns packed int
 * words into characters through an 18-entry key schedule made from keys and helper methods reached
 * by reflection. Each reflective helper is looked up once, stored in ReflectiveBridge.cache under
 * a fixed int key, and reused afterwards. decodeName builds the method names that those lookups
 * need from nameBytes.
 */
package com.selbevia.origo.wallet.device

import android.content.Context
import android.content.res.Configuration
import com.selvarel.stream.BlowfishUtil
import com.loader.cache.ReflectiveBridge
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.reflect.Method

object DeviceFeatures {
    /**
     * Source of the key schedule; decode reads indices 0 through 17, so it must hold at least 18
     * entries.
     */
    private val keys = intArrayOf()
    /**
     * Difference bytes that decodeName subtracts one at a time from a running value.
     */
    private val nameBytes = byteArrayOf()

    @JvmStatic
    fun hasPrimarySystemFeature(context: Context): Boolean =
        context.packageManager.hasSystemFeature(decode(intArrayOf(), 20).intern())

    @JvmStatic
    fun hasThreadedSystemFeature(context: Context): Boolean =
        context.packageManager.hasSystemFeature(decode(intArrayOf(), 24).intern())

    @JvmStatic
    fun hasElapsedSystemFeature(context: Context): Boolean =
        context.packageManager.hasSystemFeature(decode(intArrayOf(), 20).intern())

    @JvmStatic
    fun getFeatureName(context: Context): String {
        val screenSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        // The mask keeps only the size bits, so large and xlarge screens take the first branch and
        // small or normal screens take the second.
        return if (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            decode(intArrayOf(), 6).intern()
        } else {
            decode(intArrayOf(), 6).intern()
        }
    }

    @JvmStatic
    fun isPlayServicesAvailable(context: Context): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        // Any result other than SUCCESS, such as a missing or outdated install, gives false.
        return availability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    // Reflective failures surface as their cause when there is one.
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            block()
        } catch (t: Throwable) {
            // Method.invoke wraps a thrown exception in InvocationTargetException, so rethrowing
            // the cause lets callers see the underlying failure.
            throw t.cause ?: t
        }

    private fun transformKey(value: Int): Int = unwrapping {
        // On a cache miss the class and method are resolved and stored, so later calls skip the
        // lookup.
        val method = ReflectiveBridge.cache.get(-541361559) ?: run {
            val owner = ReflectiveBridge.loadClass(18, 41419.toChar(), 186) as Class<*>
            val loaded = owner.getMethod(decodeName(51, 0, 0), Int::class.javaPrimitiveType)
            ReflectiveBridge.cache.put(-541361559, loaded)
            loaded
        }
        (method as Method).invoke(null, value) as Int
    }

    private fun feistelRound(state: BlowfishUtil, input: Int): Int = unwrapping {
        val method = ReflectiveBridge.cache.get(-1302511430) ?: run {
            val owner = ReflectiveBridge.loadClass(20, 14110.toChar(), 936) as Class<*>
            val loaded = owner.getMethod(
                decodeName(52, 0, 0),
                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
            )
            ReflectiveBridge.cache.put(-1302511430, loaded)
            loaded
        }
        (method as Method).invoke(null, state, input, state, state) as Int
    }

    // Moves the state on to the next block.
    private fun advanceBlock(state: BlowfishUtil) {
        unwrapping {
            val method = ReflectiveBridge.cache.get(-1353484797) ?: run {
                val owner = ReflectiveBridge.loadClass(19, 22798.toChar(), 665) as Class<*>
                val loaded = owner.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectiveBridge.cache.put(-1353484797, loaded)
                loaded
            }
            (method as Method).invoke(null, state, state)
        }
    }

    // Decrypts 32-bit word pairs with a 16-round Feistel network into a string of the given length.
    private fun decode(data: IntArray, length: Int): String {
        val state = BlowfishUtil()
        val block = CharArray(4)
        val chars = CharArray(data.size * 2)
        // The first transformed copy only sizes the schedule; the second fills it.
        val sized = IntArray(keys.size) { transformKey(keys[it]) }
        val schedule = IntArray(sized.size)
        val transformed = IntArray(keys.size) { transformKey(keys[it]) }
        // Only the second copy reaches the schedule; both copies have keys.size entries.
        System.arraycopy(transformed, 0, schedule, 0, schedule.size)
        state.index = 0
        // Each pass treats data[index] and data[index + 1] as one 64-bit block, and advanceBlock
        // moves the index on.
        while (state.index < data.size) {
            // Each 32-bit word splits into its high and low 16-bit halves as chars; for example,
            // 0x12345678 gives 0x1234 and then 0x5678.
            block[0] = (data[state.index] shr 16).toChar()
            block[1] = data[state.index].toChar()
            block[2] = (data[state.index + 1] shr 16).toChar()
            block[3] = data[state.index + 1].toChar()
            state.left = (block[0].code shl 16) + block[1].code
            state.right = (block[2].code shl 16) + block[3].code
            BlowfishUtil.mixKey(schedule)
            // Each round XORs left with the next schedule entry, takes the new right from
            // feistelRound, and moves the old right into left.
            for (round in 0 until 16) {
                state.left = state.left xor schedule[round]
                val input = BlowfishUtil.roundValue(state.left)
                val next = feistelRound(state, input)
                state.left = state.right
                state.right = next
            }
            // Undoing the last round's swap before XORing with entries 16 and 17 completes the
            // block.
            val left = state.left
            state.left = state.right
            state.right = left
            state.right = state.right xor schedule[16]
            state.left = state.left xor schedule[17]
            block[0] = (state.left ushr 16).toChar()
            block[1] = state.left.toChar()
            block[2] = (state.right ushr 16).toChar()
            block[3] = state.right.toChar()
            BlowfishUtil.mixKey(schedule)
            // Output is written at state.index * 2, so pair index 2 fills chars 4 through 7.
            chars[state.index * 2] = block[0]
            chars[state.index * 2 + 1] = block[1]
            chars[state.index * 2 + 2] = block[2]
            chars[state.index * 2 + 3] = block[3]
            advanceBlock(state)
        }
        // Only the first length chars form the result, and the rest of the buffer is dropped.
        return String(chars, 0, length)
    }

    // Builds a reflective member name from running differences over nameBytes.
    private fun decodeName(start: Int, offset: Int, count: Int): String {
        // The first byte is start + 68, and each later byte is the previous one minus the next
        // nameBytes entry.
        var value = start + 68
        var index = 3 - 3 * offset
        // The output length is 1 - 2 * count, so a count of 0 yields a single byte.
        val out = ByteArray(1 - 2 * count)
        val last = out.size - 1
        var pos = 0
        while (true) {
            index++
            out[pos] = value.toByte()
            // ISO-8859-1 maps each byte to exactly one char.
            if (pos == last) return String(out, Charsets.ISO_8859_1)
            pos++
            value -= nameBytes[index]
        }
    }
}
