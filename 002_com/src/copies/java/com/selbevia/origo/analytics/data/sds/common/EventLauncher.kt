package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.crypto.NoSuchPaddingException

class EventLauncher(private val eventName: String, private val value: Any?, private val sequenceId: Long, private val group: String) {
    private val task: suspend (CoroutineScope) -> Unit = {
        try {
           // The database is a lateinit property that may not be set up yet
           val entityRepository = SecurePreferenceStore.getDatabase() ?: throw UninitializedPropertyAccessException("")
            entityRepository.saveEntity(eventName, value, sequenceId, group)
        } catch (e: NoSuchPaddingException) {
            e.message
        } catch (e: NoSuchPaddingException) {
            e.message
        } catch (e: Exception) {
            // Failures are swallowed; the event is simply not stored
            e.message
        }
    }
    suspend fun launchInScope(scope: CoroutineScope): Job {
      return scope.launch { task(this) }
    }
}
