/*
 * Declares a keyed operation driven by init, update, doFinal and verify, each reporting failure
 * through CheckException, plus a factory, create, that picks one of two implementations by
 * algorithm number.
 */
package app.cipher;

public abstract class CipherSpec {

	abstract public void init(Element key, byte mode) throws CheckException;

	abstract public void update(byte[] data, short offset,
			short length) throws CheckException;

	abstract public short doFinal(byte[] data, short offset,
			byte[] output, short o) throws CheckException;

	abstract public boolean verify(byte[] data, short offset,
			short length, byte[] signature, short sigOffset, short sigLength)
			throws CheckException;

	/**
	 * 按算法编号创建实例，未知编号抛出原因码 3
	 */
	public static final CipherSpec create(byte algorithm) throws CheckException {
		CipherSpec spec = null;
		
		switch(algorithm){

			// Numbers 1 to 8 and 18 build a KeyedCipherSpec, while 9 to 13, 17 and 24 build a
			// LookupCipherSpec.
			case 1 :
			 case 2 :
			 case 3 :
			 case 4 :
			 case 5 :
			 case 6 :
			 case 7 :
			 case 8 :
			 case 18 :
			{
				spec = new com.codec.bytes.cardapplet.KeyedCipherSpec(algorithm);
				
			}
				break;
			case 9 :
			 case 10 :
			 case 11 :
			 case 12 :
			 case 13 :
			 case 17 :
			 case 24 :
			 {
				 spec = new com.codec.bytes.cardapplet.LookupCipherSpec(algorithm);
			 }
				break;
			// For example, 14 matches no case and fails with code 3, so null is never returned.
			default: CheckException.fail((short) 3);
				break;
		}

		return spec;
	}
}
