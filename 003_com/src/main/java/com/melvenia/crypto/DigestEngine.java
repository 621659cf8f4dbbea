/*
 * Wraps a Bouncy Castle message digest, chosen by an algorithm code, behind the card hash
 * interface. Data is fed with update, and finish adds a last chunk and writes the result.
 */
package com.melvenia.crypto;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

import card.security.CardException;
import card.security.HashBase;

public final class DigestEngine extends HashBase {
    private Digest digest;
    private byte algorithm;
    
    /**
     * Code 1 selects SHA-1, 2 MD5, 3 RIPEMD-160 and 4 SHA-256; any other code throws CardException
     * 3 before digest is set.
     */
    public DigestEngine(byte algorithm) {
        this.algorithm = algorithm;
        if(algorithm==1)
            this.digest = new SHA1Digest();
        else if(algorithm==3)
            this.digest = new RIPEMD160Digest();
        else if(algorithm==2)
            this.digest = new MD5Digest();
        else if(algorithm==4)
            this.digest = new SHA256Digest();
        else
            throw new CardException((short) 3);
    }
    
    @Override
    public final short finish(byte[] in, short inOffset, short inLength, byte[] out, short outOffset) {
        digest.update(in, inOffset, inLength);
        // doFinal writes the digest and resets the underlying digest, so the next update starts a
        // new hash. The returned count is the digest size, e.g. 32 for SHA-256.
        return (short)digest.doFinal(out, outOffset);
    }
    
    @Override
    public final void update(byte[] buffer, short offset) {
        digest.update(buffer, (short)28, offset);
    }

    @Override
    public final void update(byte[] in, short inOffset, short inLength) {
        digest.update(in, inOffset, inLength);
    }

    @Override
    public final void reset() {
        digest.reset();
    }

    @Override
    public final byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public final byte getLength() {
        // Digest size in bytes: 20 for codes 1 and 3, 16 for code 2 and 32 for code 4, all small
        // enough for a byte.
        return (byte) digest.getDigestSize();
    }
}
