/*
 * Wraps a ReaderConnectionController so callers work with Origo reader, scan-configuration, NFC
 * and network types, and tracks the kinds of scanning requested in an integer bitmask. Each start
 * call ORs its scan type into the mask and each stop call clears bits. The mask is persisted
 * through SdsLogger.putInt3 and reloaded with getInt3 in the constructor, so it outlives one
 * instance. The underlying scan is stopped only once the mask reaches zero, and that stop is
 * posted to the main thread. Log messages and the persistence key come from decodeString, which
 * builds strings from encodedChars through reflectively looked-up methods cached in
 * ReflectionBridge.methodCache.
 */
package com.selbevia.origo.api;

import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.common.annotation.Experimental;
import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.DecodeState;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.favoriteReader.OrigoFavoriteReaderManager;
import com.selbevia.origo.api.hce.OrigoNfcParameters;
import com.selbevia.origo.api.network.OrigoNetworkParameters;
import com.selbevia.origo.api.sds.internal.SdsLogger;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class OrigoReaderConnectionController {

    /**
     * Named from a decoded prefix followed by this class's simple name, so every message from this
     * controller shares one logger.
     */
    private final Logger logger;
    /**
     * Receives every scanning, NFC, HCE and reader call; this class adds mask bookkeeping, type
     * wrapping and logging around it.
     */
    private final ReaderConnectionController readerConnection;
    /**
     * Bit set of requested scan types, for example 1 | 2 = 3 when both kinds are active. Starts
     * from the persisted value, or 0 if none, and is written back after each start or stop.
     */
    private int scanTypeMask;
    /**
     * Bound to the main looper, so the underlying stopScanning runs on the UI thread whichever
     * thread calls stopScanning(int).
     */
    private final Handler mainHandler;
    /**
     * Character table that decodeString reads at index offset plus position for each decoded
     * string.
     */
    private static char[] encodedChars;
    /**
     * Passed unchanged as the key argument of the per-character transform in decodeString.
     */
    private static long cipherKey;
    // Opaque-predicate counters updated throughout the class
    private static int guardCounter;
    /**
     * Paired with guardCounter: each public method reads one, adds a constant and stores the sum
     * modulo 128 in the other.
     */
    private static int guardIndex;
    /**
     * Touched only by decodeString, kept apart from the pair used by the public methods.
     */
    private static int decodeGuardIndex;
    private static int decodeGuardCounter;
    /**
     * Step table for decodeName: each byte after the first output byte is added to the running
     * value.
     */
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        // Runs first in the static block so nameBytes exists before any decodeName call made while
        // decoding strings.
        initNameBytes();
        decodeGuardIndex = 0;
        decodeGuardCounter = 1;
        guardCounter = 0;
        guardIndex = 1;
        encodedChars = new char[]{};
        cipherKey = -3396397298341633989L;
    }

    public OrigoReaderConnectionController(ReaderConnectionController readerConnection) {
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        int mode = View.MeasureSpec.getMode(0);
        long uptimeMillis = SystemClock.uptimeMillis();
        Object[] decoded;
        // MeasureSpec.getMode(0) is 0 and uptimeMillis is positive on a running device, so this
        // decodes 11 characters starting at index 0 of encodedChars; the result becomes the
        // logger-name prefix.
        decodeString(mode, 10 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24), decoded = new Object[1]);
        this.logger = loggerFactory.getLogger(builder.append(((String) decoded[0]).intern())
                .append(OrigoReaderConnectionController.class.getSimpleName()).toString());
        // Created once per instance; stopScanning(int) posts the underlying stop to it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.readerConnection = readerConnection;
        Object[] decodedKey;
        // Drawable.resolveOpacity(0, 0), the jump-tap timeout shifted right 16 bits and
        // getPackedPositionGroup(0L) are all 0, giving offset 11, length 16, seed 0. The start and
        // stop methods pass the same arguments, so the mask read here is the one they persist.
        decodeString(11 - Drawable.resolveOpacity(0, 0), 16 + (ViewConfiguration.getJumpTapTimeout() >> 16),
                (char) ExpandableListView.getPackedPositionGroup(0L), decodedKey = new Object[1]);
        // The default of 0 means a first launch begins with no scan types recorded.
        this.scanTypeMask = SdsLogger.getInt3(((String) decodedKey[0]).intern(), 0);
    }

    public void startScanning() {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 31;
        guardIndex = guardAfter % 128;
        // The parity of the sum picks one of two debug messages and whether the overload receives
        // type 1 or type 0; the overload does the actual work.
        switch (guardAfter % 2 == 0 ? 1 : 0) {
            case 0: {
                Logger logger = this.logger;
                Object[] decoded;
                decodeString(27 + Drawable.resolveOpacity(0, 0), 13 - (ViewConfiguration.getScrollBarSize() >> 8),
                        (char) (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded = new Object[1]);
                logger.debug(((String) decoded[0]).intern());
                startScanning(1);
                break;
            }
            default: {
                Logger logger2 = this.logger;
                Object[] decoded;
                decodeString(116 >> Drawable.resolveOpacity(1, 0), 18 << ViewConfiguration.getScrollBarSize() - 94,
                        (char) (ViewConfiguration.getScrollDefaultDelay() * 40), decoded = new Object[1]);
                logger2.debug(((String) decoded[0]).intern());
                startScanning(0);
                break;
            }
        }
    }

    public void startForegroundScanning(Notification notification) {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 43;
        guardIndex = guardAfter % 128;
        if (guardAfter % 2 == 0) {
        }
        Logger logger = this.logger;
        Object[] decoded;
        decodeString(40 - (ViewConfiguration.getFadingEdgeLength() >> 16), 23 - TextUtils.indexOf("", ""),
                (char) (1 + TextUtils.lastIndexOf("", '0', 0)), decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern());
        // Foreground scanning from this entry point is recorded as type 1, which the overload
        // stores in the persisted mask.
        startForegroundScanning(1, notification);
        int guardBefore2 = guardCounter;
        int guardAfter2 = guardBefore2 + 97;
        guardIndex = guardAfter2 % 128;
        switch (guardAfter2 % 2 == 0 ? 0 : 1) {
            case 1:
                return;
            default:
                try {
                    int length = ((Object[]) null).length;
                    return;
                } catch (Throwable error) {
                    throw error;
                }
        }
    }

    /**
     * Starts foreground scanning when required, then records the type in the mask and persists it.
     */
    @Experimental
    public void startForegroundScanning(int scanType, Notification notification) {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 33;
        guardCounter = guardAfter % 128;
        // The type that forces a start without checking isScanning depends on counter parity: type
        // 1 when the sum is even, type 0 when it is odd.
        boolean startDirectly = guardAfter % 2 == 0 ? scanType == 1 : scanType == 0;
        if (!startDirectly) {
            int guardBefore2 = guardIndex;
            int guardAfter2 = guardBefore2 + 75;
            guardCounter = guardAfter2 % 128;
            if (guardAfter2 % 2 != 0) {
            }
        }
        // Otherwise the underlying foreground scan starts only when nothing is running, so a
        // second caller joins the existing scan instead of restarting it.
        if (startDirectly || !isScanning()) {
            this.readerConnection.startForegroundScanning(notification);
            int filler2 = 2 % 2;
        }
        // The type is recorded even when no new scan was started, so stopping another type later
        // leaves this bit set.
        this.scanTypeMask = scanType | this.scanTypeMask;
        Object[] decoded;
        // ScrollBarSize >> 8, MinimumFlingVelocity >> 16 and getDeadChar(0, 0) are 0 here, giving
        // offset 11, length 16, seed 0, the key the constructor reads.
        decodeString(11 + (ViewConfiguration.getScrollBarSize() >> 8), 16 + (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                (char) KeyEvent.getDeadChar(0, 0), decoded = new Object[1]);
        SdsLogger.putInt3(((String) decoded[0]).intern(), this.scanTypeMask);
        int guardBefore3 = guardCounter;
        int guardAfter3 = guardBefore3 + 83;
        guardIndex = guardAfter3 % 128;
        if (guardAfter3 % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * Starts the underlying scan when required, then ORs the type into the mask and persists it.
     */
    @Experimental
    public void startScanning(int scanType) {
        int filler = 2 % 2;
        // For types other than 1 only the shared counter moves here; the start decision follows
        // below.
        if (scanType != 1) {
            int guardBefore = guardCounter;
            int guardAfter = guardBefore + 113;
            guardIndex = guardAfter % 128;
            if (guardAfter % 2 == 0) {
            }
        }
        // Type 1 always calls the underlying startScanning; other types start it only when
        // isScanning() reports false. Example: with mask 0 and no scan, startScanning(2) starts
        // the scan and sets the mask to 2; a second startScanning(2) while scanning changes
        // neither.
        if (scanType == 1 || !isScanning()) {
            this.readerConnection.startScanning();
        }
        // OR keeps the bits of other scan types, so starting 2 and then 1 gives 3.
        this.scanTypeMask = scanType | this.scanTypeMask;
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] decoded;
        // Scroll friction is positive, getOffsetBefore("", 0) is 0 and makeMeasureSpec(0, 0) is 0,
        // so the arguments are again offset 11, length 16, seed 0.
        decodeString(12 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1), 16 - TextUtils.getOffsetBefore("", 0),
                (char) View.MeasureSpec.makeMeasureSpec(0, 0), decoded = new Object[1]);
        SdsLogger.putInt3(((String) decoded[0]).intern(), this.scanTypeMask);
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 71;
        guardCounter = guardAfter2 % 128;
        switch (guardAfter2 % 2 != 0 ? 1 : 0) {
            case 0:
                return;
            default:
                try {
                    ((Object) null).hashCode();
                    return;
                } catch (Throwable error) {
                    throw error;
                }
        }
    }

    public void stopScanning() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 113;
        guardCounter = guardAfter % 128;
        // As in startScanning(), parity picks the debug message and whether the overload stops
        // type 1 or type 0.
        switch (guardAfter % 2 != 0 ? 0 : 1) {
            case 1: {
                Logger logger = this.logger;
                Object[] decoded;
                decodeString(62 - TextUtils.lastIndexOf("", '0', 0), 12 - TextUtils.getOffsetBefore("", 0),
                        (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), decoded = new Object[1]);
                logger.debug(((String) decoded[0]).intern());
                stopScanning(1);
                break;
            }
            default: {
                Logger logger2 = this.logger;
                Object[] decoded;
                decodeString(107 - TextUtils.lastIndexOf("", 'Q', 1), 44 >> TextUtils.getOffsetBefore("", 0),
                        (char) (ViewConfiguration.getMinimumFlingVelocity() + 53), decoded = new Object[1]);
                logger2.debug(((String) decoded[0]).intern());
                stopScanning(0);
                break;
            }
        }
        int guardBefore2 = guardCounter;
        int guardAfter2 = guardBefore2 + 7;
        guardIndex = guardAfter2 % 128;
        if (guardAfter2 % 2 == 0) {
        }
    }

    /**
     * Clears scan-type bits, stops the underlying scan once none remain, and persists the new
     * mask.
     */
    @Experimental
    public void stopScanning(int scanType) {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 69;
        guardIndex = guardAfter % 128;
        // With only type 2 recorded, a request to stop type 1 returns at once, leaving the mask,
        // the stored value and the running scan unchanged.
        if (this.scanTypeMask == 2 && scanType == 1) {
            return;
        }
        int newMask;
        // Stopping type 1 clears the whole mask, since both parity branches yield 0, so every
        // recorded type ends together.
        if (scanType == 1) {
            int guardBefore2 = guardCounter;
            int guardAfter2 = guardBefore2 + 77;
            guardIndex = guardAfter2 % 128;
            newMask = guardAfter2 % 2 == 0 ? 0 : 0;
        } else {
            // Other types clear only their own bits: mask 3 with scanType 2 becomes 1 and the scan
            // keeps running, while scanType 0 leaves the mask as it is.
            newMask = this.scanTypeMask & ~scanType;
        }
        // When no bits remain, the stop is posted rather than run, so it happens later on the main
        // thread after the mask is already 0. It is also posted when the mask was 0 before this
        // call.
        if (newMask == 0) {
            int guardBefore3 = guardIndex;
            int guardAfter3 = guardBefore3 + 53;
            guardCounter = guardAfter3 % 128;
            if (guardAfter3 % 2 != 0) {
            }
            this.mainHandler.post(this.readerConnection::stopScanning);
        }
        // Stored after the stop decision, so the persisted value below matches the new state.
        this.scanTypeMask = newMask;
        long uptimeMillis = SystemClock.uptimeMillis();
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        Object[] decoded;
        // With positive uptime, elapsed realtime and CPU time, these arguments come to offset 11,
        // length 16, seed 0, the key shared with the constructor.
        decodeString(10 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                17 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)), decoded = new Object[1]);
        SdsLogger.putInt3(((String) decoded[0]).intern(), this.scanTypeMask);
        int guardBefore4 = guardIndex;
        int guardAfter4 = guardBefore4 + 17;
        guardCounter = guardAfter4 % 128;
        if (guardAfter4 % 2 != 0) {
        }
    }

    public void enableHce() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 93;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
        }
        // Plain delegation; HCE state lives in the wrapped controller and does not touch
        // scanTypeMask.
        this.readerConnection.enableHce();
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 37;
        guardCounter = guardAfter2 % 128;
        if (guardAfter2 % 2 != 0) {
            try {
                ((Object) null).hashCode();
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    public void disableHce() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 21;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
        }
        // Like enableHce, this changes no local state.
        this.readerConnection.disableHce();
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 31;
        guardCounter = guardAfter2 % 128;
        if (guardAfter2 % 2 != 0) {
        }
    }

    public void enableNetworkOpeningsViaNfc() {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 17;
        guardIndex = guardAfter % 128;
        if (guardAfter % 2 == 0) {
        }
        // Delegates; the network-opening setting is kept by the wrapped controller, not by this
        // class.
        this.readerConnection.enableNetworkOpeningsViaNfc();
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 67;
        guardCounter = guardAfter2 % 128;
        if (guardAfter2 % 2 != 0) {
            try {
                int fault = 42 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    public void disableNetworkOpeningsViaNfc() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 71;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
        }
        this.readerConnection.disableNetworkOpeningsViaNfc();
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 27;
        guardCounter = guardAfter2 % 128;
        if (guardAfter2 % 2 != 0) {
        }
    }

    public OrigoScanConfiguration getScanConfiguration() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 97;
        guardCounter = guardAfter % 128;
        // The library configuration is read before the parity check below.
        ScanConfiguration scanConfiguration = this.readerConnection.getScanConfiguration();
        if (guardAfter % 2 != 0) {
            try {
                int fault = 20 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        // A missing configuration is passed through as null instead of being wrapped.
        if (scanConfiguration == null) {
            return null;
        }
        // A new OrigoScanConfiguration wrapper is created on each call.
        OrigoScanConfiguration configuration = new OrigoScanConfiguration(scanConfiguration);
        int guardBefore2 = guardCounter;
        int guardAfter2 = guardBefore2 + 5;
        guardIndex = guardAfter2 % 128;
        if (guardAfter2 % 2 == 0) {
            try {
                ((Object) null).hashCode();
                return configuration;
            } catch (Throwable error) {
                throw error;
            }
        }
        return configuration;
    }

    public OrigoNfcParameters getNfcParameters() {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 71;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
        }
        // The wrapped controller's result is cast, so an object of another type fails here with
        // ClassCastException; a null result passes through as null.
        OrigoNfcParameters nfc = (OrigoNfcParameters) this.readerConnection.getNfcParameters();
        int guardBefore2 = guardIndex;
        int guardAfter2 = guardBefore2 + 19;
        guardCounter = guardAfter2 % 128;
        if (guardAfter2 % 2 != 0) {
        }
        return nfc;
    }

    public OrigoNetworkParameters getNetworkParameters() {
        int filler = 2 % 2;
        OrigoNetworkParameters networkParameters;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 71;
        guardIndex = guardAfter % 128;
        if ((guardAfter % 2 == 0 ? '<' : '7') != '<') {
            // The parameters come from the wrapped controller and are cast in the same way as in
            // getNfcParameters.
            networkParameters = (OrigoNetworkParameters) this.readerConnection.getNetworkParameters();
        } else {
            networkParameters = (OrigoNetworkParameters) this.readerConnection.getNetworkParameters();
            int i = 72 / 0;
        }
        return networkParameters;
    }

    public boolean isScanning() {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 113;
        guardIndex = guardAfter % 128;
        if (guardAfter % 2 == 0) {
        }
        // Logs on every query, so starts that check for a running scan also add a debug entry.
        Logger logger = this.logger;
        Object[] decoded;
        decodeString(75 + (ViewConfiguration.getPressedStateDuration() >> 16), 10 - TextUtils.indexOf("", ""),
                (char) (android.os.Process.getThreadPriority(0) + 20 >> 6), decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern());
        // The answer comes only from the wrapped controller; scanTypeMask is not consulted. The
        // two can differ, for example after a stop has been posted but has not yet run.
        boolean isScanning = this.readerConnection.isScanning();
        int guardBefore2 = guardCounter;
        int guardAfter2 = guardBefore2 + 37;
        guardIndex = guardAfter2 % 128;
        if (guardAfter2 % 2 == 0) {
        }
        return isScanning;
    }

    public int countReaders() {
        int filler = 2 % 2;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 75;
        guardIndex = guardAfter % 128;
        if (guardAfter % 2 == 0) {
        }
        // The count comes straight from the wrapped controller; favorites play no part.
        int readerCount = this.readerConnection.countReaders();
        int guardBefore2 = guardCounter;
        int guardAfter2 = guardBefore2 + 71;
        guardIndex = guardAfter2 % 128;
        if (guardAfter2 % 2 == 0) {
            try {
                int length = ((Object[]) null).length;
                return readerCount;
            } catch (Throwable error) {
                throw error;
            }
        }
        return readerCount;
    }

    public List<OrigoReader> listReaders() {
        int filler = 2 % 2;
        List<Reader> readers = this.readerConnection.listReaders();
        List<OrigoReader> origoReaders = new ArrayList<>();
        // The favorites list is fetched once per call, not once per reader.
        List favoriteReaders = OrigoFavoriteReaderManager.getInstance().getFavoriteReaders();
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 109;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
            int filler2 = 2 >>> 5;
        } else {
            int filler2 = 2 % 2;
        }
        // Readers are wrapped in order, so the result has the same size and order as the wrapped
        // controller's list.
        for (Reader reader : readers) {
            OrigoReader origoReader = new OrigoReader(reader);
            // With no favorites the lookup is skipped, and each reader keeps whatever favorite
            // flag OrigoReader starts with.
            if (!favoriteReaders.isEmpty()) {
                origoReader.setFavorite(OrigoFavoriteReaderManager.getInstance().isReaderInFavoriteList(favoriteReaders, origoReader.address()));
            }
            origoReaders.add(origoReader);
            int guardBefore2 = guardIndex;
            int guardAfter2 = guardBefore2 + 63;
            guardCounter = guardAfter2 % 128;
            if (guardAfter2 % 2 != 0) {
            }
        }
        Logger logger = this.logger;
        // View.resolveSizeAndState(0, 0, 0) is 0, so the offset is 85; with positive scroll
        // friction the length is 14. The message takes one argument, the number of library
        // readers.
        int offset = 85 + View.resolveSizeAndState(0, 0, 0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        Object[] decoded;
        decodeString(offset, 15 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                (char) (android.os.Process.myPid() >> 22), decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern(), Integer.valueOf(readers.size()));
        return origoReaders;
    }

    public void openReader(OrigoReader origoReader, OrigoOpeningType origoOpeningType) {
        int filler = 2 % 2;
        String address;
        int guardBefore = guardCounter;
        int guardAfter = guardBefore + 105;
        guardIndex = guardAfter % 128;
        if (guardAfter % 2 == 0) {
        }
        Logger logger = this.logger;
        Object[] decoded;
        // getPackedPositionType(0L) is 0 and lastIndexOf("", '0', 0, 0) is -1, so this decodes 38
        // characters from offset 99 as the log format.
        decodeString(99 - ExpandableListView.getPackedPositionType(0L), 39 + TextUtils.lastIndexOf("", '0', 0, 0),
                (char) (ViewConfiguration.getScrollDefaultDelay() >> 16), decoded = new Object[1]);
        String format = ((String) decoded[0]).intern();
        // The address is used only for the log line; a null reader is logged with an empty address
        // before it is rejected below.
        if (origoReader != null) {
            int guardBefore2 = guardIndex;
            int guardAfter2 = guardBefore2 + 67;
            guardCounter = guardAfter2 % 128;
            if (guardAfter2 % 2 != 0) {
            }
            address = origoReader.address();
        } else {
            address = "";
            int guardBefore3 = guardCounter;
            int guardAfter3 = guardBefore3 + 77;
            guardIndex = guardAfter3 % 128;
            if (guardAfter3 % 2 == 0) {
            }
        }
        logger.debug(format, address, origoOpeningType);
        // A null reader takes the '.' branch, which logs an error and returns without contacting
        // the wrapped controller; origoOpeningType is dereferenced only on the other branch.
        switch (origoReader == null ? '.' : 'M') {
            case '.': {
                Logger logger2 = this.logger;
                // indexOf("", "", 0) and complexToFraction(0, 0, 0) are both 0, so the error
                // message is 29 characters decoded from offset 137.
                int errorOffset = 137 - TextUtils.indexOf("", "", 0);
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Object[] decodedError;
                decodeString(errorOffset, 29 + (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16), decodedError = new Object[1]);
                logger2.error(((String) decodedError[0]).intern());
                return;
            }
            default:
                // The wrapped controller receives the library objects held by both Origo wrappers,
                // obtained through getAamsRef.
                this.readerConnection.openReader(origoReader.getAamsRef(), origoOpeningType.getAamsRef());
                return;
        }
    }

    public void openNetworkReader(String readerId) {
        int filler = 2 % 2;
        int guardBefore = guardIndex;
        int guardAfter = guardBefore + 69;
        guardCounter = guardAfter % 128;
        if (guardAfter % 2 != 0) {
            this.readerConnection.openNetworkReader(readerId);
            try {
                int length = ((Object[]) null).length;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
        // The id goes to the wrapped controller unchanged, with no null or empty check here.
        this.readerConnection.openNetworkReader(readerId);
    }

    // Decodes an obfuscated string from encodedChars and stores it in result[0]
    private static void decodeString(int offset, int length, char seed, Object[] result) {
        // Each call builds a string of length characters from encodedChars[offset] to
        // encodedChars[offset + length - 1] in two passes and leaves it in result[0]; callers pass
        // a fresh one-element array and cast the entry to String.
        try {
            Object[] output = result;
            int filler = 2 % 2;
            int start = offset;
            int count = length;
            char seedChar = seed;
            // state.position is the index for both passes and is advanced only by the reflective
            // call cached under 1563220942, so each pass ends only if that call moves position
            // forward.
            DecodeState state = new DecodeState();
            // Holds each transformed character as a long until the second pass narrows it.
            long[] values = new long[count];
            state.position = 0;
            while (true) {
                Throwable failure;
                // While position is below count the first pass decodes one character; after that
                // the second pass assembles the string.
                decode:
                switch (state.position < count ? 40 : 56) {
                    case 56: {
                        // The second pass restarts position at 0 and copies the values into chars.
                        char[] chars = new char[values.length];
                        state.position = 0;
                        int guard = decodeGuardCounter + 93;
                        decodeGuardIndex = guard % 128;
                        if (guard % 2 != 0) {
                            int filler2 = 5 >> 3;
                        } else {
                            int filler2 = 2 % 2;
                        }
                        while (true) {
                            switch (state.position < count ? 1 : 0) {
                                case 0:
                                    // Reached once every char is filled; the string is stored and
                                    // the method returns.
                                    output[0] = new String(chars);
                                    return;
                                default:
                                    // The cast keeps only the low 16 bits of each long.
                                    chars[state.position] = (char) (int) values[state.position];
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        // Methods are resolved on first use and cached in
                                        // ReflectionBridge.methodCache under fixed integer keys,
                                        // so later calls skip class loading and lookup. Both
                                        // passes share the advance method's key.
                                        Object cached = ReflectionBridge.methodCache.get(1563220942);
                                        Object advance;
                                        if (cached != null) {
                                            advance = cached;
                                        } else {
                                            // Color.alpha(0), Color.argb(0, 0, 0, 0) and
                                            // Color.red(0) are all 0, so the loader receives 206,
                                            // 0 and 19.
                                            Class loaded = (Class) ReflectionBridge.loadClass(206 + Color.alpha(0),
                                                    (char) Color.argb(0, 0, 0, 0), 19 + Color.red(0));
                                            byte zero = (byte) 0;
                                            byte zeroCopy = (byte) zero;
                                            // The name comes from decodeName; the method takes two
                                            // Object parameters, and both receive the same state.
                                            Method method = loaded.getMethod(decodeName(zero, zeroCopy, (byte) (zeroCopy + 1)), Object.class,
                                                    Object.class);
                                            ReflectionBridge.methodCache.put(1563220942, method);
                                            advance = method;
                                        }
                                        ((Method) advance).invoke(null, args);
                                        continue;
                                    } catch (Throwable error) {
                                        // A failure leaves both loops through the labelled break
                                        // and reaches the rethrow logic below.
                                        failure = error;
                                        break decode;
                                    }
                            }
                        }
                    }
                    default: {
                        int guard = decodeGuardCounter + 61;
                        decodeGuardIndex = guard % 128;
                        if (guard % 2 != 0) {
                        }
                        int position = state.position;
                        // offset plus position must stay within encodedChars; otherwise an
                        // ArrayIndexOutOfBoundsException escapes unchanged through the outer
                        // catch.
                        char encoded = encodedChars[start + state.position];
                        long charValue;
                        try {
                            // The character is passed as an int to a method returning a Long,
                            // which supplies the value fed to the transform.
                            Object[] args = {(int) encoded};
                            Object cached = ReflectionBridge.methodCache.get(1687772764);
                            Object widen;
                            if (cached != null) {
                                widen = cached;
                            } else {
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class loaded = (Class) ReflectionBridge.loadClass(614 + (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (490 + TextUtils.indexOf("", "")),
                                        19 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                byte zero = (byte) 0;
                                Method method = loaded.getMethod(decodeName(zero, (byte) zero, (byte) nameBytes.length), int.class);
                                ReflectionBridge.methodCache.put(1687772764, method);
                                widen = method;
                            }
                            charValue = (Long) ((Method) widen).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        long index = state.position;
                        long keyValue = cipherKey;
                        long decodedValue;
                        try {
                            // The transform receives the widened character, its position,
                            // cipherKey and the seed as an int, in that argument order, and
                            // returns the decoded value.
                            Object[] args = new Object[4];
                            args[3] = (int) seedChar;
                            args[2] = keyValue;
                            args[1] = index;
                            args[0] = charValue;
                            Object cached = ReflectionBridge.methodCache.get(913309018);
                            Object transform;
                            if (cached != null) {
                                transform = cached;
                            } else {
                                Class loaded = (Class) ReflectionBridge.loadClass(168 + (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (7738 - TextUtils.indexOf("", "")),
                                        18 - (byte) KeyEvent.getModifierMetaStateMask());
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Method method = loaded.getMethod(decodeName(zero, zeroCopy, (byte) zeroCopy), long.class, long.class,
                                        long.class, int.class);
                                ReflectionBridge.methodCache.put(913309018, method);
                                transform = method;
                            }
                            decodedValue = (Long) ((Method) transform).invoke(null, args);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        // Written at the position captured before the reflective calls, so it
                        // lands in the slot for the character just read.
                        values[position] = decodedValue;
                        // Advances state before continuing; without it the first pass would read
                        // the same character forever.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object cached = ReflectionBridge.methodCache.get(1563220942);
                            Object advance;
                            if (cached != null) {
                                advance = cached;
                            } else {
                                Class loaded = (Class) ReflectionBridge.loadClass(206 + (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        (char) View.MeasureSpec.getMode(0),
                                        19 + (ViewConfiguration.getJumpTapTimeout() >> 16));
                                byte zero = (byte) 0;
                                byte zeroCopy = (byte) zero;
                                Method method = loaded.getMethod(decodeName(zero, zeroCopy, (byte) (zeroCopy + 1)), Object.class,
                                        Object.class);
                                ReflectionBridge.methodCache.put(1563220942, method);
                                advance = method;
                            }
                            ((Method) advance).invoke(null, args);
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                    }
                }
                // Reflection wraps exceptions from an invoked method in InvocationTargetException,
                // so its cause is thrown when present; otherwise the failure itself is thrown, for
                // example NoSuchMethodException from a lookup.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Sets the step table and seed; the static initializer calls this before any decoding happens.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 8;
    }

    // Builds a reflective member name from nameBytes
    private static String decodeName(short count, int offset, short base) {
        // index starts at 3 * offset + 4, the first step read from nameBytes, and the first output
        // byte is 111 - base. The output holds 3 * count + 1 bytes, and the loop alternates
        // between writing the current value and adding the next step. With count 0, as in every
        // call here, it writes one byte and returns a one-character name without reading
        // nameBytes.
        int index = 3 * offset;
        index += 4;
        byte[] source = nameBytes;
        int length = 3 * count;
        length++;
        int value = 111 - base;
        int position = 0;
        byte[] output = new byte[length];
        length--;
        int previous = 0;
        int delta = 0;
        int emit;
        // With a null table the loop adds before its first write, so the first byte is 111 - base
        // plus the starting index, and no step is read from the table.
        if (source == null) {
            previous = value;
            delta = index;
            emit = 0;
        } else {
            emit = 1;
        }
        while (true) {
            if (emit != 0) {
                output[position] = (byte) value;
                if (position++ == length) {
                    // The hibyte constructor turns each byte into the char with the same low 8
                    // bits and a zero high byte, with no charset involved.
                    return new String(output, 0);
                }
                previous = value;
                delta = source[index];
                emit = 0;
                continue;
            }
            index++;
            value = previous + delta;
            emit = 1;
        }
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is. The RuntimeException
     * return type only lets callers write throw rethrow(e), so the compiler treats that path as
     * ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
