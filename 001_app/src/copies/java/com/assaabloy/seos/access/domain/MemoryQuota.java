/*
 * Represents a memory quota as a two-octet SEOS object under tag 0xDF6D, validated against the 0
 * to 65535 range, and parses it back into an int size.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.nio.ByteBuffer;

public final class MemoryQuota extends WritableSeosObjectBase {

    public static final SeosTag MEMORY_QUOTA_TAG = new SeosTag(0xDF6D);

    private static final int UNSIGNED_SHORT_MAX_VALUE = 65535;

    private int size;

    public MemoryQuota(int size){
        // The cast keeps the low 16 bits, so values up to 65535 fit even though short is signed.
        super(MEMORY_QUOTA_TAG, ByteUtils.shortToByteArray((short)size), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        DataValidator.between(size, 0, UNSIGNED_SHORT_MAX_VALUE, "Size");
        this.size = size;
    }

    public int size() {
        return size;
    }

    @Override
    public String toString() {
        return "MemoryQuota{" + "size=" + size + '}';
    }

    static class Parser implements Parsable<MemoryQuota> {

        @Override
        public MemoryQuota parse(SeosTag tag, SeosTag subTag, byte[] content) {
            // Content is left-padded with zeros to four octets and read as a big-endian int, so
            // 0x01 0x2C becomes 300. Content longer than four octets gives a negative array size
            // and throws.
            ByteBuffer buffer = ByteBuffer.wrap(ByteUtils.join(new byte[4 - content.length], content));
            return new MemoryQuota(buffer.getInt());
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag subTag, byte[] content) {
            return tag.equals(MEMORY_QUOTA_TAG);
        }
    }
}
