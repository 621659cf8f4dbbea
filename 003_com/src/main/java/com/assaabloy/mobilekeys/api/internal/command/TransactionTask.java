/*
 * Runs a request and response exchange with a service through a shared RequestFactory and reports
 * the result to one MobileKeysCallback as a CallbackOutcome. getTask calls the subclass hooks in a
 * fixed order: openTransaction once, parseResponse once per follow-up round, prepare once, and
 * finish only on an accepted final status. Failures from the hooks or the transport become an
 * ApiException in the outcome rather than escaping. The static helpers build message text from
 * class-level tables, reaching their per-character steps through methods looked up by reflection
 * and cached in LookupTables.objectCache.
 */
package com.assaabloy.mobilekeys.api.internal.command;

import android.graphics.Color;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.ProgressType;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.LookupTables;
import com.assaabloy.mobilekeys.api.internal.outcome.CallbackOutcome;
import com.assaabloy.mobilekeys.api.internal.outcome.Task2;
import com.assaabloy.mobilekeys.api.internal.outcome.TaskProvider;
import com.assaabloy.mobilekeys.api.internal.model.IntStringPair;
import com.assaabloy.mobilekeys.api.internal.model.ModelException;
import com.assaabloy.mobilekeys.api.internal.model.RequestFactory;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.runtime.util.Counter;

import java.lang.reflect.Method;

/**
 * A task that runs a transaction with the service in one or more rounds.
 * <p/>
 * The subclass opens the transaction. As long as the service answers with an accepted status and
 * a non-empty body, the body is parsed into the next request, which is then sent. Once no further
 * round is requested, {@link #prepare()} is called; on an accepted status {@link #finish()} follows
 * and the callback is reported a success, otherwise an {@link ApiException} describing the status.
 */
public abstract class TransactionTask implements TaskProvider {

    /**
     * Thrown by parseResponse to stop the exchange; getTask turns it into a failed outcome using
     * this exception's errorCode field and the exception itself as cause.
     */
    static final class StatusException extends Exception {
        final InternalErrorCode errorCode = null;

        StatusException(String msg) {
            super(msg);
        }
    }

    /**
     * Instruction for the next round, built by parseResponse; getTask passes method before path to
     * sendRequest, with body as the payload.
     */
    static final class ServiceRequest {
        final String path;
        final String method;
        final String body;

        ServiceRequest(String path, String method, String body) {
            this.body = body;
            this.path = path;
            this.method = method;
        }
    }

    /**
     * Source characters read by decodeString at offset plus index; set in the static block after
     * initTables runs.
     */
    private static char[] chars;
    /**
     * Passed unchanged as the third argument to the per-character decode method on every
     * character.
     */
    private static long key;
    /**
     * Byte source read by decodeName, filled by initTables.
     */
    private static byte[] encodedBytes;
    private static int byteKey;

    /**
     * The same transport object serves the opening call and every follow-up request.
     */
    private final RequestFactory transport;
    private final MobileKeysCallback callback;

    TransactionTask(RequestFactory transport, MobileKeysCallback callback) {
        this.transport = transport;
        this.callback = callback;
    }

    /**
     * Final, so subclasses can shape rounds only through the hooks and not change when prepare,
     * finish and the callback run.
     */
    @Override
    public final Task2 getTask() {
        try {
            try {
                // A ModelException here, or from any later sendRequest, skips prepare and lands in
                // the outer catch.
                IntStringPair response = openTransaction(transport);

                while (true) {
                    int code = response.code;
                    // Only these four codes count as success; for example 204 is accepted while
                    // 304 or 400 are not.
                    boolean accepted = code == 200 || code == 201 || code == 202 || code == 204;

                    // An accepted status with a null or empty body ends the loop as a success; a
                    // rejected status ends it whatever the body, and that body is then quoted in
                    // the error message.
                    if (accepted && response.text != null && !response.text.isEmpty()) { // multiple rounds
                        ServiceRequest serviceRequest = parseResponse(response.text);

                        // Follow-up rounds are marked FOLLOW_UP; the new response is checked again
                        // from the top of the loop.
                        response = transport.sendRequest(serviceRequest.method, serviceRequest.path,
                                RequestFactory.RequestType.FOLLOW_UP, serviceRequest.body);
                        continue;
                    }

                    // Runs on both the success and the failure path, before either outcome is
                    // built.
                    prepare();

                    if (accepted) {
                        finish();
                        return new CallbackOutcome(callback);
                    }

                    // Maps the final rejected status to an error code for the ApiException.
                    InternalErrorCode errorCode = InternalErrorCode.fromStatusCode(response.code);
                    // decodeString writes its text into slot zero of a one-element array, which is
                    // why each fragment needs its own array.
                    Object[] prefix = new Object[1];
                    decodeString(32 - View.getDefaultSize(0, 0),
                            (char) (49400 - (android.os.Process.myTid() >> 22)),
                            -1 - TextUtils.lastIndexOf("", '0', 0), prefix);
                    Object[] separator = new Object[1];
                    decodeString(8 - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                            (char) (43562 - (ViewConfiguration.getKeyRepeatTimeout() >> 16)),
                            31 - TextUtils.lastIndexOf("", '0'), separator);
                    // The message joins the parts in order: first fragment, status code, second
                    // fragment, response body; a status of 403 with body x yields the first
                    // fragment, then 403, then the second fragment, then x.
                    return new CallbackOutcome(callback,
                            new ApiException(errorCode, new StringBuilder()
                                    .append(((String) prefix[0]).intern())
                                    .append(response.code)
                                    .append(((String) separator[0]).intern())
                                    .append(response.text)
                                    .toString()));
                }

            } catch (StatusException ex) {
                // Covers a parseResponse failure in any round; prepare is not called on this path.
                return new CallbackOutcome(callback, new ApiException(ex.errorCode, ex));
            }
        } catch (ModelException ex) {
            // Transport and model failures are all reported under one communication error code.
            return new CallbackOutcome(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, ex));
        }
    }

    /**
     * Provide a hook for setting progress with a device-to-backend transaction.
     *
     * @param type the ProgressType defining at what stage the set of commands from backend currently is.
     */
    final void notifyProgress(ProgressType type) {
        // Callbacks without progress support are skipped silently, so calling this is harmless for
        // plain callbacks.
        if (callback instanceof MobileKeysProgressCallback) {
            ((MobileKeysProgressCallback) callback).handleMobileKeysTransactionProgress(new ProgressEvent(type));
        }
    }

    /**
     * Open a new transaction with the service.
     *
     * @param transport The HTTP layer to the service
     * @return the status code and body of the service response
     * @throws ModelException if communication with the service was not successful
     */
    protected abstract IntStringPair openTransaction(RequestFactory transport) throws ModelException;

    /**
     * Parse a non-empty service response into the next request of the transaction.
     *
     * @return the request to send next
     * @throws StatusException if the service response could not be handled
     */
    protected abstract ServiceRequest parseResponse(String responseText) throws StatusException;

    /**
     * Called once the service requests no further round, before the final status is evaluated.
     */
    protected abstract void prepare();

    /**
     * Called after the transaction ended with an accepted status.
     */
    protected abstract void finish();

    static {
        // Must run first so encodedBytes exists before decodeName can read it.
        initTables();
        chars = new char[]{};
        key = 1387971811976063096L;
    }

    /**
     * Decodes {@code length} characters of {@link #chars}, starting at {@code offset}, into a string
     * stored in {@code out[0]}.
     */
    private static void decodeString(int length, char seed, int offset, Object[] out) {
        // Two passes: the first maps each source character through two reflected static methods
        // and stores a long per position, the second narrows those longs to chars. Any failure
        // leaves the labeled block and is rethrown unchecked, so out[0] is set only on full
        // success.
        try {
            Counter counter = new Counter();
            // A negative length fails here and reaches the outer catch like any other error.
            long[] values = new long[length];
            counter.value = 0;
            Throwable failure;
            decoding:
            {
                while (counter.value < length) {
                    int index = counter.value;
                    // An offset outside chars throws here, outside the inner try blocks, so it
                    // goes straight to the outer catch instead of the failure path.
                    char encoded = chars[offset + counter.value];
                    long mapped;
                    try {
                        Object[] args = {(int) encoded};
                        // The first call resolves the method and stores it under this key; later
                        // calls reuse it without loading the class again.
                        Object cached = LookupTables.objectCache.get(1987114116);
                        if (cached == null) {
                            Method method = ((Class) LookupTables.loadClass(644
                                    + (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                    (char) (55700 + KeyEvent.keyCodeFromString("")),
                                    63 - TextUtils.getTrimmedLength(""))).getMethod("", int.class);
                            LookupTables.objectCache.put(1987114116, method);
                            cached = method;
                        }
                        // Static method, so the receiver is null; the boxed result must be a Long
                        // or the cast throws.
                        mapped = (Long) ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decoding;
                    }
                    // Arguments are the mapped value, the character's position, the class key and
                    // the seed widened to int.
                    long position = counter.value;
                    long decodeKey = TransactionTask.key;
                    long decoded;
                    try {
                        Object[] args = {mapped, position, decodeKey, (int) seed};
                        Object cached = LookupTables.objectCache.get(-1894469667);
                        if (cached == null) {
                            // The three loadClass arguments are built from the signs of these
                            // platform values.
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class type = (Class) LookupTables.loadClass(2010
                                    - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                    (char) (19844 + (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)),
                                    18 + (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
                            Object[] name = new Object[1];
                            // The method name to look up comes from decodeName rather than a
                            // literal.
                            decodeName((byte) 0, (byte) 0, (byte) -1, name);
                            Method method = type.getMethod((String) name[0], long.class, long.class, long.class,
                                    int.class);
                            LookupTables.objectCache.put(-1894469667, method);
                            cached = method;
                        }
                        decoded = (Long) ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decoding;
                    }
                    // Uses index, taken before the counter advances, so each result lands at its
                    // own position.
                    values[index] = decoded;
                    try {
                        // The loop ends only because the invoked method changes counter.value; the
                        // same object is passed as both arguments.
                        Object[] args = {counter, counter};
                        Object cached = LookupTables.objectCache.get(724929447);
                        if (cached == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class type = (Class) LookupTables.loadClass(1070
                                    - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    (char) (27893 + (ViewConfiguration.getLongPressTimeout() >> 16)),
                                    19 + TextUtils.indexOf("", "", 0, 0));
                            Object[] name = new Object[1];
                            decodeName((byte) 1, (byte) 0, (byte) -1, name);
                            Method method = type.getMethod((String) name[0], Object.class, Object.class);
                            LookupTables.objectCache.put(724929447, method);
                            cached = method;
                        }
                        // advances the counter
                        ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decoding;
                    }
                }

                // Second pass with a reset counter; the cast keeps the low 16 bits, so 0x10041
                // becomes 0x0041.
                char[] result = new char[values.length];
                counter.value = 0;
                while (counter.value < length) {
                    result[counter.value] = (char) (int) values[counter.value];
                    try {
                        Object[] args = {counter, counter};
                        Object cached = LookupTables.objectCache.get(724929447);
                        if (cached == null) {
                            // Shares cache key 724929447 with the first pass, so whichever pass
                            // resolves it first fills the cache for both.
                            Class type = (Class) LookupTables.loadClass(1070
                                    + (ViewConfiguration.getTapTimeout() >> 16),
                                    (char) (27893 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)),
                                    19 - Color.green(0));
                            Object[] name = new Object[1];
                            decodeName((byte) 1, (byte) 0, (byte) -1, name);
                            Method method = type.getMethod((String) name[0], Object.class, Object.class);
                            LookupTables.objectCache.put(724929447, method);
                            cached = method;
                        }
                        // advances the counter
                        ((Method) cached).invoke(null, args);
                    } catch (Throwable t) {
                        failure = t;
                        break decoding;
                    }
                }
                // Reached only after both passes complete; the early return skips the failure
                // handling below.
                out[0] = new String(result);
                return;
            }
            // Method.invoke wraps a thrown exception as the cause of an InvocationTargetException,
            // so the cause is rethrown when present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked throwables leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Decodes a member name from {@link #encodedBytes} into {@code out[0]}.
     */
    private static void decodeName(byte start, int lengthParam, byte offset, Object[] out) {
        // Every call in this class passes zero for lengthParam, so length is one and the loop
        // writes value once and returns before reading source.
        int index = offset + 4;
        int length = 1 - 2 * lengthParam;
        int position = 0;
        // start selects the first byte: start 1 gives a value 4 higher than start 0.
        int value = 4 * start + 69;
        byte[] source = encodedBytes;
        byte[] result = new byte[length];
        int last = length - 1;
        if (source == null) {
            value = value - last;
        }
        while (true) {
            index++;
            result[position] = (byte) value;
            if (position == last) {
                // The high-byte constructor with zero makes each byte one char from 0 to 255,
                // independent of any charset.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value = value - source[index];
        }
    }

    /**
     * T is inferred as RuntimeException at the call site and the cast is erased, so the original
     * throwable is thrown unchanged; the return type lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Called from the static block before chars and key are assigned.
     */
    static void initTables() {
        encodedBytes = new byte[]{};
        byteKey = 98;
    }
}
