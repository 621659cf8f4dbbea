package card.security;

/**
 * Adds nothing to Key, and several key types extend it.
 */
public interface PrivateKey extends Key, javacard.security.PrivateKey {
	
}
