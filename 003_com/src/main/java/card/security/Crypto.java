package card.security;

/** A key that the card's engines take: ready once all its parts are set. */
public interface Crypto extends Key {
    default boolean isKeyReady() {
        return isReady();
    }
}
