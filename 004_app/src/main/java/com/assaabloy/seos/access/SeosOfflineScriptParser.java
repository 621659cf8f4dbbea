/*
 * Rebuilds the plaintext commands of an offline script from its APDU list. A SeosOfflineScript is
 * built from the same parameters only to learn which APDU positions hold setup commands. Those
 * positions are skipped, except that the pseudo-random authentication APDU is used to derive the
 * session crypto. Every other APDU has its data gathered across a chain, decrypted once the last
 * block arrives, and split back into chained APDUs.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;
import com.assaabloy.seos.access.internal.crypto.SecureData;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for decrypting a list of {@link ApduCommand}s that are using secure messaging.
 * <p>
 * The setup commands of the script (selection and authentication) are not part of the output; the remaining
 * commands are returned with their data decrypted.
 */
public class SeosOfflineScriptParser {

    /**
     * Only its commandStates map is used: its keys are compared directly with positions in the
     * APDU list passed to decrypt.
     */
    private final SeosOfflineScript script;

    public SeosOfflineScriptParser(ScriptParameters scriptParameters) {
        this.script = new SeosOfflineScript(scriptParameters);
    }

    /**
     * Decrypt the script commands.
     *
     * @param apduCommands the {@link ApduCommand}s to decrypt
     * @return the decrypted {@link ApduCommand}s
     */
    public List<ApduCommand> decrypt(List<ApduCommand> apduCommands) {
        // Stays null until the authentication APDU has been seen, so commands before it come back
        // with their gathered bytes undecrypted.
        SessionCrypto sessionCrypto = null;
        List<ApduCommand> result = new ArrayList<>();
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        for (int i  = 0; i < apduCommands.size(); i++) {
            Command command = script.commandStates().get(i);
            if (command == null) {
                ApduCommand apdu = apduCommands.get(i);
                // Copy and accumulate the command data
                dataBuffer.write(apdu.getData(), 0, apdu.getData().length);
                // A cryptogram can span a whole chain, so decryption waits for the first unchained
                // APDU and the buffer is then cleared for the next command.
                if (!apdu.isChained()) {
                    byte[] data = decryptBody(sessionCrypto, dataBuffer, apdu);
                    dataBuffer.reset();
                    result.addAll(chainCommand(apdu, data));
                }
            } else if (command instanceof PseudoRandomAuthentication) {
                ((PseudoRandomAuthentication)command).initIfdRandomsFromApduCommand(apduCommands.get(i));
                // With the IFD randoms just read from the APDU, parseResponse(null) derives the
                // session crypto without any card response.
                sessionCrypto = (SessionCrypto) command.parseResponse(null);
            }
        }
        return result;
    }

    private byte[] decryptBody(SessionCrypto sessionCrypto, ByteArrayOutputStream dataBuffer, ApduCommand apdu) {
        byte[] data = dataBuffer.toByteArray();
        // Commands without secure messaging, or without a cryptogram tag, are returned with their
        // gathered bytes unchanged.
        if (apdu.usesSecureMessaging()) {
            SecureData secureData = SecureData.parseFromBytes(data);
            if (secureData.getDataTag(SecureData.Tags.CRYPTOGRAM) != null && sessionCrypto != null) {
                data = sessionCrypto.decrypt(secureData.getDataTag(SecureData.Tags.CRYPTOGRAM).getData());
            }
        }
        return data;
    }

    private static List<ApduCommand> chainCommand(ApduCommand original, byte[] data) {
        List<ApduCommand> result = new ArrayList<>();
        ByteArrayInputStream input = new ByteArrayInputStream(data);
        while (input.available() > 0) {
            // Pieces hold at most 255 bytes; for example, 600 bytes become 255, 255 and 90.
            final byte[] commandData = new byte[Math.min(255, input.available())];
            int readLength = input.read(commandData, 0, commandData.length);
            if (readLength != commandData.length) {
                throw new IllegalStateException("Failed to read expected length from data");
            }
            // The second flag is true while bytes remain, so in the example only the 90-byte piece
            // is unchained.
            ApduCommand copy = original.copyWithoutData(false, input.available() > 0);
            copy.setData(commandData);
            result.add(copy);
        }
        return result;
    }

}
