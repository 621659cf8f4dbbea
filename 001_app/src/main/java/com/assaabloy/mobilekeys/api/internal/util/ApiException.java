/*
 * Carries an InternalErrorCode and an optional StatusWord on an unchecked exception, with every
 * constructor funnelling into the four-argument one, which alone stores the fields and hands
 * message and cause to RuntimeException.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

public class ApiException extends RuntimeException{

    private final InternalErrorCode errorCode;
    private final StatusWord errorStatus;

    public ApiException(InternalErrorCode errorCode) {
        // With no message given, the enum constant's name becomes the message.
        this(errorCode, null, null, errorCode.name());
    }

    public ApiException(InternalErrorCode errorCode, String message) {
        this(errorCode, null, null, message);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        // The cause must be non-null here, since its message is read directly.
        this(errorCode, cause, null, cause.getMessage());
    }

    public ApiException(InternalErrorCode errorCode, StatusWord errorStatus) {
        // No cause is passed, so the message ends up null.
        this(errorCode, null, errorStatus);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, StatusWord errorStatus) {
        this(errorCode, cause, errorStatus, cause != null ? cause.getMessage() : null);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, String message) {
        this(errorCode, cause, null, message);
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, StatusWord errorStatus, String message) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = errorStatus;
    }

    public InternalErrorCode getErrorCode() {
        return errorCode;
    }

    public StatusWord getErrorStatus() {
        return errorStatus;
    }
}
