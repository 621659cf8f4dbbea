package com.assaabloy.mobilekeys.api.internal;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/**
 * Error codes used inside the SDK; each maps to the public {@link MobileKeysApiErrorCode} that
 * callers see.
 */
public enum InternalErrorCode {
    INTERNAL_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    UNKNOWN_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    UNKNOWN_INVITATION_CODE(MobileKeysApiErrorCode.INVALID_INVITATION_CODE),
    DEVICE_SETUP_FAILED(MobileKeysApiErrorCode.DEVICE_SETUP_FAILED),
    DEVICE_SETUP_FAILED_RETRY(MobileKeysApiErrorCode.DEVICE_SETUP_FAILED),
    SERVER_COMMUNICATION_FAILED(MobileKeysApiErrorCode.SERVER_UNREACHABLE),
    DEVICE_API_INCOMPATIBLE(MobileKeysApiErrorCode.SDK_INCOMPATIBLE),
    SDK_BUSY(MobileKeysApiErrorCode.SDK_BUSY),
    API_KEY_SESSION_ACTIVE(MobileKeysApiErrorCode.SDK_BUSY),
    API_SESSION_CLOSED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    DEVICE_NOT_ELIGIBLE(MobileKeysApiErrorCode.DEVICE_NOT_ELIGIBLE),
    ENDPOINT_NOT_SETUP(MobileKeysApiErrorCode.ENDPOINT_NOT_SETUP),
    ENDPOINT_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    ENDPOINT_PERMISSION_DENIED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    INVALID_APPLICATION(MobileKeysApiErrorCode.INTERNAL_ERROR),
    SECURE_ELEMENT_ERROR(MobileKeysApiErrorCode.INTERNAL_ERROR),
    SECURE_ELEMENT_NOT_PRESENT(MobileKeysApiErrorCode.DEVICE_NOT_ELIGIBLE),
    SECURE_ELEMENT_NOT_SELECTED(MobileKeysApiErrorCode.INTERNAL_ERROR),
    DATA_STORAGE_ENCRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    DATA_STORAGE_DECRYPTION_FAILED(MobileKeysApiErrorCode.VAULT_CORRUPT),
    REGION_MISMATCHED(MobileKeysApiErrorCode.REGION_MISMATCHED);

    private final MobileKeysApiErrorCode sdkErrorCode;

    InternalErrorCode(MobileKeysApiErrorCode sdkErrorCode) {
        this.sdkErrorCode = sdkErrorCode;
    }

    public static MobileKeysApiErrorCode toSdkErrorCode(InternalErrorCode errorCode) {
        return errorCode != null ? errorCode.sdkErrorCode : MobileKeysApiErrorCode.INTERNAL_ERROR;
    }

    /** Maps the HTTP status of a failed backend reply to an error code. */
    public static InternalErrorCode fromStatusCode(int statusCode) {
        if (statusCode == 400 || statusCode == 404) {
            return ENDPOINT_ERROR;
        }
        if (statusCode == 401 || statusCode == 403) {
            return ENDPOINT_PERMISSION_DENIED;
        }
        if (statusCode == 409 || statusCode == 429) {
            return SDK_BUSY;
        }
        if (statusCode >= 500) {
            return SERVER_COMMUNICATION_FAILED;
        }
        return UNKNOWN_ERROR;
    }
}
