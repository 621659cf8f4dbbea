/*
 * Parses a response wrapped in the two-byte tag 0x7F49. It checks the first two bytes against that
 * tag, reads the outer object, then reads every inner TLV object in order into TagContainer
 * entries, without filtering by tag. Input that does not start with the template tag throws
 * IllegalArgumentException; a read failure becomes SeosException.
 */
package com.assaabloy.seos.access.internal.auth;

import app.crypto.TagContainer;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper for tag list encoded/decoded as Response Template.
 */
public final class ResponseTemplate extends TagContainer {

    private static SeosTag templateTag = new SeosTag(0x7F49);
    /**
     * Public so callers can look up the 0x86 entry in a parsed template.
     */
    public static final SeosTag dataTag;

    static {
        new SeosTag(0x6);
        dataTag = new SeosTag(0x86);
    }

    private ResponseTemplate(List<TagContainer.TagEntry> entries) {
        super(entries);
    }

    public static ResponseTemplate parse(byte[] data) {
        byte[] templateTagBytes = templateTag.toBytes();
        // The length check comes before reading data[0] and data[1], so a one-byte or empty input
        // gets the IllegalArgumentException instead of an index error.
        if (data.length >= 2 && data[0] == templateTagBytes[0] && data[1] == templateTagBytes[1]) {
            try {
                SeosObject seosObject = new SeosInputStream(data).readObject();
                SeosInputStream parser = new SeosInputStream(seosObject.seosData());

                List<TagContainer.TagEntry> list = new ArrayList<>();
                // Inner objects are read until readObject returns null; each keeps its own tag, so
                // duplicates and unknown tags all end up in the list.
                for (SeosObject object = parser.readObject(); object != null; object = parser.readObject()) {
                    list.add(new TagContainer.TagEntry(object.seosTag(), object.seosData()));
                }
                return new ResponseTemplate(list);
            } catch (IOException e) {
                throw new SeosException("Failed to parse response template", e);
            }
        } else {
            throw new IllegalArgumentException("Expected response template (7F49...)");
        }
    }
}
