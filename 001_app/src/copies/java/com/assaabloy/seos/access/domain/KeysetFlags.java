/*
 * Wraps the raw flag octets of a keyset and reads them back. The first octet holds the key type,
 * contact, contactless, two-octet and disabled bits, and a second octet is consulted only when the
 * two-octet bit is set. The array is copied on the way in and on the way out, so callers cannot
 * change the stored flags. The generic Builder collects the common settings and turns them into
 * first-octet bits for subclasses to extend.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.BitOperation;
import com.assaabloy.seos.access.internal.util.DataValidator;

public class KeysetFlags {

    /**
     * These two are bit positions within the second octet, not masks: 0x01 is bit 1 and 0x05 is
     * bit 5.
     */
    protected static final int AKE_KEY_BIT = 0x01;
    protected static final int SECRET_KEY_FLAG = 0x05;

    protected static final int KEY_TYPE_BIT = 0;
    protected static final int CONTACT_FLAG_BIT = 1;
    protected static final int CONTACTLESS_FLAG_BIT = 2;
    protected static final int TWO_OCTET_FLAGS_BIT = 4;
    protected static final int DISABLED_BIT = 6;

    protected final byte[] flags;

    KeysetFlags(byte[] flags) {
        this.flags = ArrayUtils.copy(flags);
    }

    /**
     * The && short-circuits, so flags[1] is read only when bit 4 of the first octet says a second
     * octet exists; a one-octet array with bit 4 clear is handled without an index error.
     */
    static boolean isSetInSecondByte(byte[] flags, int bit) {
        return BitOperation.isBitSet(flags[0], TWO_OCTET_FLAGS_BIT) && BitOperation.isBitSet(flags[1], bit);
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

    KeyType getKeyType() {
        return getKeyType(flags);
    }

    /**
     * Checks run in priority order: privacy bit first, then AKE, then shared secret, else plain
     * authentication. Example: {0x16, 0x02} has bit 0 clear, bit 4 set and bit 1 of the second
     * octet set, so it yields AUTHENTICATION_KEY_AKE.
     */
    protected static KeyType getKeyType(byte[] flags) {
        if (BitOperation.isBitSet(flags[0], KEY_TYPE_BIT)) {
            return KeyType.PRIVACY_KEY;
        } else if (isSetInSecondByte(flags, AKE_KEY_BIT)) {
            return KeyType.AUTHENTICATION_KEY_AKE;
        } else if (isSetInSecondByte(flags, SECRET_KEY_FLAG)) {
            return KeyType.SHARED_SECRET;
        } else {
            return KeyType.AUTHENTICATION_KEY;
        }
    }

    protected enum KeyType {
        PRIVACY_KEY(1), AUTHENTICATION_KEY(0), AUTHENTICATION_KEY_AKE(0), SHARED_SECRET(0);

        final int keyTypeFlag;

        KeyType(int keyTypeFlag) {
            this.keyTypeFlag = keyTypeFlag;
        }
    }

    public static class Builder<T extends Builder> {
        
        protected Boolean contact;
        protected Boolean contactless;
        protected boolean keyDisabled = false;
        
        Builder(){
            
        }

        public T withContact(boolean enable) {
            this.contact = enable;
            return (T) this;
        }

        public T withContactless(boolean enable) {
            this.contactless = enable;
            return (T) this;
        }
        
        public T withKeyDisabled() {
            this.keyDisabled = true;
            return (T) this;
        }
        
        /**
         * contact and contactless have no default and must be set before this call or the notNull
         * checks fail, while keyDisabled defaults to false. Only bits 0, 1, 2 and 6 are set here.
         */
        int commonFlags(KeyType keyType) {
            DataValidator.notNull(contact, "contact");
            DataValidator.notNull(contactless, "contactless");
            int flags = 0;
            flags = BitOperation.setBit(flags, KEY_TYPE_BIT, keyType.keyTypeFlag);
            flags = BitOperation.setBit(flags, CONTACT_FLAG_BIT, contact.booleanValue());
            flags = BitOperation.setBit(flags, CONTACTLESS_FLAG_BIT, contactless.booleanValue());
            flags = BitOperation.setBit(flags, DISABLED_BIT, keyDisabled);
            return flags;
        }
    }
}
