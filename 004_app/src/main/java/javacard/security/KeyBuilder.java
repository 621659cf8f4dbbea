package javacard.security;

import com.melvenia.crypto.EcPrivateKey;
import com.melvenia.crypto.EcPublicKey;
import com.melvenia.crypto.SymmetricKey2;

/** Builds the keys of the project's runtime: AES and prime-field EC keys. */
public class KeyBuilder {
    public static final byte TYPE_AES = 15;
    public static final byte TYPE_EC_FP_PUBLIC = 11;
    public static final byte TYPE_EC_FP_PRIVATE = 12;
    public static final short LENGTH_AES_128 = 128;
    public static final short LENGTH_AES_192 = 192;
    public static final short LENGTH_AES_256 = 256;
    public static final short LENGTH_EC_FP_256 = 256;

    private KeyBuilder() {
    }

    public static Key buildKey(byte keyType, short keyLength, boolean keyEncryption) throws CryptoException {
        switch (keyType) {
            case TYPE_AES:
                if (keyLength != LENGTH_AES_128 && keyLength != LENGTH_AES_192 && keyLength != LENGTH_AES_256) {
                    CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
                }
                return new SymmetricKey2(keyType, keyLength);
            case TYPE_EC_FP_PUBLIC:
                return new EcPublicKey(keyType, keyLength);
            case TYPE_EC_FP_PRIVATE:
                return new EcPrivateKey(keyType, keyLength);
            default:
                CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
                return null;
        }
    }
}
