package com.selbevia.origo.analytics.error;

/**
 * Outcome codes of the analytics client: ALL_OK, or why a configuration, login, registration or
 * sync failed. The message reported with a code is its name.
 */
public enum MelErrorCode {
    ALL_OK,
    MEL_INVALID_APP_ID,
    MEL_INVALID_API_KEY,
    MEL_INVALID_INVITATION_CODE,
    MEL_INVALID_BATCH_LIMIT,
    MEL_INVALID_BATCH_SYNC_INTERVAL,
    MEL_INVALID_DATA_STORAGE_LIMIT,
    MEL_INVALID_DATA_STORAGE_TIME_LIMIT,
    MEL_INVALID_RETRY_LIMIT,
    MEL_REGIONAL_CODE_ENVIRONMENT,
    MEL_NETWORK_NOT_AVAILABLE,
    MEL_LOGIN_FAILED,
    MEL_REGISTRATION_FAILED,
    MEL_EVENTS_SYNC_FAILED;

    public String getMessage() {
        return name();
    }
}
