package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * A command to a Seos credential: builds its APDU for the current selection and reads the
 * answer's data into a result of type T.
 */
public interface Command<T> {

    ApduCommand createCommand(SelectionResult selectionResult);

    T parseResponse(byte[] data);

    /** Whether the command may be sent wrapped in the session's secure messaging. */
    boolean supportsSecureMessaging();
}
