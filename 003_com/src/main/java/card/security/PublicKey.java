package card.security;

public interface PublicKey extends Key, javacard.security.PublicKey {
}
