/*
 * Listens for one broadcast action and forwards it to a Listener. register adds this receiver to
 * the context with a single-action filter. onReceive checks the incoming action and an integer
 * extra, and calls onTrigger when that extra is 3. unregister removes the receiver again. The
 * action name and the extra key are built at run time by decode, which passes a seeded character
 * buffer through reflectively resolved methods cached in LookupTables. The companion counters
 * indexA to indexD are static state shared by every instance and are updated as these calls run.
 */
package com.assaabloy.mobilekeys.api.internal.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.PointF
import android.text.TextUtils
import android.util.TypedValue
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import com.shared.text.CharCipher
import com.assaabloy.mobilekeys.api.internal.LookupTables
import java.lang.reflect.Method

/**
 * The receiver registers with the context it was built with, so register and unregister must be
 * called on the same instance to pair up.
 */
class ActionReceiver(
    private val context: Context,
    private val listener: Listener
) : BroadcastReceiver() {

    /**
     * This flag becomes true only after registerReceiver returns without IllegalArgumentException.
     * register reads it to skip a second registration, and unregister reads it to skip the call
     * when nothing was registered.
     */
    private var registered = false

    override fun onReceive(context: Context?, intent: Intent) {
        val remainder = 2 % 2
        val counter = indexB + 117
        indexA = counter % 128
        if ((if (counter % 2 != 0) {
                30
            } else {
                21
            }) != 21
        ) {
        }
        // The action can be null. The equality check is then false and the broadcast is ignored.
        val action = intent.action
        val actionOut = arrayOfNulls<Any>(1)
        // makeMeasureSpec(0, 0) evaluates to 0, so the action is decoded with seed 0 from the same
        // input as in createFilter. The compared name therefore matches the registered one.
        decode("", MeasureSpec.makeMeasureSpec(0, 0), actionOut)
        if (action == (actionOut[0] as String).intern()) {
            val nextCounter = indexA + 77
            indexB = nextCounter % 128
            if ((if (nextCounter % 2 != 0) {
                    72
                } else {
                    59
                }) != 72
            ) {
            }
            val extraOut = arrayOfNulls<Any>(1)
            decode("", ViewConfiguration.getMaximumFlingVelocity() shr 16, extraOut)
            // getIntExtra returns 1 when the key is absent, which falls into the branch that only
            // updates counters. Only the value 3 reaches the listener, and any other value is
            // ignored.
            when (intent.getIntExtra((extraOut[0] as String).intern(), 1)) {
                1 -> {
                    val current = listener
                    val lastCounter = indexA + 45
                    indexB = lastCounter % 128
                    if ((if (lastCounter % 2 != 0) {
                            58
                        } else {
                            26
                        }) != 26
                    ) {
                    }
                }
                // This runs on the thread that delivers the broadcast, which is the main thread
                // for a receiver registered without a handler.
                3 -> listener.onTrigger()
            }
        }
    }

    /**
     * Calling this while already registered returns without registering twice.
     */
    fun register() {
        val remainder = 2 % 2
        val counter = indexB + 85
        indexA = counter % 128
        if (counter % 2 != 0) {
            val wasRegistered = registered
            // Dereferences null, so this branch always throws before the flag is checked
            val length = (null as Array<Any?>?)!!.size
            if (wasRegistered) {
                return
            }
        } else if (registered) {
            return
        }
        try {
            // If registerReceiver throws IllegalArgumentException, the flag stays false, so a
            // later call tries again.
            context.registerReceiver(this, createFilter())
            registered = true
        } catch (e: IllegalArgumentException) {
            return
        }
        val nextCounter = indexA + 73
        indexB = nextCounter % 128
        if (nextCounter % 2 == 0) {
            val quotient = 28 / 0
        }
    }

    fun unregister() {
        val remainder = 2 % 2
        val counter = indexA + 59
        indexB = counter % 128
        if (counter % 2 == 0) {
        }
        if (registered) {
            val nextCounter = indexA + 91
            indexB = nextCounter % 128
            if (nextCounter % 2 == 0) {
                try {
                    context.unregisterReceiver(this)
                    registered = true
                } catch (e: IllegalArgumentException) {
                }
            } else {
                try {
                    // On success the flag is cleared, so register can add the receiver again. An
                    // IllegalArgumentException from unregisterReceiver is swallowed and leaves the
                    // flag unchanged.
                    context.unregisterReceiver(this)
                    registered = false
                    return
                } catch (e: IllegalArgumentException) {
                }
            }
        }
    }

    interface Listener {

        /**
         * Called once for each matching broadcast whose extra equals 3.
         */
        fun onTrigger()
    }

    companion object {

        /**
         * Each update sets one counter to the other plus a constant, modulo 128, so the values
         * stay within 0 to 127.
         */
        private var indexA = 0
        private var indexB = 1
        private var indexC = 0
        private var indexD = 1

        /**
         * Before transform, this key is combined by xor with a fixed constant, and it is also
         * passed unchanged to the per-character method.
         */
        private var cipherKey: Long = -5735877854407665027L

        private fun createFilter(): IntentFilter {
            val remainder = 2 % 2
            return IntentFilter().apply {
                // complexToFraction(0, 0f, 0f) yields 0, so the sign expression gives seed 0, the
                // same seed onReceive uses for the action.
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val out = arrayOfNulls<Any>(1)
                decode(
                    "",
                    if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1,
                    out
                )
                // intern returns the canonical instance. onReceive also interns its decoded value
                // before comparing, so both sides refer to the same string.
                addAction((out[0] as String).intern())
                val counter = indexB + 33
                indexA = counter % 128
                if (counter % 2 != 0) {
                }
            }
        }

        // Decodes an obfuscated string and stores the result in out[0]
        private fun decode(s: String?, seed: Int, out: Array<Any?>) {
            // transform returns a buffer whose first four characters act as a key block. Each
            // later character is rebuilt by the first reflective method, and the second method is
            // then called with the cipher state. The loop ends only when that second call moves
            // cipher.index forward.
            val remainder = 2 % 2
            val chars = s?.toCharArray()
            val cipher = CharCipher()
            val buffer = CharCipher.transform(cipherKey xor 0x1e7e0df8036e4a0bL, chars, seed)
            cipher.index = 4
            while (cipher.index < buffer.size) {
                val loopCounter = indexD + 7
                indexC = loopCounter % 128
                if (loopCounter % 2 != 0) {
                }
                cipher.offset = cipher.index - 4
                val position = cipher.index
                // Example: at index 6, buffer[6] is xored with buffer[2], and the offset passed on
                // is 2.
                val mixed = (buffer[cipher.index].code xor buffer[cipher.index % 4].code).toLong()
                val offset = cipher.offset.toLong()
                val key = cipherKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = offset
                    args[0] = mixed
                    // The resolved Method is stored in methodCache under a fixed integer key, so
                    // the class lookup runs once and later calls reuse it.
                    val cached = LookupTables.methodCache.get(1268264778)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (LookupTables.loadClass(
                            946 - TextUtils.lastIndexOf("", '0', 0, 0),
                            (16777216 + Color.rgb(0, 0, 0)).toChar(),
                            17 + (ViewConfiguration.getEdgeSlop() shr 16)
                        ) as Class<*>).getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        LookupTables.methodCache.put(1268264778, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // This rethrows the cause of the reflective failure, such as the target
                    // exception, so callers see the underlying error rather than the wrapper.
                    throw e.cause ?: e
                }
                buffer[position] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cipher
                    args[0] = cipher
                    val cached = LookupTables.methodCache.get(1116383139)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classId = 2030 + TextUtils.indexOf("", '0', 0, 0)
                        val classChar = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                        val length = PointF.length(0.0f, 0.0f)
                        val resolved = (LookupTables.loadClass(
                            classId,
                            classChar,
                            19 + (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1116383139, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val stepCounter = indexC + 89
                indexD = stepCounter % 128
                if (stepCounter % 2 == 0) {
                }
                val stepRemainder = 2 % 2
            }
            // The four leading key characters are dropped. A buffer of exactly four characters
            // yields an empty string, and a shorter buffer makes this constructor throw.
            out[0] = String(buffer, 4, buffer.size - 4)
        }
    }
}
