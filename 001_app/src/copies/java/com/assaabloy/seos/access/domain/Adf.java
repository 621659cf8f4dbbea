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
 * An Application Data File (ADF) made of an OID, a diversifier, access lists
 * and further SEOS Objects. The objects are kept ordered by their AMR priority
 * and then by tag number, and are written in that order inside the ADF TLV.
 */
public final class Adf {

    private final Oid oid;
    private final Diversifier diversifier;
    /**
     * Kept sorted by AMR priority, then tag number; this is the write order. Objects that compare
     * equal are kept once.
     */
    private final Set<WritableSeosObject> seosObjects = new TreeSet<>(new SeosTagAmrComparator());
    /**
     * Tag plus length size of the AMR wrapper: one tag byte, 0x82 marker and two length bytes,
     * assuming writeLength with 2 bytes writes that form.
     */
    private static final int AMR_TL_SIZE = 4;
    private static final SeosTag AMR_TAG = new SeosTag(0x61);
    /**
     * 0xC000; subtracting it from a tag such as 0xDF05 gives 0x1F05.
     */
    private static final int DF_TO_1F_FILTER = 0b11000000_00000000;

    private SymmetricKeyPair kekKeyPair;

    Adf(Oid oid, Diversifier diversifier, Collection<WritableSeosObject> seosObjects,
            AccessListObject getPermissions, AccessListObject putPermissions) {
        DataValidator.notNull(oid, "oid");
        DataValidator.notNull(diversifier, "diversifier");
        DataValidator.notNull(getPermissions, "Get Permissions");
        DataValidator.notNull(putPermissions, "Put Permissions");

        this.oid = oid;
        this.diversifier = diversifier;

        // OID and diversifier go into the set too, so they are written along with the other
        // objects.
        this.seosObjects.add(oid);
        this.seosObjects.add(diversifier);
        this.seosObjects.addAll(seosObjects);
        this.seosObjects.add(getPermissions);
        this.seosObjects.add(putPermissions);
    }

    /**
     * Rebuilds an ADF from its DTO; the OID and diversifier entries must be present or validation
     * throws.
     */
    public Adf(AdfDto adfDto, KeyProtectionUnwrapProvider keyProtection) {
        Map<Integer, WritableSeosObject> adfObjects = adfDto.deserialize(keyProtection);

        DataValidator.containsKey(adfObjects, Oid.ENABLED_OID_TAG.tag(), "ADF", "OID");
        DataValidator.containsKey(adfObjects, Diversifier.DIVERSIFIER_TAG.tag(), "ADF", "Diversifier");

        oid = (Oid) adfObjects.get(Oid.ENABLED_OID_TAG.tag());
        diversifier = (Diversifier) adfObjects.get(Diversifier.DIVERSIFIER_TAG.tag());

        // Get and put lists are not passed separately here; they come in as parsed entries among
        // the values.
        seosObjects.addAll(adfObjects.values());
    }

    private boolean isKekProtected() {
        return kekKeyPair != null;
    }

    /**
     * Serializes the ADF into a data transfer object. Keys are protected with the
     * {@link KeyProtectionWrapProvider} given.
     *
     * @param keyProtection the {@link KeyProtectionWrapProvider} that protects the keys passed to it.
     * @param encryptionAlgorithm the {@link EncryptionAlgorithm} to use.
     * @param hashAlgorithm the {@link HashAlgorithm} to use.
     * @return the {@link AdfDto ADF} data transfer object
     */
    public AdfDto serialize(KeyProtectionWrapProvider keyProtection, EncryptionAlgorithm encryptionAlgorithm, HashAlgorithm hashAlgorithm) {
        return AdfDto.serialize(this, keyProtection, oid, diversifier, encryptionAlgorithm, hashAlgorithm);
    }

    /**
     * Serializes the ADF for application management, wrapped in the AMR tag with a two byte
     * length. Keysets are protected with the KEK if one has been set.
     *
     * @param encryptionAlgorithm the {@link EncryptionAlgorithm} to use.
     * @param hashAlgorithm the {@link HashAlgorithm} to use.
     * @param insOffset The offset between where the INS-data starts in AMR and where this
     * ADF will be placed
     * @return the serialized ADF
     */
    public byte[] toApplicationManagementRequestData(EncryptionAlgorithm encryptionAlgorithm,
            HashAlgorithm hashAlgorithm, int insOffset) {
        SeosOutputStream baos = new SeosOutputStream();

        // The loop follows the set order, so each object's offset depends on the objects written
        // before it.
        for (WritableSeosObject obj : seosObjects) {

            // The offset given is where this object starts within the INS data: bytes written so
            // far, plus the AMR header, plus insOffset.
            if (obj instanceof AdfAware) {
                ((AdfAware) obj).writtenTo(oid, diversifier, encryptionAlgorithm, hashAlgorithm,
                        baos.size() + AMR_TL_SIZE + insOffset);
            }

            // KEK protection is applied just before writing, so protectWith must be called before
            // this method.
            if (isKekProtected() && obj instanceof KeysetObject) {
                ((KeysetObject) obj).protectWithKek(kekKeyPair);
            }

            baos.writeSeosObject(obj);
        }

        final byte[] adfBinaryData = baos.toByteArray();

        // The length field is always two bytes, so the ADF body must stay under 65536 bytes.
        return new FluentOutputStream()
                .write(AMR_TAG.toBytes())
                .writeLength(adfBinaryData.length, 2)
                .write(adfBinaryData)
                .toByteArray();
    }

    public Oid getOid() {
        return oid;
    }

    public Diversifier getDiversifier() {
        return diversifier;
    }

    public Set<WritableSeosObject> getSeosObjects() {
        return Collections.unmodifiableSet(seosObjects);
    }

    /**
     * Causes the ADF to have its keysets protected with the specified SymmetricKeyPair when
     * building the application management request data.
     *
     * @param keyProtectionKey the {@link SymmetricKeyPair} (Pair of ENC and MAC key) to use for the
     * KEK protection.
     */
    public void protectWith(SymmetricKeyPair keyProtectionKey) {
        DataValidator.notNull(keyProtectionKey, "kekKeyPair");
        this.kekKeyPair = keyProtectionKey;
    }

    private static class SeosTagAmrComparator implements Comparator<WritableSeosObject>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(WritableSeosObject o1, WritableSeosObject o2) {

            // Equal priority and equal tag number compare as 0, so the TreeSet keeps only the
            // first such object.
            if (o1.amrObjectPriority().priority() == o2.amrObjectPriority().priority()) {
                return Integer.valueOf(o1.seosTag().tagNumber())
                        .compareTo(o2.seosTag().tagNumber());
            }

            return Integer.valueOf(o1.amrObjectPriority().priority())
                    .compareTo(o2.amrObjectPriority().priority());
        }
    }

    public static final class Builder {

        private final Map<Integer, WritableSeosObject> seosObjectMap = new HashMap<>();
        private Oid oid;
        private Diversifier diversifier;
        private final AccessListObject.Builder getPermissionsBuilder = new AccessListObject.Builder(
                AccessListObject.AccessType.GET);
        private final AccessListObject.Builder putPermissionsBuilder = new AccessListObject.Builder(
                AccessListObject.AccessType.PUT);

        /**
         * Copies maps and rule lists into new containers, so changes to the copy leave the source
         * builder alone.
         */
        private Builder(Oid oid, Diversifier diversifier,
                Map<Integer, WritableSeosObject> seosObjectMap,
                AccessListObject.Builder getPermissionsBuilder,
                AccessListObject.Builder putPermissionsBuilder) {
            this.oid = oid;
            this.diversifier = diversifier;
            this.seosObjectMap.putAll(seosObjectMap);
            this.getPermissionsBuilder.addAccessRules(getPermissionsBuilder.accessRules());
            this.putPermissionsBuilder.addAccessRules(putPermissionsBuilder.accessRules());
        }

        public Builder() {
        }

        /**
         * Each object gets a GET and a PUT rule; a rule already present for its tag makes the
         * access list builder throw.
         */
        private void addSeosObject(WritableSeosObject seosObject,
                List<? extends Permission> getPermission, List<? extends Permission> putPermission) {

            int tagNumber = seosObject.seosTag().tagNumber();

            // The duplicate check comes before any change, so a rejected object leaves the map and
            // rules untouched.
            verifyNoDuplicateObjects(tagNumber);

            seosObjectMap.put(tagNumber, seosObject);

            getPermissionsBuilder
                    .addAccessRule(new AccessRule(seosObject.seosTag(), getPermission));
            putPermissionsBuilder
                    .addAccessRule(new AccessRule(seosObject.seosTag(), putPermission));
        }

        private void verifyNoDuplicateObjects(int tagNumber) {
            if (seosObjectMap.containsKey(tagNumber)) {
                throw new IllegalArgumentException(
                        "Tag number " + tagNumber + " already exists in this ADF");
            }
        }

        public Builder copy() {
            return new Builder(oid, diversifier, seosObjectMap, getPermissionsBuilder,
                    putPermissionsBuilder);
        }

        /**
         * OID and diversifier must be set before this, or the Adf constructor's null checks throw.
         */
        public Adf build() {
            return new Adf(oid, diversifier, seosObjectMap.values(), getPermissionsBuilder.build(),
                    putPermissionsBuilder.build());
        }

        public Builder withOid(Oid oid) {
            this.oid = oid;
            return this;
        }

        public Builder withDiversifier(Diversifier diversifier) {
            this.diversifier = diversifier;
            return this;
        }

        public Builder withSeosObject(WritableSeosObject writableSeosObject,
                List<? extends Permission> getPermissions, List<? extends Permission> putPermissions) {

            addSeosObject(writableSeosObject, getPermissions, putPermissions);

            return this;
        }

        /**
         * The same permission lists are shared by every object, and each AccessRule sorts them in
         * place.
         */
        public Builder withSeosObjects(List<? extends WritableSeosObject> writtableSeosObjects,
                List<Permission> getPermission, List<Permission> putPermissions) {

            for (WritableSeosObject writableSeosObject : writtableSeosObjects) {
                withSeosObject(writableSeosObject, getPermission, putPermissions);
            }

            return this;
        }

        /**
         * Adds rules for a tag with no object in the ADF; an empty list encodes to nothing.
         */
        public Builder withAdditionalAccessRights(SeosTag seosTag, List<? extends Permission> get,
                List<? extends Permission> put) {

            getPermissionsBuilder.addAccessRule(new AccessRule(seosTag, get));
            putPermissionsBuilder.addAccessRule(new AccessRule(seosTag, put));

            return this;
        }

        /**
         * Adds put permissions for the tag derived from the key number's tag with the
         * constructed bits filtered off.
         *
         * @param keyNumber The key number to set
         * @param permissions List of permissions to use
         * @return builder
         * @throws IllegalArgumentException if permissions has already been defined for this tag
         */
        public Builder withTerminalAkeAccessRights(KeyNumber keyNumber,
                List<? extends Permission> permissions) {

            // The key number tag with its constructed bit cleared, minus 0xC000; e.g. 0xDF05
            // becomes 0x1F05.
            putPermissionsBuilder.addAccessRule(
                    new AccessRule(new SeosTag(keyNumber.seosTag().tagClearConstructed()
                            - DF_TO_1F_FILTER), permissions));

            return this;
        }

        public Builder withCoreAdministrationPermissions(List<? extends Permission> put) {
            return withAdditionalAccessRights(SeosConstants.INS_CORE_ADMINISTRATION_PERMISSION_TAG,
                    Collections.<Permission>emptyList(), put);
        }

        public Builder withAdfManagementPermissions(List<Permission> put) {
            return withAdditionalAccessRights(SeosConstants.ADD_REMOVE_ADF_PERMISSION_TAG,
                    Collections.<Permission>emptyList(), put);
        }
    }
}
