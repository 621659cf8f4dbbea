package app.cipher;

public abstract class DigestBase {

	/**
	 * update returns a short, and doFinal writes the result into out at offset.
	 */
	public abstract short update(byte[] _x, short xOffset, short xVolume, byte[] _y, short _yOffset);
    
	public abstract void doFinal(byte out[], short offset);
	 
}
