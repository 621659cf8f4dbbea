package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.DataValidator;

/**
 * Flags for a key set.
 *
 *<p>When bit 4 of the first octet is set, the flags take two octets and the second octet
 * carries further key type flags:
 *<ul>
 *<li>Bit 1; Authentication key (AKE)</li>
 *<li>Bit 5; Shared secret</li>
 *</ul>
 *
 */
public class KeysetFlags {

    protected static final int AKE_KEY_BIT = 1;
    protected static final int SECRET_KEY_FLAG = 5;
    protected static final int KEY_TYPE_BIT = 0;
    protected static final int CONTACT_FLAG_BIT = 1;
    protected static final int CONTACTLESS_FLAG_BIT = 2;
    protected static final int TWO_OCTET_FLAGS_BIT = 4;
    protected static final int DISABLED_BIT = 6;

    protected final byte[] flags;

    /**
     * Key type. PRIVACY_KEY and AUTHENTICATION_KEY are determined by the first octet,
     * AUTHENTICATION_KEY_AKE and SHARED_SECRET by the second one.
     *
     * **/
    protected enum KeyType {
        PRIVACY_KEY(1),                 //1st octet only
        AUTHENTICATION_KEY(0),          //1st octet only
        AUTHENTICATION_KEY_AKE(0),      //2nd octet
        SHARED_SECRET(0);               //2nd octet
        /**
         * This is the value of bit 0 of the first octet, so both second-octet types also encode as
         * 0 there.
         */
        final int keyTypeFlag;          //value of the key type bit in the first octet

        KeyType(int bit) {
            this.keyTypeFlag = bit;
        }
    }

    KeysetFlags(byte[] data) {
        // The flags are copied on the way in and on encode, so callers cannot change them through
        // the array they passed or got back.
        this.flags = ArrayUtils.copy(data);
    }

    byte[] encode() {
        return ArrayUtils.copy(flags);
    }

    public boolean isContactEnabled() {
        return BitOperation.isBitSet(flags[0], CONTACT_FLAG_BIT);
    }

    public boolean isContactlessEnabled() {
        return BitOperation.isBitSet(flags[0], CONTACTLESS_FLAG_BIT);
    }

    public boolean isKeyDisabled() {
        return BitOperation.isBitSet(flags[0], DISABLED_BIT);
    }

    public int getFlagSize() {
        return flags.length;
    }

    boolean isSetInSecondByte(int bit) {

        return isSetInSecondByte(flags, bit);
    }

    static boolean isSetInSecondByte(byte[] data, int bit) {
        // The second octet is read only when the first octet's two-octet bit is set; otherwise the
        // second-octet flags count as clear.
        if (BitOperation.isBitSet(data[0], TWO_OCTET_FLAGS_BIT)) {
            return BitOperation.isBitSet(data[1], bit);
        } else {
            return false;
        }
    }

    KeyType getKeyType() {
        return getKeyType(flags);
    }

    /**
     * The order of checks matters: a set type bit in the first octet means a privacy key, whatever
     * the second octet says. The AKE bit is checked before the shared secret bit, and an
     * authentication key is the default.
     */
    protected static KeyType getKeyType(byte[] octets) {
        if (BitOperation.isBitSet(octets[0], KEY_TYPE_BIT)) {
            return KeyType.PRIVACY_KEY;
        } else if (isSetInSecondByte(octets, AKE_KEY_BIT)) {
            return KeyType.AUTHENTICATION_KEY_AKE;
        } else if (isSetInSecondByte(octets, SECRET_KEY_FLAG)) {
            return KeyType.SHARED_SECRET;
        } else {
            return KeyType.AUTHENTICATION_KEY;
        }
    }

    /**
     * T is the concrete builder type, so chained calls keep returning the subclass.
     */
    public static class Builder<T extends Builder> {

        protected Boolean contact;
        protected Boolean contactless;
        protected boolean keyDisabled = false;

        Builder() {
        }

        public T withContact(boolean value) {
            this.contact = value;
            return (T) this;
        }

        public T withContactless(boolean value) {
            this.contactless = value;
            return (T) this;
        }

        public T withKeyDisabled() {
            this.keyDisabled = true;
            return (T) this;
        }

        /**
         * Contact and contactless must both have been set, or this fails; the disabled bit
         * defaults to clear. Only the first-octet bits are built here.
         */
        int commonFlags(KeyType type) {
            DataValidator.notNull(contact, "contact");
            DataValidator.notNull(contactless, "contactless");

            int keyFlags = 0;
            keyFlags = BitOperation.setBit(keyFlags, KEY_TYPE_BIT, type.keyTypeFlag);
            keyFlags = BitOperation.setBit(keyFlags, CONTACT_FLAG_BIT, contact);
            keyFlags = BitOperation.setBit(keyFlags, CONTACTLESS_FLAG_BIT, contactless);
            keyFlags = BitOperation.setBit(keyFlags, DISABLED_BIT, keyDisabled);

            return keyFlags;
        }
    }
}
