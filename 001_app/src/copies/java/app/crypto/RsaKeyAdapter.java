package app.crypto;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * Holds RSA key material (modulus and exponent) and converts it to and from
 * Bouncy Castle key parameters.
 */
public class RsaKeyAdapter extends CipherHeader implements CryptoChannel, ShortAccess {

    /**
     * Which BigHolder gets which BigInteger is fixed by loadKey and toKeyParameters; change them
     * together.
     */
    public BigHolder modulus = new BigHolder();

    public BigHolder exponent = new BigHolder();

    /** Set when private. */
    public boolean isPrivate;

    /**
     * Constructor.
     *
     * @param isPrivate whether we initialize with the private part
     * @param version the RSA modulus bits count
     */
    public RsaKeyAdapter(boolean isPrivate, short version) {
        this.isPrivate = isPrivate;
        this.version = version;
        // Private keys get flag 5 and public keys flag 4.
        this.flags = (byte) (isPrivate ? 5 : 4);
    }

    /**
     * Constructor.
     *
     * @param keyParams the key parameters
     */
    public RsaKeyAdapter(RSAKeyParameters keyParams) {
        // Key size comes from the modulus bit length, cast to short.
        this(keyParams.isPrivate(), (short) keyParams.getModulus().bitLength());
        loadKey(keyParams);
    }

    /**
     * Creates RSA key generation parameters with a fixed public exponent and
     * prime certainty.
     *
     * @param mod_bits modulus bits count
     * @param rand randomness source
     * @return prepared RSA key generation parameters, not yet generated key pair though
     */
    public static KeyGenerationParameters createGenerationParams(short mod_bits, SecureRandom rand) {
        // Hex 10001 is 65537, the usual RSA public exponent.
        final BigInteger exponent = new BigInteger("10001", 16); /* == 65537 */
        // Certainty 80 means prime tests err with probability at most 2^-80.
        final int certainty = 80;
        return new RSAKeyGenerationParameters(exponent, rand, mod_bits, certainty);
    }

    @Override
    public void loadKey(CipherParameters keyParams) {
        RSAKeyParameters rsaKeyParams = (RSAKeyParameters) keyParams;
        BigInteger mod = rsaKeyParams.getModulus();
        BigInteger exp = rsaKeyParams.getExponent();
        // The modulus goes into the field named exponent and the exponent into modulus;
        // toKeyParameters reads them back the same crossed way, so a round trip keeps the key
        // intact.
        exponent.setValue(mod);
        modulus.setValue(exp);
    }

    @Override
    public short readShort(byte[] buffer, short bufferOffset) {
        return modulus.copyTo(buffer, bufferOffset);
    }

    @Override
    public short peekShort(byte[] buffer, short bufferOffset) {
        return exponent.copyTo(buffer, bufferOffset);
    }

    @Override
    public void writeRange(byte[] bytes, short offset, short length) throws CipherException {
        modulus.setBytes(bytes, offset, length);
    }

    @Override
    public void readRange(byte[] bytes, short offset, short length) throws CipherException {
        exponent.setBytes(bytes, offset, length);
    }

    @Override
    public void reset() {
        modulus.clear();
        exponent.clear();
    }

    @Override
    public boolean isInitialized() {
        return modulus.isSet() && exponent.isSet();
    }

    @Override
    public CipherParameters toKeyParameters() {
        // Both values must be set; fail throws, so no parameters are built from half a key.
        if (!isInitialized())
            CipherException.fail(CipherException.CODE_BAD_KEY);
        return new RSAKeyParameters(isPrivate, exponent.toBigInteger(), modulus.toBigInteger());
    }

    @Override
    public KeyGenerationParameters toKeyGenParameters(SecureRandom rand) {
        // Without a stored public value, generation uses the fixed exponent 65537.
        if (isPrivate || !modulus.isSet())
            return createGenerationParams(version, rand);
        final int certainty = 80;
        // The value held in the modulus field is used as the public exponent for generation.
        return new RSAKeyGenerationParameters(modulus.toBigInteger(), rand, version, certainty);
    }
}
