/*
 * Expands one Command into the list of APDUs actually sent. The primary APDU comes first, followed
 * by any extra APDUs from a MultiApduCommand. Each one is optionally protected by the
 * SecureChannel, which turns it into encoded tag packets, and its data is then split into chunks
 * of at most 255 bytes. Every chunk except the last is marked as chained. Secure messaging is used
 * only when it is requested, a channel exists and the command supports it.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.MultiApduCommand;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.auth.Packet;
import com.assaabloy.seos.access.internal.auth.SecureChannel;
import com.assaabloy.seos.access.internal.auth.TagList;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class CommandParser<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CommandParser.class);

    List<ApduCommand> chainAndSecureCommand(final Command<T> command,
                                            final SelectionResult selectionResult,
                                            final SecureChannel sessionCrypto,
                                            final boolean useSecureMessaging) {
        try {
            // The order is kept through to the output: the primary command first, then the
            // additional ones in the order they are returned.
            final List<ApduCommand> commands = new ArrayList<>();
            commands.add(command.createCommand(selectionResult));
            final List<ApduCommand> dispatchedCommands = new ArrayList<>();
            if (command instanceof MultiApduCommand) {
                commands.addAll(((MultiApduCommand<T>) command).createAdditionalCommands(selectionResult));
            }

            for (final ApduCommand cmd : commands) {
                final byte[] data;
                // The same three inputs are checked for every APDU, so either all APDUs of a
                // command are protected or none are.
                if (useSecureMessaging(useSecureMessaging, sessionCrypto, command)) {
                    // protectCommand receives a header-only copy flagged as secured, along with
                    // the original plaintext data to wrap.
                    final ApduCommand protectedCommand = cmd.copyWithoutData(true, false);
                    TagList secureData = sessionCrypto.protectCommand(protectedCommand, cmd.getData());

                    final FluentOutputStream fos = new FluentOutputStream();
                    // The encoded packets are concatenated in list order to form the protected
                    // data field.
                    for (Packet p : secureData.elements) {
                        fos.write(p.encode());
                    }
                    data = fos.toByteArray();
                } else {
                    data = cmd.getData();
                }
                if (data.length > 0) {
                    // Split the data into chunks of at most 255 bytes; all but the last are chained
                    final InputStream data_is = new ByteArrayInputStream(data);
                    while (data_is.available() > 0) {
                        final byte[] buffer = new byte[Math.min(255, data_is.available())];
                        // The read fills the whole buffer, because the buffer length never exceeds
                        // the bytes still available in the in-memory stream.
                        data_is.read(buffer, 0, buffer.length);
                        // The chained flag is true exactly when bytes remain after this chunk. For
                        // example, 600 bytes yield chunks of 255, 255 and 90, with the first two
                        // chained and the last not.
                        final ApduCommand chainedCmd = cmd.copyWithoutData(useSecureMessaging(useSecureMessaging, sessionCrypto, command), data_is.available() > 0);
                        chainedCmd.setData(buffer);
                        dispatchedCommands.add(chainedCmd);
                    }
                } else {
                    // An APDU with no data is sent as built, without a copy and without any
                    // chaining flag.
                    dispatchedCommands.add(cmd);
                }
            }
            return dispatchedCommands;
        } catch (Throwable t) {
            // Checked exceptions, such as the IOException declared by the stream read, leave the
            // method unchecked.
            throw sneakyThrow(t);
        }
    }

    private boolean useSecureMessaging(final boolean forceSecureMessaging, final SecureChannel sessionCrypto, final Command<T> command) {
        // The forceSecureMessaging argument alone is not enough: a missing channel or a command
        // that does not support secure messaging turns protection off.
        return forceSecureMessaging && sessionCrypto != null && command.supportsSecureMessaging();
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
