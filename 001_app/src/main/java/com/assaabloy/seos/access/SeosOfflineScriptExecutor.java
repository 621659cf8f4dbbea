package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A class for executing {@link SeosOfflineScript} in {@link ApduConnection}
 * and return the APDU results.
 * <p>
 * The corresponding {@link SeosOfflineScript} instance should then process the
 * script results by {@link SeosOfflineScript#processScriptResult(List, List)}.
 */
public class SeosOfflineScriptExecutor {

    private final ApduConnection connection;

    /**
     * Creates a new offline script executor
     *
     * @param connection connection abstraction to Seos
     */
    public SeosOfflineScriptExecutor(ApduConnection connection) {
        this.connection = connection;
    }

    /**
     * Executes the script with the provided ApduConnection.
     *
     * @param apduCommands to execute in connection
     * @return List of ApduResults from each command
     * @throws IOException on failed connection invocation
     */
    public List<ApduResult> execute(List<ApduCommand> apduCommands) throws IOException {
        List<ApduResult> results = new ArrayList<>();

        for (ApduCommand apduCommand : apduCommands) {
            // An IOException aborts the whole run, and the results gathered so far are lost.
            ApduResult response = connection.send(apduCommand);
            results.add(response);
            // While the card reports more data, GET RESPONSE is sent. Every intermediate response
            // is kept, so there can be more results than commands; processScriptResult relies on
            // this to reassemble each command.
            do {
                if (response.isMoreDataStatus()) {
                    response = connection.send(SeosApduFactory.getResponseCommand(response.status()));
                    results.add(response);
                }
            } while (response.isMoreDataStatus());
        }
        return results;
    }
}
