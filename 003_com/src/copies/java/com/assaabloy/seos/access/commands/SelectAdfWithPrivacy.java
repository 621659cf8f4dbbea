/*
 * Describes one card command that selects an ADF by a sequence of OIDs under a privacy keyset. The
 * OIDs are fixed at construction. createCommand turns the keyset's key reference and copies of the
 * OIDs into an APDU through SeosApduFactory. parseResponse hands the card's reply, with the same
 * keyset, to PrivacyUtils to build a SelectionResult.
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
    /**
     * Holds at least one OID: the constructor's required one comes first, followed by the varargs
     * in call order.
     */
    private Oid[] oids;

    SelectAdfWithPrivacy(final PrivacyKeyset privacyKeyset, final Oid oid, final Oid... oids) {
        this.privacyKeyset = privacyKeyset;
        this.oids = joinToArray(oid, oids);
    }

    @Override
    public ApduCommand createCommand(SelectionResult cache) {
        // The cache argument is ignored, so the request depends only on the keyset and the OIDs.
        return SeosApduFactory.selectAdfCommand(privacyKeyset.keyReference(), getOids());
    }

    @Override
    public SelectionResult parseResponse(final byte[] data) {
        return PrivacyUtils.parseSelectResponse(privacyKeyset, data);
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        return "Select ADF by Sequence of OIDs with Privacy {" +
                "privacyKeyset=" + privacyKeyset.keyReference() +
                ", oids=" + Arrays.toString(oids) +
                '}';
    }

    /**
     * @return a copy of the internal OID array
     */
    protected Oid[] getOids() {
        Oid[] array = new Oid[oids.length];
        for (int i = 0; i < this.oids.length; i++) {
            // Each element is copied through Oid.copyOf, so a caller that changes the returned
            // OIDs leaves this command's state untouched.
            array[i] = Oid.copyOf(oids[i]);
        }
        return array;
    }

    /**
     * Order matches getOids, so index 0 holds the data of the constructor's first OID.
     */
    protected byte[][] oids() {
        byte[][] result = new byte[oids.length][];
        int i = 0;
        for (Oid oid : oids) {
            result[i++] = oid.seosData();
        }
        return result;
    }

    private static Oid[] joinToArray(final Oid oid, final Oid[] oids) {
        List<Oid> tmp = new ArrayList<>();
        tmp.add(oid);
        tmp.addAll(Arrays.asList(oids));
        return tmp.toArray(new Oid[tmp.size()]);
    }
}
