/*
 * Supplies an entry's value for encoding, and swaps a null value for an empty array so the TLV is
 * written with length zero.
 */
package com.assaabloy.seos.access.grapefruit;

import com.assaabloy.seos.access.domain.AdfDtoEntry;

public class NullSafeSeosDataFilter implements SeosDataFilter {
    @Override
    public byte[] filter(final AdfDtoEntry source) {
        return source.getValue() != null ? source.getValue() : new byte[0];
    }
}
