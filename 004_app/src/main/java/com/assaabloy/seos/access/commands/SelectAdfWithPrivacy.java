/*
 * Selects an application from a list of candidate OIDs under a privacy keyset. The OIDs are joined
 * once in the constructor and encoded to bytes for the select APDU. PrivacyUtils decodes and
 * verifies the reply into a SelectionResult.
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

    SelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid supportedOid, Oid... additionalSupportedOids) {
        this.privacyKeyset = privacyKeyset;
        oids = joinToArray(supportedOid, additionalSupportedOids);
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // The earlier selection result is not used; the APDU carries only the privacy key
        // reference and the encoded OIDs.
        return SeosApduFactory.selectAdfCommand(privacyKeyset.keyReference(), oids());
    }

    @Override
    public SelectionResult parseResponse(byte[] data) {
        return PrivacyUtils.parseSelectResponse(privacyKeyset, data);
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }

    @Override
    public String toString() {
        return "Select ADF by Sequence of OIDs with Privacy {"
            + "privacyKeyset=" + privacyKeyset.keyReference()
            + ", oids=" + Arrays.toString(oids)
            + '}';
    }

    protected Oid[] getOids() {
        // Each entry is passed through Oid.copyOf into a new array, in the same order.
        Oid[] copy = new Oid[oids.length];
        for (int i = 0; i < oids.length; i++) {
            copy[i] = Oid.copyOf(oids[i]);
        }
        return copy;
    }

    protected byte[][] oids() {
        byte[][] oidArray = new byte[oids.length][];
        int oidIndex = 0;
        // Order is kept, so the first supported OID is also the first one in the APDU.
        for (Oid oid : oids) {
            oidArray[oidIndex++] = oid.seosData();
        }
        return oidArray;
    }

    private static Oid[] joinToArray(Oid supportedOid, Oid[] additionalSupportedOids) {
        // The required OID comes first, then the extra ones in call order; duplicates are kept,
        // and with no extras the array has one element.
        List<Oid> oidList = new ArrayList<>();
        oidList.add(supportedOid);
        oidList.addAll(Arrays.asList(additionalSupportedOids));
        return oidList.toArray(new Oid[oidList.size()]);
    }
}
