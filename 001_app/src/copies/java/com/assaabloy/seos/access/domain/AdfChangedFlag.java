/*
 * A one-byte object under tag 0xDF49 that records whether the ADF has changed: it writes 0xFF for
 * true and 0x00 for false.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;

public final class AdfChangedFlag extends WritableSeosObjectBase {
    public static final SeosTag ADF_CHANGED_FLAG = new SeosTag(0xDF49);

    private boolean changed;

    public AdfChangedFlag() {
        this(false);
    }

    AdfChangedFlag(boolean changed) {
        super(ADF_CHANGED_FLAG, booleanToBytes(changed), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);

        this.changed = changed;
    }

    private static byte[] booleanToBytes(boolean changed) {
        // new byte[1] holds a single 0x00.
        return changed ? new byte[] { (byte) 0xff }  : new byte[1];
    }

    public boolean isChanged() {
        return changed;
    }

    static class Parser implements Parsable<AdfChangedFlag> {

        @Override
        public AdfChangedFlag parse(SeosTag parentTag, SeosTag objectTag, byte[] data) {
            // The data is checked against a length of 1 before data[0] is read.
            DataValidator.length(data, 1, "Data");
            // Any nonzero byte, such as 0x01, reads as true, even though this class itself only
            // writes 0xFF.
            return new AdfChangedFlag(data[0] == 0 ? false : true);
        }

        @Override
        public boolean canParse(SeosTag parentTag, SeosTag objectTag, byte[] data) {
            return parentTag.equals(ADF_CHANGED_FLAG);
        }
    }
}
