package com.selbevia.origo.api.sds

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that hands [recordId] and [data] to the secured data storage repository.
 */
internal class SdsDataFetchLambda(
    private val recordId: Int,
    private val data: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(receiver: CoroutineScope) {
        OrigoSecuredDataStorage.origoSdsDataRepository.deleteEntry(recordId, data)
    }
}
