package app.cipher;

/**
 * 密钥处理器
 */
public abstract interface KeyHandler extends Crypto, Value {

	/**
	 * KeyHandler joins Crypto with Value and adds key setup and processing.
	 */
	public abstract void  setKey(byte[] key, short offset) throws CheckException;

	public abstract short  process(byte[] in, short offset) throws CheckException;
}
