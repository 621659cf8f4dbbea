package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** An ISO 7816 link to a Seos credential (NFC, secure element, ...): sends one APDU, returns its answer. */
public interface ApduConnection {

    ApduResult send(ApduCommand apduCommand);
}
