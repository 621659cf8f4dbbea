/*
 * Wraps one Bouncy Castle Signer, chosen by the algorithm byte given to the constructor, behind
 * the Signature API. initSign must run first: sign, updateData, signData, verifySignature and the
 * recovery methods each report reason 4 until it has. The recoverMode flag splits the methods into
 * two sets. signData and verifySignature report reason 5 when the flag is set, and the recovery
 * methods report reason 5 when it is not. recoverMessage fills recoveryBuffer, which
 * verifyRecovered then reads. The one-shot sign and verify paths reset the engine after use so
 * that the next message starts empty.
 */
package app.crypto;

import java.lang.reflect.Field;

import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.Signer;
import org.bouncycastle.crypto.SignerWithRecovery;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;
import org.bouncycastle.crypto.signers.ISO9796d2Signer;
import org.bouncycastle.crypto.signers.RSADigestSigner;

/**
 * Signature engine backed by Bouncy Castle signers.
 */
public class BcSignature extends Signature {

    /**
     * Set to true only by initSign in this class.
     */
    public boolean initialized;
    public byte algorithm;
    public boolean recoverMode;
    public Signer engine;
    /**
     * Kept so that sign can read the key size and check again that the key is still initialized.
     */
    public CipherConfig key;
    /**
     * Holds a copy of the input given to recoverMessage. verifyRecovered reports reason 5 while
     * this is null.
     */
    public byte[] recoveryBuffer;

    public BcSignature(byte algIn) {
        algorithm = algIn;
        recoverMode = false;
        // The byte picks the signer and the digest. Any value not listed goes to
        // CipherException.fail with reason 3.
        switch (algorithm) {
            // Cases -47 and 9 build the same ISO9796-2 signer with SHA-1, and only -47 turns on
            // recovery mode.
            case -47:
                engine = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
                recoverMode = true;
                break;
            case 9:
                engine = new ISO9796d2Signer(new RSAEngine(), new SHA1Digest());
                break;
            case 12:
                engine = new ISO9796d2Signer(new RSAEngine(), new RIPEMD160Digest());
                break;
            case 10:
                engine = new RSADigestSigner(new SHA1Digest());
                break;
            case 11:
                engine = new RSADigestSigner(new MD5Digest());
                break;
            case 13:
                engine = new RSADigestSigner(new RIPEMD160Digest());
                break;
            case 17:
                engine = new DSADigestSigner(new ECDSASigner(), new SHA1Digest());
                break;
            case 24:
                engine = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
                break;
            default:
                CipherException.fail((short) 3);
        }
    }

    @Override
    public void initSign(CipherConfig theKey, byte mode) throws CipherException {
        if (theKey == null) {
            CipherException.fail((short) 2);
        }
        // A null key and an uninitialized key both report reason 2. A key that is not a KeyImpl
        // reports reason 1 because toParameters is taken from KeyImpl.
        if (!theKey.isInitialized()) {
            CipherException.fail((short) 2);
        }
        if (!(theKey instanceof KeyImpl)) {
            CipherException.fail((short) 1);
        }

        // Mode 1 sets up Bouncy Castle's forSigning flag. Any other mode value sets up
        // verification.
        engine.init(mode == 1, ((KeyImpl) theKey).toParameters());
        key = theKey;
        initialized = true;
    }

    @Override
    public void initWithKey(CipherConfig theKey, byte mode, byte[] idBytes, short idOffset, short idLength) throws CipherException {
        // Keys given with an id are not accepted, so this always reports reason 1.
        CipherException.fail((short) 1);
    }

    @Override
    public short sign() throws CipherException {
        // Nothing is signed here. The method returns the expected signature length worked out from
        // key.getAlgorithm(), which is treated as a size in bits.
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        if (!key.isInitialized()) {
            CipherException.fail((short) 2);
        }

        short outLength = 0;
        switch (algorithm) {
            case 10:
            case 11:
            case 13:
            case 9:
            case 12:
                // For the RSA variants the length is the bit size divided by 8, so a key of 1024
                // gives 128. Algorithm -47 is not listed and returns 0.
                outLength = (short)(key.getAlgorithm() >> 3);
                break;
            case 17:
            case 24:
                // For ECDSA the length is twice the bit size divided by 8, plus 8. A key of 256
                // gives 512 >> 3 = 64, plus 8 = 72.
                outLength = (short)(((key.getAlgorithm() * 2) >> 3) + 8);
                break;
        }
        return outLength;
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    /**
     * Offers the given input data to the engine for signing at a later moment.
     *
     * @param data   input data
     * @param offset offset of message in given array
     * @param length length of message
     * @throws CipherException when the engine is not initialized.
     */
    @Override
    public void updateData(byte[] data, short offset, short length) throws CipherException {
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        // Data builds up inside the engine. signData or verifySignature later adds its own input
        // after it and produces the result.
        engine.update(data, offset, length);
    }

    @Override
    public short signData(final byte[] input,
                          final short offset, final short length,
                          final byte[] target, final short end)
            throws CipherException {
        if (recoverMode) {
            CipherException.fail((short) 5);
        }
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        engine.update(input, offset, length);
        try {
            byte[] signature = engine.generateSignature();
            // Writes the whole signature starting at index end of target, so the caller must leave
            // signature.length bytes free from there.
            ByteArrayUtil.copyBytes(signature, (short) 0, target, end, (short) signature.length);
            return (short) signature.length;
        } catch (CryptoException ex) {
            CipherException.fail((short) 5);
        } catch (DataLengthException exd) {
            CipherException.fail((short) 1);
        } finally {
            // Runs whether or not generation succeeded, so leftover data never feeds into the next
            // signature.
            engine.reset();
        }
        return -1;
    }

    public short signUnsupported(final byte[] input,
                                 final short offset, final short length,
                                 final byte[] target, final short targetOffset,
                                 final short targetLimitLength)
            throws CipherException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean verifySignature(final byte[] input,
                                   final short offset, final short length,
                                   final byte[] signature, final short sigOffset, final short sigLength)
            throws CipherException {
        if (recoverMode) {
            CipherException.fail((short) 5);
        }
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        engine.update(input, offset, length);
        // The signature is copied into an array of exactly sigLength, because
        // Signer.verifySignature takes a whole array.
        byte[] buffer = new byte[sigLength];
        ByteArrayUtil.copyBytes(signature, sigOffset, buffer, (short) 0, sigLength);
        boolean result = engine.verifySignature(buffer);
        engine.reset();
        return result;
    }

    public short verifyUnsupported(final byte[] input,
                                   final short offset, short length,
                                   final byte[] w, final short wOffset)
            throws CipherException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public short recoverMessage(final byte[] input,
                                final short offset, short length)
            throws CipherException {
        if (!recoverMode) {
            CipherException.fail((short) 5);
        }
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        // The input is the signature. It is copied into a buffer kept in recoveryBuffer, which
        // verifyRecovered later uses.
        recoveryBuffer = MemoryManager.newByteArray(length, (byte) 1);
        ByteArrayUtil.copyBytes(input, offset, recoveryBuffer, (short) 0, length);
        short outLength = 0;
        try {
            ((SignerWithRecovery) engine).updateWithRecoveredMessage(recoveryBuffer);
            outLength = (short)((SignerWithRecovery) engine).getRecoveredMessage().length;
        } catch (Exception ex) {
            CipherException.fail((short) 1);
            return -1;
        }
        return outLength;
    }

    public short signRecoverable(final byte[] input,
                                 final short offset, final short length,
                                 final byte[] target, final short end,
                                 final short[] minTargetLength, final short minTargetOffset)
            throws CipherException {

        if (!recoverMode) {
            CipherException.fail((short) 5);
        }
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        engine.update(input, offset, length);
        byte[] signature;
        try {
            signature = engine.generateSignature();
            ByteArrayUtil.copyBytes(signature, (short) 0, target, end, (short) signature.length);
            // key.getAlgorithm() is used as the key size in bits in the deficit formula below.
            short keyLength = key.getAlgorithm();
            // Read the signer's message length by reflection
            Field field = engine.getClass().getDeclaredField("messageLength");
            field.setAccessible(true);
            int messageLength = field.getInt(engine);
            // Bits of the message that exceed the signature's capacity
            int deficit = (messageLength + 20) * 8 + 16 + 4 - keyLength;
            if (deficit > 0) {
                messageLength -= (deficit + 7) / 8;
            }
            // The message length is written to the caller's array, while the return value stays
            // the signature length.
            minTargetLength[minTargetOffset] = (short) messageLength;
            return (short) signature.length;
        } catch (CryptoException ex) {
            CipherException.fail((short) 5);
        } catch (DataLengthException exd) {
            CipherException.fail((short) 1);
        } catch (Exception ex) {
            CipherException.fail((short) 5);
        } finally {
            engine.reset();
        }
        return -1;
    }

    public boolean verifyRecovered(final byte[] input,
                                   final short offset, final short length)
            throws CipherException {
        if (!recoverMode) {
            CipherException.fail((short) 5);
        }
        if (recoveryBuffer == null) {
            CipherException.fail((short) 5);
        }
        if (!initialized) {
            CipherException.fail((short) 4);
        }
        engine.update(input, offset, length);
        // The signature stored by recoverMessage is checked against the message given here.
        boolean result = engine.verifySignature(recoveryBuffer);
        engine.reset();
        return result;
    }
}
