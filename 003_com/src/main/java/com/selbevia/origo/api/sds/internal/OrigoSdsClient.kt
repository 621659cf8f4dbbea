/*
 * Stores and reads string records through OrigoSdsDao, keying each record by TextCodec.hashToHex
 * of the caller's key. On writes, the object is serialized to JSON with Gson and passed through a
 * String-taking method called by reflection on a target object. On reads, stored strings pass
 * through a second such method. The target is built once per client from a class that
 * ReflectionBridge returns. The constructor and both resolved methods are cached in
 * ReflectionBridge.registry under integer keys, so only the first lookup pays for reflection.
 */
package com.selbevia.origo.api.sds.internal

import com.app.archive.loader.ReflectionBridge
import com.google.gson.Gson
import com.selbevia.origo.codec.TextCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.lang.reflect.Constructor
import java.lang.reflect.Method

class OrigoSdsClient(private val service: OrigoSdsDao) {
    /**
     * The constructor is cached under a fixed key, so later clients reuse it instead of resolving
     * it again.
     */
    private val target: Any = try {
        val reflectRegistry = ReflectionBridge.registry
        var constructor = reflectRegistry.get(-993019158)
        if (constructor == null) {
            val clazz = ReflectionBridge.invokeWithArgs(1490, 0.toChar(), 38) as Class<*>
            constructor = clazz.getDeclaredConstructor()
            reflectRegistry.put(-993019158, constructor)
        }
        (constructor as Constructor<*>).newInstance()
    } catch (e: Throwable) {
        // Rethrows the cause when there is one, so callers see the exception raised inside the
        // constructor rather than the reflection wrapper around it.
        throw e.cause ?: e
    }

    /**
     * Inserts a single entity made of l, the transformed JSON of o, and the hashed key.
     */
    suspend fun saveEntity(l: Long, o: Any, s: String) {
        service.insertEntries(arrayOf(
            OrigoSdsEntity(
                l,
                invokeStringMethod(2143733863, toJson2(o)) { decodeName(0, 0, 0) } as String,
                TextCodec.hashToHex(s)
            )
        ))
    }

    suspend fun loadValues(i: Int, s: String): List<String> {
        val list: MutableList<String> = ArrayList()
        val listStr = service.selectSdsDataLimited(i, TextCodec.hashToHex(s))
        for (str in listStr) {
            // Each stored string goes through the read-side method, and results keep the order the
            // DAO returned.
            list.add(invokeStringMethod(1509681124, str) { decodeSecondName() } as String)
        }

        return list
    }

    suspend fun queryList(s: String): List<String> {
        // Returns the stored strings as they are, without the read-side transformation that
        // loadValues and fetchString apply.
        val crashNamesByKey = service.selectAllSdsData(TextCodec.hashToHex(s))
        return crashNamesByKey
    }

    suspend fun fetchString(d: String): String {
        // The first lookup only checks that a value exists; the value itself is read again.
        service.selectFirstSdsData(TextCodec.hashToHex(d)) ?: return ""
        val value = service.selectFirstSdsData(TextCodec.hashToHex(d))
        // The !! holds only if the second query still finds the row the first one saw.
        return invokeStringMethod(1509681124, value!!) { decodeSecondName() } as String
    }

    suspend fun saveAt(i: Int, s: String) {
        // Deletes rows; it writes nothing.
        service.deleteOldestSdsData(i, TextCodec.hashToHex(s))
    }

    suspend fun removeKey(s: String) {
        service.deleteSdsByType(TextCodec.hashToHex(s))
    }

    suspend fun saveAll(list: List<String>) {
        val keys: MutableList<String> = ArrayList(list.size)
        for (s in list) {
            keys.add(TextCodec.hashToHex(s))
        }

        // All hashed keys go to the DAO in one call, and an empty input passes an empty list.
        service.deleteSdsByTypes(keys)
    }

    suspend fun saveTagged(l: Long, o: Any, s: String) {
        // Same fields as saveEntity, but updates an existing row instead of inserting one.
        service.updateSdsData(
            l,
            invokeStringMethod(2143733863, toJson2(o)) { decodeName(0, 0, 0) } as String,
            TextCodec.hashToHex(s)
        )
    }

    private suspend fun loadDefaultValues(count: Int, source: Any?): List<String> {
        // Reads values stored under the key that fetchDefaultString yields, which is always
        // "default".
        return loadValues(count, fetchDefaultString(source))
    }

    private suspend fun fetchDefaultString(source: Any?): String = withContext(Dispatchers.IO) {
        "default"
    }

    private fun toJson2(o: Any?): String {
        return Gson().toJson(o).toString()
    }

    // Looks up (and caches) a String-taking method on the target's class and calls it.
    private fun invokeStringMethod(key: Int, arg: Any?, methodName: () -> String): Any? {
        try {
            val reflectRegistry = ReflectionBridge.registry
            // methodName runs only on a cache miss, so each key's name is built once and then
            // reused.
            var method = reflectRegistry.get(key)
            if (method == null) {
                val clazz = ReflectionBridge.invokeWithArgs(1490, 0.toChar(), 38) as Class<*>
                method = clazz.getMethod(
                    methodName(),
                    String::class.java
                )
                reflectRegistry.put(key, method)
            }
            return (method as Method).invoke(target, arg)
        } catch (e: Throwable) {
            // Unwraps the reflection wrapper so that callers receive the exception thrown by the
            // invoked method.
            throw e.cause ?: e
        }
    }

    private fun decodeSecondName(): String {
        // With length 35, 35 and 5 is 1, so b1 is 1, b2 is 0, and the call becomes decodeName(1,
        // 0, 0).
        val b1 = (length and 5).toByte()
        val b2 = (b1 - 1).toByte()
        return decodeName(b1, b2.toShort(), b2.toInt())
    }

    // Builds a member name from the KEY table.
    private fun decodeName(b1: Byte, s: Short, i: Int): String {
        // The output has 4*i+1 bytes. The first byte is 101-3*b1, and each later byte subtracts
        // KEY[index] from the previous one. index starts at 3-2*s and is incremented before each
        // read.
        var index = 3 - 2 * s
        val size = 4 * i + 1
        val arrayOfB1 = ByteArray(size)
        var value = 101 - 3 * b1
        var pos = 0
        while (true) {
            arrayOfB1[pos] = value.toByte()
            index++
            if (pos++ == size - 1) {
                break
            }
            value -= KEY[index]
        }

        // Bytes are read as unsigned, so values above 127 map to chars 128 to 255 instead of going
        // negative.
        return CharArray(arrayOfB1.size) { (arrayOfB1[it].toInt() and 0xff).toChar() }.concatToString()
    }

    companion object {
        /**
         * Companion state is mutable and shared by every instance.
         */
        private var length: Int = 35

        private var KEY: ByteArray = byteArrayOf()
    }
}
