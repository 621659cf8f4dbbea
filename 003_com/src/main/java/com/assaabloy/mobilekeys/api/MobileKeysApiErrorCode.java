package com.assaabloy.mobilekeys.api;

/**
 * Error reasons reported by the SDK; adding a constant changes ordinals, so persist or compare by
 * name rather than ordinal.
 */
public enum MobileKeysApiErrorCode {

    /**
     * The request failed due to internal error
     */
    INTERNAL_ERROR,

    /**
     * The invitation code was invalid
     */
    INVALID_INVITATION_CODE,

    /**
     * The device setup failed
     */
    DEVICE_SETUP_FAILED,

    /**
     * Failed to connect to Mobile Key servers
     */
    SERVER_UNREACHABLE,

    /**
     * The SDK version is incompatible
     */
    SDK_INCOMPATIBLE,

    /**
     * The Mobile Key SDK is busy
     */
    SDK_BUSY,

    /**
     * The device is not eligible for performing this operation
     */
    DEVICE_NOT_ELIGIBLE,


    /**
     * The endpoint has not been setup yet
     */
    ENDPOINT_NOT_SETUP,

    /**
     * The endpoint's vault is corrupted
     */
    VAULT_CORRUPT,

    /**
     * The region did not match
     */
    REGION_MISMATCHED,
}
