package com.selbevia.origo.api;

import android.app.Notification;
import android.os.Handler;
import android.os.Looper;

import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.common.annotation.Experimental;
import com.selvarel.stream.IntValue;
import com.loader.cache.ReflectiveBridge;
import com.selbevia.origo.api.ble.OrigoOpeningType;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.ble.OrigoScanConfiguration;
import com.selbevia.origo.api.favoriteReader.OrigoFavoriteReaderManager;
import com.selbevia.origo.api.favoriteReader.model.OrigoFavoriteReader;
import com.selbevia.origo.api.hce.OrigoNfcParameters;
import com.selbevia.origo.api.network.OrigoNetworkParameters;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public class OrigoReaderConnectionController {

    private final Logger logger;
    private final ReaderConnectionController aamsController;
    private int scanFlags;
    private final Handler mainHandler;

    private static char secondRoundKey;
    private static char secondRoundMix;
    private static char firstRoundKey;
    private static char firstRoundMix;
    private static byte[] nameBytes;
    private static int nameSeed;

    static {
        initNameBytes();
        secondRoundKey = '\u4874';
        secondRoundMix = '\u8a1c';
        firstRoundKey = '\u3b5a';
        firstRoundMix = '\u6c74';
    }

    public OrigoReaderConnectionController(ReaderConnectionController aamsRef) {
        logger = OrigoLogger.getLoggerFactory().getLogger(text("", 11) + OrigoReaderConnectionController.class.getSimpleName());
        mainHandler = new Handler(Looper.getMainLooper());
        aamsController = aamsRef;
        scanFlags = OrigoSecuredDataStorage.getInt(text("", 16), 0);
    }

    /**
     * Starts scanning for readers of type 1.
     */
    public void startScanning() {
        logger.debug(text("", 13));
        startScanning(1);
    }

    /**
     * Starts foreground scanning for readers of type 1.
     *
     * @param notification The notification that should be displayed while
     *                     scanning in a foreground scanning session.
     */
    public void startForegroundScanning(Notification notification) {
        logger.debug(text("", 23));
        startForegroundScanning(1, notification);
    }

    /**
     * Starts foreground scanning for the given reader types. The underlying scanner is
     * started for type 1 or when it is not scanning yet; the combined flags are stored.
     *
     * @param readers      reader type flags to add
     * @param notification The notification that should be displayed while
     *                     scanning in a foreground scanning session.
     */
    @Experimental
    public void startForegroundScanning(int readers, Notification notification) {
        if (readers == 1 || !isScanning())
            aamsController.startForegroundScanning(notification);
        scanFlags |= readers;
        OrigoSecuredDataStorage.putInt(text("", 16), scanFlags);
    }

    /**
     * Starts scanning for the given reader types. The underlying scanner is
     * started for type 1 or when it is not scanning yet; the combined flags are stored.
     *
     * @param readers reader type flags to add
     */
    @Experimental
    public void startScanning(int readers) {


        if (readers != 1 && isScanning()) {
            scanFlags |= readers;
            OrigoSecuredDataStorage.putInt(text("", 16), scanFlags);

        }else{
            aamsController.startScanning();
            scanFlags |= readers;
            OrigoSecuredDataStorage.putInt(text("", 16), scanFlags);
        }
    }

    /**
     * Stop looking for BLE readers.
     */
    public void stopScanning() {
        logger.debug(text("", 12));
        stopScanning(1);
    }

    /**
     * Stops scanning for the given reader types. Type 1 clears all flags; the
     * underlying scanner is stopped once no flags remain.
     *
     * @param readers reader type flags to remove
     */
    @Experimental
    public void stopScanning(int readers) {
        if (scanFlags == 2 && readers == 1)
            return;
        int remaining = readers == 1 ? 0 : scanFlags & ~readers;
        if (remaining == 0)
            mainHandler.post(aamsController::stopScanning);
        scanFlags = remaining;
        OrigoSecuredDataStorage.putInt(text("", 16), scanFlags);
    }

    /**
     * Enables Host-based Card Emulation.
     */
    public void enableHce() {
        aamsController.enableHce();
    }

    /**
     * Disables Host-based Card Emulation.
     */
    public void disableHce() {
        aamsController.disableHce();
    }

    /**
     * Enables NFC network reader openings.
     */
    public void enableNetworkOpeningsViaNfc() {
        aamsController.enableNetworkOpeningsViaNfc();
    }

    /**
     * Disables NFC network reader openings.
     * This method turns off {@link #enableNetworkOpeningsViaNfc()}.
     */
    public void disableNetworkOpeningsViaNfc() {
        aamsController.disableNetworkOpeningsViaNfc();
    }

    /**
     * Returns the current scan configuration or null if there is none.
     *
     * @return scan configuration or null
     */
    public OrigoScanConfiguration getScanConfiguration() {
        ScanConfiguration scanConfiguration = aamsController.getScanConfiguration();
        return scanConfiguration == null ? null
                : new OrigoScanConfiguration(scanConfiguration);
    }

    /**
     * Returns the configured NFC parameters.
     *
     * @return configured NFC parameters
     */
    public OrigoNfcParameters getNfcParameters() {
        OrigoNfcParameters nfcParameters = (OrigoNfcParameters) aamsController.getNfcParameters();
        return nfcParameters;
    }

    /**
     * Returns the configured network parameters.
     *
     * @return network parameters
     */
    public OrigoNetworkParameters getNetworkParameters() {
        OrigoNetworkParameters networkParameters = (OrigoNetworkParameters) aamsController.getNetworkParameters();
        return networkParameters;
    }

    /**
     * Returns whether scanning has been started using
     * {@link #startScanning()} or {@link #startForegroundScanning(Notification)}.
     *
     * @return true if scanning is active
     */
    public boolean isScanning() {
        logger.debug(text("", 10));
        boolean scanning = aamsController.isScanning();
        return scanning;
    }

    /**
     * Returns the number of readers detected by the scanner.
     *
     * @return the number of readers detected by this scanner.
     */
    public int countReaders() {
        int i = aamsController.countReaders();
        return i;
    }

    /**
     * Returns the readers detected by the scanner, marked as favorite where
     * they are in the favorite list.
     *
     * @return the list of readers detected
     */
    public List<OrigoReader> listReaders() {
        List<Reader> readers = aamsController.listReaders();
        List<OrigoReader> returnValue = new ArrayList<>();
        List<OrigoFavoriteReader> favoriteList = OrigoFavoriteReaderManager.getInstance().getFavoriteReaders();
        for (Reader reader : readers) {
            OrigoReader robj = new OrigoReader(reader);
            if (!favoriteList.isEmpty()) {
                robj.setFavorite(OrigoFavoriteReaderManager.getInstance().isReaderInFavoriteList(favoriteList,robj.address()));

            }
            returnValue.add(robj);

        }
        logger.debug(text("", 14), readers.size());
        return returnValue;
    }

    /**
     * Attempts to open the given reader.
     *
     * @param reader  the reader to be opened
     * @param opening the opening type passed on with the request
     */
    public void openReader(OrigoReader reader, OrigoOpeningType opening) {
        logger.debug(text("", 38), reader != null ? reader.address() : "", opening);
        if (reader != null) {

            aamsController.openReader(reader.getAamsRef(), opening.getAamsRef());
        } else logger.error(text("", 29));

    }

    /**
     * Opens a reader by its network ID.
     *
     * @param  networkID  identifies reader to open
     */
    public void openNetworkReader(String networkID) {
        aamsController.openNetworkReader(networkID);
    }

    // Decodes an obfuscated string and interns it
    private static String text(String data, int length) {
        Object[] out = new Object[1];
        decrypt(data, length, out);
        return ((String) out[0]).intern();
    }

    // Block decoder: each pair of chars runs 16 rounds through a reflectively loaded round function
    private static void decrypt(String data, int length, Object[] out) {
        try {
            char[] input = data != null ? data.toCharArray() : null;
            IntValue position = new IntValue();
            char[] output = new char[input.length];
            position.value = 0;
            char[] block = new char[2];
            while (position.value < input.length) {
                block[0] = input[position.value];
                block[1] = input[position.value + 1];
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    int mixed = block[0] + sum ^ (block[0] << 4) + (char) (int) (firstRoundKey ^ 0x8245839903f24adaL);
                    int shifted = block[0] >>> 5;
                    char firstMix = firstRoundMix;
                    char decoded;
                    try {
                        decoded = (Character) roundFunction().invoke(null, new Object[]{(int) right, mixed, shifted, (int) firstMix});
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    block[1] = decoded;

                    char left = block[0];
                    int mixedSecond = block[1] + sum ^ (block[1] << 4) + (char) (int) (secondRoundKey ^ 0x8245839903f24adaL);
                    int shiftedSecond = block[1] >>> 5;
                    char secondMix = secondRoundMix;
                    char decodedSecond;
                    try {
                        decodedSecond = (Character) roundFunction().invoke(null, new Object[]{(int) left, mixedSecond, shiftedSecond, (int) secondMix});
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw t;
                    }
                    block[0] = decodedSecond;
                    sum -= 40503;
                }
                output[position.value] = block[0];
                output[position.value + 1] = block[1];
                try {
                    advanceFunction().invoke(null, new Object[]{position, position});
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw t;
                }
            }
            out[0] = new String(output, 0, length);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static Method roundFunction() throws Exception {
        Object cached = ReflectiveBridge.methodCache.get(-267867185);
        if (cached != null) {
            return (Method) cached;
        }
        Class<?> type = (Class<?>) ReflectiveBridge.loadClass(27, (char) 0, 427);
        byte zero = (byte) 0;
        Method method = type.getMethod(methodName(zero, zero, zero), int.class, int.class, int.class, int.class);
        ReflectiveBridge.methodCache.put(-267867185, method);
        return method;
    }

    private static Method advanceFunction() throws Exception {
        Object cached = ReflectiveBridge.methodCache.get(1019383188);
        if (cached != null) {
            return (Method) cached;
        }
        Class<?> type = (Class<?>) ReflectiveBridge.loadClass(19, (char) 0, 857);
        byte zero = (byte) 0;
        Method method = type.getMethod(methodName(zero, zero, (byte) (zero + 1)), Object.class, Object.class);
        ReflectiveBridge.methodCache.put(1019383188, method);
        return method;
    }

    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 187;
    }

    // Builds a reflective method name from the name table
    private static String methodName(short lengthSeed, int offsetSeed, int charSeed) {
        byte[] table = nameBytes;
        int last = 1 - 3 * lengthSeed;
        int index = 3 - 3 * offsetSeed;
        int current = 6 * charSeed;
        current += 105;
        int position = 0;
        byte[] name = new byte[last];
        last--;
        int previous = 0;
        int delta = 0;
        boolean emit;
        if (table == null) {
            previous = last;
            delta = current;
            emit = false;
        } else {
            emit = true;
        }
        while (true) {
            if (emit) {
                name[position] = (byte) current;
                index++;
                if (position == last) {
                    return new String(name, 0);
                }
                previous = current;
                position++;
                delta = table[index];
                emit = false;
                continue;
            }
            current = previous + -delta;
            emit = true;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
