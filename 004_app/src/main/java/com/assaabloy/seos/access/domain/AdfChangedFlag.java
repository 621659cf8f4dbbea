/*
 * A one-byte flag object that records whether an ADF has changed, written with reserved-tag
 * priority. True is stored as 0xFF and false as 0x00. The parser accepts only this tag and reads
 * any nonzero byte back as true.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

public final class AdfChangedFlag extends WritableSeosObjectBase {

    public static final SeosTag ADF_CHANGED_FLAG = new SeosTag(0xDF49);

    private boolean changed;

    /**
     * Creates a flag for indicating that an ADF has been changed. The flag value is set to false.
     */
    public AdfChangedFlag() {
        this(false);
    }

    AdfChangedFlag(boolean changed) {
        super(ADF_CHANGED_FLAG,
                booleanToBytes(changed),
                false,
                AmrObjectPriority.RESERVED_TAGS_PRIORITY);

        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }

    private static byte[] booleanToBytes(boolean changed) {
        if (changed) {
            return new byte[]{(byte) 0xFF};
        } else {
            // A new byte array is zero-filled, so false encodes as the single byte 0x00.
            return new byte[1];
        }
    }

    static class Parser implements Parsable<AdfChangedFlag> {

        @Override
        public AdfChangedFlag parse(SeosTag seosTag, SeosTag bodyTag, byte[] data) {
            DataValidator.length(data, 1, "Data");

            // Any nonzero byte counts as true: 0x01 parses as true and would be written back as
            // 0xFF.
            return new AdfChangedFlag(data[0] != 0);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag bodyTag, byte[] data) {
            // Only the outer tag is checked here; the data length is checked later in parse.
            return seosTag.equals(ADF_CHANGED_FLAG);
        }
    }
}
