package card.security;

/**
 * Adds nothing to Key, and PublicKey2 and EcPublicKeyHandle extend it.
 */
public interface PublicKey extends Key, javacard.security.PublicKey {
}
