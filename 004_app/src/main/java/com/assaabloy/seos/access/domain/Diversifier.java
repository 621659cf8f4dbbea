/*
 * Wraps a diversifier value under tag 0xCF as a writable object, limiting its data to 0 to 14
 * bytes. The nested Parser rebuilds one from data filed under that tag.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

public final class Diversifier extends WritableSeosObjectBase {

    public static final SeosTag DIVERSIFIER_TAG = new SeosTag(0xCF);
    private static final int MAX_DIVERSIFIER_DATA_SIZE = 14;

    public Diversifier(byte[] data) {
        super(DIVERSIFIER_TAG, data, true, AmrObjectPriority.DIVERSIFIER_PRIORITY);
        // The length check runs after the base constructor has taken the data, so oversized data
        // is rejected only here, including data that arrives through Parser.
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
        public Diversifier parse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return new Diversifier(data);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag responseTag, byte[] data) {
            return seosTag.equals(DIVERSIFIER_TAG);
        }
    }
}
