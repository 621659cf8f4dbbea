package com.selbevia.origo.ip;

/** Errors that stop identity positioning. */
public enum OrigoLocationErrorCodes {
    ORIGO_INVALID_DATE_TIME,
    ORIGO_LOCATION_DATA_SYNC_FAILED,
    ORIGO_MAX_STORAGE_REACHED,
    ORIGO_RETENTION_PERIOD_EXPIRED
}
