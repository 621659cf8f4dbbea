package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;

/** A setup step the server or the secure element refused, with the error code to report. */
public class SetupCommandException extends Exception {
    private final InternalErrorCode errorCode;

    public SetupCommandException(String message, InternalErrorCode errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public static InternalErrorCode getErrorCode(SetupCommandException e) {
        return e.errorCode;
    }
}
