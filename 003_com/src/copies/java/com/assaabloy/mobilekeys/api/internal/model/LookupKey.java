/*
 * Key built from three final fields whose equality and hash both cover tag, value and kind, so it
 * fits as a hash-map key.
 */
package com.assaabloy.mobilekeys.api.internal.model;

import java.util.Objects;

/**
 * Key made of a tag, a value and a request type, compared by all three.
 */
public final class LookupKey {
    public final String tag;

    public final String value;

    public final RequestFactory.RequestType kind;

    public LookupKey(String tag, String value, RequestFactory.RequestType kind) {

        this.tag = tag;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LookupKey lookupKey = (LookupKey) o;

        if (!Objects.equals(tag, lookupKey.tag)) return false;
        // kind is compared by reference with !=. The two strings use Objects.equals, so two nulls
        // match.
        if (kind != lookupKey.kind) return false;

        return Objects.equals(value, lookupKey.value);

    }

    @Override
    public int hashCode() {

        // Null fields count as 0, so a key with all three fields null hashes to 0. The factor of
        // 31 makes field order matter.
        int result = tag != null ? tag.hashCode() : 0;
        result = 31 * result + (value != null ? value.hashCode() : 0);
        result = 31 * result + (kind != null ? kind.hashCode() : 0);

        return result;

    }

}
