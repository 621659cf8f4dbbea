/*
 * Holds the OID of the last accessed disabled ADF under tag 0xFF45, with the OID allowed to be
 * absent. When the OID is present its TLV encoding becomes the object's data. The parser rebuilds
 * the OID by reading a single object from the bytes.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

public final class LastAccessedDisabledAdf extends SeosObjectBase {

    public static final SeosTag LAST_ACCESSED_DISABLED_ADF_TAG = new SeosTag(0xFF45);

    private final Oid lastAccessedDisabledOid;

    LastAccessedDisabledAdf(Oid oid) {
        // A null OID is stored as null and encoded as a zero-length value, so an absent OID still
        // produces a valid object.
        super(LAST_ACCESSED_DISABLED_ADF_TAG, (oid != null) ? oid.tlvEncode() : new byte[0]);
        this.lastAccessedDisabledOid = oid;
    }

    public Oid lastAccessedDisabledOid() {
        return lastAccessedDisabledOid;
    }

    @Override
    public String toString() {
        return "LastAccessedDisabledAdf{" +
                "lastAccessedDisabledOid=" + lastAccessedDisabledOid +
                '}';
    }

    static class Parser implements Parsable<LastAccessedDisabledAdf> {

        @Override
        public LastAccessedDisabledAdf parse(SeosTag tag, SeosTag objectTag, byte[] data) {
            // Null data yields an object with a null OID rather than an error; read failures are
            // rethrown as SeosException, and the first object read is cast to Oid.
            if (data != null) {
                SeosInputStream seosInputStream = new SeosInputStream(data);
                try {
                    return new LastAccessedDisabledAdf((Oid) seosInputStream.readObject());
                } catch (IOException e) {
                    throw new SeosException("Failed to parse OID", e);
                }
            } else {
                return new LastAccessedDisabledAdf(null);
            }
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag objectTag, byte[] data) {
            // Only the tag decides; objectTag and data are not inspected.
            return tag.equals(LAST_ACCESSED_DISABLED_ADF_TAG);
        }
    }
}
