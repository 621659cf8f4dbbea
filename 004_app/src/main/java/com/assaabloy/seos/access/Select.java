package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

/**
 * The select wrapper specifies what AID (Application Identifier) or OID (Object Identifier) to be selected.
 */
public final class Select {

    enum Type {
        ADF,
        GDF,
        EMPTY,
        EXTENDED_ADF
    }

    private Type type;
    private Oid adfOid;
    private Oid[] additionalAdfOids;

    /**
     * When called from the single-argument constructor, additionalAdfOids is null, not empty.
     */
    private Select(Type type, Oid adfOid, Oid... additionalAdfOids) {
        this.type = type;
        this.adfOid = adfOid;
        this.additionalAdfOids = additionalAdfOids;
    }

    private Select(Type type) {
        this(type, null);
    }

    /**
     * Selects the empty SEOS without any credentials.
     *
     * @return A Select with type {@link Type#EMPTY}
     */
    public static Select selectEmptySeos() {
        return new Select(Type.EMPTY);
    }

    /**
     * Selects GDF. To select by OID use {@link #selectGdf(Oid)}.
     *
     * @return A Select with type {@link Type#GDF}
     */
    public static Select selectGdf() {
        return new Select(Type.GDF);
    }

    /**
     * Selects an GDF by OID.
     *
     * @param gdfOid the oid for GDF
     * @return A Select with type {@link Type#GDF}
     */
    public static Select selectGdf(Oid gdfOid) {
        // A null gdfOid is accepted here and gives the same result as the no-argument selectGdf.
        return new Select(Type.GDF, gdfOid);
    }

    /**
     * Selects an ADF by OID. Additional OIDs may be supplied.
     *
     * @param adfOid A valid ADF oid not null. Mandatory parameter when selecting an adf.
     * @return A Select with type {@link Type#ADF}
     * @throws IllegalArgumentException if adfOid is null.
     */
    public static Select selectAdf(Oid adfOid, Oid... additionalAdfOids) {
        // Only ADF selects need an OID. The additional OIDs may be empty.
        if (adfOid == null) {
            throw new IllegalArgumentException("adfOid must not be null");
        }
        return new Select(Type.ADF, adfOid, additionalAdfOids);
    }

    /**
     * Selects an ADF by OID using an extended select. Additional OIDs may be supplied.
     *
     * @param adfOid A valid ADF oid not null. Mandatory parameter when selecting an adf.
     * @return A Select with type {@link Type#EXTENDED_ADF}
     * @throws IllegalArgumentException if adfOid is null.
     */
    public static Select extendedSelectAdf(Oid adfOid, Oid... additionalAdfOids) {
        if (adfOid == null) {
            throw new IllegalArgumentException("adfOid must not be null");
        }
        return new Select(Type.EXTENDED_ADF, adfOid, additionalAdfOids);
    }

    Type type() {
        return type;
    }

    Oid adfOid() {
        return adfOid;
    }

    Oid[] additionalAdfOids() {
        // Each OID is copied so callers cannot change this Select's state. This throws a
        // NullPointerException for EMPTY and GDF selects, where the array is null.
        Oid[] copy = new Oid[additionalAdfOids.length];
        for (int i = 0; i < additionalAdfOids.length; i++) {
            copy[i] = Oid.copyOf(additionalAdfOids[i]);
        }
        return copy;
    }
}
