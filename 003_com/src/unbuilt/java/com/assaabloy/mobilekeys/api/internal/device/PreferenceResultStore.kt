/*
 * Implements an Event whose persist step reads the session store's expiry. When an expiry is set,
 * it recomputes a checksum over properties built from the endpoint, session, configuration and
 * application properties. A matching checksum stores the joined property text on the session
 * store's subject and returns COMPLETED; a mismatch, or no expiry, returns SKIPPED. Both checked
 * branches remove one preference key and commit synchronously. Names come from decryptString,
 * which resolves its per-character helpers by reflection and caches them in
 * LookupTables.methodCache.
 */
package com.assaabloy.mobilekeys.api.internal.device

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.ImageFormat
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.protect.strings.CharCipher
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.internal.LookupTables
import com.assaabloy.mobilekeys.api.internal.command.ConnectionContext
import com.assaabloy.mobilekeys.api.internal.command.EndpointPropertyMapper
import com.assaabloy.mobilekeys.api.internal.command.EndpointPropertyUpdater
import com.assaabloy.mobilekeys.api.internal.reporting.Event
import com.assaabloy.mobilekeys.api.internal.reporting.Event.EventType
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.mobilekeys.common.util.CollectionFormatter
import java.lang.reflect.Method

/**
 * Holds the context used to open preferences, the connection context whose session store is both
 * read and written, and the properties handed to the mapper.
 */
class PreferenceResultStore(
    private val context: Context,
    private val credentials: ConnectionContext,
    private val properties: List<ApplicationProperty>
) : Event
{
    // Preferences are opened before the expiry check, so this happens even when the result is
    // SKIPPED.
    @Throws(ApiException::class)
    override fun persist(): EventType
    {
        val preferences = openPreferences(context)
        val sessionStore = credentials.sessionStore

        return if (hasExpiration(sessionStore))
        {
            syncPreferences(preferences, sessionStore)
        }
        else
        {
            EventType.SKIPPED
        }
    }

    // Returns false only when expiry equals -1: the run block yields null for -1 and Unit
    // otherwise, so an expiry of 0 or 5 gives true.
    private fun hasExpiration(deviceInfo: DeviceInfo): Boolean {
        return run {
            if (-1L == deviceInfo.expiry) {
                null
            } else {
                Unit
            }
        } != null
    }

    // Opens a private-mode preferences file whose name comes from decryptString; intern returns
    // the canonical String instance for that name.
    private fun openPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(
            decryptString("", -1 - KeyEvent.getModifierMetaStateMask().toByte()).intern(),
            Context.MODE_PRIVATE
        )
    }

    // commit is used instead of apply, so each removal is written before this method returns its
    // EventType.
    @SuppressLint("ApplySharedPref")
    private fun syncPreferences(preferences: SharedPreferences, deviceInfo: DeviceInfo): EventType {
        val computedProperties = EndpointPropertyMapper.collectProperties(
            credentials.endpointInfo,
            credentials.sessionStore,
            credentials.apiConfiguration,
            properties.toTypedArray()
        )
        val checksum = EndpointPropertyUpdater.computeChecksum(computedProperties)
        // The stored expiry is compared with the fresh checksum. For example, an expiry of 42 and
        // a checksum of 42 take the COMPLETED branch, while any difference removes the key and
        // returns SKIPPED.
        if (deviceInfo.expiry != checksum) {
            val editor = preferences.edit()
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // The key argument passed to decryptString is the sign of the value above, mapped to
            // 1, 0 or -1.
            editor.remove(
                decryptString(
                    "",
                    if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
                ).intern()
            ).commit()
            return EventType.SKIPPED
        } else {
            val formatted = CollectionFormatter.join(computedProperties, CollectionFormatter.EntryFormatter.DEFAULT)
            // Writes into credentials.sessionStore, the same object that persist passed in as
            // deviceInfo.
            credentials.sessionStore.subject = formatted
            val editor = preferences.edit()
            val complexToFloat = TypedValue.complexToFloat(0)
            // The key argument is again the sign of the computed float, mapped to 1, 0 or -1.
            editor.remove(
                decryptString(
                    "",
                    if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1
                ).intern()
            ).commit()
            return EventType.COMPLETED
        }
    }

    companion object
    {
        private val sessionSeed: Long = -678516676162170271L

        // Decodes an obfuscated string constant; each character is transformed by a reflectively resolved helper.
        private fun decryptString(encoded: String?, key: Int): String {
            val chars = encoded?.toCharArray()
            val cipher = CharCipher()
            val decoded = CharCipher.prepare(sessionSeed xor 0x1e7e0df8036e4a0bL, chars, key)
            // Position starts at 4 and offset trails it by 4, so the first rewritten char gets
            // offset 0.
            cipher.position = 4
            while (cipher.position < decoded.size) {
                cipher.offset = cipher.position - 4
                val position = cipher.position
                // Each char is XORed with one of the first four chars, chosen by position % 4, so
                // positions 4 and 8 both use index 0.
                val mixed = (decoded[cipher.position].code xor decoded[cipher.position % 4].code).toLong()
                val offset = cipher.offset.toLong()
                try {
                    // The shared cache is checked first, so class resolution and getMethod run
                    // only on a cache miss.
                    val decodeMethod = LookupTables.methodCache.get(1268264778) ?: run {
                        val classId = 947 - (KeyEvent.getMaxKeyCode() shr 16)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val method = (LookupTables.resolveClass(
                            classId,
                            (-1 + (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar(),
                            17 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
                        ) as Class<*>).getMethod(
                            "",
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        LookupTables.methodCache.put(1268264778, method)
                        method
                    }
                    // This is a static call with a null receiver; the helper gets the mixed value,
                    // the offset counted from index 4, and the seed.
                    val charValue = (decodeMethod as Method).invoke(null, mixed, offset, sessionSeed) as Char
                    decoded[position] = charValue

                    // Advances the cipher state to the next character.
                    val advanceMethod = LookupTables.methodCache.get(1116383139) ?: run {
                        val classId = 2029 + TextUtils.getTrimmedLength("")
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val method = (LookupTables.resolveClass(
                            classId,
                            (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar(),
                            18 - ImageFormat.getBitsPerPixel(0)
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                        LookupTables.methodCache.put(1116383139, method)
                        method
                    }
                    (advanceMethod as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the helper, so the cause is rethrown
                    // when present and the original error reaches callers.
                    throw e.cause ?: e
                }
            }
            return String(decoded, 4, decoded.size - 4)
        }
    }
}
