package card.security;

import java.util.Arrays;

import javacard.security.ECPrivateKey;

/** An elliptic-curve private key, the runtime's {@link ECPrivateKey}: its scalar is loaded as bytes. */
public interface EcPrivateKeyHandle extends PrivateKey, EcKeyInterface, ECPrivateKey {
    void loadData(byte[] source, short length);

    @Override
    default void setS(byte[] buffer, short offset, short length) {
        loadData(Arrays.copyOfRange(buffer, offset, offset + length), length);
    }
}
