package card.security;

import java.util.Arrays;

import javacard.security.ECPublicKey;

/** An elliptic-curve public key, the runtime's {@link ECPublicKey}: its point is loaded and copied out as bytes. */
public interface EcPublicKeyHandle extends PublicKey, EcKeyInterface, ECPublicKey {
    void loadData(byte[] source, short length);

    short copyData(byte[] destination, short offset);

    @Override
    default void setW(byte[] buffer, short offset, short length) {
        loadData(Arrays.copyOfRange(buffer, offset, offset + length), length);
    }

    @Override
    default short getW(byte[] buffer, short offset) {
        return copyData(buffer, offset);
    }
}
