package com.assaabloy.seos.access.internal.crypto;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * TLV-tagged data object.
 *
 * This TLV-structure holds cryptogram, expected length, status word, algorithm info and an optional MAC.
 * All the data components of this structure except the MAC can be serialized together as MAC input.
 *
 * This class provides means to construct such valid data structure or to parse an incoming one.
 *
 */
public class SecureData {

    /**
     * Enum of the tags supported in SecureData object.
     */
    public enum Tags {
        CRYPTOGRAM ((byte)0x85),
        LENGTH_EXPECTED ((byte)0x97),
        MAC ((byte)0x8E),
        STATUS_WORD ((byte)0x99),
        ALGORITHM_INFO ((byte)0xCD);

        private final byte tag;

        Tags(byte tag) {
            this.tag = tag;
        }

        byte tagNumber() {
            return tag;
        }

        /**
         * Linear scan over the five tags; an unknown byte throws, which parsing uses to skip
         * foreign tags.
         */
        public static Tags fromTagNumber(byte tag) {
            for (final Tags value : values()) {
                if (value.tag == tag) {
                    return value;
                }
            }
            throw new EnumConstantNotPresentException(SecureData.Tags.class, HexUtils.toHex(tag));
        }
    }

    /**
     * Keeps insertion order, which fixes the byte order of toByteArray and so the MAC input.
     */
    private final List<SecureDataTag> tags = new ArrayList<>();

    /**
     * Construct a valid SecureData object based on supplied tags.
     * @param tags Tags for the constructed object.
     */
    public SecureData(List<SecureDataTag> tags) {
        // The list is copied, so later changes to the caller's list do not affect this object.
        this.tags.addAll(tags);
    }

    /**
     * Construct a valid SecureData object based on supplied tags.
     * @param tags Tags for the constructed object.
     */
    public SecureData(SecureDataTag... tags) {
        this(Arrays.asList(tags));
    }

    /**
     * Appended at the end, so a MAC added last ends up last in the encoding.
     */
    public void addTag(SecureDataTag tag) {
        tags.add(tag);
    }

    public static SecureData parseFromBytes(byte[] bytes) {
        return new SecureData(parseToTagList(bytes));
    }


    /**
     * Retrieve a tag based on its type.
     * @param tagType Type of a tag to retrieve.
     * @return Data tag with a given type present in this message.
     * <code>null</code> if there is no tag with such type.
     */
    public SecureDataTag getDataTag(SecureData.Tags tagType) {
        // Returns the first tag of the given type; later duplicates are never returned.
        for (final SecureDataTag dataTag : tags) {
            if (dataTag.getType() == tagType) {
                return dataTag;
            }
        }
        return null;
    }

    /**
     *
     * @return The data structure, represented as a byte array.
     */
    public byte[] toByteArray() {
        final FluentOutputStream stream = new FluentOutputStream();

        for (final SecureDataTag dataTag : tags) {
            stream.write(dataTag.toBytes());
        }

        return stream.toByteArray();
    }

    public byte[] toByteArrayExcludeMac() {
        final FluentOutputStream stream = new FluentOutputStream();

        for (final SecureDataTag dataTag : tags) {
            // Every MAC tag is dropped wherever it sits, so the rest can be fed to MAC
            // calculation.
            if (dataTag.getType() == Tags.MAC) {
                continue;
            }
            stream.write(dataTag.toBytes());
        }

        return stream.toByteArray();
    }


    private static List<SecureDataTag> parseToTagList(byte[] bytes) {
        final List<SecureDataTag> tagList = new ArrayList<>();
        final SeosInputStream seosInputStream = new SeosInputStream(bytes);
        try {
            SeosObject current = seosInputStream.readObject();
            // readObject returning null marks the end of input; empty input gives an empty tag
            // list.
            while (current != null) {
                addIfSecureDataTag(tagList, current);
                current = seosInputStream.readObject();
            }
        } catch (IOException e) {
            // The raw input is put in hex in the message to help trace malformed frames.
            throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(bytes), e );
        }
        return tagList;
    }

    private static void addIfSecureDataTag(List<SecureDataTag> tagList, SeosObject current) {
        try {
            // The tag is cast to a byte, so only its low byte is compared with the known tag
            // numbers.
            final SecureData.Tags tag = Tags.fromTagNumber((byte) current.seosTag().tag());
            tagList.add(new SecureDataTag(tag, current.seosData()));
        } catch (EnumConstantNotPresentException e) {
            //  not a SecureData tag, just skip
        }
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder("{");

        final Iterator<SecureDataTag> iterator = tags.iterator();
        while (iterator.hasNext()) {
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }

        builder.append('}');

        return builder.toString();
    }
}
