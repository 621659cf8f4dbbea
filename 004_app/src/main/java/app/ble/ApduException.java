/*
 * Wraps a failure in a MobileKeysException that also keeps the APDU status word it arose from,
 * readable through getStatusWord. Without a MobileKeysException cause the error code is
 * INTERNAL_ERROR; with one, the cause's own error code is copied.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * Exception that carries an APDU status word.
 */
public class ApduException extends MobileKeysException {

    private final StatusWord statusWord;

    public ApduException(final String message, final StatusWord statusWord) {
        // The cast selects the Throwable constructor; a bare null would pick the more specific
        // MobileKeysException one, which calls getErrorCode on the cause and would throw.
        this(message, (Throwable) null, statusWord);
    }

    public ApduException(final String message,
                         final Throwable cause,
                         final StatusWord statusWord) {
        super(message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, statusWord);
        this.statusWord = statusWord;
    }

    public ApduException(final String message,
                         final MobileKeysException cause,
                         final StatusWord statusWord) {
        // The cause must be non-null because its error code is read here.
        super(message, cause.getErrorCode(), cause, statusWord);
        this.statusWord = statusWord;
    }

    /**
     * Status word related to this exception.
     * May be null
     * @return the status word
     */
    public StatusWord getStatusWord() {
        return statusWord;
    }
}
