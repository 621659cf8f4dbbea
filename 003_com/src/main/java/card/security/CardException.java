package card.security;

import javacard.security.CryptoException;

/** The crypto exception of the renamed card API: a {@link CryptoException} with its reason code. */
public class CardException extends CryptoException {
    public CardException(short reason) {
        super(reason);
    }
}
