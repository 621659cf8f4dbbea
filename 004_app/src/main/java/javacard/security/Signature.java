/*
 * Maps an algorithm byte to one of two engine classes and declares the abstract init, update, sign
 * and verify contract that both engines fill in. Unrecognized algorithm bytes and requests with
 * the hardware flag set both end in a CryptoException with reason 3.
 */
package javacard.security;

import com.melvenia.crypto.CbcMacEngine;
import com.melvenia.crypto.SignatureEngine;

/**
 * Represents a signature scheme for signing and verifying operations.
 */
public abstract class Signature {

    /**
     * Algorithm codes for getInstance; only some of them are accepted there.
     */
    public static final byte SIG_ALG_1 = 1;
    public static final byte SIG_ALG_2 = 2;
    public static final byte SIG_ALG_3 = 3;
    public static final byte SIG_ALG_4 = 4;
    public static final byte SIG_ALG_5 = 5;
    public static final byte SIG_ALG_6 = 6;
    public static final byte SIG_ALG_7 = 7;
    public static final byte SIG_ALG_8 = 8;
    public static final byte SIG_ALG_9 = 9;
    /**
     * As a byte, 0xD1 is negative and matches no case in getInstance, so it is rejected with
     * reason 3.
     */
    public static final byte SIG_ALG_10 = (byte)0xD1;
    public static final byte SIG_ALG_11 = 10;
    public static final byte SIG_ALG_12 = 11;
    public static final byte SIG_ALG_13 = 12;
    public static final byte SIG_ALG_14 = 13;
    public static final byte SIG_ALG_15 = 14;
    public static final byte SIG_ALG_16 = 15;
    public static final byte SIG_ALG_17 = 16;
    public static final byte SIG_ALG_18 = 17;
    public static final byte SIG_ALG_19 = 18;
    public static final byte SIG_ALG_20 = 19;
    public static final byte SIG_ALG_21 = 20;
    public static final byte SIG_ALG_22 = 21;
    public static final byte SIG_ALG_23 = 22;
    public static final byte SIG_ALG_24 = 23;
    public static final byte ALG_ECDSA_SHA_256 = 24;
    /**
     * These share the values 1 and 2 with SIG_ALG_1, SIG_ALG_2, MODE_SIGN and MODE_VERIFY, so a
     * byte alone cannot tell them apart.
     */
    public static final byte SIG_ALG_26 = 1;
    public static final byte SIG_ALG_27 = 2;
    public static final byte MODE_SIGN = 1;
    public static final byte MODE_VERIFY = 2;

    /**
     * Retrieves an instance of Signature for the specified algorithm.
     * 
     * @param algorithm The signature algorithm.
     * @param useHardware When set, the request is rejected with reason 3.
     * @return A Signature instance.
     * @throws CryptoException If useHardware is set or the algorithm is not supported.
     */
    public static final Signature getInstance(byte algorithm, boolean useHardware) throws CryptoException {
        // Checked before the switch, so it rejects even supported algorithms, using the same
        // reason 3 as an unsupported one.
        if (useHardware) {
            CryptoException.throwIt((short)3);
        }
        switch (algorithm) {
            case SIG_ALG_1:
            case SIG_ALG_2:
            case SIG_ALG_3:
            case SIG_ALG_4:
            case SIG_ALG_5:
            case SIG_ALG_6:
            case SIG_ALG_7:
            case SIG_ALG_8:
            // SIG_ALG_19 holds 18 and goes to CbcMacEngine, while SIG_ALG_18 holds 17 and goes to
            // SignatureEngine.
            case SIG_ALG_19:
                return new CbcMacEngine(algorithm);
            case SIG_ALG_18:
            case ALG_ECDSA_SHA_256:
                return new SignatureEngine(algorithm);
            // Literal values 9 to 13 are SIG_ALG_9 and SIG_ALG_11 to SIG_ALG_14.
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
                return new SignatureEngine(algorithm);
            // Reached by 14 to 16, 19 to 23 and SIG_ALG_10.
            default:
                CryptoException.throwIt((short)3);
        }
        // The compiler treats throwIt as an ordinary call, so a return is still required after the
        // switch.
        return null;
    }

    public abstract void init(Key theKey, byte mode) throws CryptoException;
    public abstract void init(Key theKey, byte padding, byte[] keyBuffer, short keyOffset, short keyLength) throws CryptoException;
    public abstract short getLength() throws CryptoException;
    public abstract byte getAlgorithm();
    public abstract void update(final byte[] data, final short offset, final short length) throws CryptoException;
    public abstract short sign(final byte[] data, final short offset, final short length, final byte[] outBuffer, final short outOffset) throws CryptoException;
    public abstract boolean verify(final byte[] data, final short offset, final short length, final byte[] signature, final short sigOffset, final short sigLength) throws CryptoException;
}
