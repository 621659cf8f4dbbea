package app.ble;

import java.security.SecureRandom;

import javacard.security.CryptoException;
import javacard.security.KeyBuilder;
import javacard.security.KeyPair;
import javacard.security.PrivateKey;
import javacard.security.PublicKey;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;

/** Behind {@link KeyPair}: prime-field EC key pairs generated with Bouncy Castle. */
public class KeyPairImpl {
    private final byte algorithm;
    private PublicKey publicKey;
    private PrivateKey privateKey;
    private final SecureRandom random = new SecureRandom();

    public KeyPairImpl(byte algorithm, short keyLength) {
        if (algorithm != KeyPair.ALG_EC_FP) {
            CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
        }
        this.algorithm = algorithm;
        publicKey = (PublicKey) KeyBuilder.buildKey(KeyBuilder.TYPE_EC_FP_PUBLIC, keyLength, false);
        privateKey = (PrivateKey) KeyBuilder.buildKey(KeyBuilder.TYPE_EC_FP_PRIVATE, keyLength, false);
        if (!((BaseKey) publicKey).hasKeyParameters()) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
    }

    /** Both keys must be the runtime's EC keys; the pair is generated on the public key's curve. */
    public KeyPairImpl(PublicKey publicKey, PrivateKey privateKey) {
        if (!(publicKey instanceof JcEcPublicKey) || !(privateKey instanceof EcPrivateKeyAdapter)) {
            CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
        }
        this.algorithm = KeyPair.ALG_EC_FP;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public void genKeyPair() {
        ECKeyPairGenerator generator = new ECKeyPairGenerator();
        generator.init(((KeyParameterSource) publicKey).createKeyGenParams(random));
        AsymmetricCipherKeyPair pair = generator.generateKeyPair();
        ((KeyParameterSource) publicKey).initialize(pair.getPublic());
        ((KeyParameterSource) privateKey).initialize(pair.getPrivate());
    }

    public PublicKey getPublic() {
        return publicKey;
    }

    public PrivateKey getPrivate() {
        return privateKey;
    }

    public byte getAlgorithm() {
        return algorithm;
    }
}
