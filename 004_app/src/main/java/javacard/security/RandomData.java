package javacard.security;

import com.melvenia.crypto.RandomSource;
import app.ble.DigestRandomData;

/**
 * The RandomData class is the base class for generating Random Data.
 * Classes that generate specific algorithms for Random Data subclass this class
 * and implement its abstract methods.
 */
public abstract class RandomData {

    /**
     * Instances come only from getInstance or from subclasses.
     */
    protected RandomData() {
    }
    //
    // Static fields
    //
    /**
     * Identifies the pseudo random data number algorithm
     */
    public final static byte ALG_PSEUDO_RANDOM = 0x01;
    /**
     * Identifies the secure random data number algorithm
     */
    public final static byte ALG_SECURE_RANDOM = 0x02;

    /**
     * Creates a RandomData object using the selected algorithm.
     * An unknown algorithm causes a {@link CryptoException}.
     *
     * @param algorithm - the desired algorithm selected from ALG_* types above
     * @return a RandomData object instance of the requested algorithm.
     */
    public static final RandomData getInstance(byte algorithm) throws CryptoException {
        // Starts as null so the method compiles with the default branch, because the compiler does
        // not know that throwIt ends the method.
        RandomData result = null;
        switch (algorithm) {
            // Each call returns a new object.
            case ALG_PSEUDO_RANDOM:
                result = new DigestRandomData();
                break;
            case ALG_SECURE_RANDOM:
                result = new RandomSource();
                break;
            default:
                // An unknown algorithm code is refused with reason code 3.
                CryptoException.throwIt((short) 3);
                break;
        }

        return result;
    }

    /**
     * Generates a random value in the supplied outBuff byte array.
     *
     * @param outBuff the buffer to place random bytes
     * @param outOffset the offset in the buffer at which to place the first
     * byte
     * @param length the number of bytes to copy
     */
    public abstract void generateData(byte[] outBuff, short outOffset, short length) throws CryptoException;

    /**
     * Sets the seed.
     *
     * @param buffer the buffer containing a seed
     * @param offset the offset in the buffer at which seed bytes begin
     * @param length the number of bytes to copy
     */
    public abstract void setSeed(byte[] buffer, short offset, short length);
}
