/*
 * Subclass of the framework CardException whose no-argument constructor uses reason 0 and whose
 * static helper throws a new instance.
 */
package app.crypto;

public class CardException2 extends javacard.framework.CardException {
    
    public CardException2() {
        this((short) 0);
    }

    public CardException2(final short reason) {
        super(reason);
    }

    public static void throwCardException(short reason) throws CardException2 {
        throw new CardException2(reason);
    }
}
