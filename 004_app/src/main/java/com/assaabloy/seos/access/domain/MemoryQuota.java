/*
 * Represents an allocated memory quota as an unsigned 16-bit size under tag 0xDF6D. The
 * constructor encodes the size as a short and checks that it lies in the range 0 to 0xFFFF. The
 * parser left-pads the stored bytes to four bytes and reads them as an int.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.internal.util.DataValidator;

import java.nio.ByteBuffer;

/**
 * Allocated memory quota
 */
public final class MemoryQuota extends WritableSeosObjectBase {

    public static final SeosTag MEMORY_QUOTA_TAG = new SeosTag(0xDF6D);

    private static final int UNSIGNED_SHORT_MAX_VALUE = 0xFFFF;

    private int size;

    public MemoryQuota(int size) {
        // The super call must come first, so encoding happens before validation; the cast keeps
        // only the low 16 bits, and any out-of-range size is then rejected on the next line.
        super(MEMORY_QUOTA_TAG, ByteUtils.shortToByteArray((short) size), false, AmrObjectPriority.RESERVED_TAGS_PRIORITY);
        DataValidator.between(size, 0, UNSIGNED_SHORT_MAX_VALUE, "Size");
        this.size = size;
    }

    public int size() {
        return this.size;
    }

    @Override
    public String toString() {
        return "MemoryQuota{" +
                "size=" + size +
                '}';
    }

    static class Parser implements Parsable<MemoryQuota> {

        @Override
        public MemoryQuota parse(SeosTag tag, SeosTag objectTag, byte[] data) {

            // Zero-pads on the left to four bytes, so {0x01, 0x00} becomes {0, 0, 1, 0} and
            // ByteBuffer's default big-endian getInt gives 256; data longer than four bytes makes
            // the array size negative and throws.
            byte[] fourBytesArray = ByteUtils.join(new byte[4 - data.length], data);

            ByteBuffer byteBuffer = ByteBuffer.wrap(fourBytesArray);

            return new MemoryQuota(byteBuffer.getInt());
        }

        @Override
        public boolean canParse(SeosTag tag, SeosTag objectTag, byte[] data) {
            return tag.equals(MEMORY_QUOTA_TAG);
        }
    }
}
