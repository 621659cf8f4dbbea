package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

/**
 * SeosObjectBase is an immutable Seos Object.
 *
 * A Seos Object is made up of a tag and a byte array and using the method {@link #tlvEncode()} you
 * can get its serialized version. It is immutable which means that the SeosObject cannot be and
 * must not be altered after it has been created. The object will always have the same tag, same
 * data and same tlvEncode() result.
 */
abstract class SeosObjectBase implements SeosObject {

    private static final int HASH_CODE_CONSTANT = 31;
    private final SeosTag seosTag;
    private final byte[] data;

    SeosObjectBase(SeosTag seosTag, byte[] data) {
        DataValidator.notNull(seosTag, "seosTag");
        DataValidator.notNull(data, "data");

        this.seosTag = seosTag;
        // The data is copied both in and out (see seosData) so the object stays immutable.
        this.data = ArrayUtils.copy(data);
    }

    /**
     * Returns the Seos Object tag.
     *
     * @return the Seos Object tag.
     */
    @Override
    public SeosTag seosTag() {
        return seosTag;
    }

    /**
     * Returns the Seos Object data.
     *
     * @return the Seos Object data.
     */
    @Override
    public byte[] seosData() {
        return ArrayUtils.copy(data);
    }

    /**
     * Returns true if o has the same tag and data
     *
     * @param o to be compared with
     * @return true if o has the same tag and data
     */
    @SuppressWarnings("PMD.SimplifyBooleanReturns")
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Equality accepts any SeosObject, not only subclasses of this one. Comparison goes
        // through seosData(), so a subclass that computes its data is compared on that computed
        // data.
        if (!(o instanceof SeosObject)) {
            return false;
        }
        SeosObject seosObjectBase = (SeosObject) o;
        return seosTag.equals(seosObjectBase.seosTag()) && Arrays.equals(data, seosObjectBase.seosData());
    }

    @Override
    public int hashCode() {
        int result = seosTag.hashCode();
        // This combines the same fields that equals compares, so equal objects hash alike.
        result = HASH_CODE_CONSTANT * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        return "SeosObjectBase{" +
                "tag=" + seosTag +
                ", data=" + HexUtils.toHex(data) +
                '}';
    }
}
