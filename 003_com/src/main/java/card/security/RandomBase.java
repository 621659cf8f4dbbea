package card.security;

import javacard.security.RandomData;

public abstract class RandomBase extends RandomData {

	/**
	 * Subclasses take input from offset for pressingInLength bytes.
	 */
	public abstract void fillRandom(byte[] input, short offset, short pressingInLength) throws CardException;

    /** The runtime's RandomData.generateData is fillRandom. */
    @Override
    public void generateData(byte[] outBuff, short outOffset, short length) {
        fillRandom(outBuff, outOffset, length);
    }
}
