package card.security;

import javacard.security.KeyAgreement;
import javacard.security.PrivateKey;

/**
 * A key agreement of the renamed card API, the runtime's {@link KeyAgreement}: set the own key,
 * then derive the shared secret (the plain x-coordinate, written from the start of the buffer).
 */
public abstract class Agreement extends KeyAgreement {
    public abstract void setKey(Key key);

    public abstract short generateSecret(byte[] publicData, short offset, short length, byte[] secret);

    @Override
    public void init(PrivateKey privateKey) {
        setKey((Key) privateKey);
    }

    @Override
    public byte getAlgorithm() {
        return ALG_EC_SVDP_DH_PLAIN;
    }

    @Override
    public short generateSecret(byte[] publicData, short offset, short length, byte[] output, short outOff) {
        byte[] secret = new byte[output.length - outOff];
        short secretLength = generateSecret(publicData, offset, length, secret);
        System.arraycopy(secret, 0, output, outOff, secretLength);
        return secretLength;
    }
}
