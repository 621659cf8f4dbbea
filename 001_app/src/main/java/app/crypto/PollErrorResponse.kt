/*
 * Builds a POLL_ERROR profile by handing BaseProfile three keyed pairs: the HTTP status, the error
 * code and the poll count.
 */
package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * Error response for poll operation with poll count.
 */
class PollErrorResponse : BaseProfile {
    companion object {
        private var HTTP_STATUS_KEY = ObfuscatedStrings.decodeWithKey("", 231.toChar(), 58.toChar(), 0.toChar())
        private var ERROR_CODE_KEY = ObfuscatedStrings.decodeString("", 170.toChar(), 0.toChar())
        private var POLL_COUNT_KEY = ObfuscatedStrings.decodeWithKey("", 7.toChar(), 207.toChar(), 2.toChar())

        /**
         * Runs after the three property initializers, so both constructors see the values assigned
         * here.
         */
        init {
            HTTP_STATUS_KEY = ObfuscatedStrings.decodeWithKey("", 128.toChar(), 59.toChar(), 0.toChar())
            ERROR_CODE_KEY = ObfuscatedStrings.decodeWithKey("", 177.toChar(), 125.toChar(), 0.toChar())
            POLL_COUNT_KEY = ObfuscatedStrings.decodeString("", 88.toChar(), 5.toChar())
        }
    }

    constructor(httpStatus: Int, status: InternalErrorCode, pollCount: Int) : super(
        AttributeConfig.AttributeKind.POLL_ERROR,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to status.name,
        POLL_COUNT_KEY to pollCount,
    )

    /**
     * Without an InternalErrorCode, the error code entry is the integer 0 rather than a name
     * string, so a reader of this key may find either type.
     */
    constructor(httpStatus: Int, pollCount: Int) : super(
        AttributeConfig.AttributeKind.POLL_ERROR,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to 0,
        POLL_COUNT_KEY to pollCount,
    )
}
