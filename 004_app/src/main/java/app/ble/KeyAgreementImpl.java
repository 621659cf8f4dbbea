package app.ble;

import java.math.BigInteger;
import java.util.Arrays;

import javacard.framework.Util;
import javacard.security.CryptoException;
import javacard.security.KeyAgreement;
import javacard.security.PrivateKey;

import org.bouncycastle.crypto.agreement.ECDHBasicAgreement;
import org.bouncycastle.crypto.agreement.ECDHCBasicAgreement;
import org.bouncycastle.crypto.BasicAgreement;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.BigIntegers;

/**
 * EC Diffie-Hellman: the shared x-coordinate, left-padded to the field size; ALG_EC_SVDP_DH and
 * _DHC give its SHA-1 hash, ALG_EC_SVDP_DH_PLAIN the coordinate itself.
 */
public class KeyAgreementImpl extends KeyAgreement {
    private final byte algorithm;
    private final BasicAgreement agreement;
    private ECPrivateKeyParameters privateKey;

    public KeyAgreementImpl(byte algorithm) {
        switch (algorithm) {
            case ALG_EC_SVDP_DH:
            case ALG_EC_SVDP_DH_PLAIN:
                agreement = new ECDHBasicAgreement();
                break;
            case ALG_EC_SVDP_DHC:
                agreement = new ECDHCBasicAgreement();
                break;
            default:
                agreement = null;
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        this.algorithm = algorithm;
    }

    @Override
    public void init(PrivateKey key) throws CryptoException {
        if (!(key instanceof EcPrivateKeyAdapter)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        privateKey = (ECPrivateKeyParameters) ((EcPrivateKeyAdapter) key).toCipherParameters();
        agreement.init(privateKey);
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public short generateSecret(byte[] pubKey, short publicOffset, short publicLength, byte[] output, short outOff)
            throws CryptoException {
        if (privateKey == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        ECDomainParameters domain = privateKey.getParameters();
        ECPublicKeyParameters peer;
        try {
            peer = new ECPublicKeyParameters(domain.getCurve().decodePoint(
                    Arrays.copyOfRange(pubKey, publicOffset, publicOffset + publicLength)), domain);
        } catch (IllegalArgumentException e) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
            return 0;
        }
        BigInteger x = agreement.calculateAgreement(peer);
        byte[] secret = BigIntegers.asUnsignedByteArray((domain.getCurve().getFieldSize() + 7) / 8, x);
        if (algorithm != ALG_EC_SVDP_DH_PLAIN) {
            SHA1Digest digest = new SHA1Digest();
            digest.update(secret, 0, secret.length);
            secret = new byte[digest.getDigestSize()];
            digest.doFinal(secret, 0);
        }
        Util.arrayCopyNonAtomic(secret, (short) 0, output, outOff, (short) secret.length);
        return (short) secret.length;
    }
}
