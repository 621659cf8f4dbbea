/*
 * Stores a SEOS tag and a private copy of the object data, copying again on every read, and
 * defines equality and hashing over the tag and the data contents.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.util.Arrays;

/**
 * SeosObject base implementation holding a tag and a copy of the object data.
 */
abstract class SeosObjectBase implements SeosObject {

    private static final int HASH_CODE_CONSTANT = 31;

    private final byte[] data;
    private final SeosTag seosTag;

    SeosObjectBase(SeosTag seosTag, byte[] data) {
        // Both arguments go through DataValidator.notNull before anything is stored.
        DataValidator.notNull(seosTag, "seosTag");
        DataValidator.notNull(data, "data");
        this.seosTag = seosTag;
        this.data = ArrayUtils.copy(data);
    }

    @Override
    public SeosTag seosTag() {
        return seosTag;
    }

    @Override
    public byte[] seosData() {
        return ArrayUtils.copy(data);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Any SeosObject implementation can compare equal, not only subclasses of this class, as
        // long as the tag and data bytes match.
        if (!(o instanceof SeosObject)) {
            return false;
        }

        SeosObject that = (SeosObject) o;

        return seosTag.equals(that.seosTag())
                && Arrays.equals(data, that.seosData());
    }

    @Override
    public int hashCode() {
        int result = seosTag.hashCode();
        // Combines the tag hash with a hash of the data contents, matching equals, which also
        // compares the bytes rather than the array identity.
        result = HASH_CODE_CONSTANT * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        // Data is printed as hex.
        return "SeosObjectBase{" +
                "tag=" + seosTag +
                ", data=" + HexUtils.toHex(data) +
                '}';
    }
}
