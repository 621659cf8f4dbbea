package javacard.framework;

/** Ends APDU processing with the given ISO 7816 status word. */
public class ISOException extends CardRuntimeException {
    public ISOException(short sw) {
        super(sw);
    }

    public static void throwIt(short sw) {
        throw new ISOException(sw);
    }
}
