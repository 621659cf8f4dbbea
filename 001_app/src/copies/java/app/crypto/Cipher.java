package app.crypto;

/**
 * Abstract algorithm object obtained through {@link #getInstance(byte, boolean)}.
 * Implementations process byte ranges and produce their result into an output buffer.
 */
public abstract class Cipher {

    public static final byte CIPHER_MODE_1 = 1;
    public static final byte CIPHER_MODE_2 = 2;
    public static final byte CIPHER_MODE_3 = 3;
    public static final byte CIPHER_MODE_4 = 4;
    public static final short CIPHER_MODE_5 = 20;

    /**
     * Retrieves a software instance of Cipher for the specified mode.
     * 
     * @param mode The cipher mode.
     * @param useHardware When set, the request is rejected with reason 3.
     * @return A Cipher instance.
     * @throws CipherException If useHardware is set.
     */
    public static final Cipher getInstance(byte mode, boolean useHardware) throws CipherException {
        if (useHardware) {
            CipherException.fail((short) 3);
        }
        return new SoftwareCipher(mode);
    }

    public abstract byte getMode();
    public abstract byte getPadding();

    public abstract short process(byte[] input, short inputOffset, short inputLength, byte[] output, short outputOffset);
    public abstract void update(byte[] input, short inputOffset, short inputLength);
    public abstract void finish();
}
