package app.crypto;

import com.assaabloy.seos.access.crypto.SymmetricKey;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * Defines the public interface for secure message processing using shared keys.
 */
public abstract class AbstractSymmetricChannel implements SecureSession {
    private final SymmetricKey encKey;
    private final SymmetricKey macKey;

    private final boolean useIv;
    private final byte[] iv;

    public AbstractSymmetricChannel(SymmetricKey encKey, SymmetricKey macKey, boolean useIv, byte[] iv) {
        this.encKey = encKey;
        this.macKey = macKey;
        this.useIv = useIv;

        // Copied so later changes to the caller's array do not alter this IV.
        this.iv = ArrayUtils.copy(iv);
    }

    /**
     * Apply a cipher to the input buffer.
     *
     * @param apdu The input data.
     */
    @Override
    public byte[] decrypt(byte[] apdu) {
        // Each call uses the same stored IV and the same useIv setting.
        return encKey.decrypt(apdu, iv, useIv);
    }


    /**
     * Apply a cipher to the input buffer.
     *
     * @param apdu The input data.
     */
    @Override
    public byte[] encrypt(byte[] apdu) {
        return encKey.encrypt(apdu, iv, useIv);
    }

    /**
     * Compute a CMAC over the given data.
     *
     * @param data The data to authenticate.
     * @return CMAC of the given data.
     */
    public byte[] cmac(byte[] data) {
        // MAC uses the separate macKey, never encKey.
        return macKey.cmac(data);
    }

    public SymmetricKey getEncKey() {
        return encKey;
    }

    public SymmetricKey getMacKey() {
        return macKey;
    }
}
