package card.security;

public interface PrivateKey extends Key, javacard.security.PrivateKey {
}
