package card.framework;

import javacard.framework.ISOException;

/** The status word exception of the renamed card API: an {@link ISOException}. */
public class StatusException extends ISOException {
    public StatusException(short sw) {
        super(sw);
    }
}
