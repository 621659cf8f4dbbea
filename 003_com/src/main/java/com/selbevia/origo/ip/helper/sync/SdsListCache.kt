/*
 * Keeps an in-memory list of ReaderInfo records loaded through the SDS client and hands it out for
 * plain synchronous reads. Construction launches a coroutine in the given scope that fetches the
 * list under the mutex and stores it, and refresh launches another that passes a supplied list to
 * SyncBatchCoroutine. The companion object gives the sync coroutines the cache's mutex, logger,
 * client and stored list, plus its fetch and setter.
 */
package com.selbevia.origo.ip.helper.sync

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selbevia.origo.api.sds.internal.OrigoSdsClient
import com.selbevia.origo.logger.OrigoLogger
import com.selbevia.origo.network.config.SiteConfig2.ReaderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import org.slf4j.Logger

class SdsListCache(
    internal val api: OrigoSdsClient,
    private val scope: CoroutineScope
) {
    private val logger: Logger = OrigoLogger.getLoggerFactory().getLogger("${SdsListCache::class.simpleName}")
    private val mutex = Mutex()
    private val gson = Gson()
    /**
     * Starts empty, so getItems returns an empty list until the first load finishes; updateList
     * replaces it as a whole.
     */
    private var items: List<ReaderInfo> = emptyList()

    init {
        scope.launch {
            supervisorScope {
                // Fetch and store run under the same mutex that getMutex hands out, so other work
                // that locks it is serialized with this initial load.
                mutex.withLock {
                    updateList(fetchList())
                }
            }
        }
    }

    fun refresh(list: List<ReaderInfo>) {
        scope.launch {
            supervisorScope {
                SyncBatchCoroutine(this@SdsListCache, list, null).invoke(this)
            }
        }
    }

    /**
     * Reads without the lock, so a caller can get the empty initial list or an older one while a
     * load is running.
     */
    fun getItems(): List<ReaderInfo> = items

    private fun updateList(list: List<ReaderInfo>) {
        items = list
    }

    // The list is only requested when the identifier query returned entries.
    private suspend fun fetchList(): List<ReaderInfo> {
        return try {
            val ids = withContext(Dispatchers.IO) {
                api.queryList("")
            }
            if (ids.isNotEmpty()) {
                withContext(Dispatchers.IO) {
                    parseList(api.fetchString(""))
                }
            } else {
                emptyList()
            }
        } catch (e: Exception) {
            logger.error("${e.message}", e)
            emptyList()
        }
    }

    internal fun fetchItemsSuspend(state: SuspendContinuation): Any? =
        ::fetchList.startCoroutineUninterceptedOrReturn(state.completion as Continuation<List<ReaderInfo>>)

    /** What the sync coroutines (SyncBatchCoroutine, BatchSubmitJob) read and set of a cache. */
    internal companion object {
        fun getMutex(cache: SdsListCache): Mutex = cache.mutex

        fun getLogger(cache: SdsListCache): Logger = cache.logger

        fun getApi(cache: SdsListCache): OrigoSdsClient = cache.api

        fun getCachedList(cache: SdsListCache): List<ReaderInfo> = cache.items

        suspend fun loadList(cache: SdsListCache): List<ReaderInfo> = cache.fetchList()

        // args: the cache and its new list
        @Suppress("UNCHECKED_CAST")
        fun setCachedList(args: Array<Any?>, op: Int, arg: Int, seed: Int): Any? {
            (args[0] as SdsListCache).updateList(args[1] as List<ReaderInfo>)
            return null
        }
    }

    private fun parseList(text: String): List<ReaderInfo> {
        // Gson needs the full generic type from the TypeToken to build ReaderInfo elements instead
        // of untyped maps.
        val type = object : TypeToken<List<ReaderInfo>>() {}.type
        return gson.fromJson(text, type)
    }
}
