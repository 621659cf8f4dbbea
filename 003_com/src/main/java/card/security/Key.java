package card.security;

/** A key of the renamed card API: the runtime's {@link javacard.security.Key} under other names. */
public interface Key extends javacard.security.Key {
    short getKeySize();

    byte getAlgorithm();

    boolean isReady();

    @Override
    default boolean isInitialized() {
        return isReady();
    }

    @Override
    default byte getType() {
        return getAlgorithm();
    }

    @Override
    default short getSize() {
        return getKeySize();
    }
}
