package app.reflect;

import javacard.framework.CardRuntimeException;

/**
 * Base of the clone's exceptions (CheckException, CipherException, DecodeException*): a runtime
 * exception carrying a reason code, as the project's Java Card runtime's CardRuntimeException.
 */
public class ReflectiveCallException extends CardRuntimeException {
    public ReflectiveCallException(short reason) {
        super(reason);
    }
}
