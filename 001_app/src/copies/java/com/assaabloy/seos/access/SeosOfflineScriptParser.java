package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.PseudoRandomAuthentication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.crypto.SecureSession;
import app.crypto.SeosTagList;

/**
 * Parses APDU commands under a {@code SeosOfflineScript} to execute it with this SDK.
 */
public class SeosOfflineScriptParser {

    private final SeosOfflineScript script;

    /**
     * Constructor.
     *
     * @param scriptParameters The {@code ScriptParameters} with which the script was created.
     */
    public SeosOfflineScriptParser(ScriptParameters scriptParameters) {
        this.script = new SeosOfflineScript(scriptParameters);
    }

    /**
     * Joins the buffered parts of one chained command. Only secure-messaging commands whose tag
     * list carries a cryptogram, and only once a session has been set up, have that cryptogram run
     * through the session; otherwise the raw joined bytes come back unchanged.
     */
    private byte[] decryptBody(SecureSession crypto, ByteArrayOutputStream recvBuff, ApduCommand cmd) {
        byte[] body = recvBuff.toByteArray();
        if (cmd.usesSecureMessaging()) {
            SeosTagList tagList = SeosTagList.fromBytes(body);
            if (tagList.getTag(SeosTagList.TagName.CRYPTOGRAM) != null && crypto != null) {
                body = crypto.decrypt(tagList.getTag(SeosTagList.TagName.CRYPTOGRAM).getBytes());
            }
        }
        return body;
    }

    /**
     * Splits a body into commands of at most 255 data bytes each, copied from cmd. Every part
     * except the last is marked chained. For example, 600 bytes become 255, 255 and 90. An empty
     * body yields an empty list.
     */
    private static List<ApduCommand> chainCommand(ApduCommand cmd, byte[] cryptogram) {
        List<ApduCommand> commands = new ArrayList<>();
        ByteArrayInputStream in = new ByteArrayInputStream(cryptogram);
        while (in.available() > 0) {
            // 255 is the most data one short APDU can carry.
            byte[] part = new byte[Math.min(255, in.available())];
            if (in.read(part, 0, part.length) != part.length) {
                throw new IllegalStateException("Failed to read expected length from data");
            }
            ApduCommand command = cmd.copyWithoutData(false, in.available() > 0);
            command.setData(part);
            commands.add(command);
        }
        return commands;
    }

    /**
     * Decrypts APDU commands under a {@code SeosOfflineScript}.
     *
     * @param commands The list of encrypted APDU commands to decrypt.
     * @return The list of decrypted commands.
     */
    public List<ApduCommand> decrypt(List<ApduCommand> commands) {
        // dataBuffer builds up the data of a chained run until the part that is not chained
        // arrives, and is reset after each run.
        ByteArrayOutputStream dataBuffer = new ByteArrayOutputStream();
        List<ApduCommand> decryptedCommands = new ArrayList<>();
        SecureSession sessionCrypto = null;
        for (int i = 0; i < commands.size(); i++) {
            // The script's command states line up by index with the given commands. A null state
            // marks an APDU that carries data, and a PseudoRandomAuthentication state sets up the
            // session used to decrypt the APDUs that follow it.
            Command<?> command = script.commandStates().get(i);
            if (command == null) {
                // append for chained command
                ApduCommand currentCommand = commands.get(i);
                dataBuffer.write(currentCommand.getData(), 0, currentCommand.getData().length);
                if (!currentCommand.isChained()) {
                    byte[] body = decryptBody(sessionCrypto, dataBuffer, currentCommand);
                    dataBuffer.reset();
                    decryptedCommands.addAll(chainCommand(currentCommand, body));
                }
            } else if (command instanceof PseudoRandomAuthentication) {
                PseudoRandomAuthentication cmd = (PseudoRandomAuthentication) command;
                cmd.initIfdRandomsFromApduCommand(commands.get(i));
                // Replaces the session for every later command. Commands before the first
                // authentication are passed through with a null session, so their bodies are not
                // decrypted.
                sessionCrypto = (SecureSession) cmd.parseResponse(null);
            }
        }
        return decryptedCommands;
    }
}
