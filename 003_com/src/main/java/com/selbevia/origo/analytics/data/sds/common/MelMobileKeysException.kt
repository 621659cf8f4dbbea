package com.selbevia.origo.analytics.data.sds.common

import com.selbevia.origo.api.sds.OrigoSecuredStorageErrorCode

/**
 * [MelMobileKeysException] is thrown when there is a secured storage error.
 * Contains the [melSecuredFileStorageErrorErrorCode] that indicates the type of error.
 * Will contain any message details from the error in [causeMessage].
 *
 */
internal class MelMobileKeysException(
    val melSecuredFileStorageErrorErrorCode: OrigoSecuredStorageErrorCode,
    val causeMessage: String?
) : Exception()
