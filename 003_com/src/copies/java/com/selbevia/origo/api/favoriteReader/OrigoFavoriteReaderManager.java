/*
 * Keeps a list of favorite readers as a JSON string in secured data storage and ranks nearby
 * readers so favorites come first. The singleton from getInstance sets up the shared reader
 * connection controller and, when first created, moves entries from an older storage key before
 * any caller reads them. Add, remove and update each load the full list through
 * getFavoriteReaders, change it in memory and write the whole list back as Gson JSON under one
 * key, while removeAllFavoriteReaders drops that key. Storage keys and log texts are built at run
 * time by decodeString and decodeKeyedString, which call helper methods found by reflection and
 * cached.
 */
package com.selbevia.origo.api.favoriteReader;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.app.archive.loader.ReflectionBridge;
import com.stream.cipher.CharPermuter;
import com.stream.cipher.Counter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.favoriteReader.model.OrigoFavoriteReader;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.api.sds.internal.SdsLogger;
import com.selbevia.origo.logger.OrigoLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Class to save and read favorite readers in secured data storage
 */
public class OrigoFavoriteReaderManager {
    /**
     * Instance logger whose name is a decoded prefix followed by the simple class name, set once
     * in the constructor.
     */
    private final Logger logger;
    /**
     * Lazily created singleton; only getInstance assigns it, and it does so at most once because
     * the null check guards the assignment.
     */
    private static OrigoFavoriteReaderManager instance;
    /**
     * Shared by every instance and filled lazily by initReaderConnectionController, so
     * getPrioritizedNearByReaders can call it without going through getInstance first.
     */
    private static OrigoReaderConnectionController readerConnectionController;
    /**
     * Character table that decodeString slices, and the 64-bit key that decodeKeyedString mixes
     * into every character it produces.
     */
    private static char[] cipherTable;
    private static long cipherKey;
    // Counters driving the branch selection throughout this class
    private static int branchCounter;
    /**
     * Both counters are advanced by a fixed step and reduced mod 128, so they always stay in the
     * range 0 to 127; the parity of the new value decides between paths in several methods.
     */
    private static int branchState;
    private static int decoderCounter;
    private static int decoderState;
    /**
     * Byte table and seed read by decodeMethodName when it rebuilds the names of the reflected
     * helper methods.
     */
    private static byte[] methodNameTable;
    private static int methodNameSeed;

    static {
        // The string tables must be filled before any decode helper runs, so the static block
        // loads them first and resets the counters before any instance or static method can be
        // used.
        initStringKeys();
        decoderCounter = 0;
        decoderState = 1;
        branchCounter = 0;
        branchState = 1;
        // Sets cipherTable and cipherKey, which decodeString and decodeKeyedString read on every
        // call.
        initStaticKeys();
        int next = branchCounter + 27;
        branchState = next % 128;
        if (next % 2 == 0) {
            int unreachable = 32 / 0;
        }
    }

    public OrigoFavoriteReaderManager() {
        // The logger name is built by appending the simple class name to a decoded prefix, so the
        // prefix has to be decoded before the logger factory is asked for it.
        ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
        StringBuilder builder = new StringBuilder();
        Object[] decoded;
        decodeString(new int[]{}, false, "", decoded = new Object[1]);
        logger = loggerFactory.getLogger(builder.append(((String) decoded[0]).intern())
                .append(OrigoFavoriteReaderManager.class.getSimpleName()).toString());
    }

    /**
     * get instance
     *
     * @return OrigoFavoriteReaderManager
     */
    public static OrigoFavoriteReaderManager getInstance() {
        int next = branchCounter + 99;
        branchState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
        }
        // The first call creates the instance, connects the controller and migrates old entries.
        // Later calls only return the stored instance.
        if (instance == null) {
            instance = new OrigoFavoriteReaderManager();
            initReaderConnectionController();
            // Runs right after construction so that entries kept under the old key are already in
            // the current key before the caller gets the instance back.
            instance.restoreFavoriteReaders();
            next = branchState + 121;
            branchCounter = next % 128;
        }

        return instance;
    }

    @WorkerThread
    public void addFavoriteReader(@NonNull OrigoFavoriteReader origoFavoriteReader) {
        int next = branchState + 31;
        branchCounter = next % 128;
        Object[] decoded;
        decodeString(new int[]{}, next % 2 != 0, "", decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern(), origoFavoriteReader.readerAddress);
        // isEligibleToAddToFavoriteList returns true exactly when readerAddress is non-empty, so
        // this throws IllegalArgumentException only for an empty address.
        if (!isEligibleToAddToFavoriteList(origoFavoriteReader) && origoFavoriteReader.readerAddress.isEmpty()) {
            decodeString(new int[]{}, true, "", decoded = new Object[1]);
            throw new IllegalArgumentException(((String) decoded[0]).intern());
        }
        // Loads the stored list fresh on each call. The new reader is appended to this copy and
        // the whole list is then written back.
        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        if (!favoriteReaders.isEmpty()) {
            next = branchState + 47;
            branchCounter = next % 128;
            // Address match ignores case, so "AA:BB" and "aa:bb" count as the same reader and the
            // second add throws IllegalStateException.
            boolean alreadyAdded = isReaderInFavoriteList(favoriteReaders, origoFavoriteReader.readerAddress);
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (alreadyAdded) {
                decodeString(new int[]{}, true, "", decoded = new Object[1]);
                throw new IllegalStateException(((String) decoded[0]).intern());
            }
        }

        // The reader is appended at the end, so insertion order is kept in the stored JSON and in
        // later reads.
        favoriteReaders.add(origoFavoriteReader);
        String readers = new Gson().toJson(favoriteReaders);
        decodeString(new int[]{}, true, "", decoded = new Object[1]);
        String storageKey = ((String) decoded[0]).intern();
        // Stores the serialized list under the decoded key. The second and third arguments are the
        // same product with opposite signs, and the last argument is the current time cut to an
        // int.
        SdsLogger.dispatch(new Object[]{storageKey, readers}, 1806890465 * 1741429254, -1806890465 * 1741429254, (int) System.currentTimeMillis());
        next = branchState + 117;
        branchCounter = next % 128;
    }

    /**
     * Logs the address and then reports whether it is non-empty, which is the only test applied.
     * An empty string gives false.
     */
    public boolean isEligibleToAddToFavoriteList(@NonNull OrigoFavoriteReader origoFavoriteReader) {
        int next = branchState + 55;
        branchCounter = next % 128;
        Object[] decoded = new Object[1];
        if (next % 2 != 0) {
            decodeKeyedString("", Color.argb(0, 1, 1, 1), decoded);
        } else {
            decodeKeyedString("", Color.argb(0, 0, 0, 0), decoded);
        }
        logger.debug(((String) decoded[0]).intern(), origoFavoriteReader.readerAddress);
        // A non-empty address is the one condition for eligibility. No duplicate check happens
        // here, because addFavoriteReader does that separately.
        if (!origoFavoriteReader.readerAddress.isEmpty()) {
            return true;
        }
        next = branchCounter + 35;
        branchState = next % 128;
        if (next % 2 == 0) {
            int unreachable = 19 / 0;
        }
        return false;
    }

    @WorkerThread
    public void removeFavoriteReader(@NonNull OrigoFavoriteReader origoFavoriteReader) {
        Object[] decoded;
        decodeString(new int[]{}, false, "", decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern(), origoFavoriteReader.readerAddress);
        // The reader is located with List.remove, so matching depends on how the model defines
        // equality and not on the case-insensitive address check used when adding.
        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        if (!favoriteReaders.isEmpty()) {
            int next = branchState + 21;
            branchCounter = next % 128;
            // Only the first equal entry is removed. The list is written back only when something
            // was removed.
            boolean removed = favoriteReaders.remove(origoFavoriteReader);
            if (next % 2 != 0) {
                int length = ((Object[]) null).length;
            }
            if (removed) {
                decodeString(new int[]{}, false, "", decoded = new Object[1]);
                logger.debug(((String) decoded[0]).intern());
                String readers = new Gson().toJson(favoriteReaders);
                decodeString(new int[]{}, true, "", decoded = new Object[1]);
                String storageKey = ((String) decoded[0]).intern();
                SdsLogger.dispatch(new Object[]{storageKey, readers}, 1806890465 * 1741429254, -1806890465 * 1741429254, (int) System.currentTimeMillis());
                next = branchState + 39;
                branchCounter = next % 128;
                return;
            }
        }

        // Reached when the stored list is empty or holds no equal entry, and then
        // IllegalStateException is thrown.
        decodeString(new int[]{}, true, null, decoded = new Object[1]);
        throw new IllegalStateException(((String) decoded[0]).intern());
    }

    @WorkerThread
    public void removeAllFavoriteReaders() {
        int next = branchCounter + 121;
        branchState = next % 128;
        Object[] decoded;
        decodeString(new int[]{}, true, "", decoded = new Object[1]);
        // Deletes the whole storage entry instead of writing an empty list, so the next
        // getFavoriteReaders gets the default value passed to readString.
        SdsLogger.removeKey(((String) decoded[0]).intern());
        next = branchState + 23;
        branchCounter = next % 128;
    }

    @WorkerThread
    public List<OrigoFavoriteReader> getFavoriteReaders() {
        Object[] decoded;
        // The same decoded key is used by add, remove, update and the migration write, so all of
        // them work on one stored list.
        decodeString(new int[]{}, true, "", decoded = new Object[1]);
        String storageKey = ((String) decoded[0]).intern();
        decodeKeyedString("", Color.green(0), decoded = new Object[1]);
        // readString returns the stored JSON, or the decoded fallback when the key has no value.
        String jsonReaders = SdsLogger.readString(storageKey, ((String) decoded[0]).intern());

        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // OrigoFavoriteReader objects instead of plain maps.
        List<OrigoFavoriteReader> favoriteReaders = new Gson().fromJson(
                jsonReaders, new TypeToken<List<OrigoFavoriteReader>>() {
                }.getType());
        int next = branchCounter + 49;
        branchState = next % 128;
        return favoriteReaders;
    }

    @WorkerThread
    public List<OrigoReader> getPrioritizedNearByReaders() {
        int next = branchState + 23;
        branchCounter = next % 128;
        initReaderConnectionController();
        // requireNonNull throws NullPointerException if the API still supplies no controller after
        // lazy setup.
        List<OrigoReader> readers = Objects.requireNonNull(readerConnectionController).listReaders();
        // Sorts the list from listReaders in place and returns that same list.
        sortByPriority(readers);
        if (next % 2 != 0) {
            int unreachable = 54 / 0;
        }
        next = branchState + 105;
        branchCounter = next % 128;

        return readers;
    }

    /**
     * Linear scan that stops at the first match ignoring case. An empty list gives false without
     * checking readerAddress.
     */
    public boolean isReaderInFavoriteList(List<OrigoFavoriteReader> favoriteReaders, String readerAddress) {
        Iterator<OrigoFavoriteReader> iterator = favoriteReaders.iterator();
        int next = branchState + 119;
        branchCounter = next % 128;
        while (iterator.hasNext()) {
            if (iterator.next().readerAddress.equalsIgnoreCase(readerAddress)) {
                next = branchCounter + 9;
                branchState = next % 128;
                return true;
            }
            next = branchState + 75;
            branchCounter = next % 128;
        }
        return false;
    }

    /**
     * Fetches the controller from OrigoMobileKeysApi only while the static field is still null, so
     * repeated calls reuse the first non-null controller.
     */
    private static void initReaderConnectionController() {
        int next = branchCounter + 103;
        branchState = next % 128;
        if (readerConnectionController == null) {
            readerConnectionController = OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
            next = branchState + 79;
            branchCounter = next % 128;
        }
    }

    // Favorites first, then by descending signal strength
    private static void sortByPriority(List<OrigoReader> readers) {
        int next = branchCounter + 37;
        branchState = next % 128;
        readers.sort((first, second) -> {
            int step = branchCounter + 121;
            branchState = step % 128;
            // A favorite first reader with a non-favorite second reader returns -1, placing the
            // favorite earlier.
            if (first.isFavorite()) {
                step = branchCounter + 49;
                branchState = step % 128;
                if (!second.isFavorite()) {
                    step = branchCounter + 73;
                    branchState = step % 128;
                    if (step % 2 == 0) {
                        int length = ((Object[]) null).length;
                    }
                    return -1;
                }
            }
            // The mirrored case returns 1. Two favorites or two non-favorites fall through to the
            // signal comparison.
            if (!first.isFavorite() && second.isFavorite()) {
                return 1;
            }
            // The arguments are swapped to sort high to low. For first -40 and second -70,
            // compare(-70, -40) is -1, so the -40 reader comes first.
            int compare = Integer.compare(second.rssi(), first.rssi());
            step = branchCounter + 5;
            branchState = step % 128;
            if (step % 2 == 0) {
                int unreachable = 80 / 0;
            }
            return compare;
        });
        next = branchState + 67;
        branchCounter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
        }
    }

    @WorkerThread
    public void updateFavoriteReader(@NonNull OrigoFavoriteReader origoFavoriteReader) {
        int next = branchCounter + 7;
        branchState = next % 128;
        Object[] decoded;
        decodeString(new int[]{}, next % 2 == 0, "", decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern(), origoFavoriteReader.readerAddress);
        // Update needs an existing list. An empty list throws IllegalStateException before any
        // lookup.
        List<OrigoFavoriteReader> favoriteReaders = getFavoriteReaders();

        if (favoriteReaders.isEmpty()) {
            decodeString(new int[]{}, true, null, decoded = new Object[1]);
            throw new IllegalStateException(((String) decoded[0]).intern());
        }
        next = branchState + 113;
        branchCounter = next % 128;
        // indexOf uses the model's equals to find the entry to replace, and gives -1 when none
        // matches.
        int index = favoriteReaders.indexOf(origoFavoriteReader);

        long uptimeMillis = SystemClock.uptimeMillis();
        // The seed is 1 minus the sign of uptimeMillis. Uptime is positive on a running device, so
        // the seed is 0 there.
        decodeKeyedString("", 1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1), decoded = new Object[1]);
        logger.debug(((String) decoded[0]).intern(), Integer.valueOf(index));
        if (index != -1) {
            // Replaces the matched entry in place, so its position in the stored list is kept.
            favoriteReaders.set(index, origoFavoriteReader);
            String readers = new Gson().toJson(favoriteReaders);
            decodeString(new int[]{}, true, "", decoded = new Object[1]);
            String storageKey = ((String) decoded[0]).intern();
            SdsLogger.dispatch(new Object[]{storageKey, readers}, 1806890465 * 1741429254, -1806890465 * 1741429254, (int) System.currentTimeMillis());
            next = branchCounter + 61;
            branchState = next % 128;
            if (next % 2 == 0) {
                int unreachable = 79 / 0;
            }
            return;
        }
        // No equal entry was found, so the stored list is left unchanged and IllegalStateException
        // is thrown.
        decodeString(new int[]{}, true, null, decoded = new Object[1]);
        throw new IllegalStateException(((String) decoded[0]).intern());
    }

    // Moves readers stored in the old format to the current storage, then drops the old entry
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    private void restoreFavoriteReaders() {
        Object[] decoded;
        decodeString(new int[]{}, true, "", decoded = new Object[1]);
        String oldStorageKey = ((String) decoded[0]).intern();
        decodeKeyedString("", android.os.Process.myTid() >> 22, decoded = new Object[1]);
        // Reads the old-format JSON through OrigoSecuredDataStorage, which is a different store
        // from the SdsLogger store used for current data. The decoded default is returned when
        // nothing is stored.
        String storedReaders = OrigoSecuredDataStorage.getString(oldStorageKey, ((String) decoded[0]).intern());
        try {
            // A malformed value makes this throw JSONException. The catch below logs it, and the
            // old entry is still removed afterwards.
            JSONArray jsonArray = new JSONArray(storedReaders);
            decodeKeyedString("", -1 - MotionEvent.axisFromString(""), decoded = new Object[1]);
            // Migration runs only when the stored text differs from the decoded default value and
            // the array has at least one element.
            if (!Objects.equals(storedReaders, ((String) decoded[0]).intern()) && jsonArray.length() > 0) {
                JSONObject firstObj = jsonArray.getJSONObject(0);
                decodeString(new int[]{}, true, "", decoded = new Object[1]);
                List<OrigoFavoriteReader> readers = new ArrayList<>();
                // The first object alone picks the layout. If a decoded field is non-empty there,
                // the first loop is used for every element; otherwise the second loop is used.
                if (!firstObj.optString(((String) decoded[0]).intern(), "").isEmpty()) {
                    int next = branchState + 121;
                    branchCounter = next % 128;
                    // Walks elements in order and stops at the first one whose protocol field is
                    // empty, so later elements are dropped even if they are valid.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int step = branchCounter + 95;
                        branchState = step % 128;
                        decodeString(new int[]{}, step % 2 != 0, "", decoded = new Object[1]);
                        String protocol = jsonArray.getJSONObject(i).optString(((String) decoded[0]).intern(), "");
                        // An empty protocol ends the loop. Readers gathered before it are still
                        // written.
                        if (protocol.isEmpty()) {
                            break;
                        }
                        decodeString(new int[]{}, true, "", decoded = new Object[1]);
                        String nameValue = jsonArray.getJSONObject(i).optString(((String) decoded[0]).intern(), "");
                        JSONObject extraObject = jsonArray.getJSONObject(i);
                        decodeKeyedString("", -1 - TextUtils.lastIndexOf("", '0'), decoded = new Object[1]);
                        String extraValue = extraObject.optString(((String) decoded[0]).intern(), "");
                        JSONObject longObject = jsonArray.getJSONObject(i);
                        decodeString(new int[]{}, true, "", decoded = new Object[1]);
                        // optLong gives 0 when the field is missing or not numeric, so a missing
                        // value does not stop the migration.
                        long longValue = longObject.optLong(((String) decoded[0]).intern());
                        // Builds the reader from name, protocol, extra text and the long value, in
                        // the constructor's argument order.
                        readers.add(new OrigoFavoriteReader(nameValue, protocol, extraValue, longValue));
                    }
                } else {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int step = branchState + 7;
                        branchCounter = step % 128;
                        decodeString(new int[]{}, step % 2 != 0, "", decoded = new Object[1]);
                        String protocol = jsonArray.getJSONObject(i).optString(((String) decoded[0]).intern(), "");
                        if (protocol.isEmpty()) {
                            break;
                        }
                        decodeString(new int[]{}, true, "", decoded = new Object[1]);
                        String nameValue = jsonArray.getJSONObject(i).optString(((String) decoded[0]).intern(), "");
                        JSONObject extraObject = jsonArray.getJSONObject(i);
                        // This layout reads the extra text under a key from decodeString, where
                        // the first loop uses decodeKeyedString. That is the only difference
                        // between the two loops.
                        decodeString(new int[]{}, false, "", decoded = new Object[1]);
                        String extraValue = extraObject.optString(((String) decoded[0]).intern(), "");
                        JSONObject longObject = jsonArray.getJSONObject(i);
                        decodeString(new int[]{}, true, "", decoded = new Object[1]);
                        long longValue = longObject.optLong(((String) decoded[0]).intern());
                        readers.add(new OrigoFavoriteReader(nameValue, protocol, extraValue, longValue));
                    }
                }
                // The migrated list is serialized with Gson, so the current key then holds the
                // same format that getFavoriteReaders parses.
                String readersJson = new Gson().toJson(readers);
                decodeString(new int[]{}, true, "", decoded = new Object[1]);
                String storageKey = ((String) decoded[0]).intern();
                SdsLogger.dispatch(new Object[]{storageKey, readersJson}, 1806890465 * 1741429254, -1806890465 * 1741429254, (int) System.currentTimeMillis());
            }
        } catch (JSONException e) {
            // Parse failures are logged with the exception message, and execution continues to the
            // removal below.
            decodeString(new int[]{}, false, "", decoded = new Object[1]);
            logger.error(((String) decoded[0]).intern(), e.getMessage(), e);
        }
        // Runs after either a normal finish or a caught JSONException, so the old entry is not
        // read again on later startups.
        decodeString(new int[]{}, true, "", decoded = new Object[1]);
        OrigoSecuredDataStorage.removeData(((String) decoded[0]).intern());
    }

    static void initStaticKeys() {
        // cipherTable is empty here. decodeString copies slices of it, so an order array that asks
        // for characters beyond its length makes arraycopy throw.
        cipherTable = new char[]{};
        cipherKey = -8685958937314751771L;
    }

    /**
     * Builds a string from a slice of cipherTable. order holds the start index, length, a value
     * subtracted from each char and a rotation count. The slice can be mixed with cipher bytes
     * through reflected helpers, rotated, reversed when forward is true, and shifted down, and the
     * result goes into result[0].
     */
    private static void decodeString(int[] order, boolean forward, String cipher, Object[] result) {
        try {
            Object cipherData = cipher;
            if (cipherData != null) {
                cipherData = ((String) cipherData).getBytes("");
            }
            byte[] cipherbytes = (byte[]) cipherData;
            Counter counter = new Counter();
            // The first four entries of order are read without a length check, so a shorter array
            // throws ArrayIndexOutOfBoundsException, which is rethrown through sneakyThrow.
            int first = order[0];
            int last = order[1];
            int indexOfPermuter = order[2];
            int rotation = order[3];
            char[] keys = cipherTable;
            Throwable failure;
            decode: {
                // Each table char is first mapped through a reflected one-argument helper. The
                // parity of the counter decides whether mapping starts at index 0 or 1, and a
                // skipped slot stays as the zero char.
                if (keys != null) {
                    int next = decoderState + 113;
                    decoderCounter = next % 128;
                    char[] source = keys;
                    int keysLength = source.length;
                    char[] converted = new char[keysLength];
                    int position = next % 2 != 0 ? 1 : 0;
                    for (; position < keysLength; position++) {
                        char value;
                        try {
                            Object[] args = {(int) source[position]};
                            // The looked-up Method is kept in ReflectionBridge.methodCache under a
                            // fixed int key, so the class load and name rebuild happen only on the
                            // first miss.
                            Object cached = ReflectionBridge.methodCache.get(1708357215);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                float complexToFloat = TypedValue.complexToFloat(0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class<?> type = (Class<?>) ReflectionBridge.loadClass(709
                                        - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                        (char) (13230
                                        - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)),
                                        18 - TextUtils.lastIndexOf("", '0', 0));
                                byte zero = (byte) 0;
                                Method found = type.getMethod(decodeMethodName(zero, (byte) (zero | 0xa), (byte) 0), int.class);
                                ReflectionBridge.methodCache.put(1708357215, found);
                                method = found;
                            }
                            // Static invoke with the char widened to int. The helper's Character
                            // result is unboxed into the converted table.
                            value = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        converted[position] = value;
                    }
                    keys = converted;
                }
                // Copies last chars starting at first. Later steps work only on this block,
                // leaving the shared table unchanged.
                char[] block = new char[last];
                System.arraycopy(keys, first, block, 0, last);
                // A null cipher skips mixing. getBytes("") is called with an empty charset name,
                // and any exception it raises goes to the outer catch and sneakyThrow.
                if (null != cipherbytes) {
                    char[] mixed = new char[last];
                    char prevChar = '\0';
                    counter.index = 0;
                    while (counter.index < last) {
                        // A cipher byte of 1 selects one reflected two-argument helper and any
                        // other value selects a second helper. Both get the current char and the
                        // previous output char.
                        if (cipherbytes[counter.index] == 1) {
                            int target = counter.index;
                            char current = block[counter.index];
                            char value;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prevChar;
                                args[0] = (int) current;
                                Object cached = ReflectionBridge.methodCache.get(-848469038);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    Class<?> type = (Class<?>) ReflectionBridge.loadClass(326 + View.getDefaultSize(0, 0),
                                            (char) KeyEvent.keyCodeFromString(""),
                                            27 + TextUtils.getTrimmedLength(""));
                                    byte zero = (byte) 0;
                                    Method found = type.getMethod(decodeMethodName(zero, (byte) (zero | 0xb), (byte) 0),
                                            int.class, int.class);
                                    ReflectionBridge.methodCache.put(-848469038, found);
                                    method = found;
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            mixed[target] = value;
                            int next = decoderCounter + 37;
                            decoderState = next % 128;
                        } else {
                            int target = counter.index;
                            char current = block[counter.index];
                            char value;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) prevChar;
                                args[0] = (int) current;
                                Object cached = ReflectionBridge.methodCache.get(-1713453986);
                                Object method;
                                if (cached != null) {
                                    method = cached;
                                } else {
                                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                    Method found = ((Class<?>) ReflectionBridge.loadClass(1458 + (packedPositionForChild < 0L ? -1
                                            : packedPositionForChild == 0L ? 0 : 1),
                                            (char) (9888 - (ViewConfiguration.getTapTimeout() >> 16)),
                                            16 + KeyEvent.keyCodeFromString("")))
                                            .getMethod("", int.class, int.class);
                                    ReflectionBridge.methodCache.put(-1713453986, found);
                                    method = found;
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            mixed[target] = value;
                        }
                        // Each output char is fed into the next step, so position i depends on
                        // every earlier position.
                        prevChar = mixed[counter.index];
                        // Advances the loop through a reflected call that receives the counter
                        // twice. The loop body does not increment counter.index itself.
                        try {
                            Object[] args = new Object[2];
                            args[1] = counter;
                            args[0] = counter;
                            Object cached = ReflectionBridge.methodCache.get(-1243048918);
                            Object method;
                            if (cached != null) {
                                method = cached;
                            } else {
                                Class<?> type = (Class<?>) ReflectionBridge.loadClass(1205 + (ViewConfiguration.getTouchSlop() >> 8),
                                        (char) (21251 - View.combineMeasuredStates(0, 0)),
                                        20 - TextUtils.getOffsetAfter("", 0));
                                byte zero = (byte) 0;
                                Method found = type.getMethod(decodeMethodName(zero, (byte) (zero | 0xc), (byte) 0), Object.class,
                                        Object.class);
                                ReflectionBridge.methodCache.put(-1243048918, found);
                                method = found;
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    block = mixed;
                }
                // Left rotation: for last 5 and rotation 2, "abcde" becomes "cdeab", since
                // positions 3 and 4 get the first two chars and positions 0 to 2 get the rest.
                if (rotation > 0) {
                    char[] src = new char[last];
                    System.arraycopy(block, 0, src, 0, last);
                    System.arraycopy(src, 0, block, last - rotation, rotation);
                    System.arraycopy(src, rotation, block, 0, last - rotation);
                }
                // Reversal runs after rotation, so for the example above "cdeab" becomes "baedc".
                if (forward) {
                    char[] src = new char[last];
                    counter.index = 0;
                    while (counter.index < last) {
                        src[counter.index] = block[last - counter.index - 1];
                        counter.index++;
                    }
                    block = src;
                }
                // Subtracts order[2] from every char; with order[2] = 3, 'd' (100) becomes 'a'
                // (97). No wraparound check is made.
                if (indexOfPermuter > 0) {
                    counter.index = 0;
                    while (counter.index < last) {
                        block[counter.index] = (char) (block[counter.index] - order[2]);
                        counter.index++;
                    }
                }
                result[0] = new String(block);
                return;
            }
            // Reflection wraps helper failures, so the cause is rethrown when present; otherwise
            // the caught throwable itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Turns text into a char array, lets CharPermuter.prepare expand it using the seed and
     * cipherKey XORed with a constant, and decodes every char after the first four. The result
     * leaves out those four header chars.
     */
    private static void decodeKeyedString(String text, int seed, Object[] result) {
        try {
            Object textData = text;
            int next = decoderState + 95;
            decoderCounter = next % 128;
            if (textData != null) {
                next = decoderState + 125;
                decoderCounter = next % 128;
                textData = ((String) textData).toCharArray();
            }
            char[] source = (char[]) textData;
            CharPermuter permuter = new CharPermuter();
            // The XOR constant is fixed, so the same text and seed always yield the same prepared
            // array.
            char[] src = CharPermuter.prepare(cipherKey ^ 0xb9d060c227666355L, source, seed);
            // Index 4 is the first decoded position; the first four chars are only read as a
            // repeating mask.
            permuter.index = 4;
            next = decoderState + 115;
            decoderCounter = next % 128;
            // Nothing in this loop increments permuter.index itself. Progress depends on the
            // second reflected call advancing it; otherwise the loop does not end.
            while (permuter.index < src.length) {
                permuter.offset = permuter.index - 4;
                int target = permuter.index;
                // Each char is XORed with one of the four header chars, picked by index mod 4. For
                // index 6, that is src[2].
                long mixed = src[permuter.index] ^ src[permuter.index % 4];
                long position = permuter.offset;
                long mask = cipherKey;
                Throwable failure;
                step: {
                    char value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = mask;
                        args[1] = position;
                        args[0] = mixed;
                        // Helper taking the masked char, its position after the header and
                        // cipherKey as three longs; it returns the decoded Character.
                        Object cached = ReflectionBridge.methodCache.get(1150684939);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> type = (Class<?>) ReflectionBridge.loadClass(1126 - TextUtils.getTrimmedLength(""),
                                    (char) Gravity.getAbsoluteGravity(0, 0),
                                    19 + (ViewConfiguration.getLongPressTimeout() >> 16));
                            byte zero = (byte) 0;
                            byte same = (byte) zero;
                            Method found = type.getMethod(decodeMethodName(zero, same, (byte) same), long.class, long.class, long.class);
                            ReflectionBridge.methodCache.put(1150684939, found);
                            method = found;
                        }
                        value = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break step;
                    }
                    // Writes the decoded char back in place, so the array ends up holding the
                    // header followed by plain text.
                    src[target] = value;
                    try {
                        Object[] args = new Object[2];
                        args[1] = permuter;
                        args[0] = permuter;
                        Object cached = ReflectionBridge.methodCache.get(-578328797);
                        Object method;
                        if (cached != null) {
                            method = cached;
                        } else {
                            Class<?> type = (Class<?>) ReflectionBridge.loadClass(1205 + (ViewConfiguration.getScrollBarSize() >> 8),
                                    (char) (-16755965 - Color.rgb(0, 0, 0)), 21 + TextUtils.lastIndexOf("", '0', 0, 0));
                            byte zero = (byte) 0;
                            byte five = (byte) (zero + 5);
                            Method found = type.getMethod(decodeMethodName(zero, five, (byte) (five - 5)), Object.class, Object.class);
                            ReflectionBridge.methodCache.put(-578328797, found);
                            method = found;
                        }
                        ((Method) method).invoke(null, args);
                        // After a successful advance the loop goes on. Any failure falls through
                        // to the rethrow below.
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            // Drops the four header chars. A prepared array of exactly four chars gives an empty
            // string.
            result[0] = new String(src, 4, src.length - 4);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static void initStringKeys() {
        // Empty byte table and seed consumed by decodeMethodName; they are set from the static
        // block before any name is rebuilt.
        methodNameTable = new byte[]{};
        methodNameSeed = 44;
    }

    /**
     * Builds a byte string from methodNameTable. The first byte is lengthOfString plus 104, and
     * each later byte is the previous one minus the next table byte. The output length is 1 - 3 *
     * indexOfStartPoint, so a start point of 0 yields exactly one byte.
     */
    private static String decodeMethodName(int indexOfCharArray, byte lengthOfString, int indexOfStartPoint) {
        int current = lengthOfString;
        // With indexOfCharArray 0 the table is read from offset 4, and each emitted byte after the
        // first takes the next table entry.
        int tableIndex = 4 - 4 * indexOfCharArray;
        int lastIndex = 1 - 3 * indexOfStartPoint;
        int index = 0;
        byte[] key = methodNameTable;
        current += 104;
        byte[] result = new byte[lastIndex];
        lastIndex--;
        int left = 0;
        int right = 0;
        boolean emit;
        // A null table begins in subtract mode using tableIndex and current as operands. A
        // non-null table emits current first.
        if (key == null) {
            left = tableIndex;
            right = current;
            emit = false;
        } else {
            emit = true;
        }
        // Alternates between writing a byte and computing the next one until the last slot is
        // filled. new String(bytes, 0) turns each byte into a char whose high byte is 0.
        while (true) {
            if (emit) {
                result[index] = (byte) current;
                if (index == lastIndex) {
                    return new String(result, 0);
                }
                left = current;
                index++;
                right = key[tableIndex];
                emit = false;
                continue;
            }
            tableIndex++;
            // Next value is previous minus table byte, kept in an int and cut to a byte when
            // written.
            current = left + -right;
            emit = true;
        }
    }

    /**
     * Generic erasure makes the cast unchecked, so checked throwables escape without a throws
     * clause. The RuntimeException return type lets callers write throw sneakyThrow(...) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
