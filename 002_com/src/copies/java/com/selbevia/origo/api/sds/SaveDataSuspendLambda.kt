@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "CANNOT_OVERRIDE_INVISIBLE_MEMBER")

package com.selbevia.origo.api.sds

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that hands a value to the secured data repository.
 */
internal class SaveDataSuspendLambda(
    private val keyId: Long,
    private val value: Any?,
    private val name: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        OrigoSecuredDataStorage.origoSdsDataRepository.saveData(this.keyId, this.value, this.name)
    }
}
