package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.MultiApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.SecureSession;

/**
 * Implementation for Command and APDU Command parsing.
 *
 * @param <T> result type of command.
 */
class CommandParser<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(CommandParser.class);

    /**
     * Security applies only when requested, when a session exists and when the command supports
     * it; if any is missing, plain data is sent.
     */
    private boolean useSecureMessaging(boolean doSecurity,
                                       SecureSession secureSession,
                                       Command<T> command) {
        return doSecurity
                && secureSession != null
                && command.supportsSecureMessaging();
    }

    /**
     * Parse {@link Command} and chain {@link ApduCommand}s with optional
     * secure messaging layer applied on top.
     * <p>
     * If secure messaging is requested and a session crypto is available,
     * it is applied to all commands that support it
     * (see {@link Command#supportsSecureMessaging()}).
     *
     * @param command      command to create ADPU commands from
     * @param result       response from preceding command
     * @param sessionCrypto crypto for encryption/decryption and checksum
     * @param doChecksum   whether secure messaging should be applied to the command
     * @return prepared commands ready for transmission on the SEOS applet channel
     */
    List<ApduCommand> chainAndSecureCommand(Command<T> command,
                                                   SelectionResult result,
                                                   SecureSession sessionCrypto,
                                                   boolean doChecksum) {
        // Main command followed by any additional commands
        List<ApduCommand> cmds = new ArrayList<>();
        // The main APDU comes first, and any additional APDUs follow in order.
        cmds.add(command.createCommand(result));
        List<ApduCommand> out = new ArrayList<>();

        if (command instanceof MultiApduCommand) {
            cmds.addAll(((MultiApduCommand) command).createAdditionalCommands(result));
        }

        // Chain and secure commands
        for (ApduCommand apduCommand : cmds) {

            // Apply secure messaging if enabled
            byte[] chainable = useSecureMessaging(doChecksum, sessionCrypto, command)
                    ? sessionCrypto.sendCommand(
                    apduCommand.copyWithoutData(true, false),
                    apduCommand.getData(),
                    apduCommand.getLe())
                    .toBytes()
                    : apduCommand.getData();

            // No data, send command as is
            if (chainable.length <= 0) {
                out.add(apduCommand);
                continue;
            }

            // Chain command (and secure)
            ByteArrayInputStream chainBuffer = new ByteArrayInputStream(chainable);

            // Split into segments of at most 255 bytes; all but the last are marked as chained
            while (chainBuffer.available() > 0) {
                // Segments are at most 255 bytes; for example, 600 bytes become 255, 255 and 90.
                byte[] cmdData = new byte[Math.min(255, chainBuffer.available())];
                chainBuffer.read(cmdData, 0, cmdData.length);

                // Every segment except the last is flagged as chained, because bytes are still
                // unread.
                ApduCommand nthApdu = apduCommand.copyWithoutData(
                        useSecureMessaging(doChecksum, sessionCrypto, command),
                        chainBuffer.available() > 0);
                nthApdu.setData(cmdData);

                out.add(nthApdu);
            }
            // out gathers results from all commands, so the count can include APDUs from earlier
            // commands.
            if (out.size() > 1) {
                LOGGER.debug("Chained into {} commands (input {}B)",
                        out.size(),
                        chainable.length);
            }
        }

        return out;
    }

}
