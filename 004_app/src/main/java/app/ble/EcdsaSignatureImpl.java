package app.ble;

import java.security.SecureRandom;

import javacard.security.CryptoException;
import javacard.security.Key;
import javacard.security.Signature;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSADigestSigner;
import org.bouncycastle.crypto.signers.ECDSASigner;

/** ECDSA over SHA-256 with the runtime's EC keys; signatures are DER sequences of r and s. */
public class EcdsaSignatureImpl extends Signature {
    private final byte algorithm;
    private DSADigestSigner signer;

    public EcdsaSignatureImpl(byte algorithm) {
        this.algorithm = algorithm;
    }

    @Override
    public void init(Key theKey, byte theMode) throws CryptoException {
        boolean signing = theMode == MODE_SIGN;
        if (!(theKey instanceof BaseKey) || !theKey.isInitialized()
                || signing != (theKey instanceof EcPrivateKeyAdapter) || (!signing && theMode != MODE_VERIFY)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        CipherParameters parameters = ((BaseKey) theKey).toParameters();
        signer = new DSADigestSigner(new ECDSASigner(), new SHA256Digest());
        signer.init(signing, signing ? new ParametersWithRandom(parameters, new SecureRandom()) : parameters);
    }

    @Override
    public byte getAlgorithm() {
        return algorithm;
    }

    @Override
    public short sign(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset) {
        if (signer == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        signer.update(inBuff, inOffset, inLength);
        byte[] signature = signer.generateSignature();
        System.arraycopy(signature, 0, sigBuff, sigOffset, signature.length);
        return (short) signature.length;
    }

    @Override
    public boolean verify(byte[] inBuff, short inOffset, short inLength, byte[] sigBuff, short sigOffset,
            short sigLength) {
        if (signer == null) {
            CryptoException.throwIt(CryptoException.INVALID_INIT);
        }
        signer.update(inBuff, inOffset, inLength);
        byte[] signature = new byte[sigLength];
        System.arraycopy(sigBuff, sigOffset, signature, 0, sigLength);
        try {
            return signer.verifySignature(signature);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
