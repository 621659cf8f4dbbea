/*
 * Follows one Command through its APDU exchange. chainAndSecureCommand, via CommandParser, turns
 * the command into APDUs and resets the buffer and counter to their count.
 * appendAndDecryptResponse must then get each card response in turn and buffers any data it
 * carries. Once every APDU has drawn a success status, the whole buffer is unwrapped with
 * SecureResponseUtil when secure messaging applies and passed to command.parseResponse. The state
 * lives in the instance, so it handles one exchange at a time.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.crypto.SessionCrypto;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds several steps and helpers required by each call separately to respond to command, split into chunks if necessary, and response parsing.
 * Also contains a buffer for several data-chunks in response and indicator of they still coming.
 */
class SingleCommandResponseParser<T> extends CommandParser<T> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SingleCommandResponseParser.class);

    private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    /**
     * -1 means chainAndSecureCommand has not yet run; after that the field counts APDUs still
     * waiting for a success status.
     */
    private int responsesToProcess = -1;
    private final SessionCrypto sessionCrypto;
    private final boolean requireSecureMessaging;

    SingleCommandResponseParser(SessionCrypto sessionCrypto, boolean requireSecureMessaging) {
        this.sessionCrypto = sessionCrypto;
        this.requireSecureMessaging = requireSecureMessaging;
    }

    List<ApduCommand> chainAndSecureCommand(Command<T> command, SelectionResult selectionResult) {
        List<ApduCommand> apduCommands = super.chainAndSecureCommand(command, selectionResult, sessionCrypto, requireSecureMessaging);
        // A fresh buffer for each command keeps data from an earlier exchange out of this
        // command's parse.
        readBuffer = new ByteArrayOutputStream();
        responsesToProcess = apduCommands.size();
        return apduCommands;
    }

    PartialCommandResult<T> appendAndDecryptResponse(Command<T> command, ApduResult response){
        if (responsesToProcess == -1) {
            throw new IllegalStateException("response parser is uninitialized");
        }
        // Data is buffered even when the status is not success, so a chunk that ends in
        // bytes-remaining is kept and joined with later chunks.
        if (response.hasData()) {
            readBuffer.write(response.data(), 0, response.data().length);
        }

        // A non-success status leaves the counter unchanged. Bytes-remaining returns
        // PARTIAL_RESPONSE so the caller can fetch the rest, and other errors return FULL with the
        // status only. For example, with two APDUs: 9000 drops the counter to 1, a bytes-remaining
        // reply keeps it at 1, and the follow-up 9000 drops it to 0 and triggers parsing.
        if (!response.isValidStatus()) {
            return new PartialCommandResult<>(new CommandResult<>(response.status()),
                    response.isMoreDataStatus() ? PartialCommandResult.State.PARTIAL_RESPONSE : PartialCommandResult.State.FULL);
        }

        responsesToProcess--;

        if (responsesToProcess <= 0) {
            // The secure path also passes the last status word; the plain path parses the joined
            // raw bytes.
            T responseData = command.parseResponse(
                    useSecureMessaging(command) ?
                            SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(), response.status(), LOGGER) :
                            readBuffer.toByteArray());

            // The stored hex string is that of the final response only, not of every chunk.
            return new PartialCommandResult<>(new CommandResult<>(response.status(), responseData, response.toHexString()),
                    PartialCommandResult.State.FULL);
        } else {
            return new PartialCommandResult<>(new CommandResult<T>(response.status()), PartialCommandResult.State.PARTIAL_RESPONSE);
        }
    }

    /**
     * The response is unwrapped only when the session requires secure messaging, session crypto
     * exists and the command supports it.
     */
    private boolean useSecureMessaging(final Command<T> command) {
        return requireSecureMessaging && (sessionCrypto != null) && command.supportsSecureMessaging();
    }
}
