package com.selbevia.origo.ip.helper.sync

import com.selbevia.origo.network.config.SiteConfig2.ReaderInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.supervisorScope

/**
 * Suspend block that syncs [items] for [loader] inside a [supervisorScope],
 * so a failing child does not cancel its siblings.
 */
internal class SupervisedBatchJob(
    private val loader: ItemRepository,
    private val items: List<ReaderInfo>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        supervisorScope {
            val syncJob = SyncJob(loader, items)
            syncJob.runSync(this)
        }
    }
}
