package app.ble;

import javacard.framework.Util;
import javacard.security.AESKey;
import javacard.security.CryptoException;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.KeyParameter;

/** AES key of 128, 192 or 256 bits. */
public class AesKeyImpl extends BaseKey implements AESKey {
    private final EcKeyStore keyData = new EcKeyStore();

    public AesKeyImpl(byte keyType, short keySize) {
        super(keyType, keySize);
    }

    @Override
    public void setKey(byte[] keyBytes, short kOff) throws CryptoException {
        keyData.writeBytes(keyBytes, kOff, (short) (keySize / 8));
    }

    @Override
    public byte getKey(byte[] keyBytes, short kOff) {
        return (byte) keyData.copyTo(keyBytes, kOff);
    }

    @Override
    public void loadParameters(CipherParameters params) {
        keyData.setBytes(((KeyParameter) params).getKey());
    }

    @Override
    public CipherParameters toParameters() {
        return new KeyParameter(keyData.toBytes(javacard.framework.JCSystem.CLEAR_ON_RESET));
    }

    @Override
    public boolean isInitialized() {
        return keyData.isInitialized();
    }

    @Override
    public void clearKey() {
        keyData.clear();
    }
}
