/*
 * Models one key entry of a credential readable data object: a key number, whether the key is
 * global, and whether it is optional, all packed into one qualifier byte. fromData unpacks the
 * byte: bit 7 is the global flag, bit 6 the optional flag, and the low five bits the key
 * reference. dataReferenceQualifier rebuilds the byte, so the two methods are meant to round-trip.
 * Equality and hashing cover all three fields.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.DataValidator;

/**
 * Part of Credential Readable Data Objects ({@link CredentialReadableObject}s)
 * Identifies a SEOS key in terms of its number, Credential Pool DEP or Global Credential DEP, and whether this key is required to present
 * the data object or not.
 */
public final class KeyPermission implements Permission {

    /**
     * Keeps bits 0 to 4, the key reference passed to KeyNumber.fromKeyRef, and drops the two flag
     * bits and bit 5; for example 0xC3 & 0x1F gives 0x03.
     */
    private static final byte FIVE_BIT_FILTER = (byte) 0b00011111;
    private static final int OPTIONAL_FLAG = 6;
    private static final int GLOBAL_FLAG = 7;

    private final KeyNumber keyNumber;
    private final boolean globalKey;
    private final boolean optional;

    public KeyPermission(KeyNumber keyNumber, boolean globalKey, boolean optional) {
        // A null key number is rejected here, which hashCode relies on because it calls
        // keyNumber.hashCode() without a check.
        DataValidator.notNull(keyNumber, "keyNumber");

        this.keyNumber = keyNumber;
        this.globalKey = globalKey;
        this.optional = optional;
    }

    @Override
    public byte dataReferenceQualifier() {

        // The global flag is handed to KeyNumber.keyReference, which decides how it shows in the
        // byte; this method only adds the optional flag as bit 6 afterwards.
        byte qualifier = keyNumber.keyReference(globalKey);
        return BitOperation.setBit(qualifier, OPTIONAL_FLAG, optional);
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
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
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

    /**
     * Worked example: data 0xC3 (1100 0011) has bit 7 and bit 6 set, so global and optional are
     * both true, and the key reference is 0x03.
     */
    static KeyPermission fromData(byte data) {
        boolean optional = BitOperation.isBitSet(data, OPTIONAL_FLAG);
        boolean global = BitOperation.isBitSet(data, GLOBAL_FLAG);
        return new KeyPermission(KeyNumber.fromKeyRef((byte)(data & FIVE_BIT_FILTER)), global, optional);
    }
}
