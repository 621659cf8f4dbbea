package com.selbevia.origo.analytics.data.sds.common

internal class AnalyticsFetchAction(private val recordId: Int) {

    // Loads the stored entries for this record from the analytics database.
    suspend operator fun invoke() = SecurePreferenceStore.database.loadEntries(recordId)
}
