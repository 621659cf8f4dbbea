package card.security;

public interface PrivateKey extends Key {
}
