/*
 * Computes and checks CBC-MACs with a block cipher taken from a SymmetricKey2. The constructor
 * fixes the MAC length and padding from an algorithm code. init builds a fresh Bouncy Castle CBC
 * MAC keyed from that key, and update, finish and verify then feed data to it. init must come
 * first, because each of the other three throws CardException 4 while initialized is false. finish
 * and verify reset the MAC after producing a value, so the same key serves the next message
 * without another init.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.Mac;
import org.bouncycastle.crypto.macs.CBCBlockCipherMac;
import org.bouncycastle.crypto.paddings.BlockCipherPadding;
import org.bouncycastle.crypto.paddings.ISO7816d4Padding;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.ZeroBytePadding;

import javacard.framework.JCSystem;
import javacard.framework.Util;
import card.security.CardException;
import card.security.Crypto;
import card.security.SignatureBase;

public final class CbcMacEngine extends SignatureBase {

    /**
     * Rebuilt on every init call, so initialising again with another key discards any partly fed
     * message.
     */
    private Mac mac;
    /**
     * MAC length in bits; the value written by finish and compared by verify is macBits / 8 bytes,
     * e.g. 64 bits gives 8 bytes.
     */
    private short macBits;
    /**
     * When null, no padding object is passed to the MAC.
     */
    private BlockCipherPadding padding;
    private boolean initialized;
    private byte algorithm;

    /**
     * Codes 1 to 8 pair a MAC with no padding, zero-byte padding, ISO 7816-4 padding or PKCS7
     * padding; odd codes take 32 bits and even codes take 64. Code 18 asks for 128 bits without
     * padding, which needs a cipher with a 16-byte block such as AES. Any other code throws
     * CardException 3. Example: code 5 gives a 4-byte MAC with ISO 7816-4 padding.
     */
    public CbcMacEngine(byte algorithm) {
        this.algorithm = algorithm;
        switch (algorithm) {
            case 1:
                macBits = 32;
                padding = null;
                break;
            case 2:
                macBits = 64;
                padding = null;
                break;
            case 3:
                macBits = 32;
                padding = new ZeroBytePadding();
                break;
            case 4:
                macBits = 64;
                padding = new ZeroBytePadding();
                break;
            case 5:
                macBits = 32;
                padding = new ISO7816d4Padding();
                break;
            case 6:
                macBits = 64;
                padding = new ISO7816d4Padding();
                break;
            case 7:
                macBits = 32;
                padding = new PKCS7Padding();
                break;
            case 8:
                macBits = 64;
                padding = new PKCS7Padding();
                break;
            case 18:
                macBits = 128;
                padding = null;
                break;
            default:
                throw new CardException((short) 3);
        }}

    @Override
    public final void init(Crypto key, byte theMode) throws CardException {
        // A missing key and a key whose material is not loaded both raise code 2, while a loaded
        // key of another class raises code 1.
        if (key == null) {
            throw new CardException((short) 2);
        }
        if (!key.isKeyReady()) {
            throw new CardException((short) 2);
        }
        if (!(key instanceof SymmetricKey2)) {
            throw new CardException((short) 1);
        }

        SymmetricKey2 k = (SymmetricKey2) key;
        // The cipher comes from the key's algorithm code and size, so a 64-bit DES key yields DES
        // and an AES key yields AES.
        mac = new CBCBlockCipherMac(k.createEngine(), macBits, this.padding);
        mac.init(k.toCipherParameters());
        initialized = true;
    }

    @Override
    public final void update(byte[] inBuff, short inOffset, short inLength) throws CardException {
        if (!initialized) {
            throw new CardException((short) 4);
        }
        mac.update(inBuff, inOffset, inLength);
    }

    @Override
    public final short finish(byte[] buffer, short offset, byte[] outBuffer, short outOffset) throws CardException {
        if (!initialized) {
            throw new CardException((short) 4);
        }

        if (algorithm == 2 || algorithm == 1) {
            int remainder = 16 % 8;
        }
        //only for 16 byte input
        mac.update(buffer, offset, (short) 16);
        // doFinal writes macBits / 8 bytes at outOffset and returns that count, which finish
        // passes back to the caller.
        short ret = (short) mac.doFinal(outBuffer, outOffset);
        mac.reset();
        return ret;
    }

    @Override
    public final boolean verify(byte[] inBuffer, short inOffset, short inLength, byte[] signBuff, short signOffset, short signLength) throws CardException {

        if (!initialized) {
            throw new CardException((short) 4);
        }
        // For the unpadded codes 1 and 2, the message must be a whole number of 8-byte blocks. A
        // 24-byte message passes, while a 20-byte one leaves a remainder of 4 and throws
        // CardException 5.
        if (algorithm == 2 || algorithm == 1) {
            if(inLength%8!=0)
                 throw new CardException((short) 5);
            
        }
        mac.update(inBuffer, inOffset, inLength);
        // Scratch array for the recomputed MAC, sized to the MAC length; event code 1 asks Java
        // Card for a transient array that is cleared on card reset.
        byte[] output = JCSystem.makeTransientByteArray((short) (macBits / 8), (byte) 1);
        mac.doFinal(output, 0);
        mac.reset();
        // Only output.length bytes of the supplied signature are compared, starting at signOffset;
        // a result of 0 means every byte matches.
        if ((Util.arrayCompare(output, (short) 0, signBuff, signOffset, (short) output.length) == 0)) {
            return true;
        } else {
            return false;
        }
    }
}
