package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.MultiApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.SecureData;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class to handle command chaining and secure messaging.
 *
 * @param <T> The payload type
 */
class CommandParser<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandParser.class);

    /**
     * 1. Create a list of commands with this type's command as first command. If the command implements {@link
     * MultiApduCommand} then the command's additional commands are added.
     * 2. For each command, split the data sent into chunks and create {@link ApduCommand}s from the chunks.
     * 3. If secure messaging is required then secure messaging must be supported also by each individual command. In
     * case of secure messaging, the encrypted data of the command is chunked.
     *
     * @param command               A command object
     * @param selectionResult       The selection result of the current session
     * @param sessionCrypto         Optional session crypto.
     * @param requireSecureMessaging If true, the command will be secured using secure messaging. Only valid if
     *                               sessionCrypto is not null.
     * @return A list of command apdus to issue to the card
     */
    List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult selectionResult,
            SessionCrypto sessionCrypto, boolean requireSecureMessaging) {

        // We need multiple commands if the data length exceeds 255 bytes due to chaining or secure messaging.
        List<ApduCommand> commands = new ArrayList<>();
        // The primary command always comes first, so chunks are emitted in the order of the
        // command and then its additional commands.
        commands.add(command.createCommand(selectionResult));
        List<ApduCommand> apduCommands = new ArrayList<>();

        if (command instanceof MultiApduCommand) {
            commands.addAll(((MultiApduCommand) command).createAdditionalCommands(selectionResult));
        }

        for (ApduCommand apduCommand : commands) {
            byte[] dataToEncrypt;
            // Secure messaging wraps the whole plain data and Le into one structure first, and
            // that structure is what gets chunked.
            if (useSecureMessaging(requireSecureMessaging, sessionCrypto, command)) {
                // The header is copied without data to feed the MAC computation.
                ApduCommand commandWithoutData = apduCommand.copyWithoutData(true, false);
                SecureData secureData = sessionCrypto.sendCommand(commandWithoutData, apduCommand.getData(),
                        apduCommand.getLe());
                LOGGER.debug("Secure messaging command: {}", secureData);
                dataToEncrypt = secureData.toByteArray();
            } else {
                dataToEncrypt = apduCommand.getData();
            }
            if (dataToEncrypt.length > 0) {
                ByteArrayInputStream inputStream = new ByteArrayInputStream(dataToEncrypt);
                while (inputStream.available() > 0) {
                    // 0xff is the largest short-APDU data field. For example, 600 bytes give
                    // chunks of 255, 255 and 90.
                    byte[] chunk = new byte[Math.min(0xff, inputStream.available())];
                    inputStream.read(chunk, 0, chunk.length);
                    ApduCommand copiedCommand = apduCommand.copyWithoutData(
                            useSecureMessaging(requireSecureMessaging, sessionCrypto, command),
                            inputStream.available() > 0);
                    copiedCommand.setData(chunk);
                    apduCommands.add(copiedCommand);
                }
                // apduCommands holds the output of all commands so far, so this count covers
                // earlier commands too, not only this one.
                if (apduCommands.size() > 1) {
                    LOGGER.debug("Creating {} chained C-APDUs to send {} bytes data", apduCommands.size(),
                            dataToEncrypt.length);
                }
            } else {
                // Commands with no data pass through unchanged, with no secure messaging wrapper.
                apduCommands.add(apduCommand);
            }
        }
        return apduCommands;
    }

    private boolean useSecureMessaging(boolean requireSecureMessaging, SessionCrypto sessionCrypto, Command command) {
        // All three must hold, so a command that does not support secure messaging is sent plain
        // even in a secure session.
        return requireSecureMessaging && sessionCrypto != null && command.supportsSecureMessaging();
    }
}
