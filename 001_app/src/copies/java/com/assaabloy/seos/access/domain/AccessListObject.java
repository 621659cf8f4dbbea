/*
 * Holds the permission rules of one access list, either GET or PUT, keyed by the
 * tagClearConstructed() value of each rule's tag, so two tags that give the same value share one
 * entry. Rules enter through the constructor, setPermissionsForTag or the Builder. seosData writes
 * them sorted by tag, one AccessRule encoding after another. The Parser works the other way: each
 * raw object in the list's data becomes one rule, every byte of its value becomes one permission,
 * and the parent tag picks GET or PUT.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AccessListObject extends WritableSeosObjectBase {

    public enum AccessType {
        GET(new SeosTag(0xFF6E)), PUT(new SeosTag(0xFF6F));

        private SeosTag seosTag;

        AccessType(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        public SeosTag seosTag() {
            return seosTag;
        }
    }

    /**
     * A second put under the same key replaces the earlier rule rather than adding one.
     */
    private final Map<Integer, AccessRule> accessRules = new HashMap<>();
    private final AccessType type;

    public AccessListObject(AccessType type) {
        this(type, Collections.<AccessRule>emptyList());
    }

    AccessListObject(AccessType type, List<AccessRule> accessRules) {
        // The base object is given no bytes of its own, because the encoded list comes from the
        // seosData override.
        super(type.seosTag(), new byte[0], false, AmrObjectPriority.ACCESS_LIST_PRIORITY);
        this.type = type;
        for (AccessRule rule : accessRules) {
            // If the input holds two rules whose tags give the same key, the later one silently
            // wins here, whereas Builder.addAccessRule throws instead.
            this.accessRules.put(rule.getTag().tagClearConstructed(), rule);
        }
    }

    public AccessType getType() {
        return type;
    }

    public List<? extends Permission> getPermissionsForTag(SeosTag seosTag) {
        if (accessRules.containsKey(seosTag.tagClearConstructed())) {
            // Returns the rule's own list, so changes to it change this object.
            return accessRules.get(seosTag.tagClearConstructed()).getPermissions();
        }

        // An unknown tag yields a new empty list on each call.
        return new ArrayList<Permission>();
    }

    public void setPermissionsForTag(SeosTag seosTag, List<Permission> permissions) {
        // AccessRule sorts the given list in place, so the caller's list is reordered.
        accessRules.put(seosTag.tagClearConstructed(), new AccessRule(seosTag, permissions));
    }

    @Override
    public byte[] seosData() {
        FluentOutputStream fos = new FluentOutputStream();

        // HashMap order is undefined, and sorting by tag() keeps the output bytes the same from
        // run to run.
        List<AccessRule> sorted = new ArrayList<>(accessRules.values());
        Collections.sort(sorted, new Comparator<AccessRule>() {
            @Override
            public int compare(AccessRule o1, AccessRule o2) {
                return Integer.valueOf(o1.getTag().tag()).compareTo(o2.getTag().tag());
            }
        });

        for (AccessRule rule : sorted) {
            // A rule with no permissions encodes to zero bytes, so it leaves no trace in the
            // output.
            fos.write(rule.encode());
        }

        return fos.toByteArray();
    }

    static class Parser implements Parsable<AccessListObject> {

        private AccessType getAccessType(SeosTag tag) {
            // Any tag other than the GET tag maps to PUT, and canParse keeps the input to those
            // two tags.
            return tag.equals(AccessType.GET.seosTag()) ? AccessType.GET : AccessType.PUT;
        }

        private List<Permission> parsePermissions(byte[] data) {
            List<Permission> permissions = new ArrayList<>();

            for (int i = 0; i < data.length; i++) {
                permissions.add(parsePermission(data[i]));
            }

            return permissions;
        }

        private Permission parsePermission(final byte dataRef) {
            try {
                // The byte is tried first as an interface permission; only when it is not one of
                // those constants is it read as a key permission.
                return InterfacePermission.parseValue(dataRef);
            } catch (EnumConstantNotPresentException ec) {
                //otherwise the permission is a Key based permission
                return KeyPermission.fromData(dataRef);
            }
        }

        @Override
        public AccessListObject parse(SeosTag parentTag, SeosTag objectTag, byte[] data) {
            SeosInputStream sis = new SeosInputStream(data);

            List<AccessRule> accessRules = new ArrayList<>();
            try {
                SeosObject nextRawObject;
                // The loop reads objects until readRawObject returns null, and an IOException
                // aborts the whole list.
                while ((nextRawObject = sis.readRawObject()) != null) {
                    accessRules.add(new AccessRule(
                            nextRawObject.seosTag(), parsePermissions(nextRawObject.seosData())));
                }
            } catch (IOException e) {
                throw new SeosException("Failed to parse access rules", e);
            }

            // The type comes from parentTag, not from objectTag.
            return new AccessListObject(getAccessType(parentTag), accessRules);
        }

        @Override
        public boolean canParse(SeosTag parentTag, SeosTag objectTag, byte[] data) {
            return parentTag.equals(AccessType.GET.seosTag()) || parentTag
                    .equals(AccessType.PUT.seosTag());
        }
    }

    static class Builder {
        private AccessType accessType;
        private List<AccessRule> accessRules = new ArrayList<>();

        public Builder(AccessType accessType) {
            this.accessType = accessType;
        }

        public Builder addAccessRules(Collection<AccessRule> pairs) {
            for (AccessRule accessRule : pairs) {
                addAccessRule(accessRule);
            }
            return this;
        }

        public Builder addAccessRule(AccessRule pair) {
            // contains uses AccessRule.equals, which compares only tagClearConstructed(), so a
            // second rule for the same tag throws even if its permissions differ.
            if (accessRules.contains(pair)) {
                throw new IllegalArgumentException(
                        "Permissions has already been defined for tag " + pair.getTag()
                                .toHexString());
            }

            accessRules.add(pair);
            return this;
        }

        public List<AccessRule> accessRules() {
            // Returns the live list, which Adf.Builder copies from in its copy constructor.
            return accessRules;
        }

        public AccessListObject build() {
            return new AccessListObject(accessType, accessRules);
        }
    }
}
