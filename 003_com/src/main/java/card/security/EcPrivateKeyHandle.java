package card.security;

import java.util.Arrays;

import javacard.security.ECPrivateKey;

public abstract interface EcPrivateKeyHandle extends EcKeyInterface, PrivateKey, ECPrivateKey {

    /**
     * EcPrivateKeyHandle joins EcKeyInterface with PrivateKey and adds loading from _y.
     */
    public abstract void loadData(byte[] _y, short _yOffset) throws CardException;

    /** The runtime's ECPrivateKey.setS: the scalar from the buffer's offset. */
    @Override
    default void setS(byte[] buffer, short offset, short length) {
        loadData(Arrays.copyOfRange(buffer, offset, offset + length), length);
    }
}
