package app.crypto;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

/**
 * Tag-length-value data object.
 */
public class DataObject2 {

    /**
     * Both fields are final and data is copied on the way in and out, so callers cannot change the
     * stored value.
     */
    private final SeosTagList.TagType type;
    private final byte[] data;

    public static DataObject2 create(final SeosTagList.TagType type, final byte[] data) {
        return new DataObject2(type, data);
    }

    public static DataObject2 createEmpty(final SeosTagList.TagType type) {
        // An empty object still encodes its tag and a zero length.
        return new DataObject2(type, new byte[0]);
    }

    public DataObject2(final SeosTagList.TagType type, final byte[] data) {
        this.type = type;
        this.data = ArrayUtils.copy(data);
    }

    public SeosTagList.TagType getType() {
        return type;
    }

    public byte[] getData() {
        return ArrayUtils.copy(data);
    }

    /**
     * Length of the full encoding including tag and length bytes, not of the value alone; it
     * builds the encoding on every call.
     */
    public int getLength() {
        return toBytes().length;
    }

    public byte[] toBytes() {
        return new FluentOutputStream()
                .write(type.getTagValue())
                .writeLength(data.length)
                .write(data)
                .toByteArray();
    }

    @Override
    public String toString() {
        return type.name() + " " + HexUtils.toHex(data);
    }

}
