/*
 * Handles uncaught coroutine exceptions by logging them at error level. For each exception it gets
 * a Log4KeysLogger for DelayedTaskRunner from a static method it finds by reflection, then logs a
 * message built by decodeText together with the exception. decodeText first transforms the chars
 * with CharCipher and the shared key. It then rewrites every char from index 4 on through one
 * reflective call, moves the cipher on through a second, and returns what follows the first four
 * chars. Each resolved Method is stored in LookupTables.methodCache under an integer id, so each
 * one is looked up only on first use.
 */
package com.assaabloy.mobilekeys.api.analytics.coroutines

import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.text.CharCipher
import com.assaabloy.mobilekeys.api.filelogger.Log4KeysLogger
import com.assaabloy.mobilekeys.api.internal.LookupTables
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import java.lang.reflect.Method

/**
 * The key given here is passed to AbstractCoroutineContextElement, so the handler is found in a
 * context under whatever key the caller supplies.
 */
class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key, private val owner: DelayedTaskRunner) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        phaseB = (phaseA + 47) % 128
        val loggingExceptionHandler = exception
        val delayedTaskRunner = DelayedTaskRunner::class.java
        // The logger is obtained through a cached reflective call
        val logger = try {
            val cached = LookupTables.methodCache.get(1441232149)
            val method = if (cached != null) {
                cached
            } else {
                val resolved = (LookupTables.resolveClass(
                    762 - ExpandableListView.getPackedPositionGroup(0L),
                    (20128 + (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar(),
                    43 + (Process.myPid() shr 22)
                ) as Class<*>).getMethod("", Class::class.java)
                LookupTables.methodCache.put(1441232149, resolved)
                resolved
            }
            (method as Method).invoke(null, delayedTaskRunner) as Log4KeysLogger
        } catch (t: Throwable) {
            // Reflective invoke wraps exceptions thrown by the target, so the cause is rethrown to
            // surface the real failure; with no cause, the original throwable is rethrown.
            throw t.cause ?: t
        }
        // The exception is passed as its own argument so the logger gets the throwable along with
        // the decoded message.
        logger.error(decodeText("", -KeyEvent.getModifierMetaStateMask().toByte()).intern(), loggingExceptionHandler)
        phaseA = (phaseB + 11) % 128
    }

    companion object {
        /**
         * Not used as is: it is XORed with a constant for transform, and passed unchanged as the
         * seed of every per-char call.
         */
        private var key: Long = 7631561129595000054L
        private var phaseA: Int = 0
        private var phaseB: Int = 1
        private var guardA: Int = 0
        private var guardB: Int = 1

        // Decodes an obfuscated text; the first four chars of the transformed array only serve as key material
        private fun decodeText(text: String?, shift: Int): String {
            guardA = (guardB + 99) % 128
            val chars: CharArray? = if (text != null) {
                guardB = (guardA + 51) % 128
                text.toCharArray()
            } else {
                null
            }
            val cipher = CharCipher()
            val decoded = CharCipher.transform(key xor 0x1e7e0df8036e4a0bL, chars, shift)
            // Indices 0 to 3 are never rewritten, so every later char is mixed against a fixed key
            // char.
            cipher.position = 4
            while (cipher.position < decoded.size) {
                guardB = (guardA + 123) % 128
                cipher.offset = cipher.position - 4
                val index = cipher.position
                // Example: at position 6 the offset is 2, and the char at 6 is XORed with the char
                // at 6 % 4 = 2 before the reflective call.
                val mixed = (decoded[cipher.position].code xor decoded[cipher.position % 4].code).toLong()
                val offset = cipher.offset.toLong()
                val seed = key
                val value = try {
                    val cached = LookupTables.methodCache.get(1268264778)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (LookupTables.resolveClass(
                            947 + (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            TextUtils.indexOf("", "").toChar(),
                            17 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        ) as Class<*>).getMethod("", Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType)
                        LookupTables.methodCache.put(1268264778, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, mixed, offset, seed) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // Written in place, so the returned string reads the rewritten chars.
                decoded[index] = value
                try {
                    val cached = LookupTables.methodCache.get(1116383139)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val resolved = (LookupTables.resolveClass(
                            2029 + KeyEvent.keyCodeFromString(""),
                            (-1 - TextUtils.lastIndexOf("", '0')).toChar(),
                            20 + KeyEvent.getModifierMetaStateMask().toByte()
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1116383139, resolved)
                        resolved
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                guardA = (guardB + 73) % 128
            }
            // Drops the four key chars; a transformed array of exactly four chars gives an empty
            // string.
            return String(decoded, 4, decoded.size - 4)
        }
    }
}
