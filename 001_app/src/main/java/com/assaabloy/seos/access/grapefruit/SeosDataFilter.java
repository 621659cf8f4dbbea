/*
 * Chooses the bytes to encode for each ADF entry that is not a keyset.
 */
package com.assaabloy.seos.access.grapefruit;

import com.assaabloy.seos.access.domain.AdfDtoEntry;

public interface SeosDataFilter {
    byte[] filter(final AdfDtoEntry source);
}
