/*
 * Lets a BouncyCastle EC private key be used through the Java Card ECPrivateKey interface. The
 * private scalar lives in an EcKeyStore, and the base class provides the domain-parameter checks
 * and values. A key can be built empty from a type and size and filled later through setS, or
 * built from ECPrivateKeyParameters, whose d is copied in. toCipherParameters turns the stored
 * scalar and domain parameters back into BouncyCastle form.
 */
package app.ble;

import javacard.security.CryptoException;
import javacard.security.ECPrivateKey;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class EcPrivateKeyAdapter extends BaseKey implements ECPrivateKey {

    public EcKeyStore keyData;

    public EcPrivateKeyAdapter(byte keyType, short keySize) {
        super(keyType, keySize);
        keyData = new EcKeyStore();
    }

    public EcPrivateKeyAdapter(ECPrivateKeyParameters params) {
        super(params);
        keyData = new EcKeyStore();
        loadParameters(params);
    }

    @Override
    public void loadParameters(CipherParameters params) {
        // The cast accepts only ECPrivateKeyParameters; any other CipherParameters type throws
        // ClassCastException. Only the scalar d is stored here.
        keyData.setFromBigInteger(((ECPrivateKeyParameters) params).getD());
    }

    @Override
    public void setS(byte[] s, short offset, short length) throws CryptoException {
        keyData.writeBytes(s, offset, length);
    }

    @Override
    public short getS(byte[] s, short offset) throws CryptoException {
        return keyData.copyTo(s, offset);
    }

    @Override
    public boolean isInitialized() {
        // Both the base-class parameters and the scalar must be present.
        return hasKeyParameters() && keyData.isInitialized();
    }

    @Override
    public void clearKey() {
        super.clearKey();
        keyData.clear();

    }

    @Override
    public CipherParameters toCipherParameters() {
        if (!isInitialized()) {
            // throwIt always throws, so an uninitialized key never reaches the return below.
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        }
        return new ECPrivateKeyParameters(keyData.toBigInteger(), getDomainParameters());
    }
}
