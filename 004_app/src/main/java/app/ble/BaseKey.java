package app.ble;

import java.security.SecureRandom;

import card.security.Crypto;
import com.melvenia.crypto.KeyMaterial;

import javacard.security.Key;
import javacard.security.KeyBuilder;

import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.ec.CustomNamedCurves;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECKeyParameters;

/**
 * Base of the runtime's keys: type and size, and for EC keys the curve's domain parameters (those
 * of the key it was made from, or the NIST prime curve of the key's size). They are also the keys
 * of the renamed card API ({@link Crypto}, {@link KeyMaterial}) that its engines take.
 */
public abstract class BaseKey implements Key, KeyParameterSource, Crypto, KeyMaterial {
    protected final byte keyType;
    protected final short keySize;
    private ECDomainParameters domainParameters;

    protected BaseKey(byte keyType, short keySize) {
        this.keyType = keyType;
        this.keySize = keySize;
        if (keyType == KeyBuilder.TYPE_EC_FP_PUBLIC || keyType == KeyBuilder.TYPE_EC_FP_PRIVATE) {
            X9ECParameters curve = CustomNamedCurves.getByName("P-" + keySize);
            if (curve != null) {
                domainParameters = new ECDomainParameters(curve.getCurve(), curve.getG(), curve.getN(),
                        curve.getH(), curve.getSeed());
            }
        }
    }

    protected BaseKey(CipherParameters params) {
        this(((ECKeyParameters) params).isPrivate() ? KeyBuilder.TYPE_EC_FP_PRIVATE : KeyBuilder.TYPE_EC_FP_PUBLIC,
                (short) ((ECKeyParameters) params).getParameters().getCurve().getFieldSize());
        domainParameters = ((ECKeyParameters) params).getParameters();
    }

    /** Takes the key value from Bouncy Castle parameters. */
    public abstract void loadParameters(CipherParameters params);

    /**
     * The key as Bouncy Castle parameters; throws UNINITIALIZED_KEY for a key not fully set. A key
     * class overrides this or {@link #toCipherParameters()}, each of which answers for the other.
     */
    public CipherParameters toParameters() {
        return toCipherParameters();
    }

    public boolean hasKeyParameters() {
        return domainParameters != null;
    }

    public ECDomainParameters getDomainParameters() {
        return domainParameters;
    }

    @Override
    public CipherParameters getParameters() {
        return toParameters();
    }

    @Override
    public KeyGenerationParameters createKeyGenParams(SecureRandom random) {
        return new ECKeyGenerationParameters(domainParameters, random);
    }

    @Override
    public void initialize(CipherParameters keyParams) {
        loadParameters(keyParams);
    }

    public void clearKey() {
    }

    @Override
    public byte getType() {
        return keyType;
    }

    @Override
    public short getSize() {
        return keySize;
    }

    @Override
    public short getKeySize() {
        return keySize;
    }

    @Override
    public byte getAlgorithm() {
        return keyType;
    }

    @Override
    public boolean isReady() {
        return isInitialized();
    }

    @Override
    public CipherParameters toCipherParameters() {
        return toParameters();
    }

    @Override
    public KeyGenerationParameters generateKeyParameters(SecureRandom random) {
        return createKeyGenParams(random);
    }

    @Override
    public void loadKey(CipherParameters key) {
        loadParameters(key);
    }
}
