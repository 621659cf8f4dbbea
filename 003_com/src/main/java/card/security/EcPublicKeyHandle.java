package card.security;

import java.util.Arrays;

import javacard.security.ECPublicKey;

/**
 * 密钥处理器
 */
public abstract interface EcPublicKeyHandle extends EcKeyInterface, PublicKey, ECPublicKey {

	/**
	 * EcPublicKeyHandle joins EcKeyInterface with PublicKey and adds key setup and processing.
	 */
	public abstract void  loadData(byte[] key, short offset) throws CardException;

	public abstract short  copyData(byte[] in, short offset) throws CardException;

    /** The runtime's ECPublicKey.setW and getW: the point from the buffer's offset, and back. */
    @Override
    default void setW(byte[] buffer, short offset, short length) {
        loadData(Arrays.copyOfRange(buffer, offset, offset + length), length);
    }

    @Override
    default short getW(byte[] buffer, short offset) {
        return copyData(buffer, offset);
    }
}
