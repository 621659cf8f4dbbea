/*
 * Runs a readback exchange between a server and the secure element. It POSTs an Open body with the
 * key id and OID, reads the reply as a batch of command APDUs, opens a reader session on the Seos
 * applet, sends each command and PUTs the hex responses back under the batch's session id. This
 * repeats until the server returns an empty body or an empty list. A status other than 200, 201,
 * 202 or 204 ends the run with a ReadbackException. The session is opened only when a first batch
 * exists, and it is closed in a finally block.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import com.assaabloy.mobilekeys.api.internal.seos.SecureElementSession;
import com.assaabloy.mobilekeys.api.internal.model.ConfigurableBase;
import com.assaabloy.mobilekeys.api.internal.model.ModelException;
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.cipher.block.BlockState;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ReadbackClient {

    private final SecureElementSession connector;
    private final String mobileKeyId;
    private final String seosOid;

    /**
     * Sends both the POST and every PUT. It starts as a ConfigurableBase and is not final.
     */
    private RequestFactory httpClient = new ConfigurableBase();

    /**
     * Both arrays are set to empty arrays in the static block below. decodeString and transformKey
     * read cipherKey, and decodeName reads nameData.
     */
    private static int[] cipherKey;
    private static byte[] nameData;

    static {
        nameData = new byte[]{};
        cipherKey = new int[]{};
    }

    public ReadbackClient(
            final SecureElementSession connector,
            final String mobileKeyId,
            String seosOid
    ) {
        this.connector = connector;
        this.mobileKeyId = mobileKeyId;
        this.seosOid = seosOid;
    }

    /**
     * Opens a readback at the given URL, then uploads the responses to the received
     * readback APDUs until the server sends no more.
     */
    public void runReadback(String url) throws ModelException {
        // The POST body is an Open object that Gson turns into JSON.
        var response = httpClient.execute(url, new Gson().toJson(new Open(mobileKeyId, seosOid)), RequestFactory.RequestType.POST, null);

        switch (response.code) {
            case 200:
            case 201:
            case 202:
            case 204: break;
            // The message is decoded text with the status code appended, so a 404 reply gives a
            // message that ends in "404".
            default: throw new ReadbackException(decodeString(new int[]{}, 20).intern() + response.code);
        }

        // Gson returns null for an empty body, and null is handled like an empty list, so no
        // reader session is opened.
        var readback = new Gson().fromJson(response.body, Apdus.class);

        if (readback == null || readback.getReadbackApdus().isEmpty()) {
            return;
        }

        // Declared outside the try so the finally block can close it. It stays null if
        // openReaderSession throws.
        ReaderSession session = null;

        try {
            session = connector.openReaderSession(SeosConstants.getSeosAppletAid(), false);

            while (true) {

                // Each round sends the whole current batch in order.
                final var responseApdus = collectResponses(session, readback.getReadbackApdus());

                // The PUT pairs the session id of the batch just run with its responses.
                response = httpClient.execute(url, new Gson().toJson(new Apdus(readback.getSessionId(), responseApdus)), RequestFactory.RequestType.PUT, null);

                switch (response.code) {
                    case 200:
                    case 201:
                    case 202:
                    case 204:
                        break;
                    default: throw new ReadbackException(decodeString(new int[]{}, 20).intern() + response.code);
                }

                // Replacing readback gives the next round both the new commands and the new
                // session id.
                readback = new Gson().fromJson(response.body, Apdus.class);

                if (readback == null || readback.getReadbackApdus().isEmpty()) {
                    break;
                }

            }
        } finally {
            if (session != null) {
                session.close();
            }
        }

    }

    /**
     * Returns one hex string per response APDU, not one per command. A result with a more-data
     * status is followed by a get-response command built from that status, and that result is
     * added too. For example, two commands where the first needs one extra fetch give three
     * strings. The list can be shorter than the commands when a command fails.
     */
    private static List<String> collectResponses(final ReaderSession session,
                                                 List<String> commands) {
        final List<String> responseCommands = new ArrayList<>(commands.size());
        for (var command : commands) {
            ApduResult result = session.process(ApduCommand.parseHexString(command));
            responseCommands.add(result.toHexString());
            // Keeps fetching while the latest result still signals more data. Only the status of
            // the final result is checked below.
            while (result.isMoreDataStatus()) {
                result = session.process(SeosApduFactory.getResponseCommand(result.status()));
                responseCommands.add(result.toHexString());
            }
            // stop at the first command that did not succeed
            if (!result.isValidStatus()) {
                break;
            }
        }
        return responseCommands;
    }

    /**
     * Decrypts an encoded string block by block with a 16-round Feistel cipher.
     */
    private static String decodeString(int[] data, int length) {
        BlockState state = new BlockState();
        char[] block = new char[4];
        char[] chars = new char[data.length * 2];
        // The key is transformed twice: once to size subkeys and once to fill it. So subkeys holds
        // transformed words, never the raw cipherKey.
        int[] key = cipherKey;
        if (key != null) {
            key = transformKey(key);
        }
        int[] subkeys = new int[key.length];
        int[] source = cipherKey;
        if (source != null) {
            source = transformKey(source);
        }
        System.arraycopy(source, 0, subkeys, 0, subkeys.length);
        state.index = 0;
        // Each pass reads two ints as four 16-bit chars, packs them into left and right 32-bit
        // halves and writes four chars back. The index lives in state and is not advanced in this
        // method. The reflective call at the end of each pass receives state.
        while (state.index < data.length) {
            block[0] = (char) (data[state.index] >> 16);
            block[1] = (char) data[state.index];
            block[2] = (char) (data[state.index + 1] >> 16);
            block[3] = (char) data[state.index + 1];
            state.left = (block[0] << 16) + block[1];
            state.right = (block[2] << 16) + block[3];
            // Reverses the subkeys before the rounds and again after them, so the array is back in
            // its first order for the next block.
            BlockState.reverse(subkeys);
            for (int round = 0; round < 16; round++) {
                state.left ^= subkeys[round];
                // In each round, the left half is XORed with a subkey and mixed, a reflective call
                // combines that with state, and the halves rotate.
                int mixed = BlockState.mix(state.left);
                int next = (Integer) invokeCached(183925360, 1735, (char) 53800, 20,
                        decodeName((byte) 0, (short) 0, 0),
                        new Class<?>[]{Object.class, int.class, Object.class, Object.class},
                        state, mixed, state, state);
                state.left = state.right;
                state.right = next;
            }
            // Undoes the swap from the last round, then XORs the halves with subkeys 16 and 17.
            int swap = state.left;
            state.left = state.right;
            state.right = swap;
            state.right ^= subkeys[16];
            state.left ^= subkeys[17];
            block[0] = (char) (state.left >>> 16);
            block[1] = (char) state.left;
            block[2] = (char) (state.right >>> 16);
            block[3] = (char) state.right;
            BlockState.reverse(subkeys);
            chars[state.index * 2] = block[0];
            chars[state.index * 2 + 1] = block[1];
            chars[state.index * 2 + 2] = block[2];
            chars[state.index * 2 + 3] = block[3];
            invokeCached(1907337408, 1423, (char) 0, 19,
                    decodeName((byte) 0, (short) 1, 0),
                    new Class<?>[]{Object.class, Object.class},
                    state, state);
        }
        // Keeps only the first length chars of the output.
        return new String(chars, 0, length);
    }

    /**
     * Maps every key word through the reflective key transform.
     */
    private static int[] transformKey(int[] key) {
        // Each word goes through the same reflective static method that takes an int parameter.
        // The result array has the same length as the key.
        int[] transformed = new int[key.length];
        for (int i = 0; i < key.length; i++) {
            transformed[i] = (Integer) invokeCached(528568524, 947, (char) 0, 17, "",
                    new Class<?>[]{int.class}, key[i]);
        }
        return transformed;
    }

    /**
     * Looks up a static method once, caches it and calls it.
     */
    private static Object invokeCached(int cacheKey, int classId, char classKey, int classLength,
                                       String methodName, Class<?>[] parameterTypes, Object... args) {
        // The first call for a cacheKey resolves the class through ReflectionCache, finds the
        // public method by name and types, and stores it. Later calls reuse the stored method.
        // invoke with a null target means the method must be static.
        try {
            Object cached = ReflectionCache.methods.get(cacheKey);
            Method method;
            if (cached != null) {
                method = (Method) cached;
            } else {
                method = ((Class<?>) ReflectionCache.resolveClass(classId, classKey, classLength))
                        .getMethod(methodName, parameterTypes);
                ReflectionCache.methods.put(cacheKey, method);
            }
            return method.invoke(null, args);
        } catch (Throwable e) {
            // reflection wraps the actual failure
            Throwable cause = e.getCause();
            throw sneakyThrow(cause != null ? cause : e);
        }
    }

    /**
     * Rebuilds a method name from its seed values and the name data.
     */
    private static String decodeName(byte lengthSeed, short startSeed, int offsetSeed) {
        byte[] data = nameData;
        // A lengthSeed of 0 gives length 1, so the loop returns after writing the first byte
        // without reading data. Every later byte is the previous value minus data[offset].
        int length = 1 - 3 * lengthSeed;
        int value = 8 * startSeed + 97;
        int offset = 4 * offsetSeed + 4;
        byte[] chars = new byte[length];
        int last = length - 1;
        int position = 0;
        if (data == null) {
            value -= last;
            offset++;
        }
        while (true) {
            chars[position] = (byte) value;
            if (position == last) {
                // This String constructor uses each byte as the low half of a char, with a zero
                // high half.
                return new String(chars, 0);
            }
            position++;
            value -= data[offset];
            offset++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
