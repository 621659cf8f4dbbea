package com.assaabloy.seos.access;

import com.assaabloy.seos.access.domain.Oid;

/**
 * Indicates which Seos application to select in
 * {@link SeosConnection#establishSession(SessionParameters)}.
 */
public final class Select {
    private Type type;
    private Oid adfOid;
    private Oid[] additionalAdfOids;

    /**
     * additionalAdfOids is an empty array, not null, when no extra OIDs are passed.
     */
    private Select(Type type, Oid adfOid, Oid... additionalAdfOids) {
        this.type = type;
        this.adfOid = adfOid;
        this.additionalAdfOids = additionalAdfOids;
    }

    private Select(Type type) {
        // The null binds to adfOid, so additionalAdfOids becomes an empty array.
        this(type, null);
    }

    /**
     * Do not perform any SELECT command. Only Read Metadata commands can be
     * executed within the session.
     *
     * @return select option
     */
    public static Select selectEmptySeos() {
        return new Select(Type.EMPTY);
    }

    /**
     * Select Global Data Folder (GDF).
     *
     * <p>If exactly one ADF exists in Seos to which the mobile phone have access
     * rights, the GDF selection will select the ADF. Otherwise the authorization
     * can only be performed towards the Seos GDF.</p>
     *
     * @return select option
     */
    public static Select selectGdf() {
        return new Select(Type.GDF);
    }

    /**
     * Select the Global Data Folder, with user-defined OID for the master ADF.
     *
     * @param masterAdfOid the OID for the master applet (i.e. ADF)
     * @return select option
     */
    public static Select selectGdf(Oid masterAdfOid) {
        return new Select(Type.GDF, masterAdfOid);
    }

    /**
     * Select Application Dedicated Folder (ADF).
     *
     * <p>If an Orthogonal Identifier (OID) of an ADF is specified, the ADF is
     * selected and made active. Otherwise the authorization can only be
     * performed towards the Seos GDF.</p>
     *
     * <p>To be able to use the same script in several locales, different Orthogonal
     * Identifier (OID) can be specified. If the first OID specified is not found,
     * the following OID's are tried.</p>
     *
     * <p>If no ADF exists with the specified OID(s), an exception is thrown.</p>
     *
     * @param adfOid OID of the ADF to select
     * @param additionalAdfOids Optional additional OIDs, which will be tried in order if the first one fails.
     * @return select option
     */
    public static Select selectAdf(Oid adfOid, Oid... additionalAdfOids) {
        // A missing primary OID is rejected here, at creation, rather than when the selection
        // command is built.
        if (adfOid == null) {
            throw new IllegalArgumentException("adfOid must not be null");
        }
        return new Select(Type.ADF, adfOid, additionalAdfOids);
    }

    /**
     * Select Application Dedicated Folder (ADF) using the extended selection.
     *
     * @param adfOid OID of the ADF to select
     * @param additionalAdfOids Optional additional OIDs, which will be tried in order if the first one fails.
     * @return select option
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

    /**
     * Returns fresh copies on every call, so callers cannot alter this selection. For GDF and
     * EMPTY selections the result is empty.
     */
    Oid[] additionalAdfOids() {
        Oid[] result = new Oid[additionalAdfOids.length];
        for (int i = 0; i < additionalAdfOids.length; i++) {
            result[i] = Oid.copyOf(additionalAdfOids[i]);
        }
        return result;
    }

    enum Type {
        ADF, GDF, EMPTY, EXTENDED_ADF
    }

}
