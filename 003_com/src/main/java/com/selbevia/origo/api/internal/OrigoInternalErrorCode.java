package com.selbevia.origo.api.internal;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** The selbevia layer's internal error code: one constant for each core {@link InternalErrorCode} constant. */
public enum OrigoInternalErrorCode {
    INTERNAL_ERROR(InternalErrorCode.INTERNAL_ERROR),
    UNKNOWN_ERROR(InternalErrorCode.UNKNOWN_ERROR),
    UNKNOWN_INVITATION_CODE(InternalErrorCode.UNKNOWN_INVITATION_CODE),
    DEVICE_SETUP_FAILED(InternalErrorCode.DEVICE_SETUP_FAILED),
    DEVICE_SETUP_FAILED_RETRY(InternalErrorCode.DEVICE_SETUP_FAILED_RETRY),
    SERVER_COMMUNICATION_FAILED(InternalErrorCode.SERVER_COMMUNICATION_FAILED),
    DEVICE_API_INCOMPATIBLE(InternalErrorCode.DEVICE_API_INCOMPATIBLE),
    SDK_BUSY(InternalErrorCode.SDK_BUSY),
    API_KEY_SESSION_ACTIVE(InternalErrorCode.API_KEY_SESSION_ACTIVE),
    API_SESSION_CLOSED(InternalErrorCode.API_SESSION_CLOSED),
    DEVICE_NOT_ELIGIBLE(InternalErrorCode.DEVICE_NOT_ELIGIBLE),
    ENDPOINT_NOT_SETUP(InternalErrorCode.ENDPOINT_NOT_SETUP),
    ENDPOINT_ERROR(InternalErrorCode.ENDPOINT_ERROR),
    ENDPOINT_PERMISSION_DENIED(InternalErrorCode.ENDPOINT_PERMISSION_DENIED),
    INVALID_APPLICATION(InternalErrorCode.INVALID_APPLICATION),
    SECURE_ELEMENT_ERROR(InternalErrorCode.SECURE_ELEMENT_ERROR),
    SECURE_ELEMENT_NOT_PRESENT(InternalErrorCode.SECURE_ELEMENT_NOT_PRESENT),
    SECURE_ELEMENT_NOT_SELECTED(InternalErrorCode.SECURE_ELEMENT_NOT_SELECTED),
    DATA_STORAGE_ENCRYPTION_FAILED(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED),
    DATA_STORAGE_DECRYPTION_FAILED(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED),
    REGION_MISMATCHED(InternalErrorCode.REGION_MISMATCHED);

    private final InternalErrorCode aamsRef;

    OrigoInternalErrorCode(InternalErrorCode aamsRef) {
        this.aamsRef = aamsRef;
    }

    public InternalErrorCode getAamsRef() {
        return aamsRef;
    }
}
