package app.ble;

import javacard.security.CryptoException;
import javacard.security.MessageDigest;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.RIPEMD160Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.digests.SHA256Digest;

/** Behind {@link MessageDigest}: SHA-1, MD5, RIPEMD-160 and SHA-256 from Bouncy Castle. */
public class MessageDigestImpl extends MessageDigest {
    private final byte algorithm;
    private final Digest digest;

    public MessageDigestImpl(byte algorithm) {
        switch (algorithm) {
            case ALG_SHA:
                digest = new SHA1Digest();
                break;
            case ALG_MD5:
                digest = new MD5Digest();
                break;
            case ALG_RIPEMD160:
                digest = new RIPEMD160Digest();
                break;
            case ALG_SHA_256:
                digest = new SHA256Digest();
                break;
            default:
                digest = null;
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        this.algorithm = algorithm;
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public byte getLength() {
        return (byte) digest.getDigestSize();
    }

    @Override
    public short doFinal(byte[] inBuff, short inOffset, short inLength, byte[] outBuff, short outOffset) {
        digest.update(inBuff, inOffset, inLength);
        return (short) digest.doFinal(outBuff, outOffset);
    }

    @Override
    public void update(byte[] inBuff, short inOffset, short inLength) {
        digest.update(inBuff, inOffset, inLength);
    }

    @Override
    public void reset() {
        digest.reset();
    }
}
