package app.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;

/**
 * Implementation of the private key cipher state.
 */
public class DsaPrivateKeyWrapper extends CipherBase implements DigestOperations {
    /**
     * Holds the private value x. It is cleared on reset and checked by isInitialized.
     */
    public BigIntHolder engine = new BigIntHolder();

    /**
     * Load the domain parameters and the private value from the given DSA parameters.
     *
     * @param parameters The source parameters.
     */
    @Override
    public void loadParameters(CipherParameters parameters) {
        super.loadParameters(parameters);
        // Cast throws ClassCastException unless given DSAPrivateKeyParameters.
        this.engine.setValue(((DSAPrivateKeyParameters) parameters).getX());
    }

    /**
     * Create an uninitialized instance.
     *
     * @param keySize The key size.
     */
    public DsaPrivateKeyWrapper(short keySize) {
        super((byte) 8, keySize);
    }

    /**
     * Create a new initialized instance.
     *
     * @param params The source parameters.
     */
    public DsaPrivateKeyWrapper(DSAPrivateKeyParameters params) {
        // The base constructor takes the domain parameters. The private value is loaded after it.
        super(params);
        loadParameters(params);
    }

    /**
     * Set the private value from the given bytes.
     *
     * @param data The bytes to process.
     */
    @Override
    public void update(byte[] data, short offset, short length) throws CipherException {
        this.engine.setBytes(data, offset, length);
    }

    /**
     * Write the private value to the output buffer.
     *
     * @param out    The output buffer.
     * @param outOff The destination offset.
     * @return The length of the output.
     */
    @Override
    public short doFinal(byte[] out, short outOff) {
        return this.engine.copyTo(out, outOff);
    }

    /**
     * Check if the instance contains initialized parameters.
     *
     * @return <code>true</code> if initialized.
     */
    @Override
    public boolean isInitialized() {
        // Requires both the base state and a set private value. toParameters relies on this check.
        return super.isInitialized() && this.engine.isSet();
    }

    /**
     * Clear the engine and rewind the instance.
     */
    @Override
    public void reset() {
        super.reset();
        this.engine.clear();
    }

    /**
     * Instantiate a corresponding Bouncy Castle parameters instance.
     *
     * @return The new parameters object.
     */
    @Override
    public CipherParameters toParameters() {
        if (!isInitialized()) {
            CipherException.fail((short) 2);
        }
        // The domain parameters come from the base class; only x comes from this instance.
        return new DSAPrivateKeyParameters(this.engine.toBigInteger(), ((DSAKeyParameters) super.toParameters()).getParameters());
    }
}
