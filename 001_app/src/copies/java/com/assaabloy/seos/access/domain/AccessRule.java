/*
 * Pairs one tag with its permissions, kept sorted by unsigned data reference byte. It encodes as
 * the tag bytes, a one-byte count, then one byte per permission. Two rules are equal when their
 * tags give the same tagClearConstructed() value.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AccessRule {
    private final SeosTag tag;
    private final List<? extends Permission> permissions;

    AccessRule(SeosTag tag, List<? extends Permission> permissions) {
        DataValidator.notNull(tag, "seosTag");
        DataValidator.notNull(permissions, "permissions");

        this.tag = tag;
        this.permissions = permissions;

        // Sorting acts on the list that was passed in, not on a copy.
        Collections.sort(this.permissions, new PermissionComparator());
    }

    byte[] encode() {
        if (permissions.isEmpty()) {
            // Empty rules produce no bytes at all, not even the tag.
            return new byte[0];
        }

        FluentOutputStream fos = new FluentOutputStream()
                .write(tag.tagDataClearedConstructed())
                .writeLength((byte) permissions.size());

        for (Permission permission : permissions) {
            fos.write(permission.dataReferenceQualifier());
        }

        return fos.toByteArray();
    }

    SeosTag getTag() {
        return tag;
    }

    List<? extends Permission> getPermissions() {
        return permissions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        return tag.tagClearConstructed() == ((AccessRule) o).tag.tagClearConstructed();
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    private static class PermissionComparator implements Comparator<Permission> {
        @Override
        public int compare(final Permission o1, final Permission o2) {
            // Masking with 0xff makes the comparison unsigned, so 0x80 sorts after 0x7F rather
            // than before 0x00.
            return Integer.valueOf(o1.dataReferenceQualifier() & 0xff)
                    .compareTo(o2.dataReferenceQualifier() & 0xff);
        }
    }
}
