package card.security;

import javacard.security.AESKey;

/**
 * A secret key of the renamed card API: the runtime's {@link AESKey} under other names (its bytes
 * are set through {@link Engine#setIv}, read out through readByte; it is ready once they are set).
 */
public interface SymmetricKey extends Key, Engine, AESKey {
    byte readByte(byte[] buffer, short offset);
    boolean isKeyReady();
    @Override
    default boolean isReady() {
        return isKeyReady();
    }

    @Override
    default void setKey(byte[] keyData, short kOff) {
        setIv(keyData, kOff);
    }

    @Override
    default byte getKey(byte[] keyData, short kOff) {
        return readByte(keyData, kOff);
    }
}
