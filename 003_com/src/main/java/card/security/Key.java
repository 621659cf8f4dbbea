package card.security;

/**
 * This is the root of PublicKey, PrivateKey and SymmetricKey, and every key reports a length, a
 * validity and a tag: the runtime's {@link javacard.security.Key} under other names.
 */
public interface Key extends javacard.security.Key {
	short getKeySize();
	boolean  isReady();
	byte getAlgorithm();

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
