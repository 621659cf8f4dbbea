/*
 * Runs an authenticated key exchange in two steps. generateAkeChallenge builds a single-element
 * list holding the APDU of the NoTerminalPrivacy AKE command. akeAuthenticatedScript then checks
 * the status of every response and parses the last response's data into a SecureChannel. That
 * channel is wrapped in a SeosOfflineScript whose selection is fixed to AES-128 and SHA-256. Each
 * step builds a fresh command from the same keyset and dynamic-KEK flag, so the caller must send
 * the generated APDUs and pass back all their responses in order.
 */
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
import com.assaabloy.seos.access.internal.auth.SecureChannel;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

/**
 * Authenticated key exchange (AKE) helper.
 */
public class AuthenticatedKeyExchange {

    /**
     * Used, together with useDynamicKek, for every AKE command this instance creates.
     */
    private final AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset;

    private final boolean useDynamicKek;

    private static final byte[] ENCODED = {};
    private static final int SEED;

    static {
        SEED = 197;
    }

    public AuthenticatedKeyExchange(AsymmetricAuthenticationKeyset asymmetricAuthenticationKeyset, boolean useDynamicKek) {
        this.asymmetricAuthenticationKeyset = asymmetricAuthenticationKeyset;
        this.useDynamicKek = useDynamicKek;
    }

    /**
     * Generate an AKE GENERATE CHALLENGE APDU command.
     *
     * @return AKE GENERATE CHALLENGE APDU command
     */
    @SuppressWarnings("unchecked")
    public List<ApduCommand> generateAkeChallenge() {
        try {
            byte seed = (byte) (ENCODED[5] - 1);
            Object[] className = new Object[1];
            decodeString(seed, seed, seed, className);
            // The element type of the returned list is resolved by name at runtime
            Object[] commands = (Object[]) Array.newInstance(Class.forName((String) className[0]), 1);
            // The command is built with a null SelectionResult, so it is created without any prior
            // DF selection result.
            commands[0] = createAkeCommand().createCommand(null);
            // Arrays.asList wraps the one-element array in a fixed-size list. The raw cast
            // presents it as a List of ApduCommand.
            return (List) Arrays.asList(commands);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Generate an offline script for an authenticated SEOS communication channel.
     *
     * @param akeResponses Response from an executed AKE GENERATE CHALLENGE command
     * @return a SEOS offline script
     * @throws SessionException if error occurs
     */
    public SeosOfflineScript akeAuthenticatedScript(List<ApduResult> akeResponses) throws SessionException {
        // Validating first means any error status raises SessionException before parsing is
        // attempted.
        validateResponse(akeResponses);
        // Only the final response carries the data that is parsed into the channel. An empty list
        // passes validation but then fails here with IndexOutOfBoundsException.
        SecureChannel sc = createAkeCommand().parseResponse(akeResponses.get(akeResponses.size() - 1).data());
        // The selection here is not read from a card. It is fixed to AES-128 and SHA-256, and its
        // last two fields are left null.
        SelectionResult selectionResult = new SelectionResult(
                EncryptionAlgorithm.AES_128,
                HashAlgorithm.SHA_256,
                null,
                null);
        return new SeosOfflineScript(selectionResult, true, sc);
    }

    /**
     * A new command object is created on every call, so the challenge step and the parsing step
     * share no command state.
     */
    private Command<SecureChannel> createAkeCommand() {
        return AuthenticatedKeyExchangeCommands.NoTerminalPrivacy.command(
                asymmetricAuthenticationKeyset,
                useDynamicKek);
    }

    /**
     * The position decides the phase reported for the first failing response. A failure in the
     * first response is reported as SELECT_SEOS, and a failure in the second or any later response
     * is reported as AUTHENTICATION.
     */
    private void validateResponse(List<ApduResult> akeResponses) throws SessionException {
        int i = 0;
        for (ApduResult akeResponse : akeResponses) {
            if (akeResponse.status() != StatusWord.NO_ERROR) {
                throw new SessionException(
                        i == 0 ? SessionException.Phase.SELECT_SEOS : SessionException.Phase.AUTHENTICATION,
                        "Session establishment failed with status word: " + akeResponse.status());
            }
            i++;
        }
    }

    // Decodes an obfuscated string from ENCODED into out[0]
    private static void decodeString(short first, byte second, byte third, Object[] out) {
        int length = 42 - 3 * first;
        int index = 4 * second;
        index += 4;
        byte[] source = ENCODED;
        int written = 0;
        int value = 99 - 3 * third;
        byte[] result = new byte[length];
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (source == null) {
            previous = index;
            delta = length;
            emit = false;
        } else {
            emit = true;
        }
        // The loop alternates between emitting the current value into result and deriving the next
        // value from the previous one and a byte read from source. It stops once length bytes have
        // been written.
        while (true) {
            if (emit) {
                result[written++] = (byte) value;
                if (written == length) {
                    out[0] = new String(result, 0);
                    return;
                }
                previous = value;
                delta = source[index];
                emit = false;
                continue;
            }
            index++;
            value = previous + delta - 3;
            emit = true;
        }
    }

    /**
     * Rethrows any Throwable without a throws clause. Callers use "throw sneakyThrow(t)" so that
     * the method visibly ends on that path.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        throw (E) thrown;
    }
}
