/*
 * Adapts Bouncy Castle buffered block ciphers to the Java Card Cipher API. The mode byte fixed at
 * construction picks, in configureEngine, CBC or ECB chaining and no, zero-byte, ISO 7816-4 or
 * PKCS7 padding. Each init call rebuilds the engine from a SymmetricKey2 and keys it, with or
 * without an IV, and update and doFinal then stream bytes through that engine after a prior init.
 */
package app.crypto;

import com.melvenia.crypto.SymmetricKey2;
import javacard.framework.JCSystem;
import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.Key;
import javacardx.crypto.Cipher;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Cipher implementation.
 *
 */
public class BlockCipherAdapter extends Cipher {
    /**
     * Replaced by a new instance on every init, so no buffered state survives a re-init.
     */
    public BufferedBlockCipher engine;

    /** Set when initialized. */
    public boolean initialized;

    public byte mode;

    /**
     * Constructor.
     *
     * @param mode flag set indicating the cipher mode
     */
    public BlockCipherAdapter(byte mode) {
        this.mode = mode;
    }

    /**
     * Prepares the engine.
     *
     * @param config the key configuration
     */
    private void configureEngine(Key config)
    {
        // Null and uninitialised keys both report UNINITIALIZED_KEY, and other key types are
        // ILLEGAL_VALUE because both engine and parameters come from SymmetricKey2.
        if (config == null)
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);

        if (!config.isInitialized())
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);

        if (!(config instanceof SymmetricKey2))
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);

        SymmetricKey2 spec = (SymmetricKey2) config;
        switch (mode) {
        // Modes 1 and 13 use CBC without padding, so by doFinal the input must be a whole number
        // of blocks.
        case 1:
        case 13:
            engine = new BufferedBlockCipher(
                            new CBCBlockCipher(spec.createEngine()));
            break;

        case 2:
            engine = new PaddedBufferedBlockCipher(
                            new CBCBlockCipher(spec.createEngine()),
                            new ZeroBytePadding());
            break;

        case 3:
            engine = new PaddedBufferedBlockCipher(
                            new CBCBlockCipher(spec.createEngine()),
                            new ISO7816d4Padding());
            break;

        case 4:
            engine = new PaddedBufferedBlockCipher(
                            new CBCBlockCipher(spec.createEngine()),
                            new PKCS7Padding());
            break;

        // Modes 5 and 14 use the bare engine, which is ECB, without padding.
        case 5:
        case 14:
            engine = new BufferedBlockCipher(spec.createEngine());
            break;

        case 6:
            engine = new PaddedBufferedBlockCipher(
                            spec.createEngine(), new ZeroBytePadding());
            break;

        case 7:
            engine = new PaddedBufferedBlockCipher(
                            spec.createEngine(), new ISO7816d4Padding());
            break;

        case 8:
            engine = new PaddedBufferedBlockCipher(
                            spec.createEngine(), new PKCS7Padding());
            break;

        default:
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
    }

    @Override
    public void init(Key config, byte flags)
            throws CryptoException {
        configureEngine(config);
        // Flag value 2 (Cipher.MODE_ENCRYPT) selects encryption, and any other value decrypts.
        this.engine.init(flags == 2,
                        ((SymmetricKey2) config).toCipherParameters());
        this.initialized = true;
    }

    @Override
    public void init(Key config,
            byte bCryptMode,
            byte[] buffer, short bufferOffset, short ivLen)
            throws CryptoException
    {
        // CBC modes 1 to 4 need an 8-byte IV and ECB modes 5 to 8 reject this overload, while 13,
        // 14 and unknown modes pass through to configureEngine.
        switch (mode) {
        case 1:
        case 2:
        case 3:
        case 4:
            if (ivLen != 8)
                CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
            break;
        case 5:
        case 6:
        case 7:
        case 8:
            /* ECB modes take no IV. */
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
            break;
        default:
            break;
        }
        configureEngine(config);
        // Copies the IV into a fresh clear-on-reset transient array, so the engine keeps no
        // reference to the caller's buffer.
        byte[] iv = JCSystem.makeTransientByteArray(ivLen, (byte) 1);
        Util.arrayCopyNonAtomic(buffer, bufferOffset, iv, (short) 0, ivLen);
        this.engine.init(bCryptMode == 2,
                        new ParametersWithIV(
                                ((SymmetricKey2) config).toCipherParameters(),
                                iv));
        this.initialized = true;
    }

    @Override
    public byte getAlgorithm() {
        return mode;
    }

    @Override
    public short doFinal(byte[] ptx, short ptxLen, short totallyVoidLength,
                    byte[] ctx, short ctxOffset)
        throws CryptoException
    {
        if (!this.initialized)
            CryptoException.throwIt(CryptoException.INVALID_INIT);

        // ptxLen is passed as the input offset and totallyVoidLength as the byte count, and the
        // engine may write fewer bytes than it received because it holds back a partial block.
        short iterations = (short) this.engine.processBytes(
                ptx, ptxLen, totallyVoidLength,
                ctx, ctxOffset);
        try {
            // Remaining buffered bytes and any padding follow the bytes already written. For
            // example, PKCS7 with an 8-byte block encrypting 20 bytes gives 16 from processBytes
            // and 8 here, returning 24.
            short lastFew = (short) this.engine.doFinal(ctx, ctxOffset+iterations);
            return (short) (lastFew + iterations);
        }
        catch (Exception e) {
            // Engine errors such as a partial block in a no-padding mode, or bad padding on
            // decrypt, are reported as ILLEGAL_USE.
            CryptoException.throwIt(CryptoException.ILLEGAL_USE);
            return (short) -1;
        }
    }

    @Override
    public short update(byte[] ctx, short ctxLen, short totallyVoidLength,
            byte[] ptx, short ptxOffset)
    throws CryptoException
    {
        if (!this.initialized)
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        // Leaves any partial block buffered for a later update or doFinal, so the result counts
        // only bytes written now.
        short iterations = (short) this.engine.processBytes(
                ctx, ctxLen, totallyVoidLength,
                ptx, ptxOffset);
        return iterations;
    }

}
