/*
 * Lists the ADFs that match an OID selector and returns them as a map from OID to metadata.
 * createCommand sends the selector TLV-encoded and passes the metadata and changed-only flags to
 * the APDU factory. parseResponse reads the reply as a flat sequence of objects.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class ListADFCommand implements Command<Map<Oid, Metadata>> {

    /**
     * Selector with empty OID bytes, which Commands.listAdf passes when no subset is asked for.
     */
    final static Oid SELECT_ALL_OID = new Oid(new byte[0]);

    private final Oid oidSelector;
    private final boolean includeMetadata;
    private final boolean onlyChangedAdfs;

    ListADFCommand(Oid oidSelector, boolean includeMetadata, boolean onlyChangedAdfs) {
        this.oidSelector = oidSelector;
        this.includeMetadata = includeMetadata;
        this.onlyChangedAdfs = onlyChangedAdfs;
    }

    @Override
    public ApduCommand createCommand(SelectionResult selectionResult) {
        ApduCommand listAdfCommand = SeosApduFactory.listAdfCommand(includeMetadata, onlyChangedAdfs);
        listAdfCommand.setData(oidSelector.tlvEncode());
        return listAdfCommand;
    }

    @Override
    public boolean supportsSecureMessaging() {
        return false;
    }


    @Override
    public Map<Oid, Metadata> parseResponse(byte[] data) {
        try {
            Map<Oid, Metadata> oidMetadata = new HashMap<>();
            // If the first read returns null, the loop never runs and an empty map is returned.
            SeosInputStream inputStream = new SeosInputStream(data);
            SeosObject oid = inputStream.readObject();
            // An OID is paired with the object after it when metadata was requested and that
            // object is Metadata. Otherwise the OID maps to null and the following object becomes
            // the next OID. Example with metadata on and reply oidA, metaA, oidB: A maps to metaA,
            // then oidB reaches the end of the stream and maps to null.
            while (oid != null) {
                SeosObject nextObject = inputStream.readObject();
                if (includeMetadata && (nextObject instanceof Metadata)) {
                    oidMetadata.put((Oid) oid, (Metadata) nextObject);
                    oid = inputStream.readObject();
                } else {
                    // A repeated OID overwrites its earlier entry, since the result is a HashMap.
                    oidMetadata.put((Oid) oid, null);
                    oid = nextObject;
                }
            }
            return oidMetadata;

        } catch (IOException e) {
            throw new SeosException("Failed to parse data", e);
        }
    }

    @Override
    public String toString() {
        return "List ADFs {" +
                "oidSelector=" + oidSelector +
                ", includeMetadata=" + includeMetadata +
                ", onlyChangedAdfs=" + onlyChangedAdfs +
                '}';
    }
}
