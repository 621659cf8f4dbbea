/*
 * Passes the mobile keys library's HCE session callbacks on to an OrigoHceConnectionListener,
 * filtering them and recording statistics along the way. registerReceiver stores the listener and
 * subscribes this object to the wrapped HceConnectionCallback. The library then calls
 * onHceSessionOpened, followed by onHceSessionClosed or onHceSessionInfo. These steps share state
 * held in OrigoMobileKeysApi: an open sets the first-session flag, and whichever close or info
 * arrives first clears it and stamps the attempt time. A new open within two seconds of that stamp
 * is ignored. Log messages are built by decodeString, which rebuilds text from character pairs
 * through helper methods resolved by reflection.
 */
package com.selbevia.origo.api.hce;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.hce.HceConnectionCallback;
import com.assaabloy.mobilekeys.api.hce.HceConnectionListener;
import com.selvarel.stream.ParseState;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoMobileKeysException;
import com.selbevia.origo.api.OrigoReaderConnectionInfoType;
import com.selbevia.origo.codec.UnlockSessionTracker;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.StatisticsRecorder;
import com.selbevia.origo.statistics.StatisticsTracker;
import com.selbevia.origo.statistics.ble.UnlockEventType;
import com.selbevia.origo.statistics.ble.UnlockMelEvent;
import com.selbevia.origo.statistics.ble.UnlockMelEventType;
import com.selbevia.origo.statistics.ble.UnlockEvent;
import com.selbevia.origo.statistics.scanhistory.EventTimer;

import java.lang.reflect.Method;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoHceConnectionCallback implements HceConnectionListener {

    /**
     * Wrapped library callback; registerReceiver and unregisterReceiver pass subscription straight
     * through to it.
     */
    private final HceConnectionCallback hceConnectionCallback;
    /**
     * Statistics tracker taken from the API singleton once; it may be null, so each use below is
     * guarded.
     */
    private final StatisticsTracker eventManager;
    private final OrigoMobileKeysApi mobileKeysApi;
    /**
     * Null until registerReceiver and again after unregisterReceiver; the session callbacks call
     * it without a check, so they need a registered listener.
     */
    private OrigoHceConnectionListener listener;

    private final Logger logger;

    /**
     * Alphabet for the pair lookup in decodeString; each character is mapped through a reflective
     * helper before use, and a null value skips that mapping.
     */
    private static char[] decodeChars;
    /**
     * Passed through the same reflective helper to yield the grid width that decodeString calls
     * key.
     */
    private static char decodeKey;
    /**
     * Step table read by decodeName; its length is also passed as one decodeName argument.
     */
    private static byte[] keyBytes;
    private static int keyBase;

    static {
        // Runs first so keyBytes is set before any decodeString call can reach decodeName.
        initKeyBytes();
        decodeChars = new char[]{};
        decodeKey = '\u57e9';
    }

    /**
     * The logger name is the decoded prefix followed by the simple class name. The API singleton
     * must already exist, because its event manager is captured here only once.
     */
    public OrigoHceConnectionCallback(Context context) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object[] decoded = new Object[1];
        decodeString(10 + Long.signum(elapsedRealtimeNanos),
                (byte) (39 - (ViewConfiguration.getPressedStateDuration() >> 16)),
                "", decoded);
        logger = loggerFactory.getLogger(builder.append(((String) decoded[0]).intern())
                .append(OrigoHceConnectionCallback.class.getSimpleName()).toString());
        mobileKeysApi = OrigoMobileKeysApi.getInstance();
        hceConnectionCallback = new HceConnectionCallback(context);
        eventManager = mobileKeysApi.getEventManager();
    }

    /**
     * Assigns the listener before subscribing, so callbacks triggered by the subscription find it
     * set.
     */
    public void registerReceiver(OrigoHceConnectionListener listener) {
        this.listener = listener;
        hceConnectionCallback.registerReceiver(this);
    }

    /**
     * Clears the listener before unsubscribing, so a callback still running after this point would
     * find it null.
     */
    public void unregisterReceiver() {
        listener = null;
        hceConnectionCallback.unregisterReceiver();
    }

    @Override
    public void onHceSessionOpened() {
        EventTimer.dispatch(new Object[0], -1447677891 * -446383726, 1447677891 * -1589843096, (int) System.currentTimeMillis());
        Object[] decoded = new Object[1];
        decodeString(18 - (ViewConfiguration.getScrollBarSize() >> 8),
                (byte) (47 + (ViewConfiguration.getWindowTouchSlop() >> 8)),
                "", decoded);
        logger.debug(((String) decoded[0]).intern());

        // Ignore sessions opened within two seconds of the last NFC session attempt.
        if (!hasSessionAttemptTimedOut()) {
            return;
        }

        // Marks a counted open. onHceSessionClosed and onHceSessionInfo report only while this
        // flag is set, and the first of them to run clears it.
        mobileKeysApi.setFirstNFCSessionOpen(true);
        mobileKeysApi.setLastUnlockReportedTime(System.currentTimeMillis());

        listener.onHceSessionOpened();
        // Tags the following statistics as unlock events on both trackers, each only if that
        // tracker exists.
        if (eventManager != null) {
            eventManager.setEventType(StatisticsEvent.EventType.UNLOCK);
        }
        StatisticsRecorder eventManagerMel = mobileKeysApi.getEventManagerMel();
        if (eventManagerMel != null) {
            eventManagerMel.setEventType(StatisticsMelEvent.EventType.UNLOCK);
        }
    }

    @Override
    public void onHceSessionClosed(int reason) {
        EventTimer.dispatch(new Object[0], 686692607 * 938939103, -686692607 * 938939103, (int) System.currentTimeMillis());
        Object[] decoded = new Object[1];
        decodeString(28 - KeyEvent.getDeadChar(0, 0), (byte) (86 - Drawable.resolveOpacity(0, 0)),
                "", decoded);
        logger.debug(((String) decoded[0]).intern(), Integer.valueOf(reason));
        // Only the first close or info after a counted open is reported. For example, a close that
        // follows onHceSessionInfo finds the flag already cleared, so it only logs.
        if (mobileKeysApi.isFirstNFCSessionOpen()) {
            mobileKeysApi.setFirstNFCSessionOpen(false);
            // This stamp starts the two-second window that hasSessionAttemptTimedOut checks on the
            // next open.
            mobileKeysApi.setLastNFCSessionAttemptTime(System.currentTimeMillis());

            // The entries are read once and shared by both statistics events.
            List unlockEntries = UnlockSessionTracker.getEntries();
            listener.onHceSessionClosed(reason);
            // If any call in this block throws OrigoMobileKeysException, the remaining steps,
            // including the MEL event, are skipped and only the message is logged. The listener
            // has already been notified by then.
            try {
                if (eventManager != null) {
                    eventManager.recordEvent(new UnlockEvent(UnlockEventType.fromOpeningType(null), null, unlockEntries, mobileKeysApi.getMobileKeys().getEndpointInfo(), mobileKeysApi.getMobileKeys().getLastAuthenticationInfo(), false));
                }
                StatisticsRecorder eventManagerMel = mobileKeysApi.getEventManagerMel();
                if (eventManagerMel != null) {
                    eventManagerMel.sendMelEvent(new UnlockMelEvent(UnlockMelEventType.fromOpeningType(null), null, unlockEntries, mobileKeysApi.getMobileKeys().getEndpointInfo(), mobileKeysApi.getMobileKeys().getLastAuthenticationInfo(), false));
                }
            } catch (OrigoMobileKeysException e) {
                Object[] errorDecoded = new Object[1];
                decodeString(34 - TextUtils.getTrimmedLength(""), (byte) (104 + Drawable.resolveOpacity(0, 0)),
                        "", errorDecoded);
                logger.error(((String) errorDecoded[0]).intern(), e.getMessage());
            }
        }
    }

    @Override
    public void onHceSessionInfo(ReaderConnectionInfoType readerConnectionInfoType) {
        EventTimer.dispatch(new Object[0], 686692607 * 938939103, -686692607 * 938939103, (int) System.currentTimeMillis());
        Object[] decoded = new Object[1];
        decodeString(19 - (ViewConfiguration.getScrollBarSize() >> 8), (byte) (92 + TextUtils.indexOf("", "", 0)),
                "", decoded);
        logger.debug(((String) decoded[0]).intern(), readerConnectionInfoType);
        // Same first-signal rule as onHceSessionClosed: a second info, or a close after an info,
        // is not forwarded.
        if (!mobileKeysApi.isFirstNFCSessionOpen()) {
            return;
        }

        mobileKeysApi.setFirstNFCSessionOpen(false);
        mobileKeysApi.setLastNFCSessionAttemptTime(System.currentTimeMillis());
        // Converts the library enum to the Origo type before forwarding it.
        listener.onHceSessionInfo(OrigoReaderConnectionInfoType.readerConnectionInfoType(readerConnectionInfoType));
    }

    /**
     * The test is strictly greater than 2000 ms. With the last attempt at 10000 ms, an open at
     * 12000 ms is ignored and one at 12001 ms proceeds.
     */
    private boolean hasSessionAttemptTimedOut() {
        return System.currentTimeMillis() - mobileKeysApi.getLastNFCSessionAttemptTime() > 2000L;
    }

    // Decodes an obfuscated string into out[0]; helper methods are looked up reflectively and cached.
    private static void decodeString(int length, byte offset, String encoded, Object[] out) {
        // Any throwable, checked or not, leaves unchanged through rethrow.
        try {
            char[] input = encoded != null ? encoded.toCharArray() : null;
            ParseState state = new ParseState();
            char[] alphabet = decodeChars;
            // Maps every alphabet character through the helper resolved below. The mapped copy
            // replaces the alphabet only for this call; the static field is not changed.
            if (alphabet != null) {
                char[] source = alphabet;
                int alphabetLength = source.length;
                char[] converted = new char[alphabetLength];
                for (int index = 0; index < alphabetLength; index++) {
                    char charValue;
                    try {
                        Object[] args = {(int) source[index]};
                        // The Method is cached under a fixed int key, so reflection runs only on
                        // the first lookup; the key lookup below uses the same cache entry.
                        Object cached = ReflectiveBridge.cacheByKey.get(-1177162800);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> type = (Class<?>) ReflectiveBridge.dispatchTriple(19 - TextUtils.indexOf("", '0'),
                                    (char) (ViewConfiguration.getTouchSlop() >> 8),
                                    916 + (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                            byte zero = (byte) 0;
                            Method found = type.getMethod(decodeName(zero, zero, (byte) (zero + 1)), int.class);
                            ReflectiveBridge.cacheByKey.put(-1177162800, found);
                            method = found;
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    converted[index] = charValue;
                }
                alphabet = converted;
            }

            // count is the requested output length; input is read up to it, in pairs.
            int count = length;
            char key;
            try {
                Object[] args = {(int) decodeKey};
                Object cached = ReflectiveBridge.cacheByKey.get(-1177162800);
                Object method;
                if (cached != null) {
                    method = cached;
                } else {
                    Class<?> type = (Class<?>) ReflectiveBridge.dispatchTriple(20 + View.resolveSize(0, 0),
                            (char) View.MeasureSpec.getMode(0), 916 - (android.os.Process.myPid() >> 22));
                    byte zero = (byte) 0;
                    Method found = type.getMethod(decodeName(zero, zero, (byte) (zero + 1)), int.class);
                    ReflectiveBridge.cacheByKey.put(-1177162800, found);
                    method = found;
                }
                key = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }

            char[] output = new char[count];
            // An odd length decodes its last character alone by subtracting offset, which leaves
            // an even count for the pair loop. For example, length 5 decodes index 4 here and
            // pairs 0-1 and 2-3 below.
            if (count % 2 != 0) {
                count--;
                output[count] = (char) (input[count] - offset);
            }

            if (count > 1) {
                // state.length serves as the pair cursor and advances by two each round.
                state.length = 0;
                while (state.length < count) {
                    state.lead = input[state.length];
                    state.trail = input[state.length + 1];
                    // A pair of identical characters is decoded by subtracting offset from each,
                    // with no alphabet lookup.
                    if (state.lead == state.trail) {
                        output[state.length] = (char) (state.lead - offset);
                        output[state.length + 1] = (char) (state.trail - offset);
                    } else {
                        int firstResult;
                        try {
                            Object[] args = {state, state, (int) key, state, state, (int) key,
                                    state, state, (int) key, state, state, (int) key, state};
                            Object cached = ReflectiveBridge.cacheByKey.get(1545048323);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                int classSeed = 19 - TextUtils.getCapsMode("", 0, 0);
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class<?> type = (Class<?>) ReflectiveBridge.dispatchTriple(classSeed,
                                        (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                        608 - ImageFormat.getBitsPerPixel(0));
                                byte zero = (byte) 0;
                                Method found = type.getMethod(decodeName(zero, zero, (byte) keyBytes.length), Object.class,
                                        Object.class, int.class, Object.class, Object.class, int.class,
                                        Object.class, Object.class, int.class, Object.class, Object.class,
                                        int.class, Object.class);
                                ReflectiveBridge.cacheByKey.put(1545048323, found);
                                method = found;
                            }
                            firstResult = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }

                        // The helper's result, compared with state.stop, picks one of three index
                        // rules. On a match, a second helper supplies the first index, and the
                        // second index comes from row begin, column stop.
                        if (firstResult == state.stop) {
                            int secondResult;
                            try {
                                Object[] args = {state, state, (int) key, (int) key, state, state,
                                        (int) key, (int) key, state, (int) key, state};
                                Object cached = ReflectiveBridge.cacheByKey.get(-990606189);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> type = (Class<?>) ReflectiveBridge.dispatchTriple(19 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) Gravity.getAbsoluteGravity(0, 0),
                                            1160 - TextUtils.indexOf("", '0', 0));
                                    byte zero = (byte) 0;
                                    Method found = type.getMethod(decodeName(zero, zero, zero), Object.class, Object.class,
                                            int.class, int.class, Object.class, Object.class, int.class, int.class,
                                            Object.class, int.class, Object.class);
                                    ReflectiveBridge.cacheByKey.put(-990606189, found);
                                    method = found;
                                }
                                secondResult = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int first = secondResult;
                            // Indices are row-major in a grid of width key: row r, column c is
                            // alphabet[r * key + c].
                            int second = state.begin * key + state.stop;
                            output[state.length] = alphabet[first];
                            output[state.length + 1] = alphabet[second];
                        } else if (state.count == state.begin) {
                            state.limit = (state.limit + key - 1) % key;
                            state.stop = (state.stop + key - 1) % key;
                            int first = state.count * key + state.limit;
                            int second = state.begin * key + state.stop;
                            output[state.length] = alphabet[first];
                            output[state.length + 1] = alphabet[second];
                        } else {
                            int first = state.count * key + state.stop;
                            int second = state.begin * key + state.limit;
                            output[state.length] = alphabet[first];
                            output[state.length + 1] = alphabet[second];
                        }
                    }
                    state.length += 2;
                }
            }

            // Every output character, including the odd tail and identical pairs, is finally XORed
            // with the same constant.
            for (int index = 0; index < output.length; index++) {
                output[index] ^= 0x359a;
            }

            out[0] = new String(output);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the table read by decodeName; runs from the static initializer before decodeString can
     * be called.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyBase = 106;
    }

    /**
     * Fills 1 - 2 * sizeSeed bytes, starting at 73 - valueSeed and subtracting keyBytes entries
     * from index 3 * indexSeed + 4 onward. Every call here passes sizeSeed 0, so one byte is
     * written and returned without reading the table.
     */
    private static String decodeName(byte sizeSeed, byte indexSeed, short valueSeed) {
        int value = 73 - valueSeed;
        byte[] values = keyBytes;
        int position = -1;
        int index = 3 * indexSeed;
        index += 4;
        int size = 1 - 2 * sizeSeed;
        byte[] result = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With a null table the loop starts in the subtraction step, taking previous from index
        // and delta from size.
        if (values == null) {
            previous = index;
            delta = size;
            emit = false;
        } else {
            emit = true;
        }

        while (true) {
            if (emit) {
                position++;
                result[position] = (byte) value;
                if (position == size) {
                    // The String(byte[], int) constructor uses 0 as every char's high byte, so
                    // each byte becomes one char from 0 to 255.
                    return new String(result, 0);
                }
                previous = value;
                delta = values[index];
                emit = false;
                continue;
            }
            value = previous + -delta;
            index++;
            emit = true;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
