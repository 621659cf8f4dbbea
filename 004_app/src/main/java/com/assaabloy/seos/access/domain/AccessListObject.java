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

/**
 * Access list object holding one rule per tag, keyed by the tag with the constructed bit cleared,
 * so a constructed and a primitive form of the same tag share one entry and the later one wins.
 */
public final class AccessListObject extends WritableSeosObjectBase {

    private final AccessType type;
    private final Map<Integer, AccessRule> accessRules = new HashMap<>();

    /**
     * Initialize an empty methodAccessList of a given type.
     *
     * @param type whether it is a Get or Put method access list.
     */
    public AccessListObject(AccessType type) {
        this(type, Collections.<AccessRule>emptyList());
    }

    /**
     * Rules given here are stored as they are; a later rule for the same cleared tag replaces an
     * earlier one without error, unlike the Builder, which rejects duplicates.
     */
    AccessListObject(AccessType type, List<AccessRule> rules) {
        super(type.seosTag(), new byte[0], false, AmrObjectPriority.ACCESS_LIST_PRIORITY);
        this.type = type;

        for (AccessRule rule : rules) {
            // mask out the constructed bit since it is not included it the map key
            accessRules.put(rule.getTag().tagClearConstructed(), rule);
        }
    }

    public AccessType getType() {
        return type;
    }

    /**
     * Get the permissions (key and/or interface) of a given tag in this methodAccessList.
     *
     * @param tag the tag to do lookup for.
     * @return a list of permissions, or an empty list if the access list does not contain any rules
     * for {@code tag}.
     */
    public List<? extends Permission> getPermissionsForTag(SeosTag tag) {
        // Lookup uses the cleared tag, so asking with either the constructed or the primitive form
        // of a tag finds the same rule.
        if (accessRules.containsKey(tag.tagClearConstructed())) {
            return accessRules.get(tag.tagClearConstructed()).getPermissions();
        }
        // A fresh list is returned on a miss, so callers may modify it without touching this
        // access list.
        return new ArrayList<>();
    }

    /**
     * Set the permissions (key and/or interface) of a given tag in methodAccessList.
     *
     * @param tag         the tag to set permissions for.
     * @param permissions the permissions that should be applied to the given tag.
     */
    public void setPermissionsForTag(SeosTag tag, List<Permission> permissions) {
        // Replaces any existing rule for the same cleared tag, whichever form of the tag it was
        // stored under.
        accessRules.put(tag.tagClearConstructed(),
                new AccessRule(tag, permissions));
    }

    @Override
    public byte[] seosData() {
        FluentOutputStream fluentOutputStream = new FluentOutputStream();
        // Copied so sorting does not touch the map; the local name shadows the field.
        List<AccessRule> accessRules = new ArrayList<>(this.accessRules.values());

        // Sort the rules by tag so the encoded order is stable
        Collections.sort(accessRules, new Comparator<AccessRule>() {
            @Override
            public int compare(AccessRule a1, AccessRule a2) {
                // Sorts on the full tag value, constructed bit included, while the map key has it
                // cleared.
                return Integer.valueOf(a1.getTag().tag()).compareTo(a2.getTag().tag());
            }
        });

        for (AccessRule accessRule : accessRules) {
            // Rules with no permissions encode to zero bytes, so they drop out of the output
            // entirely.
            fluentOutputStream.write(accessRule.encode());
        }
        return fluentOutputStream.toByteArray();
    }

    /**
     * Collects rules for one access type and rejects a second rule for the same tag, as decided by
     * AccessRule.equals on the cleared tag.
     */
    static class Builder {
        private AccessType accessType;
        private List<AccessRule> accessRules = new ArrayList<>();

        public Builder(AccessType accessType) {
            this.accessType = accessType;
        }

        public Builder addAccessRules(Collection<AccessRule> accessRules) {
            for (AccessRule accessRule : accessRules) {
                addAccessRule(accessRule);
            }
            return this;
        }

        public Builder addAccessRule(AccessRule accessRule) {
            // contains relies on AccessRule.equals, which ignores the constructed bit and the
            // permissions, so any second rule for the same tag is refused even if its permissions
            // differ.
            if (this.accessRules.contains(accessRule)) {
                throw new IllegalArgumentException(
                        "Permissions has already been defined for tag " + accessRule.getTag().toHexString());
            }
            this.accessRules.add(accessRule);
            return this;
        }

        public List<AccessRule> accessRules() {
            // Returns the live list, not a copy; Adf.Builder.copy reads it to rebuild the rules in
            // a new builder.
            return accessRules;
        }

        public AccessListObject build() {
            return new AccessListObject(accessType, accessRules);
        }
    }

    static class Parser implements Parsable<AccessListObject> {

        @Override
        public AccessListObject parse(SeosTag seosTag, SeosTag bodyTag, byte[] data) {
            SeosInputStream input = new SeosInputStream(data);

            List<AccessRule> parsedRules = new ArrayList<>();
            try {
                SeosObject seosObj;
                // Reads raw objects until the stream returns null; each one is a tag followed by
                // one permission byte per entry.
                while ((seosObj = input.readRawObject()) != null) {
                    parsedRules.add(new AccessRule(seosObj.seosTag(), parsePermissions(seosObj.seosData())));
                }
            } catch (IOException e) {
                // A truncated or malformed body is reported as a SeosException wrapping the
                // IOException.
                throw new SeosException("Failed to parse access rules", e);
            }

            return new AccessListObject(getAccessType(seosTag), parsedRules);
        }

        @Override
        public boolean canParse(SeosTag seosTag, SeosTag bodyTag, byte[] data) {
            return seosTag.equals(AccessType.GET.seosTag())
                    || seosTag.equals(AccessType.PUT.seosTag());
        }

        private AccessType getAccessType(SeosTag seosTag) {
            // Any tag other than GET's is treated as PUT; canParse has already limited the tag to
            // these two.
            return seosTag.equals(AccessType.GET.seosTag()) ? AccessType.GET : AccessType.PUT;
        }

        private List<Permission> parsePermissions(byte[] data) {
            List<Permission> permissions = new ArrayList<>();
            for (int i = 0; i < data.length; i++) {
                permissions.add(parsePermission(data[i]));
            }
            return permissions;
        }

        private Permission parsePermission(byte permData) {
            try {
                // Each byte is tried as an interface permission first and only taken as a key
                // permission when no interface constant matches it.
                return InterfacePermission.parseValue(permData);
            } catch (EnumConstantNotPresentException e) {
                return KeyPermission.fromData(permData);
            }
        }
    }

    public enum AccessType {
        GET(new SeosTag(0xFF6E)),
        PUT(new SeosTag(0xFF6F));

        private SeosTag seosTag;

        AccessType(SeosTag seosTag) {
            this.seosTag = seosTag;
        }

        public SeosTag seosTag() {
            return seosTag;
        }
    }

}
