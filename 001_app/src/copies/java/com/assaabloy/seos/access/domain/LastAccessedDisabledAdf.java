/*
 * Wraps an optional OID as a SEOS object under tag 0xFF45, with the OID's TLV encoding as its
 * content, and parses such content back into an object.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

public final class LastAccessedDisabledAdf extends SeosObjectBase {

    private final Oid lastAccessedDisabledOid;

    public static final SeosTag LAST_ACCESSED_DISABLED_ADF_TAG = new SeosTag(0xFF45);

    LastAccessedDisabledAdf(Oid lastAccessedDisabledOid){
        // A null OID is allowed and gives empty content.
        super(LAST_ACCESSED_DISABLED_ADF_TAG, lastAccessedDisabledOid != null ? lastAccessedDisabledOid.tlvEncode() : new byte[0]);

        this.lastAccessedDisabledOid = lastAccessedDisabledOid;
    }

    public Oid lastAccessedDisabledOid() {
        return lastAccessedDisabledOid;
    }

    @Override
    public String toString() {
        return "LastAccessedDisabledAdf{" + "lastAccessedDisabledOid=" + lastAccessedDisabledOid + '}';
    }

    static class Parser implements Parsable<LastAccessedDisabledAdf> {

        @Override
        public LastAccessedDisabledAdf parse(SeosTag tag, SeosTag secondTag, byte[] content) {
            // Null content yields an object with a null OID. Otherwise the first object read is
            // cast to Oid, so content holding another object type fails with ClassCastException,
            // and read errors are rethrown as SeosException.
            if(content != null) {
                SeosInputStream ins = new SeosInputStream(content);
                try {
                    return new LastAccessedDisabledAdf((Oid) ins.readObject());
                }
                catch (IOException e) {
                    throw new SeosException("Failed to parse OID", e);
                }
            }
            else {
                return new LastAccessedDisabledAdf(null);
            }
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag subTag, byte[] content) {
            return tag.equals(LAST_ACCESSED_DISABLED_ADF_TAG);
        }
    }
}
