package javacard.security;

import app.ble.Crc16Checksum;
import app.ble.Crc32Checksum;

/**
 * The <code>Checksum</code> class is the abstract class for computing checksums.
 * Classes implementing the <code>Checksum</code> functionality subclass this
 * class and implement its abstract methods.
 */
public abstract class Checksum {

    /**
     * Identifies the ISO3309 CRC16 checksum algorithm.
     */
    public final static byte ALG_ISO3309_CRC16 = 1;

    /**
     * Identifies the ISO3309 CRC32 checksum algorithm.
     */
    public final static byte ALG_ISO3309_CRC32 = 2;

    /**
     * Creates a <code>Checksum</code> instance of the selected algorithm
     *
     * @param algorithm - one of the algorithms listed above.
     * @param externalAccess - must be false; shared instances are not supported
     * and cause a <code>CryptoException</code>
     * @return the new <code>Checksum</code> instance of the selected algorithm
     */
    public static final Checksum getInstance(byte algorithm,
            boolean externalAccess) throws CryptoException {

        // Shared instances are refused with reason code 3 before the algorithm is looked at, so
        // this check applies even to a valid algorithm.
        if(externalAccess) {
            CryptoException.throwIt((short) 3);
        }
        
        // Each call builds a new instance; nothing is cached or shared between callers.
        Checksum result;
        
        switch(algorithm) {
            case ALG_ISO3309_CRC16:
                result = new Crc16Checksum();
                break;
            case ALG_ISO3309_CRC32:
                result = new Crc32Checksum();
                break;
            default:
                // An unknown algorithm code is refused with the same reason code 3 as
                // externalAccess.
                CryptoException.throwIt((short) 3);
                // The compiler does not know that throwIt ends the method, so result must still be
                // assigned here for the return to compile.
                result = null;
                break;
        }
        
        return result;
    }

    /**
     * Protected Checksum constructor.
     */
    protected Checksum() {
    }

    /**
     * Returns the algorithm of this <code>Checksum</code> instance.
     * @return the algorithm.
     */
    public abstract byte getAlgorithm();

    /**
     * Initializes the <code>Checksum</code> instance with the given seed. 
     * @param bArray the buffer of data used to seed the <code>Checksum</code>.
     * @param bOff the offset into the buffer of data.
     * @param bLen the byte length to be seeded.
     */
    public abstract void init(byte[] bArray, short bOff, short bLen) throws CryptoException;

    /** 
     * Generates a checksum of the input buffer data using the current algorithm.
     * The checksum result is stored in the output buffer beginning at offset <code>outOffset</code>.
     * @param inBuff the input buffer data to be checksummed.
     * @param offset the starting offset in <code>inBuff</code>.
     * @param length the byte length to be checksummed.
     * @param outBuff the output buffer, may be the same as <code>inBuff</code>.
     * @param outOffset the starting offset in <code>outBuff</code>.
     * @return the number of checksum bytes stored in <code>outBuff</code>.
     */
    public abstract short doFinal(byte[] inBuff, short offset, short length, byte[] outBuff, short outOffset);

    /**
     * Accumulates a checksum of the input buffer data using the current algorithm.
     * @param inBuff the input buffer data to be checksummed.
     * @param offset the starting offset in <code>inBuff</code>.
     * @param length the byte length to be checksummed.
     */
    public abstract void update(byte[] inBuff, short offset, short length);
}
