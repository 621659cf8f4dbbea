/*
 * Exception that carries a secure-storage error code and an optional cause message.
 */
package com.selbevia.origo.analytics.data.sds.common

/**
 * Nothing is passed to Exception(), so its message stays null; read causeMessage instead.
 */
class MelMobileKeysException(
    val melSecuredFileStorageErrorErrorCode: MelSecuredStorageErrorCode,
    val causeMessage: String?,
) : Exception()
