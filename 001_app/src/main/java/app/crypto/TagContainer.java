/*
 * An abstract base that keeps one byte array per SeosTag in a HashMap. It is built from a single
 * tag-value pair or from a list of TagEntry. When tags repeat in the list, the last entry wins.
 * hasTag checks whether a key is present, and getTagValue hands out a copy.
 */
package app.crypto;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds values keyed by SEOS tag.
 */
public abstract class TagContainer {

    public final Map<SeosTag, byte[]> tagValues = new HashMap<>();

    public TagContainer(final SeosTag tag, final byte[] value) {
        // The value is copied, so later changes to the caller's array do not reach the map.
        tagValues.put(tag, ArrayUtils.copy(value));
    }

    public TagContainer(final List<TagEntry> tagValues) {
        for (final TagEntry tagValue : tagValues) {
            // TagEntry already holds its own copy, so the array is stored as it is.
            this.tagValues.put(TagEntry.getTag(tagValue), TagEntry.getValue(tagValue));
        }
    }

    public boolean hasTag(final SeosTag tag) {
        return tagValues.containsKey(tag);
    }

    public byte[] getTagValue(final SeosTag tag) {
        return ArrayUtils.copy(tagValues.get(tag));
    }

    public static class TagEntry {

        private final SeosTag tag;
        private final byte[] value;

        public TagEntry(final SeosTag tag, final byte[] value) {
            this.tag = tag;
            this.value = ArrayUtils.copy(value);
        }

        public static SeosTag getTag(final TagEntry instance) {
            return instance.tag;
        }

        public static byte[] getValue(final TagEntry instance) {
            // Returns the entry's own array without copying it.
            return instance.value;
        }

    }

}
