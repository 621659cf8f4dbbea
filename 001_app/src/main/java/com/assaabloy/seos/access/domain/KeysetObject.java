/*
 * Base for keyset objects: ties a key number and its flags to a SEOS object whose tag comes from
 * the key number. It can also carry KEK wrapping keys set through protectWithKek, which
 * wrappingKeys returns, or null if they were never set.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;

public abstract class KeysetObject<T extends KeysetFlags> extends WritableSeosObjectBase {

    protected static final int KEY_SIZE = 16;

    private final KeyNumber keyNumber;
    private final T flags;
    private SymmetricKeyPair kekWrappingKeys;
    private EncryptionAlgorithm encryptionAlgorithm;

    protected KeysetObject(KeyNumber keyNumber, T flags) {
        // The ternary avoids dereferencing a null keyNumber in this call, so the notNull check
        // below can report it.
        super(keyNumber != null ? keyNumber.seosTag() : null, new byte[0], false, AmrObjectPriority.KEYS_PRIORITY);
        DataValidator.notNull(keyNumber, "keyNumber");
        DataValidator.notNull(flags, "flags");
        this.keyNumber = keyNumber;
        this.flags = flags;
    }
    
    /**
     * Adds KEK protection to the key object.
     * @param kekWrappingKeys KEK wrapping keys for this object
     */
    public void protectWithKek(SymmetricKeyPair kekWrappingKeys) {
        DataValidator.notNull(kekWrappingKeys, "kekKeyPair");
        this.kekWrappingKeys = kekWrappingKeys;
    }

    public KeyNumber getKeyNumber() {
        return keyNumber;
    }

    public T getKeyFlags() {
        return flags;
    }
    
    SymmetricKeyPair wrappingKeys() {
        return kekWrappingKeys;
    }
    
}
