package app.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

public class EcPrivateKey extends EcKeyBase implements KeyConfig {

    public BigNumber privateValue = new BigNumber();

    public EcPrivateKey(byte algorithm, short length) {
        super(algorithm, length);
    }

    public EcPrivateKey(ECPrivateKeyParameters params) {
        super(params);
        // super(params) handles the domain part, then the scalar D is copied here.
        loadParameters(params);
    }

    @Override
    public void loadParameters(CipherParameters params) {
        ECPrivateKeyParameters privateKey = (ECPrivateKeyParameters) params;
        privateValue.setValue(privateKey.getD());
    }

    @Override
    public void setKeyBytes(byte[] buffer, short offset, short length)
            throws CipherException {
        privateValue.setBytes(buffer, offset, length);
    }

    @Override
    public short writeKeyBytes(byte[] buffer, short offset)
            throws CipherException {
        return privateValue.copyTo(buffer, offset);
    }

    @Override
    public boolean isInitialized() {
        return isComplete() && privateValue.isSet();
    }

    @Override
    public void reset() {
        // Clears the base state first, then the scalar, so isInitialized turns false.
        super.reset();
        privateValue.clear();
    }

    @Override
    public CipherParameters toParameters() {
        if (!isInitialized()) {
            CipherException.fail((short) 2);
        }
        return new ECPrivateKeyParameters(privateValue.toBigInteger(), toDomainParameters());

    }
}
