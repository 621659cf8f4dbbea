package com.selbevia.origo.ip.errors;

/**
 * Outcome of an identity positioning backend call, from the HTTP or body status code it returned
 * (-1: no response). Codes without a constant of their own are server errors.
 */
public enum OrigoInternalIPApiErrorCodes {
    ORIGO_INTERNAL_IP_NO_ERROR(200, 202),
    ORIGO_INTERNAL_IP_NETWORK_ERROR(-1),
    ORIGO_INTERNAL_IP_SERVER_NOT_REACHED_TEMPORARILY(502, 503, 504),
    ORIGO_INTERNAL_IP_PASS_ACTIVE(607),
    ORIGO_INTERNAL_IP_PASS_UPDATED(620),
    ORIGO_INTERNAL_IP_PASS_REVOKED(615, 622),
    ORIGO_INTERNAL_IP_INVALID_DATE_TIME,
    ORIGO_INTERNAL_IP_CLEAR_ALL_INGESTION_DATA,
    ORIGO_INTERNAL_IP_SERVER_ERROR;

    private final int[] codes;

    OrigoInternalIPApiErrorCodes(int... codes) {
        this.codes = codes;
    }

    public static OrigoInternalIPApiErrorCodes fromCode(int code) {
        for (OrigoInternalIPApiErrorCodes value : values()) {
            for (int c : value.codes) {
                if (c == code) {
                    return value;
                }
            }
        }
        return ORIGO_INTERNAL_IP_SERVER_ERROR;
    }

    /** The hidden-string callers pass the code as args[0]; the other numbers select the call. */
    public static Object fromValue(Object[] args, int selector, int check, int code) {
        return fromCode((Integer) args[0]);
    }

    public static Object dispatch(Object[] args, int selector, int check, int code) {
        return fromCode((Integer) args[0]);
    }
}
