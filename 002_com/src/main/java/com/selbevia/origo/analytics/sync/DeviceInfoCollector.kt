/*
 * Builds the JSON payload for one analytics event: session id, elapsed time, the time since a
 * stored start for that session, a stored preference, the window start, a fixed field, optional
 * device extras, then values read from a helper object created reflectively from the Context.
 * Field names come from two decoders that call static methods of the string cipher runtime; each
 * reflective Method or Constructor is found once and cached under an integer key. Stored JSON and
 * then the caller's custom attributes are merged last, so a key they share with a collected field
 * replaces it.
 */
package com.selbevia.origo.analytics.sync

import android.content.Context
import android.os.Build
import com.selbevia.origo.analytics.data.sds.common.SecurePreferenceStore
import com.assaabloy.mobilekeys.api.internal.ReflectionCache
import com.stringcipher.runtime.KeyedCipherState
import com.stringcipher.runtime.LongCipherState
import com.stringcipher.runtime.PairCipherState
import com.stringcipher.runtime.loader.ClassResolver
import org.json.JSONException
import org.json.JSONObject
import java.lang.reflect.Constructor
import java.lang.reflect.Method

internal object DeviceInfoCollector {

    private const val sk: Long = 5303286905898053099L
    private val encryptedChars: CharArray = charArrayOf()
    private const val sk2: Long = 8456565015192832418L

    /**
     * Deltas read by nameFor after the first name byte.
     */
    private var keyBytes: ByteArray = byteArrayOf()
    /**
     * Its low bits pick the nameFor arguments in decodeString and advance; with the initial 199
     * they are (1, 0, 0) and (5, 0, 0).
     */
    private var keyMask: Int = 199

    @JvmStatic
    fun collectDeviceInfo(context: Context, sessionId: String, customAttrs: Map<String, Any>?, windowStartTime: String, elapsedTime: Long, collectExtra: Boolean): JSONObject {
        // Lazy, so one helper instance is built on first use and shared by the four reads below; a
        // constructor failure surfaces at that first read.
        val deviceInfoLoaderLazy = lazy { ContextLoader(context).invoke() }
        val jSONObject = JSONObject()
        jSONObject.put(decodeString("", 1), sessionId)
        jSONObject.put(decodeChars(65132.toChar(), 6, 0), elapsedTime)

        // The stored start is subtracted from elapsedTime, e.g. 5000 - 2000 is put as the string
        // "3000"; with no start for this session the field is omitted.
        val startTime = SecurePreferenceStore.timedEvents()[sessionId]
        if (startTime != null) {
            jSONObject.put(decodeChars('\u0000', 10, 6), (elapsedTime - startTime).toString())
            // Removes the preference named by a decoded prefix followed by the session id.
            SecurePreferenceStore.remove(decodeString("", 1) + sessionId)
        }

        // Falls back to an empty string when the preference is absent.
        jSONObject.put(decodeString("", 1), SecurePreferenceStore.getString(decodeChars(54511.toChar(), 16, 16), ""))
        jSONObject.put(decodeString("", 1), windowStartTime)
        jSONObject.put(decodeChars(65452.toChar(), 13, 32), decodeChars(47958.toChar(), 5, 45))

        // Extras are written before the stored and custom values, so those can overwrite them.
        if (collectExtra) {
            addExtras(context, jSONObject)
        }

        // The casts throw if the helper returns another type or null; the uncast value on the next
        // line goes in as is, and org.json drops a key put with null.
        jSONObject.put(decodeChars('\u0000', 5, 50), invokeCached(-1461095785, resolveLazy(deviceInfoLoaderLazy)) as Boolean)
        jSONObject.put(decodeChars(58282.toChar(), 8, 55), invokeCached(-1461092902, resolveLazy(deviceInfoLoaderLazy)))
        jSONObject.put(decodeString("", 1), invokeCached(-1461089058, resolveLazy(deviceInfoLoaderLazy)) as Int)
        jSONObject.put(decodeChars(49928.toChar(), 5, 63), invokeCached(-1461093863, resolveLazy(deviceInfoLoaderLazy)) as Boolean)

        // Values stored earlier are copied into the event as they are
        val stored = SecurePreferenceStore.getString(decodeChars('\u0000', 16, 68), decodeChars(6212.toChar(), 2, 84))
        // A null preference throws here, and text that is not a JSON object throws a JSONException
        // outside the per-key try below, ending the whole call.
        val storedJson = JSONObject(stored!!)
        val storedKeys = storedJson.keys()
        while (storedKeys.hasNext()) {
            // The try is per key, so one value that put rejects is logged and skipped while the
            // rest are still copied.
            try {
                val key = storedKeys.next() as String
                jSONObject.put(key, storedJson.get(key))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        // A null map gives an empty object, so the loop does nothing; attributes are written last
        // and win over every earlier field of the same name.
        val attributes = if (customAttrs != null) JSONObject(customAttrs) else JSONObject()
        val attributeKeys = attributes.keys()
        while (attributeKeys.hasNext()) {
            try {
                val key = attributeKeys.next() as String
                jSONObject.put(key, attributes.get(key))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        return jSONObject
    }

    private fun addExtras(context: Context, jSONObject: JSONObject) {
        // A separate lazy, so a second helper instance is created when extras are requested.
        val contextLoaderLazy = lazy { ContextLoader(context).invoke() }
        val manufacturerLazy = lazy { ManufacturerLambda.getManufacturer() }
        val modelLazy = lazy { DeviceModelSupplier.readModel() }
        // The provider receives the lazy itself, so the helper is built only when computeString
        // runs.
        val locationLazy = lazy { ValueProvider(contextLoaderLazy).computeString() }
        val releaseLazy = lazy { OsVersionSupplier.readRelease() }

        jSONObject.put(decodeString("", 1), lazyStringValueAlt(locationLazy))
        jSONObject.put(decodeString("", 1), lazyStringValue(manufacturerLazy))
        jSONObject.put(decodeString("", 1), lazyStringValueAlt(modelLazy))
        jSONObject.put(decodeChars(5014.toChar(), 4, 136), decodeChars(14100.toChar(), 7, 140))
        // The OS release is appended to a decoded prefix rather than stored alone.
        jSONObject.put(decodeChars('\u0000', 5, 147), decodeString("", 1) + lazyStringValue(releaseLazy))
        jSONObject.put(decodeChars(58468.toChar(), 6, 152), invokeCached(-1461091941, resolveLazyPublic(contextLoaderLazy)) as Boolean)
    }

    private fun resolveLazy(lazy: Lazy<Any?>): Any? = lazy.value
    private fun lazyStringValue(lazy: Lazy<String>): String = lazy.value
    private fun lazyStringValueAlt(lazy: Lazy<String?>): String? = lazy.value

    fun resolveLazyPublic(lazy: Lazy<Any?>): Any? = lazy.value

    // Calls a cached no-argument method of the reflectively loaded helper class; reflection errors are unwrapped
    private fun invokeCached(key: Int, target: Any?): Any? {
        try {
            // On a cache miss the helper class is loaded and its method stored under the key, so
            // later calls with the same key skip the lookup.
            val method = ReflectionCache.members.get(key) as Method?
                ?: (ReflectionCache.loadClass(55947.toChar(), 32, 33) as Class<*>).getMethod("")
                    .also { ReflectionCache.members.put(key, it) }
            return method.invoke(target)
        } catch (e: Throwable) {
            // InvocationTargetException carries the helper's own exception as its cause, so that
            // is what callers see; an exception without a cause is rethrown unchanged.
            throw e.cause ?: e
        }
    }

    // Calls a cached static method of the string cipher runtime; reflection errors are unwrapped
    private fun invokeRuntime(key: Int, vararg args: Any?, lookup: () -> Method): Any? {
        try {
            // The lookup lambda runs only on a cache miss, so the name building inside each lambda
            // happens once per key.
            val method = ClassResolver.methodCache.get(key) as Method?
                ?: lookup().also { ClassResolver.methodCache.put(key, it) }
            // A null receiver means the cached method is static.
            return method.invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Decodes an encrypted string constant; the first four decoded chars are key material
    private fun decodeString(encoded: String, seed: Int): String {
        val state = KeyedCipherState()
        // The prepared array starts with four key chars that the loop reads but never outputs.
        val chars = KeyedCipherState.prepare(sk xor 0xcd32c7cd4dc9c78eUL.toLong(), encoded.toCharArray(), seed)
        // Decoding starts after the four key chars.
        state.position = 4
        while (state.position < chars.size) {
            // Offset is the position within the returned string, e.g. array index 6 is output char
            // 2.
            state.offset = state.position - 4
            val index = state.position
            // Each char is mixed with a key char chosen by position modulo 4, e.g. position 6 uses
            // chars[2].
            val mixed = (chars[state.position].code xor chars[state.position % 4].code).toLong()
            chars[index] = invokeRuntime(-1968995427, mixed, state.offset.toLong(), sk) {
                (ClassResolver.resolveClass(19, '\u0000', 553) as Class<*>).getMethod(
                    nameFor(0, 0, 0),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType
                )
            } as Char
            // The loop body never changes state.position itself, so moving through the array
            // depends on this call.
            invokeRuntime(605513958, state, state) {
                val first = (keyMask and 1).toByte()
                val second = (first - 1).toByte()
                (ClassResolver.resolveClass(19, '\u0000', 553) as Class<*>).getMethod(
                    nameFor(first.toInt(), second.toInt(), second.toInt()),
                    Any::class.java,
                    Any::class.java
                )
            }
        }
        // Returns everything after the four key chars.
        return String(chars, 4, chars.size - 4)
    }

    // Decodes a string constant from the encrypted char table
    private fun decodeChars(key: Char, length: Int, offset: Int): String {
        val state = LongCipherState()
        val values = LongArray(length)
        state.position = 0
        while (state.position < length) {
            val index = state.position
            // Callers pass adjoining windows of the table, e.g. length 6 at offset 0, length 10 at
            // offset 6, then length 16 at offset 16.
            val encrypted = encryptedChars[offset + state.position]
            val expanded = invokeRuntime(-1277208112, encrypted.code) {
                (ClassResolver.resolveClass(20, '\u0000', 1141) as Class<*>)
                    .getMethod(nameFor(9, 0, 0), Int::class.javaPrimitiveType)
            } as Long
            // The caller's key char and the position feed every char's computation.
            values[index] = invokeRuntime(-1943066621, expanded, state.position.toLong(), sk2, key.code) {
                (ClassResolver.resolveClass(19, 2982.toChar(), 1221) as Class<*>).getMethod(
                    nameFor(8, 0, 0),
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            } as Long
            // Position moves only through advance, not through an increment here.
            advance(state)
        }
        // The second pass keeps the low 16 bits of each computed Long as one char.
        val chars = CharArray(values.size)
        state.position = 0
        while (state.position < length) {
            chars[state.position] = values[state.position].toInt().toChar()
            advance(state)
        }
        return String(chars)
    }

    private fun advance(state: LongCipherState) {
        invokeRuntime(-142090235, state, state) {
            // With keyMask at 199 this gives first 5 and second 0, so nameFor(5, 0, 0) builds a
            // one-byte name with value 113.
            val first = (keyMask and 0x1d).toByte()
            val second = (first - 5).toByte()
            (ClassResolver.resolveClass(19, 2982.toChar(), 1221) as Class<*>).getMethod(
                nameFor(first.toInt(), second.toInt(), second.toInt()),
                Any::class.java,
                Any::class.java
            )
        }
    }

    // Builds a runtime method name from the name bytes
    private fun nameFor(first: Int, second: Int, third: Int): String {
        // The first byte is 118 minus first, and the length is 4 * third + 1; with third 0 the
        // name is one byte and keyBytes is never read.
        var value = 118 - first
        val length = 4 * third + 1
        var index = 4 * second + 4
        val bytes = ByteArray(length)
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (position == length - 1) {
                return String(bytes, Charsets.ISO_8859_1)
            }
            // Each later byte adds the next keyBytes delta, starting at index 4 * second + 4.
            value += keyBytes[index]
            index++
            position++
        }
    }

    /**
     * Creates the helper through its Context constructor, found once and cached, so each call
     * makes a new instance without repeating the lookup.
     */
    private class ContextLoader(private val context: Context) {
        operator fun invoke(): Any? {
            try {
                val constructor = ReflectionCache.members.get(25610188) as Constructor<*>?
                    ?: (ReflectionCache.loadClass(55947.toChar(), 32, 33) as Class<*>)
                        .getDeclaredConstructor(Context::class.java)
                        .also { ReflectionCache.members.put(25610188, it) }
                return constructor.newInstance(context)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
    }

    private object ManufacturerLambda {
        /**
         * Read at call time from the platform build constants.
         */
        fun getManufacturer(): String = Build.MANUFACTURER
    }

    // Reads a string from the loaded helper; falls back to a constant when it is missing or blank
    private class ValueProvider(private val loaderLazy: Lazy<Any?>) {
        fun computeString(): String? {
            // The helper is queried once to test the value and again for the returned value, so it
            // is called twice when the value is not blank.
            val value = DeviceInfoCollector.invokeCached(-1461094824, DeviceInfoCollector.resolveLazyPublic(loaderLazy)) as CharSequence?
            if (value == null || value.isBlank()) {
                return decodePaired("", "", "", '\u0000', -1841339524)
            }
            return DeviceInfoCollector.invokeCached(-1461094824, DeviceInfoCollector.resolveLazyPublic(loaderLazy)) as String?
        }

        private fun decodePaired(data: String, table: String, key: String, keyMask: Char, tableShift: Int): String {
            // Working copies, so the key and table changes below stay inside one decode.
            val mixedKey = key.toCharArray().copyOf()
            val mixedTable = table.toCharArray().copyOf()
            val dataChars = data.toCharArray()
            val state = PairCipherState()
            // Only the first key char and the third table char are adjusted before the loop.
            mixedKey[0] = (mixedKey[0].code xor keyMask.code).toChar()
            mixedTable[2] = mixedTable[2] + tableShift
            val output = CharArray(dataChars.size)
            state.position = 0
            while (state.position < dataChars.size) {
                // Two runtime calls on the state give the table index to read and the slot to
                // overwrite for this char.
                val first = DeviceInfoCollector.invokeRuntime(1831263330, state) {
                    (ClassResolver.resolveClass(16, 27532.toChar(), 240) as Class<*>)
                        .getMethod(lookupName(0, 0, 3), Any::class.java)
                } as Int
                val second = DeviceInfoCollector.invokeRuntime(1007947838, state) {
                    (ClassResolver.resolveClass(19, '\u0000', 1316) as Class<*>)
                        .getMethod(lookupName(0, 0, 1), Any::class.java)
                } as Int
                // Updates the state from the key char at position modulo 4 times 32718 and the
                // selected table char; its result is read on the next steps.
                DeviceInfoCollector.invokeRuntime(488984776, state, mixedKey[state.position % 4].code * 32718, mixedTable[first].code) {
                    (ClassResolver.resolveClass(26, 56045.toChar(), 472) as Class<*>).getMethod(
                        lookupName(0, 0, 0),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }
                // The overwritten table slot changes the values later chars read.
                mixedTable[second] = DeviceInfoCollector.invokeRuntime(551981943, mixedKey[second].code * 32718, mixedTable[first].code) {
                    (ClassResolver.resolveClass(19, '\u0000', 534) as Class<*>).getMethod(
                        lookupName(0, 0, nameBytes.size.toByte().toShort()),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Char
                // The state result is written back into the key, so the key changes from one char
                // to the next.
                mixedKey[second] = state.result.toChar()
                // The data char is combined with the changed key char and three constants, each
                // folded with cipherMask; the Int and Char conversions keep only the low 32 or 16
                // bits of those terms.
                output[state.position] = (dataChars[state.position].code.toLong()
                    xor mixedKey[second].code.toLong()
                    xor (cipherSeed xor cipherMask)
                    xor (cipherSalt.toLong() xor cipherMask).toInt().toLong()
                    xor (cipherChar.code.toLong() xor cipherMask).toInt().toChar().code.toLong()).toInt().toChar()
                state.position++
            }
            return String(output)
        }

        private companion object {
            const val cipherSeed: Long = -1407327212580263644L
            const val cipherSalt: Int = -735944936
            const val cipherChar: Char = '\u5f18'
            const val cipherMask: Long = 0x77775a77d4225f18L

            val nameBytes: ByteArray = byteArrayOf()

            // Builds a runtime method name from the name bytes
            fun lookupName(first: Short, second: Short, third: Short): String {
                // The first byte is third + 98 and the length is 1 - 4 * first; e.g. lookupName(0,
                // 0, 3) builds a one-byte name with value 101.
                var value = third + 98
                var index = 2 * second + 4
                val length = 1 - 4 * first
                val bytes = ByteArray(length)
                var position = 0
                while (true) {
                    bytes[position] = value.toByte()
                    if (position == length - 1) {
                        return String(bytes, Charsets.ISO_8859_1)
                    }
                    position++
                    value += nameBytes[index]
                    index++
                }
            }
        }
    }

    private object DeviceModelSupplier {
        /**
         * Read at call time from the platform build constants.
         */
        fun readModel(): String = Build.MODEL
    }

    private object OsVersionSupplier {
        /**
         * Read at call time from the platform build constants.
         */
        fun readRelease(): String = Build.VERSION.RELEASE
    }
}
