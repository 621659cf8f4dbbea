package com.selbevia.origo.api.sds;

/** Secured data storage outcome carried by an OrigoMobileKeysException. */
public enum OrigoSecuredStorageErrorCode {
    ORIGO_SDS_NO_ERROR,
    ORIGO_SDS_ENCRYPTION_ERROR
}
