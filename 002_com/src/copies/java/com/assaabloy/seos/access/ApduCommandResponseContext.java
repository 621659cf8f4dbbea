/*
 * Builds one logical command's response from a series of APDU responses. Each response body is
 * appended to a shared buffer until the final piece arrives, and the assembled bytes are then
 * returned, unwrapped by SecureResponseUtil when the command used secure messaging. Command
 * chaining is inherited from CommandParser, with this context's SecureChannel filled in. Because
 * readBuffer is cleared only after a FULL result, responses must be fed in order and for one
 * command at a time.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ApduCommandResponseContext extends CommandParser<byte[]> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ApduCommandResponseContext.class);

    private final SecureChannel sessionCrypto;

    /**
     * Holds the body bytes gathered so far for the current command. It survives across
     * PARTIAL_RESPONSE and PARTIAL_COMMAND results.
     */
    private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();

    ApduCommandResponseContext(SecureChannel sessionCrypto) {
        this.sessionCrypto = sessionCrypto;
    }

    List<ApduCommand> chainAndSecureCommand(final Command<byte[]> command,
                                            final SelectionResult selectionResult,
                                            final boolean useSecureMessaging) {
        // Supplies the channel given at construction, so callers only pass the command, the
        // selection result and the secure messaging flag.
        return super.chainAndSecureCommand(command, selectionResult, sessionCrypto, useSecureMessaging);
    }

    PartialCommandResult<byte[]> appendAndDecryptResponse(final ApduCommand command,
                                                          final ApduResult fullResponse) {
        // Data is appended before the status is examined, so every segment, including the last,
        // contributes to the final body.
        if (fullResponse.hasData()) {
            readBuffer.write(fullResponse.data(), 0, fullResponse.data().length);
        }

        // A more-data status means the card has further response bytes for this same APDU, so the
        // buffer is kept and the caller must fetch the rest.
        if (fullResponse.isMoreDataStatus()) {
            return new PartialCommandResult<>(new CommandResult<>(fullResponse.status()),
                    PartialCommandResult.State.PARTIAL_RESPONSE);
        } else if (command.isChained()) {
            return new PartialCommandResult<>(new CommandResult<>(fullResponse.status()),
                    PartialCommandResult.State.PARTIAL_COMMAND);
        } else {
            // A protected response is parsed as tagged data, so an empty body is rejected before
            // parsing is attempted.
            if (command.usesSecureMessaging() && readBuffer.size() == 0) {
                throw new SeosException("Secure messaging response body missing");
            }
            byte[] responseData;
            if (command.usesSecureMessaging()) {
                responseData = SecureResponseUtil.parseSecureData(
                        sessionCrypto,
                        readBuffer.toByteArray(),
                        fullResponse.status(),
                        LOGGER);
            } else {
                responseData = readBuffer.toByteArray();
            }
            // Clearing the buffer lets the next command start with an empty body.
            readBuffer.reset();
            return new PartialCommandResult<>(
                    new CommandResult<>(fullResponse.status(),
                            responseData.length == 0 ? null : responseData),
                    PartialCommandResult.State.FULL);
        }
    }

}
