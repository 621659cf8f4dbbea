/*
 * Selects an ADF by a sequence of OIDs under a privacy keyset and returns the selection the ICC
 * reports. The command carries the keyset reference and copies of the OIDs. PrivacyUtils decodes
 * the response with the same keyset into the algorithms, OID and diversifier.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class SelectAdfWithPrivacy implements Command<SelectionResult> {
    private final PrivacyKeyset privacyKeyset;
    private Oid[] oids;

    SelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid oid, Oid... moreOids) {
        this.privacyKeyset = privacyKeyset;
        this.oids = joinToArray(oid, moreOids);
    }

    /**
     * Keeps the required first OID ahead of any extras, so the order follows the arguments. With
     * no extras the array holds one element.
     */
    private static Oid[] joinToArray(Oid oid, Oid[] moreOids) {
        List<Oid> oids = new ArrayList<>();
        oids.add(oid);
        oids.addAll(Arrays.asList(moreOids));
        return oids.toArray(new Oid[oids.size()]);
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.selectAdfCommand(privacyKeyset.keyReference(), getOids());
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public SelectionResult parseResponse(byte[] data) {
        return PrivacyUtils.parseSelectResponse(privacyKeyset, data);
    }

    /**
     * Each OID goes through Oid.copyOf, so the command builder gets its own instances.
     */
    protected Oid[] getOids() {
        Oid[] oidsClone = new Oid[oids.length];

        for (int i = 0; i < oids.length; i++) {
            oidsClone[i] = Oid.copyOf(oids[i]);
        }

        return oidsClone;
    }

    /**
     * Returns each OID's Seos data, in the same order as the OIDs.
     */
    protected byte[][] oids() {
        byte[][] result = new byte[oids.length][];
        int i = 0;
        for (Oid oid : oids) {
            result[i++] = oid.seosData();
        }
        return result;
    }

    @Override
    public String toString() {
        return "Select ADF by Sequence of OIDs with Privacy {" +
                "privacyKeyset=" + privacyKeyset.keyReference() +
                ", oids=" + Arrays.toString(oids) +
                '}';
    }

}
