package app.ble;

import com.melvenia.crypto.SymmetricKey2;
import javacard.security.CryptoException;
import javacard.security.Key;
import javacardx.crypto.Cipher;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * AES without padding in CBC (zero IV unless one is given) or ECB. update keeps the chaining,
 * doFinal ends it and goes back to the IV given at init.
 */
public class AesCipherImpl extends Cipher {
    private final byte algorithm;
    private BlockCipher engine;
    private boolean initialized;

    public AesCipherImpl(byte algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void init(Key theKey, byte theMode) throws CryptoException {
        init(theKey, theMode, new byte[16], (short) 0, (short) 16);
    }

    @Override
    public void init(Key theKey, byte theMode, byte[] bArray, short bOff, short bLen) throws CryptoException {
        if (!(theKey instanceof SymmetricKey2)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (theMode != MODE_ENCRYPT && theMode != MODE_DECRYPT) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        if (!theKey.isInitialized()) {
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        KeyParameter key = (KeyParameter) ((SymmetricKey2) theKey).toCipherParameters();
        if (algorithm == ALG_AES_BLOCK_128_CBC_NOPAD) {
            if (bLen != 16) {
                CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
            }
            engine = new CBCBlockCipher(new AESEngine());
            engine.init(theMode == MODE_ENCRYPT, new ParametersWithIV(key, bArray, bOff, bLen));
        } else {
            engine = new AESEngine();
            engine.init(theMode == MODE_ENCRYPT, key);
        }
        initialized = true;
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public short update(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset)
            throws CryptoException {
        if (!initialized) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        if (inLength % 16 != 0) {
            CryptoException.throwIt(CryptoException.ILLEGAL_USE);
        }
        byte[] in = java.util.Arrays.copyOfRange(inBuff, inOffset, inOffset + inLength);
        for (int i = 0; i < inLength; i += 16) {
            engine.processBlock(in, i, outBuff, outOffset + i);
        }
        return inLength;
    }

    @Override
    public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset)
            throws CryptoException {
        short length = update(inBuff, inOffset, inLength, outBuff, outOffset);
        engine.reset();
        return length;
    }
}
