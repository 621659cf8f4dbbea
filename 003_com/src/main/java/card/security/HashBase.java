package card.security;

import javacard.security.MessageDigest;

public abstract class HashBase extends MessageDigest {

	/**
	 * finish returns a short, and update takes in up to length.
	 */
	public abstract short finish(byte[] _x, short xOffset, short xVolume, byte[] _y, short _yOffset);
    
	public abstract void update(byte out[], short offset);

    /** The runtime's MessageDigest.doFinal is finish. */
    @Override
    public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
        return finish(inBuff, inOffset, inLength, outBuff, outOffset);
    }
}
