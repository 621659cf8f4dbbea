/*
 * Reads one Seos object from the card: the request is a Get Data APDU for the descriptor's tag,
 * and a SeosInputStream decodes the reply by looking for that same tag. The descriptor given at
 * construction supplies the tag for both steps and for toString, and the command may run under
 * secure messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

class GetSeosObjectCommand<T extends SeosObject> implements Command<T> {
    private final SeosObjects<T> objectDescription;

    GetSeosObjectCommand(final SeosObjects<T> objectDescription) {
        this.objectDescription = objectDescription;
    }

    /** {@inheritDoc} */
    @Override
    public ApduCommand createCommand(final SelectionResult selectionResult) {
        return SeosApduFactory.getDataCommand(objectDescription.tagDescriptor().asBytes());
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    public T parseResponse(final byte[] responseData) {
        try {
            // The tag passed here is the same one requested in createCommand.
            SeosObject result = new SeosInputStream(responseData)
                    .readObject(this.objectDescription.tagDescriptor().tag());
            // A null result is passed on unchanged rather than cast.
            return result != null ? (T) result : null;
        } catch (ClassCastException e) {
            throw new SeosException("Invalid Seos object class", e);
        } catch (IOException e) {
            // Decoding failures reach the caller as a SeosException, with the IOException kept as
            // its cause.
            throw new SeosException("Failed to read command result", e);
        }
    }

    @Override
    public boolean supportsSecureMessaging() {
        return true;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "Get Data {tag=" + this.objectDescription.tagDescriptor().tag().toHexString() + '}';
    }
}
