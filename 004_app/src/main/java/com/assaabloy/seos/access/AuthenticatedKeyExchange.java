package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.AsymmetricAuthenticationKeyset;
import com.assaabloy.seos.access.commands.AuthenticatedKeyExchangeCommands;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import java.util.Arrays;
import java.util.List;

public class AuthenticatedKeyExchange {
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;
    private final boolean useDynamicKek;

    public AuthenticatedKeyExchange(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset,
            boolean useDynamicKek) {
        this.asymmetricAuthenticationKeyset = asymmetricAuthenticationKeyset;
        this.useDynamicKek = useDynamicKek;
    }

    /**
     * Generates a list of authentication commands to be sent to the Seos.
     *
     * @return List of apdus to authenticate with.
     */
    public List<ApduCommand> generateAkeChallenge() {
        // The command is built with a null selection result because no selection has happened
        // before AKE.
        return Arrays.asList(createAkeCommand().createCommand(null));
    }

    /**
     * Validates the responses of the authentication commands and returns a SeosOfflineScript with commands for
     * interaction with SEOS. This script will be authenticated with Authenticated Key Exchange (AKE).
     *
     * @param result The result from issuing each command from {@link
     *               AuthenticatedKeyExchange#generateAkeChallenge()}
     *               on the card.
     * @return SeosOfflineScript with authenticated apdus
     * @throws SessionException if any of the apdu commands went wrong
     */
    public SeosOfflineScript akeAuthenticatedScript(List<ApduResult> result) throws SessionException {
        // Any failing status aborts before parsing, so parseResponse only sees a fully successful
        // exchange.
        validateResponse(result);
        Command<SessionCrypto> command = createAkeCommand();
        // Only the last response carries the key-exchange data. An empty list fails here with an
        // index exception, since validation passes on an empty list.
        SessionCrypto sessionCrypto = command.parseResponse(result.get(result.size() - 1).data());
        // The algorithms are fixed to AES-128 and SHA-256 here, and are not taken from the card.
        SelectionResult selectionResult = new SelectionResult(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, null,
                null);

        return new SeosOfflineScript(selectionResult, true, sessionCrypto);
    }

    private Command<SessionCrypto> createAkeCommand() {
        // A new command object is made for each call, so challenge generation and response parsing
        // do not share state.
        return AuthenticatedKeyExchangeCommands.NoTerminalPrivacy.command(asymmetricAuthenticationKeyset, useDynamicKek);
    }

    private void validateResponse(List<ApduResult> result) throws SessionException {
        int i = 0;
        for (ApduResult apduResult : result) {
            if (apduResult.status() != StatusWord.NO_ERROR) {
                // The first response is taken to be the select, so a failure there is reported as
                // the select phase and any later one as authentication.
                SessionException.Phase phase = i == 0 ? SessionException.Phase.SELECT_SEOS : SessionException.Phase
                        .AUTHENTICATION;
                throw new SessionException(phase, "Session establishment failed with status word: " + apduResult.status
                        ());
            }
            i++;
        }
    }
}
