package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

/**
 * Implementation for APDU command and response handling.
 * <p>
 * This class is tied to both {@link ApduCommand} and {@link ApduResult}
 * as it buffers response data and handles secure messaging.
 */
class ApduCommandResponseContext extends CommandParser<byte[]> {
    /**
     * Also passed to SecureResponseUtil.parseSecureData, so secure-response logging goes under
     * this class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ApduCommandResponseContext.class);
    private final SessionCrypto sessionCrypto;
    /**
     * Collects response data across partial responses; it is cleared only after a FULL result is
     * built.
     */
    private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();


    ApduCommandResponseContext(SessionCrypto sessionCrypto) {
        this.sessionCrypto = sessionCrypto;
    }

    /**
     * Optionally secure a command and split it into segments if needed.
     *
     * @param command    command to create ADPU commands from
     * @param result     response from preceding command
     * @param doChecksum whether secure messaging should be applied to the command
     * @return prepared commands ready for transmission on the SEOS applet channel
     */
    List<ApduCommand> chainAndSecureCommand(Command<byte[]> command,
                                            SelectionResult result,
                                            boolean doChecksum) {
        return super.chainAndSecureCommand(command,
                result,
                sessionCrypto,
                doChecksum);
    }

    /**
     * Handle response and decrypt result data, taking into account
     * whether secure messaging is used.
     * <p>
     * If more response data is available, the returned result has state
     * {@link PartialCommandResult.State#PARTIAL_RESPONSE}
     * and the remaining data must be fetched by the consumer.
     *
     * @param result response from command processing
     * @return result with state of processing
     */
    PartialCommandResult<byte[]> appendAndDecryptResponse(ApduCommand command,
                                                          ApduResult result) {
        // Data is appended before the status checks so that bytes from more-data responses are
        // kept.
        if (result.hasData()) {
            readBuffer.write(result.data(), 0, result.data().length);
        }

        // More data remains, so the caller must fetch it and the buffer is kept until then.
        if (result.isMoreDataStatus()) {
            return new PartialCommandResult<>(new CommandResult<>(result.status()),
                    PartialCommandResult.State.PARTIAL_RESPONSE);
        }

        // Not the last segment of a chained command, so the complete response comes later.
        if (command.isChained()) {
            return new PartialCommandResult<>(new CommandResult<>(result.status()),
                    PartialCommandResult.State.PARTIAL_COMMAND);
        }

        // A secured response must carry a body to verify; an empty buffer here fails at once.
        if (command.usesSecureMessaging() && readBuffer.size() == 0) {
            throw new SeosException("Secure messaging response body missing");
        }

        // The whole buffered response is unwrapped at once, because it may have arrived in several
        // pieces.
        byte[] data = command.usesSecureMessaging() ?
                SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(), result.status(), LOGGER) :
                readBuffer.toByteArray();

        // Cleared before returning so the next command starts from an empty buffer.
        readBuffer.reset();

        // An empty body is reported as null data rather than an empty array.
        return new PartialCommandResult<>(new CommandResult<>(result.status(), data.length == 0 ? null : data),
                PartialCommandResult.State.FULL);
    }

}
