/*
 * Keeps an in-memory list of ReaderInfo entries that is loaded as JSON from an SdsEntityStore and
 * parsed with Gson. Construction launches a fetch in the given scope, and setItems later replaces
 * the list, also asynchronously. Both writes take the mutex, so a setItems write that runs before
 * the initial fetch finishes is overwritten by the fetched list.
 */
package com.selbevia.origo.ip.helper.sync

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selbevia.origo.api.sds.internal.SdsEntityStore
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.config.SiteConfig2.ReaderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ItemRepository(
    private val api: SdsEntityStore, private val scope: CoroutineScope
) {

    private val logger = OrigoLogger.getLoggerFactory().getLogger("" + ItemRepository::class.simpleName)

    private var items: List<ReaderInfo> = emptyList()

    private val gson = Gson()

    private val mutex = Mutex()

    init {
        // The fetch runs outside the lock, so the lock is held only for the assignment.
        scope.launch {
            val fetched = fetchItems()
            mutex.withLock {
                items = fetched
            }
        }
    }

    fun setItems(items: List<ReaderInfo>) {
        scope.launch {
            mutex.withLock {
                this@ItemRepository.items = items
            }
        }
    }

    /**
     * Reads without the mutex and returns the initial empty list until a launched write has run.
     */
    fun getItems(): List<ReaderInfo> = items

    private fun parseItems(json: String): List<ReaderInfo> {
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // ReaderInfo objects.
        val type = object : TypeToken<List<ReaderInfo>>() {}.type
        return gson.fromJson(json, type)
    }

    // Reads the stored item list only when the store reports any entries; failures yield an empty list.
    private suspend fun fetchItems(): List<ReaderInfo> {
        return try {
            val names = withContext(Dispatchers.IO) { api.listNames("") }
            if (names.isNotEmpty()) {
                withContext(Dispatchers.IO) { parseItems(api.readValue("")) }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            logger.error("" + e.message, e)
            emptyList()
        }
    }
}
