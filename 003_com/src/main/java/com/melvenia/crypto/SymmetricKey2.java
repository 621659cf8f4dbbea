/*
 * Holds a DES, triple-DES or AES key in a single buffer and creates the matching Bouncy Castle
 * block cipher. The algorithm code given to the constructor picks the buffer variant and, in
 * createEngine, the cipher family, while the key size separates single DES from triple DES. Key
 * bytes arrive through setIv or loadKey. toCipherParameters, createEngine and isKeyReady all
 * depend on the buffer being filled, and CbcMacEngine calls all three.
 */
package com.melvenia.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.params.KeyParameter;

import card.security.CardException;
import card.security.Engine;
import card.security.SymmetricKey;

public final class SymmetricKey2 extends KeyBase implements Engine, SymmetricKey {
    private KeyBuffer keyBuffer;

    /**
     * Constructor for Symmetric Key Object
     *
     * @param kt Key Type
     * @param keysize Key Size
     */
    public SymmetricKey2(byte kt, short keysize) {
        super();
        this.keySize = keysize;
        this.algorithm = kt;
        // Codes 1 and 13 share a buffer variant, as do 2 and 14, and 3 and 15. Any other code
        // leaves keyBuffer null, so later calls on this key throw NullPointerException.
        switch (kt) {
            case 1:
            case 13:
                keyBuffer = new KeyBuffer((byte) 1);
                break;
            case 2:
            case 14:
                keyBuffer = new KeyBuffer((byte) 2);
                break;
            case 3:
            case 15:
                keyBuffer = new KeyBuffer((byte) 0);
                break;
        }
    }

    @Override
    public final void setIv(byte[] buffer, short offset) throws CardException, NullPointerException, ArrayIndexOutOfBoundsException {
        // Loads keySize / 8 bytes starting at offset into the key buffer, e.g. 16 bytes for a
        // 128-bit key.
        keyBuffer.load(buffer, offset, (short) (keySize / 8));
    }

    @Override
    public final byte readByte(byte[] buffer, short bOffset) {
        // Returns the count reported by copyTo, narrowed to a byte.
        return (byte) keyBuffer.copyTo(buffer, (short) bOffset);
    }

    @Override
    public final void loadKey(CipherParameters key) {
        // Takes the whole raw key from the KeyParameter, whatever its length.
        keyBuffer.load(((KeyParameter) key).getKey(), (short) 0, (short) (((KeyParameter) key).getKey()).length);
    }

    @Override
    public final CipherParameters toCipherParameters() throws CardException {
        if (!keyBuffer.filled) {
            throw new CardException((short) 2);
        }
        // The exported buffer bytes become the raw key of a KeyParameter.
        return new KeyParameter(keyBuffer.export());
    }

    public final BlockCipher createEngine() throws CardException {
        if (!keyBuffer.filled) {
            throw new CardException((short) 2);
        }
        BlockCipher cipherEngine = null;
        // Codes 13 to 15 give AES whatever the size. Codes 1 to 3 give DES for 64 bits and triple
        // DES for 128 or 192 bits. Any other size or code returns null.
        switch (this.algorithm) {
            case 13:
            case 14:
            case 15:
                cipherEngine = new AESEngine();
                break;
            //for single or triple DES
            case 1:
            case 2:
            case 3:
                if (this.keySize == 64) {
                    cipherEngine = new DESEngine();
                } else if (this.keySize == 128 || this.keySize == 192) {
                    cipherEngine = new DESedeEngine();
                }
                break;
        }
        return cipherEngine;
    }

    @Override
    public final boolean isKeyReady() {
        return keyBuffer.filled;
    }

    @Override
    public final KeyGenerationParameters generateKeyParameters(SecureRandom random) {
        //symmetric keys provide no key generation parameters
        KeyGenerationParameters c = null;
        return c;
    }
}
