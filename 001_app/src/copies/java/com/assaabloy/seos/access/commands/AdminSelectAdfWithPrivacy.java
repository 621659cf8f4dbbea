/*
 * Selects an ADF through the admin select command. The privacy keyset and OIDs go to the
 * superclass, and only the APDU building and the text form are replaced here.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Arrays;

class AdminSelectAdfWithPrivacy extends SelectAdfWithPrivacy {

  AdminSelectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid firstOid, Oid... otherOids) {
    super(privacyKeyset, firstOid, otherOids);
  }

  @Override
  public ApduCommand createCommand(SelectionResult selectionResult) {
    // The selection result is ignored, so the command depends only on the OIDs given at
    // construction.
    return SeosApduFactory.adminSelectAdfCommand(oids());
  }

  @Override
  public String toString(){
    return "Select ADF by Sequence of OIDs {oids="+ Arrays.toString(getOids())+ "}";
  }
}
