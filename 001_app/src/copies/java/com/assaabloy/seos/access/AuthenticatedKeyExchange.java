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

import java.util.Arrays;
import java.util.List;

import app.crypto.SecureSession;

/**
 * Represents a session that is used to establish a secure channel between a client with
 * a given set of private/public asymmetric keys, and a SEOS credential.
 */
public class AuthenticatedKeyExchange {
    /**
     * Keys and the dynamic KEK flag are fixed per instance, so each createAkeCommand call builds
     * an equivalent command.
     */
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;
    private final boolean useDynamicKek;

    /**
     * @param asymmetricAuthenticationKeyset - private/public keys to use for establishing the channel
     */
    public AuthenticatedKeyExchange(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset, boolean useDynamicKek) {
        this.asymmetricAuthenticationKeyset = asymmetricAuthenticationKeyset;
        this.useDynamicKek = useDynamicKek;
    }


    private Command<SecureSession> createAkeCommand() {
        return AuthenticatedKeyExchangeCommands.NoTerminalPrivacy.command(asymmetricAuthenticationKeyset, useDynamicKek);
    }

    /**
     * The first result belongs to selecting Seos and the later ones to authentication; the first
     * non-success status decides which phase is reported.
     */
    private void validateResponse(List<ApduResult> apduResults) throws SessionException {
        int authStep = 0;

        for (ApduResult apduResult : apduResults) {
            if (apduResult.status() != StatusWord.NO_ERROR) {
                SessionException.Phase step = (authStep == 0)
                        ? SessionException.Phase.SELECT_SEOS
                        : SessionException.Phase.AUTHENTICATION;
                throw new SessionException(step ,
                        "Session establishment failed with status word: " + apduResult.status());
            }
            authStep++;
        }
    }

    /**
     * Generate the first AKE command
     */
    public List<ApduCommand> generateAkeChallenge() {
        // The command is created without a selection result, passed as null.
        ApduCommand akeChallenge = createAkeCommand().createCommand(null);

        // Arrays.asList gives a fixed-size list, so callers cannot add to it.
        return Arrays.asList(akeChallenge);
    }



    /**
     * Verify and process the AKE response received from a SEOS credential.
     *
     * @param responses - responses to AKE command from a SEOS credential
     * @return a SeosOfflineScript, representing an secure channel, to be used for communication with
     * the SEOS credential
     * @throws SessionException if a setup error is encountered
     */
    public SeosOfflineScript akeAuthenticatedScript(List<ApduResult> responses) throws SessionException {
        // Validation runs first, so a failed status throws before any response data is parsed.
        validateResponse(responses);

        // Only the last response holds the key exchange data; an empty list would throw
        // IndexOutOfBoundsException here.
        SecureSession sessionCrypto = createAkeCommand().parseResponse(responses.get(responses.size() - 1).data());

        // Algorithms are fixed for this session
        SelectionResult selectionResult = new SelectionResult(EncryptionAlgorithm.AES_128, HashAlgorithm.SHA_256, null, null);

        // True enables secure messaging for the script, using the session derived above.
        return new SeosOfflineScript(selectionResult, true, sessionCrypto);
    }
}
