package com.selbevia.origo.api.sds

internal class FetchPagesCoroutine(private val pageNumber: Int, private val pageKey: String) {
    // Reads the string list for the given page and key from the secured data repository
    suspend fun runSuspended(): List<String> {
        return OrigoSecuredDataStorage.origoSdsDataRepository.loadPageListValues(pageNumber, pageKey)
    }
}
