/*
 * Builds the descriptor bytes that tell a get data command which object to return, either a plain
 * tag list or an extended header list with a selector. Each factory encodes the bytes once and
 * keeps them together with the tag.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

final class TagDescriptor {
    private static final byte TAGLIST_OBJECT = 0x5C;
    private static final byte EXTENDED_HEADER_LIST_OBJECT = 0x4D;

    private final SeosTag tag;
    private final byte[] getCommandData;

    private TagDescriptor(SeosTag tag, byte[] getCommandData) {
        this.tag = tag;
        this.getCommandData = ArrayUtils.copy(getCommandData);
    }

    static TagDescriptor taglistObject(SeosTag tag) {
        // The layout is 0x5C, the length of the tag bytes, then the tag itself; a two-byte tag
        // gives 0x5C, length 2 and those two bytes.
        byte[] descriptor = new FluentOutputStream()
            .write(TAGLIST_OBJECT)
            .writeLength(tag.toBytes().length)
            .write(tag.toBytes())
            .toByteArray();
        return new TagDescriptor(tag, descriptor);
    }

    static TagDescriptor extendedHeaderList(SeosTag tag, byte[] selector) {
        // The tag, the selector's length and the selector form the inner value, which is wrapped
        // in an outer 0x4D object whose length covers the whole inner value.
        byte[] selectorWithTag = new FluentOutputStream()
            .write(tag.toBytes())
            .writeLength(selector.length)
            .write(selector)
            .toByteArray();

        byte[] descriptor = new FluentOutputStream()
            .write(EXTENDED_HEADER_LIST_OBJECT)
            .writeLength(selectorWithTag.length)
            .write(selectorWithTag)
            .toByteArray();

        return new TagDescriptor(tag, descriptor);
    }

    byte[] asBytes() {
        return ArrayUtils.copy(getCommandData);
    }

    SeosTag tag() {
        return tag;
    }
}
