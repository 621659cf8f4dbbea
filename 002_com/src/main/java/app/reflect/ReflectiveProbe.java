package app.reflect;

import javacard.framework.ISOException;

/**
 * The clone's ISO status-word exception: raise(sw) throws it with the status word as reason.
 */
public class ReflectiveProbe extends ReflectiveCallException {
    public ReflectiveProbe(short sw) {
        super(sw);
    }

    public static void raise(short sw) throws ReflectiveProbe {
        throw new ReflectiveProbe(sw);
    }
}
