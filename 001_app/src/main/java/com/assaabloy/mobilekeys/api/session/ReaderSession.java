package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A session on the secure element that relays a reader's APDUs. */
public interface ReaderSession extends SessionBase {
    ApduResult process(ApduCommand command);
}
