/*
 * Packs a key permission into one byte and unpacks it: bit 7 marks a global key, bit 6 marks an
 * optional key, and the low five bits carry the key reference. fromData decodes a byte into the
 * three fields, and dataReferenceQualifier rebuilds the byte from the key number's reference and
 * the optional flag.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.DataValidator;

public final class KeyPermission implements Permission {

    private final KeyNumber keyNumber;
    private final boolean globalKey;
    private final boolean optional;

    private static final byte FIVE_BIT_FILTER = (byte)0b00011111;
    private static final int OPTIONAL_FLAG = 6;
    private static final int GLOBAL_FLAG = 7;

    public KeyPermission(KeyNumber keyNumber, boolean globalKey, boolean optional) {
        DataValidator.notNull(keyNumber, "keyNumber");
        this.keyNumber = keyNumber;
        this.globalKey = globalKey;
        this.optional = optional;
    }

    /**
     * Example: 0xC3 gives global true, optional true and key reference 0x03; bit 5 of the input is
     * dropped by the five-bit mask.
     */
    static KeyPermission fromData(byte data) {
        final boolean optionalKey = BitOperation.isBitSet(data, OPTIONAL_FLAG);
        final boolean globalKey = BitOperation.isBitSet(data, GLOBAL_FLAG);
        byte keyRef = (byte)(data & FIVE_BIT_FILTER);
        return new KeyPermission(KeyNumber.fromKeyRef(keyRef), globalKey, optionalKey);
    }

    @Override
    public byte dataReferenceQualifier() {
        // The key number produces the reference byte for the given global setting; bit 6 is then
        // set or cleared to match optional.
        byte data = keyNumber.keyReference(globalKey);
        return BitOperation.setBit(data, OPTIONAL_FLAG, optional);
    }

    public KeyNumber keyNumber() {
        return keyNumber;
    }

    public boolean isGlobalKey() {
        return globalKey;
    }

    public boolean isOptional() {
        return optional;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        // Key numbers are compared with ==, so equality relies on the identity of the KeyNumber
        // instances.
        KeyPermission that = (KeyPermission) o;
        return globalKey == that.globalKey && optional == that.optional && keyNumber == that.keyNumber;
    }

    @Override
    public int hashCode() {
        int result = keyNumber.hashCode();
        result = 31 * result + (globalKey ? 1 : 0);
        result = 31 * result + (optional ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "KeyPermission{" + "keyNumber=" + keyNumber + ", globalKey=" + globalKey + ", optional=" + optional + '}';
    }
}
