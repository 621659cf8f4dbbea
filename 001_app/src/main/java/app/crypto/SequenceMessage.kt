package app.crypto

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

/** Analytics event: one AKE command of an endpoint setup, numbered, with its HTTP status. */
class SequenceMessage : BaseProfile {
    constructor(httpStatus: Int, sequence: Int, status: InternalErrorCode) : super(
        AttributeConfig.AttributeKind.AKE,
        HTTP_STATUS_KEY to httpStatus,
        STATUS_KEY to status.name,
        SEQUENCE_KEY to sequence,
    )

    constructor(httpStatus: Int, sequence: Int) : super(
        AttributeConfig.AttributeKind.AKE,
        HTTP_STATUS_KEY to httpStatus,
        STATUS_KEY to 0,
        SEQUENCE_KEY to sequence,
    )

    companion object {
        private const val HTTP_STATUS_KEY = "HTTP status"
        private const val STATUS_KEY = "Status"
        private const val SEQUENCE_KEY = "Sequence"
    }
}
