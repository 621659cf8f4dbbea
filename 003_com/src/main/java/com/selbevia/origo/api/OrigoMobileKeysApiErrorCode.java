package com.selbevia.origo.api;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;

/**
 * Error codes of the selbevia layer: the core {@link MobileKeysApiErrorCode}s under ORIGO_ names,
 * and the outcomes of the selbevia-layer backend calls mapped from their HTTP status codes.
 */
public enum OrigoMobileKeysApiErrorCode {
    ORIGO_NO_ERROR,
    ORIGO_NETWORK_ERROR,
    ORIGO_INTERNAL_ERROR,
    ORIGO_INVALID_INVITATION_CODE,
    ORIGO_DEVICE_SETUP_FAILED,
    ORIGO_SERVER_UNREACHABLE,
    ORIGO_SDK_INCOMPATIBLE,
    ORIGO_SDK_BUSY,
    ORIGO_DEVICE_NOT_ELIGIBLE,
    ORIGO_ENDPOINT_NOT_SETUP,
    ORIGO_VAULT_CORRUPT,
    ORIGO_REGION_MISMATCHED,
    ORIGO_INVALID_RESPONSE,
    ORIGO_INVALID_APP_NAME,
    ORIGO_INVALID_ISSUANCE_TOKEN,
    ORIGO_ISSUANCE_TOKEN_ALREADY_REDEEMED,
    ORIGO_UNAUTHORIZED,
    ORIGO_NOT_FOUND,
    ORIGO_SERVER_ERROR,
    PROVISIONING_FAILED;

    /** The selbevia-layer code of a core error code: same name with the ORIGO_ prefix, else internal error. */
    public static OrigoMobileKeysApiErrorCode mobileKeysApiErrorCode(MobileKeysApiErrorCode code) {
        if (code == null) {
            return ORIGO_NO_ERROR;
        }
        for (OrigoMobileKeysApiErrorCode value : values()) {
            if (value.name().equals("ORIGO_" + code.name())) {
                return value;
            }
        }
        return ORIGO_INTERNAL_ERROR;
    }

    /** The outcome of a backend call from its HTTP status code. */
    public static OrigoMobileKeysApiErrorCode origoApiErrorCode(int statusCode) {
        if (statusCode >= 200 && statusCode < 300) {
            return ORIGO_NO_ERROR;
        }
        if (statusCode == 401 || statusCode == 403) {
            return ORIGO_UNAUTHORIZED;
        }
        if (statusCode == 404) {
            return ORIGO_NOT_FOUND;
        }
        if (statusCode >= 500) {
            return ORIGO_SERVER_ERROR;
        }
        return statusCode <= 0 ? ORIGO_NETWORK_ERROR : ORIGO_INVALID_RESPONSE;
    }

    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForIsAppNameValid(int statusCode) {
        return statusCode == 400 || statusCode == 404 ? ORIGO_INVALID_APP_NAME : origoApiErrorCode(statusCode);
    }

    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForRedeemIssuanceToken(int statusCode) {
        if (statusCode == 400 || statusCode == 404) {
            return ORIGO_INVALID_ISSUANCE_TOKEN;
        }
        return statusCode == 409 ? ORIGO_ISSUANCE_TOKEN_ALREADY_REDEEMED : origoApiErrorCode(statusCode);
    }

    public static OrigoMobileKeysApiErrorCode origoApiErrorCodeForReaderPSNs(int statusCode) {
        return origoApiErrorCode(statusCode);
    }
}
