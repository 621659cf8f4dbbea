package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/** Analytics event: the backend's HTTP status for the first request of an endpoint setup. */
class StatusMessage : BaseProfile {
    constructor(httpStatus: Int, status: InternalErrorCode) : super(
        AttributeConfig.AttributeKind.SETUP_INIT,
        HTTP_STATUS_KEY to httpStatus,
        STATUS_KEY to status.name,
    )

    constructor(httpStatus: Int) : super(
        AttributeConfig.AttributeKind.SETUP_INIT,
        HTTP_STATUS_KEY to httpStatus,
        STATUS_KEY to 0,
    )

    companion object {
        private const val HTTP_STATUS_KEY = "HTTP status"
        private const val STATUS_KEY = "Status"
    }
}
