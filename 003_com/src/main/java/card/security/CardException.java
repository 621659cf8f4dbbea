package card.security;

import javacard.security.CryptoException;

/**
 * The reason code is passed unchanged to CryptoException.
 */
final public class CardException extends CryptoException {
    public CardException(short reason) {
		super(reason);
	}
	/**
	 * This always throws, so callers can use it as a plain statement.
	 */
	public static void raise(short reason) throws CardException{
        throw new CardException(reason);
    }
}
