/*
 * Pairs one tag with its permission list for an access list. The constructor sorts the permissions
 * by unsigned qualifier byte so that encoding comes out in a fixed order. encode() then writes the
 * tag with the constructed bit cleared, the permission count, and one qualifier byte per
 * permission. Equality and hash look only at the cleared tag, so the builder's contains check
 * rejects a second rule for the same tag in either form.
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

        // This sorts the list that was passed in, not a copy, so the caller's list must be
        // modifiable and is reordered too.
        Collections.sort(this.permissions, new PermissionComparator());
    }

    byte[] encode() {
        // A rule with no permissions encodes to zero bytes, so its tag does not appear in the
        // encoded access list at all.
        if (permissions.isEmpty()) {
            return new byte[0];
        }

        FluentOutputStream outputStream = new FluentOutputStream()
                .write(tag.tagDataClearedConstructed())
                .writeLength((byte) permissions.size());
        for (Permission permission : permissions) {
            outputStream.write(permission.dataReferenceQualifier());
        }
        return outputStream.toByteArray();
    }

    SeosTag getTag() {
        return tag;
    }

    List<? extends Permission> getPermissions() {
        return permissions;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AccessRule that = (AccessRule) o;
        // allow mixing Constructed and Primitive Tag SeosObjects
        return this.tag.tagClearConstructed() == that.tag.tagClearConstructed();
    }

    @Override
    public int hashCode() {
        // Hashes the cleared tag, as equals compares it, so both forms of one tag hash alike.
        return tag.tagClearConstructed();
    }

    private static class PermissionComparator implements Comparator<Permission> {
        @Override
        public int compare(Permission p1, Permission p2) {
            // Masking with 0xFF compares qualifiers as unsigned bytes: 0x81 becomes 129 and sorts
            // after 0x01, where a signed compare would put it first as -127.
            return Integer.valueOf(0xFF & p1.dataReferenceQualifier())
                    .compareTo(0xFF & p2.dataReferenceQualifier());
        }
    }
}
