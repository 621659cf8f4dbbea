/*
 * Holds a DSA public key in two parts: the base KeyHolder keeps the domain parameters and a size
 * (built with type byte 7), and keyState keeps the public value Y. Y arrives either from
 * DSAPublicKeyParameters through loadParameters or as raw bytes through writeBlock. toParameters
 * joins Y with the base parameters again, and it only succeeds once both parts are set.
 */
package app.crypto;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPublicKeyParameters;

public class DsaKeyHolder extends KeyHolder implements BlockChannel {
    public KeyValue keyState;

    public DsaKeyHolder(short size) {
        super((byte) 7, size);
        keyState = new KeyValue();
    }

    public DsaKeyHolder(DSAPublicKeyParameters dsaParameters) {
        super(dsaParameters);
        this.keyState = new KeyValue();
        // keyState has to exist before this call, because the override below writes Y into it.
        this.loadParameters(dsaParameters);
    }

    @Override
    public void loadParameters(CipherParameters parameters) {
        super.loadParameters(parameters);
        // The cast accepts only DSAPublicKeyParameters; any other type fails here, after the base
        // class has already taken it.
        this.keyState.setValue(((DSAPublicKeyParameters) parameters).getY());
    }

    @Override
    public void writeBlock(byte[] b, short offset, short length) throws CipherException {
        this.keyState.setBytes(b, offset, length);
    }

    @Override
    public short readBlock(byte[] b, short offset) {
        short copied = this.keyState.copyTo(b, offset);
        return copied;
    }

    @Override
    public boolean isInitialized() {
        return super.isInitialized() && this.keyState.isSet();
    }

    @Override
    public void reset() {
        super.reset();
        this.keyState.clear();
    }

    @Override
    public CipherParameters toParameters() {
        if (!this.isInitialized()) {
            // This reports reason 2 when either the domain parameters or Y are missing.
            CipherException.fail((short) 2);
        }

        // The base result is cast to DSAKeyParameters so that its p, q, g parameters can be reused
        // with the stored Y.
        return new DSAPublicKeyParameters(this.keyState.toBigInteger(), ((DSAKeyParameters)super.toParameters()).getParameters());
    }
}
