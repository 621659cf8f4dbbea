package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.domain.SeosTag;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Values of a parsed template, by tag; a later entry with the same tag replaces an earlier one. */
public abstract class TagStore {

    private final Map<SeosTag, byte[]> values = new HashMap<>();

    protected TagStore(List<Entry> entries) {
        for (Entry entry : entries) {
            values.put(entry.tag, entry.value);
        }
    }

    public boolean hasTag(SeosTag tag) {
        return values.containsKey(tag);
    }

    public byte[] getTagValue(SeosTag tag) {
        return ArrayUtils.copy(values.get(tag));
    }

    /** A tag with a copy of its value. */
    public static class Entry {
        private final SeosTag tag;
        private final byte[] value;

        public Entry(SeosTag tag, byte[] value) {
            this.tag = tag;
            this.value = ArrayUtils.copy(value);
        }
    }
}
