package card.security;

/** A key of the renamed card API. */
public interface Key {
    short getKeySize();

    byte getAlgorithm();

    boolean isReady();
}
