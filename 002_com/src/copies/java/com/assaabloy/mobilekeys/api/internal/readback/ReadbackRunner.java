/*
 * Drives a readback exchange between a remote service and the Seos applet. A POST with the device
 * and key identifiers returns a batch of hex command APDUs. Each batch runs on one reader session,
 * and the collected responses are PUT back with the session id until the service answers with no
 * APDUs. The session is opened only when the first batch is non-empty, and the finally block
 * closes it. A non-accepted HTTP response ends the exchange with a ReadbackException whose message
 * is a prefix built by decodeString followed by the status code.
 */
package com.assaabloy.mobilekeys.api.internal.readback;

import android.graphics.Color;
import android.media.AudioTrack;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.internal.ReflectionCache;
import app.crypto.SeosSessionManager;
import com.assaabloy.mobilekeys.api.internal.crypto.ApiContext;
import com.assaabloy.mobilekeys.api.internal.crypto.HttpResponse;
import com.assaabloy.mobilekeys.api.internal.crypto.OkHttpRestClient;
import com.assaabloy.mobilekeys.api.internal.crypto.StoreException;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.util.SeosConstants;
import com.decoder.state.DecodeState;
import com.google.gson.Gson;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class ReadbackRunner {

    private final SeosSessionManager reader;
    private final String deviceId;
    private final String keyId;
    /**
     * Assigned an OkHttpRestClient in the constructor and used for the initial POST and for every
     * follow-up PUT.
     */
    private ApiContext transport;

    public ReadbackRunner(SeosSessionManager sessionManager, String deviceId, String keyId) {
        transport = new OkHttpRestClient();
        reader = sessionManager;
        this.deviceId = deviceId;
        this.keyId = keyId;
    }

    /**
     * The loop ends only when a response body parses to null or carries an empty APDU list, so it
     * runs as long as the service keeps sending APDUs.
     */
    public final void runReadback(String url) throws StoreException {
        // Stays null when no APDUs arrive, so the finally block closes a session only if one was
        // opened.
        ReaderSession readerSession = null;

        try {
            Open mppserviceRequest = new Open(deviceId, keyId);
            String readbackRequest = new Gson().toJson(mppserviceRequest);

            // The first request is a POST of the serialized Open body, with null passed as the
            // last argument.
            HttpResponse readbackPostResponse = transport.request(url, readbackRequest, ApiContext.HttpMethod.POST, null);

            if (!readbackPostResponse.isAccepted()) {
                // The one-slot array receives decodeString's output, and the offset argument is
                // 127 minus the key repeat timeout shifted right by 16.
                Object[] object_stringarr = new Object[1];
                decodeString(
                    null,
                    127 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                    null,
                    "",
                    object_stringarr
                );
                String http_resp = ((String) object_stringarr[0]).intern();
                throw new ReadbackException(http_resp + readbackPostResponse.getCode());
            }

            // Gson yields null for an empty body, which the checks below treat as no further work.
            Apdus readbackResponse = new Gson().fromJson(readbackPostResponse.getText(), Apdus.class);

            if (readbackResponse != null && !readbackResponse.getReadbackApdus().isEmpty()) {
                // Opened once before the loop and reused for every batch.
                readerSession = reader.openReaderSession(SeosConstants.getSeosAppletAid(), false);
            }

            while (readbackResponse != null && !readbackResponse.getReadbackApdus().isEmpty()) {
                // The list is posted even if processing stopped early on an invalid status word,
                // so the service receives the responses up to and including the failing one.
                List<String> responseApdus = processApdus(readerSession, readbackResponse.getReadbackApdus());
                // Echoes the session id of the last response so the PUT belongs to the same
                // exchange.
                Apdus apduRequest = new Apdus(readbackResponse.getSessionId(), responseApdus);
                String apduRequestJson = new Gson().toJson(apduRequest);
                readbackPostResponse = transport.request(url, apduRequestJson, ApiContext.HttpMethod.PUT, null);

                if (!readbackPostResponse.isAccepted()) {
                    // The sign of the maximum volume, as 1, 0 or -1, is subtracted from 128 to
                    // form the offset passed to decodeString.
                    float maxVolume = AudioTrack.getMaxVolume();
                    Object[] object_stringarr = new Object[1];
                    decodeString(
                        null,
                        128 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                        null,
                        "",
                        object_stringarr
                    );
                    throw new ReadbackException(((String) object_stringarr[0]).intern() + readbackPostResponse.getCode());
                }

                // Replaces the batch, and an empty list or a null body ends the loop.
                readbackResponse = (Apdus) new Gson().fromJson(readbackPostResponse.getText(), Apdus.class);
            }
        } finally {
            if (readerSession != null) {
                readerSession.close();
            }
        }
    }

    /**
     * Sends each hex command to the session and collects every response as hex, in order. While a
     * result reports more data, a response command built from its status word fetches the next
     * chunk, and that chunk is appended too. For example, if command A answers more-data once and
     * then success, and B succeeds, the list is [A1, A2, B1]. An invalid final status stops the
     * loop, so later commands are not sent.
     */
    private static List<String> processApdus(ReaderSession readerSession, List<String> apdus) {
        // The size is only a capacity hint, because chained responses can make the list longer
        // than the input.
        List<String> responseApdus = new ArrayList<>(apdus.size());

        for (String str : apdus) {
            ApduResult result = readerSession.process(ApduCommand.parseHexString(str));
            responseApdus.add(result.toHexString());

            while (result.isMoreDataStatus()) {
                result = readerSession.process(SeosApduFactory.getResponseCommand(result.status()));
                responseApdus.add(result.toHexString());
            }

            if (!result.isValidStatus()) {
                break;
            }
        }

        return responseApdus;
    }

    /**
     * Shared decode state: table is the alphabet indexed by decodeString, key is passed to a
     * reflectively resolved method to get the shift, and the two flags select which input
     * decodeString reads.
     */
    private static char[] table;
    private static int key;
    private static boolean decodeForward;
    private static boolean decodeReversed;
    private static int stateLow;
    private static int stateHigh;
    private static int stateIndexA;
    private static int stateIndexB;
    /**
     * Source bytes read by decodeTable as running deltas, starting at position 4 * stringArg + 4.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;
    static {
        initEncodedBytes();
        stateIndexA = 0;
        stateIndexB = 1;
        stateLow = 0;
        stateHigh = 1;
        table = new char[]{};
        key = -834329797;
        decodeForward = true;
        decodeReversed = true;
    }
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        encodedOffset = 117;
    }

    /**
     * Builds a string by walking an input from its last element to its first. For each element it
     * reads alphabet at the element plus or minus offset and subtracts shift. The alphabet is
     * table after each char is mapped through a cached reflective method, and shift comes from
     * another cached method applied to key. If decodeReversed is set, it reads dataArg's bytes and
     * adds offset. Otherwise, if decodeForward is set, it reads keyArg's chars and subtracts
     * offset, and failing both it reads intArray and subtracts offset. The result goes into
     * outputArg[0].
     */
    private static void decodeString(int[] intArray, int offset, String keyArg, String dataArg, Object[] outputArg)
    {
        try {
            byte[] dataBytes = null;
            if (dataArg != null) {
                dataBytes = dataArg.getBytes("");
            }
            char[] keyChars = null;
            if (keyArg != null) {
                keyChars = keyArg.toCharArray();
            }
            DecodeState state = new DecodeState();
            char[] alphabet = table;
            try {
                if (alphabet != null) {
                    // Map every table entry through the reflectively resolved translator
                    int length = alphabet.length;
                    char[] mapped = new char[length];
                    for (int i = 0; i < length; i++) {
                        Object[] args = {(int) alphabet[i]};
                        // The method is looked up by a fixed integer key, and on a miss it is
                        // loaded through ReflectionCache.loadClass and stored, so later calls skip
                        // the reflection.
                        Object cached = ReflectionCache.cache.get(729814081);
                        Method method;
                        if (cached != null) {
                            method = (Method) cached;
                        } else {
                            char classKey = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
                            int classOffset = 478 - TextUtils.lastIndexOf("", '0', 0, 0);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            method = ((Class<?>) ReflectionCache.loadClass(classKey, classOffset,
                                    53 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1))).getMethod("", int.class);
                            ReflectionCache.cache.put(729814081, method);
                        }
                        mapped[i] = (Character) method.invoke(null, args);
                    }
                    alphabet = mapped;
                }

                Object[] shiftArgs = {key};
                Object cachedShift = ReflectionCache.cache.get(1603121196);
                Method shiftMethod;
                if (cachedShift != null) {
                    shiftMethod = (Method) cachedShift;
                } else {
                    Class<?> shiftClass = (Class<?>) ReflectionCache.loadClass((char) (52142
                            - TextUtils.indexOf("", '0')),
                            1736 + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                            20 - (android.os.Process.myTid() >> 22));
                    byte seed = (byte) 0;
                    Object[] nameHolder = new Object[1];
                    // decodeTable writes the method name into nameHolder[0], with all three
                    // parameters zero.
                    decodeTable(seed, seed, seed, nameHolder);
                    shiftMethod = shiftClass.getMethod((String) nameHolder[0], int.class);
                    ReflectionCache.cache.put(1603121196, shiftMethod);
                }
                int shift = (Integer) shiftMethod.invoke(null, shiftArgs);

                if (decodeReversed) {
                    byte[] source = dataBytes;
                    state.length = source.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        // For state.length 3, index 0 reads source[2] and index 2 reads source[0],
                        // so the input is reversed before translation.
                        result[state.index] = (char) (alphabet[source[state.length - 1 - state.index] + offset] - shift);
                        Object[] advanceArgs = {state, state};
                        // Both branches cache the advance method under the same key, so whichever
                        // branch runs first fills the cache for the other.
                        Object cached = ReflectionCache.cache.get(-547433537);
                        Method advance;
                        if (cached != null) {
                            advance = (Method) cached;
                        } else {
                            char deadChar = (char) KeyEvent.getDeadChar(0, 0);
                            int classOffset = 89 + Color.green(0);
                            float minVolume = AudioTrack.getMinVolume();
                            advance = ((Class<?>) ReflectionCache.loadClass(deadChar, classOffset,
                                    47 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-547433537, advance);
                        }
                        // Moves state.index forward
                        advance.invoke(null, advanceArgs);
                    }
                    outputArg[0] = new String(result);
                    return;
                }

                if (decodeForward) {
                    char[] source = keyChars;
                    state.length = source.length;
                    char[] result = new char[state.length];
                    state.index = 0;
                    while (state.index < state.length) {
                        result[state.index] = (char) (alphabet[source[state.length - 1 - state.index] - offset] - shift);
                        Object[] advanceArgs = {state, state};
                        Object cached = ReflectionCache.cache.get(-547433537);
                        Method advance;
                        if (cached != null) {
                            advance = (Method) cached;
                        } else {
                            advance = ((Class<?>) ReflectionCache.loadClass((char) (16777216
                                    + Color.rgb(0, 0, 0)), 89 - Color.argb(0, 0, 0, 0),
                                    47 - TextUtils.getOffsetAfter("", 0)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.cache.put(-547433537, advance);
                        }
                        // Moves state.index forward
                        advance.invoke(null, advanceArgs);
                    }
                    outputArg[0] = new String(result);
                    return;
                }

                // Used when both flags are false, and it advances the index directly instead of
                // through the reflective method.
                int[] source = intArray;
                state.length = source.length;
                char[] result = new char[state.length];
                state.index = 0;
                while (state.index < state.length) {
                    result[state.index] = (char) (alphabet[source[state.length - 1 - state.index] - offset] - shift);
                    state.index++;
                }
                outputArg[0] = new String(result);
            } catch (Throwable failure) {
                // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown
                // when present to surface the underlying exception.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            // sneakyThrow lets a checked Throwable escape a method that declares no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds bytes as a running sum. The first byte is 76 - 3 * tableLen, and each later byte is
     * the previous byte plus the next value from encodedBytes. The buffer length is 1 - 4 *
     * intArg. For example, tableLen 1 gives 73 first, and if the next source byte is 5 the second
     * byte is 78.
     */
    private static void decodeTable(short tableLen, short intArg, byte stringArg, Object[] outputArg) {
        int value = 76 - 3 * tableLen;
        int index = 0;
        int position = 4 * stringArg;
        position += 4;
        byte[] source = encodedBytes;
        int lastIndex = 1 - 4 * intArg;
        byte[] buffer = new byte[lastIndex];
        lastIndex--;
        int base = 0;
        int delta = 0;
        boolean write;
        // With no source array the loop starts in the summing state, using position and lastIndex
        // as base and delta.
        if (source == null) {
            base = position;
            delta = lastIndex;
            write = false;
        } else {
            write = true;
        }
        // Alternates between writing the current value and computing the next one as base plus
        // delta, where delta is the source byte just read, and position advances once per computed
        // value.
        while (true) {
            if (write) {
                buffer[index] = (byte) value;
                if (index == lastIndex) {
                    // String(byte[], int) uses the given value, here 0, as the high byte of every
                    // char, so each byte maps to one char.
                    outputArg[0] = new String(buffer, 0);
                    return;
                }
                base = value;
                delta = source[position];
                index++;
                write = false;
                continue;
            }
            position++;
            value = base + delta;
            write = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
