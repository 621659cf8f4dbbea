package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Generic Exception thrown if there are failures performing certain tasks. See the error codes for
 * more details.
 */
public class MobileKeysException extends Exception {
    private static final String UNKNOWN_CAUSE = "Unknown cause";
    private final MobileKeysApiErrorCode errorCode;
    private final ErrorStatus errorStatus;

    /**
     * Internal codes are mapped to public API codes through InternalErrorCode.toSdkErrorCode
     * before they are stored.
     */
    public MobileKeysException(InternalErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause,
                               StatusWord status) {
        this(InternalErrorCode.toSdkErrorCode(errorCode), cause, status);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode) {
        this(errorCode, null, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause) {
        this(errorCode, cause, null);
    }

    public MobileKeysException(MobileKeysApiErrorCode errorCode, Throwable cause,
                               StatusWord status) {
        this(null, errorCode, cause, status);
    }
    /**
     * The ErrorStatus is always created, even when status is null, so getErrorStatus never returns
     * null. Its asHex and asBytes then return null.
     */
    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause,
                               StatusWord status) {
        super(message, cause);
        this.errorCode = errorCode;
        this.errorStatus = new ErrorStatus(status);
    }

    /**
     * Returns error code to identify the cause of the exception.
     *
     * @return Error code.
     */
    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Get the cause message if it exists, otherwise returns "Unknown cause".
     *
     * @return The cause message.
     */
    public String getCauseMessage() {
        // When there is a cause whose message is null, null is returned rather than "Unknown
        // cause".
        return getCause() != null ? getCause().getMessage() : UNKNOWN_CAUSE;
    }

    /**
     * Returns the {@link ErrorStatus} object associated with the exception.
     *
     * @return {@link ErrorStatus} object.
     */
    public ErrorStatus getErrorStatus() {
        return errorStatus;
    }

    /**
     * Holds the status word of the exception, which may be null.
     */
    public static class ErrorStatus {
        private final StatusWord statusWord;
        public ErrorStatus(StatusWord statusWord) {
            this.statusWord = statusWord;
        }

        /**
         * Returns the status word as a hex string.
         *
         * @return Status Word
         */
        public String asHex() { return statusWord != null ? statusWord.toHexString() : null; }

        /**
         * Returns the raw bytes for the error status word.
         *
         * @return Binary representation of the status.
         */
        public byte[] asBytes() {
            return statusWord != null ? statusWord.toBytes() : null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ErrorStatus)) return false;

            ErrorStatus that = (ErrorStatus) o;

            // Two statuses that both hold null are equal, which matches hashCode returning 0 for
            // null.
            return statusWord != null ? statusWord.equals(that.statusWord) : that.statusWord == null;
        }

        @Override
        public int hashCode() {
            return statusWord != null ? statusWord.hashCode() : 0;
        }
    }
}
