/*
 * Builds an ERROR_STATUS profile by passing an HTTP status and an error code to BaseProfile as
 * keyed pairs. The error code is the InternalErrorCode name, or the integer 0 when none is given.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * Error status response.
 */
class ErrorStatusResponse : BaseProfile {
    companion object {
        private var HTTP_STATUS_KEY = ObfuscatedStrings.decodeString("", 23.toChar(), 5.toChar())
        private var ERROR_CODE_KEY = ObfuscatedStrings.decodeWithKey("", 76.toChar(), 113.toChar(), 1.toChar())

        /**
         * Runs after the property initializers, so the keys assigned here are the ones the
         * constructors read.
         */
        init {
            HTTP_STATUS_KEY = ObfuscatedStrings.decodeWithKey("", 63.toChar(), 185.toChar(), 0.toChar())
            ERROR_CODE_KEY = ObfuscatedStrings.decodeString("", 30.toChar(), 4.toChar())
        }
    }

    constructor(httpStatus: Int, status: InternalErrorCode) : super(
        AttributeConfig.AttributeKind.ERROR_STATUS,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to status.name,
    )

    constructor(httpStatus: Int) : super(
        AttributeConfig.AttributeKind.ERROR_STATUS,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to 0,
    )
}
