/*
 * One entry of an AdfDto: a type, the tag as an int, the value held as a hex string, and a list of
 * wrapped keys that is empty for data entries. Values are converted between bytes and hex on every
 * get and set.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Collections;
import java.util.List;

public class AdfDtoEntry {

    public enum Type {
        DATA,
        KEYSET
    }

    private Type type;
    private int tag;
    private String value;
    private List<AdfKeysetProtectedKey> keys;

    private AdfDtoEntry() {
    }

    private AdfDtoEntry(Type type, SeosTag tag, byte[] value,
            List<AdfKeysetProtectedKey> protectedKeys) {
        this.type = type;
        this.tag = tag.tag();
        // The value is kept as hex text, so getValue decodes a fresh byte array on each call.
        this.value = HexUtils.toHex(value);
        this.keys = protectedKeys;
    }

    public static AdfDtoEntry data(SeosTag tag, byte[] data) {
        // Data entries carry an empty key list rather than null.
        return new AdfDtoEntry(Type.DATA, tag, data, Collections.<AdfKeysetProtectedKey>emptyList());
    }

    public static AdfDtoEntry keyset(SeosTag tag, byte[] keysetData,
            List<AdfKeysetProtectedKey> keys) {
        return new AdfDtoEntry(Type.KEYSET, tag, keysetData, keys);
    }

    public static AdfDtoEntry akeKeyset(SeosTag tag, byte[] flags, AdfKeysetProtectedKey protectedKey) {
        // An AKE keyset holds exactly one wrapped key.
        return new AdfDtoEntry(Type.KEYSET, tag, flags, Collections.singletonList(protectedKey));
    }

    public SeosTag seosTag() {
        // Builds a new SeosTag from the stored int on each call.
        return new SeosTag(tag);
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public byte[] getValue() {
        return HexUtils.toBytes(value);
    }

    public void setValue(byte[] value) {
        this.value = HexUtils.toHex(value);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public List<AdfKeysetProtectedKey> getKeys() {
        return keys;
    }

    public void setKeys(List<AdfKeysetProtectedKey> keys) {
        this.keys = keys;
    }
}
