package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.apdu.StatusWord;

/** A secure element operation failed. */
public class SecureElementException extends ApiException {
    public SecureElementException(String message) {
        super(InternalErrorCode.SECURE_ELEMENT_ERROR, message);
    }

    public SecureElementException(String message, Throwable cause) {
        super(InternalErrorCode.SECURE_ELEMENT_ERROR, cause, message);
    }

    public SecureElementException(String message, StatusWord statusWord) {
        super(InternalErrorCode.SECURE_ELEMENT_ERROR, null, statusWord, message);
    }
}
