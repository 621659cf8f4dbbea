package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

/**
 * This is an encoded marker for the type of input expected by a SEOS GET command.
 * This is identified by a JavaCard SEOS tag and has to be set as the TagDescriptor/TagSelector
 * in the GET command.
 */
final class TagDescriptor {

    /**
     * Lead byte of the GET command data for the taglist form.
     */
    private static final byte TAGLIST_OBJECT = 0x5C;
    /**
     * Lead byte of the GET command data for the extended header list form.
     */
    private static final byte EXTENDED_HEADER_LIST_OBJECT = 0x4D;

    private final SeosTag tag;
    private final byte[] getCommandData;

    private TagDescriptor(SeosTag tag, byte[] getCommandData) {
        this.tag = tag;
        this.getCommandData = ArrayUtils.copy(getCommandData);
    }

    /**
     * TagList is a SEOS specific feature which acts like a whitelist. A Get command can only be performed on tag from
     * this simple whitelist.
     * <p>
     *
     * @param tag This tag will be allowed if taglist is used.
     * @return TagDescriptor
     */
    static TagDescriptor taglistObject(SeosTag tag) {
        // Layout is lead byte, length, tag bytes. For a two-byte tag this gives 5C 02 followed by
        // the two tag bytes.
        byte[] getCommandData = new FluentOutputStream()
                .write(TAGLIST_OBJECT)
                .writeLength(tag.toBytes().length)
                .write(tag.toBytes())
                .toByteArray();

        return new TagDescriptor(tag, getCommandData);
    }


    /**
     * Extended header lists is a SEOS specific feature which implements the extended header lists described in ISO7816-4.
     * <p>
     *
     * @param extendedHeaders The extended headers to be used in the tag descriptor.
     * @return TagDescriptor
     */
    static TagDescriptor extendedHeaderList(SeosTag tag, byte[] extendedHeaders) {
        // The inner part is tag bytes, length of the headers, then the headers. It is wrapped on
        // the next step, so the outer length covers all of it.
        byte[] tagSelector = new FluentOutputStream()
                .write(tag.toBytes())
                .writeLength(extendedHeaders.length)
                .write(extendedHeaders)
                .toByteArray();
        // Example: a two-byte tag with three header bytes gives an inner part of 2+1+3 = 6 bytes,
        // so 4D 06 followed by those six bytes.
        byte[] getCommandData = new FluentOutputStream()
                .write(EXTENDED_HEADER_LIST_OBJECT)
                .writeLength(tagSelector.length)
                .write(tagSelector)
                .toByteArray();

        return new TagDescriptor(tag, getCommandData);
    }

    /**
     * Returns a copy, so callers cannot change the stored command data.
     */
    byte[] asBytes() {
        return ArrayUtils.copy(getCommandData);
    }

    SeosTag tag() {
        return tag;
    }
}
