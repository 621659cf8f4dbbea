package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** An ISO 7816 link to a Seos credential (NFC, secure element, ...): sends one APDU, returns its answer. */
public interface ApduConnection {

    ApduResult send(ApduCommand apduCommand) throws IOException;

    /** Whether the Seos application must be selected by its AID before the first command. */
    boolean requiresSelectAid();
}
