package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Main exception thrown when errors occur
 */
@SuppressWarnings("WeakerAccess")
public class MobileKeysException extends Exception {
    private static final String UNKNOWN_CAUSE = "Unknown cause";

    private final MobileKeysApiErrorCode errorCode;
    private final ErrorStatus errorStatus;

    public MobileKeysException(InternalErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    /**
     * Internal codes are mapped to the public API code, so getErrorCode never returns an internal
     * code.
     */
    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, StatusWord cardStatus) {
        this(InternalErrorCode.toSdkErrorCode(errorCode), cause, cardStatus);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord cardStatus) {
        this(null, errorCode, cause, cardStatus);
    }

    /**
     * An ErrorStatus is always created, even without a card status. In that case asHex and asBytes
     * then return null.
     */
    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord cardStatus) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = new ErrorStatus(cardStatus);
    }

    /**
     * Get error type
     *
     * @return ErrorCode enum value
     */
    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Get cause message (if any exists) otherwise "Unknown cause"
     *
     * @return String a short description of the cause
     */
    public String getCauseMessage() {
        // Returns the cause's own message, which may itself be null; the fallback text is used
        // only when there is no cause at all.
        return getCause() != null ? getCause().getMessage() : UNKNOWN_CAUSE;
    }

    /**
     * Get error from Secure Element
     *
     * @return Error status, a wrapper for error details from card
     */
    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    /**
     * ErrorStatus, a wrapper for error details from card
     */
    public static class ErrorStatus {
        private final StatusWord statusWord;

        public ErrorStatus(StatusWord statusWord) {
            this.statusWord = statusWord;
        }

        /**
         * Get hex presentation of error
         * @return String as hex
         */
        public String asHex() {
            return statusWord != null ? statusWord.toHexString() : null;
        }

        /**
         * Get bytes representation of error
         * @return byte[] error
         */
        public byte[] asBytes() {
            return statusWord != null ? statusWord.toBytes() : null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ErrorStatus)) return false;

            ErrorStatus that = (ErrorStatus) o;

            // Two statuses are equal when both wrap null or wrap equal status words.
            return statusWord != null ? statusWord.equals(that.statusWord) : that.statusWord == null;

        }

        @Override
        public int hashCode() {
            return statusWord != null ? statusWord.hashCode() : 0;
        }

    }
}
