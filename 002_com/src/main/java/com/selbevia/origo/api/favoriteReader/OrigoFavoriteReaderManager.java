/*
 * Keeps a list of favorite readers as a JSON array in OrigoSecuredDataStorage and orders nearby
 * readers so that favorites come first. Each add, remove and update reads the whole list through
 * getFavoriteReaders, changes that copy and writes it back as Gson JSON, so storage changes only
 * at the final putString. On its first call, getInstance builds the single instance, resolves the
 * shared reader controller and rewrites stored entries into the current format before removing an
 * entry. Every storage key, log message and JSON field name comes from decodeString or
 * decodeXorString, which call helper methods looked up by reflection and cached in
 * ReflectiveBridge.methodCache.
 */
package com.selbevia.origo.api.favoriteReader;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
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

import com.selvarel.stream.Bounds;
import com.selvarel.stream.ParseState;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selbevia.origo.api.OrigoMobileKeysApi;
import com.selbevia.origo.api.OrigoReaderConnectionController;
import com.selbevia.origo.api.ble.OrigoReader;
import com.selbevia.origo.api.favoriteReader.model.OrigoFavoriteReader;
import com.selbevia.origo.api.sds.OrigoSecuredDataStorage;
import com.selbevia.origo.logger.OrigoLogger;
import com.loader.cache.ReflectiveBridge;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

/**
 * Singleton manager for handling favorite readers persistence.
 */
public class OrigoFavoriteReaderManager {

  /**
   * Created lazily by getInstance and returned by every later call.
   */
  private static OrigoFavoriteReaderManager instance = null;
  /**
   * Shared reader controller, fetched from OrigoMobileKeysApi the first time
   * ensureReaderController finds it null, then kept.
   */
  private static OrigoReaderConnectionController readerController;
  /**
   * Character table that decodeString maps entry by entry through a reflected helper, then uses as
   * a grid indexed by row * width + column.
   */
  private static char[] cipherTable;
  /**
   * Passed through the same helper as the table; the mapped value becomes the grid width in
   * decodeString.
   */
  private static char cipherKey;
  /**
   * Combined with a fixed constant in decodeXorString and XORed into every decoded value.
   */
  private static long xorKey;
  /**
   * Byte source read by methodName; each byte it emits after the first is the previous byte minus
   * the next byte of this array.
   */
  private static byte[] methodNameBytes;
  private final Logger logger;

  static {
    // Runs once at class load, before any constructor or static method, so decodeString and
    // methodName always find their fields set.
    initMethodNames();
    initCipherTables();
  }

  /**
   * Creates a new {@link OrigoFavoriteReaderManager} instance.
   */
  public OrigoFavoriteReaderManager() {
    ILoggerFactory loggerFactory = OrigoLogger.getLoggerFactory();
    StringBuilder builder = new StringBuilder();
    int length = 10 - ExpandableListView.getPackedPositionChild(0L);
    long uptimeMillis = SystemClock.uptimeMillis();
    Object[] prefix = new Object[1];
    // The logger name is this decoded prefix followed by the simple class name; the length and
    // shift are a base plus a -1, 0 or 1 sign term taken from a platform value, a pattern repeated
    // at every decode call in this class.
    decodeString(length, (byte) (35 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)), "", prefix);
    this.logger = loggerFactory.getLogger(builder.append(((String) prefix[0]).intern())
        .append(OrigoFavoriteReaderManager.class.getSimpleName()).toString());
  }

  /**
   * Returns the singleton instance of {@link OrigoFavoriteReaderManager}.
   */
  public static OrigoFavoriteReaderManager getInstance() {
    // The instance is assigned before the storage sync runs, and the sync happens only on this
    // path, so later calls return the existing instance without touching storage.
    if (instance == null) {
      instance = new OrigoFavoriteReaderManager();
      // Resolved here so the controller is ready before nearby readers are requested;
      // getPrioritizedNearByReaders still repeats the check.
      ensureReaderController();
      instance.syncFavoriteReadersFromStorage();
    }
    return instance;
  }

  /**
   * Adds a new favorite reader to the persistent storage.
   *
   * @param reader The favorite reader to be added
   * @throws IllegalArgumentException if reader address is unavailable
   */
  @WorkerThread
  public void addFavoriteReader(@NonNull final OrigoFavoriteReader reader) {
    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
    Object[] message = new Object[1];
    decodeString(20 + (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
        (byte) (107 - TextUtils.indexOf("", '0', 0, 0)), "", message);
    // The decoded message is passed to SLF4J with reader.readerAddress as its argument.
    logger.debug(((String) message[0]).intern(), reader.readerAddress);
    // isEligibleToAddToFavoriteList returns false only for an empty address, so the inner check
    // covers the same case, and an empty address always ends in IllegalArgumentException.
    if (!isEligibleToAddToFavoriteList(reader)) {
      if (reader.readerAddress.isEmpty()) {
        Object[] error = new Object[1];
        decodeString(64 - (ViewConfiguration.getFadingEdgeLength() >> 16),
            (byte) (70 + TextUtils.indexOf("", '0', 0)), "", error);
        throw new IllegalArgumentException(((String) error[0]).intern());
      }
    }
    // This is a freshly deserialized list, and changes to it reach storage only through the
    // putString below.
    List<OrigoFavoriteReader> storedList = getFavoriteReaders();
    // Duplicates are matched by address ignoring case: a stored entry with address ab makes a new
    // reader with address AB a duplicate, and the call throws without writing anything.
    if (!storedList.isEmpty() && isReaderInFavoriteList(storedList, reader.readerAddress)) {
      Object[] error = new Object[1];
      decodeXorString("", 30931 + TextUtils.indexOf("", ""), error);
      throw new IllegalStateException(((String) error[0]).intern());
    }
    // New readers are appended, so earlier entries keep their insertion order.
    storedList.add(reader);
    String json = new Gson().toJson(storedList);
    Object[] key = new Object[1];
    decodeString(17 - Color.blue(0), (byte) (42 + (ViewConfiguration.getEdgeSlop() >> 16)), "", key);
    // The serialized list replaces the whole previous value under this key.
    OrigoSecuredDataStorage.putString(((String) key[0]).intern(), json);
  }

  /**
   * Checks if a reader is eligible to be added to the favorite list.
   *
   * @param reader The reader to check
   * @return true if the reader is eligible, false otherwise
   */
  public boolean isEligibleToAddToFavoriteList(@NonNull OrigoFavoriteReader reader) {
    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
    float maxVolume = AudioTrack.getMaxVolume();
    Object[] message = new Object[1];
    decodeString(31 + (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
        (byte) (92 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)), "", message);
    logger.debug(((String) message[0]).intern(), reader.readerAddress);
    // Eligibility depends only on readerAddress being non-empty; no other field is checked.
    return !reader.readerAddress.isEmpty();
  }

  /**
   * Removes a favorite reader from the persistent storage.
   *
   * @param reader The favorite reader to be removed
   * @throws IllegalStateException if the favorite list is empty or the reader is not found
   */
  @WorkerThread
  public void removeFavoriteReader(@NonNull OrigoFavoriteReader reader) {
    Object[] message = new Object[1];
    decodeXorString("", 40111 - KeyEvent.getDeadChar(0, 0), message);
    logger.debug(((String) message[0]).intern(), reader.readerAddress);
    List<OrigoFavoriteReader> storedList = getFavoriteReaders();
    // List.remove drops the first element that is equal by OrigoFavoriteReader.equals, unlike the
    // case-insensitive address check used when adding; for an empty list, isEmpty short-circuits
    // and control falls through to the exception.
    if (!storedList.isEmpty() && storedList.remove(reader)) {
      Object[] removed = new Object[1];
      decodeString(31 - Color.alpha(0), (byte) (13 - TextUtils.lastIndexOf("", '0', 0)), "", removed);
      logger.debug(((String) removed[0]).intern());
      String json = new Gson().toJson(storedList);
      float complexToFloat = TypedValue.complexToFloat(0);
      long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
      Object[] key = new Object[1];
      decodeString(17 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
          (byte) (42 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)), "", key);
      OrigoSecuredDataStorage.putString(((String) key[0]).intern(), json);
      // Returning here means the exception below is reached only when nothing was removed.
      return;
    }
    // Reached for an empty list or for a reader that is not present; storage is left unchanged.
    int length = 46 - TextUtils.lastIndexOf("", '0');
    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
    Object[] error = new Object[1];
    decodeString(length,
        (byte) (77 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)), "", error);
    throw new IllegalStateException(((String) error[0]).intern());
  }

  /**
   * Removes all favorite readers from the persistent storage.
   */
  @WorkerThread
  public void removeAllFavoriteReaders() {
    int length = 17 + KeyEvent.normalizeMetaState(0);
    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
    Object[] key = new Object[1];
    decodeString(length,
        (byte) (43 + (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)), "", key);
    // Deleting the entry, rather than writing an empty array, makes later reads in
    // getFavoriteReaders fall back to the default value passed there.
    OrigoSecuredDataStorage.removeData(((String) key[0]).intern());
  }

  /**
   * Retrieves the list of saved favorite readers from the persistent storage.
   *
   * @return The list of favorite readers
   */
  @WorkerThread
  public List<OrigoFavoriteReader> getFavoriteReaders() {
    Object[] key = new Object[1];
    decodeString(18 + (byte) KeyEvent.getModifierMetaStateMask(), (byte) (42 + Color.blue(0)), "", key);
    long elapsedRealtime = SystemClock.elapsedRealtime();
    Object[] defaultValue = new Object[1];
    decodeString(1 + (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
        (byte) (8 - ExpandableListView.getPackedPositionType(0L)), "", defaultValue);
    // The second argument is the value returned when nothing is stored under the key.
    String stored = OrigoSecuredDataStorage.getString(((String) key[0]).intern(), ((String) defaultValue[0]).intern());
    // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
    // OrigoFavoriteReader objects rather than maps; each call returns a newly built list.
    return new Gson().fromJson(stored, (Type) new TypeToken<List<OrigoFavoriteReader>>() {
    }.getType());
  }

  /**
   * Retrieves the list of prioritized nearby readers based on their RSSI and favorite status.
   *
   * @return The sorted list of nearby readers
   * @throws NullPointerException if the reader controller is not initialized
   */
  @WorkerThread
  public List<OrigoReader> getPrioritizedNearByReaders() {
    ensureReaderController();
    // Objects.requireNonNull turns a controller that is still null after the lookup into a
    // NullPointerException.
    List<OrigoReader> readerArrayList = Objects.requireNonNull(readerController).listReaders();
    // List.sort reorders the controller's list in place, and that same list is returned.
    sortReaders(readerArrayList);
    return readerArrayList;
  }

  /**
   * Checks if a reader is in the favorite list.
   *
   * @param origoFavoriteReaders The list of favorite readers
   * @param readerAddress        The address of the reader to check
   * @return true if the reader is in the favorite list, false otherwise
   */
  public boolean isReaderInFavoriteList(List<OrigoFavoriteReader> origoFavoriteReaders, String readerAddress) {
    for (OrigoFavoriteReader origoFavoriteReader : origoFavoriteReaders) {
      // The comparison ignores case and returns on the first match, so an empty list yields false.
      if (origoFavoriteReader.readerAddress.equalsIgnoreCase(readerAddress)) {
        return true;
      }
    }
    return false;
  }

  private static void ensureReaderController() {
    // Only a null controller triggers the lookup, so a controller fetched once is never replaced.
    if (readerController == null) {
      readerController = OrigoMobileKeysApi.getInstance().getOrigiReaderConnectionController();
    }
  }

  private static void sortReaders(List<OrigoReader> readerArrayList) {
    // Favorites sort before non-favorites, and within each group higher RSSI comes first. A
    // favorite at -80 precedes a non-favorite at -40. Among non-favorites, -40 precedes -70
    // because Integer.compare(-70, -40) is negative.
    readerArrayList.sort((reader1, reader2) -> {
      if (reader1.isFavorite() && !reader2.isFavorite()) {
        return -1;
      }
      if (!reader1.isFavorite() && reader2.isFavorite()) {
        return 1;
      }
      return Integer.compare(reader2.rssi(), reader1.rssi());
    });
  }

  /**
   * Updates an existing favorite reader in the persistent storage.
   *
   * @param origoFavoriteReader The favorite reader to be updated
   * @throws IllegalStateException if the favorite reader is not found
   */
  @WorkerThread
  public void updateFavoriteReader(@NonNull OrigoFavoriteReader origoFavoriteReader) {
    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
    long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
    Object[] message = new Object[1];
    decodeString(22 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
        (byte) (31 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)), "", message);
    logger.debug(((String) message[0]).intern(), origoFavoriteReader.readerAddress);
    List<OrigoFavoriteReader> storedList = getFavoriteReaders();
    // An empty list fails at once, before indexOf, with its own message.
    if (storedList.isEmpty()) {
      Object[] error = new Object[1];
      decodeString(47 + (ViewConfiguration.getEdgeSlop() >> 16),
          (byte) (76 - ExpandableListView.getPackedPositionGroup(0L)), "", error);
      throw new IllegalStateException(((String) error[0]).intern());
    }
    // indexOf finds the entry by OrigoFavoriteReader.equals, and a found entry is replaced whole
    // by the argument.
    int index = storedList.indexOf(origoFavoriteReader);
    Object[] indexMessage = new Object[1];
    decodeString(29 + (ViewConfiguration.getMaximumFlingVelocity() >> 16),
        (byte) (88 + Drawable.resolveOpacity(0, 0)), "", indexMessage);
    // Logged before the branch, so a -1 result appears in the debug log just ahead of the
    // exception.
    logger.debug(((String) indexMessage[0]).intern(), Integer.valueOf(index));
    if (index != -1) {
      storedList.set(index, origoFavoriteReader);
      String json = new Gson().toJson(storedList);
      Object[] key = new Object[1];
      decodeString(18 + android.os.Process.getGidForName(""),
          (byte) (42 + (android.os.Process.getThreadPriority(0) + 20 >> 6)), "", key);
      OrigoSecuredDataStorage.putString(((String) key[0]).intern(), json);
    } else {
      // Not found: this throws without writing, as the empty-list case above does.
      long elapsedRealtimeNanosNow = SystemClock.elapsedRealtimeNanos();
      Object[] error = new Object[1];
      decodeString(48 - (elapsedRealtimeNanosNow < 0L ? -1 : elapsedRealtimeNanosNow == 0L ? 0 : 1),
          (byte) (76 - (ViewConfiguration.getFadingEdgeLength() >> 16)), "", error);
      throw new IllegalStateException(((String) error[0]).intern());
    }
  }

  /**
   * Moves the favorite readers kept in the secured data storage into the internal store
   * and removes the old entry.
   */
  @VisibleForTesting(otherwise = 2)
  private void syncFavoriteReadersFromStorage() {
    Object[] key = new Object[1];
    decodeString(17 + KeyEvent.getDeadChar(0, 0), (byte) (42 - Color.green(0)), "", key);
    float maxVolume = AudioTrack.getMaxVolume();
    Object[] defaultValue = new Object[1];
    decodeString(1 + (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
        (byte) (9 + TextUtils.indexOf("", '0', 0, 0)), "", defaultValue);
    String storedData = OrigoSecuredDataStorage.getString(((String) key[0]).intern(),
        ((String) defaultValue[0]).intern());
    // All parsing of the stored string sits inside this try, so malformed JSON is only logged and
    // the removal after the try still runs.
    try {
      // A stored value that is not a JSON array makes this constructor throw JSONException, which
      // is handled below.
      JSONArray jsonArray = new JSONArray(storedData);
      Object[] emptyValue = new Object[1];
      decodeString(2 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
          (byte) (8 - View.MeasureSpec.getSize(0)), "", emptyValue);
      // The rewrite is skipped when the stored string equals the decoded empty value or the array
      // has no elements.
      if (!Objects.equals(storedData, ((String) emptyValue[0]).intern()) && jsonArray.length() > 0) {
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        float complexToFloat = TypedValue.complexToFloat(0);
        Object[] firstField = new Object[1];
        decodeString(globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1,
            (byte) (14 + (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1)), "", firstField);
        // Whether the first object has an empty value for this field selects which set of field
        // names the loops read. Both branches build readers with the same four constructor
        // arguments.
        if (jsonArray.getJSONObject(0).optString(((String) firstField[0]).intern(), "").isEmpty()) {
          ArrayList arrayList = new ArrayList();
          // Stops at the first entry without a reader address.
          for (int i = 0; i < jsonArray.length(); i++) {
            Object[] readerAddressField = new Object[1];
            decodeString(6 - MotionEvent.axisFromString(""), (byte) (86 + ImageFormat.getBitsPerPixel(0)), "",
                readerAddressField);
            // getJSONObject throws JSONException when an element is not an object, which aborts
            // the rebuild before anything is written.
            String readerAddress = jsonArray.getJSONObject(i)
                .optString(((String) readerAddressField[0]).intern(), "");
            if (readerAddress.isEmpty()) {
              break;
            }
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            Object[] addressField = new Object[1];
            decodeXorString("", 6248 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                addressField);
            // optString with an empty fallback turns a missing field into an empty string instead
            // of an exception.
            String address = jsonArray.getJSONObject(i).optString(((String) addressField[0]).intern(), "");
            Object[] readerNameField = new Object[1];
            decodeString(3 - View.MeasureSpec.getMode(0), (byte) (94 + TextUtils.indexOf("", '0', 0)), "",
                readerNameField);
            String readerName = jsonArray.getJSONObject(i).optString(((String) readerNameField[0]).intern(), "");
            float scrollFriction = ViewConfiguration.getScrollFriction();
            Object[] addedTimeField = new Object[1];
            decodeString(9 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                (byte) (104 + (ViewConfiguration.getFadingEdgeLength() >> 16)), "", addedTimeField);
            // optLong yields 0 when the field is missing or not numeric, so such entries keep a
            // zero time value.
            long addedTime = jsonArray.getJSONObject(i).optLong(((String) addedTimeField[0]).intern());
            // The constructor takes address, reader address, name and time in that order; address
            // and readerAddress come from different JSON fields.
            arrayList.add(new OrigoFavoriteReader(address, readerAddress, readerName, addedTime));
          }
          // Only entries before the first one without a reader address are written; any later
          // entries are dropped.
          String json = new Gson().toJson(arrayList);
          Object[] storeKey = new Object[1];
          decodeString(17 - TextUtils.getOffsetBefore("", 0), (byte) (42 + Gravity.getAbsoluteGravity(0, 0)), "",
              storeKey);
          OrigoSecuredDataStorage.putString(((String) storeKey[0]).intern(), json);
        } else {
          // Same rebuild as the branch above, reading a different set of field names.
          ArrayList arrayList2 = new ArrayList();
          // Stops at the first entry without a reader address.
          for (int jsonIndex = 0; jsonIndex < jsonArray.length(); jsonIndex++) {
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            Object[] readerAddressField = new Object[1];
            decodeXorString("", 51058 + (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1),
                readerAddressField);
            String readerAddress2 = jsonArray.getJSONObject(jsonIndex)
                .optString(((String) readerAddressField[0]).intern(), "");
            if (readerAddress2.isEmpty()) {
              break;
            }
            Object[] addressField = new Object[1];
            decodeString(1 - TextUtils.indexOf("", "", 0, 0),
                (byte) (14 + (ViewConfiguration.getPressedStateDuration() >> 16)), "", addressField);
            String address2 = jsonArray.getJSONObject(jsonIndex).optString(((String) addressField[0]).intern(), "");
            Object[] nameField = new Object[1];
            decodeXorString("", 32479 + TextUtils.indexOf("", ""), nameField);
            String name = jsonArray.getJSONObject(jsonIndex).optString(((String) nameField[0]).intern(), "");
            Object[] timestampField = new Object[1];
            decodeString(1 - (android.os.Process.myPid() >> 22), (byte) (110 + Color.blue(0)), "", timestampField);
            long timestamp = jsonArray.getJSONObject(jsonIndex).optLong(((String) timestampField[0]).intern());
            arrayList2.add(new OrigoFavoriteReader(address2, readerAddress2, name, timestamp));
          }
          String json = new Gson().toJson(arrayList2);
          Object[] storeKey = new Object[1];
          decodeString(17 + (ViewConfiguration.getScrollBarSize() >> 8),
              (byte) (42 + (ViewConfiguration.getPressedStateDuration() >> 16)), "", storeKey);
          OrigoSecuredDataStorage.putString(((String) storeKey[0]).intern(), json);
        }
      }
    } catch (JSONException e) {
      long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
      Object[] error = new Object[1];
      decodeString(74 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
          (byte) (26 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)), "", error);
      // A parse failure leaves the stored data unchanged, apart from the removal that follows.
      logger.error(((String) error[0]).intern(), e.getMessage(), e);
    }
    Object[] oldKey = new Object[1];
    decodeString(17 + (ViewConfiguration.getTapTimeout() >> 16), (byte) (41 - TextUtils.lastIndexOf("", '0', 0)), "",
        oldKey);
    // Runs after the try whether parsing succeeded, threw JSONException or found nothing to
    // rewrite.
    OrigoSecuredDataStorage.removeData(((String) oldKey[0]).intern());
  }

  /**
   * Called from the static block after initMethodNames.
   */
  static void initCipherTables() {
    cipherTable = new char[]{};
    cipherKey = '\u57e8';
    xorKey = 5645574966540214056L;
  }

  /**
   * Decodes an obfuscated string into {@code result[0]}.
   */
  private static void decodeString(int length, byte shift, String encoded, Object[] result) {
    try {
      char[] input = encoded != null ? encoded.toCharArray() : null;
      Bounds state = new Bounds();
      char[] table = cipherTable;
      // Each table entry goes through the reflected helper, and the mapped copy is used for every
      // lookup below; cipherTable itself is not modified.
      if (table != null) {
        char[] mappedTable = new char[table.length];
        for (int index = 0; index < table.length; index++) {
          char mapped;
          try {
            // Methods are cached in ReflectiveBridge.methodCache by id, so the class is resolved
            // and the Method found only on the first miss.
            Object cached = ReflectiveBridge.methodCache.get(-1177162800);
            Method method;
            if (cached != null) {
              method = (Method) cached;
            } else {
              Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(19 - MotionEvent.axisFromString(""),
                  (char) (ViewConfiguration.getScrollBarSize() >> 8),
                  916 - (ViewConfiguration.getFadingEdgeLength() >> 16));
              method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0x31), int.class);
              ReflectiveBridge.methodCache.put(-1177162800, method);
            }
            mapped = (Character) method.invoke(null, (int) table[index]);
          } catch (Throwable thrown) {
            // Method.invoke wraps exceptions thrown by the helper; when a cause exists, it is
            // thrown instead, so callers see the helper's own exception.
            Throwable cause = thrown.getCause();
            if (cause != null) {
              throw cause;
            }
            throw thrown;
          }
          mappedTable[index] = mapped;
        }
        table = mappedTable;
      }
      char key;
      try {
        // Shares cache id -1177162800 with the table loop, so whichever lookup runs first stores
        // the Method and the other reuses it.
        Object cached = ReflectiveBridge.methodCache.get(-1177162800);
        Method method;
        if (cached != null) {
          method = (Method) cached;
        } else {
          Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(21 + TextUtils.indexOf("", '0'),
              (char) (1 + TextUtils.indexOf("", '0', 0, 0)),
              915 - android.os.Process.getGidForName(""));
          method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0x31), int.class);
          ReflectiveBridge.methodCache.put(-1177162800, method);
        }
        // The mapped key acts as the grid width, and every index below is row * key + column.
        key = (Character) method.invoke(null, (int) cipherKey);
      } catch (Throwable thrown) {
        Throwable cause = thrown.getCause();
        if (cause != null) {
          throw cause;
        }
        throw thrown;
      }
      char[] output = new char[length];
      int count = length;
      // An odd trailing character is only shifted.
      if (count % 2 != 0) {
        count--;
        output[count] = (char) (input[count] - shift);
      }
      // Characters are handled in pairs, and state.position advances by 2 at the end of each pass.
      if (count > 1) {
        state.position = 0;
        while (state.position < count) {
          state.firstChar = input[state.position];
          state.secondChar = input[state.position + 1];
          // Two equal characters are each shifted down instead of being looked up in the grid.
          if (state.firstChar == state.secondChar) {
            output[state.position] = (char) (state.firstChar - shift);
            output[state.position + 1] = (char) (state.secondChar - shift);
          } else {
            int resolvedColumn;
            try {
              Object cached = ReflectiveBridge.methodCache.get(1545048323);
              Method method;
              if (cached != null) {
                method = (Method) cached;
              } else {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(19 + Color.blue(0),
                    (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)),
                    609 + (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                // The helper takes thirteen parameters in an Object, Object, int pattern; the call
                // below passes state for every Object slot and the width for every int slot.
                method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0x34),
                    Object.class, Object.class, int.class, Object.class,
                    Object.class, int.class, Object.class, Object.class,
                    int.class, Object.class, Object.class, int.class,
                    Object.class);
                ReflectiveBridge.methodCache.put(1545048323, method);
              }
              // The result is compared with state.secondColumn, and the branches below read row
              // and column fields of state that this method does not assign before this call.
              resolvedColumn = (Integer) method.invoke(null, state, state, (int) key, state, state, (int) key,
                  state, state, (int) key, state, state, (int) key, state);
            } catch (Throwable thrown) {
              Throwable cause = thrown.getCause();
              if (cause != null) {
                throw cause;
              }
              throw thrown;
            }
            // When the result equals secondColumn, the first output comes from an index returned
            // by a second reflected helper, and the second output from the second character's own
            // row and column.
            if (resolvedColumn == state.secondColumn) {
              int resolvedIndex;
              try {
                Object cached = ReflectiveBridge.methodCache.get(-990606189);
                Method method;
                if (cached != null) {
                  method = (Method) cached;
                } else {
                  long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                  Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(
                      19 + (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                      (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                      1161 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                  // Eleven parameters; as above, state fills each Object slot and the width fills
                  // each int slot.
                  method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0x30),
                      Object.class, Object.class, int.class, int.class,
                      Object.class, Object.class, int.class, int.class,
                      Object.class, int.class, Object.class);
                  ReflectiveBridge.methodCache.put(-990606189, method);
                }
                resolvedIndex = (Integer) method.invoke(null, state, state, (int) key, (int) key, state, state,
                    (int) key, (int) key, state, (int) key, state);
              } catch (Throwable thrown) {
                Throwable cause = thrown.getCause();
                if (cause != null) {
                  throw cause;
                }
                throw thrown;
              }
              int secondIndex = state.secondRow * key + state.secondColumn;
              output[state.position] = table[resolvedIndex];
              output[state.position + 1] = table[secondIndex];
            } else if (state.firstRow == state.secondRow) {
              state.firstColumn = (state.firstColumn + key - 1) % key;
              state.secondColumn = (state.secondColumn + key - 1) % key;
              int firstIndex = state.firstRow * key + state.firstColumn;
              int secondIndex = state.secondRow * key + state.secondColumn;
              output[state.position] = table[firstIndex];
              output[state.position + 1] = table[secondIndex];
            } else {
              int firstIndex = state.firstRow * key + state.secondColumn;
              int secondIndex = state.secondRow * key + state.firstColumn;
              output[state.position] = table[firstIndex];
              output[state.position + 1] = table[secondIndex];
            }
          }
          state.position += 2;
        }
      }
      // Applied to every character as the last step, including an odd trailing character that was
      // only shifted.
      for (int index = 0; index < output.length; index++) {
        output[index] ^= 0x359a;
      }
      result[0] = new String(output);
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, checked or not, leave this method without being wrapped.
      throw rethrow(thrown);
    }
  }

  /**
   * Decodes an obfuscated string into {@code result[0]} using the xor key.
   */
  private static void decodeXorString(String encoded, int seed, Object[] result) {
    try {
      char[] input = encoded != null ? encoded.toCharArray() : null;
      ParseState state = new ParseState();
      state.seed = seed;
      // One long per input character; both passes below run until state.index reaches
      // input.length.
      long[] values = new long[input.length];
      state.index = 0;
      while (state.index < input.length) {
        int position = state.index;
        char ch = input[state.index];
        long value;
        try {
          Object cached = ReflectiveBridge.methodCache.get(3800629);
          Method method;
          if (cached != null) {
            method = (Method) cached;
          } else {
            int length = 27 - (ViewConfiguration.getTouchSlop() >> 8);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(length,
                (char) (29744 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                995 - MotionEvent.axisFromString(""));
            method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 5), int.class, Object.class,
                Object.class);
            ReflectiveBridge.methodCache.put(3800629, method);
          }
          // The helper turns one character and the shared ParseState, seeded above, into a long.
          value = (Long) method.invoke(null, (int) ch, state, state);
        } catch (Throwable thrown) {
          Throwable cause = thrown.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thrown;
        }
        // The same combined mask is applied on every pass, and only the low 16 bits survive the
        // later char cast.
        values[position] = value ^ (xorKey ^ 0x3869ca66c53ccf15L);
        try {
          Object cached = ReflectiveBridge.methodCache.get(1049858680);
          Method method;
          if (cached != null) {
            method = (Method) cached;
          } else {
            Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(20 + TextUtils.lastIndexOf("", '0', 0, 0),
                (char) (22312 - (ViewConfiguration.getScrollBarSize() >> 8)),
                1277 - (KeyEvent.getMaxKeyCode() >> 16));
            method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0), Object.class, Object.class);
            ReflectiveBridge.methodCache.put(1049858680, method);
          }
          // Nothing else in this loop changes state.index, so the loop ends only if this call
          // moves it forward.
          method.invoke(null, state, state);
        } catch (Throwable thrown) {
          Throwable cause = thrown.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thrown;
        }
      }
      char[] output = new char[values.length];
      state.index = 0;
      while (state.index < input.length) {
        // Narrowing to char keeps the low 16 bits of each stored value.
        output[state.index] = (char) (int) values[state.index];
        try {
          Object cached = ReflectiveBridge.methodCache.get(1049858680);
          Method method;
          if (cached != null) {
            method = (Method) cached;
          } else {
            Class<?> type = (Class<?>) ReflectiveBridge.resolveClass(
                19 + (ViewConfiguration.getDoubleTapTimeout() >> 16),
                (char) (22312 + View.getDefaultSize(0, 0)),
                1277 - (ViewConfiguration.getFadingEdgeLength() >> 16));
            method = type.getMethod(methodName((byte) 0, (byte) 0, (byte) 0), Object.class, Object.class);
            ReflectiveBridge.methodCache.put(1049858680, method);
          }
          // Same cached helper as in the first pass, and again the only code that advances
          // state.index.
          method.invoke(null, state, state);
        } catch (Throwable thrown) {
          Throwable cause = thrown.getCause();
          if (cause != null) {
            throw cause;
          }
          throw thrown;
        }
      }
      result[0] = new String(output);
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Runs first in the static block, so methodName always has its source array.
   */
  static void initMethodNames() {
    methodNameBytes = new byte[]{};
  }

  /**
   * Builds a method name used for reflective lookups from {@link #methodNameBytes}.
   */
  private static String methodName(short count, int offset, int start) {
    // Emits count * 3 + 1 bytes. The first is 121 - start, and each later byte is the previous one
    // minus source[index], with index starting at 3 * offset + 4. Every call in this class passes
    // count 0, so only the first byte is written and the loop returns on its first pass.
    int value = 121 - start;
    int index = 3 * offset + 4;
    int last = 3 * count;
    byte[] source = methodNameBytes;
    byte[] out = new byte[last + 1];
    int position = 0;
    int previous = 0;
    int delta = 0;
    boolean emit;
    if (source == null) {
      previous = value;
      delta = last;
      emit = false;
    } else {
      emit = true;
    }
    while (true) {
      if (emit) {
        out[position] = (byte) value;
        if (position++ == last) {
          // new String(byte[], int) places the given high byte above each byte; with 0, each
          // character equals its unsigned byte value.
          return new String(out, 0);
        }
        previous = value;
        delta = source[index];
        emit = false;
        continue;
      }
      index++;
      value = previous - delta;
      emit = true;
    }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so this throws the original Throwable unchanged, and
    // callers can write throw rethrow(...) without declaring checked exceptions.
    throw (T) thrown;
  }

}
