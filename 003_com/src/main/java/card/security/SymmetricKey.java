package card.security;

/** A secret key: its bytes are read out, and it is ready once they are set. */
public interface SymmetricKey extends Key {
    byte readByte(byte[] buffer, short offset);

    boolean isKeyReady();

    @Override
    default boolean isReady() {
        return isKeyReady();
    }
}
