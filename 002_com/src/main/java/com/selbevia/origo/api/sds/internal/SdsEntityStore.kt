/*
 * Persists objects through OrigoSdsDao as sealed JSON rows keyed by a hashed type string. Writes
 * turn an object into JSON with Gson, pass it through a seal method invoked reflectively on a
 * shared target instance, and store the result; reads unseal each stored string back to JSON. The
 * target is built once per store at construction. The constructor and methods found by reflection
 * are kept in ReflectiveInvoker.cache, so later calls skip the lookup. Updates go through
 * dispatchStore, which reads its inputs from an untyped argument array.
 */
package com.selbevia.origo.api.sds.internal

import com.google.gson.Gson
import com.selbevia.origo.analytics.bridge.ReflectiveInvoker
import com.selbevia.origo.codec.StringCodec
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class SdsEntityStore(
    private val service: OrigoSdsDao
) {

    // Instance of the class resolved through ReflectiveInvoker; it seals and unseals the stored values.
    private val target: Any = createTarget()

    companion object {
        private val nameTable = byteArrayOf()

        // Reuses the constructor cached under its fixed key when present. Reflective failures are
        // rethrown as their cause, so an exception from the constructor itself surfaces instead of
        // the reflection wrapper.
        private fun createTarget(): Any {
            try {
                val constructor = (ReflectiveInvoker.cache[-1065756666]
                    ?: (ReflectiveInvoker.loadClass('\u0000', 38, 65) as Class<*>)
                        .getDeclaredConstructor()
                        .also { ReflectiveInvoker.cache[-1065756666] = it }) as Constructor<*>
                return constructor.newInstance()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Casts each slot in order, so a short array or a wrong type fails with an index or cast
        // exception before anything is written. args[1] accepts any Number and is widened to Long.
        private suspend fun dispatchStore(args: Array<Any?>) {
            val self      = args[0] as SdsEntityStore
            val value     = (args[1] as Number).toLong()
            val value2    = args[2] as Any
            val value3    = args[3] as String
            val sdsKey    = StringCodec.hashToHex(value3)
            val sealedV   = self.seal(toJson(value2))
            self.service.updateSdsData(value, sealedV, sdsKey)
        }

        private fun toJson(value: Any): String = Gson().toJson(value).toString()

        // Every selector runs the store of [store, dateTime, value, type] on the continuation in args[4]
        @JvmStatic
        fun dispatch(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any? =
            (suspend { dispatchStore(args) }).startCoroutineUninterceptedOrReturn(args[4] as Continuation<Unit>)

        // Rebuilds a member name: each further character is the previous one minus the next table entry.
        private fun decodeName(first: Int, second: Int, third: Int): String {
            var index = 4 - 2 * third
            val last = 4 * first
            var current = 3 * second + 97
            val out = ByteArray(last + 1)
            var pos = 0
            out[pos] = current.toByte()
            while (pos != last) {
                current -= nameTable[index++]
                out[++pos] = current.toByte()
            }
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
    }

    /**
     * Looks up a method taking one String by the name from decodeName, differing from unseal only
     * in the middle argument, and caches it under its own key.
     */
    private fun seal(json: String): String {
        try {
            val method = (ReflectiveInvoker.cache[266134346]
                ?: (ReflectiveInvoker.loadClass('\u0000', 38, 65) as Class<*>)
                    .getMethod(decodeName(0, 1, 0), String::class.java)
                    .also { ReflectiveInvoker.cache[266134346] = it }) as Method
            return method.invoke(target, json) as String
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun unseal(stored: String): String {
        try {
            val method = (ReflectiveInvoker.cache[-367918393]
                ?: (ReflectiveInvoker.loadClass('\u0000', 38, 65) as Class<*>)
                    .getMethod(decodeName(0, 0, 0), String::class.java)
                    .also { ReflectiveInvoker.cache[-367918393] = it }) as Method
            return method.invoke(target, stored) as String
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    /**
     * Adds a new row rather than changing an existing one as updateEntity does, and stores the
     * type only in hashed form.
     */
    suspend fun storeEntity(sdsId: Long, obj: Any, type: String) {
        service.insertEntries(
            arrayOf(
                OrigoSdsEntity(sdsId, seal(toJson(obj)), StringCodec.hashToHex(type))
            )
        )
    }

    suspend fun updateEntity(sdsId: Long, obj: Any, type: String) {
        // Packs the arguments in the slot order dispatchStore expects, with sdsId in slot 1 as the
        // first argument to updateSdsData.
        dispatchStore(arrayOf<Any?>(this, sdsId, obj, type))
    }

    suspend fun deleteEntry(
        count: Int,
        str: String
    ) {
        service.deleteOldestSdsData(count, StringCodec.hashToHex(str))
    }

    suspend fun loadValues(
        limit: Int,
        str: String
    ): List<String> {
        val target = arrayListOf<String>()
        val rows = service.selectSdsDataLimited(limit, StringCodec.hashToHex(str))
        // Unseals rows in the order the DAO returns them. If one fails, the exception propagates
        // and no partial list is returned, and no rows give an empty list.
        rows.forEach { row ->
            target.add(unseal(row))
        }
        return target
    }

    suspend fun listNames(str: String): List<String> {
        // Returns the stored strings as they are, without unsealing them.
        return service.selectAllSdsData(StringCodec.hashToHex(str))
    }

    suspend fun readValue(str: String): String {
        // Returns an empty string when no row exists for the type; otherwise it reads the first
        // row and unseals it.
        service.selectFirstSdsData(StringCodec.hashToHex(str)) ?: return ""
        val ciphertext = service.selectFirstSdsData(StringCodec.hashToHex(str))
        return unseal(ciphertext!!)
    }

    suspend fun flagEntry(
        str: String
    ) {
        // Removes every row whose hashed type matches, not just one.
        service.deleteSdsByType(StringCodec.hashToHex(str))
    }

    suspend fun saveAll(list: List<String>) {
        // Each type is hashed the same way as on insert, so the delete matches rows written by
        // storeEntity and updateEntity.
        val hexTypes = list.map { StringCodec.hashToHex(it) }
        service.deleteSdsByTypes(hexTypes)
    }
}
