package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.DataValidator;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * An ADF: the OID, the Diversifier, the GET and PUT access lists and further SeosObjects,
 * kept ordered by AMR object priority and tag number. It can be serialized to an
 * {@link AdfDto} or written as Application Management Request data.
 */
public final class Adf {

    /**
     * The AMR tag is 97 (0x61), the outer tag around the whole ADF request data.
     */
    private static final SeosTag AMR_TAG = new SeosTag(97);

    /**
     * Two bytes for the tag and two for the length, matching the two-byte length written at the
     * end of toApplicationManagementRequestData.
     */
    private static final int AMR_TL_SIZE = 2 + 2; // size of the AMR tag and length header
    private static final int DF_TO_1F_FILTER = 0xC000;

    private final Oid oid;
    private final Diversifier diversifier;
    /**
     * The set orders by priority and then tag number, and treats two objects with equal priority
     * and tag number as the same, so a later add of such an object is dropped.
     */
    private final Set<WritableSeosObject> seosObjects = new TreeSet<WritableSeosObject>(new SeosTagAmrComparator());
    private SymmetricKeyPair kekKeyPair;

    /**
     * Construct an ADF. Essentially the ADF is just a list of SeosObjects and since each SeosObject
     * serves a unique tag a builder is used for convenience.
     */
    Adf(Oid oid, Diversifier diversifier,
                Collection<WritableSeosObject> seosObjects,
                AccessListObject getPermissions, AccessListObject putPermissions) {

        DataValidator.notNull(oid, "oid");
        DataValidator.notNull(diversifier, "diversifier");
        DataValidator.notNull(getPermissions, "Get Permissions");
        DataValidator.notNull(putPermissions, "Put Permissions");

        this.oid = oid;
        this.diversifier = diversifier;
        // The OID and diversifier are added before the other objects, so on a priority and
        // tag-number clash those two are kept and the other object is dropped.
        this.seosObjects.add(oid);
        this.seosObjects.add(diversifier);
        this.seosObjects.addAll(seosObjects);
        this.seosObjects.add(getPermissions);
        this.seosObjects.add(putPermissions);
    }

    /**
     * Construct an ADF based on the given ADF DTO.
     *
     * @param adfDto  the ADF DTO to use for constructing this ADF.
     * @param unwraps the keyProtectionUnwraps to use for unwrapping the keyset protected seos objects
     *                in adfDto.
     */
    public Adf(AdfDto adfDto, KeyProtectionUnwrapProvider unwraps) {
        Map<Integer, WritableSeosObject> seosObjectsMap = adfDto.deserialize(unwraps);

        // Both the OID and the diversifier must be present in the DTO, or construction fails
        // before any cast.
        DataValidator.containsKey(seosObjectsMap, Oid.ENABLED_OID_TAG.tag(), "ADF", "OID");
        DataValidator.containsKey(seosObjectsMap, Diversifier.DIVERSIFIER_TAG.tag(), "ADF", "Diversifier");
        this.oid = (Oid) seosObjectsMap.get(Oid.ENABLED_OID_TAG.tag());
        this.diversifier = (Diversifier) seosObjectsMap.get(Diversifier.DIVERSIFIER_TAG.tag());

        this.seosObjects.addAll(seosObjectsMap.values());
    }

    /**
     * Construct an AdfDTO from this ADF.
     *
     * @param wraps               key protection wraps to use for keyset protected objects in this ADF.
     * @param encryptionAlgorithm Encryption algorithm.
     * @param hashAlgorithm       Hash algorithm.
     * @return the ADF DTO.
     */
    public AdfDto serialize(KeyProtectionWrapProvider wraps, EncryptionAlgorithm encryptionAlgorithm,
                            HashAlgorithm hashAlgorithm) {
        return AdfDto.serialize(this, wraps, oid, diversifier, encryptionAlgorithm, hashAlgorithm);
    }

    /**
     * Build the ADF as Application Management Request data, wrapped in an AMR tag.
     *
     * @param encryptionAlgorithm Encryption algorithm.
     * @param hashAlgorithm       Hash algorithm.
     * @param tablePosition       The position this Adf will have in the Application Management Request. Used to compute
     *                            the position of each object.
     * @return the encoded request data.
     */
    public byte[] toApplicationManagementRequestData(EncryptionAlgorithm encryptionAlgorithm,
                                                     HashAlgorithm hashAlgorithm,
                                                     int tablePosition) {
        SeosOutputStream seosOutputStream = new SeosOutputStream();

        // Objects are written in set order, so each position computed below depends on everything
        // written before it.
        for (WritableSeosObject writableSeosObject : seosObjects) {
            if (writableSeosObject instanceof AdfAware) {
                // Position is the bytes written so far plus the 4-byte AMR header plus this ADF's
                // table offset; for example, 20 bytes written at table position 100 gives 124.
                int position = seosOutputStream.size() + AMR_TL_SIZE + tablePosition;

                ((AdfAware) writableSeosObject).writtenTo(this.oid, this.diversifier,
                        encryptionAlgorithm, hashAlgorithm, position);
            }
            // KEK protection is applied each time request data is built, and only when protectWith
            // has been called.
            if (isKekProtected() && writableSeosObject instanceof KeysetObject) {
                KeysetObject keysetObject = (KeysetObject) writableSeosObject;
                keysetObject.protectWithKek(kekKeyPair);
            }

            seosOutputStream.writeSeosObject(writableSeosObject);
        }
        byte[] data = seosOutputStream.toByteArray();

        return new FluentOutputStream()
                .write(AMR_TAG.toBytes())
                .writeLength(data.length, 2)
                .write(data)
                .toByteArray();
    }

    /**
     * @return the OID used in this ADF
     */
    public Oid getOid() {
        return this.oid;
    }

    /**
     * @return the Diversifier used in this ADF
     */
    public Diversifier getDiversifier() {
        return this.diversifier;
    }

    public Set<WritableSeosObject> getSeosObjects() {
        return Collections.unmodifiableSet(seosObjects);
    }

    /**
     * Keyset objects in this ADF will be protected with the given KEK key pair when the
     * request data is built.
     *
     * @param kek the KEK key pair to use for protecting keyset objects in this ADF.
     */
    public void protectWith(SymmetricKeyPair kek) {
        DataValidator.notNull(kek, "kekKeyPair");
        this.kekKeyPair = kek;
    }

    private boolean isKekProtected() {
        return kekKeyPair != null;
    }


    private static class SeosTagAmrComparator implements Comparator<WritableSeosObject>, Serializable {

        private static final long serialVersionUID = 1L;

        // Orders by AMR object priority, then by tag number
        @Override
        public int compare(WritableSeosObject o1, WritableSeosObject o2) {

            if (o1.amrObjectPriority().priority() == o2.amrObjectPriority().priority()) {
                return Integer.valueOf(o1.seosTag().tagNumber()).compareTo(o2.seosTag().tagNumber());
            } else {
                return Integer.valueOf(o1.amrObjectPriority().priority()).compareTo(o2.amrObjectPriority().priority());
            }
        }
    }

    /**
     * Builds an Adf, refusing a second object with the same tag number and a second access rule
     * for the same tag.
     */
    public static final class Builder {
        private final Map<Integer, WritableSeosObject> seosObjectMap = new HashMap<Integer, WritableSeosObject>();
        private Oid oid;
        private Diversifier diversifier;

        private final AccessListObject.Builder getPermissionsBuilder =
                new AccessListObject.Builder(AccessListObject.AccessType.GET);
        private final AccessListObject.Builder putPermissionsBuilder =
                new AccessListObject.Builder(AccessListObject.AccessType.PUT);

        private Builder(
                Oid oid,
                Diversifier diversifier,
                Map<Integer, WritableSeosObject> seosObjectMap,
                AccessListObject.Builder getPermissionsBuilder,
                AccessListObject.Builder putPermissionsBuilder) {

            this.oid = oid;
            this.diversifier = diversifier;
            // Copies map entries and rules, so later changes to either builder do not reach the
            // other; the objects and permission lists themselves are shared.
            this.seosObjectMap.putAll(seosObjectMap);
            this.getPermissionsBuilder.addAccessRules(getPermissionsBuilder.accessRules());
            this.putPermissionsBuilder.addAccessRules(putPermissionsBuilder.accessRules());
        }

        /**
         * Create a new Builder that is empty.
         */
        public Builder() {
        }

        /**
         * Copy all the components from this builder and create a new Builder.
         * <p>
         * Use this if an existing builder already has some seos-objects defined that can be reused.
         *
         * @return the new Builder.
         */
        public Builder copy() {
            return new Builder(this.oid, this.diversifier, this.seosObjectMap,
                    this.getPermissionsBuilder, this.putPermissionsBuilder);
        }

        /**
         * This will build an Adf and it is used together with the copy() method to build
         * variations of ADFs. Adf objects are immutable, but if you want to reuse the same
         * builder and define variation of an Adf you can do this by first invoking
         * copy(), to reset the internal state, and then updating the copied builder
         * with new data.
         *
         * @return an Adf object.
         */
        public Adf build() {
            // Fails in the Adf constructor if no OID or diversifier has been set.
            return new Adf(this.oid, this.diversifier, this.seosObjectMap.values(),
                    this.getPermissionsBuilder.build(), this.putPermissionsBuilder.build());
        }

        public Builder withOid(Oid oid) {
            this.oid = oid;

            return this;
        }

        public Builder withDiversifier(Diversifier diversifier) {
            this.diversifier = diversifier;

            return this;
        }

        /**
         * Add a seos object to this Adf together with its get and put permissions.
         * <p>
         * Note: The objects are ordered when the Adf is built, which means that this can be
         * invoked in arbitrary order.
         *
         * @param seosObject     the object to add.
         * @param getPermissions the get permissions for the object.
         * @param putPermissions the put permissions for the object.
         * @return this Builder
         */
        public Builder withSeosObject(WritableSeosObject seosObject, List<? extends Permission> getPermissions,
                                      List<? extends Permission> putPermissions) {

            addSeosObject(seosObject, getPermissions, putPermissions);

            return this;
        }

        public Builder withSeosObjects(List<? extends WritableSeosObject> seosObjects,
                                       List<Permission> getPermissions, List<Permission> putPermission) {

            for (WritableSeosObject seosObject : seosObjects) {
                withSeosObject(seosObject, getPermissions, putPermission);
            }

            return this;
        }

        /**
         * Adds rules for a tag that has no object of its own; a tag that already has a rule in
         * either list is refused.
         */
        public Builder withAdditionalAccessRights(SeosTag tag, List<? extends Permission> getPermissions, List<? extends Permission> putPermissions) {
            this.getPermissionsBuilder.addAccessRule(new AccessRule(tag, getPermissions));
            this.putPermissionsBuilder.addAccessRule(new AccessRule(tag, putPermissions));
            return this;
        }

        /**
         * Set new terminal permissions for an already existing terminal.
         *
         * @param keyNumber   key number of the terminal
         * @param permissions new key permissions for terminal / key number.
         * @return {@code this} builder.
         */
        public Builder withTerminalAkeAccessRights(KeyNumber keyNumber, List<? extends Permission> permissions) {
            // The key number tag with the constructed bit cleared, minus 0xC000, is the tag the
            // put rule is stored under.
            SeosTag seosTag = keyNumber.seosTag();
            this.putPermissionsBuilder.addAccessRule(
                    new AccessRule(new SeosTag(seosTag.tagClearConstructed() - DF_TO_1F_FILTER), permissions));

            return this;
        }

        /**
         * Set put permissions for core administration.
         *
         * @param permissions the permissions to set for core administration.
         * @return {@code this} builder.
         */
        public Builder withCoreAdministrationPermissions(List<? extends Permission> permissions) {
            // An empty get list encodes to nothing, so only a put rule appears for this tag.
            return withAdditionalAccessRights(
                    SeosConstants.INS_CORE_ADMINISTRATION_PERMISSION_TAG,
                    Collections.<Permission>emptyList(),
                    permissions);
        }


        /**
         * Set put permissions for ADF management (adding and removing ADFs).
         *
         * @param permissions the permissions to set for adf management.
         * @return {@code this} builder.
         */
        public Builder withAdfManagementPermissions(List<Permission> permissions) {
            return withAdditionalAccessRights(
                    SeosConstants.ADD_REMOVE_ADF_PERMISSION_TAG,
                    Collections.<Permission>emptyList(),
                    permissions);
        }

        private void addSeosObject(WritableSeosObject seosObject,
                                   List<? extends Permission> getPermissions,
                                   List<? extends Permission> putPermissions) {

            int tagNumber = seosObject.seosTag().tagNumber();
            // Checked before anything is stored, so a refused duplicate leaves the builder as it
            // was.
            verifyNoDuplicateObjects(tagNumber);

            this.seosObjectMap.put(tagNumber, seosObject);

            // Register the object's tag in both access lists
            this.getPermissionsBuilder.addAccessRule(new AccessRule(seosObject.seosTag(), getPermissions));
            // If the put rule is refused, the object and its get rule have already been added and
            // stay in the builder.
            this.putPermissionsBuilder.addAccessRule(new AccessRule(seosObject.seosTag(), putPermissions));
        }

        private void verifyNoDuplicateObjects(int tag) {
            if (this.seosObjectMap.containsKey(tag)) {
                throw new IllegalArgumentException("Tag number " + tag + " already exists in this ADF");
            }
        }
    }
}
