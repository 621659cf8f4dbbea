/*
 * Reads one Seos object from the card by its tag and returns it cast to the requested type. The
 * same SeosObjects description supplies the tag bytes for the request and the tag that
 * parseResponse reads from the reply.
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

    GetSeosObjectCommand(SeosObjects<T> objectDescription) {
        this.objectDescription = objectDescription;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        return SeosApduFactory.getDataCommand(objectDescription.tagDescriptor().asBytes());
    }

    @Override
    public T parseResponse(byte[] data) {
        try {
            SeosInputStream inputStream = new SeosInputStream(data);
            // Reads only the object under the expected tag; a null from readObject comes back as
            // null and raises no error.
            SeosObject seosObject = inputStream.readObject(objectDescription.tagDescriptor().tag());
            if (seosObject != null) {
                return (T) seosObject;
            }
            return null;
        } catch (ClassCastException e) {
            throw new SeosException("Invalid Seos object class", e);
        } catch (IOException e) {
            // Read failures are wrapped in SeosException, so callers see one exception type.
            throw new SeosException("Failed to read command result", e);
        }
    }

    @Override
    public boolean supportsSecureMessaging() {
        // True, unlike the key exchange and authentication commands here, which are sent without
        // secure messaging.
        return true;
    }

    @Override
    public String toString() {
        return "Get Data {" +
                "tag=" + objectDescription.tagDescriptor().tag().toHexString() +
                '}';
    }
}
