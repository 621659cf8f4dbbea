package card.security;

/** An RSA key: ready once all its numbers are set. */
public interface RsaKeyInterface extends Key {
    boolean isComplete();

    @Override
    default boolean isReady() {
        return isComplete();
    }
}
