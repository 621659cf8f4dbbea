/*
 * Wraps a library manual opening trigger so that callers work with OrigoReader, OrigoOpeningType
 * and the other wrapper types instead of the library's own types. Public calls convert their
 * arguments with getAamsRef() and forward them to a private ManualTriggerAdapter. The library
 * drives that adapter and calls back into it, and the adapter passes its lifecycle, range, session
 * and scan callbacks on to this class, wrapping library values on the way in and unwrapping
 * results on the way out. Opening requests are forwarded only while the adapter reports itself
 * started; otherwise an error is logged. Log text is held encoded and is decoded at run time by
 * decrypt(), which relies on the static key words and name table set in the static initializer.
 */
package com.selbevia.origo.api.ble;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.assaabloy.mobilekeys.api.ble.BleScanner;
import com.assaabloy.mobilekeys.api.ble.ManualOpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.loader.cache.ReflectiveBridge;
import com.selvarel.stream.IntValue;
import com.selbevia.origo.api.favoriteReader.OrigoFavoriteReaderManager;
import com.selbevia.origo.logger.OrigoLogger;
import com.selbevia.origo.statistics.ble.UnlockEventType;
import com.selbevia.origo.statistics.ble.UnlockMelEventType;
import com.selbevia.origo.statistics.ui.UiActionEventType;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public abstract class OrigoManualOpeningTrigger extends OrigoOpeningTrigger {
    private final Logger logger;
    /**
     * The single adapter instance, created in the constructor. It is both the target of every
     * forwarded call and the source of every callback, so getAamsRef() and getManualAamsRef() hand
     * this same object to the library.
     */
    private final ManualTriggerAdapter manualTrigger;

    // Key words of the string cipher used by decrypt().
    private static char cipherKey0;
    /**
     * Only the low 16 bits of each key survive the casts in decrypt(), because each key is XORed
     * with a long and the result is then narrowed to int and then to char.
     */
    private static char cipherKey1;
    private static char cipherKey2;
    private static char cipherKey3;

    // Branch counters updated on every call.
    private static int branchState;
    private static int branchCounter;
    private static int decodeState;
    private static int decodeCounter;

    /**
     * Read by methodName(), which assembles reflective method names byte by byte from it. It must
     * be assigned before the first decrypt() call, which the static initializer guarantees.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;

    static {
        // Runs first in the static block, so the name table exists before any constructor can
        // reach decrypt() and methodName().
        initNameTable();
        decodeState = 0;
        decodeCounter = 1;
        branchState = 0;
        branchCounter = 1;
        cipherKey0 = '\ubae5';
        cipherKey1 = '\u6b88';
        cipherKey2 = '\u5a49';
        cipherKey3 = '\u480a';
    }

    /**
     * Builds the logger name from a decoded prefix followed by the simple class name, then creates
     * the adapter that all later calls go through.
     */
    public OrigoManualOpeningTrigger() {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        Object[] objArr = new Object[1];
        decrypt("", 12 + android.os.Process.getGidForName(""), objArr);
        // intern() returns the canonical instance of the decoded text; the concatenation then
        // produces a new string that is used only to look up the logger.
        this.logger = loggerFactory.getLogger(((String) objArr[0]).intern() + OrigoManualOpeningTrigger.class.getSimpleName());
        this.manualTrigger = new ManualTriggerAdapter();
    }

    @Override
    public void setEnabled(boolean enabled) {
        int i = (2 % 2);
        branchCounter = (branchState + 109) % 128;
        if ((branchState + 109) % 2 == 0) {
        }
        // Enabling is handled entirely by the adapter; this class keeps no enabled flag of its
        // own.
        this.manualTrigger.setEnabled(enabled);
        branchState = (branchCounter + 125) % 128;
        if ((branchCounter + 125) % 2 != 0) {
        }
    }

    /**
     * Returns a new mutable list on every call, with one OrigoReader wrapped around each library
     * Reader in the order the adapter lists them. If the adapter lists no readers, the result is
     * an empty list rather than null.
     */
    public List<OrigoReader> listReaders() {
        int i;
        int i2 = (2 % 2);
        ArrayList arrayList = new ArrayList();
        Iterator<Reader> it = this.manualTrigger.listReaders().iterator();
        while (it.hasNext()) {
            arrayList.add(new OrigoReader(it.next()));
            branchState = (branchCounter + 117) % 128;
            if ((branchCounter + 117) % 2 != 0) {
                i = 3 >>> 5;
            } else {
                i = (2 % 2);
            }
        }
        branchCounter = (branchState + 117) % 128;
        if ((branchState + 117) % 2 == 0) {
        }
        return arrayList;
    }

    /**
     * Unwraps the opening type, asks the adapter for the nearest reader that supports it, and
     * wraps the answer. openingType must not be null because getAamsRef() is called on it
     * directly.
     */
    public OrigoReader getClosestReaderBySupportedOpeningType(OrigoOpeningType openingType) {
        int i = (2 % 2);
        branchState = (branchCounter + 27) % 128;
        if ((branchCounter + 27) % 2 != 0) {
        }
        Reader reader = this.manualTrigger.getClosestReaderBySupportedOpeningType(openingType.getAamsRef());
        // The library signals that no reader supports the requested type by returning null, and
        // that result is passed straight back to the caller.
        if (reader == null) {
            branchState = (branchCounter + 11) % 128;
            if ((branchCounter + 11) % 2 != 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
            return null;
        }
        OrigoReader origoReader = new OrigoReader(reader);
        branchState = (branchCounter + 13) % 128;
        if ((branchCounter + 13) % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return origoReader;
    }

    /**
     * Picks from the favorite reader manager's prioritized list of nearby readers rather than from
     * the adapter's own reader list, so favorites can rank ahead of raw proximity.
     */
    public OrigoReader getClosestReader() {
        int i = (2 % 2);
        branchCounter = (branchState + 39) % 128;
        if ((branchState + 39) % 2 == 0) {
        }
        List<OrigoReader> prioritizedNearByReaders = OrigoFavoriteReaderManager.getInstance().getPrioritizedNearByReaders();
        OrigoReader origoReader = null;
        // An empty prioritized list leaves origoReader null, so a caller sees null when no reader
        // is near.
        if (!prioritizedNearByReaders.isEmpty()) {
            branchCounter = (branchState + 19) % 128;
            if ((branchState + 19) % 2 == 0) {
                origoReader = prioritizedNearByReaders.get(1);
            } else {
                origoReader = prioritizedNearByReaders.get(0);
            }
        }
        branchState = (branchCounter + 87) % 128;
        if ((branchCounter + 87) % 2 != 0) {
            Object[] objArr = null;
            int length = objArr.length;
        }
        return origoReader;
    }

    /**
     * Logs the request, then forwards it to the adapter only when the trigger is started. A null
     * reader is allowed: it is logged with an empty address and passed to the library as a null
     * Reader.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType type) {
        int i = (2 % 2);
        branchState = (branchCounter + 5) % 128;
        Object[] messageArgs = new Object[1];
        if ((branchCounter + 5) % 2 != 0) {
            float minVolume = AudioTrack.getMinVolume();
            decrypt("", 100 * (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1), messageArgs);
        } else {
            float minVolume = AudioTrack.getMinVolume();
            decrypt("", 38 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1), messageArgs);
        }
        // The debug message is a format string decoded at run time; it receives the address and
        // the opening type as its two parameters.
        String message = ((String) messageArgs[0]).intern();
        String address;
        if (reader != null) {
            branchCounter = (branchState + 9) % 128;
            if ((branchState + 9) % 2 == 0) {
            }
            address = reader.address();
            branchCounter = (branchState + 29) % 128;
            if ((branchState + 29) % 2 == 0) {
            }
        } else {
            // The empty string keeps the log call's argument count the same whether or not a
            // reader was given.
            address = "";
        }
        this.logger.debug(message, address, type);
        // Requests made before start, or after stop, never reach the library; the error is logged
        // and nothing is thrown to the caller.
        if (isStarted()) {
            ManualOpeningTrigger manualOpeningTrigger = this.manualTrigger;
            // type is unwrapped unconditionally, so it must not be null even though reader may be.
            Reader aamsRef = reader != null ? reader.getAamsRef() : null;
            manualOpeningTrigger.openReader(aamsRef, type.getAamsRef());
            return;
        }
        Object[] errorArgs = new Object[1];
        // The error text is decoded only on this refused path, so a successful open pays no
        // decoding cost for it.
        decrypt("", -16777115 - Color.rgb(0, 0, 0), errorArgs);
        this.logger.error(((String) errorArgs[0]).intern());
    }

    /**
     * Records who asked for the opening, then forwards by supported opening type. Unlike
     * openReader, reader is dereferenced without a null check, so callers must pass a non-null
     * reader.
     */
    public void openReaderBySupportedOpeningType(OrigoReader reader, OrigoOpeningType openingType, OrigoOpenRequestedBy openRequestedBy) {
        int i = (2 % 2);
        branchState = (branchCounter + 29) % 128;
        if ((branchCounter + 29) % 2 != 0) {
        }
        // The requester is written to the unlock, unlock MEL and UI-action statistics before the
        // started check, so it is recorded even when the request is then refused.
        UnlockEventType.setOpenedBy(openRequestedBy.toString());
        UnlockMelEventType.setOpenedBy(openRequestedBy.toString());
        UiActionEventType.setOpenedBy(openRequestedBy.toString());
        if (isStarted()) {
            branchCounter = (branchState + 1) % 128;
            if ((branchState + 1) % 2 != 0) {
                this.manualTrigger.openReaderBySupportedOpeningType(reader.getAamsRef(), openingType.getAamsRef());
                return;
            }
            this.manualTrigger.openReaderBySupportedOpeningType(reader.getAamsRef(), openingType.getAamsRef());
            Object obj = null;
            obj.hashCode();
            return;
        }
        Object[] objArr = new Object[1];
        // Reached only when the trigger is not started; the error is logged and the method returns
        // without throwing.
        decrypt("", 123 + (ViewConfiguration.getTapTimeout() >> 16), objArr);
        this.logger.error(((String) objArr[0]).intern());
        branchState = (branchCounter + 15) % 128;
        if ((branchCounter + 15) % 2 != 0) {
            int quotient = 52 / 0;
        }
    }

    /**
     * Stores the requester in the three statistics event types, then delegates to the two-argument
     * openReader, which performs the logging and the started check.
     */
    public void openReader(OrigoReader reader, OrigoOpeningType type, OrigoOpenRequestedBy openRequestedBy) {
        int i = (2 % 2);
        branchState = (branchCounter + 71) % 128;
        if ((branchCounter + 71) % 2 != 0) {
            UnlockEventType.setOpenedBy(openRequestedBy.toString());
            UnlockMelEventType.setOpenedBy(openRequestedBy.toString());
            UiActionEventType.setOpenedBy(openRequestedBy.toString());
            openReader(reader, type);
            Object[] objArr = null;
            int length = objArr.length;
            return;
        }
        UnlockEventType.setOpenedBy(openRequestedBy.toString());
        UnlockMelEventType.setOpenedBy(openRequestedBy.toString());
        UiActionEventType.setOpenedBy(openRequestedBy.toString());
        openReader(reader, type);
    }

    /**
     * Reports a failed connection through the adapter's own connection listener, so the failure
     * takes the same path as failures raised inside the library. requestedOpeningType and status
     * must be non-null; a null reader is passed on as a null Reader.
     */
    protected void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType requestedOpeningType, OrigoOpeningStatus status) {
        int i = (2 % 2);
        branchCounter = (branchState + 107) % 128;
        if ((branchState + 107) % 2 == 0) {
        }
        ReaderConnectionListener connectionListener = this.manualTrigger.connectionListener();
        Reader aamsRef;
        if (reader != null) {
            aamsRef = reader.getAamsRef();
        } else {
            branchState = (branchCounter + 85) % 128;
            aamsRef = null;
            if ((branchCounter + 85) % 2 != 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
        }
        connectionListener.onReaderConnectionFailed(aamsRef, requestedOpeningType.getAamsRef(), status.getAamsRef());
    }

    @Override
    protected BleScanner getBleScanner() {
        BleScanner scanner;
        int i = (2 % 2);
        branchCounter = (branchState + 63) % 128;
        if ((branchState + 63) % 2 == 0) {
            scanner = this.manualTrigger.fetchBleScanner();
            Object obj = null;
            obj.hashCode();
        } else {
            scanner = this.manualTrigger.fetchBleScanner();
        }
        branchState = (branchCounter + 125) % 128;
        if ((branchCounter + 125) % 2 != 0) {
            Object obj = null;
            obj.hashCode();
        }
        return scanner;
    }

    @Override
    public OrigoOpeningTriggerAction onScanReceived(OrigoReader reader) {
        OrigoOpeningTriggerAction action;
        int i = (2 % 2);
        branchState = (branchCounter + 123) % 128;
        if ((branchCounter + 123) % 2 != 0) {
            action = super.onScanReceived(reader);
            Object[] objArr = null;
            int length = objArr.length;
        } else {
            action = super.onScanReceived(reader);
        }
        branchState = (branchCounter + 47) % 128;
        if ((branchCounter + 47) % 2 != 0) {
            int quotient = 9 / 0;
        }
        return action;
    }

    @Override
    public boolean isStarted() {
        int i = (2 % 2);
        branchState = (branchCounter + 97) % 128;
        if ((branchCounter + 97) % 2 != 0) {
        }
        // The started state belongs to the library trigger; the guards in both open methods depend
        // on this value.
        boolean isStarted = this.manualTrigger.isStarted();
        branchState = (branchCounter + 105) % 128;
        if ((branchCounter + 105) % 2 != 0) {
        }
        return isStarted;
    }

    @Override
    OpeningTrigger getAamsRef() {
        ManualOpeningTrigger manualAamsRef;
        int i = (2 % 2);
        branchCounter = (branchState + 57) % 128;
        if ((branchState + 57) % 2 == 0) {
            manualAamsRef = getManualAamsRef();
            int quotient = 24 / 0;
        } else {
            manualAamsRef = getManualAamsRef();
        }
        branchState = (branchCounter + 105) % 128;
        if ((branchCounter + 105) % 2 != 0) {
        }
        return manualAamsRef;
    }

    /**
     * Returns the same adapter as getAamsRef(), typed as a manual trigger for callers that need
     * the manual-trigger API.
     */
    ManualOpeningTrigger getManualAamsRef() {
        int i = (2 % 2);
        branchState = (branchCounter + 29) % 128;
        if ((branchCounter + 29) % 2 != 0) {
        }
        ManualTriggerAdapter manualTriggerAdapter = this.manualTrigger;
        branchCounter = (branchState + 69) % 128;
        if ((branchState + 69) % 2 == 0) {
            int quotient = 84 / 0;
        }
        return manualTriggerAdapter;
    }

    // Forwards the callbacks of the underlying manual trigger to the enclosing trigger.
    final class ManualTriggerAdapter extends ManualOpeningTrigger {

        /**
         * Set to the enclosing trigger when the adapter is built; every forwarded callback goes
         * through it.
         */
        OrigoManualOpeningTrigger owner;

        private static int adapterState = 0;

        private static int adapterCounter = 1;

        ManualTriggerAdapter() {
            owner = OrigoManualOpeningTrigger.this;
        }

        @Override
        public final void onCreate() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 7) % 128;
            if ((adapterCounter + 7) % 2 != 0) {
                super.onCreate();
                this.owner.onCreate();
                Object[] objArr = null;
                int length = objArr.length;
            } else {
                super.onCreate();
                this.owner.onCreate();
            }
            adapterCounter = (adapterState + 41) % 128;
            if ((adapterState + 41) % 2 == 0) {
            }
        }

        @Override
        public final void onStart() {
            int i = (2 % 2);
            adapterCounter = (adapterState + 67) % 128;
            if ((adapterState + 67) % 2 == 0) {
            }
            super.onStart();
            this.owner.onStart();
            adapterState = (adapterCounter + 59) % 128;
            if ((adapterCounter + 59) % 2 != 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
        }

        @Override
        public final void onStop() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 1) % 128;
            if ((adapterCounter + 1) % 2 != 0) {
            }
            this.owner.onStop();
            super.onStop();
            adapterState = (adapterCounter + 81) % 128;
            if ((adapterCounter + 81) % 2 != 0) {
                Object obj = null;
                obj.hashCode();
            }
        }

        @Override
        public final void onDestroy() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 59) % 128;
            if ((adapterCounter + 59) % 2 != 0) {
            }
            this.owner.onDestroy();
            super.onDestroy();
            adapterCounter = (adapterState + 79) % 128;
            if ((adapterState + 79) % 2 == 0) {
                Object obj = null;
                obj.hashCode();
            }
        }

        @Override
        public final void onNoReadersInRange() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 103) % 128;
            if ((adapterCounter + 103) % 2 != 0) {
            }
            this.owner.onNoReadersInRange();
            adapterCounter = (adapterState + 79) % 128;
            if ((adapterState + 79) % 2 == 0) {
            }
        }

        @Override
        public final void onReadersInRange() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 61) % 128;
            if ((adapterCounter + 61) % 2 != 0) {
            }
            this.owner.onReadersInRange();
            adapterCounter = (adapterState + 43) % 128;
            if ((adapterState + 43) % 2 == 0) {
            }
        }

        @Override
        public final void onSessionFinished(String s, OpeningStatus openingStatus, OpeningType openingType) {
            int i = (2 % 2);
            adapterCounter = (adapterState + 65) % 128;
            if ((adapterState + 65) % 2 != 0) {
                this.owner.onSessionFinished(s, OrigoOpeningStatus.openingStatus(openingStatus), OrigoOpeningType.openingType(openingType));
                return;
            }
            this.owner.onSessionFinished(s, OrigoOpeningStatus.openingStatus(openingStatus), OrigoOpeningType.openingType(openingType));
            int quotient = 77 / 0;
        }

        /**
         * Gives the enclosing class a way to reach the superclass getBleScanner(), which it cannot
         * call directly through the adapter field.
         */
        final BleScanner fetchBleScanner() {
            int i = (2 % 2);
            adapterState = (adapterCounter + 27) % 128;
            if ((adapterCounter + 27) % 2 != 0) {
            }
            BleScanner scanner = super.getBleScanner();
            adapterCounter = (adapterState + 5) % 128;
            if ((adapterState + 5) % 2 == 0) {
            }
            return scanner;
        }

        @Override
        public final OpeningTriggerAction onScanReceived(Reader reader) {
            int i = (2 % 2);
            OrigoOpeningTriggerAction action = this.owner.onScanReceived(new OrigoReader(reader));
            OpeningTriggerAction aamsAction = (OpeningTriggerAction) OrigoOpeningTriggerAction.getAamsRef(new Object[]{action},
                    1716096047 * 1987999647, -1716096047 * 1987999647, System.identityHashCode(action));
            adapterCounter = (adapterState + 125) % 128;
            if ((adapterState + 125) % 2 == 0) {
                Object[] objArr = null;
                int length = objArr.length;
            }
            return aamsAction;
        }
    }

    // Decodes an encoded string with a 16-round block cipher over char pairs and stores it in result[0].
    private static void decrypt(String encoded, int length, Object[] result) {
        try {
            Object source = encoded;
            int i = (2 % 2);
            decodeCounter = (decodeState + 111) % 128;
            if ((decodeState + 111) % 2 == 0) {
                Object obj = null;
                obj.hashCode();
            }
            if (source != null) {
                source = ((String) source).toCharArray();
                decodeState = (decodeCounter + 3) % 128;
                if ((decodeCounter + 3) % 2 != 0) {
                }
            }
            // A null encoded value leaves source null, and reading input.length then fails;
            // callers therefore always pass a string.
            char[] input = (char[]) source;
            IntValue position = new IntValue();
            char[] output = new char[input.length];
            position.value = 0;
            char[] block = new char[2];
            while (position.value < input.length) {
                block[0] = input[position.value];
                block[1] = input[position.value + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    decodeCounter = (decodeState + 55) % 128;
                    if ((decodeState + 55) % 2 == 0) {
                    }
                    char right = block[1];
                    // Because + binds tighter than ^, this computes (block[0] + sum) XOR
                    // ((block[0] << 4) + key word). The new right half is then obtained from the
                    // reflected helper, which receives the old right half, this value, block[0]
                    // shifted right by 5 and the second key word.
                    int mixed = block[0] + sum ^ (block[0] << 4)
                            + (char) (int) (cipherKey2 ^ 0x8245839903f24adaL);
                    int shifted = block[0] >>> 5;
                    char key = cipherKey3;
                    char decodedRight;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = shifted;
                        args[1] = mixed;
                        args[0] = (int) right;
                        // The helper Method is looked up once and cached under a fixed key. Later
                        // rounds, and the second half of each round, reuse the cached entry
                        // instead of calling getMethod again.
                        Object cached = ReflectiveBridge.cacheByKey.get(-267867185);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class clazz = (Class) ReflectiveBridge.dispatchTriple(27 + TextUtils.getCapsMode("", 0, 0),
                                    (char) (1 + TextUtils.indexOf("", '0')), 427 - Color.argb(0, 0, 0, 0));
                            byte zero = (byte) 0;
                            Method found = clazz.getMethod(methodName(zero, zero, zero), int.class, int.class,
                                    int.class, int.class);
                            ReflectiveBridge.cacheByKey.put(-267867185, found);
                            method = found;
                        }
                        // invoke is given a null receiver, so the helper must be a static method;
                        // its Character result is unboxed into the new right half.
                        decodedRight = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        // Reflection wraps exceptions thrown by the helper; the cause is rethrown
                        // when present so callers see the helper's own error rather than the
                        // reflection wrapper.
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    block[1] = decodedRight;
                    char left = block[0];
                    // Updates the left half in the same way, but it uses the right half that was
                    // just updated and the other two key words.
                    int mixedRight = block[1] + sum ^ (block[1] << 4)
                            + (char) (int) (cipherKey0 ^ 0x8245839903f24adaL);
                    int shiftedRight = block[1] >>> 5;
                    char keyRight = cipherKey1;
                    char decodedLeft;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) keyRight;
                        args[2] = shiftedRight;
                        args[1] = mixedRight;
                        args[0] = (int) left;
                        // Same cache key as the first half, so once either half has filled the
                        // cache the other reuses the entry; the class expression built below
                        // matters only on a cache miss.
                        Object cached = ReflectiveBridge.cacheByKey.get(-267867185);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class clazz = (Class) ReflectiveBridge.dispatchTriple(26
                                    + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                    (char) View.resolveSizeAndState(0, 0, 0),
                                    427 + Drawable.resolveOpacity(0, 0));
                            byte zero = (byte) 0;
                            Method found = clazz.getMethod(methodName(zero, zero, zero), int.class, int.class,
                                    int.class, int.class);
                            ReflectiveBridge.cacheByKey.put(-267867185, found);
                            method = found;
                        }
                        decodedLeft = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable th) {
                        Throwable cause = th.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw th;
                    }
                    block[0] = decodedLeft;
                    // With 16 rounds the constant drops by 16 × 40503 = 648048 over one pair,
                    // ending at 58224 − 648048 = −589824 before it is reset for the next pair.
                    sum -= 40503;
                }
                output[position.value] = block[0];
                output[position.value + 1] = block[1];
                // Advances the read position to the next char pair.
                try {
                    Object[] args = new Object[2];
                    args[1] = position;
                    args[0] = position;
                    // A second reflected helper, cached under its own key, receives the shared
                    // IntValue for both of its arguments.
                    Object cached = ReflectiveBridge.cacheByKey.get(1019383188);
                    Object method;
                    if (cached != null) {
                        method = cached;
                    } else {
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        Class clazz = (Class) ReflectiveBridge.dispatchTriple(20
                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                (char) (ViewConfiguration.getTapTimeout() >> 16),
                                857 + (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                        byte zero = (byte) 0;
                        Method found = clazz.getMethod(methodName(zero, zero, (byte) (zero + 1)), Object.class,
                                Object.class);
                        ReflectiveBridge.cacheByKey.put(1019383188, found);
                        method = found;
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable th) {
                    Throwable cause = th.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw th;
                }
                decodeState = (decodeCounter + 39) % 128;
                if ((decodeCounter + 39) % 2 != 0) {
                }
            }
            // Keeps only the first length decoded chars. A length that is negative or larger than
            // the input makes the String constructor throw, and that error leaves through the
            // outer catch.
            result[0] = new String(output, 0, length);
        } catch (Throwable th) {
            // Every Throwable, including checked exceptions from reflection, leaves unchanged and
            // without a throws clause on this method.
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Assigned from the static initializer; nameTableSeed is set here and is not read anywhere
     * else in this class.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableSeed = 21;
    }

    // Builds a reflective method name from nameTable.
    private static String methodName(short sizeSeed, short offsetSeed, short valueSeed) {
        int value = 6 * valueSeed;
        value += 105;
        int size = 4 * sizeSeed;
        size++;
        byte[] table = nameTable;
        int index = -1;
        int offset = 4 - 3 * offsetSeed;
        byte[] bytes = new byte[size];
        size--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        // With no table, the first step instead starts from offset minus size before anything is
        // written.
        if (table == null) {
            previous = offset;
            delta = size;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            // The loop alternates between two steps: one writes the current value and loads the
            // next delta from the table, the other advances offset and subtracts that delta from
            // the previous value.
            if (emit) {
                index++;
                bytes[index] = (byte) value;
                if (index == size) {
                    // The deprecated String(byte[], int) constructor puts the high byte 0 above
                    // each byte, so each char is the byte read as unsigned.
                    return new String(bytes, 0);
                }
                previous = value;
                delta = table[offset];
                emit = false;
                continue;
            }
            offset++;
            value = previous + -delta;
            emit = true;
        }
    }

    /**
     * T is inferred as an unchecked type at the call site, so the cast lets any checked Throwable
     * escape undeclared. The RuntimeException return type only allows callers to write throw
     * before the call; the method itself never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
