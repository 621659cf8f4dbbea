/*
 * Selects the global application under a privacy keyset and decodes the protected reply through
 * the same PrivacyUtils path used for ADF selection.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.SelectionResult;

class SelectGdfWithPrivacy implements Command<SelectionResult> {

    private final PrivacyKeyset privacyKeyset;

    SelectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
        this.privacyKeyset = privacyKeyset;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        // No earlier selection is needed; the APDU carries only the privacy key reference.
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
        // The key reference is shown as hex.
        return "Select GDF with Privacy {privacyKeyset=" + HexUtils.toHex(privacyKeyset.keyReference()) + '}';
    }
}
