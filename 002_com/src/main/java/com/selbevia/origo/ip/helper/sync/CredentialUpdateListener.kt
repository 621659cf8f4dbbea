/*
 * Requests a site config for the token kept in the state store, with this listener as the
 * callback, and applies the config when it arrives. Applying it stores the config, notifies the
 * service helper of a credential update, then starts a site-info sync through the mobile-keys API.
 * The companion decoder builds log text at runtime from a permuted character buffer. It looks up
 * two helper methods reflectively and caches them in a shared cache under fixed integer ids.
 */
package com.selbevia.origo.ip.helper.sync

import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.selvarel.stream.BitPermuter
import com.loader.cache.ReflectiveBridge
import com.selbevia.origo.api.OrigoMobileKeysApi
import com.selbevia.origo.ip.helper.HelperState
import com.selbevia.origo.ip.helper.OrigoServiceHelper
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.config.SiteConfig
import com.selbevia.origo.network.provider.OrigoDataProvider
import java.lang.reflect.Method
import org.slf4j.Logger

/**
 * Listener that requests the latest site config and applies it once it arrives. Inherits [OrigoDataProvider.ValueCallback].
 *
 * @property provider  data-provider used for the request
 * @property helper    service helper that gets notified after a successful update
 * @property store     local state that receives the site config
 * @property mobileKeys mobile-keys API wrapper
 */
class CredentialUpdateListener private constructor(
    private val provider: OrigoDataProvider,
    private val helper: OrigoServiceHelper,
    private val store: HelperState,
    private val mobileKeys: OrigoMobileKeysApi
) : OrigoDataProvider.ValueCallback {

    /**
     * The prefix is decoded while the instance is being built, so an exception from the reflective
     * lookup in decode propagates out of the constructor.
     */
    private val logger: Logger = OrigoLogger.getLoggerFactory()
        .getLogger(decode("", KeyEvent.keyCodeFromString("")) + CredentialUpdateListener::class.simpleName)

    /**
     * Fills in the mobile-keys API from its singleton; the primary constructor is private, so
     * instances are made through this one.
     */
    internal constructor(
        provider: OrigoDataProvider,
        helper: OrigoServiceHelper,
        store: HelperState
    ) : this(provider, helper, store, OrigoMobileKeysApi.getInstance())

    /**
     * Issue a config request for the key kept in [store], with this listener as callback.
     */
    fun refresh() {
        // The result comes back through onValue, so the log line below is written as soon as this
        // call returns, whether or not a value has arrived yet.
        provider.fetchApiKey(store.getToken(), this)

        logger.info(decode("", -1 - TextUtils.lastIndexOf("", '0')))
    }

    override fun onValue(o: Any?) {
        // Null and values of any other type are ignored without logging. Storing before notifying
        // means anything the notification triggers that reads the store already sees the new
        // config.
        if (o is SiteConfig) {
            store.setConfig(o)
            helper.notifyAction(OrigoServiceHelper.ActionType.CREDENTIAL_UPDATE)

            mobileKeys.getMobileKeys().origoLocationHandle.syncSiteInfo()
        }
    }

    companion object {
        private const val DECODE_KEY = 2751254517011338656L
        private val NAME_TABLE = byteArrayOf()

        // Decodes an obfuscated string; each character step is resolved reflectively and cached.
        private fun decode(encoded: String?, seed: Int): String {
            val chars = encoded?.toCharArray()
            val permuter = BitPermuter()
            // The first four characters of the permuted buffer act as a rolling key: each later
            // character is XORed with buffer[index % 4].
            val buffer = BitPermuter.permute(DECODE_KEY xor 0xcd32c7cd4dc9c78eUL.toLong(), chars, seed)
            permuter.index = 4
            while (permuter.index < buffer.size) {
                permuter.offset = permuter.index - 4
                val position = permuter.index
                val mixed = (buffer[permuter.index].code xor buffer[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val value: Char
                try {
                    // Caching the Method under a fixed id means the class load and getMethod run
                    // only on the first call.
                    val cached = ReflectiveBridge.methodCache.get(-1968995427)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val owner = ReflectiveBridge.loadClass(
                            19 + (ViewConfiguration.getDoubleTapTimeout() shr 16),
                            KeyEvent.getDeadChar(0, 0).toChar(),
                            553 + View.resolveSizeAndState(0, 0, 0)
                        ) as Class<*>
                        val lookup = owner.getMethod(
                            methodName(0, 0, 0),
                            Long::class.java, Long::class.java, Long::class.java
                        )
                        ReflectiveBridge.methodCache.put(-1968995427, lookup)
                        lookup
                    }
                    value = (method as Method).invoke(null, mixed, offset, DECODE_KEY) as Char
                } catch (thrown: Throwable) {
                    // Rethrows the cause when one exists, so callers see the exception raised
                    // inside the invoked method rather than its reflective wrapper.
                    throw thrown.cause ?: thrown
                }
                // Writes happen only at index 4 and above, so the four key characters read at
                // buffer[index % 4] stay unchanged for the whole loop.
                buffer[position] = value
                try {
                    val cached = ReflectiveBridge.methodCache.get(605513958)
                    val method = if (cached != null) {
                        cached
                    } else {
                        val classId = 19 + TextUtils.indexOf("", "")
                        val nanos = SystemClock.elapsedRealtimeNanos()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectiveBridge.loadClass(
                            classId,
                            (-1 + (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)).toChar(),
                            553 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1)
                        ) as Class<*>
                        val lookup = owner.getMethod(methodName(0, 1, 0), Any::class.java, Any::class.java)
                        ReflectiveBridge.methodCache.put(605513958, lookup)
                        lookup
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The four key characters are dropped, leaving a string of buffer.size - 4 characters.
            return String(buffer, 4, buffer.size - 4)
        }

        // Rebuilds a reflective method name from NAME_TABLE.
        private fun methodName(count: Int, base: Byte, offset: Short): String {
            // With count 0 the length is 1, so the loop returns after writing 118 - base and never
            // reads NAME_TABLE. Base 0 and base 1 therefore give the two lookups different
            // one-character names.
            val length = 4 * count + 1
            var written = 0
            var index = 3 - 2 * offset
            var value = 118 - base
            val out = ByteArray(length)
            while (true) {
                index++
                out[written++] = value.toByte()
                if (written == length) {
                    // Masking with 0xff maps each byte to a char in the range 0 to 255, not to a
                    // sign-extended value.
                    return String(CharArray(length) { (out[it].toInt() and 0xff).toChar() })
                }
                // Each later byte is the previous one plus a table delta. Because index is
                // incremented before use, the first delta read is NAME_TABLE[4 - 2 * offset].
                value += NAME_TABLE[index]
            }
        }
    }
}
