package card.security;

/** A public key of a signature algorithm (DSA). */
public interface PublicKey2 extends PublicKey {
}
