/*
 * Selects the global ADF under a privacy keyset and asks for a response. PrivacyUtils decodes that
 * response with the same keyset into the algorithms, OID and diversifier of the selection. The
 * incoming selection is ignored, and the command reports that it does not support secure
 * messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.HexUtils;

class SelectGdfWithPrivacy implements Command<SelectionResult> {
    private final PrivacyKeyset privacyKeyset;

    SelectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
        this.privacyKeyset = privacyKeyset;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.selectGlobalAdfWithResponseCommand(privacyKeyset.keyReference());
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
        return "Select GDF with Privacy {" +
                "privacyKeyset=" + HexUtils.toHex(privacyKeyset.keyReference()) +
                '}';
    }
}
