/*
 * Keeps an ordered list of tagged data objects that is parsed from, and written back to, bytes.
 * Parsing reads objects until the stream returns null and keeps only tags known to TagType. Lookup
 * returns the first entry of a type. Serialising joins each entry's own encoding in list order,
 * and can leave out MAC entries so the bytes a MAC covers can be rebuilt.
 */
package app.crypto;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SeosTagList {
    private final List<DataObject2> tags;

    public SeosTagList(List<DataObject2> tags) {
        // The list is copied, so add changes this object and not the caller's list; the elements
        // themselves are shared.
        this.tags = new ArrayList();
        this.tags.addAll(tags);
    }

    public SeosTagList(DataObject2... tags) {
        this((List)Arrays.asList(tags));
    }

    public static SeosTagList fromBytes(byte[] data) {
        List<DataObject2> tags = parseTags(data);
        return new SeosTagList(tags);
    }

    private static List<DataObject2> parseTags(byte[] data) {
        List<DataObject2> tags = new ArrayList();
        SeosInputStream sis = new SeosInputStream(data);

        try {
            // The loop ends when readObject returns null, so empty input gives an empty list.
            for(SeosObject obj = sis.readObject(); obj != null; obj = sis.readObject()) {
                parseTag(tags, obj);
            }

            return tags;
        } catch (IOException e) {
            // An IOException is wrapped in an unchecked exception that carries the input as hex.
            throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(data), e);
        }
    }

    private static void parseTag(List<DataObject2> tags, SeosObject obj) {
        try {
            // Only the low 8 bits of the tag number are compared. For example, tag 0x85 becomes
            // (byte)-123 and maps to CRYPTOGRAM.
            TagType type = TagType.fromValue((byte)obj.seosTag().tag());
            byte[] bytes = obj.seosData();
            // Duplicates are kept in the order they were read.
            tags.add(new DataObject2(type, bytes));
        } catch (EnumConstantNotPresentException e) {
            // Unknown tags are skipped.
        }

    }

    public void add(DataObject2 tag) {
        this.tags.add(tag);
    }

    /**
     * This returns the first entry whose type matches, or null; later entries of the same type are
     * never returned.
     */
    public DataObject2 getTag(TagType type) {
        Iterator iterator = this.tags.iterator();

        DataObject2 tag;
        do {
            if (!iterator.hasNext()) {
                return null;
            }

            tag = (DataObject2)iterator.next();
        } while(tag.getType() != type);

        return tag;
    }

    public byte[] toBytes() {
        FluentOutputStream fos = new FluentOutputStream();
        Iterator iterator = this.tags.iterator();

        while(iterator.hasNext()) {
            DataObject2 tag = (DataObject2)iterator.next();
            fos.write(tag.toBytes());
        }

        return fos.toByteArray();
    }

    public byte[] toBytesWithoutMac() {
        FluentOutputStream fos = new FluentOutputStream();
        Iterator iterator = this.tags.iterator();

        while(iterator.hasNext()) {
            DataObject2 tag = (DataObject2)iterator.next();
            // Every MAC entry is left out, and the others keep their order.
            if (tag.getType() != TagType.MAC) {
                fos.write(tag.toBytes());
            }
        }

        return fos.toByteArray();
    }

    @Override
    public String toString() {
        // The output looks like {a, b}, with each element's toString and no trailing comma.
        StringBuilder sb = new StringBuilder("{");
        Iterator i = this.tags.iterator();

        while(i.hasNext()) {
            sb.append(i.next());
            if (i.hasNext()) {
                sb.append(", ");
            }
        }

        sb.append('}');
        return sb.toString();
    }

    public enum TagType {
        CRYPTOGRAM((byte)-123),
        LENGTH_EXPECTED((byte)-105),
        MAC((byte)-114),
        STATUS_WORD((byte)-103),
        ALGORITHM_INFO((byte)-51);

        private final byte tagValue;

        /**
         * Enum.valueOf throws IllegalArgumentException for a name that matches no constant.
         */
        public static TagType fromName(String name) {
            return Enum.valueOf(TagType.class, name);
        }

        private TagType(byte tagValue) {
            this.tagValue = tagValue;
        }

        /**
         * Linear scan over the five constants. A value that matches none throws
         * EnumConstantNotPresentException with the value in hex, which parseTag catches to drop
         * the tag.
         */
        public static TagType fromValue(byte value) {
            TagType[] types = values();
            int count = types.length;

            for(int index = 0; index < count; ++index) {
                TagType tt = types[index];
                if (tt.tagValue == value) {
                    return tt;
                }
            }

            String hex = HexUtils.toHex(value);
            throw new EnumConstantNotPresentException(TagType.class, hex);
        }

        public byte getTagValue() {
            return this.tagValue;
        }
    }
}
