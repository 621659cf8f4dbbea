package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/**
 * Error status response.
 */
class ErrorStatusResponse : BaseProfile {
    companion object {
        private var HTTP_STATUS_KEY = StringDecoder.decodeString("", 23.toChar(), 5.toChar())
        private var ERROR_CODE_KEY = StringDecoder.decodeWithKey("", 76.toChar(), 113.toChar(), 1.toChar())

        init {
            HTTP_STATUS_KEY = StringDecoder.decodeWithKey("", 63.toChar(), 185.toChar(), 0.toChar())
            ERROR_CODE_KEY = StringDecoder.decodeString("", 30.toChar(), 4.toChar())
        }
    }

    constructor(httpStatus: Int, status: InternalErrorCode) : super(
        kind = AttributeConfig.Kind.ERROR_STATUS,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to status.name,
    )

    constructor(httpStatus: Int) : super(
        kind = AttributeConfig.Kind.ERROR_STATUS,
        HTTP_STATUS_KEY to httpStatus,
        ERROR_CODE_KEY to 0,
    )
}
