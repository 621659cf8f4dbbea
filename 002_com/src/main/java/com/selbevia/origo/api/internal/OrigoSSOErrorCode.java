package com.selbevia.origo.api.internal;

import java.net.HttpURLConnection;

/** Why single sign-on or pass creation failed. */
public enum OrigoSSOErrorCode {
    UNAUTHORIZED,
    INTERNAL_SERVER_ERROR,
    USER_CANCELLED_LOGIN,
    BROWSER_APP_NOT_SUPPORTED,
    UNKNOWN_ERROR;

    /**
     * The code for an HTTP status of the backend and the sub-status of its error header: 401 is
     * UNAUTHORIZED, 500 INTERNAL_SERVER_ERROR, anything else UNKNOWN_ERROR.
     */
    public static OrigoSSOErrorCode fromStatusCode(int statusCode, String subStatusCode) {
        switch (statusCode) {
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return UNAUTHORIZED;
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return INTERNAL_SERVER_ERROR;
            default:
                return UNKNOWN_ERROR;
        }
    }

    public static OrigoSSOErrorCode toOrigoSSOErrorCode(int statusCode, String subStatusCode) {
        return fromStatusCode(statusCode, subStatusCode);
    }
}
