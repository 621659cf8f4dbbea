package card.framework;

import javacard.framework.JCSystem;

/** Transient byte arrays of the renamed card API, over {@link JCSystem}. */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** A transient array of the given length, cleared on the given event. */
    public static byte[] allocate(short length, byte event) {
        return JCSystem.makeTransientByteArray(length, event);
    }
}
