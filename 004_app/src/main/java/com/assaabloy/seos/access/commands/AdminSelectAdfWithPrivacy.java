package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Arrays;

/**
 * Command for administration purposes to select ADF first by oid (without specifying a PKI-KeyRef)
 * allowing ADF privacy (encrypted ADF Certificate) to be used.
 */
class AdminSelectAdfWithPrivacy extends SelectAdfWithPrivacy {

  /**
   * @param privacyKeyset the ADF privacy keyset associated with the ADF to select
   * @see SelectAdfWithPrivacy#SelectAdfWithPrivacy(PrivacyKeyset, Oid, Oid...) 
   */
  AdminSelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid supportedOid, Oid... additionalSupportedOids) {
    super(privacyKeyset, supportedOid, additionalSupportedOids);
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The command is built from the OIDs only, with no PKI key reference, so the card can answer
    // with an encrypted ADF certificate.
    return SeosApduFactory.adminSelectAdfCommand(oids());
  }

  @Override
  public String toString() {
    // The text lists the OIDs through getOids, while the command itself is built from oids().
    return "Select ADF by Sequence of OIDs {oids=" + Arrays.toString(getOids()) + "}";
  }

}
