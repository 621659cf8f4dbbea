package com.selbevia.origo.analytics.error

/**
 * Class to handle the Sdk error
 */
class MelSdkError(private val errorCode : String? = MelErrorCode.ALL_OK.name, private val errorMessage : String? = null) {

    /**
     * Get error code
     */
    fun getCode() : String? {
        return errorCode
    }

    fun getMsg() : String? {
        return errorMessage
    }
}
