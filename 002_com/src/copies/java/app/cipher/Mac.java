package app.cipher;

public abstract class Mac {

	/**
	 * Subclasses take input from offset for pressingInLength bytes.
	 */
	public abstract void process(byte[] input, short offset, short pressingInLength) throws CheckException;
}
