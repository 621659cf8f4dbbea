package com.selbevia.origo.sso.response;

import com.selbevia.origo.api.internal.OrigoSSOErrorCode;

/** The outcome of a failed create-pass request, handed to the request listener. */
public final class CreatePassResponse {

    private final OrigoSSOErrorCode errorCode;

    public CreatePassResponse(OrigoSSOErrorCode errorCode) {
        this.errorCode = errorCode;
    }

    public OrigoSSOErrorCode getErrorCode() {
        return errorCode;
    }
}
