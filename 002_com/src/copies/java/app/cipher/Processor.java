package app.cipher;

public abstract class Processor {

	/**
	 * A token has to be attached before transform writes into out.
	 */
	public abstract void attach(Token token) throws CheckException;

	public abstract short transform(byte[] in, short offset, short pressingIn,
			byte[] out) throws CheckException;
}
