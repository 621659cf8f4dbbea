/*
 * Derives an ECDH shared secret from a peer's encoded public point and an attached EC private key.
 * The version byte picks the mode: 1 is plain ECDH followed by SHA-1 (20 bytes out), 2 is cofactor
 * ECDH followed by SHA-1, and 3 is plain ECDH giving the raw 32-byte secret. attach must run
 * before transfer, because transfer reads the curve and parameters from the stored private key.
 */
package app.crypto;

import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

public class EcdhTransport extends Transport2 {
    private BasicAgreement agreement;
    private SHA1Digest digest;
    private byte version;
    private EcPrivateKeyHolder privateKey;
    private boolean rawOutput = false;

    public EcdhTransport(byte version) {
        this.version = version;
        switch(version) {
            case 1:
                this.agreement = new ECDHBasicAgreement();
                break;
            case 2:
                this.agreement = new ECDHCBasicAgreement();
                break;
            case 3:
                this.rawOutput = true;
                this.agreement = new ECDHBasicAgreement();
                break;
            default:
                // Any version other than 1, 2 or 3 is reported with code 3.
                CipherException.fail((short) 3);
        }

        this.digest = new SHA1Digest();
    }

    @Override
    public void attach(CipherOperation privateKey) throws CipherException {
        if (privateKey == null) {
            CipherException.fail((short) 2);
        }

        if (!(privateKey instanceof EcPrivateKeyHolder)) {
            CipherException.fail((short) 1);
        }

        // The agreement is initialised before the holder is stored, so a failing init does not
        // replace the key that transfer would use.
        this.agreement.init(((EcPrivateKeyHolder)privateKey).toParameters());
        this.privateKey = (EcPrivateKeyHolder) privateKey;
    }

    @Override
    public byte getStatus() {
        return this.version;
    }

    @Override
    public short transfer(byte[] inBuf, short inOff, short inLen, byte[] outBuf, short outOff) throws CipherException {
        byte[] pubKey = new byte[inLen];
        ByteArrayUtil.copyBytes(inBuf, inOff, pubKey, (short)0, inLen);
        // The peer bytes are decoded as a point on the private key's own curve, in whatever
        // encodings decodePoint accepts, and are paired with the same domain parameters.
        ECPublicKeyParameters spub = new ECPublicKeyParameters(((ECPrivateKeyParameters)this.privateKey.toParameters()).getParameters().getCurve().decodePoint(pubKey), ((ECPrivateKeyParameters)this.privateKey.toParameters()).getParameters());
        // The secret is left-padded to exactly 32 bytes. asUnsignedByteArray throws if the value
        // needs more than 32 bytes.
        byte[] shsec = BigIntegers.asUnsignedByteArray(32, this.agreement.calculateAgreement(spub));
        byte[] buffer;
        if (!this.rawOutput) {
            buffer = new byte[20];
            // doFinal resets the SHA-1 state, so the shared digest starts clean on the next call.
            this.digest.update(shsec, 0, shsec.length);
            this.digest.doFinal(buffer, 0);
        } else {
            buffer = shsec;
        }

        // outBuf needs 20 bytes of room from outOff in modes 1 and 2, and 32 bytes in mode 3. The
        // returned length tells which case happened.
        ByteArrayUtil.copyBytes(buffer, (short)0, outBuf, outOff, (short)buffer.length);
        return (short)buffer.length;
    }
}
