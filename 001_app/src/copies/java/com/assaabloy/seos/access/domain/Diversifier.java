/*
 * Wraps up to 14 bytes of diversifier data as a writable object under tag 0xCF; the nested Parser
 * rebuilds it from raw data whenever the object tag matches.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;

public final class Diversifier extends WritableSeosObjectBase {

    public static final SeosTag DIVERSIFIER_TAG = new SeosTag(0xCF);
    private static final int MAX_DIVERSIFIER_DATA_SIZE = 14;

    public Diversifier(byte[] data) {
        super(DIVERSIFIER_TAG, data, true, AmrObjectPriority.DIVERSIFIER_PRIORITY);

        // Allowed lengths run from 0 to 14 bytes; longer data fails here, after the parent
        // constructor has already run.
        DataValidator.length(data, 0, MAX_DIVERSIFIER_DATA_SIZE, "data");
    }

    @Override
    public String toString() {
        return "Diversifier{" +
                "data=" + HexUtils.toHex(seosData()) +
                '}';
    }

    static class Parser implements Parsable<Diversifier> {

        @Override
        public Diversifier parse(SeosTag objectTag, SeosTag transferTag, byte[] data) {
            return new Diversifier(data);
        }

        @Override
        public boolean canParse(SeosTag objectTag, SeosTag transferTag, byte[] data) {
            // Only the object tag decides; the transfer tag and the data are ignored.
            return objectTag.equals(DIVERSIFIER_TAG);
        }
    }

}
