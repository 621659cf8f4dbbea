/*
 * Decodes a byte buffer of TLV objects into an ordered list of packets whose tag is one of five
 * known single-byte codes, and encodes them again. Objects with any other tag are dropped silently
 * while parsing. find returns the first packet with a given tag. encodeWithoutMac joins the
 * encodings of every non-MAC packet in list order, so the MAC packet's own bytes never enter that
 * output.
 */
package com.assaabloy.seos.access.internal.auth;

import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * TLV Packets manager: encode/decode Tag-Length-Value. List of TLV packets.
 */
public class TagList {

    /**
     * fromCode scans the constants linearly and throws EnumConstantNotPresentException for an
     * unknown byte; parseElements relies on that exception to skip the object.
     */
    public enum TagName {
        CRYPTOGRAM((byte)0x85),
        LENGTH_EXPECTED((byte)0x97),
        MAC((byte)0x8E),
        STATUS_WORD((byte)0x99),
        ALGORITHM_INFO((byte)0xCD);

        final byte code;

        TagName(byte code) {
            this.code = code;
        }

        public static TagName fromCode(byte code) {
            for (TagName value : TagName.values()) {
                if (value.code == code) {
                    return value;
                }
            }
            throw new EnumConstantNotPresentException(TagName.class, HexUtils.toHex(code));
        }
    }


    /**
     * Public and mutable; its order is the parse order or the constructor argument order, and find
     * and encodeWithoutMac both follow it.
     */
    public final List<Packet> elements = new ArrayList<>();

    private TagList(List<Packet> elements) {
        this.elements.addAll(elements);
    }

    public TagList(Packet... elements) {
        this(Arrays.asList(elements));
    }

    public static TagList parse(byte[] data) {
        return new TagList(parseElements(data));
    }

    /**
     * If a tag appears more than once, later packets with that tag are never returned.
     */
    public final Packet find(TagName name) {
        for (Packet element : elements) {
            if (element.type == name) {
                return element;
            }
        }

        // Return null if not found
        return null;
    }

    public final byte[] encodeWithoutMac() {
        FluentOutputStream stream = new FluentOutputStream();
        for (Packet packet : elements) {
            if (packet.type != TagName.MAC) {
                stream.write(packet.encode());
            }
        }
        return stream.toByteArray();
    }

    /**
     * Only the low byte of each tag is matched, because the int tag is cast to byte. Reading stops
     * when readObject returns null, and an IOException is rethrown as SeosException with the whole
     * input in hex.
     */
    private static List<Packet> parseElements(byte[] data) {
        List<Packet> result = new ArrayList<>();
        SeosInputStream inputStream = new SeosInputStream(data);

        try {

            for (SeosObject seosObject = inputStream.readObject(); seosObject != null; seosObject = inputStream.readObject()) {
                try {
                    SeosTag seosTag = seosObject.seosTag();
                    result.add(new Packet(TagName.fromCode((byte) seosTag.tag()), seosObject.seosData()));
                } catch (EnumConstantNotPresentException e) {
                    // unknown tags are skipped
                }
            }
        } catch (IOException e) {
            throw new SeosException("Failed to read tag list from stream, data: " + HexUtils.toHex(data), e);
        }
        return result;
    }

    @Override
    public String toString() {
        // Produces the form "{a, b, c}" from each Packet's toString, with no separator after the
        // last one.
        StringBuilder sb = new StringBuilder("{");
        Iterator<Packet> iterator = elements.iterator();
        while(iterator.hasNext()) {
            sb.append(iterator.next());
            if (iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append('}');
        return sb.toString();
    }
}
