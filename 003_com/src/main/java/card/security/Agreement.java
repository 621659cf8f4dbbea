package card.security;

import javacard.security.KeyAgreement;
import javacard.security.PrivateKey;

public abstract class Agreement extends KeyAgreement {

	/**
	 * A key has to be set before generateSecret writes into out.
	 */
	public abstract void setKey(Key token) throws CardException;

	public abstract short generateSecret(byte[] in, short offset, short pressingIn,
			byte[] out) throws CardException;

    /** The runtime's KeyAgreement: the own key, and the plain secret written at outOff. */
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
