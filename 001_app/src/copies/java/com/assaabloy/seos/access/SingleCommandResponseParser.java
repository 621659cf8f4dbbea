package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import app.crypto.SecureSession;

/**
 * A response parser that supports parsing of partial responses on a command basis.
 *
 * @param <T> The {@code Command} response type.
 */
class SingleCommandResponseParser<T> extends CommandParser<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(SingleCommandResponseParser.class);
    private final boolean requireSecureMessaging;
    private final SecureSession sessionCrypto;
    /**
     * Gathers response data across chained APDUs and GET RESPONSE replies. It is recreated on each
     * chainAndSecureCommand call.
     */
    private ByteArrayOutputStream readBuffer = new ByteArrayOutputStream();
    /**
     * -1 means chainAndSecureCommand has not run yet; appendAndDecryptResponse refuses to work
     * before then.
     */
    private int responsesToProcess = -1;

    SingleCommandResponseParser(SecureSession sessionCrypto, boolean requireSecureMessaging) {
        this.sessionCrypto = sessionCrypto;
        this.requireSecureMessaging = requireSecureMessaging;
    }

    private boolean useSecureMessaging(Command<T> command) {
        return requireSecureMessaging
               && sessionCrypto != null
               && command.supportsSecureMessaging();
    }

    List<ApduCommand> chainAndSecureCommand(final Command<T> command, SelectionResult selection) {
        List<ApduCommand> commands = super.chainAndSecureCommand(command, selection, sessionCrypto,
                requireSecureMessaging);
        // Resetting here lets one parser be reused for another command without leftover data.
        readBuffer = new ByteArrayOutputStream();
        responsesToProcess = commands.size();
        return commands;
    }

    PartialCommandResult<T> appendAndDecryptResponse(Command<T> command, ApduResult apduResult) {
        if (responsesToProcess == -1) {
            throw new IllegalStateException("response parser is uninitialized");
        }
        if (apduResult.hasData()) {
            readBuffer.write(apduResult.data(), 0, apduResult.data().length);
        }
        // A non-success status is not counted against the commands, and data keeps buffering. A
        // more-data status stays partial, and any other status ends the command without parsing.
        if (!apduResult.isValidStatus()) {
            CommandResult<T> responseData = new CommandResult<>(apduResult.status());
            PartialCommandResult.State state = apduResult.isMoreDataStatus()
                    ? PartialCommandResult.State.PARTIAL_RESPONSE : PartialCommandResult.State.FULL;
            return new PartialCommandResult<>(responseData, state);
        }
        // Only successful responses count down. The last one triggers parsing of all the buffered
        // data.
        responsesToProcess--;
        if (responsesToProcess <= 0) {
            T responseData;
            byte[] data;
            // Secure data is unwrapped only when secure messaging is required, a session exists,
            // and the command supports it; otherwise the buffer is parsed as plain data.
            if (useSecureMessaging(command)) {
                data = SecureResponseUtil.parseSecureData(sessionCrypto, readBuffer.toByteArray(),
                        apduResult.status(), LOGGER);
            } else {
                data = readBuffer.toByteArray();
            }
            responseData = command.parseResponse(data);
            return new PartialCommandResult<>(new CommandResult<>(apduResult.status(), responseData,
                    apduResult.toHexString()), PartialCommandResult.State.FULL);
        } else {
            return new PartialCommandResult<>(new CommandResult<>(apduResult.status()),
                PartialCommandResult.State.PARTIAL_RESPONSE);
        }
    }
}
